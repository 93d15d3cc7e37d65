package com.im.bm.ui.chat;

import static com.im.bm.AppDriver.await;
import static com.im.bm.AppDriver.befriend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.im.bm.AppDriver;
import com.im.bm.R;
import com.im.bm.db.ConversationRealm;
import com.im.bm.db.DbManager;
import com.im.bm.model.SessionModel;
import com.im.bm.ui.MainActivity;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The jobs on conversations and on single messages (J6, J15, J16) between two users against the
 * server stand-in; the app holds one user at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationJobsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(3_600_000);
    }

    @After
    public void tearDown() {
        app.stop();
    }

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
    private static void longPress(ChatFragment list, String name) {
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
        int position = menu().indexOf(item);
        assertTrue(item + " is not offered", position >= 0);
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(null, position, position);
    }

    private static ConversationRealm stored(String conversationId) {
        Realm realm = DbManager.getInstance().getRealm();
        ConversationRealm row = realm.where(ConversationRealm.class).equalTo("conversionId", conversationId).findFirst();
        row = row == null ? null : realm.copyFromRealm(row);
        realm.close();
        return row;
    }

    @Test
    public void j6PinnedRowGoesFirstDeleteIsLocalAndAFreshInstallSyncsTheConversations() {
        String[] bo = app.signIn("13800000061", "王", "博");
        String[] cai = app.signIn("13800000062", "李", "才");
        String[] me = app.signIn("13800000060", "张", "明");
        befriend(bo, me);
        AppDriver.sleep(20);
        befriend(cai, me);
        String withBo = SessionModel.getInstance(SessionModel.class).getConversationId(me[0], bo[0]);
        String withCai = SessionModel.getInstance(SessionModel.class).getConversationId(me[0], cai[0]);
        ChatFragment list = chats(Robolectric.buildActivity(MainActivity.class).setup().get());
        await(() -> rows(list).size() == 2 ? true : null);
        assertEquals("李才", rows(list).get(0));

        longPress(list, "王博");
        choose("置顶");
        await(() -> "王博".equals(rows(list).get(0)) ? true : null);
        assertTrue(stored(withBo).isTop());
        longPress(list, "王博");
        choose("取消置顶");
        await(() -> "李才".equals(rows(list).get(0)) ? true : null);

        longPress(list, "李才");
        choose("删除");
        await(() -> rows(list).size() == 1 ? true : null);
        assertEquals(SessionModel.SESSION_STATUS_TEMP_DELETE, stored(withCai).getStatusValue());

        // the same user on a fresh install: the list asks the server, which still has both
        AppDriver.forgetUser();
        app.signIn("13800000060");
        chats(Robolectric.buildActivity(MainActivity.class).setup().get());
        await(() -> stored(withBo) != null && stored(withCai) != null ? true : null);
        assertEquals(bo[0], stored(withBo).getReceiver());
        assertFalse(stored(withBo).isTop());
    }
}
