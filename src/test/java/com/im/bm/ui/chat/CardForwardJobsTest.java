/*
 * Robolectric tests that drive card sending, message forwarding, sharing into the app and the
 * media manager through the real screens, with each friend on a separate Phone that sends and
 * reads pushes. Each test signs one user in on a fresh AppDriver, befriends Phones, then taps
 * views and replays results between activities it builds itself. The started screen is taken from
 * AppDriver.nextStarted() and built with start(). What the friend receives is read back from the
 * phone's pushes with got() and decrypted with the conversation id. Helpers return only once their
 * awaited lambda yields a non-null value, so list rows and dialogs are waited for rather than
 * assumed ready.
 */
package com.im.bm.ui.chat;

import static com.im.bm.AppDriver.asUser;
import static com.im.bm.AppDriver.await;
import static com.im.bm.AppDriver.befriend;
import static com.im.bm.AppDriver.click;
import static com.im.bm.AppDriver.parse;
import static com.im.bm.AppDriver.shows;
import static com.im.bm.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.common.proto.ChatMessage;
import com.bm.common.proto.Cmd;
import com.bm.common.proto.Common;
import com.bm.common.proto.Conversation;
import com.common.component.easyrecycleview.EasyRecyclerView;
import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.framework.mvp.expansion.list.BaseListFragment;
import com.google.gson.JsonParser;
import com.im.bm.AppDriver;
import com.im.bm.Phone;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.MessageModel;
import com.im.bm.model.SessionModel;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.entity.GroupInfo;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.ui.CardChoiceActivity;
import com.im.bm.ui.ContactCardFragment;
import com.im.bm.ui.GroupCardFragment;
import com.im.bm.ui.chat.attachment.CardAttachment;
import com.im.bm.ui.chat.attachment.FileAttachment;
import com.im.bm.ui.chat.attachment.VideoAttachment;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MsgType;
import com.im.bm.ui.contact.ContactInfoActivity;
import com.im.bm.ui.forward.ForwardChoiceActivity;
import com.im.bm.ui.forward.fragment.CommonListEntity;
import com.im.bm.ui.forward.fragment.ContactSelectFragment;
import com.im.bm.ui.forward.fragment.ConversationSelectFragment;
import com.im.bm.ui.videoplayer.VideoPlayerActivity;
import com.im.bm.utils.AESUtil;
import com.im.bm.utils.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

/**
 * The attachment jobs J12 (cards), J17 (forward and share) and J19 (media manager) against the
 * server stand-in: the app holds one user, his friends are on their own phones ({@link Phone}).
 */
@RunWith(RobolectricTestRunner.class)
public class CardForwardJobsTest {
    /**
     * Rebuilt for every test in setUp and stopped in tearDown, so no signed-in user or Phone
     * carries over between tests.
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

    /** A friend of me on his own phone, with his conversation in the app. */
    private Phone friend(String number, String[] me) throws Exception {
        // Creates the Phone first so befriend can link its user to the app's user; the friendship
        // is what makes the conversation id appear in conversationId().
        Phone phone = new Phone(app, number);
        befriend(phone.user, me);
        return phone;
    }

    private static String conversationId(String me, String other) {
        // The lambda yields null while SessionModel still gives an empty id, and the id once it is
        // known; a conversation created by befriend may not be stored yet when this is called.
        return await(() -> {
            String id = SessionModel.getInstance(SessionModel.class).getConversationId(me, other);
            return id.isEmpty() ? null : id;
        });
    }

    private static PPMessageActivity openChat(String conversationId, String other) {
        // The extras carry the names the chat screen reads, "conversionId" spelled as it stands;
        // setup() runs the activity up to resumed, so its views and list are ready for
        // findViewById.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPMessageActivity.class)
                .putExtra("name", "friend").putExtra("avatar", "").putExtra("identifier", other)
                .putExtra("conversionId", conversationId);
        return Robolectric.buildActivity(PPMessageActivity.class, intent).setup().get();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Fails early when the last tap started a screen other than the one the test expects,
        // instead of building the wrong activity from the intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list page the screen now shows. */
    private static <T extends Fragment> T page(FragmentActivity screen, Class<T> type) {
        return await(() -> {
            // Only a visible fragment counts, so after a header tap switches pages the hidden
            // earlier page of the same activity is not returned.
            for (Fragment shown : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(shown) && shown.isVisible()) {
                    return type.cast(shown);
                }
            }
            return null;
        });
    }

