/*
 * Bundles a conversation id with two OperatorInfo values, operatorInfo and deletedInfo, through
 * plain getters and setters with no checks.
 */
package com.im.bm.model.entity;

public class ContactDeleteMsg {
    /**
     * The fields are public, so code may read or write them directly; the accessors touch the same
     * fields.
     */
    public String conversationId;
    public OperatorInfo operatorInfo;
    public OperatorInfo deletedInfo;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public OperatorInfo getOperatorInfo() {
        return operatorInfo;
    }

    public void setOperatorInfo(OperatorInfo operatorInfo) {
        this.operatorInfo = operatorInfo;
    }

    public OperatorInfo getDeletedInfo() {
        return deletedInfo;
    }

    public void setDeletedInfo(OperatorInfo deletedInfo) {
        this.deletedInfo = deletedInfo;
    }
}
