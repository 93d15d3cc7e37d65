/*
 * Builds a conversation-list row from one of two sources: the stored ConversationRealm, read
 * through the Realm the caller passes in, or the server's Conversation.Info. The Realm path copies
 * every stored field and adds the group members and the last message with its preview text. The
 * server path fills only what the server sends. It reads the local user's identifier from
 * BmUserCache to set the sender and to pick the receiver. toChatInfo(Info) starts from an empty
 * ChatInfo, while toSetChatInfoChatInfo can also refresh an existing row in place.
 */
package com.im.bm.model.entity;

import com.bm.common.proto.Conversation;
import com.im.bm.R;
import com.im.bm.app.App;
import com.im.bm.db.BmUserCache;
import com.im.bm.db.ConversationRealm;
import com.im.bm.model.GroupModel;
import com.im.bm.model.MessageModel;
import com.im.bm.ui.chat.msg.ConversationType;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.utils.AppUtil;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the conversation list: the conversation's identity and settings, its last message
 * and unread count, and for groups the members. type is a ConversationType value, status a
 * SessionModel.SESSION_STATUS_* value.
 */
public class ChatInfo {
    private String conversionId;
    private String name;
    private String avatar;
    private String sender;
    private String receiver;
    private int type;
    private int status;
    private long time;
    /**
     * This holds the preview text that AppUtil.getLastMessage builds from imMessage. It is set
     * only on the Realm path, and only when a last message is found.
     */
    private String lastMessage;
    private String draft;
    private long unreadCount;
    private boolean top;
    private long topTimestamp;
    private long lastUpdateTimestamp;
    private boolean noDisturb;
    private boolean encrypted;
    /**
     * This is set only for group conversations. For a new ChatInfo of any other type it stays
     * null.
     */
    private List<GroupMember> groupUserList;
    private IMMessage imMessage;

    /**
     * The stored conversation with its group members and last message, read in the given Realm;
     * null when there is none.
     */
    public static ChatInfo toChatInfo(Realm realm, ConversationRealm conversationRealm) {
        // A missing row gives null rather than an empty ChatInfo, so callers must check the
        // result.
        if (conversationRealm == null) {
            return null;
        }
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setConversionId(conversationRealm.getConversionId());
        chatInfo.setType(conversationRealm.getTypeValue());
        chatInfo.setStatus(conversationRealm.getStatusValue());
        chatInfo.setName(conversationRealm.getName());
        chatInfo.setAvatar(conversationRealm.getAvatar());
        chatInfo.setSender(conversationRealm.getSender());
        chatInfo.setReceiver(conversationRealm.getReceiver());
        chatInfo.setTop(conversationRealm.isTop());
        chatInfo.setTopTimestamp(conversationRealm.getTopTimestamp());
        chatInfo.setTime(conversationRealm.getTime());
        chatInfo.setUnreadCount(conversationRealm.getUnreadCount());
        chatInfo.setLastUpdateTimestamp(conversationRealm.getLastUpdateTimestamp());
        chatInfo.setDraft(conversationRealm.getDraft());
        chatInfo.setNoDisturb(conversationRealm.isNoDisturb());
        chatInfo.setEncrypted(conversationRealm.isEncrypted());
        // The group members are read from the same Realm, keyed by the conversation id.
        if (chatInfo.getType() == ConversationType.GROUP.getValue()) {
            chatInfo.setGroupUserList(GroupModel.getInstance(GroupModel.class)
                    .getGroupMemberList(realm, chatInfo.getConversionId()));
        }
        // If no message is stored, for example in a conversation with no messages yet, imMessage
        // and lastMessage stay null.
        IMMessage lastMessage = MessageModel.getInstance(MessageModel.class)
                .getLastMessages(realm, chatInfo.getConversionId());
        if (lastMessage != null) {
            chatInfo.setImMessage(lastMessage);
            chatInfo.setLastMessage(AppUtil.getLastMessage(lastMessage));
        }
        return chatInfo;
    }

