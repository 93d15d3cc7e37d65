/*
 * Drives whole voice and video calls between the signed-in app and a friend's Phone through a
 * local ImServer, and checks the call screen, the friend's pushes and both chats' call records.
 * Each test first makes the two users friends, then acts on either side: the app through its
 * activities and WebRtcCallService, and the friend by sending commands from his Phone and
 * answering with his own PeerConnection. Robolectric only records the services the app starts, so
 * deliver hands each such intent to one WebRtcCallService and until runs that delivery on every
 * poll. Results are read from the friend's received pushes and chats, and from the app's views and
 * stored messages.
 */
package com.im.bm.webrtc;

import static com.im.bm.AppDriver.await;
import static com.im.bm.AppDriver.befriend;
import static com.im.bm.AppDriver.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.bm.common.proto.Call;
import com.bm.common.proto.ChatMessage;
import com.bm.common.proto.Cmd;
import com.bm.common.proto.Common;
import com.bm.common.proto.SystemMessage;
import com.bm.common.proto.User;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.im.bm.AppDriver;
import com.im.bm.Phone;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.MessageModel;
import com.im.bm.model.SessionModel;
import com.im.bm.model.entity.CallEndMessage;
import com.im.bm.ui.chat.PPMessageActivity;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MsgDirect;
import com.im.bm.ui.chat.msg.MsgStatus;
import com.im.bm.ui.chat.msg.MsgType;
import com.im.bm.utils.AESUtil;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.ChatUtils;
import com.im.bm.webrtc.ringrtc.IceUpdateMessage;
import com.im.bm.webrtc.service.FloatVideoWindowService;
import com.im.bm.webrtc.service.WebRtcCallService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.webrtc.PeerConnection;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * J20 between two friends against the server stand-in: the app holds one, the other is on his own
 * phone (a {@link Phone}) and plays his side of the signalling with the same engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    private AppDriver app;
    private Phone friend;
    /**
     * The app user's values from signIn; index 0 serves as the user id in conversations.
     */
    private String[] me;
    /**
     * Set by friends; also the AES key for the candidates that cross between the sides.
     */
    private String conversationId;
    /**
     * Built on the first delivered intent and destroyed in tearDown.
     */
    private ServiceController<WebRtcCallService> service;
    /**
     * Incremented before each onStartCommand, so start ids run 1, 2, 3 and so on.
     */
    private int startId;
    /**
     * Actions of every intent handed to the service, in order; a test waits on it for
     * ACTION_ICE_CANDIDATES.
     */
    private final List<String> delivered = new ArrayList<>();
    /**
     * The friend's engine for the current call; each friendCalls, or an answer he makes, replaces
     * it.
     */
    private PeerConnection his;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(3_600_000);
    }

    @After
    public void tearDown() {
        // Null when no call intent was ever delivered; app.stop runs either way.
        if (service != null) {
            service.destroy();
        }
        app.stop();
    }

    private void friends(String mine, String theirs) throws Exception {
        me = app.signIn(mine, "赵", "云");
        friend = new Phone(app, theirs);
        // The first name 七 and last name 钱 set here are what the call screen later shows as "钱七",
        // last name first.
        assertEquals(Common.Code.SUCCESS, AppDriver.asUser(friend.user[2], "/user/updateUserInfo",
                User.UpdateUserInfoReq.newBuilder().setFirstName("七").setLastName("钱")).getCode());
        befriend(friend.user, me);
        // The id comes from SessionModel for the two user ids, so it is the one the app itself
        // uses for this chat.
        conversationId = SessionModel.getInstance(SessionModel.class).getConversationId(me[0], friend.user[0]);
    }

    /** Hands what the app started for the call service to the one service, as the system does. */
    private void deliver() {
        Application context = RuntimeEnvironment.getApplication();
        // getNextStartedService consumes each intent, so intents for other components are dropped
        // and none is handed over twice.
        for (Intent next; (next = shadowOf(context).getNextStartedService()) != null; ) {
            if (WebRtcCallService.class.getName().equals(next.getComponent().getClassName())) {
                if (service == null) {
                    // Created once, so every intent reaches the same instance, as it would reach
                    // the single running service.
                    service = Robolectric.buildService(WebRtcCallService.class).create();
                }
                delivered.add(next.getAction());
                service.get().onStartCommand(next, 0, ++startId);
            }
        }
    }

    /** Waits, delivering the call service's intents, until the value is there. */
    private <T> T until(Supplier<T> value) {
        // Callers return null for "not yet", so await keeps polling. Delivering on each poll lets
        // the service handle whatever the app started in the meantime.
        return await(() -> {
            deliver();
            return value.get();
        });
    }

    /** The calls pushed (9300) to the friend's phone, oldest first. */
    private List<Call.CallInfo> pushedCalls() {
        return pushedCalls(friend);
    }

    private static List<Call.CallInfo> pushedCalls(Phone phone) {
        // Sequence 0 marks a server push, not a reply to one of his requests; only PUSH_CALL
        // frames are parsed.
        return phone.received.stream().filter(f -> f.sequence() == 0 && f.cmdId() == Cmd.Id.PUSH_CALL_VALUE)
                .map(f -> {
                    try {
                        return Call.PushCall.parseFrom(f.body()).getCall();
                    } catch (InvalidProtocolBufferException e) {
                        // A body that does not parse fails the test instead of being skipped.
                        throw new AssertionError(e);
                    }
                }).collect(Collectors.toList());
    }

    private Call.CallInfo pushedCall(Call.CallStatus status) {
        // With several calls in one test, this is the earliest push with that status.
        return until(() -> pushedCalls().stream().filter(c -> c.getStatus() == status).findFirst().orElse(null));
    }

    /** The end of a call (system message 10501) as the friend's phone got it. */
    private CallEndMessage friendsCallEnd(int n) {
        // Every CALL_END system message in his chats, in the order the chats list them; n = 0 is
        // the first call's end.
        List<String> ends = friend.chats().stream().flatMap(p -> p.getConversationMessagesList().stream())
                .flatMap(m -> m.getContentList().stream())
                .filter(c -> c.getType() == ChatMessage.Type.SYSTEM_MESSAGE && c.getCmdId() == SystemMessage.Cmd.CALL_END)
                .map(ChatMessage.Content::getMessage).collect(Collectors.toList());
        // Null until the n-th end has arrived, which lets await wait for it.
        return ends.size() > n ? AppUtil.fromJson(ends.get(n), CallEndMessage.class) : null;
    }

    /** The candidate number n the app sent the friend's phone. */
    private IceUpdateMessage friendsIce(int n) {
        List<ChatMessage.Content> ices = friend.chats().stream().flatMap(p -> p.getConversationMessagesList().stream())
                .flatMap(m -> m.getContentList().stream())
                .filter(c -> c.getType() == ChatMessage.Type.ICE_CANDIDATE).collect(Collectors.toList());
        try {
            // Candidates travel AES-encrypted with the conversation id as key, so they are
            // decrypted before the JSON is read.
            return ices.size() > n ? AppUtil.fromJson(AESUtil.aesDecryptString(ices.get(n).getMessage(), conversationId),
                    IceUpdateMessage.class) : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The friend's candidate for the app's device, as the app sends its own (in the clear). */
    private ChatMessage.SendMessageReq ice(IceUpdateMessage candidate) throws Exception {
        // Sent from his device to me, with content naming my user and this app's device id. The
        // candidate JSON is encrypted the same way friendsIce decrypts the app's own candidates.
        return ChatMessage.SendMessageReq.newBuilder().setId(UUID.randomUUID().toString())
                .setConversation(ChatMessage.Conversation.newBuilder().setConversationId(conversationId)
                        .setConversationType(ChatMessage.ConversationType.PRIVATE).setDeviceId(friend.deviceId)
                        .setSender(friend.user[0]).setReceiver(me[0]))
                .addContent(ChatMessage.Content.newBuilder().setIdentifier(me[0])
                        .setDeviceId(BmUserCache.getInstance().getDeviceId()).setType(ChatMessage.Type.ICE_CANDIDATE)
                        .setMessage(AESUtil.aesEncryptString(AppUtil.objectToJson(candidate), conversationId)))
                .build();
    }

    /** The messages the app keeps of the conversation. */
    private List<IMMessage> stored() {
        // The model hands its list to a subscriber, possibly later, so the list is kept in an
        // AtomicReference and awaited until set.
        AtomicReference<List<IMMessage>> kept = new AtomicReference<>();
        MessageModel.getInstance(MessageModel.class).getMessagesByConversionId(conversationId).subscribe(kept::set);
        return await(kept::get);
    }

    private void friendSends(int cmdId, MessageLite request) throws Exception {
        // Any code other than SUCCESS fails the test at once.
        assertEquals(Common.Code.SUCCESS, friend.request(cmdId, request).getCode());
    }

    private Call.ChangeStatusRequest status(String callId, Call.CallStatus status) {
        return Call.ChangeStatusRequest.newBuilder().setCallId(callId).setConversationId(conversationId)
                .setStatus(status).build();
    }

    private PPMessageActivity openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPMessageActivity.class)
                .putExtra("name", "friend").putExtra("avatar", "").putExtra("identifier", friend.user[0])
                .putExtra("conversionId", conversationId);
        // setup runs the activity through create, start and resume, so its views exist before they
        // are used.
        return Robolectric.buildActivity(PPMessageActivity.class, intent).setup().get();
    }

    /** "通话" in the chat's actions, then "语音通话": the call screen opens. */
    private static ActivityController<WebRtcCallActivity> placeVoiceCall(PPMessageActivity chat) {
        GridView actions = chat.findViewById(R.id.gv_apps);
        actions.performItemClick(null, 2, 2);
        // Waits for the dialog the click opens and takes the first child of its content view as
        // the sheet of choices.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) await(ShadowDialog::getLatestDialog)
                .findViewById(android.R.id.content)).getChildAt(0);
        sheet.getChildAt(2).performClick();    // rows and dividers alternate: the second choice
        return callScreen();
    }

    /** Delivers the push of a call to the call service until it opens the call screen. */
    private void deliverUntilStarted() {
        // Peeking leaves the started activity queued, so callScreen can still take it.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    private static ActivityController<WebRtcCallActivity> callScreen() {
        Intent screen = AppDriver.nextStarted();
        // Checking the class catches any other activity that was started first.
        assertEquals(WebRtcCallActivity.class.getName(), screen.getComponent().getClassName());
        return Robolectric.buildActivity(WebRtcCallActivity.class, screen).setup();
    }

    /** The friend offers a call (9000) from his engine (his); returns the call id. */
    private String friendCalls(boolean video) throws Exception {
        String callId = UUID.randomUUID().toString();
        // A fresh engine for each offer. Its candidate callback does nothing, so he sends
        // candidates only when a test builds them by hand.
        his = new PeerConnection(video, (sdpMid, index, candidate) -> { });
        friendSends(Cmd.Id.CALL_REQUEST_VALUE, Call.OfferRequest.newBuilder().setCall(Call.CallInfo.newBuilder()
                .setCallId(callId).setSdp(his.createOffer())
                .setType(video ? Call.CallType.CALL_VIDEO : Call.CallType.CALL_AUDIO).setStatus(Call.CallStatus.CALL_OFFER)
                .setConversation(ChatMessage.Conversation.newBuilder().setConversationId(conversationId)
                        .setConversationType(ChatMessage.ConversationType.PRIVATE).setSender(friend.user[0])
                        .setDeviceId(friend.deviceId).setReceiver(me[0]))).build());
        return callId;
    }

    /** The call record rows of the open chat. */
    private static List<IMMessage> records(PPMessageActivity chat) {
        // Only call-record rows (MsgType.avchat), in the adapter's order.
        return chat.getPresenter().getAdapter().getAllData().stream()
                .filter(m -> m.getMsgType() == MsgType.avchat).collect(Collectors.toList());
    }

    private static TextView shownText(View root, String prefix) {
        // Depth-first search for the first TextView whose text starts with prefix. It returns null
        // when none does, so until keeps waiting.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) root).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String status(ActivityController<WebRtcCallActivity> screen) {
        return ((TextView) screen.get().findViewById(R.id.tv_status)).getText().toString();
    }

    /** Whom the call screen names: the friend as the app shows him. */
    private static String name(ActivityController<WebRtcCallActivity> screen) {
        return ((TextView) screen.get().findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void j20AVoiceCallPlacedInTheChatIsAnsweredFloatsAndIsEndedByTheFriend() throws Exception {
        friends("13800000201", "13800000202");
        PPMessageActivity chat = openChat();
        // A text sent before the call, used at the end to check the read receipt.
        AppDriver.type(chat, R.id.et_message, "call me");
        click(chat, R.id.iv_voice_send);
        ActivityController<WebRtcCallActivity> screen = placeVoiceCall(chat);

        // the offer (9000) rings on the friend's phone (9300)
        Call.CallInfo offer = pushedCall(Call.CallStatus.CALL_OFFER);
        assertEquals(Call.CallType.CALL_AUDIO, offer.getType());
        assertEquals(me[0], offer.getConversation().getSender());
        // Until he answers, the screen shows the dialing text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.call_dialing), status(screen));
        assertEquals("钱七", name(screen));

        // he answers (9100) with his engine's answer to the offer
        his = new PeerConnection(false, (sdpMid, index, candidate) -> { });
        his.setRemoteDescription(offer.getSdp());
        friendSends(Cmd.Id.ANSWER_REQUEST_VALUE, Call.AnswerRequest.newBuilder().setCall(offer.toBuilder()
                .setSdp(his.createAnswer()).setStatus(Call.CallStatus.CALL_ANSWER)).build());
        // A mm:ss timer in the status, such as 00:00, means the call is connected.
        until(() -> status(screen).matches("\\d\\d:\\d\\d") ? true : null);

        // the engines' candidates cross as chat messages of type 10, which neither side keeps
        IceUpdateMessage mine = until(() -> friendsIce(0));
        // The app's first candidate carries the call id as its id and "audio" as its mid.
        assertEquals(offer.getCallId(), mine.getId());
        assertEquals("audio", mine.getSdpMid());
        friendSends(Cmd.Id.PRIVATE_CHAT_MESSAGE_VALUE, ice(new IceUpdateMessage(offer.getCallId(), "audio", 0,
                "candidate:1 1 udp 2122260223 127.0.0.2 50000 typ host")));
        // The service getting ACTION_ICE_CANDIDATES shows his candidate reached it.
        until(() -> delivered.contains(WebRtcCallService.ACTION_ICE_CANDIDATES) ? true : null);
        // Candidates must not be kept among the conversation's messages.
        assertTrue(stored().stream().noneMatch(m -> m.getMsgType() == MsgType.ice_candidate));

        // minimised, the call goes on in the floating window, and a tap there brings the screen back
        ServiceController<FloatVideoWindowService> floating = Robolectric.buildService(FloatVideoWindowService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FloatVideoWindowService.class),
                floating.get().onBind(null));
        ShadowSettings.setCanDrawOverlays(true);
        click(screen.get(), R.id.btn_float);
        // Minimising finishes the screen while the call goes on.
        assertTrue(screen.get().isFinishing());
        TextView shown = floatingWindow().findViewById(R.id.tv_desc);
        // The same mm:ss timer keeps running in the window's description.
        until(() -> shown.getText().toString().matches("\\d\\d:\\d\\d") ? true : null);
        floatingWindow().findViewById(R.id.ll_audio).performClick();
        // The tap on the window's audio area started the call screen again.
        Intent back = AppDriver.nextStarted();
        assertEquals(WebRtcCallActivity.class.getName(), back.getComponent().getClassName());
        ActivityController<WebRtcCallActivity> again = Robolectric.buildActivity(WebRtcCallActivity.class, back).setup();
        until(() -> status(again).matches("\\d\\d:\\d\\d") ? true : null);
        // Once the screen is back, the binding to the floating window is released.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty() ? true : null);

        // he hangs up (9200): the call ends here, and both sides get its record (10501)
        AppDriver.sleep(1100);
        friendSends(Cmd.Id.CALL_CHANGE_STATUS_VALUE, status(offer.getCallId(), Call.CallStatus.CALL_END));
        until(() -> again.get().isFinishing() ? true : null);
        assertFalse(ChatUtils.hasRemotePeer());
        CallEndMessage end = await(() -> friendsCallEnd(0));
        // getOffer names the caller, here the app's user.
        assertEquals(me[0], end.getOffer());
        assertEquals("CALL_END", end.getStatus());
        assertTrue(end.getEndTime() - end.getStartTime() >= 1000);
        IMMessage record = until(() -> records(chat).isEmpty() ? null : records(chat).get(0));
        assertEquals(MsgDirect.Out, record.getMsgDirect());
        // A one-second call shows a duration such as "聊天时长 00:01".
        until(() -> shownText(chat.getWindow().getDecorView(), "聊天时长 00:0"));

        // his chat's receipt names the record: the text before it shows as read
        String row = friend.chats().stream().flatMap(p -> p.getConversationMessagesList().stream())
                .flatMap(m -> m.getContentList().stream())
                .filter(c -> c.getCmdId() == SystemMessage.Cmd.CALL_END).findFirst().get().getId();
        friendSends(Cmd.Id.UPDATE_STATUS_VALUE, ChatMessage.UpdateMessageStatusReq.newBuilder().setConversationId(conversationId)
                .setId(row).setStatus(ChatMessage.Status.USER_READ).setConversationType(ChatMessage.ConversationType.PRIVATE)
                .build());
        // The receipt names only the record, yet the earlier "call me" must turn read as well.
        await(() -> stored().stream().anyMatch(m -> "call me".equals(m.getContent()) && m.getMsgStatus() == MsgStatus.read)
                ? true : null);
    }

    @Test
    public void anIncomingCallRingsHereAndIsAnsweredRefusedOrCancelledByTheCaller() throws Exception {
        friends("13800000211", "13800000212");
        PPMessageActivity chat = openChat();
        // A video offer from him. The screen opens only after the push has been delivered to the
        // service.
        String answered = friendCalls(true);
        deliverUntilStarted();
        ActivityController<WebRtcCallActivity> taken = callScreen();
        until(() -> taken.get().findViewById(R.id.ll_incoming).getVisibility() == View.VISIBLE ? true : null);
        assertEquals(taken.get().getString(R.string.call_incoming_video), status(taken));
        assertEquals("钱七", name(taken));

        // answered here (9100): his engine takes the answer, video both ways; hung up here (9200)
        click(taken.get(), R.id.btn_answer);
        Call.CallInfo answer = pushedCall(Call.CallStatus.CALL_ANSWER);
        assertEquals(answered, answer.getCallId());
        // His engine takes the answer, and since the call is video it must carry video.
        his.setRemoteDescription(answer.getSdp());
        assertTrue(his.hasVideo());
        until(() -> status(taken).matches("\\d\\d:\\d\\d") ? true : null);
        // The camera switch is visible in this video call.
        assertEquals(View.VISIBLE, taken.get().findViewById(R.id.btn_switch_camera).getVisibility());
        click(taken.get(), R.id.btn_hangup);
        until(() -> taken.get().isFinishing() ? true : null);
        assertEquals(answered, pushedCall(Call.CallStatus.CALL_END).getCallId());
        assertEquals("CALL_END", await(() -> friendsCallEnd(0)).getStatus());
        until(() -> shownText(chat.getWindow().getDecorView(), "聊天时长"));
        // The record is incoming, since he placed the call.
        assertEquals(MsgDirect.In, records(chat).get(0).getMsgDirect());

        String first = friendCalls(false);
        deliverUntilStarted();
        ActivityController<WebRtcCallActivity> ringing = callScreen();
        until(() -> ringing.get().findViewById(R.id.ll_incoming).getVisibility() == View.VISIBLE ? true : null);

        // refused here (9200): his phone hears it, and both sides keep the record
        click(ringing.get(), R.id.btn_refuse);
        until(() -> ringing.get().isFinishing() ? true : null);
        assertEquals(first, pushedCall(Call.CallStatus.CALL_REFUSE).getCallId());
        // Index 1 is the second end message, after the answered call's.
        assertEquals("CALL_REFUSE", await(() -> friendsCallEnd(1)).getStatus());
        until(() -> shownText(chat.getWindow().getDecorView(), "已拒绝"));

        // cancelled by him before it is answered: it stops ringing here
        String second = friendCalls(false);
        deliverUntilStarted();
        ActivityController<WebRtcCallActivity> again = callScreen();
        until(() -> again.get().findViewById(R.id.ll_incoming).getVisibility() == View.VISIBLE ? true : null);
        // He cancels while it is still ringing here, before any answer.
        friendSends(Cmd.Id.CALL_CHANGE_STATUS_VALUE, status(second, Call.CallStatus.CALL_CANCEL));
        until(() -> again.get().isFinishing() ? true : null);
        assertFalse(ChatUtils.hasRemotePeer());
        until(() -> shownText(chat.getWindow().getDecorView(), "对方已取消"));
    }

    @Test
    public void anUnansweredCallTimesOutAfterAMinuteAndOneFromItsRecordIsCancelledByHangingUp() throws Exception {
        friends("13800000221", "13800000222");
        PPMessageActivity chat = openChat();
        ActivityController<WebRtcCallActivity> screen = placeVoiceCall(chat);
        Call.CallInfo offer = pushedCall(Call.CallStatus.CALL_OFFER);
        // Advances the main looper by the ring timeout, so the timer fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WebRtcCallService.RING_TIMEOUT_MS));
        assertEquals(offer.getCallId(), pushedCall(Call.CallStatus.CALL_TIMEOUT).getCallId());
        until(() -> screen.get().isFinishing() ? true : null);
        assertEquals("CALL_TIMEOUT", await(() -> friendsCallEnd(0)).getStatus());

        // a tap on the record calls him again; hung up before he answers, the call is cancelled
        View record = until(() -> shownText(chat.getWindow().getDecorView(), "对方无应答"));
        // The matched text may not be clickable itself, so the loop walks up to its first
        // clickable ancestor, the record row.
        while (!record.isClickable()) {
            record = (View) record.getParent();
        }
        record.performClick();
        ActivityController<WebRtcCallActivity> again = callScreen();
        // The pushes so far are the first offer (0) and its timeout (1), so the new call's offer
        // is at index 2.
        String second = until(() -> pushedCalls().size() > 2 ? pushedCalls().get(2).getCallId() : null);
        assertEquals(Call.CallStatus.CALL_OFFER, pushedCalls().get(2).getStatus());
        click(again.get(), R.id.btn_hangup);
        until(() -> again.get().isFinishing() ? true : null);
        // Hanging up before he answers cancels the call instead of ending it.
        assertEquals(second, pushedCall(Call.CallStatus.CALL_CANCEL).getCallId());
        assertEquals("CALL_CANCEL", await(() -> friendsCallEnd(1)).getStatus());
        until(() -> shownText(chat.getWindow().getDecorView(), "已取消"));
    }

    @Test
    public void anIncomingCallTakenOnAnotherOfMyDevicesStopsRingingHere() throws Exception {
        friends("13800000231", "13800000232");
        // A second Phone signed in with the same number is another device of mine.
        Phone myOther = new Phone(app, "13800000231");
        String callId = friendCalls(false);
        deliverUntilStarted();
        ActivityController<WebRtcCallActivity> ringing = callScreen();
        until(() -> ringing.get().findViewById(R.id.ll_incoming).getVisibility() == View.VISIBLE ? true : null);
        // The same offer is pushed to that device too.
        Call.CallInfo offer = until(() -> pushedCalls(myOther).isEmpty() ? null : pushedCalls(myOther).get(0));
        PeerConnection mine = new PeerConnection(false, (sdpMid, index, candidate) -> { });
        mine.setRemoteDescription(offer.getSdp());
        assertEquals(Common.Code.SUCCESS, myOther.request(Cmd.Id.ANSWER_REQUEST_VALUE, Call.AnswerRequest.newBuilder()
                .setCall(offer.toBuilder().setSdp(mine.createAnswer()).setStatus(Call.CallStatus.CALL_ANSWER)).build()).getCode());
        // He gets the answer from my other device, and this device stops ringing.
        assertEquals(callId, pushedCall(Call.CallStatus.CALL_ANSWER).getCallId());
        until(() -> ringing.get().isFinishing() ? true : null);
        assertFalse(ChatUtils.hasRemotePeer());
    }

    /** The floating call window, while it is up. */
    private static View floatingWindow() {
        // Searches the views added to the window manager for one holding ll_audio; returns null
        // when the window is not up.
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.ll_audio) != null) {
                return view;
            }
        }
        return null;
    }
}
