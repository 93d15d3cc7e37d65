/*
 * Shows the group chat list. Rows are built as GroupViewHolder, and the adapter contents are
 * supplied by GroupListFragmentPresenter; loadData is left empty. A search box filters the groups
 * already in the adapter by name and shows the matches in a SearchFragment. Tapping a list row or
 * a search hit goes through clickItem, which opens the chat with the group's conversation id, name
 * and member identifiers. While the search box is expanded, the host activity's navigation bar is
 * hidden.
 */
package com.im.bm.ui.contact;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.list.BaseListFragment;
import com.framework.mvp.expansion.list.ListConfig;
import com.im.bm.R;
import com.im.bm.model.entity.GroupInfo;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.im.bm.ui.chat.PPMessageActivity;
import com.im.bm.ui.search.SearchFragment;

import java.util.ArrayList;
import java.util.List;

import xyz.sahildave.widget.SearchViewLayout;

/**
 * 群聊列表
 */
@RequiresPresenter(GroupListFragmentPresenter.class)
public class GroupListFragment extends BaseListFragment<GroupListFragmentPresenter, GroupInfo> {
    private static final String TAG = "GroupListFragment";

    public static GroupListFragment getInstance() {
        GroupListFragment sf = new GroupListFragment();
        return sf;
    }

    @Override
    public BaseViewHolder<GroupInfo> getViewHolder(ViewGroup parent, int viewType) {
        // Every row is a GroupViewHolder; viewType is not consulted.
        return new GroupViewHolder(parent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The search view is set up only after super has built the view, because it looks up
        // search_view_container inside the fragment_group_list layout set in getConfig.
        initSearchView(view);
        return view;
    }


    private void initSearchView(View view) {
        final SearchViewLayout searchViewLayout = view.findViewById(R.id.search_view_container);
        final SearchFragment searchFragment = new SearchFragment();
        searchViewLayout.setAutoSearch(true);
        searchViewLayout.setHint(getString(R.string.search_hint));
        searchViewLayout.setExpandedBackText(getString(R.string.search_black));
        searchViewLayout.setExpandedContentSupportFragment(getActivity(), searchFragment);
        searchViewLayout.setOnToggleAnimationListener(new SearchViewLayout.OnToggleAnimationListener() {
            @Override
            public void onStart(boolean expanded) {
                // The cast requires the host to be a BaseNavigationBarActivity, as
                // GroupListActivity is. The bar is hidden while the search is expanded and shown
                // again when it collapses.
                if (expanded) {
                    ((BaseNavigationBarActivity) getActivity()).getNavigationBar().setVisibility(View.GONE);
                } else {
                    ((BaseNavigationBarActivity) getActivity()).getNavigationBar().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish(boolean expanded) {

            }
        });

        searchViewLayout.setSearchBoxListener(new SearchViewLayout.SearchBoxListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // A fresh list is built on every keystroke and filled from the adapter's current
                // data, so later changes the presenter makes to the list are searched.
                List<Object> searchDatas = new ArrayList<>();
                List<GroupInfo> datas = getPresenter().getAdapter().getAllData();
                // Empty text skips the loop and passes an empty list, which clears earlier
                // results.
                if (!TextUtils.isEmpty(str)) {

                    for (GroupInfo groupInfo : datas) {
                        // This is a case-sensitive substring match: "ab" matches "Lab chat" but
                        // not "AB chat".
                        if (groupInfo.getName().indexOf(str) != -1) {
                            searchDatas.add(groupInfo);
                        }
                    }

                }
                searchFragment.refreshDatas(searchDatas);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchFragment.setOnSearchItemClickListener(new SearchFragment.OnSearchItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                // The cast holds because only GroupInfo objects are put into searchDatas above.
                clickItem((GroupInfo) object);
                // The search box collapses after the chat is started, which also brings the
                // navigation bar back through onStart.
                searchViewLayout.collapse();
            }
        });

    }

    /**
     * Shared by list taps, which the presenter forwards here, and by search hits. The member
     * identifiers are collected in the order of getGroupUserList.
     */
    public void clickItem(GroupInfo groupInfo) {
        List<String> ids = new ArrayList<>();
        for (GroupMember groupMember : groupInfo.getGroupUserList()) {
            ids.add(groupMember.getIdentifier());
        }
        // getView() must be non-null here, so this only works while the fragment's view exists.
        PPMessageActivity.startActivity(getView().getContext(), groupInfo.getConversionId(), groupInfo.getName(), ids);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public ListConfig getConfig() {
        // fragment_group_list must contain search_view_container, because initSearchView looks it
        // up.
        return super.getConfig()
                .setContainerLayoutRes(R.layout.fragment_group_list)
                .setStartWithProgress(false)
                .setContainerEmptyAble(true);
    }
}
