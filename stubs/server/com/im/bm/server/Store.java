/*
 * Part of the stand-in for the IM server (see ImServer): its state, held in memory only.
 */
package com.im.bm.server;

import com.bm.common.proto.Call;
import com.bm.common.proto.Contact;
import com.bm.common.proto.User;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Users by phone and identifier, SMS codes, sessions (tokens) and devices, contacts and friend
 * requests, conversations with their members and messages, uploaded files and calls under way.
 * Callers hold the lock of the store (synchronized on it) while they read or change it.
 */
final class Store {

    static final class UserRecord {
        final String identifier;
        final String bmId;
        String countryCode;
        String phone;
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
        /** What this user holds about other users, by their identifier. */
        final Map<String, ContactRecord> contacts = new LinkedHashMap<>();
        /** Friend requests this user received, by the applicant's identifier. */
        final Map<String, ApplyRecord> applies = new LinkedHashMap<>();
        /** The token /user/verifySms gave, good until smsTokenExpiresAt. */
        String smsToken;
        long smsTokenExpiresAt;
        final List<User.FeedbackReq> feedback = new ArrayList<>();

        /** As the app writes a name: a Latin one given name first, any other family name first. */
        String displayName() {
            String first = firstName.trim();
            String last = lastName.trim();
            boolean latin = !first.isEmpty() && !last.isEmpty()
                    && isLatin(first.charAt(first.length() - 1)) && isLatin(last.charAt(0));
            String name = latin ? first + " " + last : last + first;
            return name.isEmpty() ? (nickname.isEmpty() ? bmId : nickname) : name;
        }

        private static boolean isLatin(char c) {
            return c < 0x250 && Character.isLetterOrDigit(c);
        }

        boolean isFriendOf(UserRecord other) {
            ContactRecord contact = contacts.get(other.identifier);
            return contact != null && contact.friend;
        }

        /** True when this user put other on the blacklist. */
        boolean blocks(UserRecord other) {
            ContactRecord contact = contacts.get(other.identifier);
            return contact != null && contact.black;
        }

        ContactRecord contact(String identifier) {
            return contacts.computeIfAbsent(identifier, k -> new ContactRecord());
        }

        boolean online() {
            for (Device device : devices.values()) {
                if (device.connection != null) {
                    return true;
                }
            }
            return false;
        }

        long lastOnlineTime() {
            long last = 0;
            for (Device device : devices.values()) {
                last = Math.max(last, device.connection != null ? System.currentTimeMillis() : device.lastOnlineTime);
            }
            return last;
        }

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
        /**
         * Pushes 2001 and 2003 not yet acknowledged (2100 by synMessageId, 2200 by sequence), by
         * that key; sent again each time the device registers.
         */
        final Map<String, Pending> pending = new LinkedHashMap<>();
        long lastNotifySequence;

        Device(int deviceId, String uuid) {
            this.deviceId = deviceId;
            this.uuid = uuid;
        }
    }

    /** A push waiting for its acknowledgement. */
    static final class Pending {
        final int cmdId;
        final byte[] body;
        /** The message a 2001 carries (for a withdrawal to drop it), else null. */
        final String messageId;

        Pending(int cmdId, byte[] body, String messageId) {
            this.cmdId = cmdId;
            this.body = body;
            this.messageId = messageId;
        }
    }

    static final class ContactRecord {
        boolean friend;
        boolean black;
        String remark = "";
        long updatedAt = System.currentTimeMillis();

        Contact.ContactStatus status() {
            return black ? Contact.ContactStatus.BLACK
                    : friend ? Contact.ContactStatus.NORMAL : Contact.ContactStatus.DELETED;
        }
    }

    static final class ApplyRecord {
        Contact.ContactApplyStatus status = Contact.ContactApplyStatus.APPLYING;
        long updatedAt = System.currentTimeMillis();
    }

    /** One member's own settings of a conversation. */
    static final class MemberState {
        boolean top;
        long topTimestamp;
        boolean noDisturb;
        boolean saveToAddressList;
        long updatedAt = System.currentTimeMillis();
    }

    static final class ConversationRecord {
        final String id;
        /** Conversation.ChatType number: 1 private, 2 group. */
        final int type;
        String name = "";
        String avatar = "";
        String notice = "";
        String owner = "";
        boolean encrypted = true;
        int burnAfterRead;
        boolean deleted;
        long sequence;
        long updatedAt = System.currentTimeMillis();
        /** By identifier, in the order they joined. */
        final Map<String, MemberState> members = new LinkedHashMap<>();
        /** Members gone since, so that their list can tell them (CONVERSATION_DELETE). */
        final Map<String, Long> left = new HashMap<>();
        final Map<String, MessageRecord> messages = new HashMap<>();
        /** The system messages pushed in it, by id, with the users they went to (a read receipt may name one). */
        final Map<String, MessageRecord> systemMessages = new HashMap<>();

