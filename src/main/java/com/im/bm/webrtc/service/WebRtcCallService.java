/*
 * Keeps the single call in fields (peer, connection, camera, renderers, connect time) that
 * onStartCommand's handlers fill and clear on the main thread. An outgoing or incoming offer goes
 * through startCall, which builds the peer connection and, for video, the renderers and camera.
 * connected stops the ring timer and starts a once-a-second tick, and endCall is the one teardown
 * path: it posts a last model, unbinds the float window and stops the service. postModel builds
 * each WebRtcViewModel through viewModel, which reads peer and so needs it set.
 */
package com.im.bm.webrtc.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.bm.common.proto.Call;
import com.bm.common.proto.Common;
import com.common.util.log.LogUtil;
import com.im.bm.model.VideoCallModel;
import com.im.bm.model.entity.CallEndMessage;
import com.im.bm.model.entity.CallMessage;
import com.im.bm.model.helper.BMHelper;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.chat.msg.ConversationType;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MessageBuilder;
import com.im.bm.utils.ChatUtils;
import com.im.bm.webrtc.WebRtcCallActivity;
import com.im.bm.webrtc.WebRtcViewModel;
import com.im.bm.webrtc.ringrtc.CallState;
import com.im.bm.webrtc.ringrtc.Camera;
import com.im.bm.webrtc.ringrtc.CameraEventListener;
import com.im.bm.webrtc.ringrtc.CameraState;
import com.im.bm.webrtc.ringrtc.IceUpdateMessage;
import com.im.bm.webrtc.ringrtc.RemotePeer;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.PeerConnection;
import org.webrtc.SurfaceViewRenderer;

import java.util.UUID;

/**
 * Runs the one call there can be at a time, driven by intents:
 * <ul>
 * <li>{@link #ACTION_OUTGOING_CALL} (the chat screen): offers a call to extra_receiver in
 * extra_conversationId (cmd 9000, status CALL_OFFER); unanswered after {@link #RING_TIMEOUT_MS}
 * it ends as CALL_TIMEOUT;</li>
 * <li>{@link #ACTION_CALL_INFO} (push 9300, extra call_info): an offer rings here and opens the
 * call screen (while another call runs it is refused) and stops ringing after
 * {@link #RING_TIMEOUT_MS}; the answer to our offer connects the call, an answer to a call ringing
 * here means another of our devices took it; CALL_CANCEL/REFUSE/TIMEOUT/END end it;</li>
 * <li>{@link #ACTION_CALL_END_INFO} (system message 10501, extra call_end_info): the call in that
 * conversation ended;</li>
 * <li>{@link #ACTION_ICE_CANDIDATES} (extra ice_candidates): a candidate of the peer (ours go to
 * the peer as chat messages of type ICE_CANDIDATE);</li>
 * <li>from the call screen: {@link #ACTION_ANSWER_CALL} (cmd 9100, status CALL_ANSWER),
 * {@link #ACTION_HANGUP} (cmd 9200: CALL_CANCEL before an answer, CALL_REFUSE for a ringing
 * call, CALL_END once connected), {@link #ACTION_FLIP_CAMERA}, {@link #ACTION_SHOW_FLOAT} /
 * {@link #ACTION_HIDE_FLOAT} (the floating call window).</li>
 * </ul>
 * Every change is posted as a sticky {@link WebRtcViewModel} on EventBus (and shown in the
 * floating window when it is up); the end of a call is posted plain and the sticky one removed.
 * While a call runs, {@link ChatUtils} holds its {@link RemotePeer}.
 */
public class WebRtcCallService extends Service implements CameraEventListener {

    private static final String TAG = "WebRtcCallService";

    public static final String ACTION_OUTGOING_CALL = "CALL_OUTGOING";
    public static final String ACTION_CALL_INFO = "CALL_INFO";
    public static final String ACTION_CALL_END_INFO = "CALL_END_INFO";
    public static final String ACTION_ICE_CANDIDATES = "RECEIVE_ICE_CANDIDATES";
    public static final String ACTION_ANSWER_CALL = "CALL_ANSWER";
    public static final String ACTION_HANGUP = "CALL_HANGUP";
    public static final String ACTION_FLIP_CAMERA = "CALL_FLIP_CAMERA";
    public static final String ACTION_SHOW_FLOAT = "CALL_SHOW_FLOAT";
    public static final String ACTION_HIDE_FLOAT = "CALL_HIDE_FLOAT";

