/*
 * Exercises the profile, logout, SMS gate, device list, gesture lock, phone change, account
 * deletion, storage, privacy, alert, language, update and feedback screens under Robolectric,
 * against the server an AppDriver starts for each test. Tests sign up through the real login
 * screens, drive screens with typed text and clicks, and read outcomes from started intents,
 * toasts, dialogs, BmUserCache and the lines the server prints to app.console. Work that finishes
 * later is polled with await. Helpers find views in the latest dialog by their text, fetch the
 * n-th printed SMS code, pass the SMS gate, log the same phone in as another device, draw lock
 * patterns and write raw long-link frames.
 */
package com.im.bm.ui.mine;

import static com.im.bm.AppDriver.await;
import static com.im.bm.AppDriver.click;
import static com.im.bm.AppDriver.nextStarted;
import static com.im.bm.AppDriver.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.im.bm.AppDriver;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.db.UserInfoRealm;
import com.im.bm.ui.login.LoginActivity;
import com.im.bm.ui.login.LoginUserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RadioGroup;
import com.im.bm.ui.view.lockpattern.LockPatternView;
import com.im.bm.app.config.GateWayConfig;
import com.im.bm.model.entity.BMUserSettings;
import com.im.imlib.BmTaskWrapper;
import com.im.imlib.IMClient;
import org.robolectric.shadows.ShadowToast;
import java.util.HashMap;
import com.im.bm.app.config.AppConfig;
import com.im.bm.db.DbManager;
import com.im.bm.db.MessageRealm;
import com.lqr.optionitemview.OptionItemView;
import io.realm.Realm;
import java.io.File;
import com.im.bm.utils.FileUtils;
import java.io.FileOutputStream;
import java.io.IOException;
import com.im.bm.utils.ACache;
import org.robolectric.RuntimeEnvironment;

import androidx.recyclerview.widget.RecyclerView;

import android.content.Context;
import android.net.Uri;
import android.os.Vibrator;
import com.bm.common.proto.ChatMessage;
import com.bm.common.proto.Cmd;
import com.im.bm.model.SessionModel;
import com.im.bm.ui.splash.SplashActivity;
import com.im.bm.utils.AESUtil;
import com.kyleduo.switchbutton.SwitchButton;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.file.Files;

import com.bm.common.proto.Common;
import com.bm.common.proto.User;
import com.im.bm.model.UserModel;
import com.im.bm.network.BaseCallback;
import com.im.bm.utils.AppUtil;

