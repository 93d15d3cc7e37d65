package com.im.bm.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bm.common.proto.User;
import com.im.bm.R;
import com.im.bm.app.config.GateWayConfig;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.UserModel;
import com.im.bm.model.helper.BMHelper;
import com.im.bm.model.observe.ObservableManager;
import com.im.bm.network.BaseCallback;
import com.im.bm.server.ImServer;
import com.im.bm.ui.MainActivity;
import com.im.bm.ui.splash.SplashActivity;
import com.im.imlib.IMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * J2–J5 and J1's token rules, from the app's start against the server stand-in, the screens driven
 * as a user drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private ImServer server;

    @Before
    public void setUp() throws Exception {
        startServer(60_000);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // no user from an earlier test
        BmUserCache.getInstance().refreshToken(null);
        BmUserCache.getInstance().refreshBmId(null);
        BmUserCache.clear();
        BMHelper.release();
        ObservableManager.release();
    }

    private void startServer(long tokenLifetimeMs) throws IOException {
        server = new ImServer("127.0.0.1", 0, 0, tokenLifetimeMs, new PrintStream(console, true));
        server.start();
        IMClient.getInstance().changeIP(new GateWayConfig("127.0.0.1",
                new int[] {server.longLinkPort()}, server.shortLinkPort()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newUserLogsInWithThePrintedCodeNamesHimselfAndReachesTheMainScreen() {
        Intent next = logIn("13800000002");
        assertEquals(LoginUserInfoActivity.class.getName(), next.getComponent().getClassName());
        Activity info = Robolectric.buildActivity(LoginUserInfoActivity.class, next).setup().get();
        type(info, R.id.ed_user_xing, "Li");
        type(info, R.id.ed_user_ming, "Lei");
        click(info, R.id.title_right_btn);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Lei", BmUserCache.getInstance().getBMUser().getFirstName());
        assertTrue(console.toString().contains("/user/initPreKeyBundle -> SUCCESS"));
        await(() -> console.toString().contains("long link 1001 -> SUCCESS") ? true : null);

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_pager)).getAdapter().getCount());
    }

    @Test
    public void splashSendsAUserWithoutTokenToLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongCodeAndMalformedPhoneAreRefused() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ed_mobile, "12345");
        click(login, R.id.btn_send);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(console.toString().contains("SMS to"));

        type(login, R.id.ed_mobile, "13800000003");
        click(login, R.id.btn_send);
        String code = smsCode("13800000003");
        type(login, R.id.ed_sms_code, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_login);
        String refused = login.getString(R.string.base_err_code_err);
        await(() -> refused.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestSentAgain() throws IOException {
        server.stop();
        startServer(1_500);
        logIn("13800000004");
        String token = BmUserCache.getInstance().getToken();
        sleep(1_600);
        AtomicReference<User.UserInfoRsp> answer = new AtomicReference<>();
        UserModel.getInstance(UserModel.class).getUserInfo("1", new BaseCallback<User.UserInfoRsp>() {
            @Override
            public void onSucc(User.UserInfoRsp rsp) {
                answer.set(rsp);
            }

            @Override
            public void onFaild(String msg) {
            }
        });
        assertEquals("13800000004", await(answer::get).getPhone());
        assertNotEquals(token, BmUserCache.getInstance().getToken());
    }

    @Test
    public void anUnknownTokenLogsTheUserOut() {
        logIn("13800000005");
        BmUserCache.getInstance().refreshToken("forged");
        UserModel.getInstance(UserModel.class).getUserInfo("1", new BaseCallback<User.UserInfoRsp>() {
            @Override
            public void onSucc(User.UserInfoRsp rsp) {
            }

            @Override
            public void onFaild(String msg) {
            }
        });
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", BmUserCache.getInstance().getToken());
    }

    /** Logs in on the login screen with the code the server printed; returns the screen it opens. */
    private Intent logIn(String phone) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ed_mobile, phone);
        click(login, R.id.btn_send);
        type(login, R.id.ed_sms_code, smsCode(phone));
        click(login, R.id.btn_login);
        return nextStarted();
    }

    private String smsCode(String phone) {
        Pattern printed = Pattern.compile(Pattern.quote(phone) + " \\(type 1\\): code (\\d+)");
        return await(() -> {
            Matcher m = printed.matcher(console.toString());
            return m.find() ? m.group(1) : null;
        });
    }

    private Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return await(() -> shadowOf(app).getNextStartedActivity());
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** A touch goes to the nearest view that takes clicks. */
    private static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Runs the main looper (and its clock) until the value is there, for at most ten seconds. */
    private static <T> T await(Supplier<T> value) {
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

    private static void sleep(long ms) {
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
