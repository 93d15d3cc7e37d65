/*
 * Holds the user's download, privacy, friend-adding and notification settings in sixteen fields
 * with defaults, and converts them between three forms. toUserSettingsRealm turns a server
 * User.GetUserSettingRsp into a UserSettingsRealm. The UserSettingsRealm constructor and
 * upDateBMUserSettings copy a UserSettingsRealm into an instance, and toUpdateUserSettingReq
 * builds an outgoing request builder from the instance. The copy constructor duplicates an
 * instance, and equals compares two instances field by field through reflection.
 */
package com.im.bm.model.entity;

import com.bm.common.proto.User;
import com.im.bm.db.UserSettingsRealm;

import java.lang.reflect.Field;

/**
 * 用户设置类
 */
public class BMUserSettings {
    /**
     * Both download flags default to true; the non-empty constructors and upDateBMUserSettings
     * overwrite every default.
     */
    boolean downloadFileWifi = true;                // 是否自动下载文件数据
    boolean downloadFileCellular = true;             // 是否自动下载文件数据
    /**
     * Sent as User.ShowPhone.forNumber(showPhone); protobuf forNumber returns null for a number
     * the enum lacks, and the builder setter then throws NullPointerException, so the value must
     * be one that User.ShowPhone defines.
     */
    int showPhone = 2;                        // 1:公开,2:仅好友可见,3:都不可见，4:系统默认
    /**
     * The one flag without an initializer, so a new instance starts with false.
     */
    boolean hidePhoneNumber;                // 联系通讯录中的朋友
    /**
     * Converted the same way as showPhone, through User.ShowLastOnlineTime.forNumber, so it too
     * must be a number that enum defines.
     */
    int showLastOnlineTime = 1;/*1:最近,2:最近一周, 3:最近一月，4:所有人可见,5:都不可见,6:自动默认*/
    /**
     * The five addFriendBy flags all start true and are copied one to one in every conversion.
     */
    boolean addFriendByPhone = true;
    boolean addFriendByBmId = true;
    boolean addFriendByGroupChat = true;
    boolean addFriendByCallingCard = true;
    boolean addFriendByQRCode = true;
    boolean notifyNewMessage = true;           //有新消息提醒
    boolean notifyAudioAndVideoInvitation = true;//语音视频邀请提醒
    boolean newMessageRingTone = true;          //新消息铃声提醒
    boolean newMessageShock = true;    //新消息震动提醒
    boolean audioAndVideoInvitationRingTone = true; //视频语音邀请铃声提醒
    /**
     * A new field must be added to both copying constructors, upDateBMUserSettings,
     * toUpdateUserSettingReq and toUserSettingsRealm; equals picks it up by reflection without
     * change.
     */
    boolean audioAndVideoInvitationShock = true;   //视频语音邀请震动提醒

    public boolean isNotifyNewMessage() {
        return notifyNewMessage;
    }

    public void setNotifyNewMessage(boolean notifyNewMessage) {
        this.notifyNewMessage = notifyNewMessage;
    }

    public boolean isNotifyAudioAndVideoInvitation() {
        return notifyAudioAndVideoInvitation;
    }

    public void setNotifyAudioAndVideoInvitation(boolean notifyAudioAndVideoInvitation) {
        this.notifyAudioAndVideoInvitation = notifyAudioAndVideoInvitation;
    }

    public boolean isNewMessageRingTone() {
        return newMessageRingTone;
    }

    public void setNewMessageRingTone(boolean newMessageRingTone) {
        this.newMessageRingTone = newMessageRingTone;
    }

    public boolean isNewMessageShock() {
        return newMessageShock;
    }

    public void setNewMessageShock(boolean newMessageShock) {
        this.newMessageShock = newMessageShock;
    }

    public boolean isAudioAndVideoInvitationRingTone() {
        return audioAndVideoInvitationRingTone;
    }

    public void setAudioAndVideoInvitationRingTone(boolean audioAndVideoInvitationRingTone) {
        this.audioAndVideoInvitationRingTone = audioAndVideoInvitationRingTone;
    }

    public boolean isAudioAndVideoInvitationShock() {
        return audioAndVideoInvitationShock;
    }