    public static final String EXTRA_CONVERSATION_ID = "extra_conversationId";
    public static final String EXTRA_RECEIVER = "extra_receiver";
    public static final String EXTRA_CALL_INFO = "call_info";
    public static final String EXTRA_CALL_END_INFO = "call_end_info";
    public static final String EXTRA_ICE_CANDIDATES = "ice_candidates";

    /**
     * One minute serves both as the time our offer waits for an answer and the time an incoming
     * offer rings.
     */
    public static final long RING_TIMEOUT_MS = 60_000L;

    /**
     * Every timer and posted teardown runs on the main looper, the same thread as onStartCommand,
     * so the call fields are changed from one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by startCall and cleared by endCall; non-null means a call is running, which is how
     * placeCall and onCallInfo keep out a second one.
     */
    private RemotePeer peer;
    private PeerConnection connection;
    private Camera camera;
    private View localRenderer;
    private View remoteRenderer;
    /**
     * Taken from elapsedRealtime in connected; viewModel subtracts it to get the duration shown.
     */
    private long connectedAt;

    private FloatVideoWindowService floatService;
    /**
     * True from a successful bindService until hideFloat unbinds; it keeps the window from being
     * bound twice.
     */
    private boolean floatBound;

    /**
     * Posted when an offer is sent or received; connected and endCall remove it, so when it runs
     * the call is still unanswered. Only the dialling side reports CALL_TIMEOUT to the server.
     */
    private final Runnable ringTimeout = new Runnable() {
        @Override
        public void run() {
            if (peer != null && peer.getState() == CallState.DIALING) {
                sendStatus(peer, Call.CallStatus.CALL_TIMEOUT);
                endCall();
            } else if (peer != null && peer.getState() == CallState.ANSWERING) {
                // The caller times the call out; a caller gone silent still stops the ringing.
                endCall();
            }
        }
    };

