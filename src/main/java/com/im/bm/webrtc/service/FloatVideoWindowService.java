/*
 * Shows an in-call floating window over other apps while a WebRTC call runs. onCreate inflates the
 * layout and adds it to the WindowManager, then wires the views. Dragging either view moves the
 * window, and tapping it reopens WebRtcCallActivity. A bound client gets the service through
 * MyBinder and calls initFloatView to show either a video renderer or an audio status line.
 * onDestroy removes the window again.
 */
package com.im.bm.webrtc.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.DateUtil;
import com.common.util.Utils;
import com.im.bm.R;
import com.im.bm.webrtc.WebRtcCallActivity;
import com.im.bm.webrtc.WebRtcViewModel;

public class FloatVideoWindowService extends Service {

    private WindowManager mWindowManager;
    private View mFloatingLayout;

    private WindowManager.LayoutParams wmParams;
    private LayoutInflater inflater;

    private LinearLayout smallSizePreviewLayout,ll_audio;

    private TextView tv_desc;

    /**
     * Last raw touch point seen in a drag, advanced on every move so each event shifts the window
     * only by its own delta.
     */
    private int mTouchStartX,mTouchStartY;
    private int mTouchCurrentX,mTouchCurrentY;
    /**
     * Raw points at press and release, compared only to decide whether the gesture counts as a
     * drag.
     */
    private int mStartX,mStartY,mStopX,mStopY;
    private boolean clickflag;
    /**
     * Returned from onTouch; true only after a release that moved, which consumes that release so
     * the click listener does not fire.
     */
    private boolean isMove;


    /**
     * Each bind returns a new binder whose job is to hand back this same service instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters: initFloating looks up child views inside the layout that initWindow
        // inflates and adds.
        initWindow();
        initFloating();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void initWindow() {
        mWindowManager = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        wmParams = getWindowParams();
        // With TOP|LEFT gravity, x and y are offsets from the top-left corner of the screen.
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Puts the window's left edge 50 px in from the right edge; on a 1080 px wide screen x is
        // 1030.
        wmParams.x = Utils.getScreenWidth()-50;
        wmParams.y = 50;
        inflater = LayoutInflater.from(getApplicationContext());
        // Inflating with a null root drops the XML root's layout params; wmParams supplies the
        // size instead.
        mFloatingLayout = inflater.inflate(R.layout.alert_float_video_layout, null);
        // Adding an overlay window needs the draw-over-other-apps permission to have been granted.
        mWindowManager.addView(mFloatingLayout, wmParams);
    }

    /**
     * Also stores the new params in the wmParams field as a side effect, besides returning them.
     */
    private WindowManager.LayoutParams getWindowParams() {
        // 获取LayoutParams对象
        wmParams = new WindowManager.LayoutParams();
        // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlays; earlier
        // releases use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // The window never takes focus, and touches outside it pass through to whatever lies
        // beneath.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        return wmParams;
    }

