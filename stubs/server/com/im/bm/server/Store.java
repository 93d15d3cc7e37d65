/*
 * Part of the stand-in for the IM server (see ImServer): its state, held in memory only.
 */
package com.im.bm.server;

import com.bm.common.proto.User;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Users by phone and identifier, SMS codes, sessions (tokens) and devices. Callers hold the lock of
 * the store (synchronized on it) while they read or change it.
 */
final class Store {

    static final class UserRecord {
        final String identifier;
        final String bmId;
        final String countryCode;
        final String phone;
        String nickname = "";
        String firstName = "";
        String lastName = "";
        String area = "";
        String autograph = "";
        String avatar = "";
        long birthday;
        int sex;
        User.GetUserSettingRsp settings;
        int lastDeviceId;
        /** By device id, in the order the devices first logged in. */
        final Map<Integer, Device> devices = new LinkedHashMap<>();

        UserRecord(String identifier, String bmId, String countryCode, String phone) {
            this.identifier = identifier;
            this.bmId = bmId;
            this.countryCode = countryCode;
            this.phone = phone;
        }

        Device deviceByUuid(String uuid) {
            for (Device device : devices.values()) {
                if (device.uuid.equals(uuid)) {
                    return device;
                }
            }
            return null;
        }
    }

    static final class Device {
        final int deviceId;
        final String uuid;
        String name;
        String system;
        long lastOnlineTime;
        /** What the device uploaded with /user/initPreKeyBundle and /user/updatePreKeyBundle. */
        User.UserPreKeyBundle preKeyBundle;
        /** The registered long link, or null while the device is offline. */
        ImServer.Connection connection;

        Device(int deviceId, String uuid) {
            this.deviceId = deviceId;
            this.uuid = uuid;
        }
    }

    static final class Session {
        final String token;
        final UserRecord user;
        final Device device;
        final long expiresAt;

        Session(String token, UserRecord user, Device device, long expiresAt) {
            this.token = token;
            this.user = user;
            this.device = device;
            this.expiresAt = expiresAt;
        }

        boolean expired() {
            return System.currentTimeMillis() >= expiresAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final long tokenLifetimeMs;
    private final Map<String, UserRecord> usersByPhone = new HashMap<>();
    final Map<String, UserRecord> usersByIdentifier = new HashMap<>();
    /** SMS codes by countryCode/phone/type. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private int lastBmId = 100000;

    Store(long tokenLifetimeMs) {
        this.tokenLifetimeMs = tokenLifetimeMs;
    }

    String newSmsCode(String countryCode, String phone, int type) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(countryCode + "/" + phone + "/" + type, code);
        return code;
    }

    /**
     * True when code is the last one sent for that phone and type; a matching code is used up.
     */
    boolean takeSmsCode(String countryCode, String phone, int type, String code) {
        String key = countryCode + "/" + phone + "/" + type;
        if (code == null || !code.equals(smsCodes.get(key))) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    UserRecord userByPhone(String countryCode, String phone) {
        return usersByPhone.get(countryCode + "/" + phone);
    }

    UserRecord newUser(String countryCode, String phone, User.GetUserSettingRsp settings) {
        UserRecord user = new UserRecord(UUID.randomUUID().toString(), String.valueOf(++lastBmId), countryCode, phone);
        user.settings = settings;
        usersByPhone.put(countryCode + "/" + phone, user);
        usersByIdentifier.put(user.identifier, user);
        return user;
    }

    Device device(UserRecord user, String uuid) {
        Device device = user.deviceByUuid(uuid);
        if (device == null) {
            device = new Device(++user.lastDeviceId, uuid);
            user.devices.put(device.deviceId, device);
        }
        return device;
    }

    /**
     * A new token for the device; the device's earlier tokens stop working.
     */
    Session newSession(UserRecord user, Device device) {
        sessions.values().removeIf(s -> s.device == device);
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""), user, device,
                System.currentTimeMillis() + tokenLifetimeMs);
        sessions.put(session.token, session);
        return session;
    }

    /**
     * A new token for the session's device. The old token keeps working for graceMs more, so that
     * requests already sent with it still pass.
     */
    Session refresh(Session old, long graceMs) {
        Session fresh = newSession(old.user, old.device);
        sessions.put(old.token, new Session(old.token, old.user, old.device, System.currentTimeMillis() + graceMs));
        return fresh;
    }

    /** The session of token, expired or not; null for an unknown token. */
    Session session(String token) {
        return token == null ? null : sessions.get(token);
    }
}