        ConversationRecord(String id, int type) {
            this.id = id;
            this.type = type;
        }

        void touch() {
            updatedAt = System.currentTimeMillis();
        }
    }

    static final class MessageRecord {
        final String id;
        final String sender;
        final int senderDeviceId;
        final long timestamp;
        /** Its place in the conversation's sequence. */
        final long sequence;
        /** The users it went to (not the sender), and those of them who read it. */
        final Set<String> receivers = new HashSet<>();
        final Set<String> readers = new HashSet<>();

        MessageRecord(String id, String sender, int senderDeviceId, long timestamp, long sequence) {
            this.id = id;
            this.sender = sender;
            this.senderDeviceId = senderDeviceId;
            this.timestamp = timestamp;
            this.sequence = sequence;
        }
    }

    /** An attachment as uploaded. */
    static final class StoredFile {
        final byte[] bytes;
        final String type;
        final String fileType;

        StoredFile(byte[] bytes, String type, String fileType) {
            this.bytes = bytes;
            this.type = type;
            this.fileType = fileType;
        }
    }

    /** An app version published for download. */
    static final class Release {
        final String version;
        final boolean forced;
        final String notes;
        final String fileId;

        Release(String version, boolean forced, String notes, String fileId) {
            this.version = version;
            this.forced = forced;
            this.notes = notes;
            this.fileId = fileId;
        }
    }

    static final class CallRecord {
        final Call.CallInfo offer;
        final String caller;
        final String callee;
        final long offeredAt = System.currentTimeMillis();
        long answeredAt;

        CallRecord(Call.CallInfo offer, String caller, String callee) {
            this.offer = offer;
            this.caller = caller;
            this.callee = callee;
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
    final Map<String, ConversationRecord> conversations = new LinkedHashMap<>();
    /** The private conversation of two users, by "a/b" with the smaller identifier first. */
    private final Map<String, ConversationRecord> privateConversations = new HashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    /** Upload tokens handed out by /file/uploadInfo, to the user they were given to. */
    final Map<String, UserRecord> uploadTokens = new HashMap<>();
    /** The newest app version published; none: the version asked about is the newest. */
    Release release;
    final Map<String, CallRecord> calls = new HashMap<>();
    private long lastSynMessageId;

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

    String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    String nextSynMessageId() {
        return String.valueOf(++lastSynMessageId);
    }

    UserRecord user(String identifier) {
        return identifier == null ? null : usersByIdentifier.get(identifier);
    }

    /** By bmId or phone (the phone in any country). */
    UserRecord findUser(String keyword) {
        for (UserRecord user : usersByIdentifier.values()) {
            if (user.bmId.equals(keyword) || user.phone.equals(keyword) || (user.countryCode + user.phone).equals(keyword)) {
                return user;
            }
        }
        return null;
    }

    void changePhone(UserRecord user, String countryCode, String phone) {
        usersByPhone.remove(user.countryCode + "/" + user.phone);
        user.countryCode = countryCode;
        user.phone = phone;
        usersByPhone.put(countryCode + "/" + phone, user);
    }

    /** The account goes: its phone, identifier and tokens no longer work. */
    void removeUser(UserRecord user) {
        usersByPhone.remove(user.countryCode + "/" + user.phone);
        usersByIdentifier.remove(user.identifier);
        sessions.values().removeIf(s -> s.user == user);
        uploadTokens.values().removeIf(u -> u == user);
    }

    /** The device goes: its tokens stop working. */
    void removeDevice(UserRecord user, Device device) {
        sessions.values().removeIf(s -> s.device == device);
        user.devices.remove(device.deviceId);
    }

    ConversationRecord privateConversation(UserRecord a, UserRecord b) {
        return privateConversations.get(pairKey(a, b));
    }

    ConversationRecord newPrivateConversation(UserRecord a, UserRecord b) {
        ConversationRecord conversation = new ConversationRecord(newId(), 1);
        conversation.members.put(a.identifier, new MemberState());
        conversation.members.put(b.identifier, new MemberState());
        conversations.put(conversation.id, conversation);
        privateConversations.put(pairKey(a, b), conversation);
        return conversation;
    }

    ConversationRecord newGroup(UserRecord owner, String name, String avatar) {
        ConversationRecord conversation = new ConversationRecord(newId(), 2);
        conversation.name = name;
        conversation.avatar = avatar;
        conversation.owner = owner.identifier;
        conversation.members.put(owner.identifier, new MemberState());
        conversations.put(conversation.id, conversation);
        return conversation;
    }

    private static String pairKey(UserRecord a, UserRecord b) {
        return a.identifier.compareTo(b.identifier) < 0 ? a.identifier + "/" + b.identifier : b.identifier + "/" + a.identifier;
    }
}
