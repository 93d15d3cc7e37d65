/*
 * Screen that either creates a group from chosen contacts or edits an existing group's name,
 * picked by whether a "datas" extra is present. Create mode hands the contacts to the presenter
 * for an indexed list and builds a composite avatar from the current user plus those contacts;
 * edit mode hides the list, index bar and member count and shows the group's name and avatar. The
 * Complete button checks the name and asks the presenter to create or update. Index-bar letter
 * changes go to the presenter, which scrolls the list.
 */
package com.im.bm.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.common.component.glide.GlideManager;
import com.common.util.DateUtil;
import com.framework.mvp.Utils;
import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.list.ListConfig;
import com.framework.mvp.expansion.list.NavigationListActivity;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.SessionModel;
import com.im.bm.model.entity.BMUser;
import com.im.bm.model.entity.ChatInfo;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.ui.contact.ContactViewholder;
import com.im.bm.ui.view.DropView;
import com.im.bm.ui.view.HeadImageView;
import com.im.bm.ui.view.IndexView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

@RequiresPresenter(EditGroupPresenter.class)
public class EditGroupActivity extends NavigationListActivity<EditGroupPresenter, ContactEntity> implements IndexView.OnWordsChangeListener {
    private String TAG = EditGroupActivity.class.getSimpleName();
    /**
     * Chosen contacts; null means edit mode, which decides what onCreate and onRightClick do.
     */
    List<ContactEntity> datas;
    String conversationId;
    /**
     * Any non-empty value marks a launch from startEditGroupActivity; read by
     * isForwardCreateGroup.
     */
    String forwardCreateGroup;
    String avatar;
    String name;
    String notice;

