/*
 * Holds the logged-in user's profile and two counters. It has only getters and setters, plus a
 * toString that prints every field.
 */
package com.im.bm.model.entity;

/**
 * The logged-in user, kept in memory by BmUserCache (copied from UserInfoRealm). signedPreKeycount is the
 * next id of the Signal signed pre-key and first one-time pre-key; UN_CONTACT_APPLY the number of friend
 * requests not yet looked at.
 */
public class BMUser {
    /**
     * ChatInfo compares this identifier with each conversation member to tell the local user from
     * the other party. It must therefore be set before any conversation from the server is
     * converted.
     */
    private String identifier;
    private String bmId;
    private String phone;
    private String countryCode;
    private String firstName;
    private String lastName;
    private String avatar;
    /**
     * This is an int that defaults to 0 until set. Nothing here advances it; the caller has to
     * store the next value itself.
     */
    private int signedPreKeycount;
    private int UN_CONTACT_APPLY;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getBmId() {
        return bmId;
    }

    public void setBmId(String bmId) {
        this.bmId = bmId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSignedPreKeycount() {
        return signedPreKeycount;
    }

    public void setSignedPreKeycount(int signedPreKeycount) {
        this.signedPreKeycount = signedPreKeycount;
    }

    public int getUN_CONTACT_APPLY() {
        return UN_CONTACT_APPLY;
    }

    /**
     * Any int is accepted, so nothing here keeps the count at zero or above.
     */
    public void setUN_CONTACT_APPLY(int UN_CONTACT_APPLY) {
        this.UN_CONTACT_APPLY = UN_CONTACT_APPLY;
    }

    @Override
    public String toString() {
        // The text is built by concatenation, so a null field shows as the word null. Every field
        // is included, the phone number and names among them.
        return "BMUser{identifier='" + identifier + "', bmId='" + bmId + "', phone='" + phone
                + "', countryCode='" + countryCode + "', firstName='" + firstName + "', lastName='" + lastName
                + "', avatar='" + avatar + "', signedPreKeycount=" + signedPreKeycount
                + ", UN_CONTACT_APPLY=" + UN_CONTACT_APPLY + '}';
    }
}
