/*
 * Part of the stand-in for the IM server (see ImServer): handing out the Signal keys the devices
 * uploaded (it never decrypts anything), and the identity-key verification.
 */
package com.im.bm.server;

import com.bm.common.proto.Cmd;
import com.bm.common.proto.Common;
import com.bm.common.proto.SystemMessage;
import com.bm.common.proto.User;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class KeyRoutes {

    /** A device with fewer one-time pre-keys left than this hears it (push 10102). */
    static final int LOW_PRE_KEYS = 20;

    private final ImServer server;
    private final Store store;

    KeyRoutes(ImServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register(Routes routes) {
        routes.path("/user/distributePreKey", true, this::distributePreKey);
        routes.path("/user/getIdentityKey", true, this::getIdentityKey);
        routes.path("/user/verifyIdentityKey", true, this::verifyIdentityKey);
    }

    /**
     * One bundle per device (that uploaded one) of each user asked for and of the caller's own
     * other devices; each takes one one-time pre-key off the device's stock. The last one is
     * handed out again rather than none (the client needs one to build a session). A device whose
     * stock runs low gets push 10102.
     */
    private Common.Rsp distributePreKey(Routes.Call call) throws Exception {
        User.DistributePreKeyReq req = User.DistributePreKeyReq.parseFrom(call.body);
        Set<String> identifiers = new LinkedHashSet<>(req.getIdentifierList());
        identifiers.add(call.session.user.identifier);
        User.DistributePreKeyRsp.Builder rsp = User.DistributePreKeyRsp.newBuilder();
        for (String identifier : identifiers) {
            Store.UserRecord user = store.user(identifier);
            if (user == null) {
                continue;
            }
            for (Store.Device device : user.devices.values()) {
                if (device == call.session.device || device.preKeyBundle == null) {
                    continue;
                }
                User.UserPreKeyBundle stock = device.preKeyBundle;
                User.PreKeyBundle.Builder bundle = User.PreKeyBundle.newBuilder()
                        .setIdentifier(user.identifier)
                        .setDeviceId(device.deviceId)
                        .setRegistrationId(stock.getRegistrationId())
                        .setSignedPreKeyId(stock.getSignedPreKeyId())
                        .setSignedPreKeyPublic(stock.getSignedPreKeyPublic())
                        .setSignedPreKeySignature(stock.getSignedPreKeySignature())
                        .setIdentityKey(stock.getIdentityKey());
                if (stock.getOnetimePreKeysCount() > 0) {
                    User.PreKey preKey = stock.getOnetimePreKeys(0);
                    bundle.setPreKeyId(preKey.getPreKeyId()).setPreKeyPublic(preKey.getPreKeyPublic());
                    if (stock.getOnetimePreKeysCount() > 1) {
                        device.preKeyBundle = stock.toBuilder().removeOnetimePreKeys(0).build();
                    }
                    if (device.preKeyBundle.getOnetimePreKeysCount() < LOW_PRE_KEYS) {
                        server.push(device, Cmd.Id.USER_PREKEY_NOT_ENOUGH_VALUE, new byte[0]);
                    }
                }
                rsp.addPreKeyBundle(bundle);
            }
        }
        return Routes.ok(rsp.build());
    }

    /** The identity keys of each device of the caller and of the other user, by device id. */
    private Common.Rsp getIdentityKey(Routes.Call call) throws Exception {
        User.GetIdentityKeyReq req = User.GetIdentityKeyReq.parseFrom(call.body);
        Store.UserRecord other = store.user(req.getIdentifier());
        if (other == null) {
            return Routes.code(Common.Code.CONTACT_NOT_EXIST);
        }
        return Routes.ok(User.GetIdentityKeyRsp.newBuilder()
                .setSelf(identityKeys(call.session.user))
                .setOther(identityKeys(other))
                .build());
    }

    private static User.IdentityKey identityKeys(Store.UserRecord user) {
        User.IdentityKey.Builder keys = User.IdentityKey.newBuilder().setIdentifier(user.identifier);
        for (Store.Device device : user.devices.values()) {
            if (device.preKeyBundle != null) {
                keys.addIdentityKey(device.preKeyBundle.getIdentityKey());
            }
        }
        return keys.build();
    }

    /**
     * The caller marks the other user's keys verified or not; the caller's devices get system
     * message 10207 in their private conversation (the server does not know the safety number, so
     * verifyCode stays empty).
     */
    private Common.Rsp verifyIdentityKey(Routes.Call call) throws Exception {
        User.VerifyIdentityKeyReq req = User.VerifyIdentityKeyReq.parseFrom(call.body);
        Store.UserRecord me = call.session.user;
        Store.UserRecord other = store.user(req.getIdentifier());
        if (other == null) {
            return Routes.code(Common.Code.CONTACT_NOT_EXIST);
        }
        Store.ConversationRecord conversation = store.privateConversation(me, other);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("identifier", other.identifier);
        info.put("verifyCode", "");
        info.put("verify", req.getVerify());
        info.put("conversationId", conversation == null ? "" : conversation.id);
        server.systemMessage(List.of(me), conversation, SystemMessage.Cmd.VERIFY_IDENTITY_KEY, info, me.identifier);
        return Routes.ok(User.VerifyIdentityKeyRsp.getDefaultInstance());
    }
}
