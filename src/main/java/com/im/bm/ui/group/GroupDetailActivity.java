/*
 * Shows a group chat's detail screen: a list of GroupMember rows, a header with the group's
 * avatar, name, member count, notice and per-conversation switches, and a footer with send and
 * view-all actions. The presenter loads the group and calls addHeaderView and addFooterView. The
 * header and footer inflate their layouts lazily and store their widgets in activity fields, which
 * initGroupDatas, the observer and the public setters then use. A ConversationGroupObserver,
 * registered in onCreate and removed in onDestroy, patches name, notice and avatar in place and
 * asks the presenter to reload when members change.
 */
package com.im.bm.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.common.component.glide.GlideManager;
import com.framework.mvp.Utils;
import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.list.ListConfig;
import com.framework.mvp.expansion.list.NavigationListActivity;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.SessionModel;
import com.im.bm.model.entity.GroupInfo;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.model.observe.ConversationGroupObserver;
import com.im.bm.permission.DialogManager;
import com.im.bm.ui.chat.MessageManagerActivity;
import com.im.bm.ui.qrcode.QRCodeActivity;
import com.im.bm.ui.view.HeadImageView;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.BundReadViewHelper;
import com.kyleduo.switchbutton.SwitchButton;
import com.lqr.optionitemview.OptionItemView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RequiresPresenter(GroupDetailPresenter.class)
public class GroupDetailActivity extends NavigationListActivity<GroupDetailPresenter, GroupMember> {

    /**
     * Null until addHeaderView runs; the observer and the popup menu both return early while it is
     * null.
     */
    GroupInfo groupInfo;
    TextView delTime;

    /**
     * This and the following widget fields are assigned only when GroupHeader inflates its layout,
     * so they stay null before that; initGroupDatas null-checks itemMedia, but saveToContact,
     * addToNoDisturb and setEncryptedForUI assume the header already exists.
     */
    LinearLayout itemMedia;
    HeadImageView imgUserLogo;
    TextView tvUserName;
    TextView tvGroupAdContent;
    SwitchButton item_message_encrypted;// 加密
    SwitchButton messageDel;// 阅后即焚开关
    SwitchButton itemMessageOff;// 免打扰
    SwitchButton saveToContact;// 保存通讯录
    /**
     * Assigned by GroupFooter, not the header, so it can be null while the header widgets are set.
     */
    QMUIRoundButton btnSend;

    /**
     * Replaced in onCreate by the intent extra, which is null if the extra is absent; it is the
     * key for every presenter, SessionModel and navigation call on this screen.
     */
    String conversionId = "";
    /**
     * startGroupDetailActivity does not put this extra, so it is null when the screen is opened
     * through that helper.
     */
    String invitedIdentifier = "";//邀请人的ids
    String id = "";
    /**
     * Shared by header and footer: addFooterView and each initGroupDatas call overwrite it, so
     * whichever ran last decides the value.
     */
    boolean isUserInGroup = false;

    ConversationGroupObserver conversationGroupObserver = new ConversationGroupObserver() {
        @Override
        public void onConversationGroupUpdate(String id, String notice, String nickname, String avatar) {
            // Events for other conversations, and any event that arrives before the group has
            // loaded, are ignored.
            if (groupInfo == null || !TextUtils.equals(id, conversionId)) {
                return;
            }
            // A null argument means that field did not change; an empty notice still overwrites
            // the text, whereas an empty avatar is skipped below.
            if (notice != null) {
                groupInfo.setNotice(notice);
                tvGroupAdContent.setText(notice);
            }
            if (nickname != null) {
                groupInfo.setName(nickname);
                tvUserName.setText(nickname);
            }
            if (!TextUtils.isEmpty(avatar)) {
                groupInfo.setAvatar(avatar);
                GlideManager.loadCircleImage(GroupDetailActivity.this, avatar, imgUserLogo);
            }
        }

        @Override
        public void onConversationGroupRemove(String id) {

        }

        @Override
        public void onConversationGroupMemberUpdate(String id) {
            // Member changes are not patched in place: the whole group is fetched again for this
            // screen's conversionId.
            getPresenter().getGroupInfo(conversionId);
        }

        @Override
        public void onConversationGroupMemberRemove(String id) {
            getPresenter().getGroupInfo(conversionId);
        }
    };

    @Override
    public ListConfig getConfig() {
        // Starts in the progress state, and the list is hosted in the group-detail container
        // layout.
        return super.getConfig()
                .setContainerLayoutRes(R.layout.activity_group_detail)
                .setStartWithProgress(true);
    }