    private void initFloating() {
        smallSizePreviewLayout=(LinearLayout)mFloatingLayout.findViewById(R.id.small_size_preview);
        ll_audio=(LinearLayout)mFloatingLayout.findViewById(R.id.ll_audio);
        tv_desc=(TextView)mFloatingLayout.findViewById(R.id.tv_desc);

        // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
        smallSizePreviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
                intent.setClass(FloatVideoWindowService.this, WebRtcCallActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        ll_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
                intent.setClass(FloatVideoWindowService.this, WebRtcCallActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // These touch listeners run before the click listeners, and their return value decides
        // whether a tap becomes a click.
        ll_audio.setOnTouchListener(new FloatingListener());
        smallSizePreviewLayout.setOnTouchListener(new FloatingListener());
    }

    /**
     * Both views get separate instances, but all state lives in the service's shared fields.
     */
    private class FloatingListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View view, MotionEvent ev) {
            switch (ev.getAction()){
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    mTouchStartX = (int)ev.getRawX();
                    mTouchStartY = (int) ev.getRawY();
                    mStartX = (int)ev.getRawX();
                    mStartY = (int)ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mTouchCurrentX = (int) ev.getRawX();
                    mTouchCurrentY = (int) ev.getRawY();
                    // Example: a finger moving from raw x 500 to 520 adds 20 to wmParams.x, and
                    // the new start of 520 keeps the next move from counting those 20 px again.
                    wmParams.x += mTouchCurrentX - mTouchStartX;
                    wmParams.y += mTouchCurrentY - mTouchStartY;
                    mWindowManager.updateViewLayout(mFloatingLayout, wmParams);
                    mTouchStartX = mTouchCurrentX;
                    mTouchStartY = mTouchCurrentY;
                    break;
                case MotionEvent.ACTION_UP:
                    mStopX = (int)ev.getRawX();
                    mStopY = (int)ev.getRawY();
                    // Any screen shift of at least 1 px between down and up counts as a drag.
                    if (Math.abs(mStartX - mStopX) >= 1 || Math.abs(mStartY - mStopY) >= 1) {
                        isMove=true;
                    }
                    break;
            }
            return isMove;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against a layout that was never created, since removeView would fail on it.
        if (mFloatingLayout != null) {
            mWindowManager.removeView(mFloatingLayout);
        }
    }

    /**
     * Must be called after onCreate has built the views. A null model is ignored. Video mode is
     * chosen whenever a local renderer exists.
     */
    public void initFloatView(WebRtcViewModel viewModel){
        if (viewModel==null){
            return;
        }
        if (viewModel.getLocalRenderer()!=null){
            // An empty container means no renderer is shown yet. Both renderers are detached
            // first, because a view with a parent cannot be added elsewhere.
            if(smallSizePreviewLayout.getChildCount()==0){
                smallSizePreviewLayout.setVisibility(View.VISIBLE);
                ll_audio.setVisibility(View.GONE);
                if (viewModel.getLocalRenderer().getParent()!=null)
                    ((ViewGroup)viewModel.getLocalRenderer().getParent()).removeView(viewModel.getLocalRenderer());

                if (viewModel.getRemoteRenderer().getParent()!=null)
                    ((ViewGroup)viewModel.getRemoteRenderer().getParent()).removeView(viewModel.getRemoteRenderer());
                // A connected call shows the remote video; any other state shows the local
                // preview.
                if (viewModel.getState()== WebRtcViewModel.State.CALL_CONNECTED){
                    viewModel.getRemoteRenderer().setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    smallSizePreviewLayout.addView(viewModel.getRemoteRenderer());
                }else {
                    viewModel.getLocalRenderer().setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    smallSizePreviewLayout.addView(viewModel.getLocalRenderer());
                }
            }else {

                // When the container already holds a renderer, it changes only if the call is now
                // connected while the local preview is still shown. Detaching the local renderer
                // empties this container before the remote one is added.
                if(viewModel.getState()==WebRtcViewModel.State.CALL_CONNECTED
                        && smallSizePreviewLayout.getChildAt(0)==viewModel.getLocalRenderer() ){
                    if (viewModel.getLocalRenderer().getParent()!=null)
                        ((ViewGroup)viewModel.getLocalRenderer().getParent()).removeView(viewModel.getLocalRenderer());
                    if (viewModel.getRemoteRenderer().getParent()!=null)
                        ((ViewGroup)viewModel.getRemoteRenderer().getParent()).removeView(viewModel.getRemoteRenderer());
                    viewModel.getRemoteRenderer().setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    smallSizePreviewLayout.addView(viewModel.getRemoteRenderer());
                }
            }
        }else {
            // No local renderer means audio mode: the text row replaces the video area.
            smallSizePreviewLayout.setVisibility(View.GONE);
            ll_audio.setVisibility(View.VISIBLE);
            if (viewModel.getState() != WebRtcViewModel.State.CALL_CONNECTED) {
                // Incoming calls show a waiting-to-answer label; every other state before
                // connection shows a dialing label.
                if(viewModel.getState() == WebRtcViewModel.State.CALL_INCOMING){
                    tv_desc.setText("等待接听");
                }else {
                    tv_desc.setText("拨号中");
                }
            }else{
                long idle = viewModel.getTime();
                // A zero time leaves the text shown before unchanged.
                if(idle != 0L)
                    tv_desc.setText(DateUtil.formatMs(idle));
            }

        }

    }

    /**
     * Returns the outer service so a bound client in the same process can call initFloatView
     * directly.
     */
    public class MyBinder extends Binder {
        public FloatVideoWindowService getService() {
            return FloatVideoWindowService.this;
        }
    }
}
