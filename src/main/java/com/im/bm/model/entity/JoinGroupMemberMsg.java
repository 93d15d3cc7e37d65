/*
 * Carries a group-join event: the conversation, the operator in fromInfo, the joined member in
 * invitedInfo, the group's name and avatar, a type string, the owner's identifier and the full
 * member list. conversationId, fromInfo, invitedInfo, name, avatar and type are public.
 * ownerIdentifier, allGroupMemberUserInfo and isInvited are package-private and reached from other
 * packages only through accessors.
 */
package com.im.bm.model.entity;

import java.util.List;

/**
 * 新成员加入群
 */
public class JoinGroupMemberMsg {
    public String conversationId;
    public OperatorInfo fromInfo;
    public GroupMember invitedInfo;
    public String name;
    public String avatar;
    public String type;
    String ownerIdentifier;
    /**
     * Stored by reference; the caller's list is not copied.
     */
    List<GroupMember> allGroupMemberUserInfo;
    /**
     * Defaults to false until setInvited is called; its accessor pair is isInvited and setInvited.
     */
    boolean isInvited;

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

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public OperatorInfo getFromInfo() {
        return fromInfo;
    }

    public void setFromInfo(OperatorInfo fromInfo) {
        this.fromInfo = fromInfo;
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

    public GroupMember getInvitedInfo() {
        return invitedInfo;
    }

    public void setInvitedInfo(GroupMember invitedInfo) {
        this.invitedInfo = invitedInfo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isInvited() {
        return isInvited;
    }

    public void setInvited(boolean invited) {
        isInvited = invited;
    }
}
