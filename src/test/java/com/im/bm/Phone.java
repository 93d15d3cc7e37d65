/*
 * Stands in for a second user in tests: it logs in over the short link through AppDriver.asUser,
 * publishes a Signal pre-key bundle from its own in-memory key database, then holds a raw socket
 * to the server's long-link port. Outgoing requests are framed and numbered by request, while a
 * daemon thread started in the constructor appends every incoming frame to received. request finds
 * its reply there by sequence number, and chats and text pick out the pushes, which carry sequence
 * 0. seal encrypts for the app's device with keys fetched from the server, and read, open and
 * plain undo what the app sent, Signal or AES, with the same store.
 */
package com.im.bm;

import static com.im.bm.AppDriver.asUser;
import static com.im.bm.AppDriver.await;
import static com.im.bm.AppDriver.parse;
import static org.junit.Assert.assertEquals;

import androidx.room.Room;
import com.bm.common.proto.ChatMessage;
import com.bm.common.proto.Cmd;
import com.bm.common.proto.Common;
import com.bm.common.proto.Sms;
import com.bm.common.proto.User;
import com.google.gson.Gson;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.im.bm.crypt.DeviceKeyBundle;
import com.im.bm.crypt.DeviceKeyBundleUtils;
import com.im.bm.crypt.Kryptonium;
import com.im.bm.crypt.RemoteDeviceKeys;
import com.im.bm.crypt.db.CryptoKeysDatabase;
import com.im.bm.crypt.db.LocalSignalProtocolStore;
import com.im.bm.crypt.db.SignalProtocolStoreFactory;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.entity.TextMessage;
import com.im.bm.utils.AESUtil;
import com.im.bm.utils.PBUtil;

import org.robolectric.RuntimeEnvironment;
import org.whispersystems.libsignal.IdentityKey;
import org.whispersystems.libsignal.SignalProtocolAddress;
import org.whispersystems.libsignal.ecc.Curve;
import org.whispersystems.libsignal.protocol.CiphertextMessage;
import org.whispersystems.libsignal.protocol.PreKeySignalMessage;
import org.whispersystems.libsignal.protocol.SignalMessage;
import org.whispersystems.libsignal.state.PreKeyRecord;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The other user on his own phone: logged in over the short link with a device of his own,
 * Signal keys of its own (published as the app publishes them) and his own long link, framed
 * as the server frames it.
 */