    /**
     * Reposts the model every second so the shown duration advances; it stops rescheduling once
     * the state leaves CONNECTED, and endCall also removes it.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (peer != null && peer.getState() == CallState.CONNECTED) {
                postModel();
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final ServiceConnection floatConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            floatService = ((FloatVideoWindowService.MyBinder) service).getService();
            // The window is first filled with the current model; later models reach it through
            // postModel while floatService is set.
            floatService.initFloatView(viewModel());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            floatService = null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Started, never bound: every command arrives as an intent.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an action there is nothing to dispatch.
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }
        LogUtil.i(TAG, "action " + intent.getAction());
        switch (intent.getAction()) {
            case ACTION_OUTGOING_CALL:
                placeCall(intent.getStringExtra(EXTRA_CONVERSATION_ID), intent.getStringExtra(EXTRA_RECEIVER),
                        intent.getBooleanExtra(WebRtcCallActivity.EXTRA_ENABLE_VIDEO, false));
                break;
            case ACTION_CALL_INFO:
                onCallInfo((CallMessage) intent.getSerializableExtra(EXTRA_CALL_INFO));
                break;
            case ACTION_CALL_END_INFO:
                CallEndMessage end = (CallEndMessage) intent.getSerializableExtra(EXTRA_CALL_END_INFO);
                // Matched on the conversation id only, so any end message for the current
                // conversation ends the call.
                if (peer != null && end != null && TextUtils.equals(end.getConversationId(), peer.getConversationId())) {
                    endCall();
                }
                break;
            case ACTION_ICE_CANDIDATES:
                IceUpdateMessage ice = (IceUpdateMessage) intent.getSerializableExtra(EXTRA_ICE_CANDIDATES);
                // Candidates for another call id, or arriving when no connection exists, are
                // dropped.
                if (connection != null && ice != null && peer != null && peer.getCallId().equals(ice.getId())) {
                    connection.addIceCandidate(ice.getSdpMid(), ice.getSdpMlineIndex(), ice.getSdp());
                }
                break;
            case ACTION_ANSWER_CALL:
                answerCall();
                break;
            case ACTION_HANGUP:
                hangUp();
                break;
            case ACTION_FLIP_CAMERA:
                if (camera != null) {
                    camera.flip();
                }
                break;
            case ACTION_SHOW_FLOAT:
                // Only tried during a call; if bindService returns false, floatBound stays false
                // and a later show can try again.
                if (peer != null && !floatBound) {
                    floatBound = bindService(new Intent(this, FloatVideoWindowService.class), floatConnection, Context.BIND_AUTO_CREATE);
                }
                break;
            case ACTION_HIDE_FLOAT:
                hideFloat();
                break;
        }
        // With no call left, either because the command did nothing or because it ended the call,
        // the service stops; stopSelf(startId) keeps it running if a newer start request has
        // arrived.
        if (peer == null) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private void placeCall(String conversationId, String receiver, boolean video) {
        // Ignored while a call runs or without a receiver; the fresh random call id is what
        // answers and candidates from the peer are matched against.
        if (peer != null || TextUtils.isEmpty(receiver)) {
            return;
        }
        int type = video ? Call.CallType.CALL_VIDEO_VALUE : Call.CallType.CALL_AUDIO_VALUE;
        startCall(new RemotePeer(UUID.randomUUID().toString(), conversationId, receiver, type, true));
        // startCall has to run first, since it creates the connection whose offer SDP goes into
        // the message.
        CallMessage offer = new CallMessage(peer.getCallId(), connection.createOffer());
        offer.setType(type);
        offer.setStatus(Call.CallStatus.CALL_OFFER_VALUE);
        offer.setConversationId(conversationId);
        offer.setReceiver(receiver);
        // The peer at send time: if the failure arrives after this call ended and another began,
        // the check below leaves the new call alone.
        final RemotePeer calling = peer;
        VideoCallModel.getInstance(VideoCallModel.class).sendOfferMessage(offer, new BaseCallback<Call.OfferRsp>() {
            @Override
            public void onSucc(Call.OfferRsp result) {
            }

            @Override
            public void onFaild(String errMsg) {
                LogUtil.i(TAG, "offer failed: " + errMsg);
                // The teardown is posted to the handler so it runs on the main looper with the
                // other call-state changes.
                handler.post(() -> {
                    if (peer == calling) {
                        endCall();
                    }
                });
            }
        });
        handler.postDelayed(ringTimeout, RING_TIMEOUT_MS);
        postModel();
    }

    private void onCallInfo(CallMessage info) {
        if (info == null) {
            return;
        }
        int status = info.getStatus();
        if (status == Call.CallStatus.CALL_OFFER_VALUE) {
            if (peer != null) {
                // One call at a time: a second caller is turned down.
                if (!peer.getCallId().equals(info.getCallId())) {
                    VideoCallModel.getInstance(VideoCallModel.class).changeCallStatus(info.getCallId(),
                            Call.CallStatus.CALL_REFUSE_VALUE, info.getConversationId(), logOnly());
                }
                return;
            }
            // The sender of the offer becomes the receiver of everything we send back for this
            // call.
            startCall(new RemotePeer(info.getCallId(), info.getConversationId(), info.getSender(), info.getType(), false));
            try {
                // An SDP the connection rejects refuses the call at once, before any call screen
                // opens.
                connection.setRemoteDescription(info.getSdp());
            } catch (IllegalArgumentException e) {
                sendStatus(peer, Call.CallStatus.CALL_REFUSE);
                endCall();
                return;
            }
            Intent screen = new Intent(this, WebRtcCallActivity.class);
            screen.putExtra(WebRtcCallActivity.EXTRA_ENABLE_VIDEO, info.getType() == Call.CallType.CALL_VIDEO_VALUE);
            screen.putExtra(EXTRA_RECEIVER, info.getSender());
            // NEW_TASK is needed to start an activity from a service context.
            screen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(screen);
            handler.postDelayed(ringTimeout, RING_TIMEOUT_MS);
            postModel();
        } else if (peer != null && peer.getCallId().equals(info.getCallId())) {
            if (status == Call.CallStatus.CALL_ANSWER_VALUE) {
                // Only the first answer to our own offer connects; an SDP the connection can't
                // take cancels the call toward the server.
                if (peer.isOutgoing() && peer.getState() == CallState.DIALING) {
                    try {
                        connection.setRemoteDescription(info.getSdp());
                    } catch (IllegalArgumentException e) {
                        sendStatus(peer, Call.CallStatus.CALL_CANCEL);
                        endCall();
                        return;
                    }
                    connected();
                } else if (!peer.isOutgoing() && peer.getState() == CallState.ANSWERING) {
                    // Taken on another of our devices: this one stops ringing.
                    endCall();
                }
            } else {
                // Any other status for this call ends it here without sending a status back.
                endCall();
            }
        }
    }

    private void answerCall() {
        // Only an incoming call that is still ringing can be answered; a second tap after
        // connecting does nothing.
        if (peer == null || peer.isOutgoing() || peer.getState() != CallState.ANSWERING) {
            return;
        }
        // The remote offer was set in onCallInfo, so the connection can now produce the answer
        // SDP.
        CallMessage answer = new CallMessage(peer.getCallId(), connection.createAnswer());
        answer.setType(peer.getType());
        answer.setStatus(Call.CallStatus.CALL_ANSWER_VALUE);
        answer.setConversationId(peer.getConversationId());
        answer.setReceiver(peer.getReceiver());
        VideoCallModel.getInstance(VideoCallModel.class).sendAnswerMessage(answer, logOnly());
        // The call counts as connected once the answer is handed off, without waiting for the send
        // to succeed.
        connected();
    }

    private void hangUp() {
        if (peer == null) {
            return;
        }
        // Example: we dialled and there is no answer yet, so the state is DIALING and outgoing,
        // giving CALL_CANCEL; the same hang-up after connecting sends CALL_END.
        Call.CallStatus status;
        if (peer.getState() == CallState.CONNECTED) {
            status = Call.CallStatus.CALL_END;
        } else if (peer.isOutgoing()) {
            status = Call.CallStatus.CALL_CANCEL;
        } else {
            status = Call.CallStatus.CALL_REFUSE;
        }
        sendStatus(peer, status);
        endCall();
    }

    private void startCall(RemotePeer remotePeer) {
        // ChatUtils holds the same peer as this service until endCall clears it.
        peer = remotePeer;
        ChatUtils.setRemotePeer(peer);
        boolean video = peer.getType() == Call.CallType.CALL_VIDEO_VALUE;
        // The connection reports each of our candidates to sendIceCandidate, which reads peer, so
        // peer is set before it.
        connection = new PeerConnection(video, this::sendIceCandidate);
        if (video) {
            // Local and remote views get different background colours and labels; for audio calls
            // both renderers stay null.
            localRenderer = new SurfaceViewRenderer(getApplicationContext(), Color.parseColor("#37474F"), "me");
            remoteRenderer = new SurfaceViewRenderer(getApplicationContext(), Color.parseColor("#1565C0"), peer.getReceiver());
            camera = new Camera(this);
            try {
                camera.setEnabled(true);
            } catch (RuntimeException e) {
                // The camera is taken or not allowed: the call goes on without it.
                LogUtil.i(TAG, "camera: " + e.getMessage());
            }
        }
    }

    /** Our candidate goes to the peer as a chat message of type ICE_CANDIDATE (never stored). */
    private void sendIceCandidate(String sdpMid, int sdpMLineIndex, String candidate) {
        // The candidate is tagged with the call id, which the other side checks as in the ICE
        // branch of onStartCommand.
        IMMessage ice = MessageBuilder.createIceMessage(new IceUpdateMessage(peer.getCallId(), sdpMid, sdpMLineIndex, candidate));
        ice.setConversationType(ConversationType.PRIVATE);
        ice.setConversationId(peer.getConversationId());
        ice.setReceiver(peer.getReceiver());
        BMHelper.getInstance().sendEncryMessage(ice, null);
    }