    /** The row of the list that shows the item matching, laid out. */
    private static <T> View row(EasyRecyclerView list, Predicate<T> matching) {
        // The adapter is cast unchecked to the item type of the predicate; the caller's predicate
        // type must match the list's items or the test fails when the predicate runs.
        RecyclerArrayAdapter<T> rows = (RecyclerArrayAdapter<T>) list.getAdapter();
        // First pass: wait until the item is in the adapter's data and keep its data index.
        int position = await(() -> {
            for (int i = 0; i < rows.getCount(); i++) {
                if (matching.test(rows.getItem(i))) {
                    return i;
                }
            }
            return null;
        });
        RecyclerView recycler = list.getRecyclerView();
        return await(() -> {
            // Robolectric does no real layout, so the list is measured and laid out at a fixed 480
            // by 4000 size on each poll; without it no view holders are bound and
            // findViewHolderForAdapterPosition stays null.
            recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 480, 4000);
            // Adapter positions include header rows, so the data index is shifted by the header
            // count: with one header, the item at index 2 sits at adapter position 3.
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(rows.getHeaderCount() + position);
            return holder == null ? null : holder.itemView;
        });
    }

    private static <T> void tapRow(BaseListFragment<?, ?> page, Predicate<T> matching) {
        // Clicks the laid-out row itself, which is what the list's item click handling reacts to.
        row(page.getListView(), matching).performClick();
    }

    /** The contents of a type pushed to the phone, once there are n of them. */
    private static List<ChatMessage.Content> got(Phone phone, ChatMessage.Type type, int n) {
        return await(() -> {
            // Flattens every push the phone received into its contents and keeps those of the
            // type; the result is only returned once at least n exist, so index n-1 is safe to
            // read.
            List<ChatMessage.Content> contents = phone.chats().stream()
                    .flatMap(push -> push.getConversationMessagesList().stream())
                    .flatMap(messages -> messages.getContentList().stream())
                    .filter(c -> c.getType() == type).toList();
            return contents.size() >= n ? contents : null;
        });
    }

    /** The friend's phone sends the app's device one content in the clear (AES), as the app would. */
    private static void sendFrom(Phone friend, String conversationId, String to, ChatMessage.Type type, String json)
            throws Exception {
        // The request goes through the friend's own phone, so the app receives it as an incoming
        // push like any other message.
        Common.Rsp rsp = friend.request(Cmd.Id.PRIVATE_CHAT_MESSAGE_VALUE, ChatMessage.SendMessageReq.newBuilder()
                .setId(UUID.randomUUID().toString())
                .setConversation(ChatMessage.Conversation.newBuilder().setConversationId(conversationId)
                        .setConversationType(ChatMessage.ConversationType.PRIVATE).setDeviceId(friend.deviceId)
                        .setSender(friend.user[0]).setReceiver(to))
                .addContent(ChatMessage.Content.newBuilder().setIdentifier(to)
                        .setDeviceId(BmUserCache.getInstance().getDeviceId()).setType(type)
                        .setMessage(AESUtil.aesEncryptString(json, conversationId)).setEncrypted(false))
                .build());
        // A refused send would otherwise only show up later as a timeout while waiting for the
        // message in the app.
        assertEquals(Common.Code.SUCCESS, rsp.getCode());
    }

    private static List<IMMessage> stored(String conversationId) {
        AtomicReference<List<IMMessage>> kept = new AtomicReference<>();
        // The subscriber stores the list when it is emitted, and await returns once the reference
        // is no longer null.
        MessageModel.getInstance(MessageModel.class).getMessagesByConversionId(conversationId).subscribe(kept::set);
        return await(kept::get);
    }

    /** Confirms the card in its dialog with a note and hands the result back to the chat. */
    private static void confirm(PPMessageActivity chat, Intent asked, CardChoiceActivity cards, String note) {
        // Waits for a dialog that is both the latest one and showing, since an older dismissed
        // dialog may still be the latest.
        Dialog dialog = await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
        ((TextView) dialog.findViewById(R.id.ed_msg)).setText(note);
        dialog.findViewById(R.id.tv_complete).performClick();
        // Tapping complete must finish the card screen with result code 110; receiveResult then
        // replays that result into the chat, because activities built one by one in Robolectric do
        // not pass results to each other.
        assertTrue(cards.isFinishing());
        assertEquals(110, shadowOf(cards).getResultCode());
        shadowOf(chat).receiveResult(asked, 110, shadowOf(cards).getResultIntent());
    }

    @Test
    public void j12AContactCardAndAGroupCardChosenInTheChatReachTheFriendWithTheirNotes() throws Exception {
        String[] me = app.signIn("13800000211", "林", "一");
        Phone friend = friend("13800000212", me);
        Phone other = friend("13800000213", me);
        String group = parse(Conversation.CreateRsp.parser(), asUser(me[2], "/conversation/create",
                Conversation.CreateReq.newBuilder().addIdentifier(other.user[0])
                        .setType(Conversation.ChatType.CHAT_TYPE_GROUP).setName("hikers"))).getInfo().getConversionId();
        assertEquals(Common.Code.SUCCESS, asUser(me[2], "/conversation/saveToAddressList",
                Conversation.SaveToAddressListReq.newBuilder().setConversationId(group).setSaveToAddressList(true)).getCode());
        // me[0] and user[0] are the identifiers the conversation is keyed on; me[2] and user[2]
        // are what asUser is called with.
        String conversationId = conversationId(me[0], friend.user[0]);
        PPMessageActivity chat = openChat(conversationId, friend.user[0]);

        // "名片" in the input panel's grid: the contacts page comes first
        ((GridView) chat.findViewById(R.id.gv_apps)).performItemClick(null, 3, 3);
        Intent asked = AppDriver.nextStarted();
        CardChoiceActivity cards = start(CardChoiceActivity.class, asked);
        // The other friend is picked, so the card describes someone other than the receiver.
        tapRow(page(cards, ContactCardFragment.class), (ContactEntity c) -> other.user[0].equals(c.getIdentifier()));
        confirm(chat, asked, cards, "meet him");
        // got() returns the sent card once it has arrived on the friend's phone.
        ChatMessage.Content card = got(friend, ChatMessage.Type.CALLING_CARD, 1).get(0);
        String json = friend.read(card, conversationId);
        CardAttachment sent = AppUtil.fromJson(json, CardAttachment.class);
        // cardType is read from the raw JSON and not from CardAttachment, so the number sent on
        // the wire is checked: 1 for this contact card.
        assertEquals(1, JsonParser.parseString(json).getAsJsonObject().get("cardType").getAsInt());
        assertEquals(other.user[0], sent.getIdentifier());
        assertEquals(other.user[1], sent.getBmid());
        // The note arrives as a separate text content, read as the friend's first text and
        // decrypted with the same conversation id.
        assertEquals("meet him", friend.open(await(() -> friend.text(0)), conversationId).getOriginText());

        // the contacts page's header switches to the groups saved to the address list
        ((GridView) chat.findViewById(R.id.gv_apps)).performItemClick(null, 3, 3);
        asked = AppDriver.nextStarted();
        cards = start(CardChoiceActivity.class, asked);
        ContactCardFragment contacts = page(cards, ContactCardFragment.class);
        // The header row only exists once the presenter has added it, so it is waited for before
        // adapter position 0 is read.
        await(() -> contacts.getPresenter().getAdapter().getHeaderCount() > 0 ? true : null);
        contacts.getListView().getRecyclerView().findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_head_tv).performClick();
        tapRow(page(cards, GroupCardFragment.class), (GroupInfo g) -> group.equals(g.getConversionId()));
        // An empty note is confirmed here, so the card is sent without a text note.
        confirm(chat, asked, cards, "");
        // The friend now holds two cards; index 1 is the group card just sent.
        card = got(friend, ChatMessage.Type.CALLING_CARD, 2).get(1);
        json = friend.read(card, conversationId);
        sent = AppUtil.fromJson(json, CardAttachment.class);
        // 2 is the cardType sent for a group card; its identifier is the group's conversation id
        // and its first name the group name.
        assertEquals(2, JsonParser.parseString(json).getAsJsonObject().get("cardType").getAsInt());
        assertEquals(group, sent.getIdentifier());
        assertEquals("hikers", sent.getFirstName());
    }

    @Test
    public void j12TheGroupCardsFollowTheRenameAndTheRemovalOfAGroup() throws Exception {
        String[] me = app.signIn("13800000261", "林", "六");
        Phone other = friend("13800000262", me);
        // Here the other user creates the group with me in it, so a later rename by him reaches my
        // list from outside.
        String group = parse(Conversation.CreateRsp.parser(), asUser(other.user[2], "/conversation/create",
                Conversation.CreateReq.newBuilder().addIdentifier(me[0])
                        .setType(Conversation.ChatType.CHAT_TYPE_GROUP).setName("hikers"))).getInfo().getConversionId();
        assertEquals(Common.Code.SUCCESS, asUser(me[2], "/conversation/saveToAddressList",
                Conversation.SaveToAddressListReq.newBuilder().setConversationId(group).setSaveToAddressList(true)).getCode());
        // The card screen is started without a chat behind it, since only its list contents are
        // checked.
        CardChoiceActivity cards = start(CardChoiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CardChoiceActivity.class));
        ContactCardFragment contacts = page(cards, ContactCardFragment.class);
        await(() -> contacts.getPresenter().getAdapter().getHeaderCount() > 0 ? true : null);
        contacts.getListView().getRecyclerView().findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_head_tv).performClick();
        GroupCardFragment groups = page(cards, GroupCardFragment.class);
        Predicate<GroupInfo> hikers = g -> group.equals(g.getConversionId());
        assertTrue(shows(row(groups.getListView(), hikers), "hikers"));

        // The rename is done by the group's creator; the row is then polled until it shows the new
        // name.
        asUser(other.user[2], "/conversation/editGroupConversationDetail", Conversation.EditGroupConversationDetailReq
                .newBuilder().setConversationId(group).setName("climbers"));
        await(() -> shows(row(groups.getListView(), hikers), "climbers") ? true : null);
        // The removal is signalled straight through the conversation observable, and the group
        // page must drop the row, leaving the adapter empty.
        BMUIHelper.getInstance().getConversationObservable().notifyConversationGroupRemove(group);
        await(() -> groups.getPresenter().getAdapter().getCount() == 0 ? true : null);
    }

    @Test
    public void j12AReceivedCardOpensTheChatWithThatUserOrElseHisProfile() throws Exception {
        String[] me = app.signIn("13800000221", "林", "二");
        Phone friend = friend("13800000222", me);
        Phone other = friend("13800000223", me);
        // The stranger is a Phone that is never befriended, so the app has no conversation with
        // him.
        Phone stranger = new Phone(app, "13800000224");
        String conversationId = conversationId(me[0], friend.user[0]);
        PPMessageActivity chat = openChat(conversationId, friend.user[0]);

        // The same card is sent once for a friend and once for the stranger, each to my device
        // from the friend who shares my chat.
        for (Phone carded : List.of(other, stranger)) {
            CardAttachment card = new CardAttachment();
            card.setCardType(1);
            card.setIdentifier(carded.user[0]);
            card.setBmid(carded.user[1]);
            card.setFirstName("carded");
            sendFrom(friend, conversationId, me[0], ChatMessage.Type.CALLING_CARD, card.toJson());
            // The row is found by the card's identifier, so each pass taps the card just received
            // and not the earlier one.
            row(chat.getListView(), (IMMessage m) -> m.getMsgType() == MsgType.card
                    && carded.user[0].equals(((CardAttachment) m.getMsgAttachment()).getIdentifier()))
                    .findViewById(R.id.rl_card).performClick();
            Intent opened = AppDriver.nextStarted();
            // A card of a friend opens the chat with him; a card of anyone else opens his profile
            // with fromType 3.
            if (carded == other) {
                assertEquals(PPMessageActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(other.user[0], opened.getStringExtra("identifier"));
            } else {
                assertEquals(ContactInfoActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(stranger.user[0], opened.getStringExtra("identifier"));
                assertEquals(3, opened.getIntExtra("fromType", 0));
            }
        }
    }

    private static void tapRight(Activity screen, String title) {
        // The right title button's label is checked before the tap, so a screen in the wrong mode
        // fails here rather than doing another action.
        TextView right = screen.findViewById(R.id.title_right_btn);
        assertEquals(title, right.getText().toString());
        click(screen, R.id.title_right_btn);
    }

    @Test
    public void j17ATextForwardedToThreeConversationsReachesThemAndAFourthIsRefused() throws Exception {
        String[] me = app.signIn("13800000231", "林", "三");
        List<Phone> friends = new ArrayList<>();
        for (String number : List.of("13800000232", "13800000233", "13800000234", "13800000235")) {
            friends.add(friend(number, me));
        }
        Phone first = friends.get(0);
        PPMessageActivity chat = openChat(conversationId(me[0], first.user[0]), first.user[0]);
        type(chat, R.id.et_message, "pass it on");
        click(chat, R.id.iv_voice_send);
        // The message must have reached the first friend before it is forwarded, so the forward
        // starts from a message already sent.
        await(() -> first.text(0));

        // "转发" in the message's long-press menu
        row(chat.getListView(), (IMMessage m) -> "pass it on".equals(m.getContent()))
                .findViewById(R.id.message_item_content).performLongClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int forward = 0;
        // The long-press menu entry is found by its label rather than a fixed position; a missing
        // label would run past the adapter and fail.
        while (!"转发".equals(menu.getAdapter().getItem(forward))) {
            forward++;
        }
        menu.performItemClick(null, forward, forward);
        ForwardChoiceActivity choice = start(ForwardChoiceActivity.class, AppDriver.nextStarted());
        ConversationSelectFragment conversations = page(choice, ConversationSelectFragment.class);
        // Switches the conversation page to multi-select, where rows toggle selection instead of
        // sending at once.
        tapRight(choice, "多选");
        for (Phone to : friends.subList(1, 4)) {
            tapRow(conversations, (CommonListEntity c) -> to.user[0].equals(c.getId()));
        }
        // The button label counts the selection: three rows chosen give the count 3.
        assertEquals("发送(3)", ((TextView) choice.findViewById(R.id.title_right_btn)).getText().toString());
        // A fourth choice is refused with the forward_max toast and the selection stays at three.
        tapRow(conversations, (CommonListEntity c) -> first.user[0].equals(c.getId()));
        assertEquals(choice.getString(R.string.forward_max), ShadowToast.getTextOfLatestToast());
        assertEquals(3, conversations.getSelectedItems().size());

        tapRight(choice, "发送(3)");
        // The confirm dialog's complete button sends the forward to the three chosen
        // conversations.
        await(() -> ShadowDialog.getLatestDialog()).findViewById(R.id.tv_complete).performClick();
        for (Phone to : friends.subList(1, 4)) {
            ChatMessage.Content got = await(() -> to.text(0));
            assertEquals("pass it on", to.open(got, conversationId(me[0], to.user[0])).getOriginText());
        }
        // The first friend has only the original message, so nothing was forwarded to him.
        assertEquals(null, first.text(1));
    }

    @Test
    public void j17AFileSharedFromAnotherAppIsSentToTheChosenContact() throws Exception {
        String[] me = app.signIn("13800000241", "林", "四");
        Phone friend = friend("13800000242", me);
        File shared = Files.createTempFile("notes", ".txt").toFile();
        Files.writeString(shared.toPath(), "minutes of the meeting");
        shared.deleteOnExit();
        // ACTION_SEND with EXTRA_STREAM is the share intent another app would send; the file URI
        // is what the forward screen sends on.
        ForwardChoiceActivity choice = start(ForwardChoiceActivity.class, new Intent(Intent.ACTION_SEND)
                .setClass(RuntimeEnvironment.getApplication(), ForwardChoiceActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)));
        // "联系人" in the conversation page's header: the friend is chosen among the contacts
        ConversationSelectFragment conversations = page(choice, ConversationSelectFragment.class);
        // Adapter position 0 of the conversation page is its header, which holds the contacts
        // entry.
        await(() -> conversations.getListView().getRecyclerView().findViewHolderForAdapterPosition(0)).itemView
                .findViewById(R.id.rl_contact).performClick();
        tapRow(page(choice, ContactSelectFragment.class), (CommonListEntity c) -> friend.user[0].equals(c.getId()));
        await(() -> ShadowDialog.getLatestDialog()).findViewById(R.id.tv_complete).performClick();

        ChatMessage.Content file = got(friend, ChatMessage.Type.FILE, 1).get(0);
        FileAttachment sent = AppUtil.fromJson(friend.read(file, conversationId(me[0], friend.user[0])), FileAttachment.class);
        assertEquals(shared.getName(), sent.getName());
        // The extension sent is taken from the file name, so "notes….txt" gives "txt".
        assertEquals("txt", sent.getExt());

        // the video player's "more" forwards the clip it plays, to the friend's conversation
        File clip = Files.createTempFile("clip", ".mp4").toFile();
        Files.writeString(clip.toPath(), "a clip");
        clip.deleteOnExit();
        // Starting the player only records the intent; it is built from AppDriver.nextStarted() on
        // the next line.
        VideoPlayerActivity.startVideoPlayerActivity(RuntimeEnvironment.getApplication(), clip.getPath(), null);
        click(start(VideoPlayerActivity.class, AppDriver.nextStarted()), R.id.more);
        // The first entry of the player's "more" dialog opens the forward screen for the playing
        // clip.
        await(() -> (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_item)).performItemClick(null, 0, 0);
        choice = start(ForwardChoiceActivity.class, AppDriver.nextStarted());
        tapRow(page(choice, ConversationSelectFragment.class), (CommonListEntity c) -> friend.user[0].equals(c.getId()));
        await(() -> ShadowDialog.getLatestDialog()).findViewById(R.id.tv_complete).performClick();
        // The clip is the second file the friend gets; a size above zero shows the file's contents
        // were read.
        file = got(friend, ChatMessage.Type.FILE, 2).get(1);
        sent = AppUtil.fromJson(friend.read(file, conversationId(me[0], friend.user[0])), FileAttachment.class);
        assertEquals("mp4", sent.getExt());
        assertTrue(sent.getSize() > 0);
    }

    @Test
    public void aFileOfTheAppsPrivateFolderIsNotShared() throws Exception {
        app.signIn("13800000251", "林", "五");
        // A file in the app's own files folder; opening it with the app must make the forward
        // screen finish at once.
        File secret = new File(RuntimeEnvironment.getApplication().getFilesDir(), "secret.txt");
        Files.writeString(secret.toPath(), "keys");
        assertTrue(view(secret).isFinishing());
        // a file elsewhere is taken
        File open = Files.createTempFile("open", ".txt").toFile();
        open.deleteOnExit();
        // A temp file outside that folder is accepted and the screen stays open.
        assertFalse(view(open).isFinishing());
    }

    /** Another app opens the file with the app (ACTION_VIEW). */
    private static ForwardChoiceActivity view(File file) {
        // The three-argument Intent constructor sets the action and data and also targets the
        // forward screen, which start() checks.
        return start(ForwardChoiceActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file),
                RuntimeEnvironment.getApplication(), ForwardChoiceActivity.class));
    }

    @Test
    public void j19TheMediaManagerListsTheConversationsFilesByKindAndDeletesTheChosenOnes() throws Exception {
        String[] me = app.signIn("13800000261", "林", "六");
        Phone friend = friend("13800000262", me);
        String conversationId = conversationId(me[0], friend.user[0]);
        // The image is sent with a size of 3 in its JSON, like the files below.
        sendFrom(friend, conversationId, me[0], ChatMessage.Type.IMAGE, "{\"name\":\"beach.jpg\",\"ext\":\"jpg\",\"size\":3}");
        // For a video only the "video" part's name is listed by the media manager; "preview" is
        // the picture shown for it.
        sendFrom(friend, conversationId, me[0], ChatMessage.Type.VIDEO,
                "{\"preview\":{\"name\":\"dive.jpg\",\"ext\":\"jpg\"},\"video\":{\"name\":\"dive.mp4\",\"ext\":\"mp4\"}}");
        for (String name : List.of("plan.doc", "report.xlsx", "song.mp3", "photos.zip")) {
            // The extension is the part after the first dot of each name, so "report.xlsx" gives
            // "xlsx".
            sendFrom(friend, conversationId, me[0], ChatMessage.Type.FILE,
                    "{\"name\":\"" + name + "\",\"ext\":\"" + name.substring(name.indexOf('.') + 1) + "\",\"size\":3}");
        }
        sendFrom(friend, conversationId, me[0], ChatMessage.Type.TEXT, Phone.json("no file"));
        // The text is sent last and awaited in the store as a marker before the manager is opened;
        // it must not appear in any tab.
        await(() -> stored(conversationId).stream().anyMatch(m -> "no file".equals(m.getContent())) ? true : null);

        // "媒体管理" on the friend's profile
        Activity profile = start(ContactInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContactInfoActivity.class)
                .putExtra("identifier", friend.user[0]).putExtra("fromType", ContactInfoActivity.FROMTYPE_BMID));
        click(profile, R.id.item_media_manager);
        MessageManagerActivity media = start(MessageManagerActivity.class, AppDriver.nextStarted());
        // One expected name list per tab, in the tab order of fragmentList: images, videos, two
        // documents, audio and archives.
        List<List<String>> expected = List.of(List.of("beach.jpg"), List.of("dive.mp4"), List.of("plan.doc", "report.xlsx"),
                List.of("song.mp3"), List.of("photos.zip"));
        for (int tab = 0; tab < 5; tab++) {
            MessageHistoryFragment page = (MessageHistoryFragment) media.fragmentList.get(tab);
            List<String> want = expected.get(tab);
            // Each tab is polled until it holds as many rows as expected, then the names are
            // compared in order.
            assertEquals(want, await(() -> {
                List<String> names = names(page);
                return names.size() == want.size() ? names : null;
            }));
        }

        // The right button puts the manager into selection mode, which makes the delete bar appear
        // once a row is chosen.
        tapRight(media, "选择");
        MessageHistoryFragment documents = (MessageHistoryFragment) media.fragmentList.get(2);
        // Rows are matched on the message content, which holds the attachment JSON and so the file
        // name.
        tapRow(documents, (IMMessage m) -> m.getContent().contains("plan.doc"));
        assertEquals(View.VISIBLE, media.findViewById(R.id.fl_delete).getVisibility());
        click(media, R.id.iv_delete);
        // Only the chosen file leaves the page, and the store is polled until its message is gone
        // while the other document stays.
        assertEquals(List.of("report.xlsx"), names(documents));
        await(() -> stored(conversationId).stream().noneMatch(m -> m.getContent().contains("plan.doc")) ? true : null);
        assertTrue(stored(conversationId).stream().anyMatch(m -> m.getContent().contains("report.xlsx")));
    }

    private static List<String> names(MessageHistoryFragment page) {
        List<String> names = new ArrayList<>();
        for (IMMessage m : page.getPresenter().getAdapter().getAllData()) {
            // Any attachment that is not a FileAttachment is cast to VideoAttachment, so the pages
            // read here must hold only these two kinds; for a video the name of its video part is
            // taken.
            names.add(m.getMsgAttachment() instanceof FileAttachment ? ((FileAttachment) m.getMsgAttachment()).getName()
                    : ((VideoAttachment) m.getMsgAttachment()).getVideo().getName());
        }
        return names;
    }
}
