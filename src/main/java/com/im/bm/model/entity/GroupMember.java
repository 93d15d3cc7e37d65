package com.im.bm.model.entity;

import com.bm.common.proto.Conversation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A member of a group conversation: names, avatar, the remark I gave them, whether they own the
 * group, and the ids of their devices (the devices a group sender key goes to).
 */
public class GroupMember implements Serializable {
    private String identifier;
    private String firstName;
    private String lastName;
    private String remarkName;
    private String avatar;
    private String conversationId;
    private boolean master;
    private List<Integer> deviceId;

    public GroupMember() {
    }

    /**
     * A member as listed by the server for the group; the member named ownerIdentifier is the
     * owner.
     */
    public GroupMember(Conversation.UserInfo userInfo, String conversationId, String ownerIdentifier) {
        this.identifier = userInfo.getIdentifier();
        this.firstName = userInfo.getFirstName();
        this.lastName = userInfo.getLastName();
        this.remarkName = userInfo.getRemarkName();
        this.avatar = userInfo.getAvatar();
        this.conversationId = conversationId;
        this.master = userInfo.getIdentifier().equals(ownerIdentifier);
        setDeviceId(userInfo.getDeviceIdList());
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public List<Integer> getDeviceId() {
        return deviceId;
    }

    /** Kept as a serializable copy, so the member can travel in an Intent. */
    public void setDeviceId(List<Integer> deviceId) {
        this.deviceId = deviceId == null ? null : new ArrayList<>(deviceId);
    }

    /** The device ids as stored in the group member table: their JSON array text. */
    public void setDeviceId(String deviceIdJson) {
        this.deviceId = deviceIdJson == null ? null
                : new Gson().<ArrayList<Integer>>fromJson(deviceIdJson, new TypeToken<ArrayList<Integer>>() {
                }.getType());
    }
}
