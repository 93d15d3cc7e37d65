/*
 * Shows a voice message row and keeps it in step with the shared audio player. A bind queues a
 * download for incoming audio, applies the side-specific layout, and refreshes the alert, progress
 * and unread views. It then sizes the bubble from the clip length and starts or stops the wave
 * animation, depending on whether the controller is playing this message. A tap either re-queues a
 * missing download or starts delayed playback. Each player callback checks that the duration
 * label's tag still holds this message's ID, because rows are reused for other messages.
 */
package com.im.bm.ui.chat.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.framework.mvp.Utils;
import com.im.bm.R;
import com.im.bm.media.BaseAudioControl;
import com.im.bm.media.MessageAudioControl;
import com.im.bm.media.Playable;
import com.im.bm.model.AttachmentManager;
import com.im.bm.ui.chat.attachment.AudioAttachment;
import com.im.bm.ui.chat.attachment.FileAttachment;
import com.im.bm.ui.chat.msg.AttachStatus;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MsgDirect;
import com.im.bm.ui.chat.msg.MsgStatus;
import com.im.bm.utils.AppUtil;

public class AudioMsgViewHolder extends BaseMsgViewHolder {
    /**
     * Passed to startPlayAudioDelay as the delay before playback starts after a tap.
     */
    public static final int CLICK_TO_PLAY_AUDIO_DELAY = 500; // 延迟播放
    private TextView durationLabelLeft;
    private TextView durationLabelRight;
    private View message_item_audio;
    private View containerView;
    private View unreadIndicator;
    private ImageView animationView;
    /**
     * Every row gets the controller from MessageAudioControl.getInstance(context). Rows therefore
     * compete for its single listener slot, which controlPlaying takes over or releases.
     */
    private MessageAudioControl audioControl;

    public AudioMsgViewHolder(ViewGroup parent) {
        super(parent);
    }
    /**
     * content
     */
    @Override
    protected int getContentResId() {
        return R.layout.item_msg_audio;
    }

    @Override
    protected void inflateContentView() {
        durationLabelLeft = (TextView) $(R.id.message_item_audio_duration_left);
        durationLabelRight = (TextView) $(R.id.message_item_audio_duration_right);
        message_item_audio = $(R.id.message_item_audio);
        containerView = $(R.id.message_item_audio_container);
        unreadIndicator = $(R.id.message_item_audio_unread_indicator);
        animationView = (ImageView) $(R.id.message_item_audio_playing_animation);
        animationView.setBackgroundResource(0); // 把动画资源清掉
        audioControl = MessageAudioControl.getInstance(context);
    }

