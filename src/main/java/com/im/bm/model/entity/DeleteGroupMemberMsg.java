/*
 * Plain carrier for a group-member removal event: the conversation, the operator, and the removed
 * members. Fields are public and also have accessors; nothing is copied or validated.
 */
package com.im.bm.model.entity;

import java.util.List;

/**
 * 删除群成员
 */
public class DeleteGroupMemberMsg {
    public String conversationId;
    public OperatorInfo operatorInfo;
    /**
     * Stored by reference, so later changes to the caller's list show through the getter.
     */
    public List<GroupMember> groupMessageUserInfo;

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

    public List<GroupMember> getGroupMessageUserInfo() {
        return groupMessageUserInfo;
    }

    public void setGroupMessageUserInfo(List<GroupMember> groupMessageUserInfo) {
        this.groupMessageUserInfo = groupMessageUserInfo;
    }
}
