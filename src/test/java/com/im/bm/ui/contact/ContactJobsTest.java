/*
 * Drives the contact features under Robolectric: searching and adding users, handling requests,
 * the contact list and its letter index, remarks, deletion, the blacklist, the phone book, and QR
 * codes for users, groups and safety numbers. Each test signs users in with app.signIn; the last
 * one holds the app, while earlier users act on the server through asUser with the token at index
 * 2 of their record. Screens are built directly with Robolectric, started intents are read back
 * with nextStarted, and await polls until the log, a model, a toast or a view shows the result. QR
 * tests draw a code with the app's own helper, add a white margin and feed it to the scanner's
 * view.
 */
package com.im.bm.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.im.bm.AppDriver.await;
import static com.im.bm.AppDriver.shows;
import static com.im.bm.AppDriver.tapRow;
import static com.im.bm.AppDriver.click;
import static com.im.bm.AppDriver.asUser;
import static com.im.bm.AppDriver.befriend;
import static com.im.bm.AppDriver.find;
import static com.im.bm.AppDriver.parse;
import static com.im.bm.AppDriver.scan;

import android.app.Activity;
import com.im.bm.model.entity.ChatInfo;
import com.bm.common.proto.User;
import com.im.bm.ui.search.SearchFragment;
import org.robolectric.shadows.ShadowToast;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.im.bm.model.helper.QRCodeHelper;
import com.im.bm.ui.qrcode.QRCodeActivity;
import com.im.bm.model.entity.QRCodeData;
import com.kyleduo.switchbutton.SwitchButton;
import com.bm.common.proto.ChatMessage;
import com.im.bm.model.ChatModel;
import com.im.bm.model.MessageModel;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.chat.msg.IMMessage;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import com.im.bm.model.ContactModel;
import static com.im.bm.AppDriver.nextStarted;
import static com.im.bm.AppDriver.type;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bm.common.proto.Common;
import com.bm.common.proto.Contact;
import com.im.bm.AppDriver;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.SessionModel;
import com.im.bm.ui.MainActivity;
import com.bm.common.proto.Conversation;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import androidx.recyclerview.widget.RecyclerView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.im.bm.model.entity.GroupInfo;
import com.im.bm.model.entity.PhoneContactEntity;
import com.im.bm.ui.chat.PPMessageActivity;
import com.im.bm.ui.group.GroupJoinFromQRActivity;
import com.im.bm.ui.qrcode.QRCodeScanActivity;
import java.util.HashMap;
import org.robolectric.fakes.RoboCursor;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import xyz.sahildave.widget.SearchViewLayout;

