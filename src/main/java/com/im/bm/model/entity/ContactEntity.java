/*
 * Realm-backed contact record holding a user's profile fields from the server plus local data:
 * relation status, a pinyin index key, a nickname, and the mute and burn-after-read flags. Every
 * public getter and setter goes through the matching realmGet$/realmSet$ method, so a managed
 * Realm proxy can supply its own storage while a plain instance reads and writes its fields
 * directly. The detail-response constructor fills the profile and then derives nickname, pinyin
 * and status from it. The no-arg constructor leaves everything at defaults, and the class also
 * implements Serializable.
 */
package com.im.bm.model.entity;

import android.text.TextUtils;

import com.bm.common.proto.Contact;
import com.common.util.RegexUtil;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.PinyinUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_im_bm_model_entity_ContactEntityRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * 联系人实体
 */
public class ContactEntity extends RealmObject implements Serializable,
        com_im_bm_model_entity_ContactEntityRealmProxyInterface {

    /**
     * Realm primary key, so at most one stored contact has a given bmId.
     */
    @PrimaryKey
    private String bmId;
    private String avatar;
    private String phone;
    private String countryCode;
    private String identifier;
    private String lastName;
    private String firstName;
    private long lastOnlineTime;
    private String autograph;
    private String remark;

    //本地数据
    private int status;  //联系人的状态 1:好友 2：非好友 3:黑名单
    /**
     * Index key built from the surname pinyin of the nickname; the detail constructor replaces an
     * unusable result with "#".
     */
    private String pinyin;
    /**
     * Display name produced by AppUtil.getNickName from remark, first name and last name, stored
     * here rather than recomputed on each read.
     */
    private String nickName;
    private boolean noDisturb;  //是否免打扰
    private long lastUpdateTimestamp; //更新时间
    private int burnAfterRead;  //是否开启焚毁功能

    /**
     * An int flag, not a boolean; both constructors start it at 0, and the detail constructor then
     * copies the server value.
     */
    public int getBurnAfterRead() {
        return realmGet$burnAfterRead();
    }

    public void setBurnAfterRead(int burnAfterRead) {
        realmSet$burnAfterRead( burnAfterRead );
    }

    /**
     * A Realm proxy subclass passes the instanceof check and gets its object context injected
     * before any field is touched; on a plain instance the check is false and only burnAfterRead
     * is set to 0.
     */
    public ContactEntity() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$burnAfterRead( 0 );
    }

    /**
     * Builds an unmanaged contact from a server detail response; the response must be non-null
     * because every field is read from it.
     */
    public ContactEntity(Contact.GetDetailRsp getDetailRsp) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$burnAfterRead( 0 );
        this.setBmId( getDetailRsp.getBmId() );
        this.setAvatar( getDetailRsp.getAvatar() );
        this.setRemark( getDetailRsp.getRemark() );
        this.setFirstName( getDetailRsp.getFirstName() );
        this.setLastName( getDetailRsp.getLastName() );
        this.setLastOnlineTime( getDetailRsp.getLastOnlineTime() );
        this.setPhone( getDetailRsp.getPhone() );
        this.setCountryCode( getDetailRsp.getCountryCode() );
        this.setAutograph( getDetailRsp.getAutograph() );
        this.setIdentifier( getDetailRsp.getIdentifier() );
        // lastUpdateTimestamp is filled from the response's last-online time, so both timestamps
        // start with the same value.
        this.setLastUpdateTimestamp( getDetailRsp.getLastOnlineTime() );
        // The same AppUtil.getNickName call is repeated below to feed the pinyin, so nickname and
        // pinyin always come from the same inputs.
        this.setNickName( AppUtil.getNickName( getDetailRsp.getRemark(), getDetailRsp.getFirstName(), getDetailRsp.getLastName() ) );
        this.setBurnAfterRead( getDetailRsp.getBurnAfterRead() );
        this.setNoDisturb( getDetailRsp.getNoDisturb() );
        String pinyin = PinyinUtils.getSurnamePinyin( AppUtil.getNickName( getDetailRsp.getRemark(), getDetailRsp.getFirstName(), getDetailRsp.getLastName() ) );
        // Falls back to "#" when the surname pinyin is empty or RegexUtil.isContainEnglish returns
        // false for it, so a contact built here never has an empty pinyin.
        if (TextUtils.isEmpty( pinyin ) || !RegexUtil.isContainEnglish( pinyin )) {
            pinyin = "#";
        }
        this.setPinyin( pinyin );
        // Friend gives 1, a friend who is also blacklisted gives 3, and a non-friend gives 2
        // whatever the blacklist flag says; for example isFriend=false with isBlackList=true
        // yields 2.
        if (getDetailRsp.getIsFriend()) {
            this.setStatus( 1 );
            if (getDetailRsp.getIsBlackList()) {
                this.setStatus( 3 );
            }
        } else {
            this.setStatus( 2 );
        }
        this.setNoDisturb( getDetailRsp.getNoDisturb() );
    }

    public long getLastOnlineTime() {
        return realmGet$lastOnlineTime();
    }

    public void setLastOnlineTime(long lastOnlineTime) {
        realmSet$lastOnlineTime( lastOnlineTime );
    }

    public String getPhone() {
        return realmGet$phone();
    }

    public void setPhone(String phone) {
        realmSet$phone( phone );
    }

    public String getCountryCode() {
        return realmGet$countryCode();
    }

    public void setCountryCode(String countryCode) {
        realmSet$countryCode( countryCode );
    }

    public String getAutograph() {
        return realmGet$autograph();
    }

    public void setAutograph(String autograph) {
        realmSet$autograph( autograph );
    }

    public boolean isNoDisturb() {
        return realmGet$noDisturb();
    }

    public void setNoDisturb(boolean noDisturb) {
        realmSet$noDisturb( noDisturb );
    }

    public String getPinyin() {
        return realmGet$pinyin();
    }

    public void setPinyin(String pinyin) {
        realmSet$pinyin( pinyin );
    }

    public String getNickName() {
        return realmGet$nickName();
    }

    public void setNickName(String nickName) {
        realmSet$nickName( nickName );
    }

    public String getBmId() {
        return realmGet$bmId();
    }

    public void setBmId(String bmId) {
        realmSet$bmId( bmId );
    }

    public String getAvatar() {
        return realmGet$avatar();
    }

    public void setAvatar(String avatar) {
        realmSet$avatar( avatar );
    }

    public String getFirstName() {
        return realmGet$firstName();
    }

    public void setFirstName(String firstName) {
        realmSet$firstName( firstName );
    }

    public String getLastName() {
        return realmGet$lastName();
    }

    public void setLastName(String lastName) {
        realmSet$lastName( lastName );
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status( status );
    }

    public String getIdentifier() {
        return realmGet$identifier();
    }

    public void setIdentifier(String identifier) {
        realmSet$identifier( identifier );
    }

    public long getLastUpdateTimestamp() {
        return realmGet$lastUpdateTimestamp();
    }

    public void setLastUpdateTimestamp(long lastUpdateTimestamp) {
        realmSet$lastUpdateTimestamp( lastUpdateTimestamp );
    }

    public String getRemark() {
        return realmGet$remark();
    }

    public void setRemark(String remark) {
        realmSet$remark( remark );
    }

    /**
     * These realmGet$ methods satisfy the Realm proxy interface and read only the Java fields; a
     * managed proxy overrides them, which is why the public getters above call them instead of
     * reading the fields.
     */
    @Override
    public String realmGet$autograph() {
        return autograph;
    }

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public String realmGet$bmId() {
        return bmId;
    }

    @Override
    public int realmGet$burnAfterRead() {
        return burnAfterRead;
    }

    @Override
    public String realmGet$countryCode() {
        return countryCode;
    }

    @Override
    public String realmGet$firstName() {
        return firstName;
    }

    @Override
    public String realmGet$identifier() {
        return identifier;
    }

    @Override
    public String realmGet$lastName() {
        return lastName;
    }

    @Override
    public long realmGet$lastOnlineTime() {
        return lastOnlineTime;
    }

    @Override
    public long realmGet$lastUpdateTimestamp() {
        return lastUpdateTimestamp;
    }

    @Override
    public String realmGet$nickName() {
        return nickName;
    }

    @Override
    public boolean realmGet$noDisturb() {
        return noDisturb;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public String realmGet$pinyin() {
        return pinyin;
    }

    @Override
    public String realmGet$remark() {
        return remark;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    /**
     * The setters mirror the getters: on an unmanaged object they assign the field, and on a
     * managed proxy the override writes to the stored record instead.
     */
    @Override
    public void realmSet$autograph(String autograph) {
        this.autograph = autograph;
    }

    @Override
    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void realmSet$bmId(String bmId) {
        this.bmId = bmId;
    }

    @Override
    public void realmSet$burnAfterRead(int burnAfterRead) {
        this.burnAfterRead = burnAfterRead;
    }

    @Override
    public void realmSet$countryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public void realmSet$firstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void realmSet$lastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void realmSet$lastOnlineTime(long lastOnlineTime) {
        this.lastOnlineTime = lastOnlineTime;
    }

    @Override
    public void realmSet$lastUpdateTimestamp(long lastUpdateTimestamp) {
        this.lastUpdateTimestamp = lastUpdateTimestamp;
    }

    @Override
    public void realmSet$nickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public void realmSet$noDisturb(boolean noDisturb) {
        this.noDisturb = noDisturb;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public void realmSet$pinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    @Override
    public void realmSet$remark(String remark) {
        this.remark = remark;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }
}
