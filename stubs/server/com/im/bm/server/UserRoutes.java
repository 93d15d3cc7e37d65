/*
 * Part of the stand-in for the IM server (see ImServer): login, the gateway, the user's own
 * profile, settings, devices, account and keys, and the long-link registration.
 */
package com.im.bm.server;

import com.bm.common.proto.ChatMessage;
import com.bm.common.proto.Cmd;
import com.bm.common.proto.Common;
import com.bm.common.proto.Sms;
import com.bm.common.proto.SystemMessage;
import com.bm.common.proto.User;
import com.google.protobuf.ByteString;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UserRoutes {

    private static final String USER_AGREEMENT = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
            + "<title>User agreement</title></head><body><h1>User agreement</h1>"
            + "<p>This server is a stand-in for development. It keeps what you send in memory only and forgets it"
            + " when it stops. Do not send anything you need to keep.</p></body></html>\n";

    private final ImServer server;
    private final Store store;

    UserRoutes(ImServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register(Routes routes) {
        routes.path("/user/getSms", false, this::getSms);
        routes.path("/user/login", false, this::login);
        routes.path("/user/refreshToken", false, this::refreshToken);
        routes.path("/gateway/info", true, this::gatewayInfo);
        routes.path("/user/getUserInfo", true, call -> Routes.ok(userInfo(call.session.user)));
        routes.path("/user/updateUserInfo", true, this::updateUserInfo);
        routes.path("/user/getUserSetting", true, this::getUserSetting);
        routes.path("/user/updateUserSetting", true, this::updateUserSetting);
        routes.path("/user/getUserOnlineStatus", true, this::getUserOnlineStatus);
        routes.path("/user/getDeviceList", true, this::getDeviceList);
        routes.path("/user/verifySms", true, this::verifySms);
        routes.path("/user/quitDevice", true, this::quitDevice);
        routes.path("/user/changePhoneNumber", true, this::changePhoneNumber);
        routes.path("/user/delete", true, this::deleteAccount);
        routes.path("/user/feedback", true, this::feedback);
        routes.path("/user/initPreKeyBundle", true, this::initPreKeyBundle);
        routes.path("/user/updatePreKeyBundle", true, this::updatePreKeyBundle);
        routes.command(Cmd.Id.REGISTER_VALUE, false, this::registerLongLink);
        routes.command(Cmd.Id.PING_VALUE, false, this::ping);
        routes.page("/staticPage/userAgreement", USER_AGREEMENT);
    }

    private static boolean validPhone(String phone) {
        return phone.matches("[0-9]{5,15}");
    }

    /** Stands in for the SMS sender: the code goes to the console. */
    private Common.Rsp getSms(Routes.Call call) throws Exception {
        Sms.GetSmsReq req = Sms.GetSmsReq.parseFrom(call.body);
        if (!validPhone(req.getPhone())) {
            return Routes.code(Common.Code.SMS_PHONE_ERROR);
        }
        String code = store.newSmsCode(req.getCountryCode(), req.getPhone(), req.getType());
        server.console.println("SMS to +" + req.getCountryCode() + " " + req.getPhone() + " (type " + req.getType()
                + "): code " + code);
        return Routes.ok();
    }

    /** A phone seen for the first time makes a user; a device uuid seen for the first time a device. */
    private Common.Rsp login(Routes.Call call) throws Exception {
        User.LoginReq req = User.LoginReq.parseFrom(call.body);
        if (!validPhone(req.getPhone())) {
            return Routes.code(Common.Code.SMS_PHONE_ERROR);
        }
        if (req.getDeviceUuid().isEmpty()) {
            return Routes.code(Common.Code.PARAMETER_ERROR);
        }
        if (!store.takeSmsCode(req.getCountryCode(), req.getPhone(), Sms.SmsType.LOGIN_VALUE, req.getSms())) {
            return Routes.code(Common.Code.SMS_CODE_ERROR);
        }
        Store.UserRecord user = store.userByPhone(req.getCountryCode(), req.getPhone());
        if (user == null) {
            user = store.newUser(req.getCountryCode(), req.getPhone(), defaultSettings());
            server.console.println("new user " + user.bmId + " (" + user.identifier + ") for +" + user.countryCode
                    + " " + user.phone);
        }
        Store.Device device = store.device(user, req.getDeviceUuid());
        device.name = req.getName();
        device.system = req.getSystem();
        Store.Session session = store.newSession(user, device);
        return Routes.ok(User.LoginRsp.newBuilder().setToken(session.token).setDeviceId(device.deviceId).build());
    }

    /** Takes the token in the header, expired or not. */
    private Common.Rsp refreshToken(Routes.Call call) throws Exception {
        User.RefreshUserTokenReq.parseFrom(call.body);
        Store.Session old = store.session(call.header("token"));
        if (old == null) {
            return Routes.code(Common.Code.TOKEN_INVALID);
        }
        Store.Session fresh = store.refresh(old, ImServer.REFRESH_GRACE_MS);
        return Routes.ok(User.RefreshTokenRsp.newBuilder().setToken(fresh.token).build());
    }

    /** This server is the only gateway: its own address and ports. */
    private Common.Rsp gatewayInfo(Routes.Call call) throws Exception {
        User.GetGatewayInfoReq.parseFrom(call.body);
        return Routes.ok(User.GetGatewayInfoRsp.newBuilder()
                .addLongHosts(User.Host.newBuilder().setIp(server.host()).setPort(server.longLinkPort()))
                .setHost(User.Host.newBuilder().setIp(server.host()).setPort(server.shortLinkPort()))
                .build());
    }

    static User.UserInfoRsp userInfo(Store.UserRecord user) {
        return User.UserInfoRsp.newBuilder()
                .setIdentifier(user.identifier)
                .setBmId(user.bmId)
                .setCountryCode(user.countryCode)
                .setPhone(user.phone)
                .setNickname(user.nickname)
                .setFirstName(user.firstName)
                .setLastName(user.lastName)
                .setArea(user.area)
                .setAutograph(user.autograph)
                .setAvatar(user.avatar)
                .setBirthday(user.birthday)
                .setSex(user.sex)
                .build();
    }

    /**
     * An empty first or last name is not sent and keeps the stored one; the phone changes only
     * through /user/changePhoneNumber, so the phone and country code sent here are not taken.
     */
    private Common.Rsp updateUserInfo(Routes.Call call) throws Exception {
        User.UpdateUserInfoReq req = User.UpdateUserInfoReq.parseFrom(call.body);
        Store.UserRecord user = call.session.user;
        if (!req.getFirstName().isEmpty()) {
            user.firstName = req.getFirstName();
        }
        if (!req.getLastName().isEmpty()) {
            user.lastName = req.getLastName();
        }
        user.nickname = req.getNickname();
        user.autograph = req.getAutograph();
        user.avatar = req.getAvatar();
        user.area = req.getArea();
        user.birthday = req.getBirthday();
        user.sex = req.getSex();
        tellContactChange(user);
        return Routes.ok(userInfo(user));
    }

    /** System message 10208 to those who share a conversation with the user: the new names and phone. */
    private void tellContactChange(Store.UserRecord user) {
        Map<String, Object> change = new LinkedHashMap<>();
        change.put("identifier", user.identifier);
        change.put("nickname", user.nickname);
        change.put("phone", user.phone);
        change.put("countryCode", user.countryCode);
        change.put("firstName", user.firstName);
        change.put("lastName", user.lastName);
        for (Store.ConversationRecord conversation : server.conversationRoutes.conversationsOf(user)) {
            server.systemMessage(conversation, SystemMessage.Cmd.CONTACT_CHANGE, change, user.identifier);
        }
    }

    private static User.GetUserSettingRsp defaultSettings() {
        return User.GetUserSettingRsp.newBuilder()
                .setDownloadFileWifi(true)
                .setDownloadFileCellular(false)
                .setShowPhone(User.ShowPhone.SHOW_PHONE_CONTACT)
                .setHidePhoneNumber(false)
                .setShowLastOnlineTime(User.ShowLastOnlineTime.SHOW_LAST_ONLINE_TIME_ALL)
                .setAddFriendByPhone(true)
                .setAddFriendByBmId(true)
                .setAddFriendByGroupChat(true)
                .setAddFriendByCallingCard(true)
                .setAddFriendByQRCode(true)
                .setNewMessageRingTone(true)
                .setNewMessageShock(true)
                .setNotifyNewMessage(true)
                .setNotifyAudioAndVideoInvitation(true)
                .setAudioAndVideoInvitationRingTone(true)
                .setAudioAndVideoInvitationShock(true)
                .build();
    }

    /** An empty identifier asks for the caller's own settings. */
    private Common.Rsp getUserSetting(Routes.Call call) throws Exception {
        User.GetUserSettingReq req = User.GetUserSettingReq.parseFrom(call.body);
        Store.UserRecord user = req.getIdentifier().isEmpty()
                ? call.session.user : store.usersByIdentifier.get(req.getIdentifier());
        if (user == null) {
            return Routes.code(Common.Code.CONTACT_NOT_EXIST);
        }
        return Routes.ok(user.settings);
    }

    /**
     * The settings sent replace the stored ones (the two messages have the same fields); the user's
     * other devices hear of it (push 2003, body 10401 SETTING_CHANGE).
     */
    private Common.Rsp updateUserSetting(Routes.Call call) throws Exception {
        User.UpdateUserSettingReq.parseFrom(call.body);
        Store.UserRecord user = call.session.user;
        user.settings = User.GetUserSettingRsp.parseFrom(call.body);
        server.pushNotify(user, call.session.device, Cmd.Id.SETTING_CHANGE_VALUE, user.settings);
        return Routes.ok(user.settings);
    }

    /** Whether the caller may see when the user was last online, by the user's setting. */
    static boolean showsOnlineTime(Store.UserRecord user, Store.UserRecord viewer) {
        if (user == viewer) {
            return true;
        }
        switch (user.settings.getShowLastOnlineTime()) {
            case SHOW_LAST_ONLINE_TIME_NOBODY:
                return false;
            case SHOW_LAST_ONLINE_TIME_CONTACT:
                return user.isFriendOf(viewer);
            default:
                return true;
        }
    }

    private Common.Rsp getUserOnlineStatus(Routes.Call call) throws Exception {
        User.GetUserOnlineStatusReq req = User.GetUserOnlineStatusReq.parseFrom(call.body);
        Store.UserRecord user = store.user(req.getIdentifier());
        if (user == null) {
            return Routes.code(Common.Code.CONTACT_NOT_EXIST);
        }
        User.GetUserOnlineStatusRsp.Builder rsp = User.GetUserOnlineStatusRsp.newBuilder();
        if (showsOnlineTime(user, call.session.user)) {
            rsp.setShow(true).setIsOnline(user.online()).setLastOnlineTime(user.lastOnlineTime());
        }
        return Routes.ok(rsp.build());
    }

    private Common.Rsp getDeviceList(Routes.Call call) throws Exception {
        User.GetDeviceListReq.parseFrom(call.body);
        User.GetDeviceListRsp.Builder rsp = User.GetDeviceListRsp.newBuilder();
        for (Store.Device device : call.session.user.devices.values()) {
            rsp.addDeviceInfo(User.DeviceInfo.newBuilder()
                    .setDeviceId(device.deviceId)
                    .setName(device.name == null ? "" : device.name)
                    .setSystem(device.system == null ? "" : device.system)
                    .setLastOnlineTime(device.connection != null ? System.currentTimeMillis() : device.lastOnlineTime)
                    .setIsOnline(device.connection != null));
        }
        return Routes.ok(rsp.build());
    }

    /** Lifetime of the token /user/verifySms gives. */
    private static final long SMS_TOKEN_LIFETIME_MS = 30 * 60 * 1000;

    /** The data of the answer is the sms token itself, as UTF-8. */
    private Common.Rsp verifySms(Routes.Call call) throws Exception {
        Sms.VerifySmsReq req = Sms.VerifySmsReq.parseFrom(call.body);
        Store.UserRecord user = call.session.user;
        if (!req.getPhone().equals(user.phone)) {
            return Routes.code(Common.Code.SMS_PHONE_ERROR);
        }
        if (!store.takeSmsCode(req.getCountryCode(), req.getPhone(), req.getTypeValue(), req.getSms())) {
            return Routes.code(Common.Code.SMS_CODE_ERROR);
        }
        user.smsToken = store.newId();
        user.smsTokenExpiresAt = System.currentTimeMillis() + SMS_TOKEN_LIFETIME_MS;
        return Common.Rsp.newBuilder().setCode(Common.Code.SUCCESS)
                .setData(ByteString.copyFromUtf8(user.smsToken)).build();
    }

    /** The header smsToken is the one /user/verifySms gave the user, still good. */
    private static boolean smsVerified(Routes.Call call) {
        Store.UserRecord user = call.session.user;
        return user.smsToken != null && user.smsToken.equals(call.header("smsToken"))
                && System.currentTimeMillis() < user.smsTokenExpiresAt;
    }

    /**
     * The device is logged out: its tokens stop working, it gets system message 2 (forced logout)
     * if it is online, and it leaves the device list; those who share a conversation with the user
     * hear that the devices changed (10007).
     */
    private Common.Rsp quitDevice(Routes.Call call) throws Exception {
        User.QuitDeviceReq req = User.QuitDeviceReq.parseFrom(call.body);
        if (!smsVerified(call)) {
            return Routes.code(Common.Code.SMS_CODE_ERROR);
        }
        Store.UserRecord user = call.session.user;
        Store.Device device = user.devices.get(req.getQuitDeviceId());
        if (device == null) {
            return Routes.code(Common.Code.PARAMETER_ERROR);
        }
        store.removeDevice(user, device);
        server.systemMessageToDevices(List.of(device), null, SystemMessage.Cmd.FORCE_LOGOUT,
                Map.of("deviceId", device.deviceId), user.identifier);
        if (device.connection != null) {
            device.connection.session = null;
            device.connection.close();
            device.connection = null;
        }
        pushDeviceCount(user);
        tellDeviceChange(user, device);
        return Routes.ok(User.QuitDeviceRsp.getDefaultInstance());
    }

    /** System message 10007 in every conversation of the user: its devices changed (device given). */
    void tellDeviceChange(Store.UserRecord user, Store.Device device) {
        Map<String, Object> operator = new LinkedHashMap<>();
        operator.put("identifier", user.identifier);
        operator.put("firstName", user.firstName);
        operator.put("lastName", user.lastName);
        operator.put("deviceId", String.valueOf(device.deviceId));
        for (Store.ConversationRecord conversation : server.conversationRoutes.conversationsOf(user)) {
            Map<String, Object> change = new LinkedHashMap<>();
            change.put("conversationId", conversation.id);
            change.put("operatorInfo", operator);
            server.systemMessage(conversation, SystemMessage.Cmd.USER_DEVICE_CHANGE, change, user.identifier);
        }
    }

    /** The new phone needs its own SMS code (type VERIFY) and must not belong to another user. */
    private Common.Rsp changePhoneNumber(Routes.Call call) throws Exception {
        User.ChangePhoneNumberReq req = User.ChangePhoneNumberReq.parseFrom(call.body);
        if (!smsVerified(call)) {
            return Routes.code(Common.Code.SMS_CODE_ERROR);
        }
        if (!validPhone(req.getPhone())) {
            return Routes.code(Common.Code.SMS_PHONE_ERROR);
        }
        if (store.userByPhone(req.getCountryCode(), req.getPhone()) != null) {
            return Routes.code(Common.Code.USER_EXIST);
        }
        if (!store.takeSmsCode(req.getCountryCode(), req.getPhone(), Sms.SmsType.VERIFY_VALUE, req.getSmsCode())) {
            return Routes.code(Common.Code.SMS_CODE_ERROR);
        }
        Store.UserRecord user = call.session.user;
        store.changePhone(user, req.getCountryCode(), req.getPhone());
        tellContactChange(user);
        return Routes.ok(User.ChangePhoneNumberRsp.getDefaultInstance());
    }

    /**
     * The account goes: the user leaves every group and every friend (they hear it as for a quit
     * and a contact deletion), its tokens stop working and its links close.
     */
    private Common.Rsp deleteAccount(Routes.Call call) throws Exception {
        User.DeleteReq req = User.DeleteReq.parseFrom(call.body);
        if (!smsVerified(call)) {
            return Routes.code(Common.Code.SMS_CODE_ERROR);
        }
        Store.UserRecord user = call.session.user;
        server.console.println("account " + user.bmId + " deleted: " + req.getReason());
        for (Store.ConversationRecord conversation : server.conversationRoutes.conversationsOf(user)) {
            if (conversation.type == 2) {
                server.conversationRoutes.quit(user, conversation);
            }
        }
        for (String identifier : new ArrayList<>(user.contacts.keySet())) {
            Store.UserRecord other = store.user(identifier);
            if (other != null && user.isFriendOf(other)) {
                server.contactRoutes.unfriend(user, other);
            }
        }
        store.removeUser(user);
        for (Store.Device device : user.devices.values()) {
            if (device.connection != null) {
                device.connection.session = null;
                device.connection.close();
                device.connection = null;
            }
        }
        return Routes.ok(User.DeleteRsp.getDefaultInstance());
    }

    /** Kept with the user and shown on the console. */
    private Common.Rsp feedback(Routes.Call call) throws Exception {
        User.FeedbackReq req = User.FeedbackReq.parseFrom(call.body);
        if (req.getContent().isEmpty() && req.getPictureCount() == 0) {
            return Routes.code(Common.Code.PARAMETER_ERROR);
        }
        call.session.user.feedback.add(req);
        server.console.println("feedback from " + call.session.user.bmId + ": " + req.getContent() + " " + req.getPictureList());
        return Routes.ok(User.FeedbackRsp.getDefaultInstance());
    }

    /**
     * The bundle of the calling device, whatever device id the bundle names. A new device's peers
     * hear that the user's devices changed (10007).
     */
    private Common.Rsp initPreKeyBundle(Routes.Call call) throws Exception {
        User.InitPreKeyBundleReq req = User.InitPreKeyBundleReq.parseFrom(call.body);
        call.session.device.preKeyBundle = req.getPkb().toBuilder().setDeviceId(call.session.device.deviceId).build();
        if (req.getIsNewDevice()) {
            tellDeviceChange(call.session.user, call.session.device);
        }
        return Routes.ok();
    }

    /**
     * The identity and signed pre-key are replaced, the one-time pre-keys sent are added to those
     * not yet handed out.
     */
    private Common.Rsp updatePreKeyBundle(Routes.Call call) throws Exception {
        User.UpdatePreKeyBundleReq req = User.UpdatePreKeyBundleReq.parseFrom(call.body);
        Store.Device device = call.session.device;
        User.UserPreKeyBundle.Builder bundle = req.getPkb().toBuilder().setDeviceId(device.deviceId);
        if (device.preKeyBundle != null) {
            bundle.clearOnetimePreKeys()
                    .addAllOnetimePreKeys(device.preKeyBundle.getOnetimePreKeysList())
                    .addAllOnetimePreKeys(req.getPkb().getOnetimePreKeysList());
        }
        device.preKeyBundle = bundle.build();
        return Routes.ok();
    }

    /**
     * Command 1001: ties this long link to the device of the token in the request; pushes to the
     * device go over it from now on. The user's devices online hear the new count (push 6000).
     */
    private Common.Rsp registerLongLink(Routes.Call call) throws Exception {
        ChatMessage.RegisterUserReq req = ChatMessage.RegisterUserReq.parseFrom(call.body);
        Store.Session session = store.session(req.getToken());
        if (session == null) {
            return Routes.code(Common.Code.TOKEN_INVALID);
        }
        if (session.expired()) {
            return Routes.code(Common.Code.TOKEN_EXPIRE);
        }
        if (req.getDeviceId() != session.device.deviceId) {
            return Routes.code(Common.Code.PARAMETER_ERROR);
        }
        ImServer.Connection earlier = session.device.connection;
        if (earlier != null && earlier != call.connection) {
            earlier.session = null;
            earlier.close();
        }
        call.connection.session = session;
        session.device.connection = call.connection;
        session.device.lastOnlineTime = System.currentTimeMillis();
        server.console.println("long link registered: user " + session.user.bmId + " device " + session.device.deviceId);
        pushDeviceCount(session.user);
        server.sendPending(session.device);
        return Routes.ok(ChatMessage.RegisterUserRsp.getDefaultInstance());
    }

    /** Command 9: the server's time in milliseconds. */
    private Common.Rsp ping(Routes.Call call) throws Exception {
        ChatMessage.PingReq.parseFrom(call.body);
        long now = System.currentTimeMillis();
        if (call.connection.session != null) {
            call.connection.session.device.lastOnlineTime = now;
        }
        return Routes.ok(ChatMessage.PingRsp.newBuilder().setTimestamp(now).build());
    }

    /** Called with the store locked when a long link closes. */
    void linkClosed(ImServer.Connection connection) {
        Store.Session session = connection.session;
        if (session == null || session.device.connection != connection) {
            return;
        }
        session.device.connection = null;
        session.device.lastOnlineTime = System.currentTimeMillis();
        pushDeviceCount(session.user);
    }

    /** Push 6000 to each device of the user that is online: how many are, as ASCII digits. */
    void pushDeviceCount(Store.UserRecord user) {
        int online = 0;
        for (Store.Device device : user.devices.values()) {
            if (device.connection != null) {
                online++;
            }
        }
        byte[] count = String.valueOf(online).getBytes(StandardCharsets.US_ASCII);
        for (Store.Device device : user.devices.values()) {
            server.push(device, Cmd.Id.DEVICES_INFO_VALUE, count);
        }
    }
}
