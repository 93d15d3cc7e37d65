/*
 * Builds protobuf requests for user, contact, SMS, device, settings and key-bundle operations.
 * Each request is wrapped in a BmTaskWrapper aimed at GateWayConfig.LONG_LINK_HOST and handed to
 * the IMClient singleton, which later reports the outcome to a callback. The typical method fills
 * a request builder and configures a task builder with a path and the short channel. It attaches
 * the cached BmUserCache token as header when one exists, builds with a fresh Common.Rsp builder,
 * registers the callback and sends. A few methods wrap the caller's callback to do local work on
 * success: storing contacts, deriving a safety code, refreshing cached settings or saving
 * verification state.
 */
package com.im.bm.model;

import android.os.Build;
import android.text.TextUtils;

import com.bm.common.proto.ChatMessage;
import com.bm.common.proto.Common;
import com.bm.common.proto.Contact;
import com.bm.common.proto.Sms;
import com.bm.common.proto.User;
import com.framework.mvp.model.AbsModel;
import com.google.protobuf.ByteString;
import com.im.bm.app.config.GateWayConfig;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.IModel.IUser;
import com.im.bm.model.entity.BMUserSettings;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.entity.VerifyCodeInfo;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.model.observe.ObservableManager;
import com.im.bm.model.observe.UserSettingsObservable;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.chat.listener.SafeCodeListener;
import com.im.bm.utils.PBUtil;
import com.im.imlib.BmTaskWrapper;
import com.im.imlib.IMClient;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.whispersystems.libsignal.IdentityKey;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.fingerprint.Fingerprint;
import org.whispersystems.libsignal.fingerprint.NumericFingerprintGenerator;

/**
 * Implements IUser without declaring fields of its own, so each call builds its own request and
 * task and shares only the BmUserCache and IMClient singletons; every method returns at once and
 * results arrive only through callbacks.
 */
public class UserModel extends AbsModel implements IUser {

