/*
 * These tests cover conversation-list and message-menu behaviour under Robolectric through
 * AppDriver: pinning, local delete, list sync on a fresh install, copy, withdraw, delete,
 * recall-all, and the withdraw age limit. The app holds one user at a time, so the nested Phone
 * snapshot stores detached copies of all rows of AppDriver.STORED types along with the cached
 * token and id. putAside takes such a snapshot and forgets the user. pickUp puts the current phone
 * aside, restores a snapshot, re-registers its long link, and returns the phone it displaced, so
 * `other = pickUp(other)` swaps back and forth. Menus are read from Robolectric's latest popup
 * window, and list rows are read from the RecyclerView's laid-out children.
 */
package com.im.bm.ui.chat;

import static com.im.bm.AppDriver.await;
import static com.im.bm.AppDriver.befriend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.im.bm.AppDriver;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.db.ConversationRealm;
import com.im.bm.db.DbManager;
import com.im.bm.model.MessageModel;
import com.im.bm.model.SessionModel;
import com.im.bm.network.MarsHelper;
import com.im.bm.ui.MainActivity;
import com.im.bm.ui.chat.msg.ConversationType;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MessageBuilder;
import com.im.bm.ui.chat.msg.MsgStatus;

import io.realm.Realm;
import io.realm.RealmModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The jobs on conversations and on single messages (J6, J15, J16) between two users against the
 * server stand-in; the app holds one user at a time, so where both users' sides count the test
 * takes up two phones in turn (each keeps what it stored and its login).
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationJobsTest {
    /**
     * A new driver is built before each test and stopped after it.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(3_600_000);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Returns the first attached ChatFragment, and fails the test if the main screen has not
     * attached one.
     */
    private static ChatFragment chats(FragmentActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChatFragment) {
                return (ChatFragment) fragment;
            }
        }
        throw new AssertionError("no conversation list");
    }

    /** The names of the rows the conversation list shows, top first. */
    private static List<String> rows(ChatFragment list) {
        // Only children that are currently laid out are read, not every adapter item, and children
        // without a name view are skipped.
        RecyclerView view = list.getListView().getRecyclerView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView name = view.getChildAt(i).findViewById(R.id.item_user_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** A long press on the list row of that name. */
    private static void pressRow(ChatFragment list, String name) {
        // Long-presses the root view of the first visible row whose name matches; the test fails
        // if no visible row has that name.
        RecyclerView view = list.getListView().getRecyclerView();
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView row = view.getChildAt(i).findViewById(R.id.item_user_name);
            if (row != null && name.contentEquals(row.getText())) {
                view.getChildAt(i).findViewById(R.id.item_root).performLongClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The items of the menu that popped up last. */
    private static List<String> menu() {
        // The latest popup's content must be a ListView, or the cast fails; labels come from
        // String.valueOf on each adapter item.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            labels.add(String.valueOf(items.getAdapter().getItem(i)));
        }
        return labels;
    }

    /** A tap on that item of the menu that popped up last. */
    private static void choose(String item) {
        // The item is located by its label, so a menu that omits it fails with a clear message
        // instead of tapping the wrong position.
        int position = menu().indexOf(item);
        assertTrue(item + " is not offered", position >= 0);
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The position is passed as both the position and the id, with no item view.
        items.performItemClick(null, position, position);
    }

    private static ConversationRealm conversation(String conversationId) {
        Realm realm = DbManager.getInstance().getRealm();
        // The row is queried directly in Realm and copied out detached, so it can still be read
        // after the Realm closes; null means no such conversation.
        ConversationRealm row = realm.where(ConversationRealm.class).equalTo("conversionId", conversationId).findFirst();
        row = row == null ? null : realm.copyFromRealm(row);
        realm.close();
        return row;
    }

    @Test
    public void j6PinnedRowGoesFirstDeleteIsLocalAndAFreshInstallSyncsTheConversations() throws Exception {
        String[] bo = app.signIn("13800000061", "王", "博");
        String[] cai = app.signIn("13800000062", "李", "才");
        String[] me = app.signIn("13800000060", "张", "明");
        befriend(bo, me);
        befriend(cai, me);
        String withBo = SessionModel.getInstance(SessionModel.class).getConversationId(me[0], bo[0]);
        String withCai = SessionModel.getInstance(SessionModel.class).getConversationId(me[0], cai[0]);
        ChatFragment list = chats(Robolectric.buildActivity(MainActivity.class).setup().get());
        await(() -> rows(list).size() == 2 ? true : null);
        assertEquals("李才", rows(list).get(0));

        pressRow(list, "王博");
        choose("置顶");
        await(() -> "王博".equals(rows(list).get(0)) ? true : null);
        assertTrue(conversation(withBo).isTop());
        pressRow(list, "王博");
        choose("取消置顶");
        await(() -> "李才".equals(rows(list).get(0)) ? true : null);

        pressRow(list, "李才");
        choose("删除");
        await(() -> rows(list).size() == 1 ? true : null);
        assertEquals(SessionModel.SESSION_STATUS_TEMP_DELETE, conversation(withCai).getStatusValue());

        // 王博 reinstalls: his row says so in the words of the chat's tip
        new com.im.bm.Phone(app, "13800000061");
        await(() -> AppDriver.shows(list.getListView().getRecyclerView(), "对方的安全码已变更，点击验证") ? true : null);

        // the same user on a fresh install: the list asks the server, which still has both
        AppDriver.forgetUser();
        app.signIn("13800000060");
        chats(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Both conversations come back, including the one deleted above, because delete only
        // marked it locally.
        await(() -> conversation(withBo) != null && conversation(withCai) != null ? true : null);
        assertEquals(bo[0], conversation(withBo).getReceiver());
        // It also comes back unpinned, consistent with the unpin above.
        assertFalse(conversation(withBo).isTop());
    }

    /** A phone put aside: what it stored and the login it holds. */
    private static class Phone {
        /**
         * Detached copies of every stored row, written back as a whole when the phone is picked up
         * again.
         */
        final List<RealmModel> rows = new ArrayList<>();
        /**
         * The field initializers read the cache when the Phone is built, so it has to be
         * constructed before the login is forgotten.
         */
        final String token = BmUserCache.getInstance().getToken();
        final String bmId = BmUserCache.getInstance().getBmId();
    }

    /** Puts the phone in hand aside; a fresh install is left in hand. */
    private static Phone putAside() {
        // The Phone is built before forgetUser so it captures the login currently in hand.
        Phone phone = new Phone();
        Realm realm = Realm.getDefaultInstance();
        // Each stored type is copied out of Realm so the rows outlive this Realm instance and the
        // cleared user.
        for (Class<? extends RealmModel> stored : AppDriver.STORED) {
            phone.rows.addAll(realm.copyFromRealm(realm.where(stored).findAll()));
        }
        realm.close();
        AppDriver.forgetUser();
        return phone;
    }

    /**
     * Takes that phone up again in place of the one in hand, which is put aside; its app links up
     * again with the login it holds.
     */
    private Phone pickUp(Phone phone) {
        // The current phone is put aside first, which also forgets its user, so the restored rows
        // do not mix with its rows.
        Phone other = putAside();
        Realm realm = Realm.getDefaultInstance();
        // All rows are written back in one transaction; insertOrUpdate overwrites any row with the
        // same primary key.
        realm.beginTransaction();
        realm.insertOrUpdate(phone.rows);
        realm.commitTransaction();
        realm.close();
        BmUserCache.getInstance().refreshToken(phone.token);
        BmUserCache.getInstance().refreshBmId(phone.bmId);
        // Counting registrations for this id before the refresh lets the wait below pass only on
        // the new registration.
        int registered = app.count("long link registered: user " + phone.bmId);
        // The device id is read from the cache, not from the snapshot, so the link uses whatever
        // device id the cache currently holds.
        MarsHelper.getInstance().refreshGateWay(phone.token, BmUserCache.getInstance().getDeviceId(), null);
        await(() -> app.count("long link registered: user " + phone.bmId) > registered ? true : null);
        return other;
    }

    /** The chat with the other user, opened as the conversation list opens it. */
    private static PPMessageActivity openChat(String me, String other) {
        // Empty ids count as not yet known, so this waits until the conversation exists.
        String id = await(() -> {
            String conversation = SessionModel.getInstance(SessionModel.class).getConversationId(me, other);
            return conversation.isEmpty() ? null : conversation;
        });
        // The chat is started through the screen's own starter, and the activity is then built
        // from the intent that was actually started, so its extras match what the list sends.
        PPMessageActivity.startActivity(RuntimeEnvironment.getApplication(), id, "friend", "", other);
        return Robolectric.buildActivity(PPMessageActivity.class, AppDriver.nextStarted()).setup().get();
    }

    /** The text bubble of the chat that shows text, or null. */
    private static TextView bubble(View root, String text) {
        // Depth-first search of the view tree for a text body whose text equals the argument; the
        // cast happens only after the id check.
        if (root.getId() == R.id.im_message_item_text_body && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = bubble(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The messages of the conversation as the chat screen loads them. */
    private static List<IMMessage> messages(String conversationId) {
        AtomicReference<List<IMMessage>> loaded = new AtomicReference<>();
        MessageModel.getInstance(MessageModel.class).getMessagesByConversionId(conversationId).subscribe(loaded::set);
        return await(loaded::get);
    }

    private static IMMessage stored(String conversationId, String text) {
        for (IMMessage message : messages(conversationId)) {
            if (text.equals(message.getContent())) {
                return message;
            }
        }
        return null;
    }

    /** A text sent in the chat screen, once the server took it. */
    private static void send(PPMessageActivity chat, String conversation, String text) {
        AppDriver.type(chat, R.id.et_message, text);
        AppDriver.click(chat, R.id.iv_voice_send);
        // The send counts as done only when the stored copy reaches success status, so later steps
        // run against a message the server has taken.
        await(() -> {
            IMMessage sent = stored(conversation, text);
            return sent != null && sent.getMsgStatus() == MsgStatus.success ? true : null;
        });
    }

    /** The long-press menu of the text's bubble in the chat screen. */
    private static List<String> pressBubble(PPMessageActivity chat, String text) {
        // This waits for the bubble to be laid out, long-presses it, and returns the labels of the
        // menu it opened.
        await(() -> bubble(chat.getWindow().getDecorView(), text)).performLongClick();
        return menu();
    }

    @Test
    public void j15CopyWithdrawOnBothSidesAndDeleteOnlyHere() {
        String[] bo = app.signIn("13800000151", "王", "波");
        // The friend signs in first and is put aside, so his phone keeps his login while the app
        // holds the other user on a fresh install.
        Phone other = putAside();
        String[] me = app.signIn("13800000150", "李", "安");
        befriend(bo, me);
        String conversation = SessionModel.getInstance(SessionModel.class).getConversationId(me[0], bo[0]);
        PPMessageActivity chat = openChat(me[0], bo[0]);
        send(chat, conversation, "hello Bo");
        send(chat, conversation, "and bye");

        // Switching to the friend's phone lets it receive both texts; the withdrawn id is read
        // from his copy and then used on both sides.
        other = pickUp(other);
        String withdrawn = await(() -> stored(conversation, "hello Bo")).getMessageId();
        await(() -> stored(conversation, "and bye"));

        other = pickUp(other);
        // Switched back to the sender, whose stored messages were restored with the phone.
        PPMessageActivity mine = openChat(me[0], bo[0]);
        pressBubble(mine, "hello Bo");
        choose("复制");
        ClipboardManager clipboard = (ClipboardManager) mine.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello Bo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        pressBubble(mine, "hello Bo");
        choose("撤回");
        // After the withdraw, the sender's copy is marked withdrawing and its content becomes the
        // own-withdraw tip, and the bubble leaves the screen.
        await(() -> MessageModel.getInstance(MessageModel.class).getMessageById(withdrawn).getMsgStatus() == MsgStatus.withdrawing ? true : null);
        assertEquals(mine.getString(R.string.tips_my_withdraw_msg), MessageModel.getInstance(MessageModel.class).getMessageById(withdrawn).getContent());
        await(() -> bubble(mine.getWindow().getDecorView(), "hello Bo") == null ? true : null);
        pressBubble(mine, "and bye");
        choose("删除");
        // Delete removes only this phone's stored copy.
        await(() -> stored(conversation, "and bye") == null ? true : null);

        pickUp(other);
        await(() -> MessageModel.getInstance(MessageModel.class).getMessageById(withdrawn).getMsgStatus() == MsgStatus.withdrawing ? true : null);
        // On the receiver, the content becomes the sender's display name followed by the withdraw
        // tip. The original text is gone, but "and bye" stays because delete was local.
        assertEquals("李安" + mine.getString(R.string.tips_withdraw_msg),
                MessageModel.getInstance(MessageModel.class).getMessageById(withdrawn).getContent());
        assertEquals(null, stored(conversation, "hello Bo"));
        assertTrue(stored(conversation, "and bye") != null);
    }

    @Test
    public void j16RecallAllDropsTheChatHereAndAtTheOtherSide() {
        String[] bo = app.signIn("13800000161");
        Phone other = putAside();
        String[] me = app.signIn("13800000160");
        befriend(bo, me);
        String conversation = SessionModel.getInstance(SessionModel.class).getConversationId(me[0], bo[0]);
        send(openChat(me[0], bo[0]), conversation, "hello Bo");

        other = pickUp(other);
        await(() -> stored(conversation, "hello Bo"));

        other = pickUp(other);
        PPMessageActivity mine = openChat(me[0], bo[0]);
        // The title's right button opens a confirm dialog; tv_complete confirms the recall of the
        // whole chat.
        AppDriver.click(mine, R.id.title_right_btn);
        await(() -> ShadowDialog.getLatestDialog()).findViewById(R.id.tv_complete).performClick();
        await(() -> app.printed("short link /conversation/allRecall -> SUCCESS") ? true : null);
        await(() -> stored(conversation, "hello Bo") == null ? true : null);
        // After the recall the chat screen's adapter holds no rows at all.
        assertEquals(0, mine.getPresenter().getAdapter().getCount());

        pickUp(other);
        // The recall also clears the message on the friend's phone once it links up again.
        await(() -> stored(conversation, "hello Bo") == null ? true : null);
    }

    @Test
    public void aMessageSentMoreThanADayAgoCannotBeWithdrawn() {
        String[] bo = app.signIn("13800000171");
        String[] me = app.signIn("13800000170");
        befriend(bo, me);
        String conversation = SessionModel.getInstance(SessionModel.class).getConversationId(me[0], bo[0]);
        // The message is built and stored locally as a successfully sent private text, with no
        // server involved.
        IMMessage old = MessageBuilder.createTextMessage("two days ago");
        old.setConversationId(conversation);
        old.setConversationType(ConversationType.PRIVATE);
        old.setMessageId("sent-two-days-ago");
        old.setMsgStatus(MsgStatus.success);
        // 2 * 24 * 60 * 60 * 1000L = 172,800,000 ms, which is two days, so the message is past the
        // one-day limit; the L makes the product a long.
        old.setTime(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L);
        // Subscribing is what runs the save; the await below waits until the message can be read
        // back.
        MessageModel.getInstance(MessageModel.class).addOrUpdateMessage(old).subscribe();
        await(() -> stored(conversation, "two days ago"));

        // The menu must offer delete but not withdraw for a message this old.
        List<String> offered = pressBubble(openChat(me[0], bo[0]), "two days ago");
        assertFalse(offered.contains("撤回"));
        assertTrue(offered.contains("删除"));
    }
}
