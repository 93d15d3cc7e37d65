package com.im.bm.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.im.bm.AppDriver.await;
import static com.im.bm.AppDriver.click;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bm.common.proto.Common;
import com.bm.common.proto.Contact;
import com.google.protobuf.MessageLite;
import com.im.bm.AppDriver;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.entity.BMUser;
import com.im.bm.model.SessionModel;
import com.im.bm.ui.MainActivity;
import com.bm.common.proto.Conversation;
import android.widget.TextView;
import com.im.imlib.BmTaskWrapper;
import com.im.imlib.IMClient;
import com.im.imlib.RequestCallback;
import com.im.bm.app.config.GateWayConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import xyz.sahildave.widget.SearchViewLayout;

/**
 * The contact jobs (J22–J32), two users against the server stand-in: the app holds one, the other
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

    /** Logs the phone in through the app and returns who it is: identifier, bmId and token. */
    private String[] logIn(String phone) {
        app.logIn(phone);
        return await(() -> {
            BMUser user = BmUserCache.getInstance().getBMUser();
            return user != null && user.getPhone() != null && user.getPhone().endsWith(phone)
                    ? new String[] {user.getIdentifier(), user.getBmId(), BmUserCache.getInstance().getToken()} : null;
        });
    }

    /** The other user's request, sent over the short link with that user's token. */
    private static Common.Rsp asUser(String token, String path, MessageLite.Builder request) {
        AtomicReference<Common.Rsp> answer = new AtomicReference<>();
        BmTaskWrapper task = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path(path)
                .shortChannelSupport(true).header(token).build(request, Common.Rsp.newBuilder());
        task.callback(new RequestCallback<Common.Rsp>() {
            @Override
            public void onSuccess(Common.Rsp rsp, BmTaskWrapper task) {
                answer.set(rsp);
            }

            @Override
            public void onFailed(int type, int code) {
                answer.set(Common.Rsp.newBuilder().setCodeValue(-1).build());
            }

            @Override
            public void onException(Throwable e) {
                throw new AssertionError(e);
            }
        });
        IMClient.getInstance().sendTask(task);
        return await(answer::get);
    }

    private boolean printed(String line) {
        return app.console.toString().contains(line);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the search on the add-contact screen and submits the keyword. */
    private static void search(Activity screen, String keyword) {
        SearchViewLayout searchView = screen.findViewById(R.id.search_view_container);
        ((ViewGroup) searchView.getChildAt(0)).getChildAt(0).performClick();
        EditText field = find(searchView, EditText.class);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void j23SearchAUserByBmIdAndAskToAddThem() {
        String[] other = logIn("13800000021");
        logIn("13800000022");
        Activity screen = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        search(screen, other[1]);
        await(() -> screen.findViewById(R.id.btn_add));
        click(screen, R.id.btn_add);
        await(() -> printed("short link /contact/apply -> SUCCESS") ? true : null);
    }

    @Test
    public void j27TheAskedUserSeesTheRedDotAgreesAndBothGetTheConversation() throws Exception {
        String[] asker = logIn("13800000023");
        String askerToken = asker[2];
        String[] me = logIn("13800000024");
        await(() -> printed("long link registered: user " + me[1]) ? true : null);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(Common.Code.SUCCESS, asUser(askerToken, "/contact/apply", Contact.ContactApplyReq.newBuilder()
                .setIdentifier(me[0]).setType(Contact.ContactApplyType.APPLY_TYPE_BM_ID)).getCode());
        View dot = await(() -> {
            View badge = main.findViewById(R.id.tv_news_contact);
            return badge != null && badge.getVisibility() == View.VISIBLE ? badge : null;
        });
        assertEquals("1", ((TextView) dot).getText().toString());

        Activity requests = Robolectric.buildActivity(ApplyContacListActivity.class).setup().get();
        await(() -> requests.findViewById(R.id.btn_add));
        click(requests, R.id.btn_add);
        await(() -> printed("short link /contact/contactApplyOperate -> SUCCESS") ? true : null);
        String conversationId = await(() -> {
            String id = SessionModel.getInstance(SessionModel.class).getConversationId(me[0], asker[0]);
            return id.isEmpty() ? null : id;
        });
        Conversation.ListRsp askers = Conversation.ListRsp.parseFrom(asUser(askerToken, "/conversation/list",
                Conversation.ListReq.newBuilder()).getData());
        assertEquals(conversationId, askers.getList(0).getConversionId());
        assertEquals(0, BmUserCache.getInstance().getBMUser().getUN_CONTACT_APPLY());
    }
}
