package com.im.bm.model.entity;

/**
 * A group member named in a group event, e.g. the new owner after the owner quit.
 */
public class GroupMessageUserInfo {
    public String identifier;
    public String firstName;
    public String lastName;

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
}
