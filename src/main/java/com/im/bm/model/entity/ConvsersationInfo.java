/*
 * Names a private conversation and lists its users, each identified only by the identifier in the
 * nested UserInfo; the setter stores the list it is given, so the caller and this object share it.
 */
package com.im.bm.model.entity;

import java.util.List;

/**
 * System message 1: a private conversation was opened between the two users in userInfo (a friend
 * request was accepted).
 */
public class ConvsersationInfo {
    /**
     * The conversation's id; the field and its accessors are named conversionId.
     */
    private String conversionId;
    private String name;
    private List<UserInfo> userInfo;

    public String getConversionId() {
        return conversionId;
    }

    public void setConversionId(String conversionId) {
        this.conversionId = conversionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<UserInfo> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(List<UserInfo> userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Static, so a UserInfo can be created without a ConvsersationInfo instance.
     */
    public static class UserInfo {
        private String identifier;

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }
    }
}