    private void connected() {
        // Removing the ring timer first keeps it from ending a call that has connected; the first
        // tick comes one second later.
        handler.removeCallbacks(ringTimeout);
        peer.setState(CallState.CONNECTED);
        connectedAt = SystemClock.elapsedRealtime();
        postModel();
        handler.postDelayed(tick, 1000);
    }

    private void endCall() {
        // The timers are always cleared, even when no call is left to end.
        handler.removeCallbacks(ringTimeout);
        handler.removeCallbacks(tick);
        // Because of this check, a second endCall, such as the one from onDestroy after a finished
        // call, only clears the timers.
        if (peer == null) {
            return;
        }
        // DISCONNECTED is set before viewModel runs so the last model reads CALL_DISCONNECTED.
        peer.setState(CallState.DISCONNECTED);
        if (connection != null) {
            connection.close();
        }
        if (camera != null) {
            camera.setEnabled(false);
        }
        // Built before the fields are cleared, because viewModel reads peer and the renderers.
        WebRtcViewModel last = viewModel();
        // Removing the sticky model keeps a screen opened later from showing an ended call; the
        // final state goes only to current subscribers.
        EventBus.getDefault().removeStickyEvent(WebRtcViewModel.class);
        EventBus.getDefault().post(last);
        hideFloat();
        ChatUtils.setRemotePeer(null);
        peer = null;
        connection = null;
        camera = null;
        localRenderer = null;
        remoteRenderer = null;
        // The service stops with the call; the next call comes in with a new start intent.
        stopSelf();
    }

