/*
 * Fills the group list adapter first from local storage and then from the server, and keeps it
 * current through two conversation observers. onCreateView loads the local data, registers the
 * observers and sets itself as the item click listener; onDestroy unregisters both observers. When
 * the local load returns, it starts the server fetch. Each result replaces the whole adapter
 * content and is sorted by conversation id, descending. Observer events remove a group, patch its
 * name and avatar, or refetch its members, and each one first releases CombineHelper's entry for
 * that conversation id.
 */
package com.im.bm.ui.contact;

import android.text.TextUtils;

import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.common.util.log.LogUtil;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.list.BaseListFragmentPresenter;
import com.im.bm.model.GroupMannager;
import com.im.bm.model.GroupModel;
import com.im.bm.model.entity.GroupInfo;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.model.observe.ConversationGroupObserver;
import com.im.bm.model.observe.ConversationGroupSaveToLocalObserver;
import com.im.bm.network.BaseCallback;
import com.othershe.combinebitmap.helper.CombineHelper;

import io.reactivex.functions.Consumer;

import java.util.Comparator;
import java.util.List;

/**
 * 群聊列表
 *
 */
public class GroupListFragmentPresenter extends BaseListFragmentPresenter<GroupListFragment, GroupInfo> implements RecyclerArrayAdapter.OnItemClickListener {
    private String TAG = "GroupListFragmentPresenter";
    private long lastUpdateTimestamp = 1;

    @Override
    protected void onCreateView(GroupListFragment view) {
        super.onCreateView(view);
        // The local load runs before the observers are registered; its callback then starts the
        // server fetch.
        loadLocalDatas();
        registerObserver(true);
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        GroupInfo data = getAdapter().getItem(position);
        // Forwarding to the fragment means list taps and search hits open a chat through the same
        // clickItem path.
        getView().clickItem(data);
    }

    ConversationGroupObserver conversationGroupObserver = new ConversationGroupObserver() {
        @Override
        public void onConversationGroupRemove(String conversationId) {
            //群组被删除
            removeGroup(conversationId);
        }

        @Override
        public void onConversationGroupUpdate(String conversationId, String notice, String name, String avatar) {
            // The notice argument is not applied; only name and avatar are used.
            updateGroupInfo(conversationId, notice, name, avatar);
        }

        @Override
        public void onConversationGroupMemberUpdate(String conversationId) {
            //新增群成员
            updateGroupMember(conversationId);
        }

        @Override
        public void onConversationGroupMemberRemove(String conversationId) {
            //移除群成员
            updateGroupMember(conversationId);
        }
    };

    ConversationGroupSaveToLocalObserver conversationGroupSaveToLocalObserver = new ConversationGroupSaveToLocalObserver() {
        @Override
        public void onConversationGroupSaveToLocal(String conversationId, boolean isSaveToLocal) {
            // When a group is saved locally, the whole list is reloaded from local storage and
            // then the server; otherwise only that group is removed.
            if (isSaveToLocal) {
                loadLocalDatas();
            } else {
                removeGroup(conversationId);
            }
        }
    };

    /**
     * 监听
     */
    private void registerObserver(boolean isRegister) {
        // One flag both registers and unregisters, so onDestroy reuses this method with false.
        BMUIHelper.getInstance().getConversationObservable().registerConversationGroupObserver(conversationGroupObserver, isRegister);
        BMUIHelper.getInstance().getConversationObservable().registerConversationGroupSaveToLocalObserver(conversationGroupSaveToLocalObserver, isRegister);
    }


    private void removeGroup(String conversationId) {
        // Whatever CombineHelper holds under this conversation id is released before the row is
        // removed.
        CombineHelper.init().release(conversationId);
        for (int i = 0; i < getAdapter().getCount(); i++) {
            GroupInfo chatInfo = getAdapter().getItem(i);
            if (chatInfo.getConversionId().equals(conversationId)) {
                getAdapter().remove(i);
                // Only the first row with a matching id is removed. The break also stops the loop
                // from running on with indices that shifted after the removal.
                break;
            }
        }
    }

    private void updateGroupInfo(String conversationId, String notice, String name, String avatar) {
        CombineHelper.init().release(conversationId);
        for (int i = 0; i < getAdapter().getCount(); i++) {
            GroupInfo groupInfo = getAdapter().getItem(i);
            if (groupInfo.getConversionId().equals(conversationId)) {
                // A null name or avatar keeps the old value; notifyItemChanged then redraws only
                // this row.
                if (name != null) {
                    groupInfo.setName(name);
                }
                if (avatar != null) {
                    groupInfo.setAvatar(avatar);
                }
                getAdapter().notifyItemChanged(i);
                break;
            }
        }
    }

    private void updateGroupMember(final String conversationId) {
        CombineHelper.init().release(conversationId);
        for (int i = 0; i < getAdapter().getCount(); i++) {
            GroupInfo chatInfo = getAdapter().getItem(i);
            if (chatInfo.getConversionId().equals(conversationId)) {
                // The member list is fetched asynchronously. The break below ends the scan right
                // after subscribing, before any result arrives.
                GroupModel.getInstance(GroupModel.class).getGroupMemberList(conversationId)
                        .subscribe(new Consumer<List<GroupMember>>() {
                            @Override
                            public void accept(List<GroupMember> groupMembers) throws Exception {
                                //成功走这里
                                chatInfo.setGroupUserList(groupMembers);
                                // The position is looked up again inside the callback, because the
                                // adapter may have been cleared or re-sorted while the fetch ran.
                                int position = getAdapter().getPosition(chatInfo);
                                getAdapter().notifyItemChanged(position);
                            }
                        });


                break;
            }
        }
    }

    /**
     * 获取群组列表
     */
    public void loadLocalDatas() {
        GroupModel.getInstance(GroupModel.class).getGroupInfoListLocal().subscribe(new Consumer<List<GroupInfo>>() {
            @Override
            public void accept(List<GroupInfo> datas) throws Exception {
                // Local data is shown first; the server fetch then replaces it through the same
                // initAdapter.
                initAdapter(datas);
                getGroupList();
            }
        });
    }


    public void getGroupList() {
        LogUtil.i(TAG, "lastUpdateTimestamp : " + lastUpdateTimestamp);
        GroupMannager.getInstance().getGroupInfoList(0, new BaseCallback<List<GroupInfo>>() {

            @Override
            public void onSucc(List<GroupInfo> groupInfos) {
                initAdapter(groupInfos);
            }

            @Override
            public void onFaild(String msg) {
                // The server's message is shown when it has one; otherwise a fixed fallback text
                // is shown.
                if (!TextUtils.isEmpty(msg)) {
                    Utils.Toast(msg);
                } else {
                    Utils.Toast("群聊列表获取失败，请稍候尝试");
                }

            }
        });

    }

    private void initAdapter(List<GroupInfo> datas) {
        // Clearing before addAll means each result replaces the list rather than merging with it,
        // so local and server copies are never doubled up.
        getAdapter().clear();
        getAdapter().addAll(datas);
        getAdapter().sort(new SortBy());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObserver(false);
    }

    static class SortBy implements Comparator<GroupInfo> {
        //排序规则
        @Override
        public int compare(GroupInfo o1, GroupInfo o2) {
            // Comparing o2 to o1 gives a descending, lexicographic order of the string ids: "99"
            // sorts before "100", because '9' is greater than '1'.
            return o2.getConversionId().compareTo(o1.getConversionId());
        }
    }
}
