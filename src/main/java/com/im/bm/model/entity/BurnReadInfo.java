/*
 * Pairs a conversation id with an int burn-after-read value in plain fields, with getters and
 * setters that store whatever they are given.
 */
package com.im.bm.model.entity;

public class BurnReadInfo {
    private int burnAfterRead;
    private String conversationId;

    public int getBurnAfterRead() {
        return burnAfterRead;
    }

    public void setBurnAfterRead(int burnAfterRead) {
        this.burnAfterRead = burnAfterRead;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }
}
