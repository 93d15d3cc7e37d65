/*
 * Runs Kryptonium on libsignal between two users, alice on device 7 and bob on device 3, each with
 * a fresh in-memory key database built in setUp and closed in tearDown. publish fills a store with
 * a generated identity and pre-keys, bundleOf turns those into the public bundle a sender stores,
 * and wire and body convert ciphertext to and from the Content text. The tests check the
 * prekey-then-normal order of message types, that a one-time pre-key is consumed, that replays are
 * refused and that a changed identity key is rejected.
 */
package com.im.bm.crypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import com.im.bm.crypt.db.CryptoKeysDatabase;
import com.im.bm.crypt.db.LocalSignalProtocolStore;
import com.im.bm.crypt.db.SignalProtocolStoreFactory;
import com.im.bm.utils.PBUtil;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.whispersystems.libsignal.DuplicateMessageException;
import org.whispersystems.libsignal.IdentityKey;
import org.whispersystems.libsignal.SignalProtocolAddress;
import org.whispersystems.libsignal.UntrustedIdentityException;
import org.whispersystems.libsignal.protocol.CiphertextMessage;
import org.whispersystems.libsignal.protocol.PreKeySignalMessage;
import org.whispersystems.libsignal.protocol.SignalMessage;
import org.whispersystems.libsignal.state.PreKeyRecord;