    private void hideFloat() {
        // Unbinding a connection that was never bound throws, so the flag gates it.
        if (floatBound) {
            unbindService(floatConnection);
            floatBound = false;
            floatService = null;
        }
    }

    private void sendStatus(RemotePeer remotePeer, Call.CallStatus status) {
        VideoCallModel.getInstance(VideoCallModel.class).changeCallStatus(remotePeer.getCallId(),
                status.getNumber(), remotePeer.getConversationId(), logOnly());
    }

    /**
     * A fresh callback for each request: success is ignored and failure only logged, so signalling
     * errors never change the call state.
     */
    private BaseCallback<Common.Rsp> logOnly() {
        return new BaseCallback<Common.Rsp>() {
            @Override
            public void onSucc(Common.Rsp result) {
            }

            @Override
            public void onFaild(String errMsg) {
                LogUtil.i(TAG, "call signalling failed: " + errMsg);
            }
        };
    }

    private WebRtcViewModel viewModel() {
        WebRtcViewModel.State state;
        // DIALING, and any state not listed, map to CALL_OUTGOING.
        switch (peer.getState()) {
            case CONNECTED:
                state = WebRtcViewModel.State.CALL_CONNECTED;
                break;
            case DISCONNECTED:
                state = WebRtcViewModel.State.CALL_DISCONNECTED;
                break;
            case ANSWERING:
                state = WebRtcViewModel.State.CALL_INCOMING;
                break;
            default:
                state = WebRtcViewModel.State.CALL_OUTGOING;
        }
        // Zero until connected. Example: connected at 5000 ms of elapsed time and shown at 65000
        // ms, the duration is 60000 ms.
        long time = peer.getState() == CallState.CONNECTED ? SystemClock.elapsedRealtime() - connectedAt : 0L;
        return new WebRtcViewModel(state, peer.getReceiver(), peer.getType() == Call.CallType.CALL_VIDEO_VALUE,
                localRenderer, remoteRenderer, time);
    }

    private void postModel() {
        WebRtcViewModel model = viewModel();
        // Sticky, so a screen that subscribes later still gets the latest state.
        EventBus.getDefault().postSticky(model);
        if (floatService != null) {
            floatService.initFloatView(model);
        }
    }

    @Override
    public void onCameraSwitchCompleted(CameraState newCameraState) {
        // Camera switches are only logged; neither the call state nor the model changes.
        LogUtil.i(TAG, "camera now " + newCameraState.getActiveDirection());
    }

    @Override
    public void onDestroy() {
        // Tears down any call still running when the system destroys the service.
        endCall();
        super.onDestroy();
    }
}
