/*
 * Stores and queries chat conversation records held as ConversationRealm rows in Realm. Rows are
 * found mostly by the conversionId field, and sometimes by the pair of sender and receiver. Most
 * methods wrap a Realm callback in RealmObservable.createObservable, run it on a new thread and
 * deliver the result on the Android main thread. A few getters instead open a Realm from DbManager
 * on the calling thread and close it before returning. The statusValue field holds one of the
 * status constants: getConversationList shows only rows with the normal status, and the
 * soft-delete methods hide a row by changing that value. Group members and last messages are read
 * or written through GroupModel and MessageModel.
 */
package com.im.bm.model;

import android.text.TextUtils;

import com.bm.common.proto.Conversation;
import com.common.util.DateUtil;
import com.framework.mvp.model.AbsModel;
import com.im.bm.db.ConversationRealm;
import com.im.bm.db.DbManager;
import com.im.bm.db.GroupInfoRealm;
import com.im.bm.db.rxRealm.RealmObservable;
import com.im.bm.model.entity.ChatInfo;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.ui.chat.msg.ConversationType;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MsgDirect;
import com.im.bm.ui.chat.msg.MsgStatus;
import com.im.bm.utils.AppUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state of its own, so every call queries the database again and sees the rows
 * as they are when its callback runs.
 */
public class SessionModel extends AbsModel {

    /**
     * Values written to a row's statusValue. Only NORMAL (1) makes a row appear in
     * getConversationList. The bulk upsert writes NOT_USE (0) for its first list, and the
     * soft-delete methods store whatever status they are given.
     */
    public static int SESSION_STATUS_TEMP_DELETE = 3;
    public static int SESSION_STATUS_DELETE = 2;
    public static int SESSION_STATUS_NORMAL = 1;
    public static int SESSION_STATUS_NOT_USE = 0;

