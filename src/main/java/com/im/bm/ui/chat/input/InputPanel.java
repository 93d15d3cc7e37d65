/*
 * Runs the chat screen's input bar: text entry with emoticons and @-mentions, a reply banner, a
 * grid of extra actions, switching between soft keyboard and panels, and hold-to-talk voice
 * messages. Views and listeners are wired once in the constructor, and outgoing text and audio
 * messages are built with MessageBuilder and handed to the activity's presenter. A recording
 * gesture runs from a touch-down that creates and starts the AudioRecorder, through recorder
 * callbacks that show an overlay animated from the microphone amplitude with a 60-second
 * countdown, to a touch-up or the countdown's end that finishes it. The flags started, cancelled,
 * touched, isReachedMaxTime and currentCancel keep those touch events and recorder callbacks in
 * step. When the peer is blacklisted, a send or action first asks to remove the block and replays
 * the action only after the removal succeeds.
 */
package com.im.bm.ui.chat.input;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.bm.common.proto.Contact;
import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.common.component.shape.ShapeRelativeLayout;
import com.common.util.log.LogUtil;
import com.zenbetro.filepicker.FilePicker;
import com.framework.mvp.Utils;
import com.im.bm.R;
import com.im.bm.media.record.AudioRecorder;
import com.im.bm.media.record.IAudioRecordCallback;
import com.im.bm.media.record.RecordType;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.AitBlock;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.network.BaseCallback;
import com.im.bm.permission.DialogManager;
import com.im.bm.permission.PermissionManager;
import com.im.bm.ui.CardChoiceActivity;
import com.im.bm.ui.camera.CameraActivity;
import com.im.bm.ui.chat.PPMessageActivity;
import com.im.bm.ui.chat.PPMessageActivityPresenter;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MessageBuilder;
import com.im.bm.ui.chat.msg.MsgType;
import com.im.bm.ui.view.MsgActionGridView;
import com.im.bm.ui.view.MsgReplayBanner;
import com.im.bm.utils.ChatUtils;
import com.im.bm.utils.ImageSelectorHelper;
import com.im.bm.webrtc.WebRtcCallActivity;
import com.im.bm.webrtc.service.WebRtcCallService;
import com.luck.picture.lib.entity.LocalMedia;
import com.yanzhenjie.permission.Action;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sj.keyboard.EmoticonsKeyBoard;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.widget.EmoticonsEditText;

/**
 * One instance serves as the emoticon click listener, the recorder callback, the keyboard
 * listener, the panel-switch listener, the edit text's touch listener and the action grid's item
 * listener. It must be built after the root view is inflated, because init looks up every view by
 * id right away.
 */
