/*
 * Tests the app's group flows end to end, with the signed-in app user and up to two other users on
 * Phone objects. They create groups, open the detail, member, edit, notice, add-member and join
 * screens, and quit groups. Each test drives the screens through Robolectric or calls the server
 * directly with asUser, then checks both sides. On the app side it polls GroupModel, SessionModel
 * and MessageModel. On the phone side it parses the system-message pushes each phone received.
 * Most waits go through await, which is handed suppliers that return null until their condition
 * holds.
 */
package com.im.bm.ui.group;

import static com.im.bm.AppDriver.asUser;
import static com.im.bm.AppDriver.await;
import static com.im.bm.AppDriver.shows;
import static com.im.bm.AppDriver.tapRow;
import static com.im.bm.AppDriver.nextStarted;
import static com.im.bm.AppDriver.parse;
import static com.im.bm.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.common.proto.ChatMessage;
import com.bm.common.proto.Common;
import com.bm.common.proto.Contact;
import com.bm.common.proto.Conversation;
import com.bm.common.proto.User;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.im.bm.AppDriver;
import com.im.bm.Phone;
import com.im.bm.R;
import com.im.bm.model.GroupModel;
import com.im.bm.model.MessageModel;
import com.im.bm.model.SessionModel;
import com.im.bm.ui.MainActivity;
import com.im.bm.ui.chat.ChatFragment;
import com.im.bm.ui.chat.PPMessageActivity;
import com.im.bm.ui.chat.msg.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The group jobs (J34–J39) with three users: the app holds one, the others are on phones of
 * their own (com.im.bm.Phone) and receive the group's system messages as pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
    /**
     * A new driver is built before every test and stopped after it.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // The constructor argument is passed through unchanged.
        app = new AppDriver(3_600_000);
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so each test starts from a fresh driver.
        app.stop();
    }

    /** Another user on his own phone, named as on his first login. */
    private Phone phone(String number, String familyName, String givenName) throws Exception {
        // Each user array is used the same way: index 0 is the identifier sent to the server, and
        // index 2 is what asUser takes to act as that user.
        Phone phone = new Phone(app, number);
        // Setting the names here is what lets later steps find this user's row by the family name
        // followed by the given name.
        assertEquals(Common.Code.SUCCESS, asUser(phone.user[2], "/user/updateUserInfo", User.UpdateUserInfoReq.newBuilder()
                .setFirstName(givenName).setLastName(familyName)).getCode());
        return phone;
    }

    /** The JSON of the system message cmd that the phone got, once it is there. */
    private static JsonObject system(Phone phone, int cmd) {
        // Polls systems until at least one match exists, then returns the earliest in push order.
        // A cmd that never arrives keeps await waiting.
        return await(() -> systems(phone, cmd).stream().findFirst().orElse(null));
    }

    /**
     * Collects every matching system message the phone has received so far, in push order. An
     * empty list means none came, which several tests assert.
     */
    private static List<JsonObject> systems(Phone phone, int cmd) {
        List<JsonObject> found = new ArrayList<>();
        // The loops go push by push, then conversation by conversation, then content by content.
        // Each content must be a system message whose cmd id number equals cmd, and its text is
        // parsed as a JSON object.
        for (ChatMessage.PushMessage push : phone.chats()) {
            for (ChatMessage.ConversationMessages messages : push.getConversationMessagesList()) {
                for (ChatMessage.Content content : messages.getContentList()) {
                    if (content.getType() == ChatMessage.Type.SYSTEM_MESSAGE && content.getCmdId().getNumber() == cmd) {
                        found.add(JsonParser.parseString(content.getMessage()).getAsJsonObject());
                    }
                }
            }
        }
        return found;
    }

    /** The owner makes the group through the server; the app holds a member and has it when this returns. */
    private static String newGroup(String[] owner, String name, String... members) {
        // Each member identifier is added to the create request. The owner is not in that list;
        // the server makes the caller the owner.
        Conversation.CreateReq.Builder req = Conversation.CreateReq.newBuilder()
                .setType(Conversation.ChatType.CHAT_TYPE_GROUP).setName(name);
        for (String member : members) {
            req.addIdentifier(member);
        }
        // The server's create reply carries the new group's id.
        String group = parse(Conversation.CreateRsp.parser(), asUser(owner[2], "/conversation/create", req))
                .getInfo().getConversionId();
        // The expected local count is the members plus the owner, so one member means waiting for
        // 2. The app only learns of the group if its user is the owner or one of the members.
        await(() -> GroupModel.getInstance(GroupModel.class).getSynGroupMemberList(group).size() == members.length + 1 ? true : null);
        return group;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Opens the detail screen for the group id in the "conversionId" extra. It returns once the
     * name view can be found.
     */
    private static GroupDetailActivity detail(String group) {
        GroupDetailActivity screen = open(GroupDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GroupDetailActivity.class).putExtra("conversionId", group));
        await(() -> screen.findViewById(R.id.tv_user_name));
        return screen;
    }

    private static String text(Activity screen, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The user taps the "add" or "delete" tile of the detail screen's member grid. */
    private static void tapTile(GroupDetailActivity screen, String tile) {
        // The tiles are entries in the adapter's data whose identifier is "add" or "delete", not
        // separate views.
        RecyclerView grid = screen.getListView().getRecyclerView();
        View cell = await(() -> {
            List<com.im.bm.model.entity.GroupMember> cells = screen.getPresenter().getAdapter().getAllData();
            for (int i = 0; i < cells.size(); i++) {
                if (tile.equals(cells.get(i).getIdentifier())) {
                    // Adapter positions count the header rows, so the data index is shifted by the
                    // header count. For example, index 0 with one header is position 1.
                    int position = i + screen.getPresenter().getAdapter().getHeaderCount();
                    // Scrolling first lets the grid bind a holder for that position. A holder that
                    // is still null makes the lambda return null, so await tries again.
                    grid.scrollToPosition(position);
                    RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
                    return holder == null ? null : holder.itemView;
                }
            }
            return null;
        });
        // The click goes to the bound item view, as a user's tap would.
        cell.performClick();
    }

    /** The entry of the title bar's menu popup. */
    private static void menu(View anchor, String entry) {
        // Clicking the anchor opens the popup. Its content view is taken to be a ListView of plain
        // entries.
        anchor.performClick();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Entries are matched by equals against the adapter items, so the text must be exact.
            if (entry.equals(items.getAdapter().getItem(i))) {
                // The view is null, and both position and id are the entry's index.
                items.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test outright instead of waiting when the entry is missing.
        throw new AssertionError("no menu entry " + entry);
    }

    /**
     * Returns the first chat item whose content equals the text exactly. It waits until the
     * adapter holds one.
     */
    private static IMMessage shown(PPMessageActivity screen, String text) {
        return await(() -> {
            for (int i = 0; i < screen.getPresenter().getAdapter().getCount(); i++) {
                IMMessage m = screen.getPresenter().getAdapter().getItem(i);
                if (text.equals(m.getContent())) {
                    return m;
                }
            }
            return null;
        });
    }

    private static void block(Phone who, String[] whom) {
        // who puts whom[0] on his blacklist. The server must answer with SUCCESS, and later
        // creates check the effect.
        assertEquals(Common.Code.SUCCESS, asUser(who.user[2], "/contact/addToBlackList",
                Contact.AddToBlackListReq.newBuilder().setIdentifier(whom[0]).setSetBlack(true)).getCode());
    }

    /** The toast shown after the ones shown before. */
    private static String toastAfter(int shown) {
        // The caller reads shownToastCount before acting. For example, with shown at 3 this waits
        // for a fourth toast and returns the latest one's text.
        return await(() -> ShadowToast.shownToastCount() > shown ? ShadowToast.getTextOfLatestToast() : null);
    }

    @Test
    public void j34AGroupOfPickedContactsReachesItsMembersAndTellsWhoRefused() throws Exception {
        // lin befriends the app user and then blocks her. lin still shows up as a pickable
        // contact, but the server should refuse to add lin.
        String[] an = app.signIn("13800003401", "李", "安");
        Phone bo = phone("13800003402", "王", "波");
        Phone lin = phone("13800003403", "蔡", "琳");
        AppDriver.befriend(bo.user, an);
        AppDriver.befriend(lin.user, an);
        block(lin, an);

        // The picks are matched by their row text, family name then given name.
        EditGroupActivity edit = create("周末", "王波", "蔡琳");
        // The count on the name screen includes the creator and both picks, even though one of
        // them will refuse.
        assertEquals("共3位成员", text(edit, R.id.tv_group_member_count));
        // Confirming the name starts the main screen with a "createGroup" action. Opening that
        // screen is what starts the chat screen read next.
        Intent main = nextStarted();
        assertEquals("createGroup", main.getAction());
        open(MainActivity.class, main);
        PPMessageActivity chat = open(PPMessageActivity.class, nextStarted());
        // The refusal notice shows up in the chat as a message.
        shown(chat, "蔡琳 拒绝加入您的群聊");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.sendMsgLayout).getVisibility());   // the creator is a member

        // The group id is taken from the chat screen's intent extra.
        String group = chat.getIntent().getStringExtra("conversionId");
        // bo's push carries the new group's id, name and operator, plus two user-info entries. The
        // second entry holds bo's device id.
        JsonObject created = system(bo, 10001);
        assertEquals(group, created.get("conversationId").getAsString());
        assertEquals("周末", created.get("name").getAsString());
        assertEquals(an[0], created.getAsJsonObject("operatorInfo").get("identifier").getAsString());
        assertEquals(2, created.getAsJsonArray("groupMessageUserInfo").size());
        assertEquals(bo.deviceId, created.getAsJsonArray("groupMessageUserInfo").get(1).getAsJsonObject()
                .getAsJsonArray("deviceId").get(0).getAsLong());
        // lin, who blocked the creator, gets no push with this cmd.
        assertTrue(systems(lin, 10001).isEmpty());
        // Locally the group ends with the creator and bo only.
        await(() -> GroupModel.getInstance(GroupModel.class).getSynGroupMemberList(group).size() == 2 ? true : null);
    }

    @Test
    public void j35TheDetailsShowTheGroupAndItsMembersAndSaveItToContacts() throws Exception {
        // The app user owns the group, with bo as its only other member.
        String[] an = app.signIn("13800003501", "李", "安");
        Phone bo = phone("13800003502", "王", "波");
        String group = newGroup(an, "周末", bo.user[0]);

        GroupDetailActivity screen = detail(group);
        // tv_lastTime is the view on this screen that shows the member count, here 2.
        await(() -> "共2位成员".equals(text(screen, R.id.tv_lastTime)) ? true : null);
        assertEquals("周末", text(screen, R.id.tv_user_name));
        // The member grid shows bo once it has loaded.
        await(() -> screen.getPresenter().getAdapter().getAllData().stream()
                .anyMatch(m -> bo.user[0].equals(m.getIdentifier())) ? true : null);
        ((SwitchButton) screen.findViewById(R.id.item_contact_delete)).setChecked(true);
        // Checking the switch has to be stored locally first. Then the server's address list, read
        // from timestamp 0, must have this group first.
        await(() -> first(GroupModel.getInstance(GroupModel.class).getOneGroupInfoListLocal(group)).isSaveTolocal() ? true : null);
        assertEquals(group, parse(Conversation.AddressListRsp.parser(), asUser(an[2], "/conversation/getAddressList",
                Conversation.AddressListReq.newBuilder().setLastUpdateTimestamp(0))).getAddressListInfo(0).getConversionId());

        RecyclerView grid = screen.getListView().getRecyclerView();
        // Scrolling to the last grid item binds the footer that holds tv_all. Until it is bound,
        // await gets null back.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        await(() -> screen.<View>findViewById(R.id.tv_all)).performClick();
        // The full member list lists both users by their shown names.
        GroupMembersActivity members = open(GroupMembersActivity.class, nextStarted());
        await(() -> shows(members.getListView().getRecyclerView(), "王波")
                && shows(members.getListView().getRecyclerView(), "李安") ? true : null);
    }

    @Test
    public void j36TheOwnerRenamesTheGroupAndPostsANoticeAndTheMembersAreTold() throws Exception {
        String[] an = app.signIn("13800003601", "李", "安");
        Phone bo = phone("13800003602", "王", "波");
        String group = newGroup(an, "周末", bo.user[0]);
        GroupDetailActivity screen = detail(group);
        // The placeholder shown to the owner while there is no notice.
        await(() -> "点击可编辑群公告".equals(text(screen, R.id.tv_group_ad_content)) ? true : null);
        screen.findViewById(R.id.rl_group_notice).performClick();
        // The notice editor opens empty rather than prefilled with the placeholder.
        assertEquals("", text(open(EditGroupNoticeActivity.class, nextStarted()), R.id.et_content));   // the prompt is no notice

        // The owner's menu holds the edit entry; the non-owner test checks that it is absent for
        // members.
        menu(screen.getRightView(), "修改群信息");
        EditGroupActivity edit = open(EditGroupActivity.class, nextStarted());
        // The edit screen is prefilled with the current name.
        assertEquals("周末", text(edit, R.id.et_name));
        type(edit, R.id.et_name, "周末爬山");
        edit.getRightView().performClick();
        // bo's push carries the group id, the new name and the operator.
        JsonObject renamed = system(bo, 10005);
        assertEquals(group, renamed.get("conversationId").getAsString());
        assertEquals("周末爬山", renamed.get("newName").getAsString());
        assertEquals(an[0], renamed.getAsJsonObject("operatorInfo").get("identifier").getAsString());
        // The detail title and the stored conversation name both follow the rename.
        await(() -> "周末爬山".equals(text(screen, R.id.tv_user_name)) ? true : null);
        await(() -> "周末爬山".equals(first(SessionModel.getInstance(SessionModel.class).getConversation(group)).getName()) ? true : null);

        screen.findViewById(R.id.rl_group_notice).performClick();
        // Opened again from the notice row, this time for the real edit.
        EditGroupNoticeActivity notice = open(EditGroupNoticeActivity.class, nextStarted());
        type(notice, R.id.et_content, "八点集合");
        notice.getRightView().performClick();
        // bo's push holds the old notice, empty here, and the new one.
        JsonObject posted = system(bo, 10006);
        assertEquals("", posted.get("oldNotice").getAsString());
        assertEquals("八点集合", posted.get("newNotice").getAsString());
        assertEquals(an[0], posted.getAsJsonObject("operatorInfo").get("identifier").getAsString());
        await(() -> "八点集合".equals(text(screen, R.id.tv_group_ad_content)) ? true : null);
        assertEquals(1, systems(bo, 10005).size());   // the notice went with the new name

        menu(screen.getRightView(), "修改群信息");
        EditGroupActivity again = open(EditGroupActivity.class, nextStarted());
        type(again, R.id.et_name, "周日爬山");
        again.getRightView().performClick();
        // The edit screen finishes once the save has gone through. Only then is the server read
        // back.
        await(() -> again.isFinishing() ? true : null);
        Conversation.GroupConversationDetailRsp kept = parse(Conversation.GroupConversationDetailRsp.parser(), asUser(an[2],
                "/conversation/getGroupConversationDetail", Conversation.GroupConversationDetailReq.newBuilder().setConversationId(group)));
        // The second rename keeps the notice that was posted earlier.
        assertEquals("周日爬山", kept.getName());
        assertEquals("八点集合", kept.getNotice());
        // The group-number row starts a screen whose "name" extra is the latest name.
        screen.findViewById(R.id.rl_group_num).performClick();
        assertEquals("周日爬山", nextStarted().getStringExtra("name"));

        // bo owns a second group that the app user belongs to, and renames it through the server.
        String other = newGroup(bo.user, "篮球", an[0]);
        asUser(bo.user[2], "/conversation/editGroupConversationDetail", Conversation.EditGroupConversationDetailReq
                .newBuilder().setConversationId(other).setName("篮球赛"));
        // The app has handled bo's rename once its own stored conversation shows the new name.
        await(() -> "篮球赛".equals(first(SessionModel.getInstance(SessionModel.class).getConversation(other)).getName()) ? true : null);
        // A short pause gives any wrongly routed update time to land on the open screen before the
        // check.
        AppDriver.sleep(300);
        assertEquals("周日爬山", text(screen, R.id.tv_user_name));   // another group's news is not this one's
    }

    @Test
    public void j37TheOwnerAddsAFriendWhoGetsTheSenderKeyAndRemovesAMember() throws Exception {
        // Only lin is befriended, so lin is the contact the add screen offers.
        String[] an = app.signIn("13800003701", "李", "安");
        Phone bo = phone("13800003702", "王", "波");
        Phone lin = phone("13800003703", "蔡", "琳");
        AppDriver.befriend(lin.user, an);
        String group = newGroup(an, "周末", bo.user[0]);
        // The send counter is cumulative across the test, which is why it waits for 2, then 4,
        // then 6.
        say(group, "first", 2);   // the sender key goes to bo before it

        GroupDetailActivity screen = detail(group);
        // The add tile opens the add-member screen, where lin is picked by row text.
        tapTile(screen, "add");
        AddGroupMemberActivity add = open(AddGroupMemberActivity.class, nextStarted());
        tapRow(add.getListView().getRecyclerView(), "蔡琳");
        add.getRightView().performClick();
        // The new member's push is marked as invited. It lists all three members and the owner.
        JsonObject invited = system(lin, 10002);
        assertTrue(invited.get("isInvited").getAsBoolean());
        assertEquals(3, invited.getAsJsonArray("allGroupMemberUserInfo").size());
        assertEquals(an[0], invited.get("ownerIdentifier").getAsString());
        // Existing members get the same cmd unmarked, with the new member as the first user-info
        // entry.
        JsonObject told = system(bo, 10002);
        assertFalse(told.get("isInvited").getAsBoolean());
        assertEquals(lin.user[0], told.getAsJsonArray("groupMessageUserInfo").get(0).getAsJsonObject().get("identifier").getAsString());
        // The app records lin as one member still owed the sender key.
        await(() -> GroupModel.getInstance(GroupModel.class).getNeedSenderKeySomeBody(group).contains(lin.user[0]) ? true : null);
        say(group, "second", 4);   // the marked member alone gets the sender key before it
        // Sender keys are counted over every push a phone has received, so these are running
        // totals.
        assertEquals(1, senderKeys(lin));
        assertEquals(1, senderKeys(bo));

        // The delete tile opens the same add-member screen, this time for picking whom to remove.
        tapTile(screen, "delete");
        AddGroupMemberActivity remove = open(AddGroupMemberActivity.class, nextStarted());
        tapRow(remove.getListView().getRecyclerView(), "王波");
        remove.getRightView().performClick();
        // The removed member gets a push naming him, and the member who stays gets one too.
        JsonObject removed = system(bo, 10003);
        assertEquals(group, removed.get("conversationId").getAsString());
        assertEquals(bo.user[0], removed.getAsJsonArray("groupMessageUserInfo").get(0).getAsJsonObject().get("identifier").getAsString());
        system(lin, 10003);
        // After a removal the app marks the group as needing a sender key for everyone.
        await(() -> GroupModel.getInstance(GroupModel.class).getNeedSenderKeyToAll(group) ? true : null);
        await(() -> GroupModel.getInstance(GroupModel.class).getSynGroupMemberList(group).size() == 2 ? true : null);
        say(group, "third", 6);   // now the sender key goes to all who are left
        assertEquals(2, senderKeys(lin));
        // bo, no longer a member, gets no further key.
        assertEquals(1, senderKeys(bo));
    }

    @Test
    public void j37TheRemovedMemberIsToldWhoRemovedHer() throws Exception {
        // Here the phone user owns the group and the app user is the member who gets removed.
        Phone an = phone("13800003711", "李", "安");
        String[] bo = app.signIn("13800003712", "王", "波");
        String group = newGroup(an.user, "周末", bo[0]);

        assertEquals(Common.Code.SUCCESS, asUser(an.user[2], "/conversation/delGroupConversationMember",
                Conversation.DelGroupConversationMemberReq.newBuilder().setConversationId(group).addIdentifier(bo[0])).getCode());
        // The removal text is read from the app's stored messages, not from any screen.
        await(() -> first(MessageModel.getInstance(MessageModel.class).getMessagesByConversionId(group)).stream()
                .anyMatch(m -> "你被李安移出了群聊".equals(m.getContent())) ? true : null);
    }

    @Test
    public void j38TheOwnerQuitsAndTheGroupPassesToTheNextMember() throws Exception {
        String[] an = app.signIn("13800003801", "李", "安");
        Phone bo = phone("13800003802", "王", "波");
        Phone lin = phone("13800003803", "蔡", "琳");
        String group = newGroup(an, "周末", bo.user[0], lin.user[0]);
        open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));   // its chat list under the group's screen
        // The detail screen is opened after the main screen, so it sits above the main screen's
        // chat list.
        GroupDetailActivity screen = detail(group);
        // The member count reads 3.
        await(() -> "共3位成员".equals(text(screen, R.id.tv_lastTime)) ? true : null);

        // Quitting goes through the menu and then the confirm button of the dialog that follows.
        menu(screen.getRightView(), "删除并退出");
        await(ShadowDialog::getLatestDialog).findViewById(R.id.tv_complete).performClick();
        // The app goes back to the main screen after the quit.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Both remaining members are told that the owner quit. The new owner named is bo, the
        // first member in the create request.
        for (Phone member : new Phone[] {bo, lin}) {
            JsonObject quit = system(member, 10004);
            assertEquals(group, quit.get("conversationId").getAsString());
            assertEquals(an[0], quit.getAsJsonObject("operatorInfo").get("identifier").getAsString());
            assertTrue(quit.get("isOwnerQuit").getAsBoolean());
            assertEquals(bo.user[0], quit.getAsJsonObject("newOwner").get("identifier").getAsString());
        }
        // The server now treats bo as the group's manager.
        assertTrue(parse(Conversation.GroupConversationDetailRsp.parser(), asUser(bo.user[2],
                "/conversation/getGroupConversationDetail", Conversation.GroupConversationDetailReq.newBuilder()
                        .setConversationId(group))).getIsManager());
        // The stored group info has been cleared once its conversionId is null.
        await(() -> first(GroupModel.getInstance(GroupModel.class).getOneGroupInfoListLocal(group)).getConversionId() == null ? true : null);
        AppDriver.sleep(300);   // his own 10004 has come by now
        // The conversation stays stored but has the delete status.
        assertEquals(SessionModel.SESSION_STATUS_DELETE, first(SessionModel.getInstance(SessionModel.class).getConversation(group)).getStatus());

        // she quits another group, the only row of her chat list, which stays open meanwhile
        String next = newGroup(an, "周日", bo.user[0], lin.user[0]);
        // The chat list fragment is taken from the freshly opened main screen's fragments.
        ChatFragment list = (ChatFragment) open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class))
                .getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ChatFragment).findFirst().get();
        // The list shows one row here, because the quit group left it.
        await(() -> list.getPresenter().getAdapter().getCount() == 1 ? true : null);
        menu(detail(next).getRightView(), "删除并退出");
        await(ShadowDialog::getLatestDialog).findViewById(R.id.tv_complete).performClick();
        // lin has one push with this cmd from each quit group, two in all. The quit is therefore
        // on the server before the pause below.
        await(() -> systems(lin, 10004).size() == 2 ? true : null);
        AppDriver.sleep(300);   // her own 10004 has come by now
    }

    @Test
    public void j38WhenTheOwnerQuitsTheNewOwnersAppMakesHimOwnerAndTellsIt() throws Exception {
        // The phone user owns the group and the app user is the only member, so the app user
        // becomes the new owner.
        Phone an = phone("13800003811", "李", "安");
        String[] bo = app.signIn("13800003812", "王", "波");
        String group = newGroup(an.user, "周末", bo[0]);

        assertEquals(Common.Code.SUCCESS, asUser(an.user[2], "/conversation/quitGroupConversation",
                Conversation.QuitGroupConversationReq.newBuilder().setConversationId(group)).getCode());
        // The local list must shrink to the app user alone, flagged as master.
        await(() -> {
            List<com.im.bm.model.entity.GroupMember> left = GroupModel.getInstance(GroupModel.class).getSynGroupMemberList(group);
            return left.size() == 1 && left.get(0).getIdentifier().equals(bo[0]) && left.get(0).isMaster() ? true : null;
        });
        // The handover notice is stored among the group's messages.
        await(() -> first(MessageModel.getInstance(MessageModel.class).getMessagesByConversionId(group)).stream()
                .anyMatch(m -> "群主李安退出了群聊，王波成为新群主".equals(m.getContent())) ? true : null);
    }

    @Test
    public void j39AUserJoinsByTheGroupsCodeAndTheMembersAreTold() throws Exception {
        Phone bo = phone("13800003902", "王", "波");
        Phone lin = phone("13800003903", "蔡", "琳");
        // bo makes the group with lin before the app user signs in, so the app user starts outside
        // it.
        String group = parse(Conversation.CreateRsp.parser(), asUser(bo.user[2], "/conversation/create",
                Conversation.CreateReq.newBuilder().addIdentifier(lin.user[0]).setType(Conversation.ChatType.CHAT_TYPE_GROUP)
                        .setName("周末"))).getInfo().getConversionId();
        String[] an = app.signIn("13800003901", "李", "安");

        // The join screen is opened as if from the code bo showed.
        GroupJoinFromQRActivity join = joinScreen(group, bo);
        // The toast count is read before the tap so that toastAfter only looks at what the tap
        // shows.
        int toasts = ShadowToast.shownToastCount();
        join.findViewById(R.id.btn_group_join).performClick();
        assertEquals("加入群聊成功", toastAfter(toasts));
        // A successful join opens the group's chat with all three identifiers.
        Intent chat = nextStarted();
        assertEquals(PPMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(group, chat.getStringExtra("conversionId"));
        assertEquals(3, chat.getStringArrayListExtra("identifiers").size());
        // Each existing member's push names bo as the one whose code was used and as owner, the
        // app user as the one who joined, and QR_CODE as the way in.
        for (Phone member : new Phone[] {bo, lin}) {
            JsonObject joined = system(member, 10009);
            assertEquals(group, joined.get("conversationId").getAsString());
            assertEquals(bo.user[0], joined.getAsJsonObject("fromInfo").get("identifier").getAsString());
            assertEquals(an[0], joined.getAsJsonObject("invitedInfo").get("identifier").getAsString());
            assertEquals("QR_CODE", joined.get("type").getAsString());
            assertEquals(bo.user[0], joined.get("ownerIdentifier").getAsString());
        }
        // The app's local member list grows to three.
        await(() -> GroupModel.getInstance(GroupModel.class).getSynGroupMemberList(group).size() == 3 ? true : null);
    }

    /** The join screen of the code the member showed, once it shows the group. */
    private static GroupJoinFromQRActivity joinScreen(String group, Phone shownBy) {
        // The group id and the showing member go in as extras. The screen loads the group itself.
        GroupJoinFromQRActivity join = open(GroupJoinFromQRActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GroupJoinFromQRActivity.class).putExtra("conversionId", group).putExtra("invitedIdentifier", shownBy.user[0]));
        // btn_group_lay becoming visible is the sign that the group has loaded.
        await(() -> join.findViewById(R.id.btn_group_lay).getVisibility() == View.VISIBLE ? true : null);
        return join;
    }

    /** The app's user says text in the group's chat; it has gone when the server has taken `sends` group messages. */
    private void say(String group, String text, int sends) {
        // The chat is opened with the identifiers of the current local member list, so that list
        // must already be synced.
        PPMessageActivity chat = open(PPMessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), PPMessageActivity.class)
                .putExtra("name", "group").putExtra("conversionId", group)
                .putStringArrayListExtra("identifiers", new ArrayList<>(GroupModel.getInstance(GroupModel.class)
                        .getSynGroupMemberList(group).stream().map(m -> m.getIdentifier()).toList())));
        type(chat, R.id.et_message, text);
        // iv_voice_send is the button this chat's send goes through.
        AppDriver.click(chat, R.id.iv_voice_send);
        // The count is a running total over the whole test and is matched exactly. A total that
        // jumps past sends never satisfies the wait.
        await(() -> app.count("long link 1100 -> SUCCESS") == sends ? true : null);
    }

    /** The sender keys pushed to the phone. */
    private static long senderKeys(Phone phone) {
        // Counts every SENDER_KEY content in every push the phone has received so far, not just
        // new ones.
        return phone.chats().stream().flatMap(push -> push.getConversationMessagesList().stream())
                .flatMap(messages -> messages.getContentList().stream())
                .filter(c -> c.getType() == ChatMessage.Type.SENDER_KEY).count();
    }

    /** The first value of an observable the app delivers, the main looper running meanwhile. */
    private static <T> T first(io.reactivex.Observable<T> values) {
        AtomicReference<T> got = new AtomicReference<>();
        // Errors are dropped, so an error leaves the reference null and await keeps waiting.
        values.subscribe(got::set, e -> { });
        // Every emission overwrites the reference. The value returned is the one held when await
        // first finds it non-null.
        return await(got::get);
    }

    /**
     * From the main screen's "+", the user picks the contacts on the create-group screens and
     * names the group; returns its name screen.
     */
    private static EditGroupActivity create(String name, String... contacts) {
        // Starts from a newly opened main screen and picks the create entry by its string
        // resource.
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        menu(main.findViewById(R.id.main_add), main.getString(R.string.main_menu_create_group));
        CreateGroupActivity pick = open(CreateGroupActivity.class, nextStarted());
        for (String contact : contacts) {
            // Each contact is picked by the text of its row.
            tapRow(pick.getListView().getRecyclerView(), contact);
        }
        pick.getRightView().performClick();
        EditGroupActivity edit = open(EditGroupActivity.class, nextStarted());
        type(edit, R.id.et_name, name);
        // The name screen is returned whatever the outcome. Callers check the toast or isFinishing
        // to see whether the group was made.
        edit.getRightView().performClick();
        return edit;
    }

    @Test
    public void aMemberWhoIsNotTheOwnerGetsNoEditingAndTheServerRefusesHisEdit() throws Exception {
        // The phone user owns the group, so the app user is a plain member.
        Phone an = phone("13800003411", "李", "安");
        String[] bo = app.signIn("13800003412", "王", "波");
        String group = newGroup(an.user, "周末", bo[0]);
        GroupDetailActivity screen = detail(group);
        // Members who are not the owner see this placeholder instead of the editing prompt.
        await(() -> "群主很忙，暂时还没有留下任何信息...".equals(text(screen, R.id.tv_group_ad_content)) ? true : null);

        screen.findViewById(R.id.rl_group_notice).performClick();
        // Tapping the notice row starts no screen for a member.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        screen.getRightView().performClick();
        // The menu popup opens without the edit entry.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            assertNotEquals("修改群信息", items.getAdapter().getItem(i));
        }
        // A member's edit sent straight to the server is refused with PARAMETER_ERROR.
        assertEquals(Common.Code.PARAMETER_ERROR, asUser(bo[2], "/conversation/editGroupConversationDetail",
                Conversation.EditGroupConversationDetailReq.newBuilder().setConversationId(group).setName("改名")
                        .setNotice("").setAvatar("")).getCode());
        // The pause gives any push time to arrive before the owner's phone is checked for none.
        AppDriver.sleep(300);
        assertTrue(systems(an, 10005).isEmpty());
    }

    @Test
    public void aGroupIsNeitherMadeNorGrownPastTheMemberLimit() throws Exception {
        String[] an = app.signIn("13800003421", "李", "安");
        Phone bo = phone("13800003422", "王", "波");
        Phone lin = phone("13800003423", "蔡", "琳");
        AppDriver.befriend(bo.user, an);
        AppDriver.befriend(lin.user, an);
        // With the limit at 2, the creator plus two picks makes 3, which is over the limit.
        app.server.memberLimit = 2;

        int toasts = ShadowToast.shownToastCount();
        EditGroupActivity edit = create("周末", "王波", "蔡琳");
        assertEquals("群成员数量已达上限", toastAfter(toasts));
        // The name screen stays open after the refusal.
        assertFalse(edit.isFinishing());

        // The creator plus one member makes 2, which the limit still allows.
        String group = newGroup(an, "周末", bo.user[0]);
        GroupDetailActivity screen = detail(group);
        tapTile(screen, "add");
        AddGroupMemberActivity add = open(AddGroupMemberActivity.class, nextStarted());
        tapRow(add.getListView().getRecyclerView(), "蔡琳");
        toasts = ShadowToast.shownToastCount();
        add.getRightView().performClick();
        // Adding lin would make 3 members, so the add is refused. The screen stays open and lin
        // gets no invite push.
        assertEquals("群成员数量已达上限", toastAfter(toasts));
        assertFalse(add.isFinishing());
        assertTrue(systems(lin, 10002).isEmpty());
    }

    @Test
    public void noGroupIsMadeWhenAllPickedContactsBlockedTheCreator() throws Exception {
        String[] an = app.signIn("13800003431", "李", "安");
        Phone bo = phone("13800003432", "王", "波");
        AppDriver.befriend(bo.user, an);
        // bo blocks the creator, so every pick refuses.
        block(bo, an);

        int toasts = ShadowToast.shownToastCount();
        EditGroupActivity edit = create("周末", "王波");
        assertEquals("所选成员都拒绝加入群聊", toastAfter(toasts));
        assertFalse(edit.isFinishing());
        // No group push reaches bo.
        assertTrue(systems(bo, 10001).isEmpty());
    }

    @Test
    public void joiningAGroupOneIsAlreadyInOrThatIsFullFails() throws Exception {
        Phone bo = phone("13800003442", "王", "波");
        Phone lin = phone("13800003443", "蔡", "琳");
        String[] an = app.signIn("13800003441", "李", "安");
        // mine already has the app user as a member.
        String mine = parse(Conversation.CreateRsp.parser(), asUser(bo.user[2], "/conversation/create",
                Conversation.CreateReq.newBuilder().addIdentifier(an[0]).setType(Conversation.ChatType.CHAT_TYPE_GROUP)
                        .setName("已在"))).getInfo().getConversionId();
        // full already has two members, bo and lin.
        String full = parse(Conversation.CreateRsp.parser(), asUser(bo.user[2], "/conversation/create",
                Conversation.CreateReq.newBuilder().addIdentifier(lin.user[0]).setType(Conversation.ChatType.CHAT_TYPE_GROUP)
                        .setName("满员"))).getInfo().getConversionId();
        // The limit is lowered only after both groups exist. full is then at the limit, and so is
        // mine, which also holds two.
        app.server.memberLimit = 2;

        // Both groups go through the same join steps and must fail the same way.
        for (String group : new String[] {mine, full}) {
            GroupJoinFromQRActivity join = joinScreen(group, bo);
            int toasts = ShadowToast.shownToastCount();
            join.findViewById(R.id.btn_group_join).performClick();
            // The join screen stays open after the failure toast.
            assertEquals("加入群聊失败，请稍后尝试", toastAfter(toasts));
            assertFalse(join.isFinishing());
        }
        // No push about a join reaches lin, and no screen was started for either attempt.
        assertTrue(systems(lin, 10009).isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
