/*
 * Builds protobuf requests for the chat gateway and hands each one to the IMClient singleton as a
 * BmTaskWrapper. Every method follows the same sequence: fill a request builder, create an empty
 * Common.Rsp builder for the reply, and configure a BmTaskWrapper.Builder with the long-link host
 * and either a URL path or a numeric command id. It then optionally attaches the cached token as a
 * header, builds the wrapper, attaches the callback and sends. Path-based conversation calls
 * enable the short channel, and most of them switch the long channel off. Message sends,
 * withdrawal and registration use command ids on the long channel, and the ack methods and
 * sendReadMsg send without any callback.
 */
package com.im.bm.model;

import com.bm.common.proto.ChatMessage;
import com.bm.common.proto.Cmd;
import com.bm.common.proto.Common;
import com.bm.common.proto.Conversation;
import com.bm.common.proto.FileSystem;
import com.bm.common.proto.Push;
import com.bm.common.proto.SystemMessage;
import com.bm.common.proto.UpdateCmdIdTimestamp;
import com.framework.mvp.model.AbsModel;
import com.im.bm.app.config.GateWayConfig;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.IModel.IChat;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.imlib.BmTaskWrapper;
import com.im.imlib.IMClient;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.UUID;

/**
 * 通讯相关
 */
public class ChatModel extends AbsModel implements IChat {


    /**
     * Creates a conversation through /conversation/create. The identifier list and chat type are
     * always set. Avatar and name are copied only when non-null, because generated protobuf
     * setters throw on null. A caller can therefore omit either one without failing the request.
     */
    @Override
    public void createConvasation(List<String> identifiers, String avatar, String  name, Conversation.ChatType chatType, final BaseCallback<Conversation.CreateRsp> callback) {
        Conversation.CreateReq.Builder req = Conversation.CreateReq.newBuilder();
        req.addAllIdentifier(identifiers);
        req.setType(chatType);
        if (avatar != null) {
            req.setAvatar(avatar);
        }
        if (name != null) {
            req.setName(name);
        }

        // Every method here passes a fresh Common.Rsp builder as the reply container to build(),
        // while the callback is typed on the specific response message the caller expects.
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/conversation/create")
                .shortChannelSupport(true);
        // The header is attached only when the cache holds a token, so a request made before login
        // still goes out, just without a token header.
        if (BmUserCache.getInstance().getToken() != null) {
            builder.header(BmUserCache.getInstance().getToken());
        }
        BmTaskWrapper wrapper = builder.build(req, rsp);
        wrapper.callback(callback);
        IMClient.getInstance().sendTask(wrapper);
    }


