package com.im.bm;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.bm.common.proto.Common;
import com.bm.common.proto.Contact;
import com.google.protobuf.MessageLite;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.im.bm.model.ContactModel;
import com.im.bm.model.SessionModel;
import com.im.bm.model.entity.BMUser;
import com.im.bm.ui.login.LoginUserInfoActivity;
import com.im.imlib.BmTaskWrapper;
import com.im.imlib.RequestCallback;
import java.util.concurrent.atomic.AtomicReference;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drives the app in a test as its user does, against the server stand-in started here on free ports.
 */
public class AppDriver {
    public static final List<Class<? extends RealmModel>> STORED = Arrays.asList(Content.class,
            PushMessage.class, GroupMessageNeedReSenderKey.class, PhoneContactEntity.class, ContactEntity.class,
            UserSettingsRealm.class, UserDevicesRealm.class, ConversationRealm.class, MessageRealm.class,
            VerifyInfoRealm.class, UserInfoRealm.class, GroupUserRealm.class, GroupInfoRealm.class);

    public final ByteArrayOutputStream console = new ByteArrayOutputStream();
    public ImServer server;
    /** The other users' phones, switched off when the test ends. */
    final List<Phone> phones = new ArrayList<>();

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
        phones.forEach(Phone::close);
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
        realm.deleteAll();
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
        int sent = count(phone + " (type 1)");
        click(login, R.id.btn_send);
        await(() -> count(phone + " (type 1)") > sent ? true : null);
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

    /** Runs the main looper (and its clock) until the value is there, for at most thirty seconds. */
    public static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 30_000;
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

    /** Logs the phone in through the app and returns who it is: identifier, bmId and token. */
    public String[] signIn(String phone) {
        return signIn(phone, null, null);
    }

    /** A new user names himself (family name, given name) on the screen after the login. */
    public String[] signIn(String phone, String familyName, String givenName) {
        Intent next = logIn(phone);
        if (familyName != null) {
            Activity info = Robolectric.buildActivity(LoginUserInfoActivity.class, next).setup().get();
            type(info, R.id.ed_user_xing, familyName);
            type(info, R.id.ed_user_ming, givenName);
            click(info, R.id.title_right_btn);
            nextStarted();
        }
        return await(() -> {
            BMUser user = BmUserCache.getInstance().getBMUser();
            return user != null && user.getPhone() != null && user.getPhone().endsWith(phone)
                    ? new String[] {user.getIdentifier(), user.getBmId(), BmUserCache.getInstance().getToken()} : null;
        });
    }

    /** The other user's request, sent over the short link with that user's token. */
    public static Common.Rsp asUser(String token, String path, MessageLite.Builder request) {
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

    public boolean printed(String line) {
        return console.toString().contains(line);
    }

    public static <T extends View> T find(View root, Class<T> type) {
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

    public static <T> T parse(com.google.protobuf.Parser<T> parser, Common.Rsp rsp) {
        try {
            return parser.parseFrom(rsp.getData());
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * asker asks by BM id and the user the app holds agrees (both through the server alone); the
     * app has their conversation when this returns.
     */
    public static void befriend(String[] asker, String[] me) {
        assertEquals(Common.Code.SUCCESS, asUser(asker[2], "/contact/apply", Contact.ContactApplyReq.newBuilder()
                .setIdentifier(me[0]).setType(Contact.ContactApplyType.APPLY_TYPE_BM_ID)).getCode());
        assertEquals(Common.Code.SUCCESS, asUser(me[2], "/contact/contactApplyOperate", Contact.ContactApplyOperateReq.newBuilder()
                .setIdentifier(asker[0]).setType(Contact.ContactApplyOperateType.AGREE)).getCode());
        await(() -> SessionModel.getInstance(SessionModel.class).getConversationId(me[0], asker[0]).isEmpty() ? null : true);
        // The friend's details (push 10204) are stored too, so that they do not come over what a test does next.
        await(() -> ContactModel.getInstance(ContactModel.class).getContactEntity(asker[0]).getIdentifier() == null ? null : true);
    }

    /** What a scanner reads from the picture: the code with a white border around it, as on a screen. */
    public static String scan(Bitmap code) throws Exception {
        int size = code.getWidth();
        int border = 20;
        int side = size + 2 * border;
        int[] pixels = new int[side * side];
        Arrays.fill(pixels, Color.WHITE);
        int[] row = new int[size];
        for (int y = 0; y < size; y++) {
            code.getPixels(row, 0, size, 0, y, size, 1);
            System.arraycopy(row, 0, pixels, (y + border) * side + border, size);
        }
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(side, side, pixels)))).getText();
    }

    public int count(String line) {
        String text = console.toString();
        int n = 0;
        for (int i = text.indexOf(line); i >= 0; i = text.indexOf(line, i + 1)) {
            n++;
        }
        return n;
    }

    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The user taps the row of the list that shows the text. */
    public static void tapRow(RecyclerView list, String text) {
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

    /**
     * The app's user becomes this one (a phone change: the rows of the one before are gone, his
     * keys stay), and the link is made again so that what was queued for him comes.
     */
    public String[] become(String phone, String familyName, String givenName) {
        forgetUser();
        String[] user = signIn(phone, familyName, givenName);
        int registered = count("long link registered: user " + user[1]);
        IMClient.getInstance().changeIP(new GateWayConfig("127.0.0.1",
                new int[] {server.longLinkPort()}, server.shortLinkPort()));
        await(() -> count("long link registered: user " + user[1]) > registered ? true : null);
        return user;
    }
}
