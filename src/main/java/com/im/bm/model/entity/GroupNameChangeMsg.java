/*
 * Reports a group rename: which conversation it is, the name it now has, and the operator who
 * renamed it, each behind a plain getter and setter.
 */
package com.im.bm.model.entity;

/**
 * System message 10005: the group was renamed.
 */
public class GroupNameChangeMsg {
    public String conversationId;
    /**
     * Only the new name is carried; the old name is not part of this class.
     */
    public String newName;
    public OperatorInfo operatorInfo;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public OperatorInfo getOperatorInfo() {
        return operatorInfo;
    }

    public void setOperatorInfo(OperatorInfo operatorInfo) {
        this.operatorInfo = operatorInfo;
    }
}