    /**
     * Bulk upsert in two passes. Each ChatInfo in chatInfoList is written with status NOT_USE (0),
     * which keeps it out of getConversationList. Each one in deletes is written with status NORMAL
     * (1), which makes it appear there. chatInfoList is looped over without a null check, so it
     * must not be null, while deletes may be null or empty. Fields this method never sets, such as
     * the last message, unread count and draft, keep their stored values on rows that already
     * exist.
     */
    public Observable<Boolean> addOrUpdateConversion(final List<ChatInfo> chatInfoList, final List<ChatInfo> deletes) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                List<ConversationRealm> conversationRealms = new ArrayList<>();
                for (ChatInfo chatInfo : chatInfoList) {
                    // A row found by the query is a managed object, so the setters below change it
                    // directly; otherwise a new unmanaged object carries the id so it can be
                    // inserted at the end.
                    ConversationRealm messageRealmNew = realm.where(ConversationRealm.class).equalTo("conversionId", chatInfo.getConversionId()).findFirst();
                    if (messageRealmNew == null) {
                        messageRealmNew = new ConversationRealm();
                        messageRealmNew.setConversionId(chatInfo.getConversionId());
                    }
                    messageRealmNew.setAvatar(chatInfo.getAvatar());
                    messageRealmNew.setReceiver(chatInfo.getReceiver());
                    messageRealmNew.setSender(chatInfo.getSender());
                    // Timestamps, name, type and flags are copied straight from the input; the
                    // status is not, because it comes from which list the entry sits in.
                    messageRealmNew.setLastUpdateTimestamp(chatInfo.getLastUpdateTimestamp());
                    messageRealmNew.setName(chatInfo.getName());
                    messageRealmNew.setStatusValue(SESSION_STATUS_NOT_USE);
                    messageRealmNew.setTopTimestamp(chatInfo.getTopTimestamp());
                    messageRealmNew.setTypeValue(chatInfo.getType());
                    messageRealmNew.setTime(chatInfo.getTime());
                    messageRealmNew.setEncrypted(chatInfo.isEncrypted());
                    messageRealmNew.setNoDisturb(chatInfo.isNoDisturb());
                    messageRealmNew.setTop(chatInfo.isTop());
                    conversationRealms.add(messageRealmNew);
                }
                // If one conversionId sits in both lists and its row already exists, both passes
                // reach the same managed object and this second pass wins, leaving its status at
                // NORMAL.
                if (deletes != null && deletes.size() > 0) {
                    for (ChatInfo chatInfo : deletes) {
                        ConversationRealm messageRealmNew = realm.where(ConversationRealm.class).equalTo("conversionId", chatInfo.getConversionId()).findFirst();
                        if (messageRealmNew == null) {
                            messageRealmNew = new ConversationRealm();
                            messageRealmNew.setConversionId(chatInfo.getConversionId());
                        }
                        messageRealmNew.setAvatar(chatInfo.getAvatar());
                        messageRealmNew.setReceiver(chatInfo.getReceiver());
                        messageRealmNew.setSender(chatInfo.getSender());
                        messageRealmNew.setStatusValue(SESSION_STATUS_NORMAL);
                        messageRealmNew.setLastUpdateTimestamp(chatInfo.getLastUpdateTimestamp());
                        messageRealmNew.setName(chatInfo.getName());
                        messageRealmNew.setTopTimestamp(chatInfo.getTopTimestamp());
                        messageRealmNew.setTypeValue(chatInfo.getType());
                        messageRealmNew.setTime(chatInfo.getTime());
                        messageRealmNew.setEncrypted(chatInfo.isEncrypted());
                        messageRealmNew.setNoDisturb(chatInfo.isNoDisturb());
                        messageRealmNew.setTop(chatInfo.isTop());
                        conversationRealms.add(messageRealmNew);
                    }

                }
                // Realm writes unmanaged objects whole, so rows that already exist are updated in
                // place through their managed objects above, keeping fields not set there. Only
                // new rows are inserted here; managed ones are skipped.
                realm.insertOrUpdate(conversationRealms);
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }


    /**
     * Upserts one conversation from a ChatInfo. When the ChatInfo carries a group member list, the
     * members go to GroupModel through a bare subscribe() whose outcome this method does not wait
     * on or report. The stored time always comes from AppUtil.getTimeForMM() and never from
     * chatInfo, and the status and unread count are copied from the input.
     */
    public Observable<Boolean> addOrUpdateConversion(final ChatInfo chatInfo) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                ConversationRealm messageRealm = null;
                if (chatInfo.getGroupUserList() != null) {//群聊拉取群成员列表
                    GroupModel.getInstance(GroupModel.class).addGroupMembers(chatInfo.getConversionId(), chatInfo.getGroupUserList()).subscribe();
                }
                messageRealm = realm.where(ConversationRealm.class).equalTo("conversionId", chatInfo.getConversionId()).findFirst();
                // An existing row keeps its stored encrypted flag; only the other listed fields
                // are overwritten.
                if (messageRealm != null) {
                    messageRealm.setName(chatInfo.getName());
                    messageRealm.setLastMessage(chatInfo.getLastMessage());
                    messageRealm.setAvatar(chatInfo.getAvatar());
                    messageRealm.setTypeValue(chatInfo.getType());
                    messageRealm.setTime(AppUtil.getTimeForMM());
                    messageRealm.setReceiver(chatInfo.getReceiver());
                    messageRealm.setSender(chatInfo.getSender());
                    messageRealm.setNoDisturb(chatInfo.isNoDisturb());
                    messageRealm.setTop(chatInfo.isTop());
                    messageRealm.setStatusValue(chatInfo.getStatus());
                    messageRealm.setUnreadCount(chatInfo.getUnreadCount());
                } else {
                    // A new row always starts with encrypted set to true, whatever chatInfo holds,
                    // and is written with insertOrUpdate because it is not yet managed.
                    messageRealm = new ConversationRealm();
                    messageRealm.setName(chatInfo.getName());
                    messageRealm.setEncrypted(true);
                    messageRealm.setLastMessage(chatInfo.getLastMessage());
                    messageRealm.setAvatar(chatInfo.getAvatar());
                    messageRealm.setTypeValue(chatInfo.getType());
                    messageRealm.setTime(AppUtil.getTimeForMM());
                    messageRealm.setConversionId(chatInfo.getConversionId());
                    messageRealm.setReceiver(chatInfo.getReceiver());
                    messageRealm.setSender(chatInfo.getSender());
                    messageRealm.setStatusValue(chatInfo.getStatus());
                    messageRealm.setNoDisturb(chatInfo.isNoDisturb());
                    messageRealm.setTop(chatInfo.isTop());
                    messageRealm.setUnreadCount(chatInfo.getUnreadCount());
                    realm.insertOrUpdate(messageRealm);
                }
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Builds the visible conversation list from rows whose statusValue is NORMAL (1) only. For the
     * isTop key, DESCENDING puts true before false, so pinned rows come first and each group is
     * ordered newest time first. Example: pinned at time 100, unpinned at 300 and unpinned at 200
     * come out in the order 100, 300, 200.
     */
    public Observable<List<ChatInfo>> getConversationList() {
        Observable<List<ChatInfo>> observable = RealmObservable.createObservable(new Function<Realm, List<ChatInfo>>() {
            @Override
            public List<ChatInfo> apply(Realm realm) throws Exception {
                RealmResults<ConversationRealm> all = realm.where(ConversationRealm.class).equalTo("statusValue", SESSION_STATUS_NORMAL).findAll().sort("isTop", Sort.DESCENDING, "time", Sort.DESCENDING);
                // copyFromRealm gives plain detached objects for the loop, while the live realm is
                // still passed to GroupModel and MessageModel for their per-row lookups.
                List<ConversationRealm> datas = realm.copyFromRealm(all);
                List<ChatInfo> messages = new ArrayList<>();
                for (ConversationRealm messageRealm : datas) {
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(messageRealm.getTypeValue());
                    chatInfo.setName(messageRealm.getName());
                    chatInfo.setAvatar(messageRealm.getAvatar());
                    chatInfo.setReceiver(messageRealm.getReceiver());
                    chatInfo.setSender(messageRealm.getSender());
                    chatInfo.setConversionId(messageRealm.getConversionId());
                    chatInfo.setTopTimestamp(messageRealm.getTopTimestamp());
                    chatInfo.setTop(messageRealm.isTop());
                    // Only group conversations load their member list, which costs one extra query
                    // per group row.
                    if (chatInfo.getType() == ConversationType.GROUP.getValue()) {
                        List<GroupMember> groupMembers = GroupModel.getInstance(GroupModel.class).getGroupMemberList(realm, chatInfo.getConversionId());
                        chatInfo.setGroupUserList(groupMembers);
                    }
                    chatInfo.setTime(messageRealm.getTime());
                    chatInfo.setUnreadCount(messageRealm.getUnreadCount());
                    chatInfo.setLastUpdateTimestamp(messageRealm.getLastUpdateTimestamp());
                    // The preview text is rebuilt from the newest stored message for each row
                    // instead of being read from the row's own lastMessage field.
                    IMMessage lastMsg = MessageModel.getInstance(MessageModel.class).getLastMessages(realm, messageRealm.getConversionId());
                    chatInfo.setLastMessage(AppUtil.getLastMessage(lastMsg));
                    chatInfo.setImMessage(lastMsg);
                    chatInfo.setDraft(messageRealm.getDraft());
                    chatInfo.setNoDisturb(messageRealm.isNoDisturb());
                    messages.add(chatInfo);
                }
                return messages;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Makes a message the conversation's latest by copying its id, content and time onto the row.
     * If no row has the message's conversation id, nothing changes and true is still emitted.
     */
    public Observable<Boolean> updateConversationForLastMessage(IMMessage message) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                ConversationRealm msgRealm = realm.where(ConversationRealm.class).equalTo("conversionId", message.getConversationId()).findFirst();
                if (msgRealm != null) {
                    msgRealm.setMessageId(message.getMessageId());
                    msgRealm.setLastMessage(message.getContent());
                    msgRealm.setTime(message.getTime());
                    // Only an incoming message still marked unread raises the badge, so a count of
                    // 4 becomes 5. A sent message, or one that has already been read, leaves it at
                    // 4.
                    if (message.getMsgDirect() == MsgDirect.In && message.getMsgStatus() == MsgStatus.unread) {
                        long count = msgRealm.getUnreadCount();
                        msgRealm.setUnreadCount(count + 1);
                    }
                }
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }


    /**
     * Saves a draft and emits false without writing when nothing would change. No row gives false;
     * msg "hi" with a stored draft "hi" gives false; an empty or null msg with an empty or null
     * stored draft gives false. An empty msg with a stored "hi" clears the draft and gives true,
     * and "hey" over "hi" replaces it and gives true. Each write also sets the row's time to the
     * current time, which moves it up in the time-sorted list.
     */
    public Observable<Boolean> updateConversationForDrafte(String conversionId, String msg) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                ConversationRealm msgRealm = realm.where(ConversationRealm.class).equalTo("conversionId", conversionId).findFirst();
                if (msgRealm != null) {
                    if (TextUtils.isEmpty(msg) || !msg.equals(msgRealm.getDraft())) {
                        if (!TextUtils.isEmpty(msg) || !TextUtils.isEmpty(msgRealm.getDraft())) {
                            msgRealm.setTime(DateUtil.getCurrentTime());
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }

                } else {
                    return false;
                }

                msgRealm.setDraft(msg);
                realm.insertOrUpdate(msgRealm);
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }


    /**
     * Clears the unread badge; an unknown id is ignored and true is still emitted.
     */
    public Observable<Boolean> resetUnreadCount(String conversionId) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                ConversationRealm msgRealm = realm.where(ConversationRealm.class).equalTo("conversionId", conversionId).findFirst();
                if (msgRealm != null) {
                    msgRealm.setUnreadCount(0);
                }
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Hands the realm and the row found by id to ChatInfo.toChatInfo; the row is null when no
     * conversation has that id.
     */
    public Observable<ChatInfo> getConversation(String conversionId) {
        Observable<ChatInfo> observable = RealmObservable.createObservable(new Function<Realm, ChatInfo>() {
            @Override
            public ChatInfo apply(Realm realm) throws Exception {
                ConversationRealm messageRealm = realm.where(ConversationRealm.class).equalTo("conversionId", conversionId).findFirst();
                ChatInfo chatInfo = ChatInfo.toChatInfo(realm, messageRealm);
                return chatInfo;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Emits true only when a row exists and its type is PRIVATE; unknown ids and every other type
     * give false.
     */
    public Observable<Boolean> isPrivateConversion(String conversionId) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                ConversationRealm messageRealm = realm.where(ConversationRealm.class).equalTo("conversionId", conversionId).findFirst();
                if (messageRealm != null && messageRealm.getTypeValue() == ConversationType.PRIVATE.getValue()) {
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Soft delete: the row stays stored with the given status and zero unread. With any status
     * other than NORMAL it drops out of getConversationList, while its draft and settings remain.
     * deleteRealConversion removes the row itself instead.
     */
    public Observable<Boolean> deleteConversion(String conversionId, int status) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                ConversationRealm msgRealm = realm.where(ConversationRealm.class).equalTo("conversionId", conversionId).findFirst();
                if (msgRealm != null) {
                    msgRealm.setStatusValue(status);
                    msgRealm.setUnreadCount(0);
                }
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Hard delete of every row with this conversionId; this method touches only ConversationRealm
     * rows.
     */
    public Observable<Boolean> deleteRealConversion(String conversionId) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                RealmResults<ConversationRealm> all = realm.where(ConversationRealm.class).equalTo("conversionId", conversionId).findAll();
                if (all != null) {
                    all.deleteAllFromRealm();
                }
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Soft delete located by sender equal to my and receiver equal to friend, in that direction
     * only. Emits the row's conversation id, or an empty string when no row matches, so callers
     * can tell whether anything changed.
     */
    public Observable<String> deleteConversation(String friend, String my, int status) {
        Observable<String> observable = RealmObservable.createObservable(new Function<Realm, String>() {
            @Override
            public String apply(Realm realm) throws Exception {
                ConversationRealm messageRealm = realm.where(ConversationRealm.class).equalTo("sender", my).and().equalTo("receiver", friend).findFirst();
                if (messageRealm != null) {
                    String conversationId = messageRealm.getConversionId();
                    messageRealm.setStatusValue(status);
                    messageRealm.setUnreadCount(0);
                    return conversationId;
                } else {
                    return "";
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Always emits a ChatInfo, never null. When no row has this sender and receiver pair the
     * object stays as constructed, so callers must check a field such as the conversation id.
     */
    public Observable<ChatInfo> getConversation(String myId, String oId) {
        Observable<ChatInfo> observable = RealmObservable.createObservable(new Function<Realm, ChatInfo>() {
            @Override
            public ChatInfo apply(Realm realm) throws Exception {
                ChatInfo chatInfo = new ChatInfo();
                ConversationRealm messageRealm = realm.where(ConversationRealm.class).equalTo("sender", myId).and().equalTo("receiver", oId).findFirst();
                if (messageRealm != null) {//存在会话
                    chatInfo.setType(messageRealm.getTypeValue());
                    chatInfo.setName(messageRealm.getName());
                    chatInfo.setAvatar(messageRealm.getAvatar());
                    chatInfo.setReceiver(messageRealm.getReceiver());
                    chatInfo.setSender(messageRealm.getSender());
                    chatInfo.setConversionId(messageRealm.getConversionId());
                    chatInfo.setStatus(messageRealm.getStatusValue());
                }
                return chatInfo;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Synchronous lookup on the calling thread with its own Realm. The id is copied out before
     * close because a managed row can no longer be read once its Realm is closed. Returns an empty
     * string when no row matches.
     */
    public String getConversationId(String myId, String oId) {
        Realm realm = DbManager.getInstance().getRealm();
        String conversationId = "";
        ConversationRealm messageRealm = realm.where(ConversationRealm.class).equalTo("sender", myId).and().equalTo("receiver", oId).findFirst();
        if (messageRealm != null) {//存在会话
            conversationId = messageRealm.getConversionId();
        }
        realm.close();
        return conversationId;
    }

    /**
     * Only avatar and name can change, and only when given non-empty values, so a null or empty
     * argument keeps what is stored. A missing row is ignored and true is still emitted.
     */
    public Observable<Boolean> updateSesstionGroup(String conversionId, String notice, String name, String avatar) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                ConversationRealm msgRealm = realm.where(ConversationRealm.class).equalTo("conversionId", conversionId).findFirst();
                if (msgRealm != null) {
                    if (!TextUtils.isEmpty(avatar)) {
                        msgRealm.setAvatar(avatar);
                    }
                    if (!TextUtils.isEmpty(name)) {
                        msgRealm.setName(name);
                    }
                }
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Maps the server's member list to GroupMember objects tied to this conversation and marks as
     * master the member whose identifier equals ownerIdentifier. With owner "u1" and members u1
     * and u2, only u1 is master. A null or empty list stores nothing, and the store goes through
     * GroupModel with a bare subscribe().
     */
    private void initGroupMembers(ConversationRealm chatInfo, List<Conversation.UserInfo> groupUserInfos, String ownerIdentifier) {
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
                if (groupUserInfo.getIdentifier().equals(ownerIdentifier)) {
                    groupUserRealm.setMaster(true);
                } else {
                    groupUserRealm.setMaster(false);
                }
                groupUserRealms.add(groupUserRealm);
            }
            GroupModel.getInstance(GroupModel.class).addGroupMembers(chatInfo.getConversionId(), groupUserRealms).subscribe();
        }
    }

    /**
     * Applies a server conversation record to an existing row only; ids not stored yet are ignored
     * and true is still emitted. For group chats the member list is refreshed first. Status, time,
     * unread count and draft keep their stored values.
     */
    public Observable<Boolean> updateConversation(final Conversation.Info rsp) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                ConversationRealm messageRealm = realm.where(ConversationRealm.class).equalTo("conversionId", rsp.getConversionId()).findFirst();
                List<Conversation.UserInfo> userInfos = rsp.getUserInfoList();
                if (messageRealm != null) {//更新会话
                    if (rsp.getType() == Conversation.ChatType.CHAT_TYPE_GROUP) {
                        initGroupMembers(messageRealm, userInfos, rsp.getOwnerIdentifier());
                    }
                    messageRealm.setLastUpdateTimestamp(rsp.getLastUpdateTimestamp());
                    messageRealm.setAvatar(rsp.getAvatar());
                    messageRealm.setName(rsp.getName());
                    messageRealm.setNoDisturb(rsp.getNoDisturb());
                    // The pinned flag chosen here drives the first sort key in
                    // getConversationList.
                    messageRealm.setTop(rsp.getIsTop());
                    realm.insertOrUpdate(messageRealm);
                }
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Pins or unpins a conversation, emitting false when no row has the id so the caller knows
     * nothing was stored.
     */
    public Observable<Boolean> updateConversationTop(String conversionId, boolean isTop) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                ConversationRealm msgRealm = realm.where(ConversationRealm.class).equalTo("conversionId", conversionId).findFirst();
                if (msgRealm != null) {
                    msgRealm.setTop(isTop);
                    realm.insertOrUpdate(msgRealm);
                    return true;
                } else {
                    return false;
                }

            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Synchronous read of the mention flag on the calling thread; false when the row is missing.
     */
    public boolean hasAitMe(String conversationId){
        Realm realm = DbManager.getInstance().getRealm();
        boolean isHas = false;
        ConversationRealm userInfoRealm = realm.where(ConversationRealm.class).equalTo("conversionId", conversationId).findFirst();
        if (userInfoRealm != null) {
            isHas = userInfoRealm.isHasAtMe();
        }
        realm.close();
        return isHas;
    }

    /**
     * Sets or clears the flag that hasAitMe reads back; a missing row is ignored and true is still
     * emitted.
     */
    public Observable<Boolean> updateAtMe(boolean hasAtMe,String conversationId) {
        Observable<Boolean> observable = RealmObservable.createObservable(realm -> {
            ConversationRealm userInfoRealm = realm.where(ConversationRealm.class).equalTo("conversionId", conversationId).findFirst();
            if (userInfoRealm != null) {
                userInfoRealm.setHasAtMe(hasAtMe);
            }
            return true;
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }


    /**
     * Emits false when the id has no row, and true after the flag has been set.
     */
    public Observable<Boolean> updateConversationForNoDisturb(String conversionId, boolean setNoDisturb) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                ConversationRealm msgRealm = realm.where(ConversationRealm.class).equalTo("conversionId", conversionId).findFirst();
                if (msgRealm != null) {
                    msgRealm.setNoDisturb(setNoDisturb);
                    return true;
                } else {
                    return false;
                }

            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Same pattern for the encrypted flag, which new rows from addOrUpdateConversion(ChatInfo)
     * start with set to true.
     */
    public Observable<Boolean> updateConversationForEncrypted(String conversionId, boolean isEncrypted) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                ConversationRealm msgRealm = realm.where(ConversationRealm.class).equalTo("conversionId", conversionId).findFirst();
                if (msgRealm != null) {
                    msgRealm.setEncrypted(isEncrypted);
                    return true;
                } else {
                    return false;
                }

            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Returns every private conversation whose sender is myId, in any status, so soft-deleted rows
     * are included, unlike getConversationList. Only identity fields are filled: no last message,
     * unread count or flags.
     */
    public Observable<List<ChatInfo>> getAllConversation(String myId) {
        Observable<List<ChatInfo>> observable = RealmObservable.createObservable(new Function<Realm, List<ChatInfo>>() {
            @Override
            public List<ChatInfo> apply(Realm realm) throws Exception {

                RealmResults<ConversationRealm> all = realm.where(ConversationRealm.class).equalTo("sender", myId).and().equalTo("typeValue", ConversationType.PRIVATE.getValue()).findAll();
                List<ConversationRealm> datas = realm.copyFromRealm(all);
                List<ChatInfo> messages = new ArrayList<>();
                for (ConversationRealm messageRealm : datas) {
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(messageRealm.getTypeValue());
                    chatInfo.setName(messageRealm.getName());
                    chatInfo.setAvatar(messageRealm.getAvatar());
                    chatInfo.setReceiver(messageRealm.getReceiver());
                    chatInfo.setSender(messageRealm.getSender());
                    chatInfo.setConversionId(messageRealm.getConversionId());
                    messages.add(chatInfo);
                }
                return messages;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Synchronous read on the calling thread with its own Realm; false when the row is missing, so
     * the boxed result is never null.
     */
    public Boolean getConversationForNoDisturb(String conversionId) {
        Boolean isDisturb;
        Realm realm = DbManager.getInstance().getRealm();
        boolean isHas = false;
        ConversationRealm userInfoRealm = realm.where(ConversationRealm.class).equalTo("conversionId", conversionId).findFirst();
        if (userInfoRealm != null) {
            isHas = userInfoRealm.isNoDisturb();
        }
        realm.close();
        isDisturb = isHas;
        return isDisturb;
    }

    /**
     * Synchronous read of the encrypted flag; false when no row has the id, so the boxed result is
     * never null.
     */
    public Boolean getConversationForEncrypted(String conversionId) {
        Boolean isDisturb;
        Realm realm = DbManager.getInstance().getRealm();
        boolean isHas = false;
        ConversationRealm userInfoRealm = realm.where(ConversationRealm.class).equalTo("conversionId", conversionId).findFirst();
        if (userInfoRealm != null) {
            isHas = userInfoRealm.isEncrypted();
        }
        realm.close();
        isDisturb = isHas;
        return isDisturb;
    }

    /**
     * Renames to remark every private conversation whose receiver equals identifier, and emits
     * their conversation ids so callers can refresh them. The list is empty when nothing matches,
     * and group conversations are never touched.
     */
    public Observable<List<String>> updateConversationName(String identifier, String remark) {
        Observable<List<String>> observable = RealmObservable.createObservable(new Function<Realm, List<String>>() {
            @Override
            public List<String> apply(Realm realm) throws Exception {
                RealmResults<ConversationRealm> msgRealm = realm.where(ConversationRealm.class).equalTo("receiver", identifier).and().equalTo("typeValue", ConversationType.PRIVATE.getValue()).findAll();
                List<String> ids = new ArrayList<>();
                if (msgRealm != null && msgRealm.size() > 0) {
                    for (int i = 0; i < msgRealm.size(); i++) {
                        msgRealm.get(i).setName(remark);
                        ids.add(msgRealm.get(i).getConversionId());
                    }
                    return ids;
                } else {
                    return ids;
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Unlike the methods around it, this writes to the GroupInfoRealm row with the same
     * conversionId, not to the conversation row; emits false when no such group info exists.
     */
    public Observable<Boolean> updateConversationSaveToContact(String conversionId, boolean isSaveToContact) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                GroupInfoRealm msgRealm = realm.where(GroupInfoRealm.class).equalTo("conversionId", conversionId).findFirst();
                if (msgRealm != null) {
                    msgRealm.setSaveTolocal(isSaveToContact);
                    return true;
                } else {
                    return false;
                }

            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Synchronous read on the calling thread; 0 when no row has the id.
     */
    public int getBurnAfterRead(String conversationId) {
        Realm realm = DbManager.getInstance().getRealm();
        int burnAfterRead = 0;
        ConversationRealm userInfoRealm = realm.where(ConversationRealm.class).equalTo("conversionId", conversationId).findFirst();
        if (userInfoRealm != null) {
            burnAfterRead = userInfoRealm.getBurnAfterRead();
        }
        realm.close();
        return burnAfterRead;
    }

    /**
     * Finds the row by sender and receiver in that direction only; 0 when no row matches.
     */
    public int getBurnAfterRead(String myId, String oId) {
        Realm realm = DbManager.getInstance().getRealm();
        int burnAfterRead = 0;
        ConversationRealm messageRealm = realm.where(ConversationRealm.class).equalTo("sender", myId).and().equalTo("receiver", oId).findFirst();
        if (messageRealm != null) {//存在会话
            burnAfterRead = messageRealm.getBurnAfterRead();
        }
        realm.close();
        return burnAfterRead;
    }

    /**
     * Emits false when the id has no row, and true once the new value has been set on the row.
     */
    public Observable<Boolean> updateConversationForBurnAfterRead(String conversionId, int burnAfterRead) {
        Observable<Boolean> observable = RealmObservable.createObservable(new Function<Realm, Boolean>() {
            @Override
            public Boolean apply(Realm realm) throws Exception {
                ConversationRealm msgRealm = realm.where(ConversationRealm.class).equalTo("conversionId", conversionId).findFirst();
                if (msgRealm != null) {
                    msgRealm.setBurnAfterRead(burnAfterRead);
                    return true;
                } else {
                    return false;
                }

            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

}