    /**
     * Fetches conversations through /conversation/list. lastUpdateTimestamp is sent exactly as
     * given, including zero, and only the short channel is enabled explicitly.
     */
    @Override
    public void conversationList(long lastUpdateTimestamp, final BaseCallback<Conversation.ListRsp> callback) {
        Conversation.ListReq.Builder req = Conversation.ListReq.newBuilder();
        req.setLastUpdateTimestamp(lastUpdateTimestamp);

        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/conversation/list")
                .shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            builder.header(BmUserCache.getInstance().getToken());
        }
        BmTaskWrapper wrapper = builder.build(req, rsp);
        wrapper.callback(callback);
        IMClient.getInstance().sendTask(wrapper);
    }



    /**
     * Registers this client on the long link with command 1001. Unlike the path-based calls, the
     * token travels inside the request body rather than as a header, and it is left unset when
     * none is passed or cached. The request id is the same fixed string on every device.
     */
    @Override
    public void registerUser(String token, int deviceId, final BaseCallback<ChatMessage.RegisterUserRsp> callback) {
        ChatMessage.RegisterUserReq.Builder req = ChatMessage.RegisterUserReq.newBuilder();
        req.setDeviceId(deviceId);
        req.setId("example-android");
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        // A command id of 1001 replaces the path, and the short channel is turned off.
        // Registration can therefore travel only over the long link.
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).cmdID(1001)
                .shortChannelSupport(false).longChannelSupport(true);
        // An explicit token wins over the cached one. For example, registerUser(null, 3, cb) with
        // a cached token sends the cached value, while any non-null argument ignores the cache
        // entirely.
        String regToken = token != null ? token : BmUserCache.getInstance().getToken();
        if (regToken != null) {
            req.setToken(regToken);
        }
        BmTaskWrapper wrapper = builder.build(req, rsp);
        wrapper.callback(callback);
        IMClient.getInstance().sendTask(wrapper);
    }



    /**
     * Adds identifiers to an existing group through /conversation/addGroupConversationMember on
     * the short channel only. deleteMembers below mirrors this with its own path and request type.
     */
    @Override
    public void addMembers(String conversationId, List<String> identifiers, final BaseCallback<Conversation.AddGroupConversationMemberRsp> callback) {
        Conversation.AddGroupConversationMemberReq.Builder req = Conversation.AddGroupConversationMemberReq.newBuilder();
        req.setConversationId(conversationId);
        req.addAllIdentifier(identifiers);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/conversation/addGroupConversationMember")
                .shortChannelSupport(true).longChannelSupport(false);
        if (BmUserCache.getInstance().getToken() != null) {
            builder.header(BmUserCache.getInstance().getToken());
        }
        BmTaskWrapper wrapper = builder.build(req, rsp);
        wrapper.callback(callback);
        IMClient.getInstance().sendTask(wrapper);
    }



    /**
     * Same flow as addMembers, but it removes identifiers. Both values go straight into protobuf
     * setters, so a null conversationId or list throws before any task is built.
     */
    @Override
    public void deleteMembers(String conversationId, List<String> identifiers, final BaseCallback<Conversation.DelGroupConversationMemberRsp> callback) {
        Conversation.DelGroupConversationMemberReq.Builder req = Conversation.DelGroupConversationMemberReq.newBuilder();
        req.setConversationId(conversationId);
        req.addAllIdentifier(identifiers);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/conversation/delGroupConversationMember")
                .shortChannelSupport(true).longChannelSupport(false);
        if (BmUserCache.getInstance().getToken() != null) {
            builder.header(BmUserCache.getInstance().getToken());
        }
        BmTaskWrapper wrapper = builder.build(req, rsp);
        wrapper.callback(callback);
        IMClient.getInstance().sendTask(wrapper);
    }



    /**
     * Acknowledges a pushed command. The number comes from the Cmd.Id enum via getNumber(), the
     * empty path leaves routing to that command id, and both channels are allowed. No token header
     * and no callback are attached, so the outcome is never reported back.
     */
    @Override
    public void sendAck(Cmd.Id id, UpdateCmdIdTimestamp.UpdateReq.Builder req) {
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("").
                cmdID(id.getNumber())
                .shortChannelSupport(true)
                .longChannelSupport(true);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper wrapper = builder.build(req, rsp);
        IMClient.getInstance().sendTask(wrapper);
    }

    /**
     * Same wiring as sendAck, but it carries a Push.PushReceivedReq. The caller supplies both the
     * populated builder and the command id.
     */
    @Override
    public void sendPushReceiveAck(Cmd.Id id, Push.PushReceivedReq.Builder req) {
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("")
                .cmdID(id.getNumber())
                .shortChannelSupport(true)
                .longChannelSupport(true);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper wrapper = builder.build(req, rsp);
        IMClient.getInstance().sendTask(wrapper);
    }

    /**
     * send the ack for read-message
     */
    @Override
    public void sendReadAck(Cmd.Id id, ChatMessage.ReceivedPushMessageReq.Builder req) {
        // Wired identically to sendChatAck, and both send a ReceivedPushMessageReq, so the Cmd.Id
        // supplied by the caller is the only thing that differs between them.
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("").
                cmdID(id.getNumber())
                .shortChannelSupport(true)
                .longChannelSupport(true);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper wrapper = builder.build(req, rsp);
        IMClient.getInstance().sendTask(wrapper);
    }



    /**
     * Acknowledges a received chat push over either channel. Like the other ack methods, it sends
     * no token header and registers no callback.
     */
    @Override
    public void sendChatAck(Cmd.Id id, ChatMessage.ReceivedPushMessageReq.Builder req) {
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("")
                .cmdID(id.getNumber())
                .shortChannelSupport(true)
                .longChannelSupport(true);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper wrapper = builder.build(req, rsp);
        IMClient.getInstance().sendTask(wrapper);
    }



    /**
     * Sends one system-type content item tagged ADD_FRIENDS_CREATE_CONVERSATION inside a private
     * conversation. It goes out as command 1000 on the long channel only, the same id sendMessage
     * uses for non-group chats.
     */
    @Override
    public void sendHelloTextMessage(String sender, String receiver, String conversationId, String message, long deviceId,
                            long conversationDeviceId, String identifier, final BaseCallback<ChatMessage.SendMessageRsp> callback){
        ChatMessage.SendMessageReq.Builder req = ChatMessage.SendMessageReq.newBuilder();
        ChatMessage.Content.Builder content = ChatMessage.Content.newBuilder();
        content.setDeviceId(deviceId);
        content.setIdentifier(identifier);
        content.setMessage(message);
        content.setTimestamp(1);
        content.setType(ChatMessage.Type.SYSTEM_MESSAGE);
        content.setCmdId(SystemMessage.Cmd.ADD_FRIENDS_CREATE_CONVERSATION);
        req.addContent(content);

        // Two device ids travel separately: deviceId is set on the content item, and
        // conversationDeviceId is set on the conversation envelope.
        ChatMessage.Conversation.Builder conversation = ChatMessage.Conversation.newBuilder();
        conversation.setConversationId(conversationId);
        conversation.setConversationType(ChatMessage.ConversationType.PRIVATE);
        conversation.setReceiver(receiver);
        conversation.setDeviceId(conversationDeviceId);
        conversation.setSender(sender);
        req.setConversation(conversation);
        // A random UUID gives each call its own request id, unlike registerUser's fixed id.
        req.setId(UUID.randomUUID().toString());
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("")
                .cmdID(1000)
                .shortChannelSupport(false)
                .longChannelSupport(true);
        BmTaskWrapper wrapper = builder.build(req, rsp);
        wrapper.callback(callback);
        IMClient.getInstance().sendTask(wrapper);
    }
    /**
     * Reads the conversation type already set on the request to pick the command id.
     */
    @Override
    public void sendMessage(ChatMessage.SendMessageReq.Builder req, final BaseCallback<ChatMessage.SendMessageRsp> callback) {
        // The id is 1100 for GROUP and 1000 for every other type. For example, a PRIVATE request
        // goes out as 1000, and one whose conversation was never set reads the default type and
        // also gets 1000.
        int cmid = 1000;
        if (req.getConversation().getConversationType() == ChatMessage.ConversationType.GROUP) {
            cmid = 1100;
        }

        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("")
                .cmdID(cmid)
                .shortChannelSupport(false)
                .longChannelSupport(true);
        BmTaskWrapper wrapper = builder.build(req, rsp);
        wrapper.callback(callback);
        IMClient.getInstance().sendTask(wrapper);
    }

    /**
     * Packs already-built SendMessageReq messages into one BatchSendMessageReq, sent as command
     * 1200 on the long channel. The list is added as is, so an empty list sends an empty batch. A
     * single callback receives one SendMessageRsp for the whole batch.
     */
    @Override
    public void sendBatchMessage(List<ChatMessage.SendMessageReq> sendMessageReqs, final BaseCallback<ChatMessage.SendMessageRsp> callback) {
        ChatMessage.BatchSendMessageReq.Builder bareq = ChatMessage.BatchSendMessageReq.newBuilder();
        bareq.addAllReqs(sendMessageReqs);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("")
                .cmdID(1200)
                .shortChannelSupport(false)
                .longChannelSupport(true);
        BmTaskWrapper wrapper = builder.build(bareq, rsp);
        wrapper.callback(callback);
        IMClient.getInstance().sendTask(wrapper);
    }

    /**
     * Reports a message-status update as command 3000 on the long link only. Like the ack methods,
     * it attaches no callback.
     */
    @Override
    public void sendReadMsg(ChatMessage.UpdateMessageStatusReq.Builder req) {
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("")
                .cmdID(3000)
                .shortChannelSupport(false)
                .longChannelSupport(true);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper wrapper = builder.build(req, rsp);
        IMClient.getInstance().sendTask(wrapper);
    }

    /**
     * Requests upload information through /file/uploadInfo. Unlike the conversation paths, it
     * enables both channels while still attaching the cached token header.
     */
    @Override
    public void getUploadInfo(FileSystem.GetUploadInfoReq.Builder req, final BaseCallback<FileSystem.GetUploadInfoRsp> callback) {
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/file/uploadInfo")
                .shortChannelSupport(true).longChannelSupport(true);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        if (BmUserCache.getInstance().getToken() != null) {
            builder.header(BmUserCache.getInstance().getToken());
        }
        BmTaskWrapper wrapper = builder.build(req, rsp);
        wrapper.callback(callback);
        IMClient.getInstance().sendTask(wrapper);
    }

    /**
     * Pins or unpins a conversation through /conversation/setTop. The flag is sent as given, so
     * repeating the same value sends the same request again.
     */
    @Override
    public void setTop(String conversationId, boolean isTop, final BaseCallback<Conversation.SetTopRsp> callback) {
        Conversation.SetTopReq.Builder req = Conversation.SetTopReq.newBuilder();
        req.setConversationId(conversationId);
        req.setIsTop(isTop);

        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/conversation/setTop")
                .shortChannelSupport(true).longChannelSupport(false);

        if (BmUserCache.getInstance().getToken() != null) {
            builder.header(BmUserCache.getInstance().getToken());
        }

        BmTaskWrapper wrapper = builder.build(req, rsp);
        wrapper.callback(callback);
        IMClient.getInstance().sendTask(wrapper);
    }

    /**
     * Toggles do-not-disturb through /conversation/setNoDisturb on the short channel. The caller's
     * boolean is sent unchanged, and the response goes straight to the callback with no local
     * state touched here.
     */
    @Override
    public void addToNoDisturb(String conversionId, boolean setNoDisturb, final BaseCallback<Conversation.SetNoDisturbRsp> callback) {
        Conversation.SetNoDisturbReq.Builder req = Conversation.SetNoDisturbReq.newBuilder();
        req.setConversationId(conversionId);
        req.setNoDisturb(setNoDisturb);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/conversation/setNoDisturb")
                .shortChannelSupport(true).longChannelSupport(false);

        if (BmUserCache.getInstance().getToken() != null) {
            builder.header(BmUserCache.getInstance().getToken());
        }

        BmTaskWrapper wrapper = builder.build(req, rsp);
        wrapper.callback(callback);
        IMClient.getInstance().sendTask(wrapper);
    }



    /**
     * Saves a group to, or removes it from, the address list through
     * /conversation/saveToAddressList. It follows the same short-channel, token-header pattern as
     * setTop.
     */
    @Override
    public void addGroupToContact(String conversionId, boolean saveToAddressList, final BaseCallback<Conversation.SaveToAddressListRsp> callback) {
        Conversation.SaveToAddressListReq.Builder req = Conversation.SaveToAddressListReq.newBuilder();
        req.setConversationId(conversionId);
        req.setSaveToAddressList(saveToAddressList);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/conversation/saveToAddressList")
                .shortChannelSupport(true).longChannelSupport(false);

        if (BmUserCache.getInstance().getToken() != null) {
            builder.header(BmUserCache.getInstance().getToken());
        }

        BmTaskWrapper wrapper = builder.build(req, rsp);
        wrapper.callback(callback);
        IMClient.getInstance().sendTask(wrapper);
    }

    /**
     * Withdraws one message as command 5000 on the long channel. The conversation id and message
     * id are copied from the IMMessage.
     */
    @Override
    public void setWithDrawing(IMMessage message, BaseCallback<Common.Rsp> callback) {
        ChatMessage.WithdrawMessageReq.Builder req = ChatMessage.WithdrawMessageReq.newBuilder();
        req.setConversationId(message.getConversationId());
        // The local conversation type is mapped by its numeric value, so the local enum values
        // must match the protobuf ConversationType numbers. forNumber returns null for an unknown
        // number, and the setter then throws.
        req.setConversationType(ChatMessage.ConversationType.forNumber(message.getConversationType().getValue()));
        req.setMessageId(message.getMessageId());

        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("")
                .cmdID(5000)
                .shortChannelSupport(false)
                .longChannelSupport(true);
        BmTaskWrapper wrapper = builder.build(req, rsp);
        wrapper.callback(callback);
        IMClient.getInstance().sendTask(wrapper);
    }

    /**
     * Sends the burn-after-read setting through /conversation/setBurnAfterRead, but registers a
     * wrapper instead of the caller's callback.
     */
    @Override
    public void setReadBurn(String conversationId, int burnAfterRead, final BaseCallback<Conversation.SetBurnAfterReadRsp> realCallback) {
        //包装响应回调，先更新本地会话的阅后即焚设置，再通知调用方
        BaseCallback<Conversation.SetBurnAfterReadRsp> callback = new BaseCallback<Conversation.SetBurnAfterReadRsp>() {
            @Override
            public void onSucc(final Conversation.SetBurnAfterReadRsp rsp) {
                // The local update starts only after the server has answered successfully, so a
                // rejected request never changes the stored conversation.
                SessionModel.getInstance(SessionModel.class).updateConversationForBurnAfterRead(conversationId, burnAfterRead)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean b) {
                                if (realCallback != null) {
                                    realCallback.onSucc(rsp);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            // The error branch still reports success with the server response. A
                            // failed local update therefore never turns an accepted server change
                            // into a failure for the caller.
                            @Override
                            public void accept(Throwable throwable) {
                                if (realCallback != null) {
                                    realCallback.onSucc(rsp);
                                }
                            }
                        });
            }
            @Override
            public void onFaild(String msg) {
                if (realCallback != null) {
                    realCallback.onFaild(msg);
                }
            }
        };
        Conversation.SetBurnAfterReadReq.Builder req = Conversation.SetBurnAfterReadReq.newBuilder();
        req.setConversationId(conversationId);
        req.setBurnAfterRead(burnAfterRead);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/conversation/setBurnAfterRead")
                .shortChannelSupport(true).longChannelSupport(false);
        if (BmUserCache.getInstance().getToken() != null) {
            builder.header(BmUserCache.getInstance().getToken());
        }
        BmTaskWrapper wrapper = builder.build(req, rsp);
        // Registering the wrapper rather than realCallback guarantees the local update is
        // attempted before the caller's onSucc runs.
        wrapper.callback(callback);
        IMClient.getInstance().sendTask(wrapper);
    }

    /**
     * Recalls every message in a conversation through /conversation/allRecall. Only the
     * conversation id is sent, and the same token-header rule as the other path calls applies.
     */
    @Override
    public void allRecall(String conversationId, final BaseCallback<Conversation.AllRecallRsp> callback) {
        Conversation.AllRecallReq.Builder req = Conversation.AllRecallReq.newBuilder();
        req.setConversationId(conversationId);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/conversation/allRecall")
                .shortChannelSupport(true).longChannelSupport(false);

        if (BmUserCache.getInstance().getToken() != null) {
            builder.header(BmUserCache.getInstance().getToken());
        }
        BmTaskWrapper wrapper = builder.build(req, rsp);
        wrapper.callback(callback);
        IMClient.getInstance().sendTask(wrapper);
    }

    /**
     * Turns encryption on or off through /conversation/setEncrypted. The flag comes first in the
     * parameters here, while setTop and addToNoDisturb take the conversation id first, so check
     * the argument order at call sites.
     */
    @Override
    public void setEncrypted(boolean isEncrypted, String conversationId, final BaseCallback<Conversation.SetEncryptedRsp> callback) {
        Conversation.SetEncryptedReq.Builder req = Conversation.SetEncryptedReq.newBuilder();
        req.setConversationId(conversationId);
        req.setEncrypted(isEncrypted);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/conversation/setEncrypted")
                .shortChannelSupport(true).longChannelSupport(false);

        if (BmUserCache.getInstance().getToken() != null) {
            builder.header(BmUserCache.getInstance().getToken());
        }

        BmTaskWrapper wrapper = builder.build(req, rsp);
        wrapper.callback(callback);
        IMClient.getInstance().sendTask(wrapper);
    }

}