    public void setAudioAndVideoInvitationShock(boolean audioAndVideoInvitationShock) {
        this.audioAndVideoInvitationShock = audioAndVideoInvitationShock;
    }

    /**
     * Copies all sixteen fields through the setters; passing null throws NullPointerException on
     * the first getter call.
     */
    public BMUserSettings(BMUserSettings bmUserSettings) {
        setDownloadFileWifi(bmUserSettings.getDownloadFileWifi());
        setDownloadFileCellular(bmUserSettings.getDownloadFileCellular());   // 是否自动下载文件数据
        setShowPhone(bmUserSettings.getShowPhone());
        setHidePhoneNumber(bmUserSettings.getHidePhoneNumber());
        setShowLastOnlineTime(bmUserSettings.getShowLastOnlineTime());
        setAddFriendByPhone(bmUserSettings.getAddFriendByPhone());
        setAddFriendByBmId(bmUserSettings.getAddFriendByBmId());
        setAddFriendByGroupChat(bmUserSettings.getAddFriendByGroupChat());
        setAddFriendByCallingCard(bmUserSettings.getAddFriendByCallingCard());
        setAddFriendByQRCode(bmUserSettings.getAddFriendByQRCode());
        setNewMessageRingTone(bmUserSettings.isNewMessageRingTone());
        setNewMessageShock(bmUserSettings.isNewMessageShock());
        setNotifyNewMessage(bmUserSettings.isNotifyNewMessage());
        setNotifyAudioAndVideoInvitation(bmUserSettings.isNotifyAudioAndVideoInvitation());
        setAudioAndVideoInvitationRingTone(bmUserSettings.isAudioAndVideoInvitationRingTone());
        setAudioAndVideoInvitationShock(bmUserSettings.isAudioAndVideoInvitationShock());
    }

    /**
     * Reads the same sixteen fields from the stored UserSettingsRealm; upDateBMUserSettings does
     * the same on an existing instance.
     */
    public BMUserSettings(UserSettingsRealm userSettingsRealm) {
        setDownloadFileWifi(userSettingsRealm.getDownloadFileWifi());
        setDownloadFileCellular(userSettingsRealm.getDownloadFileCellular());   // 是否自动下载文件数据
        setShowPhone(userSettingsRealm.getShowPhone());
        setHidePhoneNumber(userSettingsRealm.getHidePhoneNumber());
        setShowLastOnlineTime(userSettingsRealm.getShowLastOnlineTime());
        setAddFriendByPhone(userSettingsRealm.getAddFriendByPhone());
        setAddFriendByBmId(userSettingsRealm.getAddFriendByBmId());
        setAddFriendByGroupChat(userSettingsRealm.getAddFriendByGroupChat());
        setAddFriendByCallingCard(userSettingsRealm.getAddFriendByCallingCard());
        setAddFriendByQRCode(userSettingsRealm.getAddFriendByQRCode());

        setNewMessageRingTone(userSettingsRealm.isNewMessageRingTone());
        setNewMessageShock(userSettingsRealm.isNewMessageShock());
        setNotifyNewMessage(userSettingsRealm.isNotifyNewMessage());
        setNotifyAudioAndVideoInvitation(userSettingsRealm.isNotifyAudioAndVideoInvitation());
        setAudioAndVideoInvitationRingTone(userSettingsRealm.isAudioAndVideoInvitationRingTone());
        setAudioAndVideoInvitationShock(userSettingsRealm.isAudioAndVideoInvitationShock());
    }

    /**
     * Leaves every field at its declared default, for example showPhone 2 and showLastOnlineTime
     * 1.
     */
    public BMUserSettings() {
    }

