package com.im.bm.media;

/**
 * The callbacks a player raises as playback moves through its states.
 */
public interface OnPlayListener {
    void onPrepared();

    void onCompletion();

    void onInterrupt();

    void onError(String error);

    void onPlaying(long curPosition);
}
