/*
 * Realm model of one chat-list entry: the name and avatar shown, sender and receiver, preview text
 * and message id, draft, unread count, and the per-conversation flags isTop, encrypted, hasAtMe,
 * noDisturb and burnAfterRead. Each public getter and setter goes through the matching
 * realmGet$/realmSet$ accessor, and those accessors read and write the plain fields. On a managed
 * object, Realm's proxy subclass overrides the accessors, so the same public calls reach the
 * database instead. For that reason, fields read directly would show stale or empty values.
 */
package com.im.bm.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_im_bm_db_ConversationRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * One conversation of the chat list, keyed by conversionId. Query field names are the field names
 * (conversionId, sender, receiver, statusValue, typeValue, time, isTop), so they must not change.
 * As with the other models, all access goes through the realm accessors.
 */
public class ConversationRealm extends RealmObject implements com_im_bm_db_ConversationRealmRealmProxyInterface {

    /**
     * Realm keeps the primary key unique, so there is one object per conversation. Saving a second
     * object with an existing conversionId needs an insert-or-update call, or Realm rejects it.
     */
    @PrimaryKey
    private String conversionId;
    private String name;
    private String avatar;
    private String sender;
    private String receiver;
    /**
     * SessionModel.SESSION_STATUS_NORMAL (1) is listed, SESSION_STATUS_NOT_USE (0) is not.
     */
    private int statusValue;
    private int typeValue;
    private long time;
    /**
     * The stored name is isTop, so the realm accessors use isTop while the public pair is
     * isTop/setTop.
     */
    private boolean isTop;
    private long topTimestamp;
    private long lastUpdateTimestamp;
    private String draft;
    private String lastMessage;
    private String messageId;
    private long unreadCount;
    private int burnAfterRead;
    private boolean encrypted;
    private boolean hasAtMe;
    private boolean noDisturb;