    /**
     * Returns the builder unbuilt, so the caller can add fields or call build. The two int
     * settings become enum constants via forNumber, so a showPhone of 2 becomes the constant
     * User.ShowPhone numbers 2; the booleans pass straight through.
     */
    public User.UpdateUserSettingReq.Builder toUpdateUserSettingReq() {
        User.UpdateUserSettingReq.Builder req = User.UpdateUserSettingReq.newBuilder();
        req.setDownloadFileWifi(getDownloadFileWifi());
        req.setDownloadFileCellular(getDownloadFileCellular());   // 是否自动下载文件数据
        req.setShowPhone(User.ShowPhone.forNumber(getShowPhone()));
        req.setHidePhoneNumber(getHidePhoneNumber());
        req.setShowLastOnlineTime(User.ShowLastOnlineTime.forNumber(getShowLastOnlineTime()));
        req.setAddFriendByPhone(getAddFriendByPhone());
        req.setAddFriendByBmId(getAddFriendByBmId());
        req.setAddFriendByGroupChat(getAddFriendByGroupChat());
        req.setAddFriendByCallingCard(getAddFriendByCallingCard());
        req.setAddFriendByQRCode(getAddFriendByQRCode());

        req.setNewMessageRingTone(isNewMessageRingTone());
        req.setNewMessageShock(isNewMessageShock());
        req.setNotifyNewMessage(isNotifyNewMessage());
        req.setNotifyAudioAndVideoInvitation(isNotifyAudioAndVideoInvitation());
        req.setAudioAndVideoInvitationRingTone(isAudioAndVideoInvitationRingTone());
        req.setAudioAndVideoInvitationShock(isAudioAndVideoInvitationShock());

        return req;
    }

    /**
     * Static and independent of any instance: it fills a new UserSettingsRealm straight from the
     * response. The two enum settings are read with getShowPhoneValue and
     * getShowLastOnlineTimeValue, so the raw wire number is stored as an int even when the
     * client's enum has no constant for it.
     */
    public static UserSettingsRealm toUserSettingsRealm(User.GetUserSettingRsp rsp) {
        UserSettingsRealm rs = new UserSettingsRealm();
        rs.setDownloadFileWifi(rsp.getDownloadFileWifi());
        rs.setDownloadFileCellular(rsp.getDownloadFileCellular());   // 是否自动下载文件数据
        rs.setShowPhone(rsp.getShowPhoneValue());
        rs.setHidePhoneNumber(rsp.getHidePhoneNumber());
        rs.setShowLastOnlineTime(rsp.getShowLastOnlineTimeValue());
        rs.setAddFriendByPhone(rsp.getAddFriendByPhone());
        rs.setAddFriendByBmId(rsp.getAddFriendByBmId());
        rs.setAddFriendByGroupChat(rsp.getAddFriendByGroupChat());
        rs.setAddFriendByCallingCard(rsp.getAddFriendByCallingCard());
        rs.setAddFriendByQRCode(rsp.getAddFriendByQRCode());

        rs.setNewMessageRingTone(rsp.getNewMessageRingTone());
        rs.setNewMessageShock(rsp.getNewMessageShock());
        rs.setNotifyNewMessage(rsp.getNotifyNewMessage());
        rs.setNotifyAudioAndVideoInvitation(rsp.getNotifyAudioAndVideoInvitation());
        rs.setAudioAndVideoInvitationRingTone(rsp.getAudioAndVideoInvitationRingTone());
        rs.setAudioAndVideoInvitationShock(rsp.getAudioAndVideoInvitationShock());
        return rs;
    }

    /**
     * Overwrites all sixteen fields in place, matching the UserSettingsRealm constructor, so every
     * holder of this object sees the new values.
     */
    public void upDateBMUserSettings(UserSettingsRealm userSettingsRealm) {
        setDownloadFileWifi(userSettingsRealm.getDownloadFileWifi());
        setDownloadFileCellular(userSettingsRealm.getDownloadFileCellular());   // 是否自动下载文件数据
        setShowPhone(userSettingsRealm.getShowPhone());
        setHidePhoneNumber(userSettingsRealm.getHidePhoneNumber());
        setShowLastOnlineTime(userSettingsRealm.getShowLastOnlineTime());
        setAddFriendByPhone(userSettingsRealm.getAddFriendByPhone());
        setAddFriendByBmId(userSettingsRealm.getAddFriendByBmId());
        setAddFriendByGroupChat(userSettingsRealm.getAddFriendByGroupChat());
        setAddFriendByCallingCard(userSettingsRealm.getAddFriendByCallingCard());
        setAddFriendByQRCode(userSettingsRealm.getAddFriendByQRCode());
        setNewMessageRingTone(userSettingsRealm.isNewMessageRingTone());
        setNewMessageShock(userSettingsRealm.isNewMessageShock());
        setNotifyNewMessage(userSettingsRealm.isNotifyNewMessage());
        setNotifyAudioAndVideoInvitation(userSettingsRealm.isNotifyAudioAndVideoInvitation());
        setAudioAndVideoInvitationRingTone(userSettingsRealm.isAudioAndVideoInvitationRingTone());
        setAudioAndVideoInvitationShock(userSettingsRealm.isAudioAndVideoInvitationShock());
    }