public class InputPanel implements
        EmoticonClickListener, IAudioRecordCallback,
        KeyboardUtil.OnKeyboardShowingListener, KPSwitchConflictUtil.SwitchClickListener, View.OnTouchListener, RecyclerArrayAdapter.OnItemClickListener {

    private static final String TAG = "MsgSendLayout";
    
    protected View view;// 该自定义view的内容来自该变量

    private PPMessageActivity mActivity;

    RelativeLayout rl_reply_banner;

    MsgReplayBanner replyBanner;

    ImageView iv_close;

    protected ImageView ivMsgMore;

    /**
     * True from onRecordStart until onEndAudioRecord; until then cancelAudioRecord ignores finger
     * moves.
     */
    private boolean started = false;

    /**
     * The cancel state last shown, so that finger moves only redraw the hint when the state
     * actually flips.
     */
    private boolean cancelled = false;

    /**
     * onRecordStart checks this, so no overlay appears if the finger lifted before the recorder
     * reported that it had started.
     */
    private boolean touched = false; // indicates if the gesture started on this button

    protected EmoticonsEditText sendEdt;

    protected LinearLayout sendMsgLayout;

    protected TextView sendImgTv;

    protected ImageView ivMsgImg;

    protected ImageView ivVoiceSend;

    protected LinearLayout panelContent;

    protected KPSwitchPanelLinearLayout panelRoot;

    protected EmoticonsKeyBoard ek_emotions;

    protected MsgActionGridView gv_actions;

    protected Button audioRecordBtn;

    protected FrameLayout textAudioSwitchLayout;

    protected ImageView iv_voice_recording_bg;

    protected ShapeRelativeLayout audioAnimLayout;

    private TextView time;

    private TextView timerTip;

    private LinearLayout timerTipContainer;

    /**
     * True while the hold-to-talk layout is shown; clickSend toggles voice mode based on it.
     */
    private boolean isTextAudioSwitchShow = false;

    /**
     * Kept by MsgWatch: true while the text is empty. It decides whether the right-hand button
     * toggles voice mode or sends the text.
     */
    private boolean isVoiceBtnShow = true;

    protected AudioRecorder audioMessageHelper;

    /**
     * 60,000 ms: the countdown's length, and the value passed to onRecordReachedMaxTime when the
     * countdown finishes.
     */
    private static final long MAX_DURTION = 60 * 1000;

    private static final int SHOW_LAYOUT_DELAY = 200;

    protected Handler uiHandler;

    /**
     * Set when the countdown runs out, so that the finger lift of the same gesture does not
     * complete the recorder a second time; initAudioRecord clears it on the next touch-down.
     */
    private boolean isReachedMaxTime;

    /**
     * At most one countdown is live, because initCountDownTimer cancels the previous one before
     * creating a new one.
     */
    CountDownTimer countDownTimer;

    public InputPanel(PPMessageActivity activity, View rootView) {
        this.mActivity = activity;
        this.view = rootView;
        this.uiHandler = new Handler();
        this.isTextAudioSwitchShow = isTextAudioSwitchShow;
        init();
    }

    /**
     * audio control
     */
    public void onPause() {
        // Ends any gesture as cancelled, so leaving the screen sends nothing. onEndAudioRecord
        // also clears keep-screen-on and removes the overlay.
        if (audioMessageHelper != null) {
            onEndAudioRecord(true);
        }
    }

    public void onDestroy() {
        // Releases the recorder; nothing is created if voice was never used.
        if (audioMessageHelper != null) {
            audioMessageHelper.destroyAudioRecorder();
        }
    }

    public String getDraft() {
        // toString drops the spans, so mentions and emoticons come back as their plain text.
        return sendEdt.getText().toString();
    }

    public void setDraft(String draft) {
        sendEdt.setText(draft);
    }

    /**
     * Views come first because every later step uses those fields; the voice overlay is inflated
     * detached and only attached while recording.
     */
    private void init() {
        initViews();
        initInputListener();
        initEmotion();
        initAudioRecordButton();
        initVoiceAnimView();
    }

    private void initVoiceAnimView() {
        // Inflated with no parent; the field then points to the view with id layoutPlayAudio,
        // which is the view later added to and removed from the activity's parent view.
        audioAnimLayout = (ShapeRelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.message_voice_anim, null);
        audioAnimLayout = audioAnimLayout.findViewById(R.id.layoutPlayAudio);
        iv_voice_recording_bg = audioAnimLayout.findViewById(R.id.iv_voice_recording_bg);
        iv_voice_recording_bg.setImageResource(R.drawable.message_send_voice_recording_1);
        time = audioAnimLayout.findViewById(R.id.timer);
        timerTip = audioAnimLayout.findViewById(R.id.timer_tip);
        timerTipContainer = audioAnimLayout.findViewById(R.id.timer_tip_container);
    }

    private void initViews() {
        rl_reply_banner=view.findViewById(R.id.rl_reply_banner);
        replyBanner=view.findViewById(R.id.replyBanner);
        iv_close=view.findViewById(R.id.iv_close);
        ivMsgMore = view.findViewById(R.id.iv_msg_more);
        sendEdt = view.findViewById(R.id.et_message);
        ivMsgImg = view.findViewById(R.id.iv_msg_img);
        ivVoiceSend = view.findViewById(R.id.iv_voice_send);
        sendMsgLayout = view.findViewById(R.id.sendMsgLayout);
        sendImgTv = view.findViewById(R.id.send_img_tv);
        panelContent = view.findViewById(R.id.panel_content);
        panelRoot = view.findViewById(R.id.panel_root);
        ek_emotions = view.findViewById(R.id.ek_emotions);
        gv_actions = view.findViewById(R.id.gv_actions);
        audioRecordBtn = view.findViewById(R.id.audioRecord);
        textAudioSwitchLayout = view.findViewById(R.id.audioTextSwitchLayout);
    }

    /**
     * ivMsgImg toggles the emoticon keyboard and ivMsgMore the action grid inside panelRoot, and
     * onClickSwitch runs on each toggle. After that, the text, touch, mention, close and length
     * listeners are attached to their views.
     */
    private void initInputListener() {

        // 设置软件盘的可见与不可见。
        KeyboardUtil.attach(mActivity, panelRoot, this);
        // Bind to keyboard.
        KPSwitchConflictUtil.attach(panelRoot, sendEdt, this, new KPSwitchConflictUtil.SubPanelAndTrigger(ek_emotions, ivMsgImg),
                new KPSwitchConflictUtil.SubPanelAndTrigger(gv_actions, ivMsgMore));
        sendEdt.setFocusable(true);
        sendEdt.setFocusableInTouchMode(true);
        // onTouch returns false, so the edit text still gets its normal cursor and keyboard
        // handling.
        sendEdt.setOnTouchListener(this);
        ChatUtils.initEmoticonsEditText(sendEdt);
        // Swaps the right-hand button between voice and send as the text becomes empty or
        // non-empty.
        sendEdt.addTextChangedListener(new MsgWatch());
        ivVoiceSend.setOnClickListener(onClickListener);
        gv_actions.setOnItemClickListener(this);

        sendEdt.setMentionTextColor(mActivity.getResources().getColor(R.color.blue));
        // Typing the mention character calls the presenter's showAitActivity.
        sendEdt.setOnMentionInputListener(new EmoticonsEditText.OnMentionInputListener() {
            @Override
            public void onMentionCharacterInput(String tag) {
                ((PPMessageActivityPresenter)mActivity.getPresenter()).showAitActivity();
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null hides the banner, so the next text goes out as a plain message.
                initReplyBanner(null);
            }
        });

        sendEdt.setOnTextLengthListener(new EmoticonsEditText.OnTextLengthListener() {
            @Override
            public void onOverMax() {
                Utils.Toast(R.string.chat_textlength_over_max);
            }
        });
    }

    private void initEmotion() {
        // Emoticon taps from this adapter arrive at onEmoticonClick, because this panel is passed
        // in as the listener.
        ek_emotions.setAdapter(ChatUtils.getCommonAdapter(mActivity, this));
        // 底部栏按钮事件，需要的自己加
        ek_emotions.getEmoticonsToolBarView().addFixedToolItemView(false, R.drawable.icon_add, null,
                v -> Utils.Toast("ADD"));
        // Both toolbar items only show a toast.
        ek_emotions.getEmoticonsToolBarView().addToolItemView(R.drawable.icon_setting,
                v -> Utils.Toast("SETTING"));
    }


    /******************音频控制区 */

    private void showVoiceLayout() {
        // Hiding the panel and keyboard leaves the hold-to-talk layout as the only visible input.
        ivVoiceSend.setImageResource(R.drawable.icon_keyborad);
        isTextAudioSwitchShow = true;
        textAudioSwitchLayout.setVisibility(View.VISIBLE);
        KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
    }

    private void hideVoiceLayout() {
        ivVoiceSend.setImageResource(R.drawable.ic_msg_voice);
        isTextAudioSwitchShow = false;
        textAudioSwitchLayout.setVisibility(View.GONE);
        // Focusability and focus are restored so that the keyboard can come back to the text
        // field.
        sendEdt.setFocusable(true);
        sendEdt.setFocusableInTouchMode(true);
        sendEdt.requestFocus();
    }


    @Override
    public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
        // The delete key sends a DEL key-down to the edit text, so deletion follows the edit
        // text's own key handling, just like a keyboard backspace.
        if (isDelBtn) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            sendEdt.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        } else {
            if (o == null) {
                return;
            }
            String content = null;
            // Any object that is not an EmoticonEntity, or an entity with empty content, is
            // ignored.
            if (o instanceof EmoticonEntity) {
                content = ((EmoticonEntity) o).getContent();
            }

            if (TextUtils.isEmpty(content)) {
                return;
            }
            // The content is inserted at the selection start without replacing a selection; for
            // example, "ab" with the cursor at 1 plus "[x]" gives "a[x]b".
            int index = sendEdt.getSelectionStart();
            Editable editable = sendEdt.getText();
            editable.insert(index, content);
        }
    }

    /**
     * 状态变化
     */
    @Override
    public void onKeyboardShowing(boolean show) {
        // Only the keyboard appearing triggers a scroll; hiding it does nothing.
        if (show)
            mActivity.scrollToTop();
    }

    @Override
    public void onClickSwitch(View view, boolean switchToPanel) {
        // Going to a panel leaves voice mode and clears focus so the keyboard does not stay up
        // under the panel.
        if (switchToPanel) {// toPanel
            hideVoiceLayout();
            sendEdt.clearFocus();
            mActivity.scrollToTop();
        } else {//toKeyboard
            sendEdt.requestFocus();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!sendEdt.isFocused()) {
            sendEdt.setFocusable(true);
            sendEdt.setFocusableInTouchMode(true);
        }
        return false;
    }

    /**
     * 加号面板条目点击
     *
     * @param position
     */
    @Override
    public void onItemClick(int position) {

        // If the blacklist dialog is shown, the action waits and runs only after the block is
        // removed.
        if (!clickbyCheckBlackList(true, position)) {
            itemClickSend(position);
        }
    }

    /**
     * 检测是否是黑名单用户
     *
     * @return
     */
    public boolean clickbyCheckBlackList(boolean isItemClick, int position) {
        // Returns true when the dialog was shown and the caller must stop. It returns false when
        // there is no identifier or the peer is not blacklisted.
        if (!TextUtils.isEmpty(((PPMessageActivityPresenter) mActivity.getPresenter()).identifier) &&
                ((PPMessageActivityPresenter) mActivity.getPresenter()).isBlackList) {

            DialogManager.showDialog(mActivity, "", "是否移除黑名单", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // On success the local flag is cleared and the change is broadcast before
                    // replaying the original action; isItemClick picks itemClickSend or clickSend.
                    // A failure does nothing, so the action is dropped.
                    UserModel.getInstance(UserModel.class).addToBlackListReq(((PPMessageActivityPresenter) mActivity.getPresenter()).identifier, false, new BaseCallback<Contact.AddToBlackListRsp>() {
                        @Override
                        public void onSucc(Contact.AddToBlackListRsp data) {
                            ((PPMessageActivityPresenter) mActivity.getPresenter()).isBlackList = false;
                            BMUIHelper.getInstance().notifyBlackListChange(((PPMessageActivityPresenter) mActivity.getPresenter()).identifier, false);
                            if (isItemClick) {
                                itemClickSend(position);
                            } else {
                                clickSend();
                            }
                        }

                        @Override
                        public void onFaild(String msg) {

                        }
                    });

                }
            }, null);
            return true;
        }
        return false;
    }

    /**
     * Grid positions map as follows: 0 album, 1 camera, 2 call, 3 card, 5 file; any other
     * position, such as 4, shows a toast. The album, camera and call actions run only inside the
     * permission callback.
     */
    private void itemClickSend(int position) {
        // 相册
        if (position == 0) {
            PermissionManager.getInstance().requestPhotoAlbumPerminssons(mActivity, new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    List<LocalMedia> localMedia=new ArrayList<>();
                    ImageSelectorHelper.getInstance().takeGallery(mActivity,localMedia,false);
                }
            });
        } else if (position == 1) { // 拍摄
            PermissionManager.getInstance().requestRecordCameraPerminssons(mActivity, new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    // The result returns to the activity's onActivityResult with request code 100.
                    mActivity.startActivityForResult(new Intent(mActivity, CameraActivity.class), 100);
                }
            });
        } else if (position==5){//文件


            // Lets the user pick up to 9 files of the listed extensions; the result comes back to
            // the activity under request code 23.
            FilePicker.from(mActivity)
                    .chooseForMimeType()
                    .setMaxCount(9)
                    .setFileTypes("png", "doc", "apk", "mp3", "gif", "txt", "mp4", "zip")
                    .requestCode(23)
                    .start();

        } else if (position == 3) {//名片
            CardChoiceActivity.startActivity(mActivity, mActivity.getPresenter().getConversionId());

        } else if (position==2){//视频 语音
            DialogManager.showVoiceOrVideoChatDialog(mActivity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    PermissionManager.getInstance().requestRecordCameraPerminssons(mActivity, new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Choice 0 means a video call; any other choice is voice only.
                            boolean isVideo = which == 0;
                            LogUtil.i(TAG, "isVideo : " + isVideo);
                            // A call starts only when no remote peer is present. The call screen
                            // and the service get the same video flag and receiver, and the
                            // service also gets the conversation id. The dialog is dismissed
                            // either way.
                            if (!ChatUtils.hasRemotePeer()){
                                Intent intent = new Intent(mActivity, WebRtcCallActivity.class);
                                intent.putExtra(WebRtcCallActivity.EXTRA_ENABLE_VIDEO, isVideo);
                                intent.putExtra("extra_receiver", ((PPMessageActivityPresenter) mActivity.getPresenter()).getIdentifier());
                                mActivity.startActivity(intent);

                                Intent serviceIntent = new Intent(mActivity, WebRtcCallService.class);
                                serviceIntent.setAction("CALL_OUTGOING");
                                serviceIntent.putExtra(WebRtcCallActivity.EXTRA_ENABLE_VIDEO, isVideo);
                                serviceIntent.putExtra("extra_conversationId", ((PPMessageActivityPresenter) mActivity.getPresenter()).getConversionId());
                                serviceIntent.putExtra("extra_receiver", ((PPMessageActivityPresenter) mActivity.getPresenter()).getIdentifier());
                                mActivity.startService(serviceIntent);
                            }
                            dialog.dismiss();
                        }
                    });
                }
            });
        } else {
            Utils.Toast("敬请期待");
        }
    }

    /**
     * 点击播放键或者键盘
     */
    private void clickSend() {
        // One button, two roles: with empty text it toggles voice mode after the audio permission
        // is granted; otherwise it sends the text.
        if (isVoiceBtnShow) {
            PermissionManager.getInstance().requestAudioPerminssons(mActivity, new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    if (isTextAudioSwitchShow)
                        hideVoiceLayout();
                    else
                        showVoiceLayout();
                }
            });
        } else {
            // Empty text sends nothing. While the reply banner is visible the message becomes a
            // reply carrying the banner's message. Clearing the text afterwards makes MsgWatch
            // restore the voice icon.
            if (!TextUtils.isEmpty(sendEdt.getText().toString())) {
                IMMessage outmessage = MessageBuilder.createTextMessage(sendEdt.getText().toString());
                if(checkMsgIsReply()){
                    outmessage.setMsgType(MsgType.reply);
                    outmessage.setReplyMessage(replyBanner.getReplyMessage());
                }
                // 发送文字
                mActivity.getPresenter().sendMsg(outmessage,false);
                sendEdt.getText().clear();
                initReplyBanner(null);
            }
        }
    }

    public boolean checkMsgIsReply(){
        // Reply state has no separate flag; it is read from the banner's visibility.
        return rl_reply_banner.getVisibility()==View.VISIBLE;
    }

    public void initReplyBanner(IMMessage message){
        if (message!=null){
            replyBanner.setContent(message);
            rl_reply_banner.setVisibility(View.VISIBLE);
        }else{
            rl_reply_banner.setVisibility(View.GONE);
        }
    }

    /**
     * Only onTextChanged acts. TextUtils.isEmpty checks length alone, so text of a single space
     * still shows the send icon.
     */
    class MsgWatch implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                ivVoiceSend.setImageResource(R.drawable.ic_msg_send);
                isVoiceBtnShow = false;
            } else {
                ivVoiceSend.setImageResource(R.drawable.ic_msg_voice);
                isVoiceBtnShow = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 音频键的点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is attached only to iv_voice_send; the blacklist check runs before each
            // send or voice toggle.
            if (v.getId() == R.id.iv_voice_send) {
                if (!clickbyCheckBlackList(false, -1)) {
                    clickSend();
                }
            }
        }
    };

    private void initAudioRecordButton() {
        // Down creates the recorder if needed and starts it, up or cancel ends with cancel when
        // the finger is outside, and move updates the cancel hint. Returning false keeps the
        // Button's own press handling.
        audioRecordBtn.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touched = true;
                initAudioRecord();
                onStartAudioRecord();


            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                touched = false;
                onEndAudioRecord(isCancelled(v, event));
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                touched = true;
                cancelAudioRecord(isCancelled(v, event));
            }
            return false;
        });
    }

    /**
     * Cancel means the finger is left or right of the button, or more than 40 px above its top;
     * below the button still counts as inside. Example: a button at x 100 with width 200 and top
     * at 500: rawX 350 is cancelled, rawY 470 is not, rawY 459 is.
     */
    private static boolean isCancelled(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        if (event.getRawX() < location[0] || event.getRawX() > location[0] + view.getWidth()
                || event.getRawY() < (location[1] - 40)) {
            return true;
        } else {
            return false;
        }
    }

    private void initAudioRecord() {
        // Reset on every touch-down, so a previous max-time stop does not block this gesture.
        isReachedMaxTime = false;
        if (audioMessageHelper == null) {
            // Created once and reused for later gestures, in AMR format with this panel as
            // callback.
            audioMessageHelper = new AudioRecorder(mActivity, RecordType.AMR, 120, this);
        }
    }

    private void onStartAudioRecord() {
        // The screen stays on while recording. onEndAudioRecord or onRecordReachedMaxTime clears
        // the flag.
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioMessageHelper.startRecord();
        cancelled = false;
    }

    private void onEndAudioRecord(boolean cancel) {
        // After the time limit, onRecordReachedMaxTime has already ended the recording, so the
        // finger lift does nothing more.
        if (isReachedMaxTime) {
            return;
        }
        started = false;
        // setFlags with value 0 and the keep-screen-on mask clears only that flag.
        mActivity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioMessageHelper.completeRecord(cancel);
        audioRecordBtn.setText(R.string.record_audio);
        // Cancels the countdown, removes the overlay and stops the amplitude polling.
        stopAudioRecordAnim();
    }

    private void cancelAudioRecord(boolean cancel) {

        if (isReachedMaxTime) {
            return;
        }

        // Moves are ignored until the recorder reports its start, and when the cancel state has
        // not changed, so each MOVE does not redraw the same hint.
        if (!started) {
            return;
        }
        if (cancelled == cancel) {
            return;
        }

        cancelled = cancel;
        updateTimerTip(cancel, false);
    }

    private void updateTimerTip(boolean isCancelled, boolean isTooShort) {
        // The amplitude animation reads currentCancel and stops replacing the image while the
        // cancel hint is shown.
        currentCancel = isCancelled;
        // Three states: cancel hint, too-short hint, or normal recording; only the recording state
        // clears the tip background.
        if (isCancelled) {
            iv_voice_recording_bg.setImageResource(R.drawable.message_send_voice_cancel);
            timerTip.setText(R.string.recording_cancel_tip);
            audioRecordBtn.setText(R.string.recording_cancel_tip);
        } else {
            if (isTooShort) {
                iv_voice_recording_bg.setImageResource(R.drawable.message_send_voice_tooshort);
                timerTip.setText(R.string.recording_too_short);
                audioRecordBtn.setText(R.string.record_audio);
            } else {
                iv_voice_recording_bg.setImageResource(R.drawable.message_send_voice_recording_1);
                timerTip.setText(R.string.recording_cancel);
                audioRecordBtn.setText(R.string.record_audio_end);
                timerTipContainer.setBackgroundResource(0);
            }
        }
    }

    /**
     * Elapsed milliseconds measured from the countdown's ticks rather than from the recorder; used
     * for the too-short check and the audio message's length.
     */
    long recordTime = 0;

    private void initCountDownTimer() {
        recordTime = 0;
        cancelCountDownTimer();
        countDownTimer = new CountDownTimer(MAX_DURTION, 1000) {

            @Override
            public void onTick(long l) {
                // Remaining time is turned into elapsed time: 52,000 ms left gives 8,000 ms
                // recorded.
                recordTime = MAX_DURTION - l;
                // 最后10s显示倒计时
                if (l <= 10000) {
                    long show = l / 1000;
                    showCountDownTime(show);
                }
            }

            // When the countdown runs out, the timer itself ends the recording as if the time
            // limit had been reached.
            @Override
            public void onFinish() {
                // 达到最长录音时间
                onRecordReachedMaxTime(MAX_DURTION);
            }
        };
        countDownTimer.start();

    }

    /**
     * Nulling the field makes repeated calls do nothing.
     */
    private void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void showCountDownTime(long show) {
        time.setVisibility(View.VISIBLE);
        time.setText(show + "s");
    }

    /**
     * disposable drives the amplitude animation; tooShortDisposable removes the too-short hint
     * after a delay.
     */
    Disposable disposable;
    Disposable tooShortDisposable;
    boolean currentCancel;

    private void playAudioRecordAnim() {
        time.setVisibility(View.GONE);
        // A pending too-short removal is disposed so it cannot pull the overlay off in the middle
        // of the new recording.
        if (tooShortDisposable != null) {
            tooShortDisposable.dispose();
        }
        if (mActivity != null) {
            // The overlay is 180×180 dp, centred in the activity's parent view.
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    Utils.dip2px(180), Utils.dip2px(180));
            flp.gravity = Gravity.CENTER;
            // addView throws if the layout is still attached, so a layout left from the
            // too-short hint is removed before it is added again.
            mActivity.getParentView().removeView(audioAnimLayout);
            mActivity.getParentView().addView(audioAnimLayout, flp);
        }

        // The countdown restarts with each recording, which also resets recordTime to 0.
        initCountDownTimer();
        // 动画处理
        disposable = Observable.interval(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (!currentCancel) {
                        int maxAmplitude = getVoiceLevel();
                        switch (maxAmplitude) {
                            case 0:
                            case 1:
                                iv_voice_recording_bg.setImageResource(R.drawable.message_send_voice_recording_1);
                                break;
                            case 2:
                                iv_voice_recording_bg.setImageResource(R.drawable.message_send_voice_recording_2);
                                break;
                            case 3:
                                iv_voice_recording_bg.setImageResource(R.drawable.message_send_voice_recording_3);
                                break;
                            case 4:
                                iv_voice_recording_bg.setImageResource(R.drawable.message_send_voice_recording_4);
                                break;
                            case 5:
                                iv_voice_recording_bg.setImageResource(R.drawable.message_send_voice_recording_5);
                                break;
                            case 6:
                                iv_voice_recording_bg.setImageResource(R.drawable.message_send_voice_recording_6);
                                break;
                            default:
                                iv_voice_recording_bg.setImageResource(R.drawable.message_send_voice_recording_7);
                        }
                    }
                });
    }

    public int getVoiceLevel () {
        try {
            // 将当前最大振幅换算为音量级别，最小为1
            int voiceLevel = audioMessageHelper.getCurrentRecordMaxAmplitude() * 7 / 15000;
            return voiceLevel != 0 ? voiceLevel : 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    private void stopAudioRecordAnim() {
        cancelCountDownTimer();
        if (mActivity != null) {
            mActivity.getParentView().removeView(audioAnimLayout);
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onRecordReady() {

    }

    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
        // started is set even when the finger has already lifted; the overlay, countdown and
        // animation begin only while the gesture is still down.
        started = true;
        if (!touched) {
            return;
        }

        audioRecordBtn.setText(R.string.record_audio_end);

        // 开始录音
        updateTimerTip(false, false);
        playAudioRecordAnim();
    }

    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        LogUtil.i(TAG, "recordTime---" + recordTime);
        LogUtil.i(TAG, "audioFile---" + audioFile.getAbsolutePath());
        // Uses recordTime, not audioLength: under one full second, e.g. 800 ms giving 0, shows the
        // too-short hint for 500 ms and sends nothing; 1000 ms gives 1 and sends.
        if (recordTime / 1000 == 0) {
            showVoiceTooShort();
            tooShortDisposable = Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            stopAudioRecordAnim();
                        }
                    });
        } else {
            IMMessage audioMessage = MessageBuilder.createAudioMessage(audioFile, recordTime);
            mActivity.getPresenter().sendMsg(audioMessage, false);
            recordTime = 0;
        }

    }

    /**
     * 显示语音过短
     */
    private void showVoiceTooShort() {
        // Stopping first removes the overlay and cancels the countdown, so adding it again does
        // not find it already attached; then the too-short image and text are shown.
        stopAudioRecordAnim();
        if (mActivity != null) {
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    Utils.dip2px(180), Utils.dip2px(180));
            flp.gravity = Gravity.CENTER;
            mActivity.getParentView().addView(audioAnimLayout, flp);
            updateTimerTip(false, true);
        }
    }

    @Override
    public void onRecordFail() {
        // 暂只保留toast提示
        Utils.Toast(R.string.recording_error);
    }

    @Override
    public void onRecordCancel() {

    }

    @Override
    public void onRecordReachedMaxTime(final long maxTime) {
        LogUtil.i(TAG, "maxTime--" + maxTime);
        // The flag is set before ending so the finger lift that follows returns early in
        // onEndAudioRecord. The 60,000 ms limit is passed to the recorder as an int.
        stopAudioRecordAnim();
        isReachedMaxTime = true;
        mActivity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioRecordBtn.setText(R.string.record_audio);
        // 结束录音
        audioMessageHelper.handleEndRecord(true, (int) maxTime);
    }


    /**
     * False before any recorder exists.
     */
    public boolean isRecording() {
        if (audioMessageHelper != null) {
            return audioMessageHelper.isRecording();
        } else {
            return false;
        }
    }

    public void hidePanelAndKeyboard() {
        KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's release while the panel is visible closes the panel and keyboard and
        // is consumed; everything else returns false, so the activity handles it as usual.
        if (event.getAction() == KeyEvent.ACTION_UP &&
                event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && panelRoot.getVisibility() == View.VISIBLE) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
            return true;
        } else
            return false;
    }

    /**
     * Mentions picked since the last getAitBlocks call; that call clears the list.
     */
    List<AitBlock> aitBlocks = new ArrayList<>();

    /**
     * The name and a U+2005 space are appended at the end of the text, not at the cursor, and the
     * cursor moves to the end. Picking the same member twice adds two blocks.
     */
    public void setAitContent(AitBlock aitBlock) {
        aitBlocks.add(aitBlock);
        sendEdt.setText(sendEdt.getText().append(aitBlock.getName()).append('\u2005'));
        sendEdt.setSelection(sendEdt.getText().length());
    }

    // 找出仍保留在输入框中的@
    public List<AitBlock> getAitBlocks() {

        // Each recorded block is kept if some remaining mention name starts with its name, and
        // each name matches at most once. Blocks [Ann, Bob] with mentions ["Ann"] return [Ann].
        // The break right after remove stops the loop over names before it continues on the
        // changed list.
        List<String> names = sendEdt.getMentionList(true);
        List<AitBlock> newAits = new ArrayList<>();
        for (AitBlock block : aitBlocks) {
            for (String name : names) {
                if (name.startsWith(block.getName())) {
                    newAits.add(block);
                    names.remove(name);
                    break;
                }
            }
        }

        // Cleared on every call, so a second call returns an empty list until new mentions are
        // added.
        aitBlocks.clear();
        return newAits;
    }
}
