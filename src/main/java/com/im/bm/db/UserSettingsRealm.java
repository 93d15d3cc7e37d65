/*
 * Stores a set of boolean and integer settings as one Realm record, keyed by the userId primary
 * key. Each public getter and setter forwards to its matching realmGet$ or realmSet$ method
 * instead of touching the field directly. On an unmanaged instance those methods read and write
 * the plain fields below. On an instance that Realm manages, its proxy subclass overrides them so
 * that the same calls read and write the database. The Boolean-typed settings may be null, while
 * the primitive ones always hold a value.
 */
package com.im.bm.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_im_bm_db_UserSettingsRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Implementing the proxy interface gives Realm one named accessor pair per persisted field, which
 * a managed proxy subclass can override; the public getters and setters rely on that pairing.
 */
public class UserSettingsRealm extends RealmObject implements com_im_bm_db_UserSettingsRealmRealmProxyInterface {
    /**
     * Primitive boolean fields map to non-null columns, so a new unmanaged instance starts with
     * each of these six flags false.
     */
    private boolean notifyNewMessage;
    private boolean notifyAudioAndVideoInvitation;
    private boolean newMessageRingTone;
    private boolean newMessageShock;
    private boolean audioAndVideoInvitationRingTone;
    private boolean audioAndVideoInvitationShock;
    /**
     * Wrapper Boolean fields may hold null, which lets a record tell "never set" apart from an
     * explicit false; a fresh unmanaged instance holds null here, not false.
     */
    private Boolean downloadFileWifi;
    private Boolean downloadFileCellular;
    /**
     * Defaults to 0 on a new unmanaged instance; nothing in this class limits or interprets the
     * value.
     */
    private int showPhone;
    private Boolean hidePhoneNumber;
    private int showLastOnlineTime;
    private Boolean addFriendByPhone;
    private Boolean addFriendByBmId;
    private Boolean addFriendByGroupChat;
    private Boolean addFriendByCallingCard;
    private Boolean addFriendByQRCode;

    /**
     * Realm keeps at most one record per userId, so inserting a second object with the same id
     * fails unless an update-style insert is used.
     */
    @PrimaryKey
    private String userId;

