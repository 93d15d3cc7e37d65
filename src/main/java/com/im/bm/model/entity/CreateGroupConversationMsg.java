/*
 * Describes a new group: its id, name and avatar, the operator who created it, and its members as
 * GroupMember objects. The fields are public as well as behind getters and setters, so they can be
 * read either way.
 */
package com.im.bm.model.entity;

import java.util.List;

/**
 * System message 10001: a group was created with the members listed.
 */
public class CreateGroupConversationMsg {
    public String conversationId;
    public String name;
    public String avatar;
    /**
     * Who created the group; OperatorInfo carries the operator's device id as a string.
     */
    public OperatorInfo operatorInfo;
    /**
     * The members; this is null when it was never set.
     */
    public List<GroupMember> groupMessageUserInfo;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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