    /**
     * Requests an SMS code for phone; country code, captcha and captcha key are fixed literals
     * rather than caller input, and unlike most calls here no cached token is read or attached.
     */
    @Override
    public void getSmsCodeCall(String phone, int type, BaseCallback<Common.Rsp> callback) {
        Sms.GetSmsReq.Builder req = Sms.GetSmsReq.newBuilder();
        req.setPhone(phone);
        req.setCountryCode("86");
        req.setCaptcha("1111");
        req.setCaptchaKey("1111");
        req.setType(type);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        // The task is given an empty Common.Rsp builder for the reply, and the callback is
        // registered on it before sendTask hands it over.
        BmTaskWrapper task = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/user/getSms").shortChannelSupport(true).build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Asks the gateway for the online status of the user named by identifier.
     */
    @Override
    public void getUserOnlineStatus(String identifier, BaseCallback<User.GetUserOnlineStatusRsp> callback) {
        User.GetUserOnlineStatusReq.Builder req = User.GetUserOnlineStatusReq.newBuilder();
        req.setIdentifier(identifier);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/user/getUserOnlineStatus").shortChannelSupport(true);
        // The header is added only when BmUserCache holds a token; with none cached the request
        // still goes out, just without it, rather than failing locally.
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Deletes the contact named by identifier on the server; nothing in local storage is changed
     * here.
     */
    @Override
    public void deleteContact(String identifier, BaseCallback<Contact.ContactDeleteReq> callback) {
        Contact.ContactDeleteReq.Builder req = Contact.ContactDeleteReq.newBuilder();
        req.setIdentifier(identifier);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/contact/delete").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Logs in with phone and SMS code and reports the device: Build.DEVICE as the name and
     * "android " plus the OS release as the system string, e.g. "android 13". No token header is
     * attached.
     */
    @Override
    public void userLogin(String phone, String sms, String deviceId, BaseCallback<User.LoginRsp> callback) {
        User.LoginReq.Builder req = User.LoginReq.newBuilder();
        req.setPhone(phone);
        req.setCountryCode("86");
        req.setCaptcha("1111");
        req.setCaptchaKey("1111");
        req.setDeviceUuid(deviceId);
        req.setSms(sms);
        req.setName(android.os.Build.DEVICE);
        req.setSystem("android " + android.os.Build.VERSION.RELEASE);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/user/login").shortChannelSupport(true).build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Fetches the current user's profile; the string argument is copied into the request's empty
     * field as given.
     */
    @Override
    public void getUserInfo(String setEmpty, BaseCallback<User.UserInfoRsp> callback) {
        User.GetUserInfoReq.Builder req = User.GetUserInfoReq.newBuilder();
        req.setEmpty(setEmpty);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();

        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/user/getUserInfo").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Does not read BmUserCache: the caller's token is placed both in the request body and
     * directly as the task header, so the caller must supply it.
     */
    @Override
    public void getGatewayInfo(String toke, BaseCallback<User.GetGatewayInfoRsp> callback) {
        User.GetGatewayInfoReq.Builder req = User.GetGatewayInfoReq.newBuilder();
        req.setToken(toke);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/gateway/info").shortChannelSupport(true).header(toke);
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    @Override
    public void newDeviceInit(String token, BaseCallback<Common.Rsp> callback) {

    }

    /**
     * Registers token and deviceId over the long channel; a fresh random UUID string is set as the
     * request id, so repeated calls carry different ids, and no cached token header is added.
     */
    public void registerPushMsg(String token, long deviceId, BaseCallback<ChatMessage.RegisterUserRsp> callback) {
        ChatMessage.RegisterUserReq.Builder req = ChatMessage.RegisterUserReq.newBuilder();
        req.setDeviceId(deviceId);
        req.setToken(token);
        req.setId(UUID.randomUUID().toString());
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        // The long channel replaces the short one here, and the task is addressed by command id
        // 1001 with an empty path instead of a route.
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).longChannelSupport(true).path("").cmdID(1001);
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Sends identifer and deviceId as a ping over the long channel, addressed by command id 9 with
     * an empty path.
     */
    public void updateTinestampFromPin(String identifer, long deviceId, String token, BaseCallback<ChatMessage.PingRsp> callback) {
        ChatMessage.PingReq.Builder req = ChatMessage.PingReq.newBuilder();
        req.setIdentifier(identifer);
        req.setDeviceId(deviceId);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).longChannelSupport(true).path("").cmdID(9);
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Sends the whole profile in one request; every field is set except first and last name, which
     * are set only when non-empty, so an empty or null name leaves that field absent from the
     * message.
     */
    @Override
    public void updateUserInfo(long birthday, String autograph, String avatar, String countryCode, String firstName, String lastname, String nickname, String phone, int sex, String area, BaseCallback<User.UserInfoRsp> callback) {
        User.UpdateUserInfoReq.Builder req = User.UpdateUserInfoReq.newBuilder();
        // Generated protobuf string setters reject null, so each string argument other than
        // firstName and lastname must be non-null or the call throws before anything is sent.
        req.setBirthday(birthday);
        req.setAutograph(autograph);
        req.setAvatar(avatar);
        req.setCountryCode(countryCode);
        // TextUtils.isEmpty treats null and "" alike, e.g. firstName null or "" both skip
        // setFirstName.
        if (!TextUtils.isEmpty(firstName)) {
            req.setFirstName(firstName);
        }
        if (!TextUtils.isEmpty(lastname)) {
            req.setLastName(lastname);
        }
        req.setNickname(nickname);
        req.setPhone(phone);
        req.setSex(sex);
        req.setArea(area);
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/user/updateUserInfo").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Searches contacts by keyword through /contact/search and returns the server response
     * unchanged.
     */
    @Override
    public void searchContacts(String search, BaseCallback<Contact.SearchContactRsp> callback) {
        Contact.SearchContactReq.Builder req = Contact.SearchContactReq.newBuilder();
        req.setKeyword(search);
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/contact/search").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Sends a contact application for identifer; the int type is converted to the ContactApplyType
     * enum before sending.
     */
    @Override
    public void addContact(String identifer, int type, BaseCallback<Common.Rsp> callback) {
        Contact.ContactApplyReq.Builder req = Contact.ContactApplyReq.newBuilder();
        req.setIdentifier(identifer);
        // The int-based valueOf returns null for a number with no matching constant, and the
        // builder's setType rejects null, so type must be a defined enum number.
        req.setType(Contact.ContactApplyType.valueOf(type));
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/contact/apply").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Answers a contact application for identifer with the given operate type, passed through
     * unchanged.
     */
    @Override
    public void agreeForContact(String identifer, Contact.ContactApplyOperateType type, BaseCallback<Contact.ContactApplyOperateRsp> callback) {
        Contact.ContactApplyOperateReq.Builder req = Contact.ContactApplyOperateReq.newBuilder();
        req.setIdentifier(identifer);
        req.setType(type);
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/contact/contactApplyOperate").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Uploads a pre-key bundle; setPkb builds the passed builder into the request, and isNewDevice
     * is set true on each call, unlike updatePreKeyBundle, which sends the same bundle without
     * that flag.
     */
    @Override
    public void initPreKeyBundle(User.UserPreKeyBundle.Builder keyBundle, BaseCallback<Common.Rsp> callback) {
        User.InitPreKeyBundleReq.Builder req = User.InitPreKeyBundleReq.newBuilder();
        req.setPkb(keyBundle);
        req.setIsNewDevice(true);
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/user/initPreKeyBundle").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Sends a replacement pre-key bundle via /user/updatePreKeyBundle; no new-device flag is set.
     */
    @Override
    public void updatePreKeyBundle(User.UserPreKeyBundle.Builder bundle, BaseCallback<Common.Rsp> callback) {
        User.UpdatePreKeyBundleReq.Builder req = User.UpdatePreKeyBundleReq.newBuilder();
        req.setPkb(bundle);

        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/user/updatePreKeyBundle").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Fetches contact applications, passing lastUpdateTimestamp through unchanged so the server
     * can filter by it.
     */
    @Override
    public void applyContactList(long lastUpdateTimestamp, BaseCallback<Contact.ContactApplyListRsp> callback) {
        Contact.ContactApplyListReq.Builder req = Contact.ContactApplyListReq.newBuilder();
        req.setLastUpdateTimestamp(lastUpdateTimestamp);
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/contact/contactApplyList").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Fetches a contact's detail and, instead of handing the raw GetDetailRsp to the caller,
     * stores it through ContactModel.updateContact and delivers the resulting ContactEntity.
     */
    @Override
    public void getContactInfo(String identifer, BaseCallback<ContactEntity> realCallback) {
        // Adapter callback: the task is typed on GetDetailRsp while realCallback expects
        // ContactEntity, so this bridges the two and null-checks realCallback on each path.
        BaseCallback<Contact.GetDetailRsp> callback = new BaseCallback<Contact.GetDetailRsp>() {
            @Override
            public void onSucc(Contact.GetDetailRsp data) {
                // Success reaches realCallback only after updateContact emits; if that local
                // update errors, realCallback gets onFaild with an empty message even though the
                // server call succeeded.
                ContactModel.getInstance(ContactModel.class).updateContact(data).subscribe(new Consumer<ContactEntity>() {
                    @Override
                    public void accept(ContactEntity contactEntity) {
                        if (realCallback != null) {
                            realCallback.onSucc(contactEntity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (realCallback != null) {
                            realCallback.onFaild("");
                        }
                    }
                });


            }

            @Override
            public void onFaild(String errmsg) {
                if (realCallback != null) {
                    realCallback.onFaild(errmsg);
                }
            }
        };
        // The request is built after the adapter, and only the adapter, not realCallback, is
        // registered on the task.
        Contact.GetDetailReq.Builder req = Contact.GetDetailReq.newBuilder();
        req.setIdentifier(identifer);
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/contact/getDetail").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Fetches the contact list, passing lastUpdateTimestamp through unchanged.
     */
    @Override
    public void getContactList(long lastUpdateTimestamp, BaseCallback<Contact.ContactListRsp> callback) {
        Contact.ContactListReq.Builder req = Contact.ContactListReq.newBuilder();
        req.setLastUpdateTimestamp(lastUpdateTimestamp);

        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/contact/contactList").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }

        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Sends remark as the remark for the contact identifer.
     */
    @Override
    public void setRemark(String identifer, String remark, BaseCallback<Contact.SetRemarkRsp> callback) {
        Contact.SetRemarkReq.Builder req = Contact.SetRemarkReq.newBuilder();
        req.setIdentifier(identifer);
        req.setRemark(remark);
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/contact/setRemark").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Sends one request covering every identifier in targetIdentityList with flag as the refresh
     * field; protobuf's addAll rejects a null list or null elements.
     */
    @Override
    public void distributePreKey(List<String> targetIdentityList, boolean flag, BaseCallback<User.DistributePreKeyRsp> callback) {
        User.DistributePreKeyReq.Builder req = User.DistributePreKeyReq.newBuilder();
        req.setRefresh(flag);
        req.addAllIdentifier(targetIdentityList);
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/user/distributePreKey").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Fetches both users' identity keys and derives a displayable safety code locally with
     * libsignal, reporting the string or a failure to safeCodeListener rather than a BaseCallback.
     */
    @Override
    public void getIdentityKey(String otherIdentity, SafeCodeListener safeCodeListener) {
        User.GetIdentityKeyReq.Builder req = User.GetIdentityKeyReq.newBuilder();
        req.setIdentifier(otherIdentity);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/user/getIdentityKey").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        BmTaskWrapper task = inbuilder.build(req, rsp);
        BaseCallback<User.GetIdentityKeyRsp> callback = new BaseCallback<User.GetIdentityKeyRsp>() {
            @Override
            public void onSucc(User.GetIdentityKeyRsp data) {
                User.IdentityKey selfIdKey = data.getSelf();
                User.IdentityKey otherIdKey = data.getOther();
                // 1400 is the iteration count given to libsignal's numeric fingerprint generator;
                // both parties must use the same count to arrive at matching codes.
                NumericFingerprintGenerator generator = new NumericFingerprintGenerator(1400);
                // Following libsignal's naming, local holds the caller's own keys from
                // data.getSelf() and remote the other user's from data.getOther().
                List<IdentityKey> aliceRemoteIdentityKeys = new ArrayList<>();
                List<IdentityKey> aliceLocalIdentityKeys = new ArrayList<>();

                for (String key : selfIdKey.getIdentityKeyList()) {
                    try {
                        // Each key arrives as a hex string, is converted to bytes and parsed as an
                        // IdentityKey starting at offset 0.
                        IdentityKey identityKey = new IdentityKey(PBUtil.getInstance().hexStringToByteArray(key), 0);
                        aliceLocalIdentityKeys.add(identityKey);
                    } catch (InvalidKeyException e) {
                        // A key that fails to parse empties the list built so far; later keys are
                        // still added, so the list ends with only the keys after the last bad one.
                        aliceLocalIdentityKeys.clear();
                    }
                }

                for (String key : otherIdKey.getIdentityKeyList()) {
                    try {
                        IdentityKey identityKey = new IdentityKey(PBUtil.getInstance().hexStringToByteArray(key), 0);
                        aliceRemoteIdentityKeys.add(identityKey);
                    } catch (InvalidKeyException e) {
                        // The same parse-and-clear rule applies to the other user's keys.
                        aliceRemoteIdentityKeys.clear();
                    }
                }

                // If either side has no usable keys, including an empty list from the server, the
                // listener gets onFaild with an empty message and no fingerprint is made.
                if (aliceLocalIdentityKeys.size() == 0 || aliceRemoteIdentityKeys.size() == 0) {
                    if (safeCodeListener != null) {
                        safeCodeListener.onFaild("");
                    }
                    return;
                }
                // Version 0 plus each side's identifier bytes and key list feed the fingerprint;
                // getBytes uses the platform default charset, which on Android is UTF-8.
                Fingerprint aliceFingerprint = generator.createFor(
                        0, selfIdKey.getIdentifier().getBytes(), aliceLocalIdentityKeys,
                        otherIdKey.getIdentifier().getBytes(), aliceRemoteIdentityKeys);
                String safeCode = aliceFingerprint.getDisplayableFingerprint().getDisplayText();
                // Only the first 60 characters of the display text are kept as the safe code
                // handed to the listener.
                safeCode = safeCode.substring(0, 60);
                if (safeCodeListener != null) {
                    safeCodeListener.onSucc(safeCode);
                }
            }

            @Override
            public void onFaild(String errmsg) {
                if (safeCodeListener != null) {
                    safeCodeListener.onFaild(errmsg);
                }
            }
        };
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Fetches the blacklist, passing lastUpdateTimestamp through unchanged.
     */
    @Override
    public void getBlackList(long lastUpdateTimestamp, BaseCallback<Contact.BlacklistRsp> callback) {
        Contact.BlacklistReq.Builder req = Contact.BlacklistReq.newBuilder();
        req.setLastUpdateTimestamp(lastUpdateTimestamp);
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/contact/blacklist").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Sends identifier with the setBlack flag to /contact/addToBlackList; no local blacklist state
     * is touched here.
     */
    @Override
    public void addToBlackListReq(String identifier, boolean setBlack, BaseCallback<Contact.AddToBlackListRsp> callback) {
        Contact.AddToBlackListReq.Builder req = Contact.AddToBlackListReq.newBuilder();
        req.setIdentifier(identifier);
        req.setSetBlack(setBlack);
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/contact/addToBlackList").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Sends an empty GetDeviceListReq; the request body names no user, so only the token header,
     * when present, identifies the caller.
     */
    @Override
    public void getDeviceList(BaseCallback<User.GetDeviceListRsp> callback) {
        User.GetDeviceListReq.Builder req = User.GetDeviceListReq.newBuilder();
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/user/getDeviceList").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Sends quitDeviceId to /user/quitDevice; besides the cached session token it needs an
     * smsToken header.
     */
    @Override
    public void quitDevice(int quitDeviceId, String smsToken, BaseCallback<User.QuitDeviceRsp> callback) {
        User.QuitDeviceReq.Builder req = User.QuitDeviceReq.newBuilder();
        req.setQuitDeviceId(quitDeviceId);
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/user/quitDevice").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        // smsToken travels in a separate headers map next to the token header, not in the request
        // body.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("smsToken", smsToken);
        inbuilder.headers(headers);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Checks an SMS code with the type fixed to SmsType.VERIFY; unlike getSmsCodeCall the country
     * code comes from the caller, and the callback is typed on ByteString.
     */
    public void verifySmsCode(String phone, String smsCode, String countryCode, BaseCallback<ByteString> callback) {
        Sms.VerifySmsReq.Builder req = Sms.VerifySmsReq.newBuilder();
        req.setPhone(phone);
        req.setSms(smsCode);
        req.setCountryCode(countryCode);
        req.setType(Sms.SmsType.VERIFY);
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/user/verifySms").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Fetches settings for identifer; when identifer is empty or equals the cached user's
     * identifier, the result is also written to the cache and broadcast to settings observers.
     */
    @Override
    public void getUserSetting(String identifer, BaseCallback<User.GetUserSettingRsp> realcallback) {
        BaseCallback<User.GetUserSettingRsp> callback = new BaseCallback<User.GetUserSettingRsp>() {
            @Override
            public void onSucc(User.GetUserSettingRsp data) {
                // The caller is told first, before the cache update and the broadcast run.
                if (realcallback != null) {
                    realcallback.onSucc(data);
                }
                // Another user's settings go only to realcallback; for a non-empty identifer
                // getBMUser() is dereferenced, so a user must already be cached.
                if (TextUtils.isEmpty(identifer) || BmUserCache.getInstance().getBMUser().getIdentifier().equals(identifer)) {
                    // subscribe() starts the cache write without handlers, and the broadcast then
                    // reads getBMUserSettings() back from the cache.
                    BmUserCache.getInstance().updateBMUserSettings(data).subscribe();
                    ObservableManager.getObservable(UserSettingsObservable.class).notifyUserSettingsChange(BmUserCache.getInstance().getBMUserSettings());
                }
            }

            @Override
            public void onFaild(String errmsg) {
                if (realcallback != null) {
                    realcallback.onFaild(errmsg);
                }
            }
        };
        // The protobuf setter rejects null, so the empty-identifier case must be passed as ""
        // rather than null.
        User.GetUserSettingReq.Builder req = User.GetUserSettingReq.newBuilder();
        req.setIdentifier(identifer);

        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/user/getUserSetting").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);

    }

    /**
     * Unlike getUserSetting, the success path refreshes the cache and notifies observers with no
     * identifier check, after first passing the response to realcallback.
     */
    @Override
    public void updateUserSetting(BMUserSettings userSettings, BaseCallback<User.GetUserSettingRsp> realcallback) {
        BaseCallback<User.GetUserSettingRsp> callback = new BaseCallback<User.GetUserSettingRsp>() {
            @Override
            public void onSucc(User.GetUserSettingRsp data) {
                if (realcallback != null) {
                    realcallback.onSucc(data);
                }
                BmUserCache.getInstance().updateBMUserSettings(data).subscribe();
                ObservableManager.getObservable(UserSettingsObservable.class).notifyUserSettingsChange(BmUserCache.getInstance().getBMUserSettings());
            }

            @Override
            public void onFaild(String errmsg) {
                if (realcallback != null) {
                    realcallback.onFaild(errmsg);
                }
            }
        };

        // The request comes from BMUserSettings itself via toUpdateUserSettingReq, so its fields
        // are decided there.
        User.UpdateUserSettingReq.Builder req = userSettings.toUpdateUserSettingReq();
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/user/updateUserSetting").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Sends feedback text with the ids in fids added as repeated picture entries.
     */
    @Override
    public void feedbackReq(String content, List<String> fids, BaseCallback<User.FeedbackRsp> callback) {
        User.FeedbackReq.Builder req = User.FeedbackReq.newBuilder();
        req.setContent(content).addAllPicture(fids);
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/user/feedback").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Changes the account's phone number; verifyCode goes into the body as the SMS code while
     * token is sent as the smsToken header next to the cached session token.
     */
    public void changePhone(String contryCode, String phone, String token, String verifyCode, BaseCallback<User.ChangePhoneNumberRsp> callback) {
        User.ChangePhoneNumberReq.Builder req = User.ChangePhoneNumberReq.newBuilder();
        req.setCountryCode(contryCode);
        req.setPhone(phone);
        req.setSmsCode(verifyCode);
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/user/changePhoneNumber").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("smsToken", token);
        inbuilder.headers(headers);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Sends a DeleteReq with the given reason to /user/delete, with token carried as the smsToken
     * header.
     */
    public void userLogout(String resson, String token, BaseCallback<User.DeleteRsp> callback) {
        User.DeleteReq.Builder req = User.DeleteReq.newBuilder();
        req.setReason(resson);
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/user/delete").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("smsToken", token);
        inbuilder.headers(headers);
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Tells the server whether the identity key of verifyCodeInfo's user is verified, then mirrors
     * the result in local storage.
     */
    @Override
    public void verifyCode(VerifyCodeInfo verifyCodeInfo, BaseCallback<User.VerifyIdentityKeyRsp> realCallback) {
        User.VerifyIdentityKeyReq.Builder req = User.VerifyIdentityKeyReq.newBuilder();
        req.setIdentifier(verifyCodeInfo.getIdentifier()).setVerify(verifyCodeInfo.isVerify());

        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/user/verifyIdentityKey").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        // Adapter that tells realCallback first, then saves verifyCodeInfo through VerifyCodeModel
        // and, once the save emits, pushes it to observers via BMUIHelper with false as the second
        // argument.
        BaseCallback<User.VerifyIdentityKeyRsp> callback = new BaseCallback<User.VerifyIdentityKeyRsp>() {
            @Override
            public void onSucc(User.VerifyIdentityKeyRsp data) {
                if (realCallback != null) {
                    realCallback.onSucc(data);
                }
                VerifyCodeModel.getInstance(VerifyCodeModel.class).updateVerifyCodeInfo(verifyCodeInfo).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean info) throws Exception {
                        BMUIHelper.getInstance().notifyVerifyMessageToObserver(verifyCodeInfo, false);
                    }
                }, new Consumer<Throwable>() {
                    // Errors from the local save are dropped: realCallback has already seen
                    // success, and no observer is notified.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
            }

            @Override
            public void onFaild(String errmsg) {
                if (realCallback != null) {
                    realCallback.onFaild(errmsg);
                }
            }
        };

        // The adapter, not realCallback, is what the task reports to.
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }

    /**
     * Sends the whole phoneList in one request to /contact/getPhoneContact and returns the
     * server's PhoneContactRsp unchanged.
     */
    @Override
    public void getPhoneContact(List<String> phoneList, BaseCallback<Contact.PhoneContactRsp> callback) {
        Contact.PhoneContactReq.Builder req = Contact.PhoneContactReq.newBuilder();
        req.addAllPhone(phoneList);
        BmTaskWrapper.Builder inbuilder = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/contact/getPhoneContact").shortChannelSupport(true);
        if (BmUserCache.getInstance().getToken() != null) {
            inbuilder.header(BmUserCache.getInstance().getToken());
        }
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper task = inbuilder.build(req, rsp);
        task.callback(callback);
        IMClient.getInstance().sendTask(task);
    }
}
