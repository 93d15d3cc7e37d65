/*
 * Carries one call signalling payload. The constructor sets only the call id and the session
 * description. The conversation, the sender, the receiver, the status and the type are filled in
 * later through setters. Status and type are stored as plain ints rather than as their enum types.
 */
package com.im.bm.model.entity;

import java.io.Serializable;

/**
 * A call offer or answer as exchanged by the call signalling: the session description and the call's
 * conversation, sender, receiver, Call.CallStatus and Call.CallType values.
 */
public class CallMessage implements Serializable {
    private String callId;
    private String sdp;
    private String conversationId;
    private String sender;
    private String receiver;
    /**
     * Both status and type stay 0 until set, because the constructor takes only callId and sdp; a
     * reader cannot tell an unset value from a real 0.
     */
    private int status;
    private int type;

    public CallMessage(String callId, String sdp) {
        this.callId = callId;
        this.sdp = sdp;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getSdp() {
        return sdp;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
