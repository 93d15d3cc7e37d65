/*
 * Defines the message contract used across the chat screens. It covers addressing and conversation
 * data, identity by message id and sequence, a body made of plain content or an attachment,
 * attachment transfer progress and status, direction and local status, and replies and @ lists. It
 * also covers group members, burn-after-read settings, unread count, display data and an
 * encryption flag. Each property is a getter/setter pair, and the calls need no set order. Message
 * in this package implements it with plain fields, and MsgHistoryFragmentPresenter loads and
 * deletes lists of it.
 */
package com.im.bm.ui.chat.msg;

import com.im.bm.model.entity.AitBlock;
import com.im.bm.ui.chat.attachment.AttachmentProgress;
import com.im.bm.ui.chat.attachment.MsgAttachment;

import java.util.List;

/**
 * getContent returns the raw text, while getTextJsonContent returns the body to serialize, which
 * in Message depends on the message type. To match messages, callers should use isTheSame, since
 * this interface does not redefine equals. Message bases that match only on message id.
 */
public interface IMMessage {
    /**
     * 获取消息的接收者account
     *
     * @return 消息的接收者account
     */
    public String getReceiver();

    /**
     * 设置消息的接收者account
     *
     * @param receiveId 消息的接收者account
     */
    public void setReceiver(String receiveId);


    /**
     * 获取消息的发送者account
     *
     * @return 消息的发送者account
     */
    public String getSender();

    /**
     * 设置消息的发送者account
     */
    public void setSender(String sender);


    /**
     * 获得消息序列号
     *
     * @return 消息序列号
     */
    public long getSequence();

    /**
     * 设置消息序列号
     */
    public void setSequence(long seq);

    /**
     * 获得消息唯一ID
     *
     * @return 获取消息唯一id
     */
    public String getMessageId();

    /**
     * 设置消息唯一ID
     */
    public void setMessageId(String messageId);

    /**
     * 获得消息类别
     *
     * @return 消息类别
     */
    public MsgType getMsgType();

    /**
     * 设置消息类别
     */
    public void setMsgType(MsgType msgType);

    /**
     * 获得会话类型
     *
     * @return 会话类型
     */
    public ConversationType getConversationType();

    /**
     * 设置会话类型
     */
    public void setConversationType(ConversationType conversationType);


    /**
     * 获取消息的content自定义字符串.
     *
     * @return 消息的content字符串
     */
    public String getTextJsonContent();
    /**
     * 获取消息的content文字
     *
     * @return 消息的content字符串
     */
    public String getContent();

    /**
     * 设置消息content文字，
     */
    public void setContent(String contentStr);


    /**
     * 获取消息附件对象
     *
     * @return 附件对象
     */
    public MsgAttachment getMsgAttachment();

    /**
     * 设置消息附件对象
     */
    public void setMsgAttachment(MsgAttachment attachment);


    /**
     * 附件传输进度
     */
    void setAttachProgress(AttachmentProgress attachProgress);

    /**
     * 附件传输进度
     */
    AttachmentProgress getAttachProgress();

    /**
     * 附件传输状态
     */
    void setAttachStatus(AttachStatus attachStatus);

    /**
     * 附件传输状态
     */
    AttachStatus getAttachStatus();


    /**
     * 获取消息方向
     *
     * @return 消息方向的枚举类
     */
    public MsgDirect getMsgDirect();

    /**
     * 设置消息方向
     */
    public void setMsgDirect(MsgDirect msgDirect);

    /**
     * 消息的本地状态。
     */
    public MsgStatus getMsgStatus();

    /**
     * 设置消息的本地状态
     */
    public void setMsgStatus(MsgStatus msgStatus);

    /**
     * 消息的时间
     *
     * @return 消息的时间
     */
    public long getTime();

    /**
     * 设置消息时间
     */
    public void setTime(long time);

    /**
     * 功能概述：获取消息的@列表
     */
    public List<AitBlock> getAitBlocks();

    /**
     * 功能概述：设置消息的@列表
     *
     * @param aitBlocks
     */
    public void setAitBlocks(List<AitBlock> aitBlocks);

    /**
     * 功能概述：设置当前消息的回复
     *
     * @param iMMessage
     */
    public void setReplyMessage(IMMessage iMMessage);

    /**
     * 功能概述：获取当前消息的回复
     */
    public IMMessage getReplyMessage();

    /**
     * 功能概述：判断2个消息是否相同
     */
    public boolean isTheSame(IMMessage msg);

    /**
     * 功能概述：获取群的人员数据
     */
    public List<String> getGroupMembers();

    /**
     * 功能概述：设置群的人员数据
     */
    public void setGroupMembers(List<String> groupMembers);


    /**
     * 功能概述：是否阅后即焚
     */
    public void setBurnAfterRead(int burnAfterRead);

    /**
     * 功能概述：是否阅后即焚
     */
    public int getBurnAfterRead();

    /**
     * 功能概述：阅后即焚的开始读取时间
     */
    public void setBurnStartTime(long burnStartTime);

    /**
     * 功能概述：阅后即焚的开始读取时间
     */
    public long getBurnStartTime();


    /**
     * 功能概述：阅后即焚的时间
     */
    public void setCountdown(int timer);

    /**
     * 功能概述：获取阅后即焚的时间
     */
    public int getCountdown();
    /**
     * 功能概述：获取会话的未读数
     */
    public int getUnReadCount();
    /**
     * 功能概述：设置会话的未读数
     */
    public void setUnReadCount(int count);


    /**
     *  功能概述：获取会话id
     */
    public String getConversationId();
    /**
     *  功能概述：设置会话id
     */
    public void setConversationId(String conversationId);


    /**
     *  功能概述：获取头像
     */
    public String getAvatar();
    /**
     *  功能概述：设置头像
     */
    public void setAvatar(String avatar);

    /**
     *  功能概述：是否加密
     */
    public boolean isEncrypted();
    /**
     *  功能概述：设置是否加密
     */
    public void setEncrypted(boolean isEncrypted);

    /**
     * Name and avatar travel on the message itself, separate from the sender account. Message
     * stores both as plain fields.
     */
    public String getName();
    /**
     * In Message this overwrites the stored name without any check, so null is kept as given.
     */
    public void setName(String name);
}
