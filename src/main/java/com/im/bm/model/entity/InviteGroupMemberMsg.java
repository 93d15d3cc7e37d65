/*
 * Describes an invitation into a group: the group's id, name, avatar and owner, the operator who
 * invited, the invited members, and, when isInvited is true, every member of the group. Both
 * member lists hold GroupMember objects, and the setters keep the lists they are given without
 * copying them.
 */
package com.im.bm.model.entity;

import java.util.List;

/**
 * System message 10002: members were invited into a group (groupMessageUserInfo); isInvited tells
 * whether I am one of them, allGroupMemberUserInfo then lists the whole group.
 */
public class InviteGroupMemberMsg {
    public String conversationId;
    public String name;
    public String avatar;
    public OperatorInfo operatorInfo;
    /**
     * Identifier of the group's owner; GroupMember's server constructor sets master by comparing
     * each member's identifier with an owner identifier like this one.
     */
    public String ownerIdentifier;
    public List<GroupMember> allGroupMemberUserInfo;
    /**
     * The members added by this invitation, as opposed to the whole group held in
     * allGroupMemberUserInfo above.
     */
    public List<GroupMember> groupMessageUserInfo;
    /**
     * A boolean that defaults to false when it is never set.
     */
    public boolean isInvited;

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

    public String getOwnerIdentifier() {
        return ownerIdentifier;
    }

    public void setOwnerIdentifier(String ownerIdentifier) {
        this.ownerIdentifier = ownerIdentifier;
    }

    public List<GroupMember> getAllGroupMemberUserInfo() {
        return allGroupMemberUserInfo;
    }

    public void setAllGroupMemberUserInfo(List<GroupMember> allGroupMemberUserInfo) {
        this.allGroupMemberUserInfo = allGroupMemberUserInfo;
    }

    public List<GroupMember> getGroupMessageUserInfo() {
        return groupMessageUserInfo;
    }

    public void setGroupMessageUserInfo(List<GroupMember> groupMessageUserInfo) {
        this.groupMessageUserInfo = groupMessageUserInfo;
    }

    public boolean isInvited() {
        return isInvited;
    }

    public void setInvited(boolean isInvited) {
        this.isInvited = isInvited;
    }
}
