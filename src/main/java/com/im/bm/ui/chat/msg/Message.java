/*
 * Implements IMMessage with plain in-memory fields. Each setter stores the given reference,
 * including lists and the reply message, without validation or copying. getConversionId and
 * getConversationId read and write one shared field, so both accessor pairs see the same value.
 * getTextJsonContent holds the only real logic, choosing a serialized body by message type.
 * isTheSame compares two messages only by messageId.
 */
package com.im.bm.ui.chat.msg;

import android.text.TextUtils;

import com.im.bm.model.entity.AitBlock;
import com.im.bm.model.entity.TextMessage;
import com.im.bm.ui.chat.attachment.AttachmentProgress;
import com.im.bm.ui.chat.attachment.MsgAttachment;
import com.im.bm.utils.AppUtil;

import java.util.List;

public class Message implements IMMessage {

    /**
     * 发送者Id -->user id
     */
    String sender;
    /**
     * 接收者Id-->receiver id
     */
    String receiver;
    /**
     * 1： 单聊  2：群聊  3：系统消息
     */
    ConversationType conversationType;

    /**
     * 附件传输状态
     */
    AttachStatus attachStatus;
    /**
     * 消息方向
     */
    MsgDirect msgDirect;
    /**
     * 消息状态
     */
    MsgStatus msgStatus;

    /**
     * 消息类型
     */
    MsgType msgType;
    /**
     * 消息内容
     */
    String content;
    /**
     * 消息时间
     */
    long time;
    /**
     * 消息id
     */
    String messageId;
    /**
     * 消息序列号
     */
    long sequence;

    /**
     * The @ list stays null until it is set, and it is passed as is into the TextMessage body for
     * text and reply messages.
     */
    List<AitBlock> aitBlocks;
    int totalCount;
    int unReadCount;

    /**
     * 消息附件
     */
    MsgAttachment msgAttachment;


    private String conversionId;

    public String getConversionId() {
        return conversionId;
    }

    public void setConversionId(String conversionId) {
        this.conversionId = conversionId;
    }

    @Override
    public String getSender() {
        return sender;
    }

    @Override
    public void setSender(String sender) {
        this.sender = sender;
    }

    @Override
    public String getReceiver() {
        return receiver;
    }

    @Override
    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    @Override
    public String getConversationId() {
        return conversionId;
    }

    @Override
    public void setConversationId(String conversionId) {
        this.conversionId = conversionId;
    }

    private String avatar;

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    private String name;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getUnReadCount() {
        return unReadCount;
    }

    @Override
    public void setUnReadCount(int count) {
        this.unReadCount = count;
    }


    @Override
    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    @Override
    public ConversationType getConversationType() {
        return conversationType;
    }

    @Override
    public AttachStatus getAttachStatus() {
        return attachStatus;
    }

    @Override
    public void setAttachStatus(AttachStatus attachStatus) {
        this.attachStatus = attachStatus;
    }

    @Override
    public MsgDirect getMsgDirect() {
        return msgDirect;
    }

    @Override
    public MsgStatus getMsgStatus() {
        return msgStatus;
    }

    @Override
    public void setMsgDirect(MsgDirect direct) {
        this.msgDirect = direct;
    }

    @Override
    public void setMsgStatus(MsgStatus status) {
        this.msgStatus = status;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getTextJsonContent() {
        // Text and reply types wrap the raw content and the @ list in a TextMessage, which is
        // serialized through AppUtil.objectToJson. Every other type, including a null msgType,
        // falls through to the last branch.
        if (msgType == MsgType.text) {
            TextMessage message = new TextMessage();
            message.setAtMembers(getAitBlocks());
            message.setOriginText(content);
            return AppUtil.objectToJson(message);
        } else if (msgType == MsgType.reply) {
            TextMessage message = new TextMessage();
            // With no reply message the quote id is left unset, and the resulting body is built
            // the same way as a plain text body.
            if (replyMessage != null)
                message.setQuoteMessageID(replyMessage.getMessageId());
            message.setAtMembers(getAitBlocks());
            message.setOriginText(content);
            return AppUtil.objectToJson(message);
        } else {
            // For example, a message with an attachment returns that attachment's Gson JSON. A
            // message with no attachment and content "hi" returns "hi" unchanged.
            if (getMsgAttachment() != null) {
                return getMsgAttachment().toJson();
            } else {
                return content;
            }
        }
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public MsgType getMsgType() {
        return msgType;
    }

    @Override
    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    @Override
    public MsgAttachment getMsgAttachment() {
        return msgAttachment;
    }

    @Override
    public void setMsgAttachment(MsgAttachment msgAttachment) {
        this.msgAttachment = msgAttachment;
    }

    @Override
    public void setContent(String contentStr) {
        content = contentStr;
    }

    @Override
    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String getMessageId() {
        return messageId;
    }

    @Override
    public void setMessageId(String s) {
        messageId = s;
    }

    @Override
    public long getSequence() {
        return sequence;
    }

    @Override
    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    /**
     * Progress and attachStatus are stored separately, and nothing in this class keeps them in
     * step.
     */
    AttachmentProgress attachmentProgress;

    @Override
    public void setAttachProgress(AttachmentProgress attachProgress) {
        attachmentProgress = attachProgress;
    }

    @Override
    public AttachmentProgress getAttachProgress() {
        return attachmentProgress;
    }

    @Override
    public boolean isTheSame(IMMessage message) {
        if (message != null) {
            // TextUtils.equals treats two null ids as equal, so two messages that both lack an id
            // count as the same. A null argument returns false before any comparison.
            return TextUtils.equals(messageId, message.getMessageId());
        } else {
            return false;
        }
    }

    @Override
    public List<AitBlock> getAitBlocks() {
        return aitBlocks;
    }

    @Override
    public void setAitBlocks(List<AitBlock> aitBlocks) {
        this.aitBlocks = aitBlocks;
    }

    /**
     * Only this message's reference is kept, so later changes to the replied message show up here.
     * getTextJsonContent reads only its id.
     */
    private IMMessage replyMessage;

    @Override
    public void setReplyMessage(IMMessage replyMessage) {
        this.replyMessage = replyMessage;
    }

    @Override
    public IMMessage getReplyMessage() {
        return replyMessage;
    }

    private List<String> groupMembers;

    @Override
    public List<String> getGroupMembers() {
        return groupMembers;
    }

    @Override
    public void setGroupMembers(List<String> groupMembers) {
        this.groupMembers = groupMembers;
    }

    /**
     * The burn-after-read flag is an int stored exactly as given, with no range enforced.
     */
    private int burnAfterRead;

    @Override
    public void setBurnAfterRead(int read) {
        this.burnAfterRead = read;
    }

    @Override
    public int getBurnAfterRead() {
        return burnAfterRead;
    }

    private long burnStartTime;

    @Override
    public void setBurnStartTime(long burnAfterRead) {
        this.burnStartTime = burnAfterRead;
    }

    @Override
    public long getBurnStartTime() {
        return burnStartTime;
    }

    /**
     * Like the other burn-after-read fields, the countdown is stored as given, and no unit or
     * bound is enforced here.
     */
    private int countdown;

    @Override
    public void setCountdown(int timer) {
        this.countdown = timer;
    }

    @Override
    public int getCountdown() {
        return countdown;
    }


    private boolean isEncrypted;

    @Override
    public boolean isEncrypted() {
        return isEncrypted;
    }

    @Override
    public void setEncrypted(boolean encrypted) {
        isEncrypted = encrypted;
    }
}
