/*
 * Shows the contacts tab: a header with rows for new friend requests, groups and the black list,
 * then the contacts with a letter index bar, and a footer with the contact count.
 * ContactFragmentPresenter owns the adapter; addHeader and addFooter attach rows to it, and
 * wordsChange passes index-bar letters to it. Red-point badges are rechecked when a friend-request
 * event arrives, in onResume and when the fragment becomes visible. The observer for those events
 * is registered in onActivityCreated and removed in onDestroy. Tapping a contact opens
 * PPMessageActivity for that contact.
 */
package com.im.bm.ui.contact;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.common.util.ActivityUtil;
import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.list.BaseListFragment;
import com.framework.mvp.expansion.list.ListConfig;
import com.im.bm.R;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.model.observe.Observer;
import com.im.bm.ui.MainActivity;
import com.im.bm.ui.chat.PPMessageActivity;
import com.im.bm.ui.view.DropView;
import com.im.bm.ui.view.IndexView;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.MessageUtils;

import java.util.Locale;

@RequiresPresenter(ContactFragmentPresenter.class)
public class ContactFragment extends BaseListFragment<ContactFragmentPresenter, ContactEntity> implements IndexView.OnWordsChangeListener {

    private static final String TAG = "ContactFragment";
    @BindView(R.id.index_list)
    IndexView indexList;
    @BindView(R.id.drop_view)
    DropView dropView;
    /**
     * Footer now attached, kept so addFooter can remove it before adding a replacement; null until
     * the first call.
     */
    ContactFooter contactFooter;
    /**
     * Set only when ContactHeader.onCreateView runs, so checkRedPoint passes null before the
     * header exists.
     */
    private TextView tvNewFriends;
    /**
     * Ignores the status value; any friend-request event only rechecks the badges.
     */
    Observer<Integer> applyContactObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer status) {
            checkRedPoint();
        }
    };

    /**
     * Each call returns a fresh fragment with no arguments.
     */
    public static ContactFragment getInstance() {
        ContactFragment fragment = new ContactFragment();
        return fragment;
    }

    @Override
    public BaseViewHolder<ContactEntity> getViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewholder(parent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding uses the fragment's root view, which exists by now; the observer registered here
        // is removed in onDestroy.
        ButterKnife.bind(this, getView());
        registerObserver(true);
    }

    public void addHeader() {
        // Each call adds a fresh ContactHeader to the adapter's headers without removing any
        // earlier one.
        getPresenter().getAdapter().addHeader(new ContactHeader());
    }

    public void addFooter(int size) {
        // Drops the earlier footer so the adapter holds one count row showing the latest size.
        if (this.contactFooter != null) {
            getPresenter().getAdapter().removeFooter(contactFooter);
        }
        this.contactFooter = new ContactFooter(size);
        getPresenter().getAdapter().addFooter(contactFooter);
    }

    @Override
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
        // Uses fragment_contact as the container, with no load-more and no progress view at start.
        return super.getConfig().setContainerLayoutRes(R.layout.fragment_contact).setLoadmoreAble(false).setStartWithProgress(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerObserver(false);
    }

    private void registerObserver(boolean isRegister) {
        BMUIHelper.getInstance().getApplyContactObservable().registerReceiveApplyContactObservable(applyContactObserver, isRegister);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkRedPoint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Rechecks badges when a pager makes this tab visible, since onResume may not run on a tab
        // switch.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkRedPoint();
        }
    }

    /**
     * The host must be a MainActivity and attached; otherwise the cast or the null activity
     * throws.
     */
    private void checkRedPoint() {
        ((MainActivity) getActivity()).checkRedPointShow();
        MessageUtils.checkContactApplyShow(tvNewFriends);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void clickItem(ContactEntity contactEntity) {
        // The title passed to PPMessageActivity is the display name built from remark, first and
        // last name, followed by the avatar and the identifier.
        PPMessageActivity.startActivity(getView().getContext(), null, AppUtil.getNickName(contactEntity.getRemark(), contactEntity.getFirstName(), contactEntity.getLastName()), contactEntity.getAvatar(), contactEntity.getIdentifier());
    }

    /**
     * Builds the three navigation rows, opening ApplyContacListActivity, GroupListActivity and
     * BlackListActivity. It also stores tvNewFriends so later badge checks can update it.
     */
    class ContactHeader implements RecyclerArrayAdapter.ItemView {
        @Override
        public View onCreateView(ViewGroup parent) {
            View headerView = getLayoutInflater().inflate(R.layout.item_contact_header, null);
            tvNewFriends = (TextView) headerView.findViewById(R.id.tv_news_contact);
            RelativeLayout rl_new_friend = (RelativeLayout) headerView.findViewById(R.id.rl_new_friend);
            rl_new_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtil.next(getActivity(), ApplyContacListActivity.class);
                }
            });
            RelativeLayout rl_news_group = (RelativeLayout) headerView.findViewById(R.id.rl_news_group);
            rl_news_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtil.next(getActivity(), GroupListActivity.class);
                }
            });
            RelativeLayout rl_block_list = (RelativeLayout) headerView.findViewById(R.id.rl_block_list);
            rl_block_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtil.next(getActivity(), BlackListActivity.class);
                }
            });
            // Sets the new-friend badge as soon as the header is built, without waiting for the
            // next event.
            MessageUtils.checkContactApplyShow(tvNewFriends);
            return headerView;
        }

        @Override
        public void onBindView(View headerView) {

        }
    }

    /**
     * Formats the count into item_bottom_tv once, at view creation; onBindView is empty, so a
     * changed count needs a new footer.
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
