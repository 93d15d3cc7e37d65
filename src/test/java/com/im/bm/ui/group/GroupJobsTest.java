package com.im.bm.ui.group;

import static com.im.bm.AppDriver.asUser;
import static com.im.bm.AppDriver.await;
import static com.im.bm.AppDriver.nextStarted;
import static com.im.bm.AppDriver.parse;
import static com.im.bm.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import com.im.bm.model.SessionModel;
import com.im.bm.ui.MainActivity;
import com.im.bm.ui.chat.PPMessageActivity;
import com.im.bm.ui.chat.msg.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The group jobs (J34–J39) with three users: the app holds one, the others are on phones of
 * their own (com.im.bm.Phone) and receive the group's system messages as pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
    private AppDriver app;
    private final List<Phone> phones = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(3_600_000);
    }

    @After
    public void tearDown() {
        phones.forEach(Phone::close);
        app.stop();
    }

    /** Another user on his own phone, named as on his first login. */
    private Phone phone(String number, String familyName, String givenName) throws Exception {
        Phone phone = new Phone(app, number);
        phones.add(phone);
        assertEquals(Common.Code.SUCCESS, asUser(phone.user[2], "/user/updateUserInfo", User.UpdateUserInfoReq.newBuilder()
                .setFirstName(givenName).setLastName(familyName)).getCode());
        return phone;
    }

    /** The JSON of the system message cmd that the phone got, once it is there. */
    private static JsonObject system(Phone phone, int cmd) {
        return await(() -> systems(phone, cmd).stream().findFirst().orElse(null));
    }

    private static List<JsonObject> systems(Phone phone, int cmd) {
        List<JsonObject> found = new ArrayList<>();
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
        Conversation.CreateReq.Builder req = Conversation.CreateReq.newBuilder()
                .setType(Conversation.ChatType.CHAT_TYPE_GROUP).setName(name);
        for (String member : members) {
            req.addIdentifier(member);
        }
        String group = parse(Conversation.CreateRsp.parser(), asUser(owner[2], "/conversation/create", req))
                .getInfo().getConversionId();
        await(() -> GroupModel.getInstance(GroupModel.class).getSynGroupMemberList(group).size() == members.length + 1 ? true : null);
        return group;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static GroupDetailActivity detail(String group) {
        GroupDetailActivity screen = open(GroupDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GroupDetailActivity.class).putExtra("conversionId", group));
        await(() -> screen.findViewById(R.id.tv_user_name));
        return screen;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The user taps the row (or grid cell) of the list that shows the text. */
    private static void tapRow(RecyclerView list, String text) {
        View row = await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
        row.performClick();
    }

    /** The entry of the title bar's menu popup. */
    private static void menu(Activity screen, View anchor, String entry) {
        anchor.performClick();
        ListView items = (ListView) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (entry.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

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
        assertEquals(Common.Code.SUCCESS, asUser(who.user[2], "/contact/addToBlackList",
                Contact.AddToBlackListReq.newBuilder().setIdentifier(whom[0]).setSetBlack(true)).getCode());
    }

    private static String toast() {
        return await(() -> ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j34AGroupOfPickedContactsReachesItsMembersAndTellsWhoRefused() throws Exception {
        String[] an = app.signIn("13800003401", "李", "安");
        Phone bo = phone("13800003402", "王", "波");
        Phone lin = phone("13800003403", "蔡", "琳");
        AppDriver.befriend(bo.user, an);
        AppDriver.befriend(lin.user, an);
        block(lin, an);

        CreateGroupActivity pick = open(CreateGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity.class));
        tapRow(pick.getListView().getRecyclerView(), "王波");
        tapRow(pick.getListView().getRecyclerView(), "蔡琳");
        pick.getRightView().performClick();
        EditGroupActivity edit = open(EditGroupActivity.class, nextStarted());
        assertEquals("共3位成员", ((TextView) edit.findViewById(R.id.tv_group_member_count)).getText().toString());
        type(edit, R.id.et_name, "周末");
        edit.getRightView().performClick();
        Intent main = nextStarted();
        assertEquals("createGroup", main.getAction());
        open(MainActivity.class, main);
        PPMessageActivity chat = open(PPMessageActivity.class, nextStarted());
        shown(chat, "蔡琳 拒绝加入您的群聊");

        String group = chat.getIntent().getStringExtra("conversionId");
        JsonObject created = system(bo, 10001);
        assertEquals(group, created.get("conversationId").getAsString());
        assertEquals("周末", created.get("name").getAsString());
        assertEquals(an[0], created.getAsJsonObject("operatorInfo").get("identifier").getAsString());
        assertEquals(2, created.getAsJsonArray("groupMessageUserInfo").size());
        assertEquals(bo.deviceId, created.getAsJsonArray("groupMessageUserInfo").get(1).getAsJsonObject()
                .getAsJsonArray("deviceId").get(0).getAsLong());
        assertTrue(systems(lin, 10001).isEmpty());
        await(() -> GroupModel.getInstance(GroupModel.class).getSynGroupMemberList(group).size() == 2 ? true : null);
    }
}
