/*
 * Part of the stand-in for the IM server (see ImServer): voice and video call signalling between
 * the two sides of a private conversation (the media never pass here).
 */
package com.im.bm.server;

import com.bm.common.proto.Call;
import com.bm.common.proto.Cmd;
import com.bm.common.proto.Common;
import com.bm.common.proto.SystemMessage;

import java.util.LinkedHashMap;
import java.util.Map;

final class CallRoutes {

    private final ImServer server;
    private final Store store;

    CallRoutes(ImServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register(Routes routes) {
        routes.command(Cmd.Id.CALL_REQUEST_VALUE, true, this::offer);
        routes.command(Cmd.Id.ANSWER_REQUEST_VALUE, true, this::answer);
        routes.command(Cmd.Id.CALL_CHANGE_STATUS_VALUE, true, this::changeStatus);
    }

    /** Push 9300, not wrapped in a Common.Rsp, to the user's devices online but the one that sent it. */
    private void pushCall(Store.UserRecord user, Call.CallInfo call, Store.Device from) {
        byte[] body = Call.PushCall.newBuilder().setCall(call).build().toByteArray();
        for (Store.Device device : user.devices.values()) {
            if (device != from) {
                server.push(device, Cmd.Id.PUSH_CALL_VALUE, body);
            }
        }
    }

    /**
     * 9000: the caller offers a call in a private conversation; the callee's devices get it
     * (9300). A callee who blacklisted the caller refuses it.
     */
    private Common.Rsp offer(Routes.Call call) throws Exception {
        Call.OfferRequest req = Call.OfferRequest.parseFrom(call.body);
        Store.UserRecord me = call.session.user;
        Call.CallInfo info = req.getCall();
        Store.ConversationRecord conversation = store.conversations.get(info.getConversation().getConversationId());
        Store.UserRecord callee = store.user(info.getConversation().getReceiver());
        if (info.getCallId().isEmpty() || conversation == null || conversation.type != 1 || callee == null || callee == me
                || !conversation.members.containsKey(me.identifier) || !conversation.members.containsKey(callee.identifier)) {
            return Routes.code(Common.Code.PARAMETER_ERROR);
        }
        if (callee.blocks(me)) {
            return Routes.code(Common.Code.BLACKLIST_MESSAGE_REFUSE);
        }
        Call.CallInfo offer = info.toBuilder().setConversation(info.getConversation().toBuilder()
                .setSender(me.identifier).setDeviceId(call.session.device.deviceId)).build();
        store.calls.put(offer.getCallId(), new Store.CallRecord(offer, me.identifier, callee.identifier));
        pushCall(callee, offer, call.session.device);
        return Routes.ok(Call.OfferRsp.getDefaultInstance());
    }

    /** 9100: the callee answers; the caller's devices and the callee's other ones get the answer (9300). */
    private Common.Rsp answer(Routes.Call call) throws Exception {
        Call.AnswerRequest req = Call.AnswerRequest.parseFrom(call.body);
        Store.CallRecord record = store.calls.get(req.getCall().getCallId());
        if (record == null || !record.callee.equals(call.session.user.identifier)) {
            return Routes.code(Common.Code.PARAMETER_ERROR);
        }
        record.answeredAt = System.currentTimeMillis();
        Store.UserRecord caller = store.user(record.caller);
        if (caller != null) {
            pushCall(caller, req.getCall(), call.session.device);
        }
        pushCall(call.session.user, req.getCall(), call.session.device);
        return Routes.ok();
    }

    /**
     * 9200: either side ends the call (cancel, refuse, time-out or hang-up): the other devices of
     * both sides get the status (9300) and both sides system message 10501 with how it ended.
     */
    private Common.Rsp changeStatus(Routes.Call call) throws Exception {
        Call.ChangeStatusRequest req = Call.ChangeStatusRequest.parseFrom(call.body);
        Store.UserRecord me = call.session.user;
        Store.CallRecord record = store.calls.get(req.getCallId());
        if (record == null || (!record.caller.equals(me.identifier) && !record.callee.equals(me.identifier))) {
            return Routes.code(Common.Code.PARAMETER_ERROR);
        }
        store.calls.remove(req.getCallId());
        Store.UserRecord caller = store.user(record.caller);
        Store.UserRecord callee = store.user(record.callee);
        for (Store.UserRecord side : new Store.UserRecord[] {caller, callee}) {
            if (side != null) {
                pushCall(side, record.offer.toBuilder().setSdp("").setStatus(req.getStatus()).build(), call.session.device);
            }
        }
        Store.ConversationRecord conversation = store.conversations.get(record.offer.getConversation().getConversationId());
        Map<String, Object> end = new LinkedHashMap<>();
        end.put("conversationId", conversation == null ? "" : conversation.id);
        end.put("offer", record.caller);
        end.put("type", record.offer.getType().name());
        end.put("status", req.getStatus().name());
        end.put("startTime", record.answeredAt != 0 ? record.answeredAt : record.offeredAt);
        end.put("endTime", System.currentTimeMillis());
        if (conversation != null) {
            server.systemMessage(conversation, SystemMessage.Cmd.CALL_END, end, me.identifier);
        }
        return Routes.ok();
    }
}
