package com.im.bm.model.entity;

/**
 * System message 10303: every message of a conversation recalled by the member named.
 */
public class AllRecallInfo {
    private String conversationId;
    private String identifier;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
