package com.im.bm.webrtc.ringrtc;

/**
 * The other party of the current call: who (receiver), in which conversation, under which call
 * id, audio or video (type, a Call.CallType value: 2 is video), whether we placed the call, and
 * where the call stands.
 */
public class RemotePeer {

    private final String callId;
    private final String conversationId;
    private final String receiver;
    private final int type;
    private final boolean outgoing;
    private CallState state;

    public RemotePeer(String callId, String conversationId, String receiver, int type, boolean outgoing) {
        this.callId = callId;
        this.conversationId = conversationId;
        this.receiver = receiver;
        this.type = type;
        this.outgoing = outgoing;
        this.state = outgoing ? CallState.DIALING : CallState.ANSWERING;
    }

    public String getCallId() {
        return callId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getReceiver() {
        return receiver;
    }

    public int getType() {
        return type;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public CallState getState() {
        return state;
    }

    public void setState(CallState state) {
        this.state = state;
    }
}
