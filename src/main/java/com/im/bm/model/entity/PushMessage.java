/*
 * Realm model for a pushed chat message, holding sender, receiver, device, a list of Content
 * items, conversation id and type, message type, unread count, read status, the id of the last
 * synced message and a sequence number. Realm stores each object as a row, and the @PrimaryKey on
 * id makes that field the unique key of the table. The class has no logic of its own; every field
 * is read and written only through its getter and setter, so any rules on these values live in the
 * code that fills them.
 */
package com.im.bm.model.entity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class PushMessage extends RealmObject {
    /**
     * Realm indexes this field and allows only one stored object per value, so each pushed message
     * needs its own id.
     */
    @PrimaryKey
    private String id;                       ///<   消息编号
    private long timestamp;            ///<   消息时间戳
    private String sender;                   ///<   发送者
    private long deviceId;                 ///<   设备编号
    private String receiver;                 ///<   接收者
    /**
     * Null until setContent is called, since the constructor does not create a list.
     */
    private RealmList<Content> content;      ///<   消息内容
    private String conversationId;            ///<   会话ID
    private int conversationType;             ///<   会话类型
    private int type;                          ///<   消息类型
    private long unReadCount;         ///<    未读消息
    private int status;              ///<   已读未读
    private String synMessageId;      ///<     已同步消息的messageId
    private long sequence;          ///<     会话消息的序号

    /**
     * Realm needs this public no-argument constructor; strings and the list start null, numbers
     * start at 0.
     */
    public PushMessage() {
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    /**
     * On an object managed by Realm this returns the live RealmList, so adding or removing items
     * must happen inside a Realm write transaction.
     */
    public RealmList<Content> getContent() {
        return content;
    }

    public void setContent(RealmList<Content> content) {
        this.content = content;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(long unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSynMessageId() {
        return synMessageId;
    }

    public void setSynMessageId(String synMessageId) {
        this.synMessageId = synMessageId;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }
}
