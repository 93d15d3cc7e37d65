/*
 * Stores one chat message as a flat Realm row: ids, conversation, enum values held as ints,
 * ordering numbers, body text, sender and receiver, display name and avatar, and burn and
 * encryption settings. The public getters and setters all delegate to the realmGet$ and realmSet$
 * accessors, which touch the fields only on an unmanaged instance; a managed proxy overrides them
 * to reach the stored row. Writes on a managed message therefore need an open write transaction.
 */
package com.im.bm.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_im_bm_db_MessageRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * One stored chat message, keyed by messageId. Enum-valued properties (type, status, direction,
 * attachment status, conversation type) are stored as their int values. Query and sort field
 * names: messageId, conversionId, msgType, msgStatus, directType, sequence.
 */
public class MessageRealm extends RealmObject implements com_im_bm_db_MessageRealmRealmProxyInterface {

    /**
     * Realm keeps one row per messageId: copying a second message with an id already stored
     * through copyToRealm throws, while copyToRealmOrUpdate replaces the existing row.
     */
    @PrimaryKey
    private String messageId;
    private String conversionId;
    /**
     * Because the enums are stored as their int values, renumbering any enum constant changes the
     * meaning of rows already on disk, while new values at unused numbers leave old rows readable.
     */
    private int conversionType;
    private int msgType;
    private int msgStatus;
    private int directType;
    private int attachStatus;
    /**
     * Held as a long so that sorting by sequence is numeric: 9 sorts before 10, which a text field
     * would place after it.
     */
    private long sequence;
    private long time;
    /**
     * The message body as stored: TextMessage JSON for text and reply messages, the
     * attachment JSON for the others.
     */
    private String content;
    /**
     * String fields, unlike the numbers, stay null when never set, so readers of sender, receiver,
     * name and avatar must allow null.
     */
    private String sender;
    private String receiver;
    private String name;
    private String avatar;
    /**
     * A count kept on the message row; as a primitive it starts at 0, never null.
     */
    private int unReadCount;
    /**
     * An int, not a boolean, so queries and checks compare it as a number; a message created
     * without it stores 0.
     */
    private int burnAfterRead;
    /**
     * A long kept alongside burnAfterRead; reads 0 until set, since primitive fields cannot be
     * null.
     */
    private long burnStartTime;
    /**
     * Its name has no is prefix, so its query name and its accessor realmGet$encrypted match,
     * unlike the isX flags in the other models.
     */
    private boolean encrypted;

    /**
     * Realm builds unmanaged messages and its proxies through this public no-argument constructor.
     */
    public MessageRealm() {
        // Managed proxies need their Realm object context set up on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getMessageId() {
        return realmGet$messageId();
    }

    /**
     * On a stored message this would change the primary key, which Realm rejects; the id is set
     * before the message is copied into a Realm.
     */
    public void setMessageId(String messageId) {
        realmSet$messageId(messageId);
    }

    public String getConversionId() {
        return realmGet$conversionId();
    }

    public void setConversionId(String conversionId) {
        realmSet$conversionId(conversionId);
    }

    public int getConversionType() {
        return realmGet$conversionType();
    }

    public void setConversionType(int conversionType) {
        realmSet$conversionType(conversionType);
    }

    public int getMsgType() {
        return realmGet$msgType();
    }

    public void setMsgType(int msgType) {
        realmSet$msgType(msgType);
    }

    public int getMsgStatus() {
        return realmGet$msgStatus();
    }

    public void setMsgStatus(int msgStatus) {
        realmSet$msgStatus(msgStatus);
    }

    public int getDirectType() {
        return realmGet$directType();
    }

    public void setDirectType(int directType) {
        realmSet$directType(directType);
    }

    public int getAttachStatus() {
        return realmGet$attachStatus();
    }

    public void setAttachStatus(int attachStatus) {
        realmSet$attachStatus(attachStatus);
    }

    public long getSequence() {
        return realmGet$sequence();
    }

    public void setSequence(long sequence) {
        realmSet$sequence(sequence);
    }

    public long getTime() {
        return realmGet$time();
    }

    public void setTime(long time) {
        realmSet$time(time);
    }

    public String getContent() {
        return realmGet$content();
    }

    /**
     * Stores the string as given; nothing here checks that it matches msgType, so the caller keeps
     * the two consistent.
     */
    public void setContent(String content) {
        realmSet$content(content);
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

    public int getUnReadCount() {
        return realmGet$unReadCount();
    }

    public void setUnReadCount(int unReadCount) {
        realmSet$unReadCount(unReadCount);
    }

    public int getBurnAfterRead() {
        return realmGet$burnAfterRead();
    }

    public void setBurnAfterRead(int burnAfterRead) {
        realmSet$burnAfterRead(burnAfterRead);
    }

    public long getBurnStartTime() {
        return realmGet$burnStartTime();
    }

    public void setBurnStartTime(long burnStartTime) {
        realmSet$burnStartTime(burnStartTime);
    }

    public boolean isEncrypted() {
        return realmGet$encrypted();
    }

    public void setEncrypted(boolean encrypted) {
        realmSet$encrypted(encrypted);
    }

    /**
     * These accessors are plain field access on an unmanaged message; a managed proxy overrides
     * each one to read or write the row instead.
     */
    @Override
    public String realmGet$messageId() {
        return messageId;
    }

    @Override
    public String realmGet$conversionId() {
        return conversionId;
    }

    @Override
    public int realmGet$conversionType() {
        return conversionType;
    }

    @Override
    public int realmGet$msgType() {
        return msgType;
    }

    @Override
    public int realmGet$msgStatus() {
        return msgStatus;
    }

    @Override
    public int realmGet$directType() {
        return directType;
    }

    @Override
    public int realmGet$attachStatus() {
        return attachStatus;
    }

    @Override
    public long realmGet$sequence() {
        return sequence;
    }

    @Override
    public long realmGet$time() {
        return time;
    }

    @Override
    public String realmGet$content() {
        return content;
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
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public int realmGet$unReadCount() {
        return unReadCount;
    }

    @Override
    public int realmGet$burnAfterRead() {
        return burnAfterRead;
    }

    @Override
    public long realmGet$burnStartTime() {
        return burnStartTime;
    }

    @Override
    public boolean realmGet$encrypted() {
        return encrypted;
    }

    /**
     * The setters do not validate, so any int is accepted for the enum fields, including values no
     * enum defines.
     */
    @Override
    public void realmSet$messageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public void realmSet$conversionId(String conversionId) {
        this.conversionId = conversionId;
    }

    @Override
    public void realmSet$conversionType(int conversionType) {
        this.conversionType = conversionType;
    }

    @Override
    public void realmSet$msgType(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public void realmSet$msgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    @Override
    public void realmSet$directType(int directType) {
        this.directType = directType;
    }

    @Override
    public void realmSet$attachStatus(int attachStatus) {
        this.attachStatus = attachStatus;
    }

    @Override
    public void realmSet$sequence(long sequence) {
        this.sequence = sequence;
    }

    @Override
    public void realmSet$time(long time) {
        this.time = time;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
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
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void realmSet$unReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    @Override
    public void realmSet$burnAfterRead(int burnAfterRead) {
        this.burnAfterRead = burnAfterRead;
    }

    @Override
    public void realmSet$burnStartTime(long burnStartTime) {
        this.burnStartTime = burnStartTime;
    }

    @Override
    public void realmSet$encrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }
}
