/*
 * Records microphone audio to an AMR-NB file in the app cache directory by driving a MediaRecorder
 * from a dedicated HandlerThread, and reports outcomes on the main thread. The public calls
 * startRecord, completeRecord and handleEndRecord only enqueue messages. MsgHandler dispatches
 * those messages to the private on* methods, so start, stop and end run one at a time in the order
 * posted. The atomic flags isRecording and cancelRecord, along with audioFile and mMediaRecorder,
 * are shared between the worker and callers, and release and prepareAudio synchronize on the
 * instance. Ready, start, fail, cancel and success callbacks are posted through mEventHandler, and
 * destroyAudioRecorder quits the worker thread.
 */
package com.im.bm.media.record;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.common.util.log.LogUtil;
import com.im.bm.app.config.AppConfig;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioRecorder {
    private static final String TAG = "AudioRecordManager";

    private IAudioRecordCallback iAudioRecordCallback;

    private int maxDuration;
    private String mCurrentFilePath;
    /**
     * Used when the constructor gets zero or a negative maxDuration, giving 60 * 1000 = 60000.
     */
    public static final int DEFAULT_MAX_AUDIO_RECORD_TIME_SECOND = 60*1000;

    private RecordType recordType;

    /**
     * Atomic because isRecording() can read it from any thread while the worker writes it.
     */
    private AtomicBoolean isRecording = new AtomicBoolean(false);
    /**
     * Set from completeRecord's argument and cleared at each start. onHandleEndRecord checks it
     * first, so while it is true the end is reported as a cancel whatever handleEndRecord passes.
     */
    private AtomicBoolean cancelRecord = new AtomicBoolean(false);

    private MsgHandler mHandler;
    private HandlerThread handlerThread;

    private Context context;

    private static final int MSG_START_RECORD = 1;
    private static final int MSG_STOP_RECORD = 2;
    private static final int MSG_END_RECORD = 3;

    /**
     * These codes are posted through callBackRecordState. RECORD_SUCCESS has no case there,
     * because success goes through onRecordSuccess instead.
     */
    private static final int RECORD_FAILED = 1;//录音失败
    private static final int RECORD_READY = 2;//录音就绪,但还没开始录
    private static final int RECORD_START = 3;//已经开始录
    private static final int RECORD_SUCCESS = 4;//录音成功
    private static final int RECORD_CANCELED= 5;//录音被取消
    private File audioFile;
    private MediaRecorder mMediaRecorder;
    private AudioManager audioManager;
    /** 负责和UI线程交互 */
    private Handler mEventHandler = new Handler(Looper.getMainLooper());

    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback iAudioRecordCallback) {
        this.context = context.getApplicationContext();
        this.recordType = recordType;
        if(maxDuration<=0){
            this.maxDuration = DEFAULT_MAX_AUDIO_RECORD_TIME_SECOND;
        }else{
            this.maxDuration = maxDuration;
        }
        this.iAudioRecordCallback = iAudioRecordCallback;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // The worker thread lives until destroyAudioRecorder quits its looper, and each
        // MediaRecorder step queued through mHandler runs on it.
        handlerThread = new HandlerThread("send message");
        handlerThread.start();
        mHandler = new MsgHandler(handlerThread.getLooper());
    }

    public void startRecord(){
        // Dropping a start message still in the queue means rapid repeated calls leave only one
        // pending start.
        mHandler.removeMessages(MSG_START_RECORD);
        mHandler.obtainMessage(MSG_START_RECORD).sendToTarget();
    }

    private void onStartRecord() {
        // Audio focus is requested even when the busy check below then rejects the start.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (isRecording.get()) {
            LogUtil.audio("AudioRecordManager startRecord false, as current state is isRecording");
            callBackRecordState(RECORD_FAILED);
            return;
        }

        recordType.getOutputFormat();
        // A new take starts with no pending cancel, so a cancel left over from the previous take
        // cannot turn this one into a cancel.
        cancelRecord.set(false);
        try {
            callBackRecordState(RECORD_READY);
            this.prepareAudio();
            callBackRecordState(RECORD_START);
            // isRecording is set only after prepareAudio returns, so a throw leaves it false and
            // leads to the failure report below.
            isRecording.set(true);
        } catch (Exception e) {
            e.printStackTrace();
            // prepareAudio failed before isRecording was set, so the recorder and file are dropped
            // here and the failure is reported by the check below.
            cancel();
            audioManager.abandonAudioFocus(null);
        }
        if(!isRecording.get()){
            callBackRecordState(RECORD_FAILED);
        }
    }

    private synchronized void prepareAudio() throws IOException {
        File dir = new File(AppConfig.CACHE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String fileName = this.generateFileName();
        audioFile = new File(dir, fileName);
        mCurrentFilePath = audioFile.getAbsolutePath();
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setOutputFile(audioFile.getAbsolutePath());
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // prepare() and start() may throw, and onStartRecord catches any exception and calls
        // cancel to free the recorder and delete the file.
        mMediaRecorder.prepare();
        mMediaRecorder.start();
    }

    private String generateFileName() {
        return UUID.randomUUID().toString();
    }

    /** 结束录制音频 */
    public void completeRecord(boolean cancelRecord) {
        Message msg = mHandler.obtainMessage(MSG_STOP_RECORD);
        msg.obj = cancelRecord;
        msg.sendToTarget();
    }

    private void onCompleteRecord(boolean cancelRecord) {
        // A stop with no recording in progress does nothing, so a second completeRecord has no
        // effect.
        if (!isRecording.get()) {
            return;
        }
        this.cancelRecord.set(cancelRecord);
        //释放音频焦点
        audioManager.abandonAudioFocus(null);
        release();
        // Passes true and zero time, so the cancel flag just set decides the result.
        // completeRecord(true) reports a cancel, while completeRecord(false) checks the file and
        // reports success with a length of 0.
        onHandleEndRecord(true, 0);
    }

    private synchronized void release(){
        try {
            if (mMediaRecorder != null) {
                // stop() throws a RuntimeException when no valid audio was captured, as with a
                // very short take. The deleted file then fails the size check in
                // onHandleEndRecord.
                mMediaRecorder.stop();
            }
        } catch (Exception e) {
            if (audioFile != null) {
                audioFile.delete();
                mCurrentFilePath = null;
            }
        } finally {
            // The recorder is freed whether or not stop succeeded, and nulling it makes later
            // release calls skip both steps.
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }
    }

    /**
     * Used for every outcome except success, and it deletes the file even when release already
     * kept it.
     */
    private void cancel() {
        release();
        if (audioFile != null) {
            audioFile.delete();
            mCurrentFilePath = null;
        }

    }

    public void destroyAudioRecorder() {
        // Pending start, stop and end messages are dropped before the looper quits, so none of
        // them run after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            handlerThread.getLooper().quit();
        }
        release();
        audioManager.abandonAudioFocus(null);
    }

    public boolean isRecording() {
        return isRecording.get();
    }

    /**
     * @param millisecond 录制音频时长
     */
    public void handleEndRecord(boolean cancelRecord, int millisecond) {
        // The recorder is released on the caller's thread, and the end is handled on the worker
        // thread with the duration in arg1.
        release();
        Message msg = mHandler.obtainMessage(MSG_END_RECORD);
        msg.obj = cancelRecord;
        msg.arg1 = millisecond;
        msg.sendToTarget();
    }

    private void onHandleEndRecord(boolean cancelRecord, int wholeTime) {
        // The order of these checks matters: a set cancel flag wins, then a false argument means
        // failure, then a missing or empty file means failure. For example, handleEndRecord(true,
        // 4200) after a normal take posts onRecordSuccess with 4200.
        if (this.cancelRecord.get()) {
            cancel();
            callBackRecordState(RECORD_CANCELED);
        } else if (!cancelRecord) {
            cancel();
            callBackRecordState(RECORD_FAILED);
        } else {
            if (audioFile == null || !audioFile.exists() || audioFile.length()<=0) {
                cancel();
                callBackRecordState(RECORD_FAILED);
            }else {
                // taken now: the next press may set audioFile anew before the post runs
                final File file = audioFile;
                mEventHandler.post(new Runnable() {
                    public void run() {
                        iAudioRecordCallback.onRecordSuccess(file, wholeTime,recordType);
                    }
                });
            }
        }
        // Cleared on every branch, which lets the next onStartRecord pass its busy check.
        isRecording.set(false);
    }

    /** 录制发生错误或者被取消等时候，直接回调给调用方 */
    private void callBackRecordState(final int what) {
        mEventHandler.post(new Runnable() {
            public void run() {
                switch (what) {
                    case RECORD_READY:
                        iAudioRecordCallback.onRecordReady();
                        break;
                    case RECORD_START:
                        // audioFile is read when this runnable runs on the main thread, not when
                        // it is posted.
                        iAudioRecordCallback.onRecordStart(audioFile, recordType);
                        break;
                    case RECORD_FAILED:
                        iAudioRecordCallback.onRecordFail();
                        break;
                    case RECORD_CANCELED:
                        iAudioRecordCallback.onRecordCancel();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private class MsgHandler extends Handler {

        public MsgHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_RECORD:
                    onStartRecord();
                    break;
                case MSG_STOP_RECORD:
                    // Both senders put a Boolean in obj, so the unboxing cast always has a value.
                    boolean cancelRecord = (Boolean) msg.obj;
                    onCompleteRecord(cancelRecord);
                    break;
                case MSG_END_RECORD:
                    boolean cancel = (Boolean) msg.obj;
                    int millisecond = msg.arg1;
                    onHandleEndRecord(cancel, millisecond);
                    break;
                default:
                    break;
            }
        }
    }

    public int getCurrentRecordMaxAmplitude() {
        // Returns 0 once release has nulled the recorder, so a caller polling after stop gets 0.
        if (mMediaRecorder != null) {
            return mMediaRecorder.getMaxAmplitude();
        }
        return 0;
    }

    /**
     * Calls the callback on the current thread rather than through mEventHandler like the other
     * callbacks.
     */
    private void handleReachedMaxRecordTime(int elapsetime) {
        iAudioRecordCallback.onRecordReachedMaxTime(elapsetime);
    }
}