public final class Phone {
    /**
     * Identifier, BM id and login token, in that order; index 0 is used as the Signal name and
     * message sender, index 2 as the token for every authenticated call.
     */
    public final String[] user;
    public final long deviceId;
    /**
     * Every frame read from the long link, replies and pushes alike, in arrival order; it is only
     * appended to, and being copy-on-write it lets the reader thread add while tests iterate it.
     */
    public final List<Frame> received = new CopyOnWriteArrayList<>();
    /**
     * In-memory Room database holding this phone's Signal keys and sessions; main-thread queries
     * are allowed because tests use the store directly on their own thread.
     */
    private final CryptoKeysDatabase keys = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(),
            CryptoKeysDatabase.class).allowMainThreadQueries().build();
    private final LocalSignalProtocolStore store = SignalProtocolStoreFactory.createLocalSignalProtocolStore(keys);
    private final Socket socket;
    private final DataOutputStream out;
    /**
     * Last sequence number sent; it starts at 0 and request pre-increments it, so replies are
     * numbered from 1 and never collide with pushes, which arrive with sequence 0.
     */
    private int sequence;

    private final AppDriver app;

    public Phone(AppDriver app, String phone) throws Exception {
        this.app = app;
        app.phones.add(this);
        // The login's SMS code is taken from app.smsCode after this request for the same phone and
        // country code.
        asUser(null, "/user/getSms", Sms.GetSmsReq.newBuilder().setPhone(phone).setCountryCode("86").setType(1));
        User.LoginRsp login = parse(User.LoginRsp.parser(), asUser(null, "/user/login", User.LoginReq.newBuilder()
                .setPhone(phone).setCountryCode("86").setSms(app.smsCode(phone)).setDeviceUuid("phone " + phone)));
        // The identifier and BM id come from the user info, fetched with the fresh login token.
        User.UserInfoRsp info = parse(User.UserInfoRsp.parser(),
                asUser(login.getToken(), "/user/getUserInfo", User.GetUserInfoReq.newBuilder()));
        user = new String[] {info.getIdentifier(), info.getBmId(), login.getToken()};
        deviceId = login.getDeviceId();
        // Keys are published before the long link opens, so the bundle is on the server before
        // REGISTER announces the device.
        publishKeys();
        socket = new Socket("127.0.0.1", app.server.longLinkPort());
        out = new DataOutputStream(socket.getOutputStream());
        // The reader must run before the first request, since request waits for its reply to show
        // up in received; as a daemon it does not keep the JVM alive once tests end.
        Thread reader = new Thread(this::read);
        reader.setDaemon(true);
        reader.start();
        // Registers token and device on the long link; as the first request it carries sequence 1.
        assertEquals(Common.Code.SUCCESS, request(Cmd.Id.REGISTER_VALUE, ChatMessage.RegisterUserReq.newBuilder()
                .setToken(user[2]).setDeviceId(deviceId).build()).getCode());
    }

    private void publishKeys() throws Exception {
        // A fresh identity with signed pre-key 1 and five one-time pre-keys, named after this user
        // and device.
        DeviceKeyBundle mine = DeviceKeyBundleUtils.generateDeviceKeyBundle(user[0], (int) deviceId, 1, 5);
        store.setLocalIdentity(mine.getIdentityKeyPair(), mine.getRegistrationId());
        PBUtil hex = PBUtil.getInstance();
        User.UserPreKeyBundle.Builder bundle = User.UserPreKeyBundle.newBuilder().setDeviceId((int) deviceId)
                .setRegistrationId(mine.getRegistrationId())
                .setIdentityKey(hex.bytesToHexString(mine.getIdentityKeyPair().getPublicKey().serialize()))
                .setSignedPreKeyId(mine.getSignedPreKey().getId())
                .setSignedPreKeyPublic(hex.bytesToHexString(mine.getSignedPreKey().getKeyPair().getPublicKey().serialize()))
                .setSignedPreKeySignature(hex.bytesToHexString(mine.getSignedPreKey().getSignature()));
        // The private halves go into the local store so that the app's first PreKeySignalMessage,
        // which names one of these keys by id, can be decrypted here; only the hex-encoded public
        // halves go into the bundle.
        store.storeSignedPreKey(mine.getSignedPreKey().getId(), mine.getSignedPreKey());
        for (PreKeyRecord preKey : mine.getPreKeys()) {
            store.storePreKey(preKey.getId(), preKey);
            bundle.addOnetimePreKeys(User.PreKey.newBuilder().setPreKeyId(preKey.getId())
                    .setPreKeyPublic(hex.bytesToHexString(preKey.getKeyPair().getPublicKey().serialize())));
        }
        // If the upload is refused, construction of the phone fails on this assertion.
        assertEquals(Common.Code.SUCCESS, asUser(user[2], "/user/initPreKeyBundle",
                User.InitPreKeyBundleReq.newBuilder().setPkb(bundle).setIsNewDevice(true)).getCode());
    }

    /**
     * Reads frames until the socket closes: four skipped bytes, then cmdId, sequence and body
     * length as big-endian ints, then the body. A closed socket or end of stream mid-frame
     * surfaces as an IOException and ends the loop.
     */
    private void read() {
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                in.readInt();   // magic and product id
                int cmdId = in.readInt();
                int sequence = in.readInt();
                // The length field sizes the buffer exactly, and readFully blocks until all of it
                // arrives, so a frame is never added half-read.
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                received.add(new Frame(cmdId, sequence, body));
            }
        } catch (IOException closed) {
            // the phone is off
        }
    }

    /**
     * Writes one frame in the layout read expects, 16 header bytes followed by the body, then
     * waits in await until a frame with the same sequence is in received and returns its body
     * parsed as Common.Rsp.
     */
    public Common.Rsp request(int cmdId, MessageLite body) throws IOException {
        int mine = ++sequence;
        byte[] bytes = body.toByteArray();
        // These two shorts fill the four bytes that read skips with its first readInt.
        out.writeShort(0x110);
        out.writeShort(0xc8);
        out.writeInt(cmdId);
        out.writeInt(mine);
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
        // Matching is by sequence alone; pushes have sequence 0, so they are never mistaken for
        // the reply.
        return await(() -> received.stream().filter(f -> f.sequence() == mine).findFirst().orElse(null)).rsp();
    }

    /** One content of type text for the app's device; returns the server's message id. */
    public String send(String conversationId, String to, String message, boolean encrypted) throws IOException {
        // The conversation carries this phone's device id, while the content is addressed to the
        // app's device from BmUserCache; message and the encrypted flag are sent exactly as given.
        Common.Rsp rsp = request(Cmd.Id.PRIVATE_CHAT_MESSAGE_VALUE, ChatMessage.SendMessageReq.newBuilder()
                .setId(UUID.randomUUID().toString())
                .setConversation(ChatMessage.Conversation.newBuilder().setConversationId(conversationId)
                        .setConversationType(ChatMessage.ConversationType.PRIVATE).setDeviceId(deviceId)
                        .setSender(user[0]).setReceiver(to))
                .addContent(ChatMessage.Content.newBuilder().setIdentifier(to)
                        .setDeviceId(BmUserCache.getInstance().getDeviceId()).setType(ChatMessage.Type.TEXT)
                        .setMessage(message).setEncrypted(encrypted))
                .build());
        // A refused send fails the test here instead of returning an id.
        assertEquals(Common.Code.SUCCESS, rsp.getCode());
        return parse(ChatMessage.SendMessageRsp.parser(), rsp).getId();
    }

    /** The text Signal-encrypted for the app's device, with its bundle from the server. */
    public String seal(String to, String text) throws Exception {
        PBUtil hex = PBUtil.getInstance();
        SignalProtocolAddress device = new SignalProtocolAddress(to, BmUserCache.getInstance().getDeviceId());
        // The server answers with a list of bundles; only the one for to with the app's device id
        // is stored, which sets up this store's session with that device.
        for (User.PreKeyBundle bundle : parse(User.DistributePreKeyRsp.parser(), asUser(user[2], "/user/distributePreKey",
                User.DistributePreKeyReq.newBuilder().addIdentifier(to))).getPreKeyBundleList()) {
            if (bundle.getIdentifier().equals(to) && bundle.getDeviceId() == device.getDeviceId()) {
                new Kryptonium(store).storeRemoteDeviceKeys(new RemoteDeviceKeys(device, bundle.getRegistrationId(),
                        bundle.getPreKeyId(), Curve.decodePoint(hex.hexStringToByteArray(bundle.getPreKeyPublic()), 0),
                        bundle.getSignedPreKeyId(), Curve.decodePoint(hex.hexStringToByteArray(bundle.getSignedPreKeyPublic()), 0),
                        hex.hexStringToByteArray(bundle.getSignedPreKeySignature()),
                        new IdentityKey(hex.hexStringToByteArray(bundle.getIdentityKey()), 0)));
            }
        }
        // Encrypts the same JSON the app sends for a text. With a fresh session this yields a
        // PreKeySignalMessage (type 3); once the app has replied, a SignalMessage (type 2).
        CiphertextMessage sealed = new Kryptonium(store).encryptFor(json(text).getBytes(StandardCharsets.UTF_8), device);
        // Wire form is the type as two hex digits, then the hex of the serialized message, so type
        // 3 gives a text starting with 03.
        return String.format("%02x", sealed.getType()) + hex.bytesToHexString(sealed.serialize());
    }

    /** The pushes 2001 this phone got. */
    public List<ChatMessage.PushMessage> chats() {
        List<ChatMessage.PushMessage> chats = new ArrayList<>();
        for (Frame frame : received) {
            // Sequence 0 marks a push rather than a reply; the push's body is a Common.Rsp that
            // wraps the PushMessage.
            if (frame.sequence() == 0 && frame.cmdId() == Cmd.Id.PUSH_CHAT_MESSAGE_VALUE) {
                chats.add(parse(ChatMessage.PushMessage.parser(), frame.rsp()));
            }
        }
        return chats;
    }

    /** The text number n pushed to this phone, once it is there. */
    public ChatMessage.Content text(int n) {
        // Flattens every push, in arrival order, into its conversations' contents and keeps only
        // the TEXT ones.
        List<ChatMessage.Content> texts = chats().stream().flatMap(push -> push.getConversationMessagesList().stream())
                .flatMap(messages -> messages.getContentList().stream())
                .filter(c -> c.getType() == ChatMessage.Type.TEXT).toList();
        // n counts from 0: with two texts, text(1) is the second and text(2) is null, so a caller
        // can wait until it is non-null.
        return texts.size() > n ? texts.get(n) : null;
    }

    /** The text of a content, Signal- or AES-decrypted as the app writes it. */
    public TextMessage open(ChatMessage.Content content, String conversationId) throws Exception {
        // Parses the decrypted JSON back into the TextMessage shape that json writes.
        return new Gson().fromJson(read(content, conversationId), TextMessage.class);
    }

    /** The JSON of a content of any type, Signal- or AES-decrypted as the app writes it. */
    public String read(ChatMessage.Content content, String conversationId) throws Exception {
        String json;
        if (content.getEncrypted()) {
            // The first two hex digits are the Signal message type and are dropped before decoding
            // the rest.
            byte[] body = PBUtil.getInstance().hexStringToByteArray(content.getMessage().substring(2));
            SignalProtocolAddress from = new SignalProtocolAddress(content.getSender(), (int) content.getSenderDeviceId());
            // 03 is the prekey type of a message that sets up the session; anything else is read
            // as an ordinary SignalMessage. Either decryption updates this store's session state.
            json = new String(content.getMessage().startsWith("03")
                    ? new Kryptonium(store).decryptFrom(new PreKeySignalMessage(body), from)
                    : new Kryptonium(store).decryptFrom(new SignalMessage(body), from), StandardCharsets.UTF_8);
        } else {
            // Unencrypted contents are still AES text, with the conversation id as the only other
            // input.
            json = AESUtil.aesDecryptString(content.getMessage(), conversationId);
        }
        return json;
    }

    public void close() {
        try {
            // Closing the socket makes the reader's blocked read throw, which ends that thread.
            socket.close();
        } catch (IOException ignored) {
        }
        // The key database is closed last; after this the store must not be used.
        keys.close();
    }

    /**
     * One frame as read from the long link: its command id, its sequence (0 for pushes) and its
     * raw body.
     */
    public record Frame(int cmdId, int sequence, byte[] body) {
        public Common.Rsp rsp() {
            try {
                return Common.Rsp.parseFrom(body);
            } catch (InvalidProtocolBufferException e) {
                // A body that is not a Common.Rsp fails the test as an assertion error instead of
                // a checked exception.
                throw new AssertionError(e);
            }
        }
    }

    /** A text message's JSON as the app writes it. */
    public static String json(String text) {
        // Only the origin text is set; open parses such JSON back into a TextMessage.
        TextMessage message = new TextMessage();
        message.setOriginText(text);
        return new Gson().toJson(message);
    }

    /** The JSON of a content as the app wrote it, Signal- or AES-decrypted. */
    public String plain(ChatMessage.Content content, String conversationId) throws Exception {
        // The same decryption as read, with an early return for the AES case.
        if (!content.getEncrypted()) {
            return AESUtil.aesDecryptString(content.getMessage(), conversationId);
        }
        byte[] body = PBUtil.getInstance().hexStringToByteArray(content.getMessage().substring(2));
        SignalProtocolAddress from = new SignalProtocolAddress(content.getSender(), (int) content.getSenderDeviceId());
        return new String(content.getMessage().startsWith("03")
                ? new Kryptonium(store).decryptFrom(new PreKeySignalMessage(body), from)
                : new Kryptonium(store).decryptFrom(new SignalMessage(body), from), StandardCharsets.UTF_8);
    }
}
