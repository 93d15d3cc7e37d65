/*
 * Lets the user pick a group member to mention. Members are shown in a list with a letter index
 * bar, under a header holding a fixed entry and the group owner. Callers start it through
 * startActivity, which uses request code 12. Every pick goes through setAitResult, which returns
 * an AitBlock under "data" and closes the screen. Loading members and index scrolling are
 * delegated to GroupAitPresenter.
 */
package com.im.bm.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.list.ListConfig;
import com.framework.mvp.expansion.list.NavigationListActivity;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.entity.AitBlock;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.ui.contact.ContactViewholder;
import com.im.bm.ui.view.DropView;
import com.im.bm.ui.view.IndexView;
import com.im.bm.utils.AppUtil;

@RequiresPresenter(GroupAitPresenter.class)
public class GroupAitActivity extends NavigationListActivity<GroupAitPresenter, ContactEntity> implements IndexView.OnWordsChangeListener {

    private static final String TAG = "GroupAitActivity";
    @BindView(R.id.index_list)
    IndexView indexList;
    @BindView(R.id.drop_view)
    DropView dropView;

    @Override
    public ListConfig getConfig() {
        return super.getConfig()
                .setContainerLayoutRes(R.layout.activity_create_group)
                .setStartWithProgress(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before the lines below, since indexList and dropView are null until
        // then.
        ButterKnife.bind(this);
        indexList.setDropView(dropView);
        // Letter changes on the index bar reach wordsChange, which forwards them to the presenter.
        indexList.setOnWordsChangeListener(this);
        setTitle("选择要@的人");
        setLeftDrawable(R.drawable.ic_back);
    }

    /**
     * Called by the presenter after it removes all headers, so each load shows exactly one header.
     */
    public void addHeader(GroupMember groupMember) {
        getPresenter().getAdapter().addHeader(new AitHeader(groupMember));
    }

    public static void startActivity(Activity context, String conversionId) {
        Bundle bundle = new Bundle();
        // The presenter reads "conversionId" from the extras in onCreateView, so this key must
        // match.
        bundle.putString("conversionId", conversionId);
        Intent intent = new Intent(context, GroupAitActivity.class);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 12);
    }

    @Override
    public BaseViewHolder<ContactEntity> getViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewholder(parent);
    }

    @Override
    public void wordsChange(String words) {
        getPresenter().wordsChange(words);
    }

    public void setAitResult(AitBlock aitBlock) {
        Intent intent = new Intent();
        intent.putExtra("data", aitBlock);
        // Result code 1 differs from Activity.RESULT_OK, which is -1, so the caller must check for
        // 1.
        setResult(1, intent);
        finish();
    }

    /**
     * Header row built from the group owner; its two rows return either the fixed entry or the
     * owner as the mention target.
     */
    class AitHeader implements RecyclerArrayAdapter.ItemView {
        GroupMember groupMember;

        public AitHeader(GroupMember groupMember) {
            this.groupMember = groupMember;
        }

        @Override
        public View onCreateView(ViewGroup parent) {
            View headerView = getLayoutInflater().inflate(R.layout.item_ait_header, null);
            RelativeLayout rl_new_friend = headerView.findViewById(R.id.rl_ait_all);
            rl_new_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Identifier "0" marks this fixed entry, distinguishing it from any real
                    // member identifier.
                    setAitResult(new AitBlock("\u6240\u6709\u4eba", "0"));
                }
            });


            RelativeLayout rl_news_group = headerView.findViewById(R.id.rl_group_master);
            TextView tv_news_group = headerView.findViewById(R.id.tv_group_member);
            tv_news_group.setText(AppUtil.getNickName(groupMember.getRemarkName(), groupMember.getFirstName(), groupMember.getLastName()));

            rl_news_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the owner row does nothing when the owner is the signed-in user, so
                    // users cannot mention themselves.
                    if (!groupMember.getIdentifier().equals(BmUserCache.getInstance().getBMUser().getIdentifier())) {
                        setAitResult(new AitBlock(AppUtil.getNickName(groupMember.getRemarkName(), groupMember.getFirstName(), groupMember.getLastName()), groupMember.getIdentifier()));
                    }
                }
            });
            return headerView;
        }

        @Override
        public void onBindView(View headerView) {

        }
    }
}
