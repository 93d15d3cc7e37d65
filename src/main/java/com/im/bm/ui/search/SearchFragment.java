/*
 * Shows search results in a list without paging and hands row clicks and add-button clicks to
 * listeners set by the host. SearchViewholder builds the rows. refreshDatas forwards new results
 * to SearchFragmentPresenter, which owns the adapter. Both listeners must be set before the view
 * is created, because the presenter reads the item listener once in its onCreateView and each new
 * holder captures the button listener when it is made.
 */
package com.im.bm.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.common.util.log.LogUtil;
import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.list.BaseListFragment;
import com.framework.mvp.expansion.list.ListConfig;
import com.im.bm.R;

import java.util.List;

@RequiresPresenter(SearchFragmentPresenter.class)
public class SearchFragment extends BaseListFragment<SearchFragmentPresenter, SearchFragment> {
    private static final String TAG = "SearchFragment";

    /**
     * Read by the presenter only during view creation; a listener set after that is never
     * attached.
     */
    private OnSearchItemClickListener searchItemClickListener;

    /**
     * Passed into each holder when it is created; holders made earlier keep the value they were
     * given.
     */
    private OnSearchBtnClickListener searchBtnClickListener;

    public interface OnSearchItemClickListener {
        void onItemClick(Object item);
    }

    public interface OnSearchBtnClickListener {
        void onBtnClick(Object item);
    }


    @Override
    public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new SearchViewholder(parent, searchBtnClickListener);
    }

    @Override
    public ListConfig getConfig() {
        // Uses the search layout, turns off load-more and the initial progress view, and allows
        // the empty state when there are no results.
        return super.getConfig().setContainerLayoutRes(R.layout.fragment_search).setLoadmoreAble(false).setStartWithProgress(false).setContainerEmptyAble(true);
    }

    public static SearchFragment getInstance() {
        SearchFragment sf = new SearchFragment();
        return sf;
    }

    public void refreshDatas(List<Object> contactEntities) {
        // When no presenter is attached, the results are dropped rather than queued.
        if (getPresenter() != null) {
            getPresenter().refreshDatas(contactEntities);
        }
    }

    public void setOnSearchItemClickListener(OnSearchItemClickListener listener) {
        this.searchItemClickListener = listener;
    }

    public OnSearchItemClickListener getOnSearchItemClickListener() {
        return  this.searchItemClickListener;
    }

    public void setOnSearchBtnClickListener(OnSearchBtnClickListener listener) {
        this.searchBtnClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LogUtil.e("TAG", "onCreateView");
        return view;
    }
}