    public UserSettingsRealm() {
        // Managed proxies need their Realm object context set up on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Every public accessor goes through realmGet$/realmSet$ rather than the field, because on a
     * managed proxy the Java fields are not kept in step with the database; reading the field
     * directly there would return stale defaults.
     */
    public boolean isNotifyNewMessage() {
        return realmGet$notifyNewMessage();
    }

    public void setNotifyNewMessage(boolean notifyNewMessage) {
        realmSet$notifyNewMessage(notifyNewMessage);
    }

    public boolean isNotifyAudioAndVideoInvitation() {
        return realmGet$notifyAudioAndVideoInvitation();
    }

    public void setNotifyAudioAndVideoInvitation(boolean notifyAudioAndVideoInvitation) {
        realmSet$notifyAudioAndVideoInvitation(notifyAudioAndVideoInvitation);
    }

    public boolean isNewMessageRingTone() {
        return realmGet$newMessageRingTone();
    }

    public void setNewMessageRingTone(boolean newMessageRingTone) {
        realmSet$newMessageRingTone(newMessageRingTone);
    }

    public boolean isNewMessageShock() {
        return realmGet$newMessageShock();
    }

    public void setNewMessageShock(boolean newMessageShock) {
        realmSet$newMessageShock(newMessageShock);
    }

    public boolean isAudioAndVideoInvitationRingTone() {
        return realmGet$audioAndVideoInvitationRingTone();
    }

    public void setAudioAndVideoInvitationRingTone(boolean audioAndVideoInvitationRingTone) {
        realmSet$audioAndVideoInvitationRingTone(audioAndVideoInvitationRingTone);
    }

    public boolean isAudioAndVideoInvitationShock() {
        return realmGet$audioAndVideoInvitationShock();
    }

    public void setAudioAndVideoInvitationShock(boolean audioAndVideoInvitationShock) {
        realmSet$audioAndVideoInvitationShock(audioAndVideoInvitationShock);
    }

    /**
     * Can return null; auto-unboxing the result, as in if (getDownloadFileWifi()), throws
     * NullPointerException when the value was never set.
     */
    public Boolean getDownloadFileWifi() {
        return realmGet$downloadFileWifi();
    }

    public void setDownloadFileWifi(Boolean downloadFileWifi) {
        realmSet$downloadFileWifi(downloadFileWifi);
    }

    public Boolean getDownloadFileCellular() {
        return realmGet$downloadFileCellular();
    }

    public void setDownloadFileCellular(Boolean downloadFileCellular) {
        realmSet$downloadFileCellular(downloadFileCellular);
    }

    /**
     * Returns the stored int as is, for example 0 when the setting was never written on an
     * unmanaged instance.
     */
    public int getShowPhone() {
        return realmGet$showPhone();
    }

    public void setShowPhone(int showPhone) {
        realmSet$showPhone(showPhone);
    }

    public Boolean getHidePhoneNumber() {
        return realmGet$hidePhoneNumber();
    }

    public void setHidePhoneNumber(Boolean hidePhoneNumber) {
        realmSet$hidePhoneNumber(hidePhoneNumber);
    }

    public int getShowLastOnlineTime() {
        return realmGet$showLastOnlineTime();
    }

    public void setShowLastOnlineTime(int showLastOnlineTime) {
        realmSet$showLastOnlineTime(showLastOnlineTime);
    }

    public Boolean getAddFriendByPhone() {
        return realmGet$addFriendByPhone();
    }

    public void setAddFriendByPhone(Boolean addFriendByPhone) {
        realmSet$addFriendByPhone(addFriendByPhone);
    }

    public Boolean getAddFriendByBmId() {
        return realmGet$addFriendByBmId();
    }

    public void setAddFriendByBmId(Boolean addFriendByBmId) {
        realmSet$addFriendByBmId(addFriendByBmId);
    }

    public Boolean getAddFriendByGroupChat() {
        return realmGet$addFriendByGroupChat();
    }

    public void setAddFriendByGroupChat(Boolean addFriendByGroupChat) {
        realmSet$addFriendByGroupChat(addFriendByGroupChat);
    }

    public Boolean getAddFriendByCallingCard() {
        return realmGet$addFriendByCallingCard();
    }

    public void setAddFriendByCallingCard(Boolean addFriendByCallingCard) {
        realmSet$addFriendByCallingCard(addFriendByCallingCard);
    }

    public Boolean getAddFriendByQRCode() {
        return realmGet$addFriendByQRCode();
    }

    public void setAddFriendByQRCode(Boolean addFriendByQRCode) {
        realmSet$addFriendByQRCode(addFriendByQRCode);
    }

    /**
     * Returns the primary key; it is null until setUserId is called on an unmanaged instance.
     */
    public String getUserId() {
        return realmGet$userId();
    }

    /**
     * Set the id before the object is handed to Realm; Realm does not allow the primary key of an
     * already managed object to be changed.
     */
    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    /**
     * These bodies only run on unmanaged instances; a managed proxy overrides each realmGet$ to
     * read its column instead of the field.
     */
    @Override
    public Boolean realmGet$addFriendByBmId() {
        return addFriendByBmId;
    }

    @Override
    public Boolean realmGet$addFriendByCallingCard() {
        return addFriendByCallingCard;
    }

    @Override
    public Boolean realmGet$addFriendByGroupChat() {
        return addFriendByGroupChat;
    }

    @Override
    public Boolean realmGet$addFriendByPhone() {
        return addFriendByPhone;
    }

    @Override
    public Boolean realmGet$addFriendByQRCode() {
        return addFriendByQRCode;
    }

    @Override
    public boolean realmGet$audioAndVideoInvitationRingTone() {
        return audioAndVideoInvitationRingTone;
    }

    @Override
    public boolean realmGet$audioAndVideoInvitationShock() {
        return audioAndVideoInvitationShock;
    }

    @Override
    public Boolean realmGet$downloadFileCellular() {
        return downloadFileCellular;
    }

    @Override
    public Boolean realmGet$downloadFileWifi() {
        return downloadFileWifi;
    }

    @Override
    public Boolean realmGet$hidePhoneNumber() {
        return hidePhoneNumber;
    }

    @Override
    public boolean realmGet$newMessageRingTone() {
        return newMessageRingTone;
    }

    @Override
    public boolean realmGet$newMessageShock() {
        return newMessageShock;
    }

    @Override
    public boolean realmGet$notifyAudioAndVideoInvitation() {
        return notifyAudioAndVideoInvitation;
    }

    @Override
    public boolean realmGet$notifyNewMessage() {
        return notifyNewMessage;
    }

    @Override
    public int realmGet$showLastOnlineTime() {
        return showLastOnlineTime;
    }

    @Override
    public int realmGet$showPhone() {
        return showPhone;
    }

    /**
     * Backs getUserId; it is the only accessor for the primary key.
     */
    @Override
    public String realmGet$userId() {
        return userId;
    }

    /**
     * On an unmanaged instance each realmSet$ just assigns the field; on a managed proxy the
     * override writes to the database, and that requires an open write transaction on the owning
     * Realm.
     */
    @Override
    public void realmSet$addFriendByBmId(Boolean addFriendByBmId) {
        this.addFriendByBmId = addFriendByBmId;
    }

    @Override
    public void realmSet$addFriendByCallingCard(Boolean addFriendByCallingCard) {
        this.addFriendByCallingCard = addFriendByCallingCard;
    }

    @Override
    public void realmSet$addFriendByGroupChat(Boolean addFriendByGroupChat) {
        this.addFriendByGroupChat = addFriendByGroupChat;
    }

    @Override
    public void realmSet$addFriendByPhone(Boolean addFriendByPhone) {
        this.addFriendByPhone = addFriendByPhone;
    }

    @Override
    public void realmSet$addFriendByQRCode(Boolean addFriendByQRCode) {
        this.addFriendByQRCode = addFriendByQRCode;
    }

    @Override
    public void realmSet$audioAndVideoInvitationRingTone(boolean audioAndVideoInvitationRingTone) {
        this.audioAndVideoInvitationRingTone = audioAndVideoInvitationRingTone;
    }

    @Override
    public void realmSet$audioAndVideoInvitationShock(boolean audioAndVideoInvitationShock) {
        this.audioAndVideoInvitationShock = audioAndVideoInvitationShock;
    }

    @Override
    public void realmSet$downloadFileCellular(Boolean downloadFileCellular) {
        this.downloadFileCellular = downloadFileCellular;
    }

    @Override
    public void realmSet$downloadFileWifi(Boolean downloadFileWifi) {
        this.downloadFileWifi = downloadFileWifi;
    }

    @Override
    public void realmSet$hidePhoneNumber(Boolean hidePhoneNumber) {
        this.hidePhoneNumber = hidePhoneNumber;
    }

    @Override
    public void realmSet$newMessageRingTone(boolean newMessageRingTone) {
        this.newMessageRingTone = newMessageRingTone;
    }

    @Override
    public void realmSet$newMessageShock(boolean newMessageShock) {
        this.newMessageShock = newMessageShock;
    }

    @Override
    public void realmSet$notifyAudioAndVideoInvitation(boolean notifyAudioAndVideoInvitation) {
        this.notifyAudioAndVideoInvitation = notifyAudioAndVideoInvitation;
    }

    @Override
    public void realmSet$notifyNewMessage(boolean notifyNewMessage) {
        this.notifyNewMessage = notifyNewMessage;
    }

    @Override
    public void realmSet$showLastOnlineTime(int showLastOnlineTime) {
        this.showLastOnlineTime = showLastOnlineTime;
    }

    @Override
    public void realmSet$showPhone(int showPhone) {
        this.showPhone = showPhone;
    }

    /**
     * Assigns the key only on the unmanaged object; the value takes effect in the database when
     * the object is copied into Realm.
     */
    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }
}
