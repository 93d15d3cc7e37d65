/*
 * Sends call signalling and acknowledgement requests to the long-link host by wrapping protobuf
 * messages in BmTaskWrapper tasks and handing them to IMClient. The two acknowledgement senders
 * take their command id from a Cmd.Id enum, allow both short and long channels, and attach no
 * callback. The offer, answer and status-change senders use fixed numeric command ids, allow only
 * the long channel, and pass the caller's BaseCallback to the task. Offer and answer fill the
 * conversation's sender and device id from BmUserCache and always mark the conversation as
 * private.
 */
package com.im.bm.model;

import com.bm.common.proto.Call;
import com.bm.common.proto.ChatMessage;
import com.bm.common.proto.Cmd;
import com.bm.common.proto.Common;
import com.bm.common.proto.Push;
import com.bm.common.proto.UpdateCmdIdTimestamp;
import com.framework.mvp.model.AbsModel;
import com.im.bm.app.config.GateWayConfig;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.entity.BMUser;
import com.im.bm.model.entity.CallMessage;
import com.im.bm.network.BaseCallback;
import com.im.imlib.BmTaskWrapper;
import com.im.imlib.IMClient;

public class VideoCallModel extends AbsModel {



    /**
     * Converts the enum to its numeric command id and sends the prebuilt update request. No
     * callback is attached, so the caller never sees the response.
     */
    public void sendAck(Cmd.Id cmdID, UpdateCmdIdTimestamp.UpdateReq.Builder message) {
        int cmid = cmdID.getNumber();
        final BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder()
                .host(GateWayConfig.LONG_LINK_HOST)
                .path("")
                .cmdID(cmid)
                .shortChannelSupport(true)
                .longChannelSupport(true);

        // An empty Common.Rsp builder is passed to build() as the response builder for the task.
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper taskWrapper = builder.build(message, rsp);
        IMClient.getInstance().sendTask(taskWrapper);
    }

    /**
     * Same shape as sendAck, but the payload is a push-received request.
     */
    public void sendPushReceiveAck(Cmd.Id cmdID, Push.PushReceivedReq.Builder message) {
        int cmid = cmdID.getNumber();
        final BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder()
                .host(GateWayConfig.LONG_LINK_HOST)
                .path("")
                .cmdID(cmid)
                .shortChannelSupport(true)
                .longChannelSupport(true);

        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper taskWrapper = builder.build(message, rsp);
        IMClient.getInstance().sendTask(taskWrapper);
    }


    public void sendOfferMessage(CallMessage callMessage, BaseCallback<Call.OfferRsp> callback) {
        // The cached user is dereferenced directly, so a user must already be in the cache or this
        // throws.
        BMUser user = BmUserCache.getInstance().getBMUser();
        Call.OfferRequest.Builder offerbuilder = Call.OfferRequest.newBuilder();
        Call.CallInfo.Builder callInfo = Call.CallInfo.newBuilder();
        callInfo.setCallId(callMessage.getCallId());
        callInfo.setSdp(callMessage.getSdp());
        // Type and status are set as raw ints through the Value setters, so the caller's numbers
        // are sent without being checked against the enums.
        callInfo.setTypeValue(callMessage.getType());
        callInfo.setStatusValue(callMessage.getStatus());
        ChatMessage.Conversation.Builder conversationBuilder = ChatMessage.Conversation.newBuilder();
        conversationBuilder.setSender(user.getIdentifier());
        conversationBuilder.setDeviceId(BmUserCache.getInstance().getDeviceId());
        conversationBuilder.setReceiver(callMessage.getReceiver());
        conversationBuilder.setConversationId(callMessage.getConversationId());
        conversationBuilder.setConversationType(ChatMessage.ConversationType.PRIVATE);
        callInfo.setConversation(conversationBuilder);
        offerbuilder.setCall(callInfo);

        // The literal 9000 is passed as the command id, unlike the acknowledgement senders, which
        // take theirs from Cmd.Id.
        int cmid = 9000;
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        final BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder()
                .host(GateWayConfig.LONG_LINK_HOST)
                .path("")
                .cmdID(cmid)
                .shortChannelSupport(false)
                .longChannelSupport(true);
        BmTaskWrapper taskWrapper = builder.build(offerbuilder, rsp);
        // The callback is attached after build() and before sendTask, so it is in place when the
        // task is sent.
        taskWrapper.callback(callback);
        IMClient.getInstance().sendTask(taskWrapper);
    }

    /**
     * Builds the same call info and conversation as sendOfferMessage but wraps it in an
     * AnswerRequest, held in a builder still named offerbuilder. It is sent with command id 9100,
     * and the callback is typed on Common.Rsp.
     */
    public void sendAnswerMessage(CallMessage callMessage, BaseCallback<Common.Rsp> callback) {
        BMUser user = BmUserCache.getInstance().getBMUser();
        Call.AnswerRequest.Builder offerbuilder = Call.AnswerRequest.newBuilder();
        Call.CallInfo.Builder callInfo = Call.CallInfo.newBuilder();
        callInfo.setCallId(callMessage.getCallId());
        callInfo.setSdp(callMessage.getSdp());
        callInfo.setTypeValue(callMessage.getType());
        callInfo.setStatusValue(callMessage.getStatus());
        ChatMessage.Conversation.Builder conversationBuilder = ChatMessage.Conversation.newBuilder();
        conversationBuilder.setSender(user.getIdentifier());
        conversationBuilder.setDeviceId(BmUserCache.getInstance().getDeviceId());
        conversationBuilder.setReceiver(callMessage.getReceiver());
        conversationBuilder.setConversationId(callMessage.getConversationId());
        conversationBuilder.setConversationType(ChatMessage.ConversationType.PRIVATE);
        callInfo.setConversation(conversationBuilder);
        offerbuilder.setCall(callInfo);

        int cmid = 9100;
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        final BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder()
                .host(GateWayConfig.LONG_LINK_HOST)
                .path("")
                .cmdID(cmid)
                .shortChannelSupport(false)
                .longChannelSupport(true);
        BmTaskWrapper taskWrapper = builder.build(offerbuilder, rsp);
        taskWrapper.callback(callback);
        IMClient.getInstance().sendTask(taskWrapper);
    }

    /**
     * Sends only the call id, the conversation id and a raw status int, with no sender or device
     * fields, as command id 9200 over the long link only.
     */
    public void changeCallStatus(String callId, int callStatus, String conversationId, BaseCallback<Common.Rsp> callback) {
        Call.ChangeStatusRequest.Builder changeStatus = Call.ChangeStatusRequest.newBuilder();
        changeStatus.setCallId(callId);
        changeStatus.setConversationId(conversationId);
        changeStatus.setStatusValue(callStatus);
        int cmid = 9200;
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        final BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder()
                .host(GateWayConfig.LONG_LINK_HOST)
                .path("")
                .cmdID(cmid)
                .shortChannelSupport(false)
                .longChannelSupport(true);
        BmTaskWrapper taskWrapper = builder.build(changeStatus, rsp);
        taskWrapper.callback(callback);
        IMClient.getInstance().sendTask(taskWrapper);
    }
}
