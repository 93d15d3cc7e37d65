/*
 * Points at one withdrawn message by its conversation id and message id, both plain strings behind
 * getters and setters.
 */
package com.im.bm.model.entity;

/**
 * System message 10401: one message withdrawn by its sender.
 */
public class WithDrawing {
    private String conversationId;
    private String messageId;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