    /** A conversation as the server lists it (not stored). */
    public static ChatInfo toChatInfo(Conversation.Info info) {
        return toSetChatInfoChatInfo(new ChatInfo(), info);
    }

    /**
     * Writes the server's fields of the conversation into chatInfo: identity, settings, the other
     * user of a private chat (receiver) or the members of a group. Local fields (last message,
     * unread count, draft) stay as they are.
     */
    public static ChatInfo toSetChatInfoChatInfo(ChatInfo chatInfo, Conversation.Info info) {
        // This needs a logged-in user in BmUserCache. The identifier read here becomes the sender,
        // and the receiver search below skips it.
        String me = BmUserCache.getInstance().getBMUser().getIdentifier();
        chatInfo.setConversionId(info.getConversionId());
        chatInfo.setType(info.getTypeValue());
        // A system conversation takes a localized name from the app resources instead of the name
        // the server sends.
        if (info.getTypeValue() == ConversationType.SYSTEM.getValue()) {
            chatInfo.setName(App.getContext().getString(R.string.chat_system_name));
        } else {
            chatInfo.setName(info.getName());
        }
        chatInfo.setAvatar(info.getAvatar());
        // On this path the sender is always the local user, whatever order the server lists the
        // members in.
        chatInfo.setSender(me);
        chatInfo.setTop(info.getIsTop());
        chatInfo.setTopTimestamp(info.getTopTimestamp());
        chatInfo.setNoDisturb(info.getNoDisturb());
        chatInfo.setEncrypted(info.getEncrypted());
        chatInfo.setLastUpdateTimestamp(info.getLastUpdateTimestamp());
        // Each listed user becomes a GroupMember tagged with this conversation and the owner's
        // identifier. Any earlier list is replaced, not merged.
        if (info.getType() == Conversation.ChatType.CHAT_TYPE_GROUP) {
            List<GroupMember> members = new ArrayList<>();
            for (Conversation.UserInfo userInfo : info.getUserInfoList()) {
                members.add(new GroupMember(userInfo, info.getConversionId(), info.getOwnerIdentifier()));
            }
            chatInfo.setGroupUserList(members);
        } else {
            // For any type other than group, the receiver is the first listed user whose
            // identifier differs from the local one. Take a list of [me, B, C]: the receiver is B.
            // If the list is empty or holds only the local user, the receiver keeps its earlier
            // value, which is null for a new ChatInfo. An existing groupUserList is left as it is.
            for (Conversation.UserInfo userInfo : info.getUserInfoList()) {
                if (!userInfo.getIdentifier().equals(me)) {
                    chatInfo.setReceiver(userInfo.getIdentifier());
                    break;
                }
            }
        }
        return chatInfo;
    }

    public String getConversionId() {
        return conversionId;
    }

    public void setConversionId(String conversionId) {
        this.conversionId = conversionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public long getTopTimestamp() {
        return topTimestamp;
    }

    public void setTopTimestamp(long topTimestamp) {
        this.topTimestamp = topTimestamp;
    }

    public long getLastUpdateTimestamp() {
        return lastUpdateTimestamp;
    }

    public void setLastUpdateTimestamp(long lastUpdateTimestamp) {
        this.lastUpdateTimestamp = lastUpdateTimestamp;
    }

    public boolean isNoDisturb() {
        return noDisturb;
    }

    public void setNoDisturb(boolean noDisturb) {
        this.noDisturb = noDisturb;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public List<GroupMember> getGroupUserList() {
        return groupUserList;
    }

    /**
     * The list reference is stored as given, so later changes to the caller's list show up here.
     */
    public void setGroupUserList(List<GroupMember> groupUserList) {
        this.groupUserList = groupUserList;
    }

    public IMMessage getImMessage() {
        return imMessage;
    }

    /**
     * imMessage and lastMessage are set separately, and setting one does not update the other.
     */
    public void setImMessage(IMMessage imMessage) {
        this.imMessage = imMessage;
    }
}