    @BindView(R.id.iv_header)
    HeadImageView ivHeader;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_group_member_count)
    TextView tvGroupMemberCount;
    @BindView(R.id.rl_edit)
    RelativeLayout rlEdit;
    @BindView(R.id.index_list)
    IndexView indexList;
    @BindView(R.id.drop_view)
    DropView dropView;

    /**
     * Request code used when startEditGroupActivity opens this screen for a result.
     */
    public static final int EXTRA_FORWARD_CREATE_EDIT_REQUEST_CODE = 1003;
    /**
     * Set only in edit mode.
     */
    boolean isEdit = false;

    /**
     * Uses the activity_edit_group layout and skips the initial progress view.
     */
    @Override
    public ListConfig getConfig() {
        return super.getConfig()
                .setContainerLayoutRes(R.layout.activity_edit_group)
                .setStartWithProgress(false);
    }


    /**
     * Opens create mode for a result and flags the launch as a forwarded creation.
     */
    public static void startEditGroupActivity(Activity context, ArrayList<ContactEntity> datas) {
        Intent intent = new Intent(context, EditGroupActivity.class);
        intent.putExtra("forwardCreateGroup", "forwardCreateGroup");
        intent.putExtra("datas", datas);
        context.startActivityForResult(intent, EXTRA_FORWARD_CREATE_EDIT_REQUEST_CODE);
    }

    /**
     * Opens create mode without expecting a result.
     */
    public static void startActivity(Context context, ArrayList<ContactEntity> datas) {
        Intent intent = new Intent(context, EditGroupActivity.class);
        intent.putExtra("datas", datas);
        context.startActivity(intent);
    }

    //群头像，群名称，群公告
    public static void startActivity(Context context, String conversationId, String name, String avatar, String notice) {
        Intent intent = new Intent(context, EditGroupActivity.class);
        intent.putExtra("conversationId", conversationId);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        intent.putExtra("notice", notice);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        indexList.setDropView(dropView);
        indexList.setOnWordsChangeListener(this);
        setLeftDrawable(R.drawable.ic_back);
        setRightTitle(getString(R.string.complete));

        // Create mode is chosen when the contact list extra is present; the other extras are only
        // set by the edit launcher.
        datas = (ArrayList<ContactEntity>) getIntent().getSerializableExtra("datas");
        conversationId = getIntent().getStringExtra("conversationId");
        name = getIntent().getStringExtra("name");
        avatar = getIntent().getStringExtra("avatar");
        notice = getIntent().getStringExtra("notice");
        forwardCreateGroup = getIntent().getStringExtra("forwardCreateGroup");
        if (datas != null) {
            setTitle(getString(R.string.acitity_title_create_group));
            // selected contacts plus the current user
            tvGroupMemberCount.setText("共" + (datas.size() + 1) + "位成员");

            // The presenter fills the list and index from the chosen contacts.
            getPresenter().initData(datas);
            initHeadImageView();
        } else {
            setTitle(getString(R.string.acitity_title_modify_group_name));
            isEdit = true;
            getListView().setVisibility(View.GONE);
            tvGroupMemberCount.setVisibility(View.GONE);
            indexList.setVisibility(View.GONE);
            dropView.setVisibility(View.GONE);
            etName.setText(name);
            // The composite member avatar is shown only when the group has no avatar of its own.
            if (TextUtils.isEmpty(avatar)) {
                // Loads the conversation so the avatar can be built from its member list.
                SessionModel.getInstance(SessionModel.class).getConversation(conversationId).subscribe(new Consumer<ChatInfo>() {
                    @Override
                    public void accept(ChatInfo conversation) throws Exception {
                        ivHeader.loadTeamBuddyAvatar(null, conversationId, conversation.getGroupUserList());
                    }
                });
            } else {
                GlideManager.loadCircleImage(this, avatar, ivHeader);
            }
        }
    }


    /**
     * Builds the composite avatar with the current user first, then each chosen contact with its
     * remark. The key is the conversation id when one exists; otherwise it is the first contact's
     * identifier joined with the current time, so datas must hold at least one contact.
     */
    private void initHeadImageView() {
        BMUser userInfoRealm = BmUserCache.getInstance().getBMUser();
        List<GroupMember> groupMembers = new ArrayList<>();
        GroupMember me = new GroupMember();
        me.setAvatar(userInfoRealm.getAvatar());
        me.setIdentifier(userInfoRealm.getIdentifier());
        me.setFirstName(userInfoRealm.getFirstName());
        me.setLastName(userInfoRealm.getLastName());
        groupMembers.add(me);
        for (ContactEntity contactEntity : datas) {
            GroupMember groupMember = new GroupMember();
            groupMember.setAvatar(contactEntity.getAvatar());
            groupMember.setIdentifier(contactEntity.getIdentifier());
            groupMember.setFirstName(contactEntity.getFirstName());
            groupMember.setLastName(contactEntity.getLastName());
            groupMember.setRemarkName(contactEntity.getRemark());
            groupMembers.add(groupMember);
        }

        if (!TextUtils.isEmpty(conversationId)) {
            ivHeader.loadTeamBuddyAvatar(null, conversationId, groupMembers);
        } else {
            String key = datas.get(0).getIdentifier() + DateUtil.getCurrentTime();
            ivHeader.loadTeamBuddyAvatar(null, key, groupMembers);
        }
    }

    @Override
    public BaseViewHolder<ContactEntity> getViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewholder(parent);
    }

    /**
     * Rejects a blank name with a toast; otherwise creates a group from datas in create mode, or
     * in edit mode sends the new name with the unchanged avatar and notice.
     */
    @Override
    protected void onRightClick() {
        String name = etName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Utils.Toast(getString(R.string.group_is_empty));
            return;
        }
        if (datas != null)
            getPresenter().createGroupConvasation(datas, name, null);
        else {
            getPresenter().editGroupInfo(avatar, name, conversationId, notice);
        }
    }


    /**
     * True only when launched through startEditGroupActivity.
     */
    public boolean isForwardCreateGroup() {
        if (!TextUtils.isEmpty(forwardCreateGroup))
            return true;
        return false;
    }


    /**
     * Forwarded so the presenter can scroll the list to that letter.
     */
    @Override
    public void wordsChange(String words) {
        getPresenter().wordsChange(words);
    }


}
