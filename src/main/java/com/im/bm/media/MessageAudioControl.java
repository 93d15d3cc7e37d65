package com.im.bm.media;

import android.content.Context;

import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.im.bm.app.App;
import com.im.bm.model.AttachmentManager;
import com.im.bm.model.MessageModel;
import com.im.bm.model.observe.MsgObservable;
import com.im.bm.model.observe.ObservableManager;
import com.im.bm.ui.chat.attachment.AudioAttachment;
import com.im.bm.ui.chat.msg.AttachStatus;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MsgDirect;
import com.im.bm.ui.chat.msg.MsgStatus;
import com.im.bm.ui.chat.msg.MsgType;

import java.util.List;

/**
 * 聊天消息音频播放控制器
 */
public class MessageAudioControl extends BaseAudioControl<IMMessage> {

    private static MessageAudioControl mMessageAudioControl = null;
    private boolean mIsNeedPlayNext = false;
    private IMMessage mItem = null;
    private RecyclerArrayAdapter mAdapter;

    /**
     * The argument is ignored; the singleton always holds the application context.
     */
    public static MessageAudioControl getInstance(Context context) {
        if (mMessageAudioControl == null) {
            synchronized (MessageAudioControl.class) {
                if (mMessageAudioControl == null) {
                    mMessageAudioControl = new MessageAudioControl(App.getContext());
                }
            }
        }
        return mMessageAudioControl;
    }

    private MessageAudioControl(Context context) {
        super(context, true);
    }

    //设置播放器监听器
    @Override
    protected void setOnPlayListener(Playable playingPlayable, BaseAudioControl.AudioControlListener audioControlListener) {
        this.audioControlListener = audioControlListener;
        BaseAudioControl<IMMessage>.BasePlayerListener basePlayerListener = new BaseAudioControl<IMMessage>.BasePlayerListener(currentAudioPlayer, playingPlayable) {
            @Override
            public void onInterrupt() {
                if (!checkAudioPlayerValid()) {
                    return;
                }
                super.onInterrupt();
                cancelPlayNext();
            }

            @Override
            public void onError(String error) {
                if (!checkAudioPlayerValid()) {
                    return;
                }
                super.onError(error);
                cancelPlayNext();
            }

            // Tries to chain the next unread voice message. The end callback and playSuffix run
            // only when nothing further starts.
            @Override
            public void onCompletion() {
                if (!checkAudioPlayerValid()) {
                    return;
                }
                resetAudioController(listenerPlayingPlayable);
                boolean isLoop = false;
                if (mIsNeedPlayNext && mAdapter != null && mItem != null) {
                    isLoop = playNextAudio(mAdapter, mItem);
                }
                if (!isLoop) {
                    if (this.audioControlListener != null) {
                        this.audioControlListener.onEndPlay(MessageAudioControl.this.currentPlayable);
                    }
                    playSuffix();
                }
            }

        };
        basePlayerListener.setAudioControlListener(audioControlListener);
        currentAudioPlayer.setOnPlayListener(basePlayerListener);
    }

    @Override
    public IMMessage getPlayingAudio() {
        if (isPlayingAudio() && AudioMessagePlayable.class.isInstance(currentPlayable)) {
            return ((AudioMessagePlayable) currentPlayable).getMessage();
        }
        return null;
    }

    @Override
    public void startPlayAudioDelay(long delay, IMMessage message, AudioControlListener audioControlListener, int audioStreamType) {
        // A missing file only queues a download and returns without playing; the caller has to
        // start playback again later.
        if (!AttachmentManager.getInstance(AttachmentManager.class).checkAttachFileExists(message)) {
            AttachmentManager.getInstance(AttachmentManager.class).addDownloadTask(message);
            return;
        }
        startPlayAudio(message, audioControlListener, audioStreamType, true, delay);
    }

    //开始播放音频
    private void startPlayAudio(IMMessage message, BaseAudioControl.AudioControlListener audioControlListener,
                                int audioStreamType, boolean resetOrigAudioStreamType, long delay) {
        boolean isConnect = startAudio(new AudioMessagePlayable(message), audioControlListener,
                audioStreamType, resetOrigAudioStreamType, delay);
        //播放时更新状态为已读
        if (isConnect && isUnreadAudioMessage(message)) {
            message.setMsgStatus(MsgStatus.read);
            MessageModel.getInstance(MessageModel.class).addOrUpdateMessage(message).subscribe();
            ObservableManager.getObservable(MsgObservable.class).notifyMsgStatusToObserver(message);
        }
    }

    //播放下一条音频
    private boolean playNextAudio(RecyclerArrayAdapter tAdapter, IMMessage messageItem) {
        // If the current item is not in the list, the scan starts from index 0.
        int position = 0;
        List<IMMessage> list = tAdapter.getAllData();
        for (int i = 0; i < list.size(); i++) {
            IMMessage item = list.get(i);
            if (item.equals(messageItem)) {
                position = i;
                break;
            }
        }
        int nextPos = -1;
        // Starts at the current item itself, which is skipped once it has been marked read.
        for (int i = position; i < list.size(); i++) {
            IMMessage item = list.get(i);
            IMMessage message = item;
            if (isUnreadAudioMessage(message)) {
                nextPos = i;
                break;
            }
        }
        if (nextPos != -1) {
            IMMessage nextMessage = list.get(nextPos);
            AudioAttachment attach = (AudioAttachment) nextMessage.getMsgAttachment();
            if (mMessageAudioControl == null || attach == null) {
                return false;
            }
            // A next message that is not yet on disk ends the chain instead of triggering a
            // download.
            if (nextMessage.getAttachStatus() == AttachStatus.transferred && AttachmentManager.getInstance(AttachmentManager.class).checkAttachFileExists(nextMessage)) {
                if (nextMessage.getMsgStatus() != MsgStatus.read) {
                    nextMessage.setMsgStatus(MsgStatus.read);
                    MessageModel.getInstance(MessageModel.class).addOrUpdateMessage(nextMessage).subscribe();
                    ObservableManager.getObservable(MsgObservable.class).notifyMsgStatusToObserver(nextMessage);
                }
                // Passing false and the current stream type keeps the whole chain on one stream.
                mMessageAudioControl.startPlayAudio(nextMessage, null, getCurrentAudioStreamType(), false, 0);
                // Moving mItem forward lets the next completion continue from this message.
                mItem = list.get(nextPos);
                tAdapter.notifyDataSetChanged();
                return true;
            } else {
                cancelPlayNext();
                return false;
            }
        }
        cancelPlayNext();
        return false;
    }

    //取消播放下一条音频
    private void cancelPlayNext() {
        setPlayNext(false, null, null);
    }

    //设置该下一条音频
    public void setPlayNext(boolean isPlayNext, RecyclerArrayAdapter adapter, IMMessage item) {
        mIsNeedPlayNext = isPlayNext;
        mAdapter = adapter;
        mItem = item;
    }

    //停止音频播放
    @Override
    public void stopAudio() {
        super.stopAudio();
    }

    /**
     * Unread means an incoming audio message whose attachment is transferred and whose status is
     * not read.
     */
    public boolean isUnreadAudioMessage(IMMessage message) {
        return message.getMsgType() == MsgType.audio && message.getMsgDirect() == MsgDirect.In
                && message.getAttachStatus() == AttachStatus.transferred && message.getMsgStatus() != MsgStatus.read;
    }


}
