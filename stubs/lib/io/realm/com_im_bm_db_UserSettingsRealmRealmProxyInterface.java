// Stand-in for the interface Realm's annotation processor generates for
// com.im.bm.db.UserSettingsRealm: the realmGet$/realmSet$ accessors of its stored fields,
// which the model implements itself.
package io.realm;

public interface com_im_bm_db_UserSettingsRealmRealmProxyInterface {

    Boolean realmGet$addFriendByBmId();

    Boolean realmGet$addFriendByCallingCard();

    Boolean realmGet$addFriendByGroupChat();

    Boolean realmGet$addFriendByPhone();

    Boolean realmGet$addFriendByQRCode();

    boolean realmGet$audioAndVideoInvitationRingTone();

    boolean realmGet$audioAndVideoInvitationShock();

    Boolean realmGet$downloadFileCellular();

    Boolean realmGet$downloadFileWifi();

    Boolean realmGet$hidePhoneNumber();

    boolean realmGet$newMessageRingTone();

    boolean realmGet$newMessageShock();

    boolean realmGet$notifyAudioAndVideoInvitation();

    boolean realmGet$notifyNewMessage();

    int realmGet$showLastOnlineTime();

    int realmGet$showPhone();

    String realmGet$userId();

    void realmSet$addFriendByBmId(Boolean addFriendByBmId);

    void realmSet$addFriendByCallingCard(Boolean addFriendByCallingCard);

    void realmSet$addFriendByGroupChat(Boolean addFriendByGroupChat);

    void realmSet$addFriendByPhone(Boolean addFriendByPhone);

    void realmSet$addFriendByQRCode(Boolean addFriendByQRCode);

    void realmSet$audioAndVideoInvitationRingTone(boolean audioAndVideoInvitationRingTone);

    void realmSet$audioAndVideoInvitationShock(boolean audioAndVideoInvitationShock);

    void realmSet$downloadFileCellular(Boolean downloadFileCellular);

    void realmSet$downloadFileWifi(Boolean downloadFileWifi);

    void realmSet$hidePhoneNumber(Boolean hidePhoneNumber);

    void realmSet$newMessageRingTone(boolean newMessageRingTone);

    void realmSet$newMessageShock(boolean newMessageShock);

    void realmSet$notifyAudioAndVideoInvitation(boolean notifyAudioAndVideoInvitation);

    void realmSet$notifyNewMessage(boolean notifyNewMessage);

    void realmSet$showLastOnlineTime(int showLastOnlineTime);

    void realmSet$showPhone(int showPhone);

    void realmSet$userId(String userId);
}