import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * J40–J48, the "me and settings" jobs, driven through the app's screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(60_000);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** A new user logs in and names himself Li Lei; the screens of the way in are closed again. */
    private void signUp(String phone) {
        // Each step depends on the one before: the code typed is the one the server printed for
        // this phone after btn_send, and the profile screen is built from the intent the login
        // screen started.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        type(login.get(), R.id.ed_mobile, phone);
        click(login.get(), R.id.btn_send);
        type(login.get(), R.id.ed_sms_code, app.smsCode(phone));
        click(login.get(), R.id.btn_login);
        ActivityController<LoginUserInfoActivity> info =
                Robolectric.buildActivity(LoginUserInfoActivity.class, nextStarted()).setup();
        type(info.get(), R.id.ed_user_xing, "Li");
        type(info.get(), R.id.ed_user_ming, "Lei");
        click(info.get(), R.id.title_right_btn);
        // Takes the intent that saving the name starts, so a test's own later nextStarted call
        // does not see it.
        nextStarted();
        // Both screens are taken through pause, stop and destroy, ending as they would when the
        // user leaves them.
        login.pause().stop().destroy();
        info.pause().stop().destroy();
    }

    /** Touches the view showing the text in the dialog shown last. */
    private static void clickInDialog(String text) {
        // Only the latest dialog is searched. The matching view is often a TextView inside a row,
        // so the loop climbs through parents until it reaches one that takes clicks. If no view
        // shows the text, find returns null and the isClickable call throws a
        // NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = find(dialog.getWindow().getDecorView(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // Searches depth-first with children in order and returns the first TextView whose text
        // equals the string. contentEquals compares against any CharSequence, so styled text
        // matches too. When nothing matches it returns null, which callers use inside await to
        // mean "not yet".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean printed(String line) {
        // Searches the whole console text on each call, so a line printed by an earlier step of
        // the same test also counts.
        return app.console.toString().contains(line);
    }

    @Test
    public void j40MyProfileIsEditedAndSaved() {
        signUp("13800000040");
        // The signed pre-key id is set some time after sign-up. await yields it once it is above
        // zero, so the final assertion can compare the saved profile against it.
        int signedPreKeyId = await(() -> BmUserCache.getInstance().getUser().getSignedPreKeyId() > 0
                ? BmUserCache.getInstance().getUser().getSignedPreKeyId() : null);
        Activity mine = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        assertEquals("Lei", ((TextView) mine.findViewById(R.id.ed_user_ming)).getText().toString());
        type(mine, R.id.ed_user_xing, "Han");
        type(mine, R.id.ed_user_ming, "Meimei");
        click(mine, R.id.item_gender);
        // Confirms the gender dialog with its OK button without picking another choice; the sex
        // asserted at the end comes from this.
        clickInDialog(mine.getString(android.R.string.ok));
        click(mine, R.id.item_sign);
        Intent sign = nextStarted();
        assertEquals(AutographActivity.class.getName(), sign.getComponent().getClassName());
        // Delivers the signature screen's answer as a result with request code 1 and the text
        // under the data extra, as if AutographActivity had returned it.
        shadowOf(mine).receiveResult(sign, 1, new Intent().putExtra("data", "hello"));
        click(mine, R.id.title_right_btn);

        // Saving finishes the screen after the request, and the console and cache checks below run
        // only once isFinishing is true.
        await(() -> mine.isFinishing() ? true : null);
        assertTrue(printed("/user/updateUserInfo -> SUCCESS"));
        UserInfoRealm user = BmUserCache.getInstance().getUser();
        assertEquals("Han", user.getLastName());
        assertEquals("Meimei", user.getFirstName());
        assertEquals("hello", user.getAutograph());
        assertEquals(com.im.bm.utils.AppUtil.getSexValue("男"), user.getSex());
        assertEquals(signedPreKeyId, user.getSignedPreKeyId());   // the saved profile keeps the key's count
    }

    @Test
    public void j41LoggingOutClearsTheUserAndGoesBackToLogin() {
        signUp("13800000041");
        // Sets a fresh verification time and turns the lock on, so the assertions after logout
        // show that both are reset.
        BmUserCache.getInstance().refreshVerityCodeTime(AppUtil.getTimeForMM());   // verified just now
        BmUserCache.getInstance().setLockScreen(true);
        Activity mine = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        click(mine, R.id.btn_logout);
        // Confirming the dialog starts login and clears the token, the verification time (to zero)
        // and the lock flag.
        clickInDialog(mine.getString(R.string.dialog_ok));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(TextUtils.isEmpty(BmUserCache.getInstance().getToken()));
        assertEquals(0L, BmUserCache.getInstance().getLastVerityCodeTime());   // the next user is asked again
        assertFalse(BmUserCache.getInstance().isLockScreen());

        // the next to sign in here is a new user: nothing of the one before is his
        app.signIn("13800000141");   // once the user the app holds has this phone
        assertTrue(TextUtils.isEmpty(BmUserCache.getInstance().getBMUser().getFirstName()));
    }

    /** The n-th code the server printed for the phone and SMS type. */
    private String code(String phone, int type, int n) {
        // The pattern matches the phone, then " (type N): code " and the digits; Pattern.quote
        // keeps the phone literal. The matcher is rebuilt over the full console text on each poll
        // and find is called n times, so n = 2 skips the first code printed for that phone and
        // type. While fewer than n such lines exist, the lambda returns null and await polls
        // again.
        Pattern printed = Pattern.compile(Pattern.quote(phone) + " \\(type " + type + "\\): code (\\d+)");
        return await(() -> {
            Matcher m = printed.matcher(app.console.toString());
            for (int i = 0; i < n; i++) {
                if (!m.find()) {
                    return null;
                }
            }
            return m.group(1);
        });
    }

    /** Passes the SMS gate for the action; returns the screen it opens. */
    private Intent verify(String phone, String action) {
        // Opens the gate with the action as the intent's action and VerifyCodeActivity as its
        // target. It then asks for a code, types the first type-2 code printed for the phone and
        // submits. The intent the gate starts next is returned, and the gate must have finished by
        // then.
        Activity gate = Robolectric.buildActivity(VerifyCodeActivity.class,
                new Intent(action).setClass(RuntimeEnvironment.getApplication(), VerifyCodeActivity.class)).setup().get();
        click(gate, R.id.btn_send);
        type(gate, R.id.ed_sms_code, code(phone, 2, 1));
        click(gate, R.id.title_right_btn);
        Intent next = nextStarted();
        assertTrue(gate.isFinishing());
        return next;
    }

    /** Logs the phone in on another device (uuid), as that device's app would. */
    private User.LoginRsp logInElsewhere(String phone, String uuid, int nthCode) {
        // Asks for a type-1 code, then logs in with the nthCode-th type-1 code printed for the
        // phone and with uuid as the device. Callers pass 2 when signUp has already used one code
        // for that phone, and 1 otherwise. Both callbacks ignore failures, so a failed login
        // leaves device null and await keeps waiting.
        UserModel users = UserModel.getInstance(UserModel.class);
        users.getSmsCodeCall(phone, 1, new BaseCallback<Common.Rsp>() {
            @Override
            public void onSucc(Common.Rsp rsp) {
            }

            @Override
            public void onFaild(String err) {
            }
        });
        AtomicReference<User.LoginRsp> device = new AtomicReference<>();
        users.userLogin(phone, code(phone, 1, nthCode), uuid, new BaseCallback<User.LoginRsp>() {
            @Override
            public void onSucc(User.LoginRsp rsp) {
                device.set(rsp);
            }

            @Override
            public void onFaild(String err) {
            }
        });
        return await(device::get);
    }

    @Test
    public void j41TheDeviceLoggedOutFromAnotherIsSentBackToLogin() {
        signUp("13800000141");
        Robolectric.buildActivity(MineInfoActivity.class).setup();   // in the front, the long link is up
        await(() -> printed("long link 1001 -> SUCCESS") ? true : null);
        // The token from the tablet's login lets the test send requests as that device.
        String tablet = logInElsewhere("13800000141", "tablet", 2).getToken();
        // The smsToken extra returned by passing the gate goes into the quitDevice request's
        // headers.
        String smsToken = verify("13800000141", VerifyCodeActivity.VERIFY_INTENT_ACTION_DEVICEMANAGER)
                .getStringExtra("smsToken");

        HashMap<String, String> headers = new HashMap<>();   // the tablet logs this device out
        headers.put("smsToken", smsToken);
        // Built as the tablet would send it: the tablet's token as header, the smsToken in the
        // header map, and this device's id as the device to quit.
        BmTaskWrapper quit = new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path("/user/quitDevice")
                .shortChannelSupport(true).header(tablet).headers(headers)
                .build(User.QuitDeviceReq.newBuilder().setQuitDeviceId(BmUserCache.getInstance().getDeviceId()),
                        Common.Rsp.newBuilder());
        IMClient.getInstance().sendTask(quit);

        // The forced logout reaches this device over its long link; it goes to login with its
        // token cleared.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(printed("/user/quitDevice -> SUCCESS"));
        assertTrue(TextUtils.isEmpty(BmUserCache.getInstance().getToken()));
        // the gate's "code sent" toast may come after it
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.app_utils_forced_logout)));
    }

    @Test
    public void j42TheSmsGateGivesATokenAndIsSkippedForThirtyMinutes() {
        signUp("13800000042");
        // Passing the gate for device management opens MultiDeviceManagerActivity with an smsToken
        // extra, and the same token is stored as the last SMS token.
        Intent next = verify("13800000042", VerifyCodeActivity.VERIFY_INTENT_ACTION_DEVICEMANAGER);
        assertEquals(MultiDeviceManagerActivity.class.getName(), next.getComponent().getClassName());
        String token = next.getStringExtra("smsToken");
        assertTrue(printed("/user/verifySms -> SUCCESS"));
        assertEquals(token, BmUserCache.getInstance().getLastSmsToken());

        Intent lock = new Intent(VerifyCodeActivity.VERIFY_INTENT_ACTION_LOCKSCREEN)
                .setClass(RuntimeEnvironment.getApplication(), VerifyCodeActivity.class);
        Robolectric.buildActivity(VerifyCodeActivity.class, lock).setup();   // verified just now: no code asked
        Intent skipped = nextStarted();
        assertEquals(LockScreenSettingActivity.class.getName(), skipped.getComponent().getClassName());

        // 1_800_001 is one more than 1_800_000, which is thirty minutes in milliseconds, so the
        // last verification now lies just outside the thirty minutes the test name gives. The gate
        // then stays open and starts nothing.
        BmUserCache.getInstance().refreshVerityCodeTime(AppUtil.getTimeForMM() - 1_800_001L);
        Activity gate = Robolectric.buildActivity(VerifyCodeActivity.class, lock).setup().get();
        assertFalse(gate.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        type(gate, R.id.ed_sms_code, "000000");   // a code never sent is refused
        click(gate, R.id.title_right_btn);
        // The server logs SMS_CODE_ERROR, the failure toast follows, and the gate stays open.
        await(() -> printed("/user/verifySms -> SMS_CODE_ERROR") ? true : null);
        await(() -> "验证失败".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertFalse(gate.isFinishing());

        // Even with a verification time set just now, the change-phone gate does not finish at
        // once.
        Intent phone = new Intent(VerifyCodeActivity.VERIFY_INTENT_ACTION_CHANGE_PHONE)
                .setClass(RuntimeEnvironment.getApplication(), VerifyCodeActivity.class);
        BmUserCache.getInstance().refreshVerityCodeTime(AppUtil.getTimeForMM());
        assertFalse(Robolectric.buildActivity(VerifyCodeActivity.class, phone).setup().get().isFinishing());
    }

    @Test
    public void j43AnotherDeviceIsListedAndLoggedOutWithTheSmsToken() {
        signUp("13800000043");
        // The device id returned by the tablet's login is what the list's second row must show.
        int tabletId = logInElsewhere("13800000043", "tablet", 2).getDeviceId();

        Intent next = verify("13800000043", VerifyCodeActivity.VERIFY_INTENT_ACTION_DEVICEMANAGER);
        MultiDeviceManagerActivity devices = Robolectric.buildActivity(MultiDeviceManagerActivity.class, next)
                .setup().get();
        // The list loads asynchronously; once it has two rows, this device is first and the tablet
        // second.
        await(() -> devices.getPresenter().getAdapter().getCount() == 2 ? true : null);
        assertEquals(BmUserCache.getInstance().getDeviceId(), devices.getPresenter().getAdapter().getItem(0).getDeviceId());
        assertEquals(tabletId, devices.getPresenter().getAdapter().getItem(1).getDeviceId());

        RecyclerView list = devices.getListView().getRecyclerView();
        // Measuring and laying out the list gives it a size under the test runner, so there are
        // view holders for findViewHolderForAdapterPosition to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Tapping the tablet row's status view and confirming the dialog logs that device out; the
        // list is then awaited down to one row.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_device_status).performClick();
        clickInDialog(devices.getString(R.string.dialog_ok));
        await(() -> devices.getPresenter().getAdapter().getCount() == 1 ? true : null);
        assertTrue(printed("/user/quitDevice -> SUCCESS"));
    }

    /** Draws the cells (0-8, rows of three) on the pattern view, finger down to finger up. */
    private static void draw(Activity screen, int... cells) {
        // A view with no size yet is laid out as 300 by 300, so the cell centres computed below
        // are not all zero.
        LockPatternView view = screen.findViewById(R.id.lockPatternView);
        if (view.getWidth() == 0) {
            view.layout(0, 0, 300, 300);
        }
        // Cells are squares a third of the shorter side, centred in the view; cell c sits in
        // column c % 3 and row c / 3. In a 300 by 300 view, size is 100 and cell 5 lands at x = 0
        // + 2.5 * 100 = 250 and y = 0 + 1.5 * 100 = 150.
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        for (int i = 0; i < cells.length; i++) {
            float x = (view.getWidth() - 3 * size) / 2 + (cells[i] % 3 + 0.5f) * size;
            float y = (view.getHeight() - 3 * size) / 2 + (cells[i] / 3 + 0.5f) * size;
            // The first cell gets a down event and each later cell a move; one up event at the
            // last cell ends the gesture.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void j44TheGestureDrawnTwiceLocksTheAppWhenItComesBackToTheFront() {
        signUp("13800000044");
        ActivityController<LockScreenSettingActivity> settings =
                Robolectric.buildActivity(LockScreenSettingActivity.class).setup();
        Intent create = nextStarted();   // no gesture yet: one is drawn first
        assertEquals(CreateGestureActivity.class.getName(), create.getComponent().getClassName());
        settings.pause().stop().destroy();

        ActivityController<CreateGestureActivity> creating =
                Robolectric.buildActivity(CreateGestureActivity.class, create).setup();
        draw(creating.get(), 0, 1, 2, 5);
        draw(creating.get(), 0, 1, 2, 4);   // not the same: starts over
        assertFalse(creating.get().isFinishing());
        draw(creating.get(), 0, 1, 2, 5);
        draw(creating.get(), 0, 1, 2, 5);
        assertTrue(creating.get().isFinishing());
        // The stored gesture is the cell indexes written as digits, so cells 0, 1, 2, 5 give
        // "0125", kept in ACache under GesturePassword plus the user's bm id.
        assertEquals("0125", ACache.get(creating.get()).getAsString("GesturePassword" + BmUserCache.getInstance().getBmId()));
        Intent back = nextStarted();
        creating.pause().stop().destroy();

        settings = Robolectric.buildActivity(LockScreenSettingActivity.class, back).setup();
        click(settings.get(), R.id.item_lock_patten);
        assertTrue(BmUserCache.getInstance().isLockScreen());

        settings.pause().stop();   // the app goes to the background and comes back
        settings.start();
        Intent lock = nextStarted();
        assertEquals(GestureLoginActivity.class.getName(), lock.getComponent().getClassName());
        GestureLoginActivity unlock = Robolectric.buildActivity(GestureLoginActivity.class, lock).setup().get();
        // A wrong pattern leaves the unlock screen open; the stored one finishes it.
        draw(unlock, 0, 1, 2, 4);
        assertFalse(unlock.isFinishing());
        draw(unlock, 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());

        GestureLoginActivity forgot = Robolectric.buildActivity(GestureLoginActivity.class, lock).setup().get();
        click(forgot, R.id.forgetGestureBtn);   // a forgotten gesture is replaced after an SMS code
        // The forgot button starts the gate with its own action, which verify reuses; passing that
        // gate leads to CreateGestureActivity.
        Intent recreate = verify("13800000044", nextStarted().getAction());
        ActivityController<CreateGestureActivity> again = Robolectric.buildActivity(CreateGestureActivity.class, recreate).setup();
        draw(again.get(), 3, 4, 5, 8);
        draw(again.get(), 3, 4, 5, 8);
        assertTrue(again.get().isFinishing());
        // After the new gesture is saved, the old pattern no longer unlocks and 3, 4, 5, 8 does.
        GestureLoginActivity relock = Robolectric.buildActivity(GestureLoginActivity.class, lock).setup().get();
        draw(relock, 0, 1, 2, 5);
        assertFalse(relock.isFinishing());
        draw(relock, 3, 4, 5, 8);
        assertTrue(relock.isFinishing());
    }

    @Test
    public void j45ThePhoneChangesToAFreeNumberOnlyAfterItsCode() {
        logInElsewhere("13800000145", "other", 1);   // the number of somebody else
        signUp("13800000045");
        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class,
                verify("13800000045", VerifyCodeActivity.VERIFY_INTENT_ACTION_CHANGE_PHONE)).setup().get();
        type(change, R.id.ed_mobile, "13800000045");   // the number it has already
        type(change, R.id.ed_sms_code, "1");
        click(change, R.id.btn_confirm);
        // The current number is refused on the screen itself with the new_old_phone toast.
        assertEquals(change.getString(R.string.new_old_phone), ShadowToast.getTextOfLatestToast());
        type(change, R.id.ed_mobile, "13800000145");
        // This number belongs to the account created at the start of the test, so the server
        // answers USER_EXIST.
        click(change, R.id.btn_send);
        type(change, R.id.ed_sms_code, code("13800000145", 2, 1));
        click(change, R.id.btn_confirm);
        await(() -> printed("/user/changePhoneNumber -> USER_EXIST") ? true : null);
        // The pause leaves time for any late finish to show; the screen is still open after it.
        AppDriver.sleep(200);
        assertFalse(change.isFinishing());

        type(change, R.id.ed_mobile, "13800000245");
        click(change, R.id.btn_send);
        type(change, R.id.ed_sms_code, code("13800000245", 2, 1));
        click(change, R.id.btn_confirm);
        // A free number with its own code finishes the screen; after a short pause, both the
        // cached BM user and the stored user carry the new number.
        await(() -> change.isFinishing() ? true : null);
        AppDriver.sleep(200);
        assertEquals("13800000245", BmUserCache.getInstance().getBMUser().getPhone());
        assertEquals("13800000245", BmUserCache.getInstance().getUser().getPhone());
    }

    @Test
    public void j46DeletingTheAccountNeedsTheSmsTokenAndLogsOut() {
        signUp("13800000046");
        Activity unverified = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        click(unverified, R.id.btn_logout);   // without the SMS token the server refuses
        clickInDialog(unverified.getString(R.string.dialog_ok));
        await(() -> printed("/user/delete -> SMS_CODE_ERROR") ? true : null);
        // The pause lets anything that follows the refusal run before the check that the token is
        // still there.
        AppDriver.sleep(100);
        assertFalse(TextUtils.isEmpty(BmUserCache.getInstance().getToken()));
        // With the gate passed for the logout action, the screen built from its intent sends the
        // reason typed in et_content, and the server prints that reason after "deleted:".
        LogoutActivity delete = Robolectric.buildActivity(LogoutActivity.class,
                verify("13800000046", VerifyCodeActivity.VERIFY_INTENT_ACTION_LOGOUT)).setup().get();
        type(delete, R.id.et_content, "no longer needed");
        click(delete, R.id.btn_logout);
        clickInDialog(delete.getString(R.string.dialog_ok));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(printed("account " ) && printed(" deleted: no longer needed"));
        assertTrue(TextUtils.isEmpty(BmUserCache.getInstance().getToken()));
    }

    @Test
    public void j47StorageSizesAreShownAndClearedAndTheDownloadSettingIsSaved() throws IOException {
        signUp("13800000047");
        // A 2048-byte file in the cache directory gives a known cache size.
        File cache = new File(AppConfig.CACHE_PATH);
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "voice.amr"))) {
            out.write(new byte[2048]);
        }
        // One message with the content hello is stored; the chat size the screen is expected to
        // show is getStrSize(5), matching the five characters of hello.
        Realm realm = DbManager.getInstance().getRealm();
        realm.beginTransaction();
        MessageRealm message = new MessageRealm();
        message.setMessageId("m47");
        message.setConversionId("c47");
        message.setContent("hello");
        realm.insertOrUpdate(message);
        realm.commitTransaction();
        realm.close();
        // The Wi-Fi download flag is read before the change, so the await further down can tell
        // when it flips.
        boolean wifi = BmUserCache.getInstance().getBMUserSettings().getDownloadFileWifi();

        ActivityController<DataStorageActivity> storage = Robolectric.buildActivity(DataStorageActivity.class).setup();
        OptionItemView cacheItem = storage.get().findViewById(R.id.item_clear_cache);
        OptionItemView chatItem = storage.get().findViewById(R.id.item_clear_chatmsg);
        // Sizes are filled in asynchronously, so each label is polled with find until it shows the
        // expected text.
        await(() -> find(chatItem, FileUtils.getStrSize(5)) != null ? true : null);
        await(() -> find(cacheItem, FileUtils.getStrSize(2048)) != null ? true : null);
        click(storage.get(), R.id.item_clear_cache);
        clickInDialog(storage.get().getString(R.string.dialog_ok));
        await(() -> find(cacheItem, FileUtils.getStrSize(0)) != null ? true : null);
        // After clearing, the cache label reads getStrSize(0) and the directory has no files left.
        assertEquals(0, cache.listFiles().length);
        click(storage.get(), R.id.item_clear_chatmsg);
        clickInDialog(storage.get().getString(R.string.dialog_ok));
        await(() -> find(chatItem, FileUtils.getStrSize(0)) != null ? true : null);

        // The flag is awaited only after the screen is destroyed; it must end up differing from
        // the value read before, and the console must show updateUserSetting succeeding.
        click(storage.get(), R.id.mine_data_download_with_wife);
        storage.pause().stop().destroy();
        await(() -> BmUserCache.getInstance().getBMUserSettings().getDownloadFileWifi() != wifi ? true : null);
        assertTrue(printed("/user/updateUserSetting -> SUCCESS"));
    }

    @Test
    public void j47ASettingChangedOnAnotherDeviceIsFetchedAgain() {
        signUp("13800000147");
        Robolectric.buildActivity(MineInfoActivity.class).setup();   // in the front, the long link is up
        await(() -> printed("long link 1001 -> SUCCESS") ? true : null);
        String tablet = logInElsewhere("13800000147", "tablet", 2).getToken();
        // A copy of the cached settings with the Wi-Fi flag flipped is sent as the tablet over the
        // long-link host. The await then needs this device to fetch the changed value on its own.
        BMUserSettings changed = new BMUserSettings(BmUserCache.getInstance().getBMUserSettings());
        boolean wifi = changed.getDownloadFileWifi();
        changed.setDownloadFileWifi(!wifi);

        IMClient.getInstance().sendTask(new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST)
                .path("/user/updateUserSetting").shortChannelSupport(true).header(tablet)
                .build(changed.toUpdateUserSettingReq(), Common.Rsp.newBuilder()));

        await(() -> BmUserCache.getInstance().getBMUserSettings().getDownloadFileWifi() != wifi ? true : null);
    }

    @Test
    public void j48PrivacyChoicesGoToTheServerAndComeBackOnTheNextVisit() {
        signUp("13800000048");
        Activity lastOnline = Robolectric.buildActivity(LastOnlineTimeActivity.class).setup().get();
        settingsAnswered(2);   // the login's and this screen's
        click(lastOnline, R.id.online_no);
        click(lastOnline, R.id.title_right_btn);
        assertTrue(lastOnline.isFinishing());
        // The cached setting is polled until it holds the value the test expects after choosing
        // online_no.
        await(() -> BmUserCache.getInstance().getBMUserSettings().getShowLastOnlineTime() == 3 ? true : null);

        Activity phone = Robolectric.buildActivity(SettingPhoneActivity.class).setup().get();
        settingsAnswered(3);
        click(phone, R.id.phone_no);
        click(phone, R.id.title_right_btn);
        await(() -> BmUserCache.getInstance().getBMUserSettings().getShowPhone() == 2 ? true : null);

        Activity again = Robolectric.buildActivity(LastOnlineTimeActivity.class).setup().get();
        settingsAnswered(4);   // the server's copy arrives as well
        // Both reopened screens show the choices made earlier in this test.
        assertEquals(R.id.online_no, ((RadioGroup) again.findViewById(R.id.radio)).getCheckedRadioButtonId());
        assertEquals(R.id.phone_no, ((RadioGroup) Robolectric.buildActivity(SettingPhoneActivity.class).setup().get()
                .findViewById(R.id.radio)).getCheckedRadioButtonId());
    }

    /** Each answer is stored on a thread of its own, so a late one could overwrite the next. */
    private void settingsAnswered(int times) {
        // A split with limit -1 keeps trailing empty parts, so the array's length is the number of
        // success lines plus one; for times 2, the length must exceed 2, meaning at least two
        // lines. The 300 ms pause lets the last answer finish being stored.
        await(() -> app.console.toString().split("/user/getUserSetting -> SUCCESS", -1).length > times ? true : null);
        AppDriver.sleep(300);
    }

    /** The version check of the app (https://update-server.example:36443) reaches the server stand-in. */
    private void startUpdateLink() throws Exception {
        // Starts the server's update endpoint on port 36443, using the keystore file under target
        // and its password.
        app.server.startUpdateLink(36443, new File("target/update-server.p12"), "changeit".toCharArray());
    }

    /**
     * Returns null while there is no dialog or the latest one is not showing, so await keeps
     * polling; otherwise it returns the first view whose text equals the string, or null.
     */
    private static View inLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
    }

    @Test
    public void j2AForcedUpdateStopsTheStartAtItsDialog() throws Exception {
        startUpdateLink();
        app.server.publishRelease("9.0", true, "must update", new byte[] {1, 2, 3});
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash screen's version check finds the forced release and shows its notes; the
        // cancel button carries the forced-update text.
        await(() -> inLatestDialog("must update"));
        assertTrue(inLatestDialog(splash.get().getString(R.string.dialog_updata_cancel_force)) != null);
        AppDriver.sleep(800);   // the start would go on 500 ms after the check
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(splash.get().isFinishing());

        // 立即更新 downloads the release and, once the user allows installs, hands it to the installer
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            inLatestDialog(splash.get().getString(R.string.dialog_updata_ok)).performClick();
            // The first tap asks for permission to install unknown apps. Granting it through the
            // package manager shadow and returning RESULT_OK starts the installer intent, whose
            // file must hold the three bytes that were published.
            Intent allow = nextStarted();
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.getAction());
            shadowOf(splash.get().getPackageManager()).setCanRequestPackageInstalls(true);
            shadowOf(splash.get()).receiveResult(allow, Activity.RESULT_OK, null);
            Intent install = nextStarted();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    @Test
    public void j50CheckingByHandSaysNewestOrShowsTheNewVersion() throws Exception {
        startUpdateLink();
        signUp("13800000050");
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // With nothing published, a manual check shows the app_version_new toast.
        click(about, R.id.check_update_item);
        String newest = about.getString(R.string.app_version_new);
        await(() -> newest.equals(ShadowToast.getTextOfLatestToast()) ? true : null);

        // After 9.0 is published without force, a second check shows its notes and the non-forced
        // cancel text.
        app.server.publishRelease("9.0", false, "faster and smaller", new byte[] {1, 2, 3});
        click(about, R.id.check_update_item);
        await(() -> inLatestDialog("faster and smaller"));
        assertTrue(inLatestDialog(about.getString(R.string.dialog_updata_cancel_noforce)) != null);
    }

    @Test
    public void j50FeedbackGoesWithTwoPicturesUploadedToTheServer() throws IOException {
        signUp("13800000150");
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        int[] slots = {R.id.feedbackimg1, R.id.feedbackimg2};
        // Each slot opens a picker, and the test answers with a file of 100 + i bytes, so the
        // upload log shows 100 and 101 bytes.
        for (int i = 0; i < 2; i++) {
            click(feedback, slots[i]);
            Intent gallery = nextStarted();
            File picture = new File(feedback.getCacheDir(), "picture" + i + ".jpg");
            Files.write(picture.toPath(), new byte[100 + i]);
            shadowOf(feedback).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        type(feedback, R.id.ed_tv, "the app is fine");
        click(feedback, R.id.btn_ok);
        await(() -> feedback.isFinishing() ? true : null);
        assertTrue(printed("(100 bytes)") && printed("(101 bytes)"));
        // The feedback line lists two picture addresses after the text, and each must contain
        // /file/download/.
        Matcher sent = Pattern.compile("feedback from \\S+: the app is fine \\[(\\S+), (\\S+)]").matcher(app.console.toString());
        assertTrue(sent.find());
        assertTrue(sent.group(1).contains("/file/download/") && sent.group(2).contains("/file/download/"));
    }

    /** The friend sends a plain (AES) text to the conversation from his own device over a long link. */
    private void sendAs(String token, int deviceId, String conversationId, String to) throws Exception {
        // Opens a plain socket to the server's long-link port and writes two frames as the
        // friend's device: a register with his token and device id, then a private text message.
        // The message text is encrypted by AESUtil with the conversation id as the second
        // argument. The socket stays open until the server logs the message command as SUCCESS.
        try (Socket link = new Socket("127.0.0.1", app.server.longLinkPort())) {
            DataOutputStream out = new DataOutputStream(link.getOutputStream());
            frame(out, Cmd.Id.REGISTER_VALUE, 1, ChatMessage.RegisterUserReq.newBuilder().setToken(token)
                    .setDeviceId(deviceId).build().toByteArray());
            frame(out, Cmd.Id.PRIVATE_CHAT_MESSAGE_VALUE, 2, ChatMessage.SendMessageReq.newBuilder()
                    .setConversation(ChatMessage.Conversation.newBuilder().setConversationId(conversationId)
                            .setConversationType(ChatMessage.ConversationType.PRIVATE).setReceiver(to))
                    .addContent(ChatMessage.Content.newBuilder().setType(ChatMessage.Type.TEXT)
                            .setMessage(AESUtil.aesEncryptString("hello", conversationId)))
                    .build().toByteArray());
            await(() -> printed("long link " + Cmd.Id.PRIVATE_CHAT_MESSAGE_VALUE + " -> SUCCESS") ? true : null);
        }
    }

    /**
     * DataOutputStream writes big-endian: two 16-bit values, then the command id, the sequence and
     * the body length as 32-bit ints, then the body. flush sends each frame out at once.
     */
    private static void frame(DataOutputStream out, int cmdId, int sequence, byte[] body) throws IOException {
        out.writeShort(0x110);
        out.writeShort(0xc8);
        out.writeInt(cmdId);
        out.writeInt(sequence);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    @Test
    public void j49TheNewMessageAlertIsSavedAndAppliedWhenAMessageComes() throws Exception {
        // The friend's device id is read right after his signIn, before the second signIn replaces
        // the cached user. Item 0 of each result is used as the user id and item 2 as the token.
        String[] friend = app.signIn("13800000149", "Han", "Meimei");
        int friendDevice = BmUserCache.getInstance().getDeviceId();
        String[] me = app.signIn("13800000049");
        AppDriver.befriend(friend, me);

        Activity notice = Robolectric.buildActivity(VoiceNoticeActivity.class).setup().get();
        click(notice, R.id.item_newmsg);
        VoiceVibrateActivity alert = Robolectric.buildActivity(VoiceVibrateActivity.class, nextStarted()).setup().get();
        SwitchButton sound = alert.findViewById(R.id.item_newmsg);
        SwitchButton vibrate = alert.findViewById(R.id.item_video);
        await(() -> alert.bmUserSettings);   // the server's copy is shown
        // Whatever the server's copy showed, only the switches that differ are clicked, leaving
        // sound off and vibrate on.
        if (sound.isChecked()) {
            click(alert, R.id.item_newmsg);
        }
        if (!vibrate.isChecked()) {
            click(alert, R.id.item_video);
        }
        click(alert, R.id.title_right_btn);
        await(() -> !BmUserCache.getInstance().isVoiceOn() && BmUserCache.getInstance().isVibrateOn() ? true : null);
        assertTrue(printed("/user/updateUserSetting -> SUCCESS"));

        String conversation = SessionModel.getInstance(SessionModel.class).getConversationId(me[0], friend[0]);
        // When the friend's message arrives, the app vibrates with vibrate on, and the Vibrator
        // shadow must record 200 ms.
        sendAs(friend[2], friendDevice, conversation, me[0]);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        await(() -> shadowOf(vibrator).getMilliseconds() == 200 ? true : null);
    }

    @Test
    public void j49TheChosenLanguageShowsOnTheScreensOpenedAfterIt() {
        // Each choice is saved in turn, and the About screen opened after it must show that
        // choice's title.
        String[] expected = {"關於", "About", "关于"};
        int[] choices = {R.id.mine_language_china1, R.id.mine_language_english, R.id.mine_language_china};
        for (int i = 0; i < choices.length; i++) {
            Activity language = Robolectric.buildActivity(LanguageSelectActivity.class).setup().get();
            click(language, choices[i]);
            click(language, R.id.title_right_btn);
            assertTrue(language.isFinishing());
            Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            assertEquals(expected[i], about.getTitle().toString());
        }
        // The test ends by choosing and confirming the system option; nothing is asserted about
        // it.
        Activity language = Robolectric.buildActivity(LanguageSelectActivity.class).setup().get();
        click(language, R.id.mine_language_with_system);
        click(language, R.id.title_right_btn);
    }
}
