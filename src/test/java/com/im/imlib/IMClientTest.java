package com.im.imlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bm.common.proto.ChatMessage;
import com.bm.common.proto.Common;
import com.bm.common.proto.Sms;
import com.bm.common.proto.User;
import com.google.protobuf.MessageLite;
import com.im.bm.app.config.GateWayConfig;
import com.im.bm.server.ImServer;
import com.im.imlib.wrapper.remote.MarsServiceProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * imlib against the server stand-in on free ports. The profile names a host that never resolves;
 * imlib.host points the links at 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMClientTest {

    private static final String PHONE = "13800000001";

    /**
     * Holds what the server prints; smsCode reads the login code from it.
     */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private ImServer server;

    /** Records what reaches a task's callback. */
    private static class Answer implements RequestCallback<Common.Rsp> {
        /**
         * Set on success; a failure instead sets a non-zero type, and done checks either.
         */
        Common.Rsp rsp;
        int failedType;
        int failedCode;

        @Override
        public void onSuccess(Common.Rsp rsp, BmTaskWrapper task) {
            this.rsp = rsp;
        }

        @Override
        public void onFailed(int type, int code) {
            failedType = type;
            failedCode = code;
        }

        @Override
        public void onException(Throwable e) {
            // Any exception fails the test at once.
            fail(e.toString());
        }

        boolean done() {
            return rsp != null || failedType != 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 for both links lets the server pick free ports, read back below through
        // longLinkPort and shortLinkPort.
        server = new ImServer("127.0.0.1", 0, 0, 3_600_000, new PrintStream(console, true, "UTF-8"));
        server.start();
        System.setProperty("imlib.host", "127.0.0.1");
        IMClient.getInstance().setForeground(false);   // as an app test may leave it: the link is made by the first task
        IMClient.getInstance().init(RuntimeEnvironment.getApplication(),
                new GateWayConfig("imlib.invalid", new int[]{server.longLinkPort()}, server.shortLinkPort()));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("imlib.host");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds with a 25 ms sleep, about ten seconds. Each round idles the main looper
        // so that callbacks posted there run.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("no answer");
    }

    private static Answer send(BmTaskWrapper.Builder builder, MessageLite.Builder request) throws InterruptedException {
        Answer answer = new Answer();
        BmTaskWrapper task = builder.build(request, Common.Rsp.newBuilder());
        task.callback(answer);
        IMClient.getInstance().sendTask(task);
        await(answer::done);
        return answer;
    }

    private static BmTaskWrapper.Builder path(String path) {
        // Path tasks go by the short link; command tasks go by the long link with an empty path
        // and a command id.
        return new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).path(path).shortChannelSupport(true);
    }

    private static BmTaskWrapper.Builder command(int cmdId) {
        return new BmTaskWrapper.Builder().host(GateWayConfig.LONG_LINK_HOST).longChannelSupport(true).path("").cmdID(cmdId);
    }

    private static User.LoginReq.Builder login(String sms) {
        return User.LoginReq.newBuilder().setPhone(PHONE).setCountryCode("86").setDeviceUuid("uuid-1").setSms(sms)
                .setName("robolectric").setSystem("android 15");
    }

    /** getSms, then the code the server printed. */
    private String smsCode() throws Exception {
        Answer sms = send(path("/user/getSms"),
                Sms.GetSmsReq.newBuilder().setPhone(PHONE).setCountryCode("86").setType(1));
        assertEquals(Common.Code.SUCCESS, sms.rsp.getCode());
        // The server prints a line such as "13800000001 (type 1): code 123456", and the six digits
        // are taken as the code.
        Matcher code = Pattern.compile(PHONE + " \\(type 1\\): code (\\d{6})").matcher(console.toString("UTF-8"));
        assertTrue(code.find());
        return code.group(1);
    }

    @Test
    public void shortLinkLogsInWithTheSmsCodeOnly() throws Exception {
        String code = smsCode();

        // A code that surely differs from the real one: 000000, or 000001 when the real code
        // happens to be 000000.
        Answer wrong = send(path("/user/login"), login(code.equals("000000") ? "000001" : "000000"));
        assertEquals(Common.Code.SMS_CODE_ERROR, wrong.rsp.getCode());

        Answer right = send(path("/user/login"), login(code));
        assertEquals(Common.Code.SUCCESS, right.rsp.getCode());
        User.LoginRsp login = User.LoginRsp.parseFrom(right.rsp.getData());
        assertFalse(login.getToken().isEmpty());
        // This phone's first login gets device id 1.
        assertEquals(1, login.getDeviceId());

        // the token travels in the header: the session's own user comes back
        Answer info = send(path("/user/getUserInfo").header(login.getToken()), User.GetUserInfoReq.newBuilder());
        assertEquals(PHONE, User.UserInfoRsp.parseFrom(info.rsp.getData()).getPhone());
    }

    @Test
    public void longLinkAnswersBySequenceAndPushesReachTheirHandler() throws Exception {
        User.LoginRsp login = User.LoginRsp.parseFrom(send(path("/user/login"), login(smsCode())).rsp.getData());
        List<String> devices = new CopyOnWriteArrayList<>();
        List<String> linkStatus = new CopyOnWriteArrayList<>();
        // Each listener is keyed by push command id and records the body as ASCII text.
        MarsServiceProxy.setOnPushMessageListener(6000, m -> devices.add(new String(m.buffer, StandardCharsets.US_ASCII)));
        MarsServiceProxy.setOnPushMessageListener(10003, m -> linkStatus.add(new String(m.buffer, StandardCharsets.US_ASCII)));

        // two tasks in flight on one link: each answer finds its own task
        Answer ping = new Answer();
        BmTaskWrapper pingTask = command(9).build(
                ChatMessage.PingReq.newBuilder().setDeviceId(login.getDeviceId()), Common.Rsp.newBuilder());
        pingTask.callback(ping);
        Answer register = new Answer();
        BmTaskWrapper registerTask = command(1001).build(ChatMessage.RegisterUserReq.newBuilder()
                .setToken(login.getToken()).setDeviceId(login.getDeviceId()).setId("r"), Common.Rsp.newBuilder());
        registerTask.callback(register);
        // Taken before sending, so the server's ping timestamp must fall between this and the
        // check.
        long before = System.currentTimeMillis();
        IMClient.getInstance().sendTask(pingTask);
        IMClient.getInstance().sendTask(registerTask);
        // Both tasks are out before either is answered, so each reply must be matched to its task
        // by sequence.
        await(() -> ping.done() && register.done() && !devices.isEmpty());

        long time = ChatMessage.PingRsp.parseFrom(ping.rsp.getData()).getTimestamp();
        assertTrue(time >= before && time <= System.currentTimeMillis());
        assertEquals(Common.Code.SUCCESS, register.rsp.getCode());
        assertTrue(register.rsp.getData().isEmpty());
        // the registration made this device the user's one device online
        assertEquals("1", devices.get(0));
        // The link-status pushes arrive as "3" then "4", in that order.
        assertEquals(List.of("3", "4"), linkStatus);
    }

    @Test
    public void aServerGoneFailsTheTaskWithASocketCode() throws Exception {
        // With the server stopped before any task, making the socket fails.
        server.stop();
        Answer answer = send(path("/user/getSms"), Sms.GetSmsReq.newBuilder().setPhone(PHONE).setCountryCode("86"));
        assertEquals(IMClient.FAIL_SOCKET, answer.failedType);
        assertEquals(IMClient.SOCKET_MAKE_SOCKET_PREPARED, answer.failedCode);
    }
}
