/*
 * Holds a group announcement change: the conversation, the operator, and the announcement text
 * before and after. All four fields are public and also have getters and setters, and nothing here
 * validates or compares them.
 */
package com.im.bm.model.entity;

/**
 * 更新群公告
 */
public class GroupNoticeChangeMsg {

    public String conversationId;
    public OperatorInfo operatorInfo;
    public String oldNotice;
    public String newNotice;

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

    public String getOldNotice() {
        return oldNotice;
    }

    public void setOldNotice(String oldNotice) {
        this.oldNotice = oldNotice;
    }

    public String getNewNotice() {
        return newNotice;
    }

    public void setNewNotice(String newNotice) {
        this.newNotice = newNotice;
    }
}
