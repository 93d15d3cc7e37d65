package com.im.bm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.im.bm.app.config.GateWayConfig;
import com.im.bm.db.BmUserCache;
import com.im.bm.db.ConversationRealm;
import com.im.bm.db.GroupInfoRealm;
import com.im.bm.db.GroupUserRealm;
import com.im.bm.db.MessageRealm;
import com.im.bm.db.UserDevicesRealm;
import com.im.bm.db.UserInfoRealm;
import com.im.bm.db.UserSettingsRealm;
import com.im.bm.db.VerifyInfoRealm;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.entity.Content;
import com.im.bm.model.entity.GroupMessageNeedReSenderKey;
import com.im.bm.model.entity.PhoneContactEntity;
import com.im.bm.model.entity.PushMessage;
import com.im.bm.model.helper.BMHelper;
import com.im.bm.model.observe.ObservableManager;
import com.im.bm.server.ImServer;
import com.im.bm.ui.login.LoginActivity;
import com.im.imlib.IMClient;

import io.realm.Realm;
import io.realm.RealmModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drives the app in a test as its user does, against the server stand-in started here on free ports.
 */
public class AppDriver {
    private static final List<Class<? extends RealmModel>> STORED = Arrays.asList(Content.class,
            PushMessage.class, GroupMessageNeedReSenderKey.class, PhoneContactEntity.class, ContactEntity.class,
            UserSettingsRealm.class, UserDevicesRealm.class, ConversationRealm.class, MessageRealm.class,
            VerifyInfoRealm.class, UserInfoRealm.class, GroupUserRealm.class, GroupInfoRealm.class);

    public final ByteArrayOutputStream console = new ByteArrayOutputStream();
    public ImServer server;

    /** Starts the server, grants the app's permissions and forgets any user of an earlier test. */
    public AppDriver(long tokenLifetimeMs) throws Exception {
        startServer(tokenLifetimeMs);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        forgetUser();
    }

    /** Stops the server and forgets the user, so that the next test's App starts logged out. */
    public void stop() {
        forgetUser();
        server.stop();
    }

    public static void forgetUser() {
        BmUserCache.getInstance().refreshToken(null);
        BmUserCache.getInstance().refreshBmId(null);
        BmUserCache.getInstance().refreshVerityCodeTime(0L);
        BmUserCache.getInstance().refreshSmsToken(null);
        BmUserCache.getInstance().setLockScreen(false);
        BmUserCache.clear();
        BMHelper.release();
        ObservableManager.release();
        // and what this phone stored: the next test is a fresh install
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (Class<? extends RealmModel> stored : STORED) {
            realm.where(stored).findAll().deleteAllFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }

    public void startServer(long tokenLifetimeMs) throws IOException {
        server = new ImServer("127.0.0.1", 0, 0, tokenLifetimeMs, new PrintStream(console, true));
        server.start();
        IMClient.getInstance().changeIP(new GateWayConfig("127.0.0.1",
                new int[] {server.longLinkPort()}, server.shortLinkPort()));
    }

    /** Logs in on the login screen with the code the server printed; returns the screen it opens. */
    public Intent logIn(String phone) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ed_mobile, phone);
        int sent = console.toString().split(Pattern.quote(phone + " (type 1)"), -1).length;
        click(login, R.id.btn_send);
        await(() -> console.toString().split(Pattern.quote(phone + " (type 1)"), -1).length > sent ? true : null);
        type(login, R.id.ed_sms_code, smsCode(phone));
        click(login, R.id.btn_login);
        return nextStarted();
    }

    public String smsCode(String phone) {
        Pattern printed = Pattern.compile(Pattern.quote(phone) + " \\(type 1\\): code (\\d+)");
        return await(() -> {
            Matcher m = printed.matcher(console.toString());
            String code = null;
            while (m.find()) {
                code = m.group(1);   // the latest code sent to this phone
            }
            return code;
        });
    }

    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return await(() -> shadowOf(app).getNextStartedActivity());
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** A touch goes to the nearest view that takes clicks. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Runs the main looper (and its clock) until the value is there, for at most ten seconds. */
    public static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 10_000;
        for (T t = value.get(); ; t = value.get()) {
            if (t != null) {
                return t;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(10);
        }
    }

    public static void sleep(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
