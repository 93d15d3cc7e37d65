/*
 * Tests LocalSenderKeyStore as the SenderKeyStore that libsignal's group classes read and write,
 * backed here by a map-based SenderKeyDao. The first test gives Alice and Bob each their own
 * store. Alice's GroupSessionBuilder creates her sender key. Bob's builder takes that key in from
 * a serialized distribution message, and then a GroupCipher pair must round-trip two messages. The
 * second test checks that loadSenderKey returns an empty record when no row exists, when the row's
 * bytes don't parse, and when they are null.
 */
package com.im.bm.crypt.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.im.bm.crypt.db.dao.SenderKeyDao;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.whispersystems.libsignal.SignalProtocolAddress;
import org.whispersystems.libsignal.groups.GroupCipher;
import org.whispersystems.libsignal.groups.GroupSessionBuilder;
import org.whispersystems.libsignal.groups.SenderKeyName;
import org.whispersystems.libsignal.protocol.SenderKeyDistributionMessage;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)   // the store needs no app set-up
public class LocalSenderKeyStoreTest {

    /** The senderkey table's rule: one row per group, sender name and device, a new insert replaces it. */
    static class TableDao implements SenderKeyDao {
        /**
         * Rows keyed by the string from key(), so a second insert for the same group, name and
         * device overwrites the first.
         */
        final Map<String, SenderKeyEntity> rows = new HashMap<>();

        /**
         * For example, group "g1", name "alice" and device 1 give "g1/alice/1".
         */
        private static String key(String groupId, String name, int deviceId) {
            return groupId + "/" + name + "/" + deviceId;
        }

        @Override
        public long insert(SenderKeyEntity e) {
            rows.put(key(e.getGroupId(), e.getProtocolAddressName(), e.getDeviceId()), e);
            // Returns the row count after the put, so an insert that replaces a row returns the
            // same number as before.
            return rows.size();
        }

        @Override
        public SenderKeyEntity queryByGroupIdAndAddress(String groupId, String addressName, int deviceId) {
            return rows.get(key(groupId, addressName, deviceId));
        }

        @Override
        public void deleteById(String groupId) {
            // The trailing slash in the prefix keeps deleteById("g1") from removing rows of a
            // group such as "g10".
            rows.keySet().removeIf(k -> k.startsWith(groupId + "/"));
        }
    }

    /**
     * One sender key name, group "g1" with Alice's device 1, is shared by both tests and by both
     * stores.
     */
    private final SenderKeyName aliceInGroup = new SenderKeyName("g1", new SignalProtocolAddress("alice", 1));

    @Test
    public void groupMessagesDecryptWithTheStoredSenderKeys() throws Exception {
        LocalSenderKeyStore alice = new LocalSenderKeyStore(new TableDao());
        LocalSenderKeyStore bob = new LocalSenderKeyStore(new TableDao());
        // create() writes Alice's new sender key into her store and returns the message that lets
        // another party decrypt her group messages.
        SenderKeyDistributionMessage distribution = new GroupSessionBuilder(alice).create(aliceInGroup);
        // Bob gets the distribution message through serialize and re-parse, as it would arrive
        // over the wire, and his store keeps the key under the same name.
        new GroupSessionBuilder(bob).process(aliceInGroup,
                new SenderKeyDistributionMessage(distribution.serialize()));

        GroupCipher send = new GroupCipher(alice, aliceInGroup);
        GroupCipher receive = new GroupCipher(bob, aliceInGroup);
        for (String text : new String[] {"hello", "again"}) {   // the chain key moves on with each message
            byte[] cipher = send.encrypt(text.getBytes(StandardCharsets.UTF_8));
            assertArrayEquals(text.getBytes(StandardCharsets.UTF_8), receive.decrypt(cipher));
        }
    }

    @Test
    public void missingOrUnreadableRowsLoadAsEmptyRecords() {
        TableDao dao = new TableDao();
        LocalSenderKeyStore store = new LocalSenderKeyStore(dao);
        assertTrue(store.loadSenderKey(aliceInGroup).isEmpty());
        // These three bytes are not a serialized sender key record, yet loading must still give an
        // empty record rather than throw.
        dao.insert(new SenderKeyEntity("g1", "alice", 1, new byte[] {1, 2, 3}));
        assertTrue(store.loadSenderKey(aliceInGroup).isEmpty());
        dao.insert(new SenderKeyEntity("g1", "alice", 1, null));
        assertTrue(store.loadSenderKey(aliceInGroup).isEmpty());
    }
}
