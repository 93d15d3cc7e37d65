package com.im.bm.ui.chat;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.common.proto.Conversation;
import com.common.util.log.LogUtil;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.list.BaseListFragmentPresenter;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.ChatModel;
import com.im.bm.model.GroupModel;
import com.im.bm.model.MessageModel;
import com.im.bm.model.SessionModel;
import com.im.bm.model.entity.AllRecallInfo;
import com.im.bm.model.entity.ChatInfo;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.model.entity.UserStatus;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.model.observe.ConversationGroupObserver;
import com.im.bm.model.observe.ConversationObserver;
import com.im.bm.model.observe.Observer;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.MainActivity;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.ChatUtils;
import com.othershe.combinebitmap.helper.CombineHelper;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatFragmentPresenter extends BaseListFragmentPresenter<ChatFragment, ChatInfo> {
    private String TAG = "ChatFragmentPresenter";

    private long lastUpdateTimestamp = 1;



    @Override
    protected void onCreateView(ChatFragment view) {
        super.onCreateView(view);
        loadLocalDatas();
        registerObserver(true);
    }


    private void registerObserver(boolean isRegister) {
        BMUIHelper.getInstance().getUserObservable().registerUserStatusOberver(userStatusObserver, isRegister);
        BMUIHelper.getInstance().getConversationObservable().registerConversationGroupObserver(conversationGroupObserver, isRegister);
        BMUIHelper.getInstance().getConversationObservable().registerConversationObserver(conversationObserver, isRegister);
        BMUIHelper.getInstance().getAllRecallservable().registerAllRecallObserver(allRecallObserver, isRegister);
        BMUIHelper.getInstance().getMsgDelObservable().registerDelMessageObserver(delMsgObserver, isRegister);
    }

    /**
     * 当前会话删除历史消息更新最后一条消息
     */
    Observer<IMMessage> delMsgObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            delMsg(message.getConversationId());
        }
    };

    /**
     * 全部撤回
     */
    Observer<AllRecallInfo> allRecallObserver = new Observer<AllRecallInfo>() {
        @Override
        public void onEvent(AllRecallInfo allRecallInfo) {
            delMsg(allRecallInfo.getConversationId());
        }
    };

    /**
     * 监听在线状态更新
     */
    Observer<UserStatus> userStatusObserver = new Observer<UserStatus>() {

        @Override
        public void onEvent(UserStatus userStatus) {
            LogUtil.i(TAG, "userStatusObserver " + userStatus.getDeviceCount());
            if (userStatus.getType() == 3) {
                getView().addHeader(userStatus.getDeviceCount());
            }
        }
    };

    private void delMsg(String cnversationId) {
        int position = getPosition(cnversationId);
        if (position != -1) {
            List<ChatInfo> list = getAdapter().getAllData();
            ChatInfo info = list.get(position);
            info.setUnreadCount(0);
            if (info != null) {
                IMMessage lastMessage = MessageModel.getInstance(MessageModel.class).getSysLastMessagesByConversionId(cnversationId);
                if (lastMessage != null && !TextUtils.isEmpty(lastMessage.getConversationId())) {
                    info.setImMessage(lastMessage);
                    info.setTime(lastMessage.getTime());
                    info.setLastMessage(AppUtil.getLastMessage(lastMessage));
                    int newPosition = getNewPosition(list, position);
                    getAdapter().remove(position);
                    getAdapter().insert(info, newPosition);
                } else {
                    info.setLastMessage("");
                    info.setImMessage(null);
                    getAdapter().notifyItemChanged(getAdapter().getHeaderCount() + position);

                }
                SessionModel.getInstance(SessionModel.class).addOrUpdateConversion(info).subscribe();
            }
            showTotalCount();
        }
    }

    /**
     * 监听会话更新
     */
    ConversationObserver conversationObserver = new ConversationObserver() {
        @Override
        public void onConversationUpdate(String str) {
            LogUtil.i(TAG, "onConversationUpdate : " + str);
            conversationUpdate(str);
        }

        @Override
        public void onConverationDataUpdate(String str) {
            LogUtil.i(TAG, "onConverationDataUpdate : " + str);
            conversationDateUpdate(str);
        }

        @Override
        public void onConversationUnreadCount(String str) {
            conversationUnreadReset(str);
        }

        @Override
        public void onConversationRemove(String str) {
            int position = getPosition(str);
            LogUtil.i(TAG, "onConversationRemove : " + position);
            if (position != -1) {
                getAdapter().remove(position);
                showTotalCount();
            }
        }

        @Override
        public void onConverationTopUpdate(String conversionId, boolean isTop) {
            converationTopUpdate(conversionId, isTop);
        }

    };


    /**
     * 监听群信息更新
     */
    ConversationGroupObserver conversationGroupObserver = new ConversationGroupObserver() {
        @Override
        public void onConversationGroupRemove(String str) {
        }

        @Override
        public void onConversationGroupUpdate(String identifier, String content, String name, String avater) {
            int position = getPosition(identifier);
            // 更新会话的名称头像
            if (position != -1) {
                ChatInfo chatInfo = (ChatInfo) getAdapter().getItem(position);
                if (name != null) {
                    chatInfo.setName(name);
                }
                if (avater != null) {
                    CombineHelper.init().release(identifier);
                    chatInfo.setAvatar(avater);
                }

                getAdapter().notifyItemChanged(getAdapter().getHeaderCount() + position);

            }

        }

        @Override
        public void onConversationGroupMemberUpdate(String conversationId) {
            updateGroupMember(conversationId);
        }

        @Override
        public void onConversationGroupMemberRemove(String conversationId) {
            updateGroupMember(conversationId);
        }
    };

    private void updateGroupMember(final String conversationId) {
        CombineHelper.init().release(conversationId);
        GroupModel.getInstance(GroupModel.class).getGroupMemberList(conversationId).subscribe(new Consumer<List<GroupMember>>() {
            @Override
            public void accept(List<GroupMember> groupMembers) throws Exception {
                int position = getPosition(conversationId);
                if (position != -1) {
                    ChatInfo chatInfo = (ChatInfo) getAdapter().getItem(position);
                    chatInfo.setGroupUserList(groupMembers);
                    getAdapter().notifyItemChanged(position + getAdapter().getHeaderCount());
                }
            }
        });
    }

    /**
     * 加载数据库的会话数据
     */
    public void loadLocalDatas(){
        SessionModel.getInstance(SessionModel.class).getConversationList().subscribe(new Consumer<List<ChatInfo>>() {
            @Override
            public void accept(List<ChatInfo> chatInfos) throws Exception {
                if (chatInfos.size() > 0) {
                    lastUpdateTimestamp = chatInfos.get(0).getLastUpdateTimestamp();
                    initAdapter(chatInfos);
                }else {
                    getChats(); // 会话数为0，重新拉取会话
                    initAdapter(new ArrayList<ChatInfo>());
                }

            }
        });
    }

    /**
     * 获取会话列表
     */
    public void getChats() {
        LogUtil.i(TAG, "lastUpdateTimestamp : " + lastUpdateTimestamp);
        ChatModel.getInstance(ChatModel.class).conversationList(lastUpdateTimestamp, new BaseCallback<Conversation.ListRsp>() {
            @Override
            public void onSucc(Conversation.ListRsp data) {
                List<Conversation.Info> infos = data.getListList();
                String mySender = BmUserCache.getInstance().getBMUser().getIdentifier();
                final List<ChatInfo> datas = new ArrayList<>();
                if (infos != null && infos.size() > 0) {
                    for (Conversation.Info info : infos) {
                        ChatInfo cinfo = new ChatInfo();
                        cinfo.setLastUpdateTimestamp(data.getLastUpdateTimestamp());
                        cinfo.setAvatar(info.getAvatar()); // 头像
                        cinfo.setConversionId(info.getConversionId());
                        if (info.getType().getNumber() == 3) {
                            cinfo.setName(getView().getString(R.string.chat_system_name));

                        } else {
                            cinfo.setName(info.getName());
                        }
                        cinfo.setTop(info.getIsTop());
                        cinfo.setTopTimestamp(info.getTopTimestamp());
                        cinfo.setType(info.getTypeValue());
                        cinfo.setTime(data.getLastUpdateTimestamp());
                        cinfo.setSender(mySender);
                        // 是否免打扰
                        cinfo.setNoDisturb(info.getNoDisturb());
                        cinfo.setEncrypted(info.getEncrypted());
                        cinfo.setStatus(SessionModel.SESSION_STATUS_NOT_USE);
                        if (info.getStatus().equals(Conversation.ConversationStatus.CONVERSATION_DELETE)) {
                            continue;
                        }

                        List<Conversation.UserInfo> userInfos = info.getUserInfoList();
                        // 单聊才有接收人
                        if (!info.getType().equals(Conversation.ChatType.CHAT_TYPE_GROUP)) {
                            for (Conversation.UserInfo userInfo : userInfos) {
                                if (!userInfo.getIdentifier().equals(mySender)) {
                                    cinfo.setReceiver(userInfo.getIdentifier());
                                    break;
                                }
                            }
                        } else {
                            initGroupMembers(cinfo, userInfos, info.getOwnerIdentifier());
                        }

                        datas.add(cinfo);
                    }
                    lastUpdateTimestamp = data.getLastUpdateTimestamp();
                }

                SessionModel.getInstance(SessionModel.class).addOrUpdateConversion(datas, null).subscribe();
            }

            @Override
            public void onFaild(String error) {
                if (!TextUtils.isEmpty(error)) {
                    Utils.Toast(error);
                } else {
                    Utils.Toast("会话列表获取失败，请稍候尝试");
                }

            }
        });
    }

    /**
     * 初始化群成员
     */
    private void initGroupMembers(ChatInfo chatInfo, List<Conversation.UserInfo> groupUserInfos, String ownerIdentifier) {
        if (groupUserInfos != null && groupUserInfos.size() > 0) {
            List<GroupMember> groupUserRealms = new ArrayList<>();
            GroupMember groupUserRealm;
            for (Conversation.UserInfo groupUserInfo : groupUserInfos) {
                groupUserRealm = new GroupMember();
                groupUserRealm.setAvatar(groupUserInfo.getAvatar());
                groupUserRealm.setIdentifier(groupUserInfo.getIdentifier());
                groupUserRealm.setLastName(groupUserInfo.getLastName());
                groupUserRealm.setFirstName(groupUserInfo.getFirstName());
                groupUserRealm.setConversationId(chatInfo.getConversionId());
                groupUserRealm.setDeviceId(groupUserInfo.getDeviceIdList());
                if (groupUserInfo.getIdentifier().equals(ownerIdentifier)) {
                    groupUserRealm.setMaster(true);
                } else {
                    groupUserRealm.setMaster(false);
                }
                groupUserRealms.add(groupUserRealm);
            }
            chatInfo.setGroupUserList(groupUserRealms);
            GroupModel.getInstance(GroupModel.class).addGroupMembers(chatInfo.getConversionId(), groupUserRealms).subscribe();
        }
    }

    private void initAdapter(List<ChatInfo> datas) {
        getAdapter().clear();
        getAdapter().addAll(datas);
        getAdapter().sort(new SortByTopTime());
        showTotalCount();
    }

    /**
     * 会话新增/更新
     */
    private void conversationUpdate(final String conversationId) {
        SessionModel.getInstance(SessionModel.class).getConversation(conversationId).subscribe(new Consumer<ChatInfo>() {
            @Override
            public void accept(ChatInfo chatInfo) throws Exception {
                int position = getPosition(conversationId);
                if (position != -1) {
                    List<ChatInfo> list = getAdapter().getAllData();
                    ChatInfo info = list.get(position);
                    info.setLastMessage(chatInfo.getLastMessage());
                    info.setUnreadCount(chatInfo.getUnreadCount());
                    info.setTime(chatInfo.getTime());
                    IMMessage messageRealm = chatInfo.getImMessage();
                    info.setNoDisturb(chatInfo.isNoDisturb());
                    info.setTop(chatInfo.isTop());
                    if (messageRealm != null) {
                        info.setLastMessage(AppUtil.getLastMessage(messageRealm));
                    } else {
                        info.setLastMessage("");
                    }
                    info.setImMessage(messageRealm);
                    int newPosition = getNewPosition(list, position);
                    getAdapter().remove(position);
                    getAdapter().insert(info, newPosition);
                } else {
                    if (chatInfo.getType() != 0) { // 列表中没有的会话，新增
                        updateConversationStatus(chatInfo);
                        getAdapter().insert(chatInfo, 0);
                        getAdapter().sort(new SortByTopTime());
                    }
                }
                showTotalCount();
                scrollToBottom();
            }
        });

    }

    /**
     * 更新会话状态
     */
    private void updateConversationStatus(ChatInfo chatInfo) {
        chatInfo.setStatus(SessionModel.SESSION_STATUS_NORMAL);
        SessionModel.getInstance(SessionModel.class).addOrUpdateConversion(chatInfo).subscribe();
        showTotalCount();
    }

    /**
     * 未读数清零
     */
    private void conversationUnreadReset(String conversationId) {
        int position = getPosition(conversationId);
        if (position != -1) {
            ChatInfo chatInfo = (ChatInfo) getAdapter().getItem(position);
            if (chatInfo != null) {
                chatInfo.setUnreadCount(0);
                getAdapter().notifyItemChanged(getAdapter().getHeaderCount() + position);
                showTotalCount();
            }

        }
    }

    /**
     * 会话列表，顶/消息更新
     */
    private void converationTopUpdate(final String conversationId, final boolean isTop) {
        if (!TextUtils.isEmpty(conversationId)) {
            SessionModel.getInstance(SessionModel.class).getConversation(conversationId).subscribe(new Consumer<ChatInfo>() {
                @Override
                public void accept(ChatInfo info) throws Exception {
                    int position = getPosition(conversationId);
                    List<ChatInfo> list = getAdapter().getAllData();
                    if (position != -1) {
                        ChatInfo chatInfo = list.get(position);
                        if (info != null) {
                            chatInfo.setLastMessage(info.getLastMessage());
                            chatInfo.setUnreadCount(ChatUtils.getShowUnreadCount(info.getUnreadCount()));
                            chatInfo.setTime(info.getTime());
                            chatInfo.setTop(isTop);
                            IMMessage messageRealm = info.getImMessage();
                            if (messageRealm != null) {
                                chatInfo.setLastMessage(AppUtil.getLastMessage(messageRealm));
                                chatInfo.setTop(isTop);
                            } else {
                                chatInfo.setLastMessage("");
                            }
                            chatInfo.setNoDisturb(info.isNoDisturb());
                            chatInfo.setDraft(info.getDraft());
                            chatInfo.setImMessage(messageRealm);
                            int newPosition = getNewPosition(list, position);
                            getAdapter().remove(position);
                            getAdapter().insert(chatInfo, newPosition);
                            scrollToBottom();
                            showTotalCount();
                        }
                    }
                    scrollToBottom();
                }
            });
        }
    }

    private int getNewPosition(List<ChatInfo> list, int position) {
        List<ChatInfo> newList = new ArrayList<>();
        newList.addAll(list);
        String id = list.get(position).getConversionId();
        Collections.sort(newList, new SortByTopTime());
        for (int i = 0; i < newList.size(); i++) {
            if (id.equals(newList.get(i).getConversionId())) {
                return i;
            }
        }
        return newList.size() - 1;
    }

    /**
     * 会话更新
     */
    private void conversationDateUpdate(final String conversationId) {
        SessionModel.getInstance(SessionModel.class).getConversation(conversationId).subscribe(new Consumer<ChatInfo>() {
            @Override
            public void accept(ChatInfo chatInfo) throws Exception {
                int position = getPosition(conversationId);
                if (position != -1) {
                    List<ChatInfo> list = getAdapter().getAllData();
                    ChatInfo info = list.get(position);

                    if (chatInfo != null) {
                        info.setName(chatInfo.getName());
                        info.setLastMessage(chatInfo.getLastMessage());
                        info.setUnreadCount(ChatUtils.getShowUnreadCount(chatInfo.getUnreadCount()));
                        info.setTime(chatInfo.getTime());
                        IMMessage messageRealm = chatInfo.getImMessage();
                        if (messageRealm != null) {
                            info.setLastMessage(AppUtil.getLastMessage(messageRealm));

                        } else {
                            info.setLastMessage("");

                        }
                        info.setDraft(chatInfo.getDraft());

                        info.setNoDisturb(chatInfo.isNoDisturb());
                        info.setImMessage(messageRealm);
                        int newPosition = getNewPosition(list, position);
                        getAdapter().remove(position);
                        getAdapter().insert(info, newPosition);
                        scrollToBottom();
                        showTotalCount();
                    }
                } else {
                    if (chatInfo.getType() != 0) { // 列表中没有的会话，新增
                        getAdapter().insert(chatInfo, 0);
                        getAdapter().sort(new SortByTopTime());
                        updateConversationStatus(chatInfo);
                    }
                }
                scrollToBottom();
            }
        });

    }

    /**
     * 获取会话在列表中的位置
     */
    private int getPosition(String conversationId) {
        for (int i = 0; i < getAdapter().getCount(); i++) {
            ChatInfo info = (ChatInfo) getAdapter().getItem(i);
            if (info.getConversionId().equals(conversationId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 展示所有未读数
     */
    public void showTotalCount() {
        long count = ChatUtils.getShowUnreadCount(getTotalCount());
        if (((MainActivity) getView().getActivity()) != null) {
            ((MainActivity) getView().getActivity()).checkTotalUnReadcountShow(count);
        }
    }

    /**
     * 获取未读消息总数
     */
    private long getTotalCount() {
        long totalCount = 0;
        for (int i = 0; i < getAdapter().getCount(); i++) {
            ChatInfo item = (ChatInfo) getAdapter().getItem(i);
            if (!item.isNoDisturb()) { // 此会话设置勿扰不记入总未读数
                totalCount += item.getUnreadCount();
            }
        }
        return totalCount;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObserver(false);
    }

    /**
     * 滚到最顶
     */
    public void scrollToBottom() {
        RecyclerView view = getView().getListView().getRecyclerView();
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) view.getLayoutManager();
        linearLayoutManager.scrollToPositionWithOffset(0, 0);
    }

    static class SortByTopTime implements Comparator<ChatInfo> {
        public int compare(ChatInfo o1, ChatInfo o2) {

            if (o1.isTop() == o2.isTop()) {
                if (o1.getTime() == o2.getTime()) {
                    return o2.getConversionId().compareTo(o1.getConversionId());
                }
                if (o1.getTime() > o2.getTime()) {
                    return -1;
                } else {
                    return 1;
                }
            } else {
                if (o1.isTop()) {
                    return -1;
                } else {
                    return 1;
                }
            }

        }
    }


}
