/*
 * Drives the group detail screen. It reads the conversation id from the launching intent and lays
 * members out in a five-column grid. The grid is filled first from the locally stored GroupInfo
 * and then from the network copy. initGroupDatas turns a GroupInfo into a truncated member list
 * plus synthetic "add" and "delete" entries, and the item click listener checks for those entries
 * to open AddGroupMemberActivity. The remaining methods send quit, save-to-contact, no-disturb and
 * encryption requests, update the view from the result and broadcast changes through BMUIHelper.
 */
package com.im.bm.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bm.common.proto.Conversation;
import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.common.util.ActivityUtil;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.list.NavigationListActivityPresenter;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.ChatModel;
import com.im.bm.model.GroupMannager;
import com.im.bm.model.GroupModel;
import com.im.bm.model.SessionModel;
import com.im.bm.model.entity.GroupInfo;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.MainActivity;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailPresenter extends NavigationListActivityPresenter<GroupDetailActivity, GroupMember> {
    /**
     * Set once in onCreateView from the "conversionId" intent extra. getGroupInfoFromNet and the
     * add/delete bundles read it later.
     */
    String conversionId;
    /**
     * Assigned only in getGroupInfoFromNet's success path; the local copy loaded by getGroupInfo
     * is not stored here. getGroupDetailInfo therefore returns null until a network load succeeds,
     * and onFaild uses that to decide whether to close the screen.
     */
    GroupInfo groupInfo;

    @Override
    protected void onCreateView(GroupDetailActivity view) {
        super.onCreateView(view);
        conversionId = getView().getIntent().getStringExtra("conversionId");
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getView(), 5);
        // The span lookup is built for the same five columns as the grid manager.
        gridLayoutManager.setSpanSizeLookup(getAdapter().obtainGridSpanSizeLookUp(5));
        getView().getListView().setLayoutManager(gridLayoutManager);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the grid takes only the
        // height of its rows.
        getView().getListView().setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

        getView().getListView().showRecycler();
        getGroupInfo(conversionId);
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                GroupMember groupMember = getAdapter().getItem(position);
                // Placeholder cells are told apart only by identifier. "delete" opens
                // AddGroupMemberActivity with type 1, and "add" opens it with type 2. Real member
                // cells do nothing on click.
                if (groupMember.getIdentifier().equals("delete")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", conversionId);
                    bundle.putInt("type", 1);
                    // The list passed on is the adapter's displayed data. It holds at most eight
                    // or nine real members plus the placeholder entries, not the full group.
                    bundle.putSerializable("list", (ArrayList) getAdapter().getAllData());
                    Intent intent = new Intent(getView(), AddGroupMemberActivity.class);
                    intent.putExtras(bundle);
                    getView().startActivity(intent);
                } else if (groupMember.getIdentifier().equals("add")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", conversionId);
                    bundle.putInt("type", 2);
                    bundle.putSerializable("list", (ArrayList) getAdapter().getAllData());
                    Intent intent = new Intent(getView(), AddGroupMemberActivity.class);
                    intent.putExtras(bundle);
                    getView().startActivity(intent);
                }
            }
        });
    }

    /**
     * Replaces the adapter contents with the fetched list as-is. Unlike initGroupDatas, it applies
     * no truncation and adds no add/delete placeholders.
     */
    public void onGroupMembersUpdate(String conversionId) {
        GroupModel.getInstance(GroupModel.class).getGroupMemberList(conversionId)
                .subscribe(new Consumer<List<GroupMember>>() {
                    @Override
                    public void accept(List<GroupMember> groupMembers) throws Exception {
                        getAdapter().clear();
                        getAdapter().addAll(groupMembers);
                    }
                });
    }

    public GroupInfo getGroupDetailInfo() {
        return groupInfo;
    }

    public void getGroupInfo(String conversionId) {
        GroupModel.getInstance(GroupModel.class).getOneGroupInfoListLocal(conversionId)
                .subscribe(new Consumer<GroupInfo>() {
                    @Override
                    public void accept(GroupInfo groupInfo) throws Exception {
                        // A missing or id-less local record means nothing can be shown yet, so a
                        // progress dialog covers the screen until the network reply arrives.
                        if (groupInfo == null || TextUtils.isEmpty(groupInfo.getConversionId())) {
                            getView().getExpansion().showProgressDialog("");
                        } else {
                            initGroupDatas(groupInfo);
                        }
                        // Runs on both branches, so a local hit is drawn first and then redrawn
                        // from the server copy.
                        getGroupInfoFromNet();
                    }
                });
    }

    private void getGroupInfoFromNet() {
        GroupMannager.getInstance().getGroupInfo(conversionId, new BaseCallback<GroupInfo>() {
            @Override
            public void onSucc(GroupInfo groupInfo) {
                getView().getExpansion().dismissProgressDialog();
                // The field is stored before redrawing, so later getGroupDetailInfo calls and
                // failure checks see the latest server data.
                GroupDetailPresenter.this.groupInfo = groupInfo;
                initGroupDatas(GroupDetailPresenter.this.groupInfo);
            }

            @Override
            public void onFaild(String errorMsg) {
                getView().getExpansion().dismissProgressDialog();
                if (!TextUtils.isEmpty(errorMsg)) {
                    Utils.Toast(errorMsg);
                } else {
                    Utils.Toast("请求失败，请稍候尝试");
                }
                // The screen closes on failure unless an earlier network success left a valid
                // groupInfo in the field.
                if (groupInfo == null || TextUtils.isEmpty(groupInfo.getConversionId())) {
                    getView().finish();
                }
            }
        });
    }

    /**
     * Clears items, headers and footers first, so the second call (network after local) does not
     * stack a second header or footer.
     */
    private void initGroupDatas(GroupInfo rsp) {
        if (rsp == null) return;
        getAdapter().clear();
        getAdapter().removeAllFooter();
        getAdapter().removeAllHeader();
        List<GroupMember> groupMembers = new ArrayList<>();
        boolean isInGroup = false;
        boolean isGroupManager = false;
        if (rsp.getGroupUserList() != null) {
            for (GroupMember groupUserRealm : rsp.getGroupUserList()) {
                // Scans for the current user to learn membership and master status, stopping at
                // the first match.
                if (groupUserRealm.getIdentifier().equals(BmUserCache.getInstance().getBMUser().getIdentifier())) {
                    isInGroup = true;
                    isGroupManager = groupUserRealm.isMaster();
                    break;
                }
            }
            // Member slots are sized so that the real cells plus the buttons fill ten cells (two
            // rows of five). A master gets 8 members + add + delete, and anyone else gets 9 + add.
            // Example: with 12 members, a master sees 8 members and 2 buttons; with 3 members, len
            // is 3.
            int len = Math.min(8, rsp.getGroupUserList().size());

            if (!isGroupManager) {
                len = Math.min(9, rsp.getGroupUserList().size());
            }
            if (rsp.getGroupUserList().size() > 0) {
                for (int i = 0; i < rsp.getGroupUserList().size(); i++) {
                    if (i < len) groupMembers.add(rsp.getGroupUserList().get(i));
                }
            }
        }

        // Placeholder items shown as the add/remove member buttons
        if (isInGroup) {
            // "add" is appended for any member and "delete" only for a master. Both come after the
            // real members, so they are always the last cells.
            GroupMember groupMember = new GroupMember();
            groupMember.setIdentifier("add");
            groupMembers.add(groupMember);
            if (isGroupManager) {
                GroupMember deletegroupMember = new GroupMember();
                deletegroupMember.setIdentifier("delete");
                groupMembers.add(deletegroupMember);
            }
        }

        getView().addHeaderView(rsp);
        // Non-members get an empty list, so only the header and footer built from rsp and the
        // membership flag are visible.
        if (isInGroup) {
            getAdapter().addAll(groupMembers);
        } else {
            getAdapter().addAll(new ArrayList<>());
        }
        getView().addFooterView(isInGroup);
        getView().initGroupDatas(isInGroup);
    }

    public void quitGroup(String conversionId) {
        GroupMannager.getInstance().quitGroupConversation(conversionId, new BaseCallback<Conversation.QuitGroupConversationRsp>() {
            @Override
            public void onSucc(Conversation.QuitGroupConversationRsp quitGroupConversationRsp) {
                // Observers are unregistered before the deletion notice is sent. The app then
                // returns to MainActivity with clear-top and this screen finishes.
                getView().registerObservers(false);
                BMUIHelper.getInstance().notifyDeleteConversion(conversionId, SessionModel.SESSION_STATUS_DELETE);
                ActivityUtil.nextWithClearTop(getView(), MainActivity.class, null);
                getView().finish();
            }

            @Override
            public void onFaild(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    Utils.Toast(errorMsg);
                } else {
                    Utils.Toast("请求失败，请稍候尝试");
                }
            }
        });
    }

    /**
     * On success the view's switch is set to the requested value and the change is broadcast. On
     * failure the switch is set to the opposite value, e.g. a request to save (true) that fails
     * calls saveToContact(false). There is no broadcast on failure.
     */
    public void saveToContact(final String conversionId, final boolean isSaveToContact) {
        ChatModel.getInstance(ChatModel.class).addGroupToContact(conversionId, isSaveToContact,
                new BaseCallback<Conversation.SaveToAddressListRsp>() {
                    @Override
                    public void onSucc(Conversation.SaveToAddressListRsp saveToAddressListRsp) {
                        getView().saveToContact(isSaveToContact);
                        BMUIHelper.getInstance().notifySaveToContact(conversionId, isSaveToContact);
                    }

                    @Override
                    public void onFaild(String errorMsg) {
                        getView().saveToContact(!isSaveToContact);
                    }
                });
    }

    /**
     * Same pattern as saveToContact: the view is set to setNoDisturb and notified on success, and
     * reverted to !setNoDisturb on failure.
     */
    public void addToNoDisturb(final String conversionId, final boolean setNoDisturb) {
        ChatModel.getInstance(ChatModel.class).addToNoDisturb(conversionId, setNoDisturb,
                new BaseCallback<Conversation.SetNoDisturbRsp>() {
                    @Override
                    public void onSucc(Conversation.SetNoDisturbRsp saveToAddressListRsp) {
                        getView().addToNoDisturb(setNoDisturb);
                        BMUIHelper.getInstance().notifyNoDisturbChange(conversionId, setNoDisturb);
                    }

                    @Override
                    public void onFaild(String errorMsg) {
                        getView().addToNoDisturb(!setNoDisturb);
                    }
                });
    }

    /**
     * Same success/failure pattern, with the broadcast sent before the view is updated on success.
     */
    public void setEncrypted(boolean isEncrypted, final String conversationId) {
        ChatModel.getInstance(ChatModel.class).setEncrypted(isEncrypted, conversationId, new BaseCallback<Conversation.SetEncryptedRsp>() {
            @Override
            public void onSucc(Conversation.SetEncryptedRsp setEncryptedRsp) {
                BMUIHelper.getInstance().notifyEncryptedChange(conversationId, isEncrypted);
                getView().setEncryptedForUI(isEncrypted);
            }

            @Override
            public void onFaild(String errorMsg) {
                getView().setEncryptedForUI(!isEncrypted);
            }
        });
    }
}