    /**
     * Overloads rather than overrides Object.equals because the parameter is BMUserSettings, so it
     * runs only when the argument's static type is BMUserSettings, and hashCode is not changed
     * with it. Two default instances give true; if one has showPhone 3, Integer 2 and 3 differ and
     * the result is false.
     */
    public boolean equals(BMUserSettings bmUserSettings) {
        try {
            Class<?> clazz = bmUserSettings.getClass();
            // Fields come from the argument's runtime class, so a subclass argument yields fields
            // this object may lack; field.get(this) then throws and the catch returns false.
            Field[] fields = clazz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                field.setAccessible(true);
                // Field.get boxes each primitive into a Boolean or Integer, so equals compares
                // values rather than identities.
                if (!field.get(bmUserSettings).equals(field.get(this))) {
                    return false;
                }
            }
        } catch (Exception e) {
            // Any reflective failure, including a null argument whose getClass throws, is reported
            // as not equal.
            return false;
        }
        return true;
    }


    public boolean getDownloadFileWifi() {
        return downloadFileWifi;
    }

    /**
     * Takes a boxed Boolean that is unboxed into the primitive field; null throws
     * NullPointerException, as in setDownloadFileCellular and setHidePhoneNumber.
     */
    public void setDownloadFileWifi(Boolean downloadFileWifi) {
        this.downloadFileWifi = downloadFileWifi;
    }

    public boolean getDownloadFileCellular() {
        return downloadFileCellular;
    }

    public void setDownloadFileCellular(Boolean downloadFileCellular) {
        this.downloadFileCellular = downloadFileCellular;
    }

    public int getShowPhone() {
        return showPhone;
    }

    /**
     * No range check here: any int is stored, and it is first tested only when forNumber runs in
     * toUpdateUserSettingReq.
     */
    public void setShowPhone(int showPhone) {
        this.showPhone = showPhone;
    }

    public boolean getHidePhoneNumber() {
        return hidePhoneNumber;
    }

    public void setHidePhoneNumber(Boolean hidePhoneNumber) {
        this.hidePhoneNumber = hidePhoneNumber;
    }

    public int getShowLastOnlineTime() {
        return showLastOnlineTime;
    }

    public void setShowLastOnlineTime(int showLastOnlineTime) {
        this.showLastOnlineTime = showLastOnlineTime;
    }

    public boolean getAddFriendByPhone() {
        return addFriendByPhone;
    }

    public void setAddFriendByPhone(boolean addFriendByPhone) {
        this.addFriendByPhone = addFriendByPhone;
    }

    public boolean getAddFriendByBmId() {
        return addFriendByBmId;
    }

    public void setAddFriendByBmId(boolean addFriendByBmId) {
        this.addFriendByBmId = addFriendByBmId;
    }

    public boolean getAddFriendByGroupChat() {
        return addFriendByGroupChat;
    }

    public void setAddFriendByGroupChat(boolean addFriendByGroupChat) {
        this.addFriendByGroupChat = addFriendByGroupChat;
    }

    public boolean getAddFriendByCallingCard() {
        return addFriendByCallingCard;
    }

    public void setAddFriendByCallingCard(boolean addFriendByCallingCard) {
        this.addFriendByCallingCard = addFriendByCallingCard;
    }

    public boolean getAddFriendByQRCode() {
        return addFriendByQRCode;
    }

    public void setAddFriendByQRCode(boolean addFriendByQRCode) {
        this.addFriendByQRCode = addFriendByQRCode;
    }
}
