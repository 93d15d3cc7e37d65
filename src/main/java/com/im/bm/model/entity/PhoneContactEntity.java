/*
 * Realm-stored record of a phone contact: identifier, pinyin, a numeric status, bmId, name and
 * phone, each reached through a plain getter and setter. Extending RealmObject lets Realm keep it
 * as a table row, and Serializable lets instances be passed in serialized form.
 */
package com.im.bm.model.entity;

import io.realm.RealmObject;

import java.io.Serializable;

public class PhoneContactEntity extends RealmObject implements Serializable {

    private String identifier;        ///<   联系人标识


    private String pinyin;           ///<   拼音


    private int contactStatus;      ///<   联系人状态


    private String bmId;


    private String name;


    private String phone;

    /**
     * Realm needs a public no-argument constructor to create instances; strings start null and
     * contactStatus starts at 0.
     */
    public PhoneContactEntity() {
    }


    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getContactStatus() {
        return contactStatus;
    }

    public void setContactStatus(int contactStatus) {
        this.contactStatus = contactStatus;
    }

    public String getBmId() {
        return bmId;
    }

    public void setBmId(String bmId) {
        this.bmId = bmId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
