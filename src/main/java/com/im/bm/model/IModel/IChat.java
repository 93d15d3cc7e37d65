package com.im.bm.model.IModel;

import com.bm.common.proto.ChatMessage;
import com.bm.common.proto.Cmd;
import com.bm.common.proto.Common;
import com.bm.common.proto.Conversation;
import com.bm.common.proto.FileSystem;
import com.bm.common.proto.Push;
import com.bm.common.proto.UpdateCmdIdTimestamp;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.chat.msg.IMMessage;

import java.util.List;

import org.whispersystems.libsignal.UntrustedIdentityException;

/**
 * Server calls for chat messages, acknowledgements and conversation settings. Each result arrives
 * through a BaseCallback typed with the matching protobuf response. sendMessage is the only method
 * that declares libsignal's UntrustedIdentityException, so its callers must handle a peer identity
 * that is not trusted. The ack and read-status methods take request builders and no callback, so
 * no response reaches the caller. sendBatchMessage takes already built requests but reports
 * through a single SendMessageRsp callback. sendHelloTextMessage takes timestamp and cmdId as
 * adjacent longs, so swapping them still compiles. setEncrypted takes the flag before
 * conversationId, while setTop and addToNoDisturb take conversationId first. setReadBurn takes an
 * int rather than a boolean.
 */
public interface IChat {

    /**
     * 发送文本消息
     *
     * @param from
     * @param to
     * @param session
     * @param message
     * @param timestamp
     * @param params
     */
    void sendHelloTextMessage(String from, String to, String session, String message, long timestamp, long cmdId, String params, BaseCallback<ChatMessage.SendMessageRsp> listener);

    /**
     * @param pushMessageReq
     * @param listener
     * @throws UntrustedIdentityException
     */
    void sendMessage(ChatMessage.SendMessageReq.Builder pushMessageReq, BaseCallback<ChatMessage.SendMessageRsp> listener) throws UntrustedIdentityException;

    /**
     * @param ackMessage
     */
    void sendAck(Cmd.Id commandId, UpdateCmdIdTimestamp.UpdateReq.Builder ackMessage);

    /**
     * @param receivedPushMessageReq
     */
    void sendChatAck(Cmd.Id commandId, ChatMessage.ReceivedPushMessageReq.Builder receivedPushMessageReq);

    /**
     * 发送已读消息
     *
     * @param receivedPushMessageReq
     */
    void sendReadAck(Cmd.Id commandId, ChatMessage.ReceivedPushMessageReq.Builder receivedPushMessageReq);

    /**
     * @param receivedPushMessageReq
     */
    void sendPushReceiveAck(Cmd.Id commandId, Push.PushReceivedReq.Builder receivedPushMessageReq);

    /**
     * @param statusType
     */
    void sendReadMsg(ChatMessage.UpdateMessageStatusReq.Builder statusType);

    /**
     * 撤回消息
     *
     * @param msg
     */
    void setWithDrawing(IMMessage msg, BaseCallback<Common.Rsp> callback);

    /**
     * 消息发送
     *
     * @param pushMessageReq
     */
    void sendBatchMessage(List<ChatMessage.SendMessageReq> pushMessageReq, BaseCallback<ChatMessage.SendMessageRsp> listener);

    /**
     * 获取上传文件信息
     *
     * @param builder
     * @param callback
     */
    void getUploadInfo(FileSystem.GetUploadInfoReq.Builder builder, BaseCallback<FileSystem.GetUploadInfoRsp> callback);

    /**
     * 注册
     *
     * @param phone
     * @param regionCode
     * @param callback
     */
    void registerUser(String phone, int regionCode, BaseCallback<ChatMessage.RegisterUserRsp> callback);

    /**
     * 会话列表
     *
     * @param timestamp
     * @param callback
     */
    void conversationList(long timestamp, BaseCallback<Conversation.ListRsp> callback);

    /**
     * 创建会话
     *
     * @param nameList
     * @param groupName
     * @param groupId
     * @param chatType
     * @param callback
     */
    void createConvasation(List<String> nameList, String groupName, String groupId, Conversation.ChatType chatType, BaseCallback<Conversation.CreateRsp> callback);

    /**
     * @param conversationId
     * @param isTop
     * @param callback
     */
    void setTop(String conversationId, boolean isTop, BaseCallback<Conversation.SetTopRsp> callback);

    /**
     * @param nameList
     * @param addAddress
     * @param callback
     */
    void addGroupToContact(String nameList, boolean addAddress, BaseCallback<Conversation.SaveToAddressListRsp> callback);

    /**
     * @param conversationId
     * @param isBlackUser
     * @param callback
     */
    void addToNoDisturb(String conversationId, boolean isBlackUser, BaseCallback<Conversation.SetNoDisturbRsp> callback);

    /**
     * @param conversationId
     * @param isReadBurn
     * @param callback
     */
    void setReadBurn(String conversationId, int isReadBurn, BaseCallback<Conversation.SetBurnAfterReadRsp> callback);

    /**
     * 加密会话
     *
     * @param encrypted
     * @param conversationId
     * @param callback
     */
    void setEncrypted(boolean encrypted, String conversationId, BaseCallback<Conversation.SetEncryptedRsp> callback);

    /**
     * 清空所有人消息
     *
     * @param conversationId
     * @param callback
     */
    void allRecall(String conversationId, BaseCallback<Conversation.AllRecallRsp> callback);

    /**
     * 添加人到群聊
     *
     * @param conversationId
     * @param addresses
     * @param callback
     */
    void addMembers(String conversationId, List<String> addresses, BaseCallback<Conversation.AddGroupConversationMemberRsp> callback);

    /**
     * 删除人到群聊
     *
     * @param conversationId
     * @param addresses
     * @param callback
     */
    void deleteMembers(String conversationId, List<String> addresses, BaseCallback<Conversation.DelGroupConversationMemberRsp> callback);


}
