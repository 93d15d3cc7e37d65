/*
 * Runs the app's start and login screens under Robolectric against the server an AppDriver starts,
 * typing and clicking as a user would. Results are read from the intents started, toasts,
 * BmUserCache and the lines the server prints to app.console. Each test gets a fresh driver in
 * setUp, and tearDown stops it. The tests cover a first sign-up through to the main screen, the
 * splash screen's routing, the login screen's input checks, an expired token that is refreshed,
 * and a token the server does not recognise.
 */
package com.im.bm.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.im.bm.AppDriver.await;
import static com.im.bm.AppDriver.click;
import static com.im.bm.AppDriver.nextStarted;
import static com.im.bm.AppDriver.sleep;
import static com.im.bm.AppDriver.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.bm.common.proto.User;
import com.im.bm.AppDriver;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.UserModel;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.MainActivity;
import com.im.bm.ui.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * J2–J5 and J1's token rules, from the app's start against the server stand-in, the screens driven
 * as a user drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(60_000);
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when a test fails, so every driver is stopped before the next
        // test builds its own.
        app.stop();
    }

    @Test
    public void newUserLogsInWithThePrintedCodeNamesHimselfAndReachesTheMainScreen() {
        // logIn returns the intent the login screen started; for a phone seen for the first time,
        // that intent leads to the profile form rather than the main screen.
        Intent next = app.logIn("13800000002");
        assertEquals(LoginUserInfoActivity.class.getName(), next.getComponent().getClassName());
        Activity info = Robolectric.buildActivity(LoginUserInfoActivity.class, next).setup().get();
        type(info, R.id.ed_user_xing, "Li");
        type(info, R.id.ed_user_ming, "Lei");
        click(info, R.id.title_right_btn);
        // Saving the name starts MainActivity and stores the first name in BmUserCache. The
        // pre-key upload is already in the log at this point, while the long-link registration
        // finishes later and so is polled with await.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Lei", BmUserCache.getInstance().getBMUser().getFirstName());
        assertTrue(app.console.toString().contains("/user/initPreKeyBundle -> SUCCESS"));
        await(() -> app.console.toString().contains("long link 1001 -> SUCCESS") ? true : null);

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_pager)).getAdapter().getCount());

        Robolectric.buildActivity(SplashActivity.class).setup();   // the next start goes straight in
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void splashSendsAUserWithoutTokenToLogin() {
        // This test never logs in, so no token is stored and the splash screen sends the user to
        // login.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theAgreementOpensAndAWrongCodeOrMalformedPhoneIsRefused() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.userproto);
        Intent agreement = nextStarted();
        assertEquals(UserProtoActivity.class.getName(), agreement.getComponent().getClassName());
        Robolectric.buildActivity(UserProtoActivity.class, agreement).setup();

        // A five-digit number fails the phone check before any request is made, so the toast
        // appears and the console has no SMS line.
        type(login, R.id.ed_mobile, "12345");
        click(login, R.id.btn_send);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(app.console.toString().contains("SMS to"));

        type(login, R.id.ed_mobile, "13800000003");
        click(login, R.id.btn_send);
        String code = app.smsCode("13800000003");
        // The code typed always differs from the one printed: 111111 if the printed code is
        // 000000, otherwise 000000.
        type(login, R.id.ed_sms_code, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_login);
        String refused = login.getString(R.string.base_err_code_err);
        // The refusal arrives asynchronously, so the toast is polled; afterwards no screen has
        // been started.
        await(() -> refused.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestSentAgain() throws IOException {
        // Replacing the server with one started with 1_500 and then sleeping 1_600 ms makes the
        // token from logIn expired before getUserInfo is called.
        app.server.stop();
        app.startServer(1_500);
        app.logIn("13800000004");
        String token = BmUserCache.getInstance().getToken();
        sleep(1_600);
        AtomicReference<User.UserInfoRsp> answer = new AtomicReference<>();
        // A failure leaves answer null, and await keeps polling, so the test passes only through
        // onSucc.
        UserModel.getInstance(UserModel.class).getUserInfo("1", new BaseCallback<User.UserInfoRsp>() {
            @Override
            public void onSucc(User.UserInfoRsp rsp) {
                answer.set(rsp);
            }

            @Override
            public void onFaild(String msg) {
            }
        });
        // await returns the first non-null value, here the answer to the retried request; after it
        // arrives, the stored token must differ from the one saved before the sleep.
        assertEquals("13800000004", await(answer::get).getPhone());
        assertNotEquals(token, BmUserCache.getInstance().getToken());
    }

    @Test
    public void anUnknownTokenLogsTheUserOut() {
        app.logIn("13800000005");
        // Storing a token the server never issued makes the next request end in a logout: login is
        // started and the cached token becomes the empty string.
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
}
