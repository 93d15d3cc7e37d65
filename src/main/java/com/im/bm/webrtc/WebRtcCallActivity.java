package com.im.bm.webrtc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.common.util.DateUtil;
import com.im.bm.R;
import com.im.bm.model.ContactModel;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.utils.AppUtil;
import com.im.bm.webrtc.service.WebRtcCallService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The call screen. It shows what {@link WebRtcCallService} posts ({@link WebRtcViewModel}): the
 * peer, where the call stands (dialling, ringing, the time connected), in a video call the
 * other side's video large and our own small (our own large until the call connects); a ringing
 * call offers answer and refuse, otherwise hang up, and in a video call switch camera. The
 * minimise button puts the call into the floating window (once drawing over other apps is
 * allowed). It closes when the call ends. Before the first post it shows the receiver and the
 * video flag it was started with.
 */
public class WebRtcCallActivity extends AppCompatActivity {

    public static final String EXTRA_ENABLE_VIDEO = "enable_video";

    private FrameLayout largeVideo;
    private FrameLayout smallVideo;
    private TextView tvName;
    private TextView tvStatus;
    private View llIncoming;
    private View llOngoing;
    private View btnSwitchCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_webrtc_call);
        largeVideo = findViewById(R.id.large_video);
        smallVideo = findViewById(R.id.small_video);
        tvName = findViewById(R.id.tv_name);
        tvStatus = findViewById(R.id.tv_status);
        llIncoming = findViewById(R.id.ll_incoming);
        llOngoing = findViewById(R.id.ll_ongoing);
        btnSwitchCamera = findViewById(R.id.btn_switch_camera);

        findViewById(R.id.btn_answer).setOnClickListener(v -> send(WebRtcCallService.ACTION_ANSWER_CALL));
        findViewById(R.id.btn_refuse).setOnClickListener(v -> send(WebRtcCallService.ACTION_HANGUP));
        findViewById(R.id.btn_hangup).setOnClickListener(v -> send(WebRtcCallService.ACTION_HANGUP));
        btnSwitchCamera.setOnClickListener(v -> send(WebRtcCallService.ACTION_FLIP_CAMERA));
        findViewById(R.id.btn_float).setOnClickListener(v -> {
            if (Settings.canDrawOverlays(this)) {
                send(WebRtcCallService.ACTION_SHOW_FLOAT);
                finish();
            } else {
                // The floating window needs the draw-over-other-apps permission: ask for it first.
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())));
            }
        });
        showIntent(getIntent());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        send(WebRtcCallService.ACTION_HIDE_FLOAT);
    }

    private void showIntent(Intent intent) {
        tvName.setText(nameOf(intent.getStringExtra(WebRtcCallService.EXTRA_RECEIVER)));
        tvStatus.setText(R.string.call_dialing);
        llIncoming.setVisibility(View.GONE);
        llOngoing.setVisibility(View.VISIBLE);
        btnSwitchCamera.setVisibility(intent.getBooleanExtra(EXTRA_ENABLE_VIDEO, false) ? View.VISIBLE : View.GONE);
    }

    /** The user's name as the rest of the app shows it (remark or name); the identifier when the user is unknown. */
    private static String nameOf(String identifier) {
        ContactEntity contact = ContactModel.getInstance(ContactModel.class).getContactWithDel(identifier);
        String name = AppUtil.getNickName(contact.getRemark(), contact.getFirstName(), contact.getLastName());
        return TextUtils.isEmpty(name) ? identifier : name;
    }

    private void send(String action) {
        Intent intent = new Intent(this, WebRtcCallService.class);
        intent.setAction(action);
        startService(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCallChanged(WebRtcViewModel model) {
        tvName.setText(nameOf(model.getReceiver()));
        switch (model.getState()) {
            case CALL_INCOMING:
                tvStatus.setText(model.isVideo() ? R.string.call_incoming_video : R.string.call_incoming_audio);
                break;
            case CALL_CONNECTED:
                tvStatus.setText(DateUtil.formatMs(model.getTime()));
                break;
            case CALL_DISCONNECTED:
            case CALL_BUSY:
                tvStatus.setText(R.string.call_ended);
                finish();
                return;
            default:
                tvStatus.setText(R.string.call_dialing);
        }
        boolean incoming = model.getState() == WebRtcViewModel.State.CALL_INCOMING;
        llIncoming.setVisibility(incoming ? View.VISIBLE : View.GONE);
        llOngoing.setVisibility(incoming ? View.GONE : View.VISIBLE);
        btnSwitchCamera.setVisibility(model.isVideo() ? View.VISIBLE : View.GONE);
        if (model.getLocalRenderer() != null) {
            if (model.getState() == WebRtcViewModel.State.CALL_CONNECTED) {
                show(largeVideo, model.getRemoteRenderer());
                show(smallVideo, model.getLocalRenderer());
            } else {
                show(largeVideo, model.getLocalRenderer());
            }
        }
        smallVideo.setVisibility(smallVideo.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /** Moves the renderer into the container (a view has one parent) unless it is there already. */
    private void show(FrameLayout container, View renderer) {
        if (renderer.getParent() == container) {
            return;
        }
        if (renderer.getParent() != null) {
            ((ViewGroup) renderer.getParent()).removeView(renderer);
        }
        container.removeAllViews();
        container.addView(renderer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        largeVideo.removeAllViews();
        smallVideo.removeAllViews();
        super.onDestroy();
    }
}
