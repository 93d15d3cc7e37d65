/*
 * Holds a group avatar change: the conversation, the operator, and the avatar before and after.
 * conversationId and operatorInfo are public, while oldAvatar and newAvatar are package-private
 * and reached from other packages only through their accessors.
 */
package com.im.bm.model.entity;

/**
 * 更新群头像
 */
public class GroupAvatarChangeMsg {

    public String conversationId;
    public OperatorInfo operatorInfo;
    /**
     * Both avatar values stay null until set, and no comparison between them is made here.
     */
    String oldAvatar;
    String newAvatar;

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

    public String getOldAvatar() {
        return oldAvatar;
    }

    public void setOldAvatar(String oldAvatar) {
        this.oldAvatar = oldAvatar;
    }

    public String getNewAvatar() {
        return newAvatar;
    }

    public void setNewAvatar(String newAvatar) {
        this.newAvatar = newAvatar;
    }
}
