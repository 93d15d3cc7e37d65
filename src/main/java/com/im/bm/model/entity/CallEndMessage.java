package com.im.bm.model.entity;

import java.io.Serializable;

/**
 * System message 10501: a call ended. type is a Call.CallType name, status a Call.CallStatus name,
 * offer the identifier of the caller; start and end times in milliseconds.
 */
public class CallEndMessage implements Serializable {
    private String conversationId;
    private String type;
    private String status;
    private String offer;
    private long startTime;
    private long endTime;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
