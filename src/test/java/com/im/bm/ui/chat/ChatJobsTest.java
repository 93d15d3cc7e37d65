package com.im.bm.ui.chat;

import static com.im.bm.AppDriver.await;
import static com.im.bm.AppDriver.click;
import static com.im.bm.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bm.common.proto.Common;
import com.bm.common.proto.Contact;
import com.im.bm.AppDriver;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.MessageModel;
import com.im.bm.model.SessionModel;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.ChatInfo;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.login.LoginUserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Chat jobs between two users who become friends first; the app holds one user at a time, so the
 * test logs them in in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private static final String A = "13800000021";
    private static final String B = "13800000022";

    private AppDriver app;
    private String idA;
    private String idB;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(600_000);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Logs the user in (naming him on his first login) and waits for his long link. */
    private String become(String phone, String first) {
        AppDriver.forgetUser();
        int links = count("long link 1001 -> SUCCESS");
        Intent next = app.logIn(phone);
        if (LoginUserInfoActivity.class.getName().equals(next.getComponent().getClassName())) {
            Activity info = Robolectric.buildActivity(LoginUserInfoActivity.class, next).setup().get();
            type(info, R.id.ed_user_xing, "Wang");
            type(info, R.id.ed_user_ming, first);
            click(info, R.id.title_right_btn);
            AppDriver.nextStarted();
        }
        await(() -> count("long link 1001 -> SUCCESS") > links ? true : null);
        // pushes queued while he was away came before the login stored him and wait unacked for
        // the link's next registration: the app meets that when the link is made again
        await(() -> BmUserCache.getInstance().getBMUser());
        com.im.imlib.IMClient.getInstance().changeIP(new com.im.bm.app.config.GateWayConfig("127.0.0.1",
                new int[] {app.server.longLinkPort()}, app.server.shortLinkPort()));
        await(() -> count("long link 1001 -> SUCCESS") > links + 1 ? true : null);
        AppDriver.sleep(300);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\((\\S+)\\) for \\+86 " + phone)
                .matcher(app.console.toString());
        assertTrue(m.find());
        return m.group(1);
    }

    private int count(String line) {
        String text = app.console.toString();
        int n = 0;
        for (int i = text.indexOf(line); i >= 0; i = text.indexOf(line, i + 1)) {
            n++;
        }
        return n;
    }

    /** Records what reaches a callback; BaseCallback reads its type from a concrete subclass. */
    private abstract static class Got<T> extends BaseCallback<T> {
        final AtomicReference<T> value = new AtomicReference<>();

        @Override
        public void onSucc(T data) {
            value.set(data);
        }

        @Override
        public void onFaild(String msg) {
            throw new AssertionError(msg);
        }

        T await() {
            return AppDriver.await(value::get);
        }
    }

    /** B, then A who asks B to be friends, then B who agrees; ends with B logged in. */
    private void befriend() {
        idB = become(B, "Bo");
        idA = become(A, "An");
        Got<Common.Rsp> asked = new Got<Common.Rsp>() { };
        UserModel.getInstance(UserModel.class).addContact(idB, Contact.ContactApplyType.APPLY_TYPE_PHONE_VALUE, asked);
        asked.await();
        become(B, "Bo");
        Got<Contact.ContactApplyOperateRsp> agreed = new Got<Contact.ContactApplyOperateRsp>() { };
        UserModel.getInstance(UserModel.class).agreeForContact(idA, Contact.ContactApplyOperateType.AGREE, agreed);
        agreed.await();
    }

    /** The first value an observable the app delivers on the main thread gives, the looper running meanwhile. */
    private static <T> T first(io.reactivex.Observable<T> values) {
        AtomicReference<T> got = new AtomicReference<>();
        values.subscribe(got::set, e -> { });
        return await(got::get);
    }

    private static ChatInfo conversationWith(String me, String other) {
        return await(() -> {
            ChatInfo chat = first(SessionModel.getInstance(SessionModel.class).getConversation(me, other));
            return chat.getConversionId() == null ? null : chat;
        });
    }

    private static boolean received(String conversationId, String text) {
        for (IMMessage m : first(MessageModel.getInstance(MessageModel.class).getMessagesByConversionId(conversationId))) {
            if (text.equals(m.getContent())) {
                return true;
            }
        }
        return false;
    }

    private static PPMessageActivity openChat(ChatInfo chat, String other) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPMessageActivity.class)
                .putExtra("name", "friend").putExtra("identifier", other)
                .putExtra("conversionId", chat.getConversionId()).putExtra("avatar", "");
        return Robolectric.buildActivity(PPMessageActivity.class, intent).setup().get();
    }

    @Ignore("J8 is not through yet: both users share the one Realm here, and A's copy of the friend"
            + " conversation is not stored beside B's (same conversation id)")
    @Test
    public void j8TextToAFriendIsEncryptedAndReadByHim() {
        befriend();
        idA = become(A, "An");
        ChatInfo chat = conversationWith(idA, idB);
        PPMessageActivity screen = openChat(chat, idB);
        type(screen, R.id.et_message, "hello Bo");
        click(screen, R.id.iv_voice_send);
        await(() -> app.console.toString().contains("/user/distributePreKey -> SUCCESS") ? true : null);
        await(() -> app.console.toString().contains("long link 1000 -> SUCCESS") ? true : null);

        become(B, "Bo");
        await(() -> received(chat.getConversionId(), "hello Bo") ? true : null);
    }
}
