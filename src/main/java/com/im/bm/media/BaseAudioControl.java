/*
 * Plays one Playable at a time and routes the player's events back to callers. startAudio stops
 * any current playback, creates an AudioPlayer for the file and posts its start on the main-looper
 * handler after a delay, while subclasses wire a listener to that player through
 * setOnPlayListener. The current player and playable are shared state: resetAudioController clears
 * the player, and each listener callback first checks that its player is still current, so events
 * from a replaced player are dropped.
 */
package com.im.bm.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;

/**
 * Plays one Playable at a time on the main looper. A new start stops what is playing; the
 * listener of the controller hears when the player is ready, how far it got and when it ended.
 */
public abstract class BaseAudioControl<T> {

    public interface AudioControlListener {
        void onAudioControllerReady(Playable playable);

        void onEndPlay(Playable playable);

        void updatePlayingProgress(Playable playable, long curPosition);
    }

    /**
     * Milliseconds between progress reports: a 3-second clip gets onPlaying at about 0, 500, 1000
     * and so on up to 2500 ms.
     */
    private static final long PROGRESS_INTERVAL = 500;

    protected final Context mContext;
    /** Plays a short tone after a message has played to its end. */
    private final boolean mSuffix;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The posted start that has not run yet; kept so that stopAudio can cancel it, and null once
     * it has run.
     */
    private Runnable mPendingStart;

    protected AudioPlayer currentAudioPlayer;
    protected Playable currentPlayable;
    protected AudioControlListener audioControlListener;
    private int currentAudioStreamType = AudioManager.STREAM_MUSIC;

    public BaseAudioControl(Context context, boolean suffix) {
        mContext = context;
        mSuffix = suffix;
    }

    protected abstract void setOnPlayListener(Playable playingPlayable, AudioControlListener audioControlListener);

    public abstract T getPlayingAudio();

    public abstract void startPlayAudioDelay(long delay, T t, AudioControlListener audioControlListener, int audioStreamType);

    public void startPlayAudioDelay(long delay, T t, AudioControlListener audioControlListener) {
        startPlayAudioDelay(delay, t, audioControlListener, getCurrentAudioStreamType());
    }

    /**
     * Stops what is playing and plays the playable after the delay. Playing the same playable
     * again only stops it. Returns false when its file is missing.
     */
    protected boolean startAudio(Playable playable, AudioControlListener audioControlListener, int audioStreamType,
                                 boolean resetOrigAudioStreamType, long delay) {
        String path = playable.getPath();
        // Returns before touching current playback, so a missing file leaves whatever is playing
        // untouched.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        // Computed before stopAudio, because stopping clears currentAudioPlayer and isPlayingAudio
        // would then be false. A second start of the playing message thus acts as a toggle: it
        // stops and reports false.
        boolean same = isPlayingAudio() && currentPlayable.isAudioEqual(playable);
        stopAudio();
        if (same) {
            return false;
        }
        if (resetOrigAudioStreamType) {
            currentAudioStreamType = audioStreamType;
        }
        currentPlayable = playable;
        // isPlayingAudio is already true from here on, even while the start still waits out its
        // delay.
        currentAudioPlayer = new AudioPlayer(path);
        setOnPlayListener(playable, audioControlListener);
        // Clears itself first so stopAudio never tries to remove a start that has already run; any
        // newer start or stop removes it, so the player it starts is this one.
        mPendingStart = () -> {
            mPendingStart = null;
            currentAudioPlayer.start(currentAudioStreamType);
        };
        mHandler.postDelayed(mPendingStart, delay);
        return true;
    }

    public void stopAudio() {
        // Cancelling the pending start first keeps a delayed start from beginning after the stop.
        if (mPendingStart != null) {
            mHandler.removeCallbacks(mPendingStart);
            mPendingStart = null;
        }
        if (currentAudioPlayer != null) {
            AudioPlayer player = currentAudioPlayer;
            Playable playable = currentPlayable;
            // Clearing the current player before player.stop() makes the listener's onInterrupt
            // fail its validity check, so onEndPlay is reported once, here; a start still pending
            // never opened a player, and stop() then does nothing.
            resetAudioController(playable);
            player.stop();
            if (audioControlListener != null) {
                audioControlListener.onEndPlay(playable);
            }
        }
    }

    /** Forgets the player of this playable, so its late callbacks are ignored. */
    protected void resetAudioController(Playable playable) {
        // Compares by reference and clears only the player; currentPlayable stays set, and a call
        // for an older playable leaves a newer player playing.
        if (currentPlayable == playable) {
            currentAudioPlayer = null;
        }
    }

    public boolean isPlayingAudio() {
        return currentAudioPlayer != null && currentPlayable != null;
    }

    public int getCurrentAudioStreamType() {
        return currentAudioStreamType;
    }

