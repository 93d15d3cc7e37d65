/*
 * Holds the details of a group quit event: the conversation, the OperatorInfo of who acted,
 * whether the owner quit, and a new owner. The fields are public and are also exposed through
 * getters and setters.
 */
package com.im.bm.model.entity;

public class QuitGroupMemberMsg {
    public String conversationId;
    public OperatorInfo operatorInfo;
    public boolean isOwnerQuit;
    public GroupMessageUserInfo newOwner;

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

    public boolean isOwnerQuit() {
        return isOwnerQuit;
    }

    /**
     * Named setOwnerQuit, with isOwnerQuit() as its getter, because the boolean field itself
     * begins with "is".
     */
    public void setOwnerQuit(boolean ownerQuit) {
        isOwnerQuit = ownerQuit;
    }

    public GroupMessageUserInfo getNewOwner() {
        return newOwner;
    }

    public void setNewOwner(GroupMessageUserInfo newOwner) {
        this.newOwner = newOwner;
    }
}
