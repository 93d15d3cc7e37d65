/*
 * Stores the profile of the current account as one Realm row: ids, names, avatar, phone and
 * country code, area, autograph, sex, birthday, a flag, a key id and a request counter. All public
 * accessors go through realmGet$ and realmSet$ so that a managed proxy can redirect them to the
 * stored row; on an unmanaged instance they simply read and write the fields. Changing a field of
 * the stored profile needs a write transaction.
 */
package com.im.bm.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_im_bm_db_UserInfoRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * The logged-in user's profile, one row keyed by userId (set to the bmId).
 */
public class UserInfoRealm extends RealmObject implements com_im_bm_db_UserInfoRealmRealmProxyInterface {

    /**
     * As primary key, Realm keeps at most one row per userId; writing the profile again with
     * copyToRealmOrUpdate replaces the row, while copyToRealm with the same id throws.
     */
    @PrimaryKey
    private String userId;
    /**
     * identifier and bmId are columns separate from userId; changing bmId here does not move the
     * primary key, which Realm rejects changing on a stored row.
     */
    private String identifier;
    private String bmId;
    private String nickname;
    private String firstName;
    private String lastName;
    private String avatar;
    private String phone;
    private String countryCode;
    private String area;
    private String autograph;
    /**
     * An int with no range check; a profile stored without it reads 0.
     */
    private int sex;
    /**
     * A long that reads 0 when never set, so 0 cannot be told apart from an unset birthday.
     */
    private long birthday;
    /**
     * False until set, as for every primitive flag here.
     */
    private boolean canUpdateUserId;
    /**
     * An int id read back as 0 when never stored; as a primitive it cannot be null.
     */
    private int signedPreKeyId;
    /**
     * Count of friend requests not yet read.
     */
    private int UN_CONTACT_APPLY;

    /**
     * Realm creates unmanaged profiles and its proxies through this public no-argument
     * constructor.
     */
    public UserInfoRealm() {
        // Managed proxies need their Realm object context set up on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getUserId() {
        return realmGet$userId();
    }

    /**
     * Realm rejects a new primary key on a profile already stored, so this is set before the
     * profile is copied into the Realm.
     */
    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String getIdentifier() {
        return realmGet$identifier();
    }

    public void setIdentifier(String identifier) {
        realmSet$identifier(identifier);
    }

    public String getBmId() {
        return realmGet$bmId();
    }

    public void setBmId(String bmId) {
        realmSet$bmId(bmId);
    }

    public String getNickname() {
        return realmGet$nickname();
    }

    public void setNickname(String nickname) {
        realmSet$nickname(nickname);
    }

    public String getFirstName() {
        return realmGet$firstName();
    }

    public void setFirstName(String firstName) {
        realmSet$firstName(firstName);
    }

    public String getLastName() {
        return realmGet$lastName();
    }

    public void setLastName(String lastName) {
        realmSet$lastName(lastName);
    }

    public String getAvatar() {
        return realmGet$avatar();
    }

    public void setAvatar(String avatar) {
        realmSet$avatar(avatar);
    }

    public String getPhone() {
        return realmGet$phone();
    }

    public void setPhone(String phone) {
        realmSet$phone(phone);
    }

    public String getCountryCode() {
        return realmGet$countryCode();
    }

    public void setCountryCode(String countryCode) {
        realmSet$countryCode(countryCode);
    }

    public String getArea() {
        return realmGet$area();
    }

    public void setArea(String area) {
        realmSet$area(area);
    }

    public String getAutograph() {
        return realmGet$autograph();
    }

    public void setAutograph(String autograph) {
        realmSet$autograph(autograph);
    }

    public int getSex() {
        return realmGet$sex();
    }

    public void setSex(int sex) {
        realmSet$sex(sex);
    }

    public long getBirthday() {
        return realmGet$birthday();
    }

    public void setBirthday(long birthday) {
        realmSet$birthday(birthday);
    }

    public boolean isCanUpdateUserId() {
        return realmGet$canUpdateUserId();
    }

    public void setCanUpdateUserId(boolean canUpdateUserId) {
        realmSet$canUpdateUserId(canUpdateUserId);
    }

    public int getSignedPreKeyId() {
        return realmGet$signedPreKeyId();
    }

    public void setSignedPreKeyId(int signedPreKeyId) {
        realmSet$signedPreKeyId(signedPreKeyId);
    }

    /**
     * Reads the counter as stored; its column name, UN_CONTACT_APPLY, is the name that queries
     * must use.
     */
    public int getUN_CONTACT_APPLY() {
        return realmGet$UN_CONTACT_APPLY();
    }

    /**
     * Sets the count outright rather than adding to it, so raising it by one means reading, adding
     * and writing back; doing that inside one write transaction keeps another write from landing
     * between the read and the write.
     */
    public void setUN_CONTACT_APPLY(int UN_CONTACT_APPLY) {
        realmSet$UN_CONTACT_APPLY(UN_CONTACT_APPLY);
    }

    /**
     * Plain field reads and writes on an unmanaged profile; a managed proxy overrides each
     * accessor to use the stored row.
     */
    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public String realmGet$identifier() {
        return identifier;
    }

    @Override
    public String realmGet$bmId() {
        return bmId;
    }

    @Override
    public String realmGet$nickname() {
        return nickname;
    }

    @Override
    public String realmGet$firstName() {
        return firstName;
    }

    @Override
    public String realmGet$lastName() {
        return lastName;
    }

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public String realmGet$countryCode() {
        return countryCode;
    }

    @Override
    public String realmGet$area() {
        return area;
    }

    @Override
    public String realmGet$autograph() {
        return autograph;
    }

    @Override
    public int realmGet$sex() {
        return sex;
    }

    @Override
    public long realmGet$birthday() {
        return birthday;
    }

    @Override
    public boolean realmGet$canUpdateUserId() {
        return canUpdateUserId;
    }

    @Override
    public int realmGet$signedPreKeyId() {
        return signedPreKeyId;
    }

    @Override
    public int realmGet$UN_CONTACT_APPLY() {
        return UN_CONTACT_APPLY;
    }

    /**
     * No setter checks its input, so empty strings, negative ints and any long are stored as
     * given.
     */
    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void realmSet$bmId(String bmId) {
        this.bmId = bmId;
    }

    @Override
    public void realmSet$nickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public void realmSet$firstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void realmSet$lastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public void realmSet$countryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public void realmSet$area(String area) {
        this.area = area;
    }

    @Override
    public void realmSet$autograph(String autograph) {
        this.autograph = autograph;
    }

    @Override
    public void realmSet$sex(int sex) {
        this.sex = sex;
    }

    @Override
    public void realmSet$birthday(long birthday) {
        this.birthday = birthday;
    }

    @Override
    public void realmSet$canUpdateUserId(boolean canUpdateUserId) {
        this.canUpdateUserId = canUpdateUserId;
    }

    @Override
    public void realmSet$signedPreKeyId(int signedPreKeyId) {
        this.signedPreKeyId = signedPreKeyId;
    }

    @Override
    public void realmSet$UN_CONTACT_APPLY(int UN_CONTACT_APPLY) {
        this.UN_CONTACT_APPLY = UN_CONTACT_APPLY;
    }
}
