/*
 * Owns the adapter for SearchFragment: refreshDatas replaces its contents, and onCreateView wires
 * row clicks back to the fragment's item listener.
 */
package com.im.bm.ui.search;

import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.common.util.log.LogUtil;
import com.framework.mvp.expansion.list.BaseListFragmentPresenter;

import java.util.List;

public class SearchFragmentPresenter extends BaseListFragmentPresenter<SearchFragment, Object> {
    private static final String TAG = "SearchFragmentPresenter";

    @Override
    protected void onCreateView(SearchFragment view) {
        super.onCreateView(view);
        LogUtil.e("TAG", "onCreateView SearchFragment");

        int[] location = new int[2];
        // The window position of the fragment's root view is read only for the log line below.
        view.getView().getLocationInWindow(location);


        view.getView().getLayoutParams();
        LogUtil.e("TAG", "onCreateView SearchFragment" + location[0] + " : " + location[1]);
        // Checked once at creation, so the adapter gets a click handler only if the fragment
        // already had a listener.
        if (getView().getOnSearchItemClickListener() != null) {
            getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Guards against a stale position: with 3 items left after a refresh, position
                    // 3 fails position < getCount() and the click is ignored.
                    if (getAdapter().getAllData() != null && position >= 0 && position < getAdapter().getCount()) {
                        getView().getOnSearchItemClickListener().onItemClick(getAdapter().getAllData().get(position));
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void refreshDatas(List<Object> objects) {
        // Clearing first makes this a full replacement, so an empty list leaves the adapter empty.
        getAdapter().clear();
        getAdapter().addAll(objects);
    }
}
