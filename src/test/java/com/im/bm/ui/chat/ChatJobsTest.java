/*
 * These tests drive the chat screens under Robolectric through AppDriver against a local server,
 * with the friend on a Phone that has its own keys and link. They cover reading history and read
 * receipts, drafts, encrypted and clear sending with quotes, single delivery and unread counts,
 * bytes that cannot be decrypted, and delivery after logging back in. Each test signs a user in,
 * befriends the Phone, and waits for the conversation id. It then alternates screen actions with
 * await polls on model state, on the Phone's inbox, or on log lines that AppDriver prints and
 * counts. The lambdas given to await return null for "not yet", so `cond ? true : null` means
 * waiting until cond holds.
 */
package com.im.bm.ui.chat;

import static com.im.bm.AppDriver.asUser;
import static com.im.bm.AppDriver.await;
import static com.im.bm.AppDriver.befriend;
import static com.im.bm.AppDriver.click;
import static com.im.bm.AppDriver.parse;
import static com.im.bm.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bm.common.proto.ChatMessage;
import com.bm.common.proto.Cmd;
import com.bm.common.proto.User;
import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.im.bm.AppDriver;
import com.im.bm.Phone;
import com.im.bm.R;
import com.im.bm.app.config.GateWayConfig;
import com.im.bm.model.MessageModel;
import com.im.bm.model.SessionModel;
import com.im.bm.model.entity.ChatInfo;
import com.im.bm.model.entity.TextMessage;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.model.observe.Observer;
import com.im.bm.ui.MainActivity;
import com.im.bm.ui.chat.msg.ConversationType;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MsgDirect;
import com.im.bm.ui.chat.msg.MsgStatus;
import com.im.bm.ui.chat.msg.MsgType;
import com.im.bm.ui.contact.ContactInfoActivity;
import com.im.bm.utils.AESUtil;
import com.im.imlib.IMClient;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The chat jobs J7, J8, J14 between two friends against the server stand-in: the app holds one,
 * the other is on his own phone (a {@link Phone}: his own device, Signal keys and long link).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * A new driver is built before each test and stopped after it, so each test starts from its
     * own signed-in state.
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

    /** A text as the app writes it in the clear: its JSON, AES-encrypted with the conversation id. */
    private static String aes(String text, String conversationId) throws Exception {
        return AESUtil.aesEncryptString(Phone.json(text), conversationId);
    }

    /**
     * The id is filled in asynchronously after befriending, so an empty string is turned into null
     * and await keeps polling until a real id appears.
     */
    private static String conversationId(String me, String other) {
        return await(() -> {
            String id = SessionModel.getInstance(SessionModel.class).getConversationId(me, other);
            return id.isEmpty() ? null : id;
        });
    }

    /**
     * Returns the presenter of the first attached ChatFragment, and fails the test if the main
     * screen has not attached the list.
     */
    private static ChatFragmentPresenter chats(FragmentActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChatFragment) {
                return ((ChatFragment) fragment).getPresenter();
            }
        }
        throw new AssertionError("no conversation list");
    }

    /**
     * Linear search of the list adapter by conversation id, using the getter as spelled. It
     * returns null when no row matches, which await reads as not yet shown.
     */
    private static ChatInfo row(ChatFragmentPresenter list, String conversationId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (conversationId.equals(list.getAdapter().getItem(i).getConversionId())) {
                return list.getAdapter().getItem(i);
            }
        }
        return null;
    }

    /** The conversation as the app keeps it. */
    private static ChatInfo conversation(String conversationId) {
        // The model emits through a subscription that may run on another thread, so the result is
        // parked in an AtomicReference and await polls it until it is set.
        AtomicReference<ChatInfo> kept = new AtomicReference<>();
        SessionModel.getInstance(SessionModel.class).getConversation(conversationId).subscribe(kept::set);
        return await(kept::get);
    }

    private static ActivityController<PPMessageActivity> openChat(String conversationId, String other) {
        // The extras carry the keys the chat screen reads, including the spelling "conversionId".
        // setup() takes the activity through create, start and resume so it is ready for input.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPMessageActivity.class)
                .putExtra("name", "friend").putExtra("avatar", "").putExtra("identifier", other)
                .putExtra("conversionId", conversationId);
        return Robolectric.buildActivity(PPMessageActivity.class, intent).setup();
    }

    /**
     * Returns the first adapter row whose content equals the text, or null; if two rows have the
     * same text, the earlier one wins.
     */
    private static IMMessage shown(PPMessageActivity chat, String text) {
        RecyclerArrayAdapter<IMMessage> rows = chat.getPresenter().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (text.equals(rows.getItem(i).getContent())) {
                return rows.getItem(i);
            }
        }
        return null;
    }

    /** Turns the conversation's end-to-end encryption on or off on the friend's profile. */
    private void encryption(String friend, String conversationId, boolean on) {
        // The getDetail count is taken before the profile opens, so the wait below only passes on
        // a reply made for this profile, not on an earlier one.
        int asked = app.count("/contact/getDetail -> ");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactInfoActivity.class)
                .putExtra("identifier", friend).putExtra("fromType", ContactInfoActivity.FROMTYPE_BMID);
        ActivityController<ContactInfoActivity> profile = Robolectric.buildActivity(ContactInfoActivity.class, intent).setup();
        TextView button = profile.get().findViewById(R.id.btn_logout);
        // The bottom button shows the send-message label once the profile has loaded as a
        // friend's.
        await(() -> "发送消息".equals(button.getText().toString()) ? true : null);
        await(() -> app.count("/contact/getDetail -> ") > asked ? true : null);
        AppDriver.sleep(200);   // the profile's answer reaches the screen before it closes
        ((SwitchButton) profile.get().findViewById(R.id.item_message_encrypted)).setChecked(on);
        // The switch is flipped only after the profile has loaded; this waits until the session
        // model holds the new flag before the profile is torn down.
        await(() -> SessionModel.getInstance(SessionModel.class).getConversationForEncrypted(conversationId) == on ? true : null);
        profile.pause().stop().destroy();
    }

    @Test
    public void j7AChatShowsItsHistoryTheFriendOnlineKeepsTheDraftAndTradesReadReceipts() throws Exception {
        String[] me = app.signIn("13800000121", "韩", "梅");
        Phone friend = new Phone(app, "13800000122");
        befriend(friend.user, me);
        String conversationId = conversationId(me[0], friend.user[0]);
        // The returned message id is kept so the read receipt that opening the chat sends back can
        // be matched to this exact message.
        String his = friend.send(conversationId, me[0], friend.seal(me[0], "are you there?"), true);
        // Waiting for the decrypted text to become the conversation's last message makes sure it
        // is stored before the chat opens and loads its history.
        await(() -> "are you there?".equals(conversation(conversationId).getLastMessage()) ? true : null);

        ActivityController<PPMessageActivity> opened = openChat(conversationId, friend.user[0]);
        PPMessageActivity chat = opened.get();
        // The history row for his text must show as incoming.
        assertEquals(MsgDirect.In, await(() -> shown(chat, "are you there?")).getMsgDirect());
        String online = chat.getString(R.string.on_line);
        // The title shows the online string because the friend's Phone keeps its link up.
        await(() -> online.equals(chat.tvLastTime.getText().toString()) ? true : null);
        // opening it read his message: his phone hears so
        await(() -> friend.chats().stream().flatMap(push -> push.getConversationMessageStatusList().stream())
                .anyMatch(s -> s.getStatus(0).getId().equals(his) && s.getStatus(0).getStatus() == ChatMessage.Status.USER_READ) ? true : null);

        type(chat, R.id.et_message, "yes");
        click(chat, R.id.iv_voice_send);
        // friend.text(0) is the first text the Phone has received; await polls until it exists.
        ChatMessage.Content mine = await(() -> friend.text(0));
        // The Phone reports the app's message as USER_READ the way a reading client would, so the
        // app's bubble should turn to read.
        friend.request(Cmd.Id.UPDATE_STATUS_VALUE, ChatMessage.UpdateMessageStatusReq.newBuilder()
                .setConversationId(conversationId).setDeviceId(friend.deviceId).setId(mine.getId())
                .setStatus(ChatMessage.Status.USER_READ).setConversationType(ChatMessage.ConversationType.PRIVATE)
                .setIdentifier(friend.user[0]).build());
        await(() -> shown(chat, "yes").getMsgStatus() == MsgStatus.read ? true : null);

        // what is left in the input stays with the conversation and comes back
        type(chat, R.id.et_message, "see you at");
        // Destroying the screen while the input still holds text is what stores the draft on the
        // conversation.
        opened.pause().stop().destroy();
        await(() -> "see you at".equals(conversation(conversationId).getDraft()) ? true : null);
        PPMessageActivity again = openChat(conversationId, friend.user[0]).get();
        await(() -> "see you at".equals(((TextView) again.findViewById(R.id.et_message)).getText().toString()) ? true : null);
        // The read status survives closing and reopening, so it was stored and not only held by
        // the first screen.
        assertEquals(MsgStatus.read, await(() -> shown(again, "yes")).getMsgStatus());
    }

    @Test
    public void j8ATextTypedInTheChatReachesTheFriendSignalEncryptedAndAQuotedReplyInTheClear() throws Exception {
        String[] me = app.signIn("13800000131", "陈", "明");
        Phone friend = new Phone(app, "13800000132");
        befriend(friend.user, me);
        String conversationId = conversationId(me[0], friend.user[0]);
        PPMessageActivity chat = openChat(conversationId, friend.user[0]).get();
        type(chat, R.id.et_message, "hello Bo");
        click(chat, R.id.iv_voice_send);
        ChatMessage.Content first = await(() -> friend.text(0));
        // By the time the first text reaches the friend, the log must show a successful prekey
        // distribution on the short link.
        assertTrue(app.printed("short link /user/distributePreKey -> SUCCESS"));
        assertTrue(first.getEncrypted());
        assertEquals("hello Bo", friend.open(first, conversationId).getOriginText());

        encryption(friend.user[0], conversationId, false);
        // This waits for isEncrypted to become false, so the next text is sent after the presenter
        // has seen the profile change.
        await(() -> chat.getPresenter().isEncrypted ? null : true);
        chat.inputPanel.initReplyBanner(shown(chat, "hello Bo"));   // "回复" in the row's menu
        type(chat, R.id.et_message, "did you get it?");
        click(chat, R.id.iv_voice_send);
        // Index 1 is the second text the Phone received; index 0 was the encrypted one.
        ChatMessage.Content second = await(() -> friend.text(1));
        assertFalse(second.getEncrypted());
        TextMessage reply = friend.open(second, conversationId);
        assertEquals("did you get it?", reply.getOriginText());
        // The quote carries the id of the first message, so quoting links messages by id and not
        // by text.
        assertEquals(first.getId(), reply.getQuoteMessageID());
    }

    @Test
    public void j14AFriendsTextReachesThisDeviceOnceAndShowsInTheConversationList() throws Exception {
        String[] me = app.signIn("13800000111", "李", "雷");
        Phone friend = new Phone(app, "13800000112");
        befriend(friend.user, me);
        String conversationId = conversationId(me[0], friend.user[0]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChatFragmentPresenter list = chats(main);
        // A copy-on-write list because the observer may add ids from another thread while the test
        // reads it.
        List<String> got = new CopyOnWriteArrayList<>();
        Observer<IMMessage> incoming = message -> got.add(message.getMessageId());
        // Registered with true here and removed with false below, so later tests do not see this
        // observer.
        BMUIHelper.getInstance().getMsgObservable().registerReceiveMessageObserver(incoming, true);

        String id = friend.send(conversationId, me[0], friend.seal(me[0], "hello Lei"), true);
        await(() -> {
            ChatInfo row = row(list, conversationId);
            return row != null && "hello Lei".equals(row.getLastMessage()) ? true : null;
        });
        // One incoming text gives the row an unread count of 1, which the badge check at the end
        // builds on.
        assertEquals(1, row(list, conversationId).getUnreadCount());
        // The re-registration check below only means something once this long-link exchange has
        // been logged as a success.
        await(() -> app.printed("long link 2100 -> SUCCESS") ? true : null);

        // acknowledged, it is not pushed again when the device registers again
        String registration = "long link registered: user " + me[1] + " device";
        // Counting registrations before the reconnect lets the wait pass only on the new
        // registration that changeIP causes.
        int registered = app.count(registration);
        // Pointing the client at the same local ports makes it drop its link and register again,
        // which is when an unacknowledged message would be pushed again.
        IMClient.getInstance().changeIP(new GateWayConfig("127.0.0.1",
                new int[] {app.server.longLinkPort()}, app.server.shortLinkPort()));
        await(() -> app.count(registration) > registered ? true : null);
        // Gives any repeated push time to arrive before the ids are counted.
        AppDriver.sleep(500);
        // Filtering to this id and expecting a one-element list fails on both a missing delivery
        // and a duplicate.
        assertEquals(List.of(id), got.stream().filter(id::equals).toList());
        // and the sender's own device got no copy
        assertEquals(null, friend.text(0));
        BMUIHelper.getInstance().getMsgObservable().registerReceiveMessageObserver(incoming, false);

        // a conversation that comes into the list with two unread counts in the chat tab's badge
        ChatInfo another = new ChatInfo();
        another.setConversionId("another");
        another.setType(ConversationType.PRIVATE.getValue());
        another.setUnreadCount(2);
        // The conversation is saved first, and the update is announced only in the save callback
        // so the list reloads a row that already exists.
        SessionModel.getInstance(SessionModel.class).addOrUpdateConversion(another).subscribe(saved ->
                BMUIHelper.getInstance().getConversationObservable().notifyConversationUpdate("another"));
        await(() -> row(list, "another"));
        assertEquals("3", ((TextView) main.findViewById(R.id.main_chat_badge)).getText().toString());
    }

    @Test
    public void aTextWhoseSignalBytesAreGarbageShowsAsUndecryptable() throws Exception {
        String[] me = app.signIn("13800000141", "周", "正");
        Phone friend = new Phone(app, "13800000142");
        befriend(friend.user, me);
        String conversationId = conversationId(me[0], friend.user[0]);
        PPMessageActivity chat = openChat(conversationId, friend.user[0]).get();
        // A body of bytes the Signal layer cannot open; the row is matched by id below because its
        // content will not equal any text.
        String id = friend.send(conversationId, me[0], "03" + "deadbeef".repeat(8), true);
        IMMessage row = await(() -> {
            RecyclerArrayAdapter<IMMessage> rows = chat.getPresenter().getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                if (id.equals(rows.getItem(i).getMessageId())) {
                    return rows.getItem(i);
                }
            }
            return null;
        });
        assertEquals(MsgType.undecrypt, row.getMsgType());
    }

    /**
     * Loads every stored message of the conversation and checks whether any has exactly this
     * content; await waits for the model's emission.
     */
    private static boolean stored(String conversationId, String text) {
        AtomicReference<List<IMMessage>> kept = new AtomicReference<>();
        MessageModel.getInstance(MessageModel.class).getMessagesByConversionId(conversationId).subscribe(kept::set);
        return await(kept::get).stream().anyMatch(message -> text.equals(message.getContent()));
    }

    @Test
    public void aTextSentWhileTheDeviceWasAwayComesWhenItLogsInAgain() throws Exception {
        String[] me = app.signIn("13800000151", "吴", "用");
        Phone friend = new Phone(app, "13800000152");
        befriend(friend.user, me);
        String conversationId = conversationId(me[0], friend.user[0]);
        // The text is sealed while the user is still signed in; the same sealed bytes are sent
        // once the user is away.
        String sealed = friend.seal(me[0], "while you were away");
        AppDriver.forgetUser();   // logged out: the link is made again unregistered; the keys stay
        IMClient.getInstance().changeIP(new GateWayConfig("127.0.0.1",
                new int[] {app.server.longLinkPort()}, app.server.shortLinkPort()));
        // Asks the server as the friend whether the user is online and waits until the answer is
        // no, so the send really happens while the device is away.
        await(() -> parse(User.GetUserOnlineStatusRsp.parser(), asUser(friend.user[2], "/user/getUserOnlineStatus",
                User.GetUserOnlineStatusReq.newBuilder().setIdentifier(me[0]))).getIsOnline() ? null : true);
        friend.send(conversationId, me[0], sealed, true);

        // Signing in again by phone number alone must bring the waiting text into the local store.
        app.signIn("13800000151");
        await(() -> stored(conversationId, "while you were away") ? true : null);
    }
}
