/*
 * Shows the user's blocked contacts as a list with a letter index bar and a search box, while
 * BlackListActivityPresenter loads, sorts and fills the list. Touching a letter on the IndexView
 * calls wordsChange, which passes the letter to the presenter so it can scroll the list. Typing in
 * the search box filters the presenter adapter's current items by display name and pushes the
 * matches into a SearchFragment. Picking a match or a list row opens the contact's info screen,
 * and the presenter calls addFooter after each reload so the footer shows the current count.
 */
package com.im.bm.ui.contact;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.list.ListConfig;
import com.framework.mvp.expansion.list.NavigationListActivity;
import com.im.bm.R;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.ui.search.SearchFragment;
import com.im.bm.ui.view.DropView;
import com.im.bm.ui.view.IndexView;
import com.im.bm.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import xyz.sahildave.widget.SearchViewLayout;

/**
 * Ties this screen to BlackListActivityPresenter, and the IndexView callback routes letter touches
 * to wordsChange.
 */
@RequiresPresenter(BlackListActivityPresenter.class)
public class BlackListActivity extends NavigationListActivity<BlackListActivityPresenter, ContactEntity> implements IndexView.OnWordsChangeListener {

    private static final String TAG = "BlackListActivity";
    /**
     * Filled by ButterKnife.bind in onCreate through BlackListActivity_ViewBinding, so these
     * fields are null before that call.
     */
    @BindView(R.id.index_list)
    IndexView indexList;
    @BindView(R.id.drop_view)
    DropView dropView;
    /**
     * Footer now attached to the adapter, kept so addFooter can remove it before adding a new one;
     * null until the first addFooter.
     */
    ContactFooter contactFooter;

    @Override
    public BaseViewHolder<ContactEntity> getViewHolder(ViewGroup parent, int viewType) {
        // Every viewType gets the same ContactViewholder.
        return new ContactViewholder(parent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initSearchView and loadData, because loadData uses indexList
        // and the toggle listener hides it.
        ButterKnife.bind(this);
        initSearchView();
        loadData();
    }

    private void initSearchView() {
        SearchViewLayout searchViewLayout = (SearchViewLayout) findViewById(R.id.search_view_container);
        final SearchFragment searchFragment = new SearchFragment();
        searchViewLayout.setAutoSearch(true);
        searchViewLayout.setHint(getString(R.string.search_hint));
        searchViewLayout.setExpandedBackText(getString(R.string.search_black));
        searchViewLayout.setExpandedContentSupportFragment(this, searchFragment);
        // Hides the navigation bar and index bar as soon as expansion starts and shows them again
        // as soon as collapsing starts, so they change when the animation begins rather than when
        // it ends.
        searchViewLayout.setOnToggleAnimationListener(new SearchViewLayout.OnToggleAnimationListener() {
            @Override
            public void onStart(boolean expanded) {
                if (expanded) {
                    getNavigationBar().setVisibility(View.GONE);
                    indexList.setVisibility(View.GONE);
                } else {
                    getNavigationBar().setVisibility(View.VISIBLE);
                    indexList.setVisibility(View.VISIBLE);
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
                List<Object> searchDatas = new ArrayList<>();
                // An empty query skips filtering, so the empty list below clears the fragment's
                // earlier results.
                if (!TextUtils.isEmpty(str)) {
                    List<ContactEntity> datas = getPresenter().getAdapter().getAllData();
                    for (ContactEntity contactEntity : datas) {
                        String name = AppUtil.getNickName(contactEntity.getRemark(), contactEntity.getFirstName(), contactEntity.getLastName());
                        // Plain case-sensitive substring test on the display name built from
                        // remark, first and last name: a query of "Lee" matches "Anna Lee", but
                        // "lee" does not.
                        if (name.indexOf(str) != -1) {
                            searchDatas.add(contactEntity);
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
                clickItem((ContactEntity) object);
                // Opens the info screen first and then collapses, which restores the navigation
                // and index bars through the toggle listener.
                searchViewLayout.collapse();
            }
        });
    }

    /**
     * Shared by list clicks, which the presenter routes here, and by search picks; only the
     * contact's identifier goes to ContactInfoActivity.
     */
    public void clickItem(ContactEntity contactEntity) {
        ContactInfoActivity.startContactInfoActivity(this, null, contactEntity.getIdentifier(), 0);
    }

    /**
     * view与数据绑定
     */
    @Override
    public void initView() {
        // Sets the back icon and the screen title on top of the base initialisation, then wires
        // the index bar again.
        super.initView();
        setLeftDrawable(R.drawable.ic_back);
        setTitle("黑名单");
        loadData();
    }

    /**
     * Removes the earlier footer first, so repeated reloads leave exactly one count row; size is
     * the number it displays.
     */
    public void addFooter(int size) {
        if (this.contactFooter != null) {
            getPresenter().getAdapter().removeFooter(contactFooter);
        }
        this.contactFooter = new ContactFooter(size);
        getPresenter().getAdapter().addFooter(contactFooter);
    }

    /**
     * Only links the index bar to its drop view and to this listener; the data itself comes from
     * the presenter.
     */
    protected void loadData() {
        indexList.setDropView(dropView);
        indexList.setOnWordsChangeListener(this);
    }

    @Override
    public void wordsChange(String words) {
        getPresenter().wordsChange(words);
    }

    @Override
    public ListConfig getConfig() {
        // Uses activity_black_list as the container, turns off load-more and starts without a
        // progress view, since the whole list arrives in one batch.
        return super.getConfig().setContainerLayoutRes(R.layout.activity_black_list).setLoadmoreAble(false).setStartWithProgress(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The count is formatted with the default locale into item_bottom_tv once, when the view is
     * created; onBindView does nothing, so a new count needs a new footer.
     */
    class ContactFooter implements RecyclerArrayAdapter.ItemView {
        int size;

        public ContactFooter(int size) {
            this.size = size;
        }

        @Override
        public View onCreateView(ViewGroup parent) {
            View headerView = getLayoutInflater().inflate(R.layout.item_contact_bottom, null);
            TextView tv_friends_count = (TextView) headerView.findViewById(R.id.item_bottom_tv);
            tv_friends_count.setText(String.format(Locale.getDefault(), "共%d位联系人", size));
            return headerView;
        }

        @Override
        public void onBindView(View headerView) {

        }
    }
}