    /**
     * Realm needs a public no-argument constructor. An object made with new is not a proxy, skips
     * this branch and only holds field values until it is copied into a Realm.
     */
    public ConversationRealm() {
        // Managed proxies need their Realm object context set up on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each public accessor delegates instead of touching its field, so the same getter works both
     * on an unmanaged copy and on a live managed object.
     */
    public String getConversionId() {
        return realmGet$conversionId();
    }

    public void setConversionId(String conversionId) {
        realmSet$conversionId(conversionId);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getAvatar() {
        return realmGet$avatar();
    }

    public void setAvatar(String avatar) {
        realmSet$avatar(avatar);
    }

    public String getSender() {
        return realmGet$sender();
    }

    public void setSender(String sender) {
        realmSet$sender(sender);
    }

    public String getReceiver() {
        return realmGet$receiver();
    }

    public void setReceiver(String receiver) {
        realmSet$receiver(receiver);
    }

    public int getStatusValue() {
        return realmGet$statusValue();
    }

    public void setStatusValue(int statusValue) {
        realmSet$statusValue(statusValue);
    }

    public int getTypeValue() {
        return realmGet$typeValue();
    }

    public void setTypeValue(int typeValue) {
        realmSet$typeValue(typeValue);
    }

    public long getTime() {
        return realmGet$time();
    }

    public void setTime(long time) {
        realmSet$time(time);
    }

    public boolean isTop() {
        return realmGet$isTop();
    }

    public void setTop(boolean top) {
        realmSet$isTop(top);
    }

    public long getTopTimestamp() {
        return realmGet$topTimestamp();
    }

    public void setTopTimestamp(long topTimestamp) {
        realmSet$topTimestamp(topTimestamp);
    }

    public long getLastUpdateTimestamp() {
        return realmGet$lastUpdateTimestamp();
    }

    public void setLastUpdateTimestamp(long lastUpdateTimestamp) {
        realmSet$lastUpdateTimestamp(lastUpdateTimestamp);
    }

    public String getDraft() {
        return realmGet$draft();
    }

    public void setDraft(String draft) {
        realmSet$draft(draft);
    }

    /**
     * lastMessage and messageId have no public getters; code that reads them goes through
     * realmGet$lastMessage and realmGet$messageId.
     */
    public void setLastMessage(String lastMessage) {
        realmSet$lastMessage(lastMessage);
    }

    public void setMessageId(String messageId) {
        realmSet$messageId(messageId);
    }

    public long getUnreadCount() {
        return realmGet$unreadCount();
    }

    public void setUnreadCount(long unreadCount) {
        realmSet$unreadCount(unreadCount);
    }

    public int getBurnAfterRead() {
        return realmGet$burnAfterRead();
    }

    public void setBurnAfterRead(int burnAfterRead) {
        realmSet$burnAfterRead(burnAfterRead);
    }

    public boolean isEncrypted() {
        return realmGet$encrypted();
    }

    public void setEncrypted(boolean encrypted) {
        realmSet$encrypted(encrypted);
    }

    public boolean isHasAtMe() {
        return realmGet$hasAtMe();
    }

    public void setHasAtMe(boolean hasAtMe) {
        realmSet$hasAtMe(hasAtMe);
    }

    public boolean isNoDisturb() {
        return realmGet$noDisturb();
    }

    public void setNoDisturb(boolean noDisturb) {
        realmSet$noDisturb(noDisturb);
    }

    /**
     * These accessors serve unmanaged objects only: they touch nothing but the Java fields, and a
     * managed instance replaces every one of them, so logic placed here would run only for objects
     * not yet in a Realm.
     */
    @Override
    public String realmGet$conversionId() {
        return conversionId;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public String realmGet$sender() {
        return sender;
    }

    @Override
    public String realmGet$receiver() {
        return receiver;
    }

    @Override
    public int realmGet$statusValue() {
        return statusValue;
    }

    @Override
    public int realmGet$typeValue() {
        return typeValue;
    }

    @Override
    public long realmGet$time() {
        return time;
    }

    @Override
    public boolean realmGet$isTop() {
        return isTop;
    }

    @Override
    public long realmGet$topTimestamp() {
        return topTimestamp;
    }

    @Override
    public long realmGet$lastUpdateTimestamp() {
        return lastUpdateTimestamp;
    }

    @Override
    public String realmGet$draft() {
        return draft;
    }

    @Override
    public String realmGet$lastMessage() {
        return lastMessage;
    }

    @Override
    public String realmGet$messageId() {
        return messageId;
    }

    @Override
    public long realmGet$unreadCount() {
        return unreadCount;
    }

    @Override
    public int realmGet$burnAfterRead() {
        return burnAfterRead;
    }

    @Override
    public boolean realmGet$encrypted() {
        return encrypted;
    }

    @Override
    public boolean realmGet$hasAtMe() {
        return hasAtMe;
    }

    @Override
    public boolean realmGet$noDisturb() {
        return noDisturb;
    }

    /**
     * On an unmanaged object a realmSet$ call only changes the field. On a managed one, Realm
     * accepts the write only inside a write transaction and throws otherwise.
     */
    @Override
    public void realmSet$conversionId(String conversionId) {
        // Realm refuses to change the primary key of a managed object, so conversionId must be set
        // before the object is first saved.
        this.conversionId = conversionId;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void realmSet$sender(String sender) {
        this.sender = sender;
    }

    @Override
    public void realmSet$receiver(String receiver) {
        this.receiver = receiver;
    }

    @Override
    public void realmSet$statusValue(int statusValue) {
        this.statusValue = statusValue;
    }

    @Override
    public void realmSet$typeValue(int typeValue) {
        this.typeValue = typeValue;
    }

    @Override
    public void realmSet$time(long time) {
        this.time = time;
    }

    @Override
    public void realmSet$isTop(boolean isTop) {
        this.isTop = isTop;
    }

    @Override
    public void realmSet$topTimestamp(long topTimestamp) {
        this.topTimestamp = topTimestamp;
    }

    @Override
    public void realmSet$lastUpdateTimestamp(long lastUpdateTimestamp) {
        this.lastUpdateTimestamp = lastUpdateTimestamp;
    }

    @Override
    public void realmSet$draft(String draft) {
        this.draft = draft;
    }

    @Override
    public void realmSet$lastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public void realmSet$messageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public void realmSet$unreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * The int is stored as given, with no range check here.
     */
    @Override
    public void realmSet$burnAfterRead(int burnAfterRead) {
        this.burnAfterRead = burnAfterRead;
    }

    @Override
    public void realmSet$encrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    @Override
    public void realmSet$hasAtMe(boolean hasAtMe) {
        this.hasAtMe = hasAtMe;
    }

    @Override
    public void realmSet$noDisturb(boolean noDisturb) {
        this.noDisturb = noDisturb;
    }
}