    /**
     * Puts only the conversion id into the intent; onCreate reads it back under the same key.
     */
    public static void startGroupDetailActivity(Context context, String groupId) {
        Intent intent = new Intent();
        intent.putExtra("conversionId", groupId);
        intent.setClass(context, GroupDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        getNavigationBar().setBottomView(true);
        setLeftDrawable(R.drawable.ic_back);
        // The id is read before the observer is registered, so incoming events are compared
        // against the real id.
        conversionId = getIntent().getStringExtra("conversionId");
        invitedIdentifier = getIntent().getStringExtra("invitedIdentifier");
        registerObservers(true);
    }

    public void addHeaderView(GroupInfo info) {
        // Keeps the loaded info on the activity so that the observer and the popup menu can act on
        // it.
        this.groupInfo = info;
        getPresenter().getAdapter().addHeader(new GroupHeader(info));
    }

    public void addFooterView(boolean isShow) {
        // Stores the membership flag before the footer is added, because GroupFooter.onCreateView
        // reads it when it inflates.
        isUserInGroup = isShow;
        getPresenter().getAdapter().addFooter(new GroupFooter());
    }

    /**
     * 提供ViewHolder
     */
    @Override
    public BaseViewHolder<GroupMember> getViewHolder(ViewGroup parent, int viewType) {
        // Every member row uses the same holder; viewType is ignored.
        return new GroupInfoViewHolder(parent);
    }

    @Override
    protected void onRightClick() {
        // Does nothing until the group has loaded and has a conversion id.
        initListPopupIfNeed();
    }

    /**
     * Fixed when the popup is first built; an index into this array matches the clicked list
     * position.
     */
    String[] listItems;
    private QMUIListPopup mListPopup;

    /**
     * Builds the popup once and reuses it, so the manager check below only runs on the first open,
     * and later role changes do not rebuild the menu.
     */
    private void initListPopupIfNeed() {
        if (groupInfo == null || TextUtils.isEmpty(groupInfo.getConversionId())) {
            return;
        }
        if (mListPopup == null) {
            // A non-manager gets three items, with "删除并退出" at position 1; a manager gets four,
            // with the same item at position 2. This is why the click handler compares the text
            // and not the position.
            if (!groupInfo.isManager()) {
                listItems = new String[]{"清空历史记录", "删除并退出", "举报"};
            } else {
                listItems = new String[]{"修改群信息", "清空历史记录", "删除并退出", "举报"};
            }
            List<String> data = new ArrayList<>();
            Collections.addAll(data, listItems);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, data);
            mListPopup = new QMUIListPopup(this, 1, adapter);
            // The popup is 150dp wide and as tall as its items need.
            mListPopup.create(QMUIDisplayHelper.dp2px(this, 150), ViewGroup.LayoutParams.WRAP_CONTENT, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The popup is dismissed before the chosen action runs.
                    mListPopup.dismiss();
                    if (listItems[position].equals("修改群信息")) {
                        // The name is taken from the title view, which the observer keeps current,
                        // and the avatar and notice from groupInfo.
                        EditGroupActivity.startActivity(GroupDetailActivity.this, conversionId, tvUserName.getText().toString(), groupInfo.getAvatar(), groupInfo.getNotice());
                    } else if (listItems[position].equals("删除并退出")) {
                        DialogManager.showcOkCancelDiolag(GroupDetailActivity.this, "退出群聊", "删除后不会保留任何群信息", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Leaving the group happens only after the user confirms in the
                                // dialog.
                                getPresenter().quitGroup(conversionId);
                            }
                        });
                    }
                }
            });
            mListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
            // Shifts the popup 5dp horizontally before anchoring it to the right toolbar view.
            mListPopup.setPositionOffsetX(Utils.dip2px(5f));
            mListPopup.show(getRightView());
        } else {
            mListPopup.show(getRightView());
        }
    }

    /**
     * Builds the list header from the info it was given. As a side effect of onCreateView, it
     * fills the activity's widget fields.
     */
    class GroupHeader implements RecyclerArrayAdapter.ItemView {
        boolean isInGroup = false;
        GroupInfo groupInfo;

        public GroupHeader(GroupInfo groupInfo) {
            this.groupInfo = groupInfo;
        }

        @Override
        public View onCreateView(ViewGroup parent) {
            // Inflated without a parent, so RecyclerView layout params are set explicitly just
            // before the view is returned.
            View headerView = getLayoutInflater().inflate(R.layout.header_group_info, null);
            imgUserLogo = headerView.findViewById(R.id.img_user_logo);
            itemMedia = headerView.findViewById(R.id.item_media);
            itemMessageOff = headerView.findViewById(R.id.item_message_off);
            item_message_encrypted = headerView.findViewById(R.id.item_message_encrypted);
            saveToContact = headerView.findViewById(R.id.item_contact_delete);
            OptionItemView item_media_manager = headerView.findViewById(R.id.item_media_manager);
            tvUserName = headerView.findViewById(R.id.tv_user_name);
            TextView tvLastTime = headerView.findViewById(R.id.tv_lastTime);
            tvGroupAdContent = headerView.findViewById(R.id.tv_group_ad_content);
            RelativeLayout rl_group_notice = headerView.findViewById(R.id.rl_group_notice);

            messageDel = headerView.findViewById(R.id.item_message_del);
            delTime = headerView.findViewById(R.id.item_message_del_time);

            // Membership means some member's identifier equals the cached logged-in user's; a null
            // or empty member list leaves it false.
            isInGroup = false;
            if (groupInfo != null && groupInfo.getGroupUserList() != null && groupInfo.getGroupUserList().size() > 0) {
                for (GroupMember info : groupInfo.getGroupUserList()) {
                    if (info.getIdentifier().equals(BmUserCache.getInstance().getBMUser().getIdentifier())) {
                        isInGroup = true;
                        break;
                    }
                }
            }
            // Runs after itemMedia has been looked up, so the visibility change reaches the media
            // row.
            initGroupDatas(isInGroup);

            // Preview data for the QR screen covers at most four members: with 10 members len is
            // 4, with 2 members it is 2.
            int len = Math.min(4, groupInfo.getGroupUserList().size());
            String urls[] = new String[len];
            String names[] = new String[len];
            String ids[] = new String[len];
            for (int i = 0; i < len; i++) {
                GroupMember groupMember = groupInfo.getGroupUserList().get(i);
                urls[i] = groupMember.getAvatar();
                names[i] = AppUtil.getNickName(groupMember.getRemarkName(),
                        groupMember.getFirstName(), groupMember.getLastName());
                ids[i] = groupMember.getIdentifier();
            }
            // The avatar view receives the full member list as well as the group avatar.
            imgUserLogo.loadTeamBuddyAvatar(groupInfo.getAvatar(), conversionId, groupInfo.getGroupUserList());
            tvUserName.setText(groupInfo.getName());
            // With 7 members this reads "共7位成员".
            tvLastTime.setText("共" + groupInfo.getGroupUserList().size() + "位成员");
            tvGroupAdContent.setText(groupInfo.getNotice());
            // Managers can tap the notice row to edit it and see an edit hint when there is no
            // notice; others see a fixed placeholder text instead.
            if (groupInfo.isManager()) {
                if (TextUtils.isEmpty(groupInfo.getNotice())) {
                    tvGroupAdContent.setText("点击可编辑群公告");
                }
                rl_group_notice.setOnClickListener((View view) -> {
                    EditGroupNoticeActivity.startEditNoticeActivity(GroupDetailActivity.this, conversionId, groupInfo.getName(),
                            groupInfo.getAvatar(), groupInfo.getNotice());
                });
            } else {
                if (TextUtils.isEmpty(groupInfo.getNotice())) {
                    tvGroupAdContent.setText("群主很忙，暂时还没有留下任何信息...");
                }
            }

            OptionItemView rlGrouplayout = headerView.findViewById(R.id.rl_group_num);
            // The QR-code row is shown only to group members.
            if (!isInGroup) {
                rlGrouplayout.setVisibility(View.GONE);
            } else {
                rlGrouplayout.setVisibility(View.VISIBLE);
            }

            rlGrouplayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the preview arrays built above, plus the total member count as a
                    // string.
                    QRCodeActivity.startQRCodeActivity(GroupDetailActivity.this, groupInfo.getName(), groupInfo.getAvatar(),
                            conversionId, urls, names, ids, groupInfo.getGroupUserList().size() + "");

                }
            });

            // The encryption state comes from SessionModel for this conversation, not from
            // groupInfo.
            boolean isEncrypted = SessionModel.getInstance(SessionModel.class).getConversationForEncrypted(conversionId);
            // Sets the initial state without an event, and the listener is attached only
            // afterwards, so showing the saved state does not call the presenter.
            item_message_encrypted.setCheckedImmediatelyNoEvent(isEncrypted);
            item_message_encrypted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getPresenter().setEncrypted(isChecked, conversionId);
                }
            });
            itemMessageOff.setCheckedImmediatelyNoEvent(groupInfo.isNoDisturb());
            itemMessageOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getPresenter().addToNoDisturb(conversionId, isChecked);
                }
            });

            saveToContact.setCheckedImmediatelyNoEvent(groupInfo.isSaveTolocal());
            saveToContact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getPresenter().saveToContact(conversionId, isChecked);
                }
            });

            // A value greater than 0 means burn-after-read is on; the helper gets the raw value
            // for the switch and time views.
            int delRead = SessionModel.getInstance(SessionModel.class).getBurnAfterRead(conversionId);
            messageDel.setCheckedImmediatelyNoEvent(delRead > 0);
            BundReadViewHelper bundReadViewHelper = new BundReadViewHelper(messageDel, delTime, conversionId);
            bundReadViewHelper.setDelInfo(delRead);

            item_media_manager.setOnClickListener((View view) -> {
                MessageManagerActivity.startMsgManageActivity(GroupDetailActivity.this, conversionId);
            });
            // Needed because the layout was inflated with a null parent.
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return headerView;
        }

        @Override
        public void onBindView(View headerView) {

        }
    }

    /**
     * Success and failure callback pair, declared for use by other classes.
     */
    public interface HandleLisenter {
        void onSuccess();

        void onFaild();
    }

    /**
     * Builds the list footer and assigns btnSend.
     */
    class GroupFooter implements RecyclerArrayAdapter.ItemView {
        public GroupFooter() {
        }

        @Override
        public View onCreateView(ViewGroup parent) {
            View headerView = getLayoutInflater().inflate(R.layout.footer_group_info, null);
            btnSend = headerView.findViewById(R.id.btn_send);
            // btnSend now exists, so this call can show or hide it using the flag set by
            // addFooterView.
            initGroupDatas(isUserInGroup);
            TextView tvAll = headerView.findViewById(R.id.tv_all);
            // The view-all-members link is shown only to group members.
            if (isUserInGroup) {
                tvAll.setVisibility(View.VISIBLE);
            } else {
                tvAll.setVisibility(View.GONE);
            }
            tvAll.setOnClickListener((View v) -> {
                GroupMembersActivity.startGroupMembersActivity(GroupDetailActivity.this, conversionId);
            });
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return headerView;
        }

        @Override
        public void onBindView(View headerView) {

        }

    }

    /**
     * Called from both the header and the footer; each widget is null-guarded, so it works no
     * matter which of them has been inflated so far.
     */
    protected void initGroupDatas(boolean isInGroup) {
        isUserInGroup = isInGroup;
        //验证是否在群聊中
        //不在群聊中隐藏
        if (itemMedia != null) {
            if (isInGroup) {
                itemMedia.setVisibility(View.VISIBLE);
                // The more icon is set only for members and is never cleared here for non-members.
                setRightDrawable(R.drawable.ic_more);
            } else {
                itemMedia.setVisibility(View.GONE);
            }
        }
        if (btnSend != null) {
            if (isInGroup) {
                setRightDrawable(R.drawable.ic_more);
                btnSend.setVisibility(View.VISIBLE);
                btnSend.setText("发送消息");
                btnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The send button only finishes this activity; it does not open a chat
                        // itself.
                        GroupDetailActivity.this.finish();
                    }
                });
            } else {
                btnSend.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer so that the shared observable no longer calls into this
        // destroyed activity.
        registerObservers(false);
    }

    /**
     * A true flag adds the observer to the shared conversation observable; a false flag removes
     * it.
     */
    protected void registerObservers(boolean register) {
        //监听更改
        BMUIHelper.getInstance().getConversationObservable().registerConversationGroupObserver(conversationGroupObserver, register);
    }

    public void saveToContact(boolean checked) {
        // Lets the presenter push state back. Unlike setCheckedImmediatelyNoEvent, this uses
        // setChecked, so the change listener attached in the header may run. The same holds for
        // the two methods below.
        saveToContact.setChecked(checked);
    }

    public void addToNoDisturb(boolean checked) {
        itemMessageOff.setChecked(checked);
    }

    public void setEncryptedForUI(boolean checked) {
        item_message_encrypted.setChecked(checked);
    }
}
