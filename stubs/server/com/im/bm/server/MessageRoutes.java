/*
 * Part of the stand-in for the IM server (see ImServer): routing chat messages to devices, their
 * acknowledgements, read status and withdrawal. The contents pass through as the clients made them.
 */
package com.im.bm.server;

import com.bm.common.proto.ChatMessage;
import com.bm.common.proto.Cmd;
import com.bm.common.proto.Common;
import com.bm.common.proto.Push;
import com.bm.common.proto.SystemMessage;
import com.bm.common.proto.UpdateCmdIdTimestamp;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MessageRoutes {

    /** How long after sending a message may be withdrawn (the client offers it for a day). */
    static final long WITHDRAW_LIMIT_MS = 24 * 60 * 60 * 1000;

    private final ImServer server;
    private final Store store;

    MessageRoutes(ImServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register(Routes routes) {
        routes.command(Cmd.Id.PRIVATE_CHAT_MESSAGE_VALUE, true, call -> send(call, ChatMessage.SendMessageReq.parseFrom(call.body)));
        routes.command(Cmd.Id.GROUP_CHAT_MESSAGE_VALUE, true, call -> send(call, ChatMessage.SendMessageReq.parseFrom(call.body)));
        routes.command(Cmd.Id.BATCH_CHAT_MESSAGE_VALUE, true, this::sendBatch);
        routes.command(Cmd.Id.UPDATE_STATUS_VALUE, true, this::updateStatus);
        routes.command(Cmd.Id.WITHDRAW_MESSAGE_VALUE, true, this::withdraw);
        routes.command(Cmd.Id.PUSH_RECEIVED_VALUE, true, this::chatReceived);
        routes.command(Cmd.Id.NOTIFY_PUSH_RECEIVED_VALUE, true, this::notifyReceived);
        routes.command(Cmd.Id.UPDATE_CMDID_TIMESTAMP_VALUE, true, call -> {
            UpdateCmdIdTimestamp.UpdateReq.parseFrom(call.body);
            return Routes.ok();
        });
    }

    /**
     * One message: it gets a server id and the conversation's next sequence. A content naming a
     * user and device goes to that device (a private message has one per target device, the
     * sender's other devices included; a group sender key one per member device); a content
     * naming none (a group message) goes to every device of every member but the sending one.
     * A receiver who blacklisted the sender refuses a private message.
     */
    private Common.Rsp send(Routes.Call call, ChatMessage.SendMessageReq req) {
        Store.UserRecord me = call.session.user;
        Store.Device myDevice = call.session.device;
        ChatMessage.Conversation where = req.getConversation();
        Store.ConversationRecord conversation = store.conversations.get(where.getConversationId());
        if (conversation == null || conversation.deleted || conversation.type != where.getConversationTypeValue()) {
            return Routes.code(conversation == null && where.getConversationType() == ChatMessage.ConversationType.GROUP
                    ? Common.Code.GROUP_NOT_EXIST : Common.Code.PARAMETER_ERROR);
        }
        if (!conversation.members.containsKey(me.identifier) || req.getContentCount() == 0) {
            return Routes.code(Common.Code.PARAMETER_ERROR);
        }
        List<Store.UserRecord> members = server.members(conversation);
        if (conversation.type == 1) {
            for (Store.UserRecord user : members) {
                if (user != me && user.blocks(me)) {
                    return Routes.code(Common.Code.BLACKLIST_MESSAGE_REFUSE);
                }
            }
        }
        long now = System.currentTimeMillis();
        long sequence = ++conversation.sequence;
        Store.MessageRecord message = new Store.MessageRecord(store.newId(), me.identifier, myDevice.deviceId, now, sequence);
        ChatMessage.Conversation pushed = ChatMessage.Conversation.newBuilder()
                .setConversationId(conversation.id)
                .setConversationType(where.getConversationType())
                .setSender(me.identifier)
                .setReceiver(where.getReceiver())
                .setDeviceId(myDevice.deviceId)
                .build();
        Map<Store.Device, ChatMessage.ConversationMessages.Builder> deliveries = new LinkedHashMap<>();
        for (ChatMessage.Content sent : req.getContentList()) {
            ChatMessage.Content content = sent.toBuilder()
                    .setId(message.id)
                    .setSender(me.identifier)
                    .setSenderDeviceId(myDevice.deviceId)
                    .setSequence(sequence)
                    .setTimestamp(now)
                    .build();
            if (!sent.getIdentifier().isEmpty()) {
                Store.UserRecord user = store.user(sent.getIdentifier());
                Store.Device device = user == null ? null : user.devices.get((int) sent.getDeviceId());
                if (device != null && device != myDevice && conversation.members.containsKey(user.identifier)) {
                    deliveries.computeIfAbsent(device, d -> ChatMessage.ConversationMessages.newBuilder().setConversation(pushed))
                            .addContent(content);
                    if (user != me) {
                        message.receivers.add(user.identifier);
                    }
                }
            } else {
                for (Store.UserRecord user : members) {
                    for (Store.Device device : user.devices.values()) {
                        if (device != myDevice) {
                            deliveries.computeIfAbsent(device, d -> ChatMessage.ConversationMessages.newBuilder().setConversation(pushed))
                                    .addContent(content);
                        }
                    }
                    if (user != me) {
                        message.receivers.add(user.identifier);
                    }
                }
            }
        }
        conversation.messages.put(message.id, message);
        for (Map.Entry<Store.Device, ChatMessage.ConversationMessages.Builder> delivery : deliveries.entrySet()) {
            server.pushChat(delivery.getKey(), ChatMessage.PushMessage.newBuilder().addConversationMessages(delivery.getValue()), message.id);
        }
        return Routes.ok(ChatMessage.SendMessageRsp.newBuilder().setId(message.id).setSequence(sequence).build());
    }

    /** Each message as if sent alone; the answer is that of the last, or the first refusal. */
    private Common.Rsp sendBatch(Routes.Call call) throws Exception {
        ChatMessage.BatchSendMessageReq req = ChatMessage.BatchSendMessageReq.parseFrom(call.body);
        Common.Rsp rsp = Routes.code(Common.Code.PARAMETER_ERROR);
        for (ChatMessage.SendMessageReq one : req.getReqsList()) {
            rsp = send(call, one);
            if (rsp.getCode() != Common.Code.SUCCESS) {
                break;
            }
        }
        return rsp;
    }

    /**
     * The caller read a message, and so every message of the conversation sent to him up to it (it
     * may name a system message pushed to him there). Each sender's devices get one push 2001 with
     * the status of each of his messages the caller had not read yet: USER_READ in a private
     * conversation, the count of members yet to read it in a group.
     */
    private Common.Rsp updateStatus(Routes.Call call) throws Exception {
        ChatMessage.UpdateMessageStatusReq req = ChatMessage.UpdateMessageStatusReq.parseFrom(call.body);
        Store.UserRecord me = call.session.user;
        Store.ConversationRecord conversation = store.conversations.get(req.getConversationId());
        Store.MessageRecord named = conversation == null ? null
                : conversation.messages.getOrDefault(req.getId(), conversation.systemMessages.get(req.getId()));
        if (named == null || !named.receivers.contains(me.identifier) || req.getStatus() != ChatMessage.Status.USER_READ) {
            return Routes.code(Common.Code.PARAMETER_ERROR);
        }
        ChatMessage.Conversation where = ChatMessage.Conversation.newBuilder()
                .setConversationId(conversation.id)
                .setConversationType(ChatMessage.ConversationType.forNumber(conversation.type))
                .setSender(me.identifier)
                .build();
        Map<String, ChatMessage.ConversationMessageStatus.Builder> bySender = new LinkedHashMap<>();
        for (Store.MessageRecord message : conversation.messages.values()) {
            if (message.sequence > named.sequence || !message.receivers.contains(me.identifier)
                    || !message.readers.add(me.identifier)) {
                continue;
            }
            ChatMessage.MessageStatus.Builder status = ChatMessage.MessageStatus.newBuilder().setId(message.id);
            if (conversation.type == 2) {
                status.setUnReadCount(message.receivers.size() - message.readers.size());
            } else {
                status.setStatus(ChatMessage.Status.USER_READ);
            }
            bySender.computeIfAbsent(message.sender,
                    s -> ChatMessage.ConversationMessageStatus.newBuilder().setConversation(where)).addStatus(status);
        }
        for (Map.Entry<String, ChatMessage.ConversationMessageStatus.Builder> statuses : bySender.entrySet()) {
            Store.UserRecord sender = store.user(statuses.getKey());
            if (sender == null) {
                continue;
            }
            for (Store.Device device : sender.devices.values()) {
                server.pushChat(device, ChatMessage.PushMessage.newBuilder()
                        .addConversationMessageStatus(statuses.getValue()), null);
            }
        }
        return Routes.ok();
    }

    /**
     * Only the sender withdraws, within WITHDRAW_LIMIT_MS (later: PARAMETER_ERROR). What was not
     * delivered yet no longer is; every member gets system message 10401, the sender too.
     */
    private Common.Rsp withdraw(Routes.Call call) throws Exception {
        ChatMessage.WithdrawMessageReq req = ChatMessage.WithdrawMessageReq.parseFrom(call.body);
        Store.UserRecord me = call.session.user;
        Store.ConversationRecord conversation = store.conversations.get(req.getConversationId());
        Store.MessageRecord message = conversation == null ? null : conversation.messages.get(req.getMessageId());
        if (message == null || !message.sender.equals(me.identifier)
                || System.currentTimeMillis() - message.timestamp > WITHDRAW_LIMIT_MS) {
            return Routes.code(Common.Code.PARAMETER_ERROR);
        }
        conversation.messages.remove(message.id);
        List<Store.UserRecord> members = server.members(conversation);
        server.dropPending(members, message.id);
        Map<String, Object> withdrawn = new LinkedHashMap<>();
        withdrawn.put("messageId", message.id);
        withdrawn.put("conversationId", conversation.id);
        server.systemMessage(conversation, SystemMessage.Cmd.WITHDRAW_MESSAGE, withdrawn, me.identifier);
        return Routes.ok();
    }

    /** Ack 2100: the push 2001 of that synMessageId reached the device. */
    private Common.Rsp chatReceived(Routes.Call call) throws Exception {
        ChatMessage.ReceivedPushMessageReq req = ChatMessage.ReceivedPushMessageReq.parseFrom(call.body);
        call.session.device.pending.remove("m" + req.getSynMessageId());
        return Routes.ok();
    }

    /** Ack 2200: the push 2003 of that sequence reached the device. */
    private Common.Rsp notifyReceived(Routes.Call call) throws Exception {
        Push.PushReceivedReq req = Push.PushReceivedReq.parseFrom(call.body);
        call.session.device.pending.remove("n" + req.getSequence());
        return Routes.ok();
    }
}