/** Two users, each with a key database of their own, talk through Kryptonium as BMHelper and MessageHandler do. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KryptoniumTest {
    private static final SignalProtocolAddress ALICE = new SignalProtocolAddress("alice", 7);
    private static final SignalProtocolAddress BOB = new SignalProtocolAddress("bob", 3);

    /**
     * Recreated before every test, so no session or consumed pre-key carries over from one test to
     * the next.
     */
    private CryptoKeysDatabase aliceDb;
    private CryptoKeysDatabase bobDb;
    private LocalSignalProtocolStore aliceStore;
    private LocalSignalProtocolStore bobStore;
    private DeviceKeyBundle aliceKeys;
    private DeviceKeyBundle bobKeys;

    @Before
    public void setUp() throws Exception {
        aliceDb = openDb();
        bobDb = openDb();
        aliceStore = SignalProtocolStoreFactory.createLocalSignalProtocolStore(aliceDb);
        bobStore = SignalProtocolStoreFactory.createLocalSignalProtocolStore(bobDb);
        aliceKeys = publish(aliceStore, ALICE);
        bobKeys = publish(bobStore, BOB);
    }

    @After
    public void tearDown() {
        aliceDb.close();
        bobDb.close();
    }

    private static CryptoKeysDatabase openDb() {
        return Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), CryptoKeysDatabase.class)
                .allowMainThreadQueries().build();
    }

    /** What BMHelper.initOrUpdatePreKeyBundle keeps locally (signed pre-key 1, 5 one-time pre-keys). */
    private static DeviceKeyBundle publish(LocalSignalProtocolStore store, SignalProtocolAddress me) throws Exception {
        // Name and device id come from the address, so the bundle matches the address it is later
        // stored under.
        DeviceKeyBundle keys = DeviceKeyBundleUtils.generateDeviceKeyBundle(me.getName(), me.getDeviceId(), 1, 5);
        store.setLocalIdentity(keys.getIdentityKeyPair(), keys.getRegistrationId());
        for (PreKeyRecord preKey : keys.getPreKeys()) {
            store.storePreKey(preKey.getId(), preKey);
        }
        // Both kinds of pre-key stay in the store because an incoming PreKeySignalMessage names
        // them by id and needs their private halves.
        store.storeSignedPreKey(keys.getSignedPreKey().getId(), keys.getSignedPreKey());
        return keys;
    }

    /** The bundle the key server hands out for a device, one-time pre-key number index. */
    private static RemoteDeviceKeys bundleOf(SignalProtocolAddress address, DeviceKeyBundle keys, int index) {
        // index picks the one-time pre-key the sender uses; 0 is the first of the five that
        // publish makes.
        PreKeyRecord preKey = keys.getPreKeys().get(index);
        // Only public parts and the signature are handed out, as a sender would get them from the
        // server.
        return new RemoteDeviceKeys(address, keys.getRegistrationId(), preKey.getId(),
                preKey.getKeyPair().getPublicKey(), keys.getSignedPreKey().getId(),
                keys.getSignedPreKey().getKeyPair().getPublicKey(), keys.getSignedPreKey().getSignature(),
                keys.getIdentityKeyPair().getPublicKey());
    }

    /** The wire text of a Content: two hex digits of the type, then the hex of the message. */
    private static String wire(CiphertextMessage message) {
        // The type as two hex digits, so 3 becomes 03 and 2 becomes 02.
        return String.format("%02x", message.getType()) + PBUtil.getInstance().bytesToHexString(message.serialize());
    }

    private static byte[] body(String wire) {
        // Drops those two type digits and decodes the rest.
        return PBUtil.getInstance().hexStringToByteArray(wire.substring(2));
    }

    @Test
    public void messagesRoundTripBetweenTwoStores() throws Exception {
        // Storing Bob's bundle alone gives Alice a session with device 3, before any message is
        // sent.
        new Kryptonium(aliceStore).storeRemoteDeviceKeys(bundleOf(BOB, bobKeys, 0));
        assertEquals(Collections.singletonList(BOB.getDeviceId()), aliceStore.getSubDeviceSessions("bob"));

        String first = wire(new Kryptonium(aliceStore).encryptFor(utf8("hi bob"), BOB));
        // Without a reply from Bob yet, Alice's first message is a PreKeySignalMessage, type 3.
        assertEquals("03", first.substring(0, 2));
        byte[] plain = new Kryptonium(bobStore).decryptFrom(new PreKeySignalMessage(body(first)), ALICE);
        assertArrayEquals(utf8("hi bob"), plain);
        // Bob's store deletes one-time pre-key 0 once the message has used it, so it cannot set up
        // another session.
        assertFalse("the one-time pre-key is used up", bobStore.containsPreKey(bobKeys.getPreKeys().get(0).getId()));

        String reply = wire(new Kryptonium(bobStore).encryptFor(utf8("hi alice"), ALICE));
        // Bob already has the session from decrypting, so his reply is a plain SignalMessage, type
        // 2.
        assertEquals("02", reply.substring(0, 2));
        assertArrayEquals(utf8("hi alice"),
                new Kryptonium(aliceStore).decryptFrom(new SignalMessage(body(reply)), BOB));

        String next = wire(new Kryptonium(aliceStore).encryptFor(utf8("again"), BOB));
        assertEquals("after the reply the session is complete", "02", next.substring(0, 2));
        assertArrayEquals(utf8("again"), new Kryptonium(bobStore).decryptFrom(new SignalMessage(body(next)), ALICE));
    }

    @Test
    public void aMessageDecryptsOnlyOnce() throws Exception {
        new Kryptonium(aliceStore).storeRemoteDeviceKeys(bundleOf(BOB, bobKeys, 0));
        new Kryptonium(bobStore).decryptFrom(new PreKeySignalMessage(body(
                wire(new Kryptonium(aliceStore).encryptFor(utf8("one"), BOB)))), ALICE);
        String reply = wire(new Kryptonium(bobStore).encryptFor(utf8("two"), ALICE));
        // The first decryption uses up the message key for this message.
        new Kryptonium(aliceStore).decryptFrom(new SignalMessage(body(reply)), BOB);
        try {
            // Decrypting the same bytes again finds no message key and throws
            // DuplicateMessageException.
            new Kryptonium(aliceStore).decryptFrom(new SignalMessage(body(reply)), BOB);
            fail("a replayed message must not decrypt");
        } catch (DuplicateMessageException expected) {
        }
    }

    @Test
    public void anotherIdentityForAKnownUserIsRefused() throws Exception {
        new Kryptonium(aliceStore).storeRemoteDeviceKeys(bundleOf(BOB, bobKeys, 0));
        // A fresh identity under Bob's name and device id, with a single one-time pre-key, gives a
        // different identity key for the same address.
        DeviceKeyBundle impostor = DeviceKeyBundleUtils.generateDeviceKeyBundle("bob", BOB.getDeviceId(), 1, 1);
        try {
            new Kryptonium(aliceStore).storeRemoteDeviceKeys(bundleOf(BOB, impostor, 0));
            fail("a changed identity key must not be trusted");
        } catch (UntrustedIdentityException expected) {
        }
        // Alice keeps the identity she first stored for Bob; the refused bundle does not replace
        // it.
        IdentityKey kept = aliceStore.getIdentity(BOB);
        assertEquals(bobKeys.getIdentityKeyPair().getPublicKey(), kept);
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
