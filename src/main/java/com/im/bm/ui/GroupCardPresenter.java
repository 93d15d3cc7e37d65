/*
 * Keeps the group chat list for GroupCardFragment: on view creation it fetches the groups through
 * GroupMannager and appends them after a header, then listens for group events on the conversation
 * observable. Each event handler releases the combined avatar image for that conversation and
 * finds the group by a linear scan of the adapter, then removes it, edits its name and avatar, or
 * reloads its member list. The observer and any pending member-list subscriptions are released in
 * onDestroy.
 */
package com.im.bm.ui;

import android.text.TextUtils;

import com.bm.common.proto.Conversation;
import com.common.util.log.LogUtil;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.list.BaseListFragmentPresenter;
import com.im.bm.model.GroupMannager;
import com.im.bm.model.GroupModel;
import com.im.bm.model.entity.GroupInfo;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.model.observe.ConversationGroupObserver;
import com.im.bm.network.BaseCallback;
import com.othershe.combinebitmap.helper.CombineHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class GroupCardPresenter extends BaseListFragmentPresenter<GroupCardFragment, GroupInfo> {

    private String TAG = "GroupListFragmentPresenter";

    private long lastUpdateTimestamp = 1;

    /**
     * Holds the member-list requests so onDestroy can cancel those still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    @Override
    protected void onCreateView(GroupCardFragment view) {
        super.onCreateView(view);

        loadLocalDatas();

        // onDestroy passes false to the same method to unregister this observer.
        registerObserver(true);
    }

    private void registerObserver(boolean isRegister) {
        BMUIHelper.getInstance().getConversationObservable()
                .registerConversationGroupObserver(conversationGroupObserver, isRegister);
    }

    /**
     * 群组通知监听
     */
    ConversationGroupObserver conversationGroupObserver = new ConversationGroupObserver() {
        @Override
        public void onConversationGroupRemove(String conversationId) {
            removeGroup(conversationId);
        }

        @Override
        public void onConversationGroupUpdate(String conversationId, String notice, String name, String avatar) {
            updateGroupInfo(conversationId, notice, name, avatar);
        }

        // Member additions and removals are handled the same way, by reloading the member list.
        @Override
        public void onConversationGroupMemberUpdate(String conversationId) {
            updateGroupMember(conversationId);
        }

        @Override
        public void onConversationGroupMemberRemove(String conversationId) {
            updateGroupMember(conversationId);
        }
    };


    /**
     * 移除一个群
     *
     * @param conversationId
     */
    private void removeGroup(String conversationId) {
        // 回收群组头像合并
        CombineHelper.init().release(conversationId);
        // Only the first group with this id is removed; getItem and remove take data indexes,
        // which do not count header rows.
        for (int i = 0; i < getAdapter().getCount(); i++) {
            GroupInfo chatInfo = getAdapter().getItem(i);
            if (chatInfo.getConversionId().equals(conversationId)) {
                getAdapter().remove(i);
                return;
            }
        }
    }


    /**
     * 更新群信息
     *
     * @param conversationId
     * @param name
     * @param avatar
     */
    private void updateGroupInfo(String conversationId, String notice, String name, String avatar) {
        // 回收群组头像合并
        CombineHelper.init().release(conversationId);
        for (int i = 0; i < getAdapter().getCount(); i++) {
            GroupInfo groupInfo = getAdapter().getItem(i);
            if (groupInfo.getConversionId().equals(conversationId)) {
                // A null name or avatar leaves the current value in place.
                if (name != null) {
                    groupInfo.setName(name);
                }

                if (avatar != null) {
                    groupInfo.setAvatar(avatar);
                }

                // RecyclerView positions count header rows, so the data index is shifted, e.g. one
                // header and a group at index 2 refresh position 3.
                getAdapter().notifyItemChanged(getAdapter().getHeaderCount() + i);
                return;
            }
        }
    }


    /**
     * 有新成员加入时
     * 更新群组人员,刷新群组头像
     */
    private void updateGroupMember(final String conversationId) {

        // 回收群组头像合并
        CombineHelper.init().release(conversationId);

        for (int i = 0; i < getAdapter().getCount(); i++) {
            final GroupInfo chatInfo = getAdapter().getItem(i);
            if (chatInfo.getConversionId().equals(conversationId)) {

                // The members load asynchronously; the subscription is kept in disposables so it
                // is cancelled if the presenter is destroyed first.
                disposables.add(GroupModel.getInstance(GroupModel.class).getGroupMemberList(conversationId).subscribe(new Consumer<List<GroupMember>>() {
                    @Override
                    public void accept(List<GroupMember> groupMembers) throws Exception {

                        chatInfo.setGroupUserList(groupMembers);

                        // The position is looked up again when the members arrive because rows may
                        // have been added or removed while the request ran.
                        int position = getAdapter().getPosition(chatInfo);
                        getAdapter().notifyItemChanged(getAdapter().getHeaderCount() + position);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only logged, and the row keeps its old members.
                        LogUtil.i(TAG, "getGroupMemberList failed : " + throwable);
                    }
                }));
                return;
            }
        }
    }


    public void loadLocalDatas() {
        getGroupList();
    }


    /**
     * 获取群列表数据
     */
    public void getGroupList() {
        LogUtil.i(TAG, "lastUpdateTimestamp : " + lastUpdateTimestamp);
        GroupMannager.getInstance().getGroupInfoList(lastUpdateTimestamp, new BaseCallback<List<GroupInfo>>() {
            @Override
            public void onSucc(List<GroupInfo> rsp) {

                initAdapter(rsp);

            }

            @Override
            public void onFaild(String msg) {
                // Shows the server's message when there is one, otherwise a fixed message, then
                // switches the list to its error state.
                if (!TextUtils.isEmpty(msg)) {
                    Utils.Toast(msg);
                } else {
                    Utils.Toast("群聊列表获取失败，请稍候尝试");
                }
                getView().getListView().showError();
            }
        });

    }


    /**
     * 根据群成员资料组装群用户信息
     *
     * @param chatInfo       群对象
     * @param groupUserInfos 群成员列表
     */
    private void initGroupMembers(GroupInfo chatInfo, List<Conversation.UserInfo> groupUserInfos) {

        // Null or empty input leaves the group's member list unchanged; otherwise each UserInfo is
        // copied into a GroupMember tagged with the group's conversation id.
        if (groupUserInfos != null && groupUserInfos.size() > 0) {
            List<GroupMember> groupUserRealms = new ArrayList<>();
            for (Conversation.UserInfo groupUserInfo : groupUserInfos) {
                GroupMember groupUserRealm = new GroupMember();
                groupUserRealm.setAvatar(groupUserInfo.getAvatar());
                groupUserRealm.setIdentifier(groupUserInfo.getIdentifier());
                groupUserRealm.setLastName(groupUserInfo.getLastName());
                groupUserRealm.setFirstName(groupUserInfo.getFirstName());
                groupUserRealm.setConversationId(chatInfo.getConversionId());
                groupUserRealm.setDeviceId(groupUserInfo.getDeviceIdList());
                groupUserRealms.add(groupUserRealm);

            }
            chatInfo.setGroupUserList(groupUserRealms);
        }

    }

    private void initAdapter(List<GroupInfo> datas) {

        // Adds the header and then the groups after whatever the adapter already holds.
        getView().addHead();

        getAdapter().addAll(datas);

    }

    /**
     * Returns the data index of the first group with this id, or -1 when none matches.
     */
    private int getPosition(String conversationId) {
        for (int i = 0; i < getAdapter().getCount(); i++) {
            GroupInfo info = getAdapter().getItem(i);
            if (info.getConversionId().equals(conversationId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops event callbacks into this presenter, and dispose cancels pending
        // member requests.
        registerObserver(false);
        disposables.dispose();
    }
}
