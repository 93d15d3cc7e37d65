/*
 * Serializable user profile: identifier, user id, nickname, avatar, phone, bmId, country code,
 * signature, sex, birthday, first and last name, area, and whether the user id may be changed. The
 * class declares no constructor, so the default one leaves every string null, sex_ and birthday_
 * at 0 and the flag false. Every field name ends in an underscore, and its getter and setter keep
 * that underscore, so property names taken from the accessors also end in one.
 */
package com.im.bm.model.entity;

import java.io.Serializable;

public class UserEntity implements Serializable {

    private String identifier_; ///<   BMID(bmId)/电话号码(phone)


    private String userId_; ///<   用户ID

    private String nickname_; ///<   用户昵称


    private String avatar_; ///<   用户头像

    private String phone_; ///<   电话号码


    private String bmId_; ///<   BMID


    private String countryCode_; ///<   国家编号


    private String autograph_; ///<   个性签名

    private int sex_; ///<   性别


    private long birthday_; ///<   生日

    /**
     * Defaults to false, so a new entity reports that the user id cannot be changed until
     * setCanUpdateUserId_(true) is called.
     */
    private boolean canUpdateUserId_; ///<   是否可以修改用户ID(true能修改)

    private String firstName_; ///firstName-英文名

    private String lastName_; ///lastName-英文姓

    private String area_;//地域

    public String getIdentifier_() {
        return identifier_;
    }

    public void setIdentifier_(String identifier_) {
        this.identifier_ = identifier_;
    }

    public String getUserId_() {
        return userId_;
    }

    public void setUserId_(String userId_) {
        this.userId_ = userId_;
    }

    public String getNickname_() {
        return nickname_;
    }

    public void setNickname_(String nickname_) {
        this.nickname_ = nickname_;
    }

    public String getAvatar_() {
        return avatar_;
    }

    public void setAvatar_(String avatar_) {
        this.avatar_ = avatar_;
    }

    public String getPhone_() {
        return phone_;
    }

    public void setPhone_(String phone_) {
        this.phone_ = phone_;
    }

    public String getBmId_() {
        return bmId_;
    }

    public void setBmId_(String bmId_) {
        this.bmId_ = bmId_;
    }

    public String getCountryCode_() {
        return countryCode_;
    }

    public void setCountryCode_(String countryCode_) {
        this.countryCode_ = countryCode_;
    }

    public String getAutograph_() {
        return autograph_;
    }

    public void setAutograph_(String autograph_) {
        this.autograph_ = autograph_;
    }

    /**
     * Returns the stored int as is; the class defines no set of values or range for it, and 0 is
     * the default.
     */
    public int getSex_() {
        return sex_;
    }

    public void setSex_(int sex_) {
        this.sex_ = sex_;
    }

    public long getBirthday_() {
        return birthday_;
    }

    public void setBirthday_(long birthday_) {
        this.birthday_ = birthday_;
    }

    /**
     * Uses the "is" prefix because the field is a boolean, which gives the name
     * isCanUpdateUserId_.
     */
    public boolean isCanUpdateUserId_() {
        return canUpdateUserId_;
    }

    public void setCanUpdateUserId_(boolean canUpdateUserId_) {
        this.canUpdateUserId_ = canUpdateUserId_;
    }

    public String getFirstName_() {
        return firstName_;
    }

    public void setFirstName_(String firstName_) {
        this.firstName_ = firstName_;
    }

    public String getLastName_() {
        return lastName_;
    }

    public void setLastName_(String lastName_) {
        this.lastName_ = lastName_;
    }

    public String getArea_() {
        return area_;
    }

    public void setArea_(String area_) {
        this.area_ = area_;
    }
}