    @Override
    protected void bindContentView() {
        FileAttachment attachment = (FileAttachment) message.getMsgAttachment();
        attachment.getUri();

        if (message.getMsgDirect() == MsgDirect.In) {
            // Every bind of an incoming voice message queues a download through AttachmentManager.
            AttachmentManager.getInstance(AttachmentManager.class).addDownloadTask(message);
        }

        // Order matters: layoutByDirection installs the animation-list background, which play and
        // stop inside controlPlaying then look for.
        layoutByDirection();

        refreshStatus();

        controlPlaying();

        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });

        containerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                messageListener.onContentLongClick(contentContainer, message);
                // Returning true consumes the press, so the click listener does not fire on release.
                return true;
            }
        });
    }

    /**
     * Playback is refused in favour of a fresh download in two cases: the incoming attachment
     * failed or was never fetched, or it is marked transferred but checkAttachFileExists finds no
     * local file. Only after both checks does it play.
     */
    protected void onItemClick() {
        if (audioControl != null) {
            // 收到的语音附件未下载成功时重新下载
            if (message.getMsgDirect() == MsgDirect.In && (message.getAttachStatus() == AttachStatus.fail || message.getAttachStatus() == AttachStatus.def)) {
                AttachmentManager.getInstance(AttachmentManager.class).addDownloadTask(message);
                return;
            } else if (message.getMsgDirect() == MsgDirect.In
                    && !AttachmentManager.getInstance(AttachmentManager.class).checkAttachFileExists(message)
                    && message.getAttachStatus() == AttachStatus.transferred) {
                AttachmentManager.getInstance(AttachmentManager.class).addDownloadTask(message);
                return;
            }

            // This only hides the unread dot; the message status itself is not changed here.
            if (message.getMsgStatus() != MsgStatus.read) {
                unreadIndicator.setVisibility(View.GONE);
            }

            // stop may have replaced the background with a static frame, so the animation list is
            // put back before playback is requested.
            initPlayAnim();
            // 开始播放
            audioControl.startPlayAudioDelay(CLICK_TO_PLAY_AUDIO_DELAY, message, onPlayListener);
            // Hands the controller the adapter and this message with play-next turned on.
            audioControl.setPlayNext(true, (RecyclerArrayAdapter) getOwnerAdapter(), message);
        }
    }

    private void layoutByDirection() {
        if (isReceivedMessage()) {
            // gravity
            setGravity(message_item_audio, Gravity.START | Gravity.CENTER_VERTICAL);
            // bubble
            containerView.setBackgroundResource(R.drawable.shape_corner_white);
            // Received bubble padding in dp: left 5, top 5, right 15, bottom 20. The sent branch
            // swaps the side values to 10 and 5.
            message_item_audio.setPadding(Utils.dip2px(5),
                    Utils.dip2px(5),
                    Utils.dip2px(15),
                    Utils.dip2px(20));
            // animation
            animationView.setBackgroundResource(R.drawable.msg_audio_animation_list_left);

            durationLabelRight.setTextColor(getContext().getResources().getColor(R.color.text_content));
            durationLabelLeft.setTextColor(getContext().getResources().getColor(R.color.text_content));

            // On received rows only the right duration label is visible; sent rows show only the
            // left one.
            durationLabelRight.setVisibility(View.VISIBLE);
            durationLabelLeft.setVisibility(View.GONE);
        } else {
            // gravity
            setGravity(message_item_audio, Gravity.END | Gravity.CENTER_VERTICAL);
            // unread indicator
            unreadIndicator.setVisibility(View.GONE);
            // bubble
            containerView.setBackgroundResource(R.drawable.shape_corner_blue);
            message_item_audio.setPadding(Utils.dip2px(10),
                    Utils.dip2px(5),
                    Utils.dip2px(5),
                    Utils.dip2px(20));
            // animation
            animationView.setBackgroundResource(R.drawable.msg_audio_animation_list_right);

            durationLabelLeft.setTextColor(getContext().getResources().getColor(R.color.text_content));
            durationLabelRight.setTextColor(getContext().getResources().getColor(R.color.text_content));

            durationLabelLeft.setVisibility(View.VISIBLE);
            durationLabelRight.setVisibility(View.GONE);
        }
    }

    /**
     * The alert button is only touched when the attachment URL is empty; otherwise it keeps its
     * current visibility.
     */
    private void refreshStatus() {
        AudioAttachment attachment = (AudioAttachment) message.getMsgAttachment();
        MsgStatus status = message.getMsgStatus();
        AttachStatus attachStatus = message.getAttachStatus();

        // alert button
        if (TextUtils.isEmpty(attachment.getUrl())) {
            if (attachStatus == AttachStatus.fail || status == MsgStatus.fail) {
                alertButton.setVisibility(View.VISIBLE);
            } else {
                alertButton.setVisibility(View.GONE);
            }
        }

        // progress bar
        if (status == MsgStatus.sending || attachStatus == AttachStatus.transferring) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // audio unread view
        if (isReceivedMessage() && (attachStatus == AttachStatus.transferred) && status != MsgStatus.read) {
            unreadIndicator.setVisibility(View.VISIBLE);
        } else {
            unreadIndicator.setVisibility(View.GONE);
        }
    }

    private void controlPlaying() {
        AudioAttachment attachment = (AudioAttachment) message.getMsgAttachment();

        long milliseconds = attachment.getDuration();
        setAudioBubbleWidth(milliseconds);

        // Both labels are tagged with the message ID. isTheSame reads it so that callbacks for a
        // message this reused row no longer shows are ignored.
        durationLabelRight.setTag(message.getMessageId());
        durationLabelLeft.setTag(message.getMessageId());

        // If the controller is playing this message, the row takes over its listener and animates.
        // Otherwise it clears the listener only when that listener is this row's own, so another
        // row's live playback keeps its callbacks.
        if (isMessagePlaying(audioControl, message)) {
            audioControl.changeAudioControlListener(onPlayListener);
            play();
        } else {
            if (audioControl.getAudioControlListener() != null && audioControl.getAudioControlListener().equals(onPlayListener)) {
                audioControl.changeAudioControlListener(null);
            }
            updateTime(milliseconds);
            stop();
        }
    }

    /**
     * 60% of the smaller screen edge; on a 1080-pixel edge that is 648 px.
     */
    public static int getAudioMaxEdge() {
        return (int) (Utils.getScreenMin() * 0.6);
    }

    /**
     * 18.75% of the smaller screen edge; on a 1080-pixel edge that is 202 px.
     */
    public static int getAudioMinEdge() {
        return (int) (Utils.getScreenMin() * 0.1875);
    }

    private void setAudioBubbleWidth(long milliseconds) {
        int audioBubbleWidth = 0;
        long seconds = AppUtil.getSecondsByMilliseconds(milliseconds);
        final int MAX_TIME = 60;

        audioBubbleWidth = (int) calculateBubbleWidth(seconds, MAX_TIME);

        ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
        layoutParams.width = audioBubbleWidth;
        containerView.setLayoutParams(layoutParams);
    }

    private int calculateBubbleWidth(long seconds, int MAX_TIME) {
        int currentBubbleWidth;
        int maxAudioBubbleWidth = getAudioMaxEdge();
        int minAudioBubbleWidth = getAudioMinEdge();

        if (seconds <= 0) {
            currentBubbleWidth = minAudioBubbleWidth;
        } else if (seconds > 0 && seconds <= MAX_TIME) {
            // Width grows along an arctangent curve: min + (max - min) * (2/π) * atan(s/10). With
            // max 648 and min 202, 10 s gives a factor of 0.5 and a width of 425, and 60 s gives
            // about 0.895 and 601. Anything over 60 s jumps straight to 648.
            currentBubbleWidth = (int) ((maxAudioBubbleWidth - minAudioBubbleWidth) * (2 / Math.PI) * Math.atan(seconds / 10d) + minAudioBubbleWidth);
        } else {
            currentBubbleWidth = maxAudioBubbleWidth;
        }

        // 做一下区间判断
        if (currentBubbleWidth < minAudioBubbleWidth) {

            currentBubbleWidth = minAudioBubbleWidth;
        } else if (currentBubbleWidth > maxAudioBubbleWidth) {

            currentBubbleWidth = maxAudioBubbleWidth;
        }

        return currentBubbleWidth;
    }

    /**
     * Shows whole seconds followed by a double-quote mark, such as 12"; a negative value blanks
     * both labels.
     */
    private void updateTime(long milliseconds) {
        long seconds = AppUtil.getSecondsByMilliseconds(milliseconds);
        if (seconds >= 0) {
            durationLabelRight.setText(seconds + "\"");
            durationLabelLeft.setText(seconds + "\"");
        } else {
            durationLabelRight.setText("");
            durationLabelLeft.setText("");
        }
    }

    protected boolean isMessagePlaying(MessageAudioControl audioControl, IMMessage message) {
        return audioControl.getPlayingAudio() != null && audioControl.getPlayingAudio().isTheSame(message);
    }

    private void play() {
        // This does nothing unless the background is an AnimationDrawable, for example after
        // endPlayAnim has swapped in the static frame drawable.
        if (animationView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) animationView.getBackground();
            animation.start();
        }
    }

    private void stop() {
        if (animationView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) animationView.getBackground();
            animation.stop();
            // After stopping, the static frame drawable replaces the animation, so a later play
            // needs initPlayAnim first.
            endPlayAnim();
        }
    }

    private void initPlayAnim() {
        if (isReceivedMessage()) {
            animationView.setBackgroundResource(R.drawable.msg_audio_animation_list_left);
        } else {
            animationView.setBackgroundResource(R.drawable.msg_audio_animation_list_right);
        }
    }

    private void endPlayAnim() {
        if (isReceivedMessage()) {
            animationView.setBackgroundResource(R.drawable.msg_audio_animation_list_left_3);
        } else {
            animationView.setBackgroundResource(R.drawable.msg_audio_animation_list_right_3);
        }
    }

    /**
     * Only the left label's tag is read; both labels carry the same message ID.
     */
    private boolean isTheSame(String uuid) {
        String tag = durationLabelLeft.getTag().toString();
        if (!TextUtils.isEmpty(uuid) && uuid.equals(tag)) {
            return true;
        }

        return false;
    }

    /**
     * Each callback does nothing unless this row still shows the message the controller is
     * reporting on.
     */
    private BaseAudioControl.AudioControlListener onPlayListener = new BaseAudioControl.AudioControlListener() {
        @Override
        public void updatePlayingProgress(Playable playable, long curPosition) {
            if (!isTheSame(message.getMessageId())) {
                return;
            }

            // Positions beyond the clip's duration are ignored, so the label never counts past the
            // length.
            if (curPosition > playable.getDuration()) {
                return;
            }

            updateTime(curPosition);
        }

        @Override
        public void onAudioControllerReady(Playable playable) {
            if (!isTheSame(message.getMessageId())) {
                return;
            }

            play();
        }

        @Override
        public void onEndPlay(Playable playable) {
            if (!isTheSame(message.getMessageId())) {
                return;
            }

            // When playback ends, the label goes back to the full length and the animation stops.
            updateTime(playable.getDuration());
            stop();
        }
    };
}