/**
 * The contact jobs (J22–J33), two users against the server stand-in: the app holds one, the other
 * talks to the server through imlib with the token it got when it logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(3_600_000);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Opens the search on the add-contact screen and submits the keyword. */
    private static void search(Activity screen, String keyword) {
        // Clicking the first child of the layout's first child opens the search field; the
        // EditText is then found inside the layout, and the search action submits the keyword as
        // the keyboard would.
        SearchViewLayout searchView = screen.findViewById(R.id.search_view_container);
        ((ViewGroup) searchView.getChildAt(0)).getChildAt(0).performClick();
        EditText field = find(searchView, EditText.class);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void j23SearchAUserByBmIdAndAskToAddThem() {
        // The first user signed in acts only on the server; the second holds the app.
        String[] other = app.signIn("13800000021");
        String[] me = app.signIn("13800000022");
        Activity screen = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        // Searches by index 1 of the other user's record, the value the app searches on.
        search(screen, other[1]);
        // Waits until a result row with its add button has appeared.
        await(() -> screen.findViewById(R.id.btn_add));
        click(screen, R.id.btn_add);
        await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // The request is checked on the server from the asked user's side: its first entry must
        // name the app's user.
        Contact.ContactApplyListRsp requests = parse(Contact.ContactApplyListRsp.parser(),
                asUser(other[2], "/contact/contactApplyList", Contact.ContactApplyListReq.newBuilder()));
        assertEquals(me[0], requests.getList(0).getIdentifier());
    }

    @Test
    public void j27TheAskedUserSeesTheRedDotAgreesAndBothGetTheConversation() throws Exception {
        String[] asker = app.signIn("13800000023", "钱", "二");
        String askerToken = asker[2];
        String[] me = app.signIn("13800000024");
        // Waits until the app's long link is registered, so the request below reaches it as a
        // push.
        await(() -> app.printed("long link registered: user " + me[1]) ? true : null);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The asker sends his request through the server with his token while the app shows the
        // main screen.
        assertEquals(Common.Code.SUCCESS, asUser(askerToken, "/contact/apply", Contact.ContactApplyReq.newBuilder()
                .setIdentifier(me[0]).setType(Contact.ContactApplyType.APPLY_TYPE_BM_ID)).getCode());
        // The badge counts only when it exists and is visible; its text must then be 1 for the
        // single request.
        View dot = await(() -> {
            View badge = main.findViewById(R.id.tv_news_contact);
            return badge != null && badge.getVisibility() == View.VISIBLE ? badge : null;
        });
        assertEquals("1", ((TextView) dot).getText().toString());

        Activity requests = Robolectric.buildActivity(ApplyContacListActivity.class).setup().get();
        // Waits for the request row; clicking its add button agrees.
        await(() -> requests.findViewById(R.id.btn_add));
        click(requests, R.id.btn_add);
        await(() -> app.printed("short link /contact/contactApplyOperate -> SUCCESS") ? true : null);
        ApplyContacListActivityPresenter rows = ((ApplyContacListActivity) requests).getPresenter();
        // The first row's status becomes agreed once the agree answer is handled.
        await(() -> rows.getAdapter().getItem(0).getStatus() == Contact.ContactApplyStatus.AGREED ? true : null);
        // The app's conversation id is empty until the new conversation is known, so an empty
        // value keeps polling.
        String conversationId = await(() -> {
            String id = SessionModel.getInstance(SessionModel.class).getConversationId(me[0], asker[0]);
            return id.isEmpty() ? null : id;
        });
        // The asker's own conversation list on the server holds the same id.
        Conversation.ListRsp askers = Conversation.ListRsp.parseFrom(asUser(askerToken, "/conversation/list",
                Conversation.ListReq.newBuilder()).getData());
        assertEquals(conversationId, askers.getList(0).getConversionId());
        // The conversation is named by the asker's family and given names joined with no space.
        assertEquals("钱二", conversation(me[0], asker[0]).getName());
        // Agreeing also brings the stored count of unhandled requests back to 0.
        assertEquals(0, BmUserCache.getInstance().getBMUser().getUN_CONTACT_APPLY());
    }

    private static ContactFragment contacts(FragmentActivity main) {
        // Picks the contact list out of the main screen's fragments; a missing one fails the test.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ContactFragment) {
                return (ContactFragment) fragment;
            }
        }
        throw new AssertionError("no contact list");
    }

    private static Activity profile(String identifier) {
        // This profile helper waits for nothing itself; callers wait with awaitText.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactInfoActivity.class)
                .putExtra("identifier", identifier).putExtra("fromType", ContactInfoActivity.FROMTYPE_BMID);
        return Robolectric.buildActivity(ContactInfoActivity.class, intent).setup().get();
    }

    private static void awaitText(Activity screen, int id, String text) {
        // Passes only when the view's whole text matches exactly.
        await(() -> text.equals(((TextView) screen.findViewById(id)).getText().toString()) ? true : null);
    }

    private static void confirm() {
        // Waits for a dialog and clicks its complete button; the latest dialog shown is the one
        // taken.
        await(() -> ShadowDialog.getLatestDialog()).findViewById(R.id.tv_complete).performClick();
    }

    @Test
    public void j22TheContactListShowsNewFriendsInNameOrderWithTheirIndexAndDropsOneWhoDeletesMe() {
        String[] zhang = app.signIn("13800000031", "张", "三");
        String[] li = app.signIn("13800000032", "李", "四");
        String[] me = app.signIn("13800000033");
        // Both others befriend the app's user, so the contact list must reach two rows.
        befriend(zhang, me);
        befriend(li, me);
        ContactFragment contacts = contacts(Robolectric.buildActivity(MainActivity.class).setup().get());
        ContactFragmentPresenter list = contacts.getPresenter();
        await(() -> list.getAdapter().getCount() == 2 ? true : null);
        // The list's own sync has answered and none has come for a second: an answer asked for before
        // the delete and handled after it would put the friend back.
        int[] answers = {-1};
        long[] since = {0};
        // Each poll reads how many contact list answers the log holds; a change restarts the
        // clock, and the wait ends once the count has stayed put for over a second. Starting from
        // -1 makes the first poll record the time; e.g. counts of 1 at 0 ms and 2 at 400 ms let it
        // pass after 1400 ms.
        await(() -> {
            int n = app.count("short link /contact/contactList -> SUCCESS");
            if (n != answers[0]) {
                answers[0] = n;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 1000 ? true : null;
        });
        // The second friend signed in is listed first and the first one second.
        assertEquals(li[0], list.getAdapter().getItem(0).getIdentifier());
        assertEquals(zhang[0], list.getAdapter().getItem(1).getIdentifier());
        // Letter positions count the adapter's headers, so the second row, which starts the Z
        // group, sits at header count plus one; a letter with no rows gives -1.
        assertEquals(list.getAdapter().getHeaderCount() + 1, list.getFirstWordListPosition("Z"));
        assertEquals(-1, list.getFirstWordListPosition("W"));

        // The first friend deletes the app's user on the server; the push must drop his row and
        // leave the other.
        assertEquals(Common.Code.SUCCESS, asUser(zhang[2], "/contact/delete",
                Contact.ContactDeleteReq.newBuilder().setIdentifier(me[0])).getCode());
        await(() -> list.getAdapter().getCount() == 1 ? true : null);
        assertEquals(li[0], list.getAdapter().getItem(0).getIdentifier());
    }

    @Test
    public void j28AStrangersProfileShowsTheirNameAndOffersToAddThem() {
        String[] other = app.signIn("13800000041", "王", "五");
        app.signIn("13800000042");
        Activity screen = profile(other[0]);
        // A stranger's profile shows family plus given name and the button label for adding.
        awaitText(screen, R.id.tv_user_name, "王五");
        awaitText(screen, R.id.btn_logout, "添加联系人");
        click(screen, R.id.btn_logout);
        // Clicking sends the request; the profile had also fetched the user's details from the
        // server.
        await(() -> app.printed("short link /contact/apply -> SUCCESS") ? true : null);
        assertTrue(app.printed("short link /contact/getDetail -> SUCCESS"));
    }

    @Test
    public void j29j30AFriendGetsARemarkAndIsDeleted() {
        String[] friend = app.signIn("13800000051", "赵", "六");
        String[] me = app.signIn("13800000052");
        befriend(friend, me);
        ContactInfoActivity screen = (ContactInfoActivity) profile(friend[0]);
        // The profile is taken as loaded once its button shows the label it has for a friend.
        awaitText(screen, R.id.btn_logout, "发送消息");

        // The title bar's right view opens the menu; item 0 then starts the remark editor, whose
        // intent is built into that screen.
        screen.getRightView().performClick();
        screen.onItemClick(null, null, 0, 0);
        Intent edit = nextStarted();
        Activity remark = Robolectric.buildActivity(ModifyRemarkActivity.class, edit).setup().get();
        type(remark, R.id.ed_remark, "老赵");
        ((ModifyRemarkActivity) remark).getRightView().performClick();
        await(() -> app.printed("short link /contact/setRemark -> SUCCESS") ? true : null);
        // The remark reaches the stored contact and also renames the private conversation.
        await(() -> "老赵".equals(ContactModel.getInstance(ContactModel.class).getContactWithDel(friend[0])
                .getRemark()) ? true : null);
        await(() -> "老赵".equals(conversation(me[0], friend[0]).getName()) ? true : null);

        // Item 2 of the same menu asks to delete, and confirm answers the dialog.
        screen.getRightView().performClick();
        screen.onItemClick(null, null, 2, 0);
        confirm();
        await(() -> app.printed("short link /contact/delete -> SUCCESS") ? true : null);
        // After deleting, the app goes back to the main screen.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The deleted contact is still looked up with getContactWithDel; its identifier reads null
        // once removed, while the conversation stays with the deleted status.
        await(() -> ContactModel.getInstance(ContactModel.class).getContactWithDel(friend[0]).getIdentifier() == null ? true : null);
        await(() -> conversation(me[0], friend[0]).getStatus() == SessionModel.SESSION_STATUS_DELETE ? true : null);
    }

    /** The private conversation as the app keeps it. */
    private static ChatInfo conversation(String me, String other) {
        // Subscribes once and polls until the observable has delivered a conversation.
        AtomicReference<ChatInfo> kept = new AtomicReference<>();
        SessionModel.getInstance(SessionModel.class).getConversation(me, other).subscribe(kept::set);
        return await(kept::get);
    }

    private static int contactStatus(String identifier) {
        // Reads the status even of a deleted contact; the tests see 1 before a block, 3 during it
        // and 1 again after.
        return ContactModel.getInstance(ContactModel.class).getContactWithDel(identifier).getStatus();
    }

    @Test
    public void j31j32AFriendIsBlockedListedOnTheBlacklistAndUnblocked() {
        String[] friend = app.signIn("13800000061", "孙", "七");
        String[] me = app.signIn("13800000062");
        befriend(friend, me);
        await(() -> contactStatus(friend[0]) == 1 ? true : null);   // stored, as his row in the contact list shows
        ContactInfoActivity screen = (ContactInfoActivity) profile(friend[0]);
        // the profile shows the stored friend at once and again with the server's answer, each time
        // asking if he is online; the user touches the switch after that, else the answer (from
        // before the block) turns it back off
        await(() -> app.count("/user/getUserOnlineStatus ") == 2 ? true : null);
        awaitText(screen, R.id.btn_logout, "发送消息");
        SwitchButton black = screen.findViewById(R.id.item_contact_blacklist);
        // Checking the switch asks for confirmation; after it the stored status turns to 3.
        black.setChecked(true);
        confirm();
        await(() -> contactStatus(friend[0]) == 3 ? true : null);

        // The blacklist screen lists the blocked friend as its single row and fetches the list
        // from the server.
        BlackListActivity blacklist = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        await(() -> blacklist.getPresenter().getAdapter().getCount() == 1 ? true : null);
        assertEquals(friend[0], blacklist.getPresenter().getAdapter().getItem(0).getIdentifier());
        await(() -> app.printed("short link /contact/blacklist -> SUCCESS") ? true : null);

        // Unchecking needs no dialog here; the status goes back to 1.
        black.setChecked(false);
        await(() -> contactStatus(friend[0]) == 1 ? true : null);
    }

    @Test
    public void j31AMessageToSomeoneWhoBlockedYouIsRefusedWithATip() {
        String[] friend = app.signIn("13800000071", "周", "八");
        String[] me = app.signIn("13800000072");
        befriend(friend, me);
        // Waits for the conversation id the app keeps for the two, empty until known.
        String conversationId = await(() -> {
            String id = SessionModel.getInstance(SessionModel.class).getConversationId(me[0], friend[0]);
            return id.isEmpty() ? null : id;
        });
        // The friend blocks the app's user on the server before anything is sent.
        assertEquals(Common.Code.SUCCESS, asUser(friend[2], "/contact/addToBlackList", Contact.AddToBlackListReq.newBuilder()
                .setIdentifier(me[0]).setSetBlack(true)).getCode());

        AtomicReference<String> failed = new AtomicReference<>();
        // The message goes straight to the chat model, not through a screen; its callback records
        // the failure text.
        ChatModel.getInstance(ChatModel.class).sendMessage(ChatMessage.SendMessageReq.newBuilder().setId("m1")
                .setConversation(ChatMessage.Conversation.newBuilder().setConversationId(conversationId)
                        .setConversationType(ChatMessage.ConversationType.PRIVATE).setSender(me[0]).setReceiver(friend[0]))
                .addContent(ChatMessage.Content.newBuilder().setId("m1").setMessage("hi")),
                new BaseCallback<ChatMessage.SendMessageRsp>() {
                    @Override
                    public void onSucc(ChatMessage.SendMessageRsp rsp) {
                    }

                    @Override
                    public void onFaild(String msg) {
                        failed.set(msg);
                    }
                });
        // The failure carries an empty text; the refusal shows instead as a tip message stored in
        // the conversation.
        assertEquals("", await(failed::get));
        String tip = RuntimeEnvironment.getApplication().getString(R.string.base_err_other_no_msg);
        // Each poll subscribes anew, sleeps 50 ms so the query can deliver, and passes once a
        // message holds exactly the tip text.
        await(() -> {
            AtomicReference<Boolean> shown = new AtomicReference<>();
            MessageModel.getInstance(MessageModel.class).getMessagesByConversionId(conversationId).subscribe(messages -> {
                for (IMMessage message : messages) {
                    if (tip.equals(message.getContent())) {
                        shown.set(true);
                    }
                }
            });
            AppDriver.sleep(50);
            return shown.get();
        });
    }

    @Test
    public void j26MyQrCodeReadsBackAsMe() throws Exception {
        String[] me = app.signIn("13800000081", "吴", "九");
        Activity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        // The add-contact screen's QR item starts the user's own code screen.
        click(add, R.id.item_qr_code);
        Activity screen = Robolectric.buildActivity(QRCodeActivity.class, nextStarted()).setup().get();
        awaitText(screen, R.id.tv_name, "吴九");
        ImageView picture = screen.findViewById(R.id.iv_qr);
        // Waits until the image view holds a bitmap drawable before reading it.
        Bitmap code = await(() -> picture.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) picture.getDrawable()).getBitmap() : null);
        // The bitmap is decoded back to its text and parsed: it must be a private code naming this
        // user.
        QRCodeData data = QRCodeHelper.getInstance().getQRCodeData(scan(code));
        assertEquals(QRCodeHelper.TYPE_PRIVATE, data.getType());
        assertEquals(me[0], data.getParameters().get(QRCodeHelper.QR_IDENTIFIER));
    }

    @Test
    public void aRequestAUserDoesNotAllowIsRefusedWithItsMessage() {
        String[] other = app.signIn("13800000091", "郑", "十");
        // The other user turns off adding by BM id and keeps adding by phone; the profile opened
        // from a BM id then has its request refused.
        assertEquals(Common.Code.SUCCESS, asUser(other[2], "/user/updateUserSetting",
                User.UpdateUserSettingReq.newBuilder().setAddFriendByBmId(false).setAddFriendByPhone(true)).getCode());
        app.signIn("13800000092");
        Activity screen = profile(other[0]);
        awaitText(screen, R.id.btn_logout, "添加联系人");
        click(screen, R.id.btn_logout);
        String refused = screen.getString(R.string.apply_not_support);
        await(() -> refused.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // The server answered the request with NOT_SUPPORT_APPLY_TYPE, and the app showed its
        // matching message.
        assertTrue(app.printed("short link /contact/apply -> NOT_SUPPORT_APPLY_TYPE"));
    }

    @Test
    public void aRequestWhenEitherSideHasTheMostFriendsIsRefusedWithItsMessage() {
        // The server allows one friend each, and the app's user already has one.
        app.server.contactLimit = 1;
        String[] stranger = app.signIn("13800000094", "冯", "一");
        String[] friend = app.signIn("13800000095");
        String[] me = app.signIn("13800000096");
        befriend(friend, me);
        Activity screen = profile(stranger[0]);
        awaitText(screen, R.id.btn_logout, "添加联系人");
        click(screen, R.id.btn_logout);
        String refused = screen.getString(R.string.contact_limit);
        await(() -> refused.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // The stranger's own request to the app's user gets the code for the other side being
        // full.
        assertEquals(Common.Code.CONTACT_QUANTITY_LIMIT_OTHER, asUser(stranger[2], "/contact/apply",
                Contact.ContactApplyReq.newBuilder().setIdentifier(me[0]).setType(Contact.ContactApplyType.APPLY_TYPE_BM_ID)).getCode());
    }

    @Test
    public void aSearchThatFindsNobodyShowsNoRow() {
        app.signIn("13800000093");
        FragmentActivity screen = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        // The keyword is expected to match nobody.
        search(screen, "424242");
        await(() -> app.printed("short link /contact/search -> SUCCESS") ? true : null);
        // Gives the result list time to render after the answer before it is checked.
        AppDriver.sleep(300);
        // Takes the search fragment from the screen's fragments; it must show no rows and no add
        // button.
        SearchFragment results = (SearchFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof SearchFragment).findFirst().get();
        assertEquals(0, results.getPresenter().getAdapter().getCount());
        assertEquals(null, screen.findViewById(R.id.btn_add));
    }

    @Test
    public void j24ThePhoneBookFindsAFriendAStrangerToAddAndANumberToInvite() {
        String[] friend = app.signIn("13800000101", "冯", "一");
        String[] stranger = app.signIn("13800000102", "陈", "二");
        String[] me = app.signIn("13800000103");
        befriend(friend, me);
        // A phone book of three people: the first number is the friend's written with spaces, the
        // second the stranger's, the third belongs to nobody signed in.
        RoboCursor book = new RoboCursor();
        book.setColumnNames(Arrays.asList(Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_THUMBNAIL_URI,
                Phone.SORT_KEY_PRIMARY));
        book.setResults(new Object[][] {{1L, "冯一", "138 0000 0101", null, "FENG"},
                {2L, "陈二", "13800000102", null, "CHEN"}, {3L, "褚三", "13900000104", null, "CHU"}});
        // Queries for phone numbers get this cursor.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, book);

        FragmentActivity screen = Robolectric.buildActivity(PhoneContactActivity.class).setup().get();
        PhoneContactFragment fragment = (PhoneContactFragment) screen.getSupportFragmentManager().getFragments().get(0);
        RecyclerArrayAdapter<PhoneContactEntity> rows = fragment.getPresenter().getAdapter();
        // Passes once there are three rows and the third has status 1; the test then expects 2 for
        // the first row, the stranger, and 0 for the second.
        await(() -> rows.getCount() == 3 && rows.getItem(2).getContactStatus() == 1 ? true : null);
        assertEquals("陈二", rows.getItem(0).getName());
        assertEquals(2, rows.getItem(0).getContactStatus());
        assertEquals(0, rows.getItem(1).getContactStatus());
        RecyclerView list = fragment.getListView().getRecyclerView();

        // Tapping the friend's row starts his profile with his identifier.
        tapRow(list, "冯一");
        assertEquals(friend[0], nextStarted().getStringExtra("identifier"));
        // Tapping the stranger's row sends a contact request, which the server then lists for him.
        tapRow(list, "陈二");
        await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        Contact.ContactApplyListRsp asked = parse(Contact.ContactApplyListRsp.parser(),
                asUser(stranger[2], "/contact/contactApplyList", Contact.ContactApplyListReq.newBuilder()));
        assertEquals(me[0], asked.getList(0).getIdentifier());
        // Tapping a number with no user starts an SMS invite addressed to it.
        tapRow(list, "褚三");
        Intent invite = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, invite.getAction());
        assertEquals("smsto:13900000104", invite.getDataString());
    }

    /** A code made by the app, as a picture of the screen that shows it (white around it). */
    private static Bitmap qrCode(String type, String... parameters) {
        QRCodeData data = new QRCodeData();
        data.setType(type);
        HashMap<String, String> values = new HashMap<>();
        // Parameters come as key, value pairs; an odd count would read past the array.
        for (int i = 0; i < parameters.length; i += 2) {
            values.put(parameters[i], parameters[i + 1]);
        }
        data.setParameters(values);
        AtomicReference<Bitmap> made = new AtomicReference<>();
        // The code is drawn by the app's own helper, so the test scans what the app would show.
        QRCodeHelper.getInstance().createQRCodeWithCommon(data).subscribe(made::set);
        return onScreen(await(made::get));
    }

    private static Bitmap onScreen(Bitmap code) {
        // Copies the code into a picture 20 px larger on each side and filled white, e.g. a 300 px
        // code becomes 340 px, giving the decoder a margin around the code.
        int size = code.getWidth();
        int border = 20;
        Bitmap picture = Bitmap.createBitmap(size + 2 * border, size + 2 * border, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        int[] pixels = new int[size * size];
        // Both pixel calls use the code's width as stride, so code row r lands on picture row
        // border + r.
        code.getPixels(pixels, 0, size, 0, 0, size, size);
        picture.setPixels(pixels, 0, size, border, border, size, size);
        return picture;
    }

    /** Opens the scanner from the add-contact screen and shows it the picture; returns the scanner. */
    private static Activity scanPicture(Bitmap picture) {
        Activity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        // The add-contact screen's scan item starts the scanner; its intent is built into a screen
        // whose view then decodes the picture.
        click(add, R.id.item_qr);
        Activity scanner = Robolectric.buildActivity(QRCodeScanActivity.class, nextStarted()).setup().get();
        ((ZXingView) scanner.findViewById(R.id.zxingview)).decodeQRCode(picture);
        return scanner;
    }

    @Test
    public void j25AUsersCodeOpensAStrangersProfileOrAFriendsChat() {
        String[] stranger = app.signIn("13800000111", "褚", "一");
        String[] friend = app.signIn("13800000112", "卫", "二");
        String[] me = app.signIn("13800000113");
        befriend(friend, me);
        // A code for a user not yet a friend starts the profile, marked as opened from a QR code,
        // and the scanner finishes.
        Activity scanner = scanPicture(qrCode(QRCodeHelper.TYPE_PRIVATE, QRCodeHelper.QR_IDENTIFIER, stranger[0]));
        Intent profile = nextStarted();
        assertEquals(ContactInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(stranger[0], profile.getStringExtra("identifier"));
        assertEquals(ContactInfoActivity.FROMTYPE_QR, profile.getIntExtra("fromType", 0));
        assertTrue(scanner.isFinishing());

        // A friend's code goes straight to the chat, carrying his identifier and name.
        scanPicture(qrCode(QRCodeHelper.TYPE_PRIVATE, QRCodeHelper.QR_IDENTIFIER, friend[0]));
        Intent chat = nextStarted();
        assertEquals(PPMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(friend[0], chat.getStringExtra("identifier"));
        assertEquals("卫二", chat.getStringExtra("name"));
    }

    @Test
    public void j25AGroupsCodeOpensTheJoinScreenOrTheChatOfASavedGroup() {
        String[] owner = app.signIn("13800000121", "蒋", "一");
        String[] me = app.signIn("13800000122");
        // The group is made on the server; an outsider then holds the app and scans its code.
        Conversation.CreateRsp created = parse(Conversation.CreateRsp.parser(), asUser(owner[2], "/conversation/create",
                Conversation.CreateReq.newBuilder().addIdentifier(me[0]).setType(Conversation.ChatType.CHAT_TYPE_GROUP)
                        .setName("读书会")));
        String group = created.getInfo().getConversionId();
        String[] outsider = app.signIn("13800000123");
        Bitmap code = qrCode(QRCodeHelper.TYPE_GROUP, QRCodeHelper.QR_CONVERSATIONID, group,
                QRCodeHelper.QR_INVITERID, owner[0]);
        // The outsider is sent to the join screen with the group and the inviter from the code.
        scanPicture(code);
        Intent join = nextStarted();
        assertEquals(GroupJoinFromQRActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(group, join.getStringExtra("conversionId"));
        assertEquals(owner[0], join.getStringExtra("invitedIdentifier"));

        // The member signs in again and saves the group to his address list; the same code now
        // opens the group chat with both members.
        String[] member = app.signIn("13800000122");
        assertEquals(Common.Code.SUCCESS, asUser(member[2], "/conversation/saveToAddressList", Conversation.SaveToAddressListReq
                .newBuilder().setConversationId(group).setSaveToAddressList(true)).getCode());
        scanPicture(code);
        Intent chat = nextStarted();
        assertEquals(PPMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(group, chat.getStringExtra("conversionId"));
        assertEquals(Arrays.asList(owner[0], me[0]), chat.getStringArrayListExtra("identifiers"));
    }

    @Test
    public void j33TheSavedGroupsAreListedAndOneOpensItsChat() {
        String[] other = app.signIn("13800000131", "沈", "一");
        String[] me = app.signIn("13800000132");
        String saved = null;
        // Two groups are made; saved keeps only the last one's id, and only that group is saved,
        // so the list shows one row.
        for (String name : new String[] {"读书会", "跑步"}) {
            saved = parse(Conversation.CreateRsp.parser(), asUser(me[2], "/conversation/create", Conversation.CreateReq
                    .newBuilder().addIdentifier(other[0]).setType(Conversation.ChatType.CHAT_TYPE_GROUP).setName(name)))
                    .getInfo().getConversionId();
        }
        assertEquals(Common.Code.SUCCESS, asUser(me[2], "/conversation/saveToAddressList", Conversation.SaveToAddressListReq
                .newBuilder().setConversationId(saved).setSaveToAddressList(true)).getCode());

        FragmentActivity screen = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        GroupListFragment fragment = (GroupListFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // The list waits for the server's answer with the saved groups.
        await(() -> app.printed("short link /conversation/getAddressList -> SUCCESS") ? true : null);
        RecyclerArrayAdapter<GroupInfo> rows = fragment.getPresenter().getAdapter();
        await(() -> rows.getCount() == 1 ? true : null);
        assertEquals("跑步", rows.getItem(0).getName());
        // Tapping the row opens the chat for the saved group, with the creator listed first.
        tapRow(fragment.getListView().getRecyclerView(), "跑步");
        Intent chat = nextStarted();
        assertEquals(saved, chat.getStringExtra("conversionId"));
        assertEquals(Arrays.asList(me[0], other[0]), chat.getStringArrayListExtra("identifiers"));
    }

    @Test
    public void j25ASafetyCodeOneFriendShowsIsVerifiedByTheOtherAndOpensTheChat() {
        String[] friend = app.signIn("13800000141", "韩", "一");
        AppDriver.forgetUser();
        String[] me = app.signIn("13800000142", "杨", "二");
        befriend(friend, me);
        // The safety-code screen is started for the app's user and the friend, and the code it
        // draws is taken from its image view.
        QRCodeActivity.startQRSafeCodeActivity(RuntimeEnvironment.getApplication(),
                SessionModel.getInstance(SessionModel.class).getConversationId(me[0], friend[0]), friend[0]);
        Activity shown = Robolectric.buildActivity(QRCodeActivity.class, nextStarted()).setup().get();
        ImageView picture = shown.findViewById(R.id.iv_qr);
        Bitmap code = await(() -> picture.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) picture.getDrawable()).getBitmap() : null);

        AppDriver.forgetUser();
        app.signIn("13800000141");
        // The main screen is built so the app syncs contacts; the scan waits until the other user
        // is a stored contact.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> ContactModel.getInstance(ContactModel.class).getContactEntity(me[0]).getIdentifier() != null ? true : null);
        // The shown bitmap gets the white margin before scanning; a match shows the verified toast
        // and opens the chat with the other user.
        scanPicture(onScreen(code));
        String verified = RuntimeEnvironment.getApplication().getString(R.string.safe_code_ok);
        await(() -> verified.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        Intent chat = nextStarted();
        assertEquals(PPMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(me[0], chat.getStringExtra("identifier"));
    }

    @Test
    public void aQrCodeOfAnUnknownKindIsRefusedWithItsTipAndTheScannerStaysOpen() {
        app.signIn("13800000151");
        // A type the scanner does not handle shows its tip, leaves the scanner open and starts
        // nothing.
        Activity scanner = scanPicture(qrCode("100009", QRCodeHelper.QR_IDENTIFIER, "someone"));
        assertEquals(scanner.getString(R.string.unrecognized_qr_code), ShadowToast.getTextOfLatestToast());
        assertTrue(!scanner.isFinishing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
