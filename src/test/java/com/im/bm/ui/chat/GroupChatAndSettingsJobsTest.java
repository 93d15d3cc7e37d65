/*
 * Drives the app under Robolectric through group messages, per-conversation settings and safety
 * numbers, changing which user holds the phone between steps. Each test signs users in through
 * become, which first tears down the screens opened with open. It then builds state either on the
 * server with a user's token (newGroup, asUser, groupText) or through real screens. It polls with
 * await until stored messages, models or views reach the expected value. The static screens list
 * is shared by open and become, and helpers such as stored, shown and first read back what the app
 * kept.
 */
package com.im.bm.ui.chat;

import static com.im.bm.AppDriver.asUser;
import static com.im.bm.AppDriver.await;
import static com.im.bm.AppDriver.click;
import static com.im.bm.AppDriver.parse;
import static com.im.bm.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.common.proto.ChatMessage;
import com.bm.common.proto.Cmd;
import com.bm.common.proto.Conversation;
import com.common.component.pickerview.view.WheelView;
import com.im.bm.AppDriver;
import com.im.bm.Phone;
import com.im.bm.R;
import com.im.bm.model.GroupModel;
import com.im.bm.model.MessageModel;
import com.im.bm.model.SessionModel;
import com.im.bm.model.VerifyCodeModel;
import com.im.bm.model.entity.AitBlock;
import com.im.bm.model.helper.MessageHelper;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MsgDirect;
import com.im.bm.ui.chat.msg.MsgType;
import com.im.bm.ui.contact.ContactInfoActivity;
import com.im.bm.ui.group.GroupAitActivity;
import com.im.bm.ui.group.GroupDetailActivity;
import com.im.bm.ui.qrcode.QRCodeActivity;
import com.im.bm.utils.AESUtil;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Group chat (J9) and the conversation settings jobs (J18, J21). The app holds one user at a
 * time: each user signs in on it in turn (his Signal keys stay on the phone under his BM id), and
 * the other user acts through the server with his token where no key of his is needed.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatAndSettingsJobsTest {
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
     * The phone changes hands: the user signs in on a fresh app (named on his first login) and gets
     * what was queued for him while he was away.
     */
    private String[] become(String phone, String familyName, String givenName) {
        // the screens of the one who held the phone are closed
        screens.forEach(screen -> screen.pause().stop().destroy());
        // Emptied here because screens is static: without this, controllers destroyed for one user
        // would be destroyed again at the next change of hands, even in a later test.
        screens.clear();
        // The returned record is used throughout: index 0 is the identifier put in requests and
        // intents, index 1 is the value the tests use as the database name, and index 2 is the
        // token passed to asUser.
        return app.become(phone, familyName, givenName);
    }

    /** The first value of an observable the app delivers, the main looper running meanwhile. */
    private static <T> T first(io.reactivex.Observable<T> values) {
        AtomicReference<T> got = new AtomicReference<>();
        // Errors are swallowed, so an observable that fails leaves got empty and await keeps
        // polling rather than throwing here.
        values.subscribe(got::set, e -> { });
        return await(got::get);
    }

    private static IMMessage stored(String conversationId, String text) {
        // Each poll calls first again, so messages are re-read from storage rather than taken from
        // one old snapshot; returning null keeps await polling until a message with exactly this
        // content is stored.
        return await(() -> {
            for (IMMessage m : first(MessageModel.getInstance(MessageModel.class).getMessagesByConversionId(conversationId))) {
                if (text.equals(m.getContent())) {
                    return m;
                }
            }
            return null;
        });
    }

    /** The owner (whom the app holds) makes a group with the member through the server; the app has it when this returns. */
    private static String newGroup(String[] owner, String[] member, String name, String... others) {
        // The member goes first in the identifier list and any others follow; the owner is whoever
        // the token belongs to, so the group holds 2 + others.length people.
        String group = parse(Conversation.CreateRsp.parser(), asUser(owner[2], "/conversation/create",
                Conversation.CreateReq.newBuilder().addIdentifier(member[0]).addAllIdentifier(Arrays.asList(others))
                        .setType(Conversation.ChatType.CHAT_TYPE_GROUP).setName(name))).getInfo().getConversionId();
        // Waits until the app's own member list for the group reaches that size, e.g. 3 for an
        // owner, a member and one extra, so callers can open the chat at once.
        await(() -> GroupModel.getInstance(GroupModel.class).getSynGroupMemberList(group).size() == 2 + others.length ? true : null);
        return group;
    }

    /** A text in the clear that the member sends the group from his phone; returns its id. */
    private static String groupText(Phone member, String group, String text) throws Exception {
        // The request id is the text itself, and the body is Phone.json(text) AES-encrypted with
        // the group id as key; the id returned is the one the server's reply carries.
        return parse(ChatMessage.SendMessageRsp.parser(), member.request(Cmd.Id.GROUP_CHAT_MESSAGE_VALUE,
                ChatMessage.SendMessageReq.newBuilder().setId(text).setConversation(ChatMessage.Conversation.newBuilder()
                        .setConversationId(group).setConversationType(ChatMessage.ConversationType.GROUP).setSender(member.user[0]))
                        .addContent(ChatMessage.Content.newBuilder().setType(ChatMessage.Type.TEXT)
                                .setMessage(AESUtil.aesEncryptString(Phone.json(text), group))).build())).getId();
    }

    /**
     * Holds every controller opened through open so become can pause, stop and destroy them;
     * activities built directly with Robolectric are not in it.
     */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume before the test touches it.
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        screens.add(opened);
        return opened.get();
    }

    private static PPMessageActivity openGroup(String conversationId, String... members) {
        // The chat screen reads its title, the conversation id and the members' identifiers from
        // these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPMessageActivity.class)
                .putExtra("name", "group").putExtra("conversionId", conversationId)
                .putStringArrayListExtra("identifiers", new ArrayList<>(Arrays.asList(members)));
        return open(PPMessageActivity.class, intent);
    }

    private static PPMessageActivity openChat(String conversationId, String other) {
        // A private chat carries the one other identifier and an empty avatar instead of a members
        // list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPMessageActivity.class)
                .putExtra("name", "friend").putExtra("identifier", other)
                .putExtra("conversionId", conversationId).putExtra("avatar", "");
        return open(PPMessageActivity.class, intent);
    }

    /** The profile of a friend, as the chat title or the contact list opens it. */
    private static Activity profile(String identifier) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactInfoActivity.class)
                .putExtra("identifier", identifier).putExtra("fromType", ContactInfoActivity.FROMTYPE_BMID);
        Activity screen = open(ContactInfoActivity.class, intent);
        // Returns only once the bottom button shows the label the tests see on a friend's profile,
        // so this helper suits friends' profiles.
        await(() -> "发送消息".equals(((TextView) screen.findViewById(R.id.btn_logout)).getText().toString()) ? true : null);
        return screen;
    }

    private static void toggle(Activity screen, int id) {
        // Flips the switch through setChecked, which the tests use in place of a tap.
        SwitchButton button = screen.findViewById(id);
        button.setChecked(!button.isChecked());
    }

    private static IMMessage shown(PPMessageActivity screen, String text) {
        // Scans the adapter's rows in order and returns the first whose content matches exactly;
        // null once the row is gone, which the burn-after-read checks wait for.
        for (int i = 0; i < screen.getPresenter().getAdapter().getCount(); i++) {
            IMMessage m = screen.getPresenter().getAdapter().getItem(i);
            if (text.equals(m.getContent())) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void j9AGroupTextWithAMentionReachesTheMemberThroughHisSenderKey() throws Exception {
        String[] bo = become("13800000091", "Zhang", "Carol");   // named "Carol Zhang", with a space
        Phone lin = new Phone(app, "13800000090");
        String[] an = become("13800000092", "李", "安");
        // The app now holds the last user signed in, who owns the group; the first user and the
        // phone-only member are the two others.
        String group = newGroup(an, bo, "J9", lin.user[0]);

        PPMessageActivity screen = openGroup(group, an[0], bo[0]);
        // The start of the text is typed first; appending the at sign on its own is what starts
        // the mention picker read next.
        type(screen, R.id.et_message, "hello ");
        ((EditText) screen.findViewById(R.id.et_message)).append("@");
        Intent pick = AppDriver.nextStarted();
        assertEquals(GroupAitActivity.class.getName(), pick.getComponent().getClassName());
        // Hands the picker's answer back with request code 1 and the chosen block, as if the user
        // had picked that member.
        shadowOf(screen).receiveResult(pick, 1, new Intent().putExtra("data", new AitBlock("Carol Zhang", bo[0])));
        click(screen, R.id.iv_voice_send);
        // Waits for that log line twice before the phone changes hands, so the sends finish while
        // the sender still holds the app.
        await(() -> app.count("long link 1100 -> SUCCESS") == 2 ? true : null);

        // Null names are passed because names are only used on a user's first sign-in.
        become("13800000091", null, null);
        // The stored text is the typed part, the at sign, the picked name and a U+2005 space
        // closing the mention.
        IMMessage got = stored(group, "hello @Carol Zhang\u2005");
        assertEquals(bo[0], got.getAitBlocks().get(0).getIdentifier());
        // Besides the block on the message, the group itself is flagged as mentioning the
        // recipient.
        assertTrue(MessageHelper.getInstance().hasAitMe(group));
        // opening the chat reads the third member's newest text and those before it: his phone hears so
        String earlier = groupText(lin, group, "one");
        groupText(lin, group, "two");
        // Waits until the later text is stored before opening the chat, so opening reads both.
        stored(group, "two");
        openGroup(group, an[0], bo[0], lin.user[0]);
        // Scans every status push the third member's phone has received and passes once one names
        // his first text with an unread count of 1.
        await(() -> lin.chats().stream().flatMap(push -> push.getConversationMessageStatusList().stream())
                .flatMap(s -> s.getStatusList().stream())
                .anyMatch(s -> s.getId().equals(earlier) && s.getUnReadCount() == 1) ? true : null);
    }

    @Test
    public void j18MuteEncryptionOffAndBurnAfterReadReachTheNextMessageAndThePeer() {
        String[] bo = become("13800000181", "王", "波");
        String[] an = become("13800000182", "李", "安");
        // Makes the two friends so a private conversation exists; its id is then taken from the
        // app.
        AppDriver.befriend(bo, an);
        String chat = SessionModel.getInstance(SessionModel.class).getConversationId(an[0], bo[0]);
        // Counted before the profile opens, so the wait below looks for the two queries this
        // profile makes.
        int asked = app.count("/user/getUserOnlineStatus ");
        Activity screen = profile(bo[0]);
        // it shows the stored friend, then again with the server's answer, which sets the encryption
        // switch back to the stored value with its listener on: the switches are touched after that
        await(() -> app.count("/user/getUserOnlineStatus ") >= asked + 2 ? true : null);

        // Mute goes on first, and the wait confirms it is stored before the next switch is
        // touched.
        toggle(screen, R.id.item_message_off);
        await(() -> SessionModel.getInstance(SessionModel.class).getConversationForNoDisturb(chat) ? true : null);
        // Encryption starts on, so the toggle below turns it off.
        assertTrue(SessionModel.getInstance(SessionModel.class).getConversationForEncrypted(chat));
        toggle(screen, R.id.item_message_encrypted);
        // The inverted ternary makes await pass once the flag reads false.
        await(() -> SessionModel.getInstance(SessionModel.class).getConversationForEncrypted(chat) ? null : true);
        toggle(screen, R.id.item_message_del);
        // Turning the burn switch on opens a wheel picker dialog; its first entry is chosen and
        // submitted, and the following wait expects that to store five seconds.
        Dialog picker = await(ShadowDialog::getLatestDialog);
        AppDriver.find(picker.getWindow().getDecorView(), WheelView.class).setCurrentItem(0);
        picker.findViewById(R.id.btnSubmit).performClick();
        await(() -> SessionModel.getInstance(SessionModel.class).getBurnAfterRead(chat) == 5 ? true : null);
        await(() -> ((TextView) screen.findViewById(R.id.item_message_del_time)).getText().toString().contains("5S") ? true : null);

        // On a friend's profile this button starts the chat; the started intent is then built into
        // the chat screen.
        click(screen, R.id.btn_logout);
        PPMessageActivity chatScreen = open(PPMessageActivity.class, AppDriver.nextStarted());
        type(chatScreen, R.id.et_message, "plain");
        click(chatScreen, R.id.iv_voice_send);
        // Waits until the private send is logged as a success.
        await(() -> app.printed("long link 1000 -> SUCCESS") ? true : null);
        // the sender's copy counts down from its sending and goes
        await(() -> shown(chatScreen, "plain").getCountdown() > 0 ? true : null);
        await(() -> shown(chatScreen, "plain") == null ? true : null);

        become("13800000181", null, null);
        IMMessage got = stored(chat, "plain");
        // With encryption off the message arrives plain, and the five seconds reach the peer both
        // on the message and on his conversation setting.
        assertFalse(got.isEncrypted());
        assertEquals(5, got.getBurnAfterRead());
        assertEquals(5, SessionModel.getInstance(SessionModel.class).getBurnAfterRead(chat));
    }

    @Test
    public void j18InAGroupMuteAndEncryptionOffMakeTheNextMessagePlainAes() {
        String[] bo = become("13800000185", "王", "波");
        String[] an = become("13800000186", "李", "安");
        String group = newGroup(an, bo, "J18");
        // Built directly rather than through open, so become would not close it; the test makes no
        // further change of hands.
        Activity screen = Robolectric.buildActivity(GroupDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GroupDetailActivity.class).putExtra("conversionId", group)).setup().get();
        // Waits until the screen has inflated the mute switch.
        await(() -> screen.findViewById(R.id.item_message_off));

        toggle(screen, R.id.item_message_off);
        await(() -> SessionModel.getInstance(SessionModel.class).getConversationForNoDisturb(group) ? true : null);
        toggle(screen, R.id.item_message_encrypted);
        await(() -> SessionModel.getInstance(SessionModel.class).getConversationForEncrypted(group) ? null : true);

        // The chat opens only after both switches are stored, so the next message goes out with
        // them.
        PPMessageActivity chatScreen = openGroup(group, an[0], bo[0]);
        type(chatScreen, R.id.et_message, "for all to read");
        click(chatScreen, R.id.iv_voice_send);
        await(() -> app.printed("long link 1100 -> SUCCESS") ? true : null);
        assertFalse(stored(group, "for all to read").isEncrypted());
        // Gives any further send time to be logged before the count is checked.
        AppDriver.sleep(300);
        assertEquals(1, app.count("long link 1100 -> SUCCESS"));   // no sender key was handed out for it
    }

    @Test
    public void j21BothSeeTheSameSafetyNumberAndMarkingItVerifiedIsTold() {
        String[] bo = become("13800000211", "王", "波");
        String[] an = become("13800000212", "李", "安");
        AppDriver.befriend(bo, an);
        String chat = SessionModel.getInstance(SessionModel.class).getConversationId(an[0], bo[0]);
        // The code item on the friend's profile starts the safety-number screen, whose intent is
        // then built into that screen.
        click(profile(bo[0]), R.id.item_code);
        Activity code = Robolectric.buildActivity(QRCodeActivity.class, AppDriver.nextStarted()).setup().get();
        // Waits for 60 characters once whitespace is ignored, and keeps the text with its spacing,
        // since the other side is compared to it exactly.
        String number = await(() -> {
            String shown = ((TextView) code.findViewById(R.id.fr_qr)).getText().toString();
            return shown.replaceAll("\\s", "").length() == 60 ? shown : null;
        });
        // Marks the number verified; the wait below sees the button switch to the label for
        // undoing that.
        click(code, R.id.btnt);
        await(() -> "取消验证".equals(((TextView) code.findViewById(R.id.btnt)).getText().toString()) ? true : null);
        // Verifying also stores a system text in the private chat, which stored waits for.
        stored(chat, "你已将对方的安全码标记为已验证");
        assertTrue(first(VerifyCodeModel.getInstance(VerifyCodeModel.class).getVerifyCodeInfo(bo[0])).isVerify());

        // The friend's screen for the same pair must then show identical text, spacing included.
        become("13800000211", null, null);
        click(profile(an[0]), R.id.item_code);
        Activity his = Robolectric.buildActivity(QRCodeActivity.class, AppDriver.nextStarted()).setup().get();
        await(() -> number.equals(((TextView) his.findViewById(R.id.fr_qr)).getText().toString()) ? true : null);
    }

    @Test
    public void aGroupMessageWhoseSenderKeyNeverCameShowsAsUndecryptable() {
        String[] bo = become("13800000093", "王", "波");
        String[] an = become("13800000094", "李", "安");
        String group = newGroup(an, bo, "keys");
        PPMessageActivity screen = openGroup(group, an[0], bo[0]);
        type(screen, R.id.et_message, "secret");
        click(screen, R.id.iv_voice_send);
        // That log line twice means the sender is done before the data is cleared.
        await(() -> app.count("long link 1100 -> SUCCESS") == 2 ? true : null);

        // his app's data is cleared before he comes back: the sender key was made for the keys he lost
        AppDriver.forgetUser();
        // The database removed is the one named by index 1 of his record.
        RuntimeEnvironment.getApplication().deleteDatabase(bo[1]);
        become("13800000093", null, null);
        // Polls for any stored message of the undecryptable type in the group; its direction must
        // be incoming.
        IMMessage got = await(() -> {
            for (IMMessage m : first(MessageModel.getInstance(MessageModel.class).getMessagesByConversionId(group))) {
                if (m.getMsgType() == MsgType.undecrypt) {
                    return m;
                }
            }
            return null;
        });
        assertEquals(MsgDirect.In, got.getMsgDirect());
    }

    @Test
    public void aBurnAfterReadMessageCountsDownOnceShownAndIsThenRemoved() {
        String[] bo = become("13800000183", "王", "波");
        String[] an = become("13800000184", "李", "安");
        AppDriver.befriend(bo, an);
        String chat = SessionModel.getInstance(SessionModel.class).getConversationId(an[0], bo[0]);
        // The sender sets five seconds on the server with his token, and the app waits until the
        // setting has synced to it.
        asUser(an[2], "/conversation/setBurnAfterRead", Conversation.SetBurnAfterReadReq.newBuilder()
                .setConversationId(chat).setBurnAfterRead(5));
        await(() -> SessionModel.getInstance(SessionModel.class).getBurnAfterRead(chat) == 5 ? true : null);
        PPMessageActivity mine = openChat(chat, bo[0]);
        type(mine, R.id.et_message, "gone soon");
        click(mine, R.id.iv_voice_send);
        // The row shows at once on send, before the server answers.
        assertNotNull(shown(mine, "gone soon"));
        await(() -> app.printed("long link 1000 -> SUCCESS") ? true : null);
        // the sender's copy counts from its sending
        await(() -> shown(mine, "gone soon") == null ? true : null);

        become("13800000183", null, null);
        stored(chat, "gone soon");
        // Sleeps past the five seconds with the chat closed; the message must still be stored
        // afterwards.
        AppDriver.sleep(6_000);
        stored(chat, "gone soon");   // not shown yet: its time has not started
        PPMessageActivity his = openChat(chat, an[0]);
        // The row appears when the receiver opens the chat, and only then does its countdown
        // start.
        IMMessage row = await(() -> shown(his, "gone soon"));
        await(() -> row.getCountdown() > 0 ? true : null);
        await(() -> shown(his, "gone soon") == null ? true : null);
        // Besides leaving the screen, the message is gone from storage: first reads it afresh
        // once.
        assertTrue(first(MessageModel.getInstance(MessageModel.class).getMessagesByConversionId(chat)).stream()
                .noneMatch(m -> "gone soon".equals(m.getContent())));
    }
}
