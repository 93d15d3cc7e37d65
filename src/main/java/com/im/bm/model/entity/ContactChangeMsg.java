/*
 * Holds one contact's changed profile as six string fields, each with a plain getter and setter
 * that store and return the value as given, with no checks or copies; a field that is never set
 * stays null.
 */
package com.im.bm.model.entity;

/**
 * System message 10208: a contact changed the profile fields below.
 */
public class ContactChangeMsg {
    /**
     * The contact the change belongs to; the other fields carry that contact's profile values.
     */
    private String identifier;
    private String firstName;
    private String lastName;
    private String nickname;
    /**
     * The phone number is held apart from its country code, which is kept in countryCode below.
     */
    private String phone;
    private String countryCode;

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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
}
