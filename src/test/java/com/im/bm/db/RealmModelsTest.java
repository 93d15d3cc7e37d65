/*
 * Checks the Realm behaviour that the app's data layer relies on, using the real model classes and
 * the same field-name strings the app queries with. Each test gets its Realm from DbManager after
 * clearing the conversation and message tables, and closes it afterwards. The tests cover
 * replacement through insertOrUpdate, the conversation list's filter and sort order, how the last
 * message is chosen, copied versus managed objects, and deletes. A final query test has no asserts
 * and checks only that the named fields exist in the models.
 */
package com.im.bm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.im.bm.ui.chat.msg.MsgDirect;
import com.im.bm.ui.chat.msg.MsgStatus;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The store rules the data layer rests on, run with the app's models and the query strings of its models. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealmModelsTest {

    private Realm realm;

    /**
     * DbManager must be initialised with the application before getInstance() can hand out a
     * Realm.
     */
    @Before
    public void openEmptyStore() {
        DbManager.init(RuntimeEnvironment.getApplication());
        realm = DbManager.getInstance().getRealm();
        realm.beginTransaction();
        // Only conversations and messages are cleared, so each test starts with these two tables
        // empty.
        realm.where(ConversationRealm.class).findAll().deleteAllFromRealm();
        realm.where(MessageRealm.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    @After
    public void close() {
        // Closes the one Realm instance opened in openEmptyStore. Any other instance a test opens,
        // it closes itself.
        realm.close();
    }

    private static ConversationRealm conversation(String id, int status, boolean top, long time) {
        ConversationRealm c = new ConversationRealm();
        c.setConversionId(id);
        c.setStatusValue(status);
        c.setTop(top);
        c.setTime(time);
        return c;
    }

    /**
     * Every message built here is incoming; only id, conversation, sequence and status vary
     * between tests.
     */
    private static MessageRealm message(String id, String conversationId, long sequence, int status) {
        MessageRealm m = new MessageRealm();
        m.setMessageId(id);
        m.setConversionId(conversationId);
        m.setSequence(sequence);
        m.setMsgStatus(status);
        m.setDirectType(MsgDirect.In.getValue());
        return m;
    }

    @Test
    public void insertOrUpdateReplacesTheWholeRowWithTheSamePrimaryKey() {
        realm.beginTransaction();
        // The first version of c1 sets an unread count and a draft, and the replacement sets
        // neither.
        ConversationRealm first = conversation("c1", 1, false, 10);
        first.setUnreadCount(3);
        first.setDraft("half a sentence");
        realm.insertOrUpdate(first);
        // The row is read inside the transaction before it is replaced.
        ConversationRealm stored = realm.where(ConversationRealm.class).equalTo("conversionId", "c1").findFirst();
        // The list form of insertOrUpdate updates c1 and adds c2 in the same write.
        realm.insertOrUpdate(Arrays.asList(conversation("c1", 0, true, 20), conversation("c2", 1, false, 5)));
        realm.commitTransaction();

        // A second Realm from DbManager sees only what was committed: c1 and c2, so the count is
        // 2.
        Realm other = DbManager.getInstance().getRealm();
        assertEquals(2, other.where(ConversationRealm.class).count());
        ConversationRealm c1 = other.where(ConversationRealm.class).equalTo("conversionId", "c1").findFirst();
        assertSame(stored, c1);
        // A replacement does not merge fields. Fields that the new object left unset come back as
        // defaults: unread count 0 and a null draft.
        assertEquals(0, c1.getUnreadCount());
        assertNull(c1.getDraft());
        assertTrue(c1.isTop());
        other.close();
    }

    @Test
    public void conversationListFiltersByStatusAndSortsTopThenNewest() {
        realm.beginTransaction();
        realm.insertOrUpdate(Arrays.asList(conversation("old", 1, false, 10), conversation("hidden", 0, true, 99),
                conversation("new", 1, false, 30), conversation("pinned", 1, true, 1)));
        realm.commitTransaction();

        // Of the four rows, "hidden" is dropped by status 0 even though it is pinned. "pinned"
        // comes first, because isTop sorts true first, despite its time of 1. "new" (30) then
        // comes before "old" (10).
        RealmResults<ConversationRealm> list = realm.where(ConversationRealm.class).equalTo("statusValue", 1).findAll()
                .sort("isTop", Sort.DESCENDING, "time", Sort.DESCENDING);
        assertEquals(Arrays.asList("pinned", "new", "old"),
                Arrays.asList(list.get(0).getConversionId(), list.get(1).getConversionId(), list.get(2).getConversionId()));
    }

    @Test
    public void lastMessageSkipsWithdrawnOnesAndTakesTheHighestSequence() {
        int withdrawing = MsgStatus.withdrawing.getValue();
        realm.beginTransaction();
        realm.insertOrUpdate(Arrays.asList(message("m3", "c1", 3, MsgStatus.success.getValue()),
                message("m9", "c1", 9, withdrawing), message("m1", "c1", 1, MsgStatus.read.getValue()),
                message("x7", "c2", 7, MsgStatus.success.getValue())));
        realm.commitTransaction();

        // For c1, m9 has the highest sequence, 9, but is withdrawing and is filtered out. That
        // leaves m1 (1) and m3 (3), and the last of the ascending sort is m3. x7 belongs to c2 and
        // never matches.
        MessageRealm last = realm.where(MessageRealm.class).equalTo("conversionId", "c1").and()
                .notEqualTo("msgStatus", withdrawing).findAll().sort("sequence", Sort.ASCENDING).last();
        assertEquals("m3", last.getMessageId());
        assertEquals(2, realm.where(MessageRealm.class).equalTo("conversionId", "c1").and()
                .notEqualTo("msgStatus", withdrawing).count());
    }

    @Test
    public void copyFromRealmDetachesWhileManagedObjectsWriteThrough() {
        realm.beginTransaction();
        realm.insertOrUpdate(message("m1", "c1", 1, MsgStatus.sending.getValue()));
        realm.commitTransaction();

        // copyFromRealm returns detached copies. The status change on the copy at the next line
        // never reaches the store, which still says sending.
        List<MessageRealm> copies = realm.copyFromRealm(realm.where(MessageRealm.class).equalTo("conversionId", "c1").findAll());
        copies.get(0).setMsgStatus(MsgStatus.fail.getValue());
        assertEquals(MsgStatus.sending.getValue(), realm.where(MessageRealm.class).findFirst().getMsgStatus());

        realm.beginTransaction();
        // A managed object changed inside a transaction writes through, so after the commit
        // exactly one row has status success.
        realm.where(MessageRealm.class).equalTo("messageId", "m1").findFirst().setMsgStatus(MsgStatus.success.getValue());
        realm.commitTransaction();
        assertEquals(1, realm.where(MessageRealm.class).equalTo("msgStatus", MsgStatus.success.getValue()).count());
    }

    @Test
    public void deletesRemoveTheMatchedRowsOnly() {
        realm.beginTransaction();
        realm.insertOrUpdate(Arrays.asList(message("m1", "c1", 1, 1), message("m2", "c1", 2, 1), message("m3", "c1", 3, 1)));
        // The ids in the list that have no row, such as "gone", are ignored; only m1 and m3 are
        // deleted.
        realm.where(MessageRealm.class).in("messageId", new String[]{"m1", "m3", "gone"}).findAll().deleteAllFromRealm();
        // The test expects an empty id list to match nothing, so m2 survives.
        realm.where(MessageRealm.class).in("messageId", new String[0]).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        assertEquals("m2", realm.where(MessageRealm.class).findFirst().getMessageId());

        realm.beginTransaction();
        // deleteFromRealm on a single managed object removes that one row, leaving the table
        // empty.
        realm.where(MessageRealm.class).equalTo("messageId", "m2").findFirst().deleteFromRealm();
        realm.commitTransaction();
        assertEquals(0, realm.where(MessageRealm.class).count());
    }

    @Test
    public void theQueryFieldNamesOfTheAppExistInItsModels() {
        realm.where(ConversationRealm.class).equalTo("sender", "a").and().equalTo("receiver", "b")
                .equalTo("typeValue", 1).equalTo("isTop", true).findAll();
        realm.where(GroupInfoRealm.class).equalTo("conversionId", "g").equalTo("isSaveTolocal", true).findAll();
        realm.where(GroupUserRealm.class).in("identifier", new String[]{"u"}).and().equalTo("conversationId", "g")
                .equalTo("isMaster", true).findFirst();
        realm.where(UserDevicesRealm.class).equalTo("isUpdate", true).equalTo("identifier", "u").findAll();
        realm.where(MessageRealm.class).in("msgType", new Integer[]{1, 2}).equalTo("directType", 0).findAll();
    }
}
