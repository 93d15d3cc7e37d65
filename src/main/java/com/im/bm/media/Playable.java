package com.im.bm.media;

/**
 * An audio source identified by its file path and duration.
 */
public interface Playable {
    String getPath();

    long getDuration();

    boolean isAudioEqual(Playable playable);
}