    public AudioControlListener getAudioControlListener() {
        return audioControlListener;
    }

    public void changeAudioControlListener(AudioControlListener audioControlListener) {
        this.audioControlListener = audioControlListener;
    }

    protected void playSuffix() {
        if (mSuffix) {
            // ToneGenerator.MAX_VOLUME is 100, so the tone plays at volume 50; release is posted
            // after the 150 ms tone.
            ToneGenerator tone = new ToneGenerator(currentAudioStreamType, ToneGenerator.MAX_VOLUME / 2);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            mHandler.postDelayed(tone::release, 150);
        }
    }

    /**
     * Hears one player. Its callbacks count only while that player is the current one.
     */
    public class BasePlayerListener implements OnPlayListener {
        protected final AudioPlayer listenerPlayer;
        protected final Playable listenerPlayingPlayable;
        protected AudioControlListener audioControlListener;

        public BasePlayerListener(AudioPlayer audioPlayer, Playable playable) {
            listenerPlayer = audioPlayer;
            listenerPlayingPlayable = playable;
        }

        public void setAudioControlListener(AudioControlListener audioControlListener) {
            this.audioControlListener = audioControlListener;
        }

        /**
         * Identity check: a listener whose player was replaced or cleared sees false and stays
         * silent.
         */
        protected boolean checkAudioPlayerValid() {
            return currentAudioPlayer != null && currentAudioPlayer == listenerPlayer;
        }

        @Override
        public void onPrepared() {
            if (checkAudioPlayerValid() && audioControlListener != null) {
                audioControlListener.onAudioControllerReady(listenerPlayingPlayable);
            }
        }

        @Override
        public void onPlaying(long curPosition) {
            if (checkAudioPlayerValid() && audioControlListener != null) {
                audioControlListener.updatePlayingProgress(listenerPlayingPlayable, curPosition);
            }
        }

        @Override
        public void onCompletion() {
            if (!checkAudioPlayerValid()) {
                return;
            }
            // Clears the player before notifying, so isPlayingAudio is false inside onEndPlay; the
            // tone then plays on the same stream type.
            resetAudioController(listenerPlayingPlayable);
            if (audioControlListener != null) {
                audioControlListener.onEndPlay(listenerPlayingPlayable);
            }
            playSuffix();
        }

        @Override
        public void onInterrupt() {
            if (!checkAudioPlayerValid()) {
                return;
            }
            resetAudioController(listenerPlayingPlayable);
            if (audioControlListener != null) {
                audioControlListener.onEndPlay(listenerPlayingPlayable);
            }
        }

        @Override
        public void onError(String error) {
            // Errors are reported like an interruption: onEndPlay without the suffix tone, and the
            // error text is dropped.
            onInterrupt();
        }
    }

    /**
     * A MediaPlayer for one file, reporting to its OnPlayListener on the main looper.
     */
    protected static class AudioPlayer {
        private final String path;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private MediaPlayer player;
        private OnPlayListener listener;

        /**
         * Reports the position, then reposts itself every PROGRESS_INTERVAL; it stops once release
         * has nulled the player or removed the callback.
         */
        private final Runnable progress = new Runnable() {
            @Override
            public void run() {
                if (player != null && listener != null) {
                    listener.onPlaying(player.getCurrentPosition());
                    handler.postDelayed(this, PROGRESS_INTERVAL);
                }
            }
        };

        AudioPlayer(String path) {
            this.path = path;
        }

        public void setOnPlayListener(OnPlayListener listener) {
            this.listener = listener;
        }

        void start(int streamType) {
            // A new MediaPlayer on each start; the stream type is set before prepare, which
            // Android requires for it to take effect.
            player = new MediaPlayer();
            player.setAudioStreamType(streamType);
            player.setOnCompletionListener(mp -> {
                release();
                if (listener != null) {
                    listener.onCompletion();
                }
            });
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            player.setOnErrorListener((mp, what, extra) -> {
                release();
                if (listener != null) {
                    listener.onError("MediaPlayer error " + what + "/" + extra);
                }
                return true;
            });
            // prepare() is synchronous, so loading runs on the main looper; a failure releases the
            // player and reports onError without onPrepared.
            try {
                player.setDataSource(path);
                player.prepare();
            } catch (Exception e) {
                release();
                if (listener != null) {
                    listener.onError(e.getMessage());
                }
                return;
            }
            if (listener != null) {
                listener.onPrepared();
            }
            player.start();
            handler.post(progress);
        }

        void stop() {
            // A player never started or already released is null, so stop then does nothing and no
            // onInterrupt follows.
            if (player != null) {
                player.stop();
                release();
                if (listener != null) {
                    listener.onInterrupt();
                }
            }
        }

        private void release() {
            handler.removeCallbacks(progress);
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }
}
