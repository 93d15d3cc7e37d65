/*
 * Exposes an audio message's file and duration to the player and compares two playables by their
 * message.
 */
package com.im.bm.media;

import com.im.bm.ui.chat.attachment.AudioAttachment;
import com.im.bm.ui.chat.msg.IMMessage;

/**
 * The voice file of an audio message, as a Playable.
 */
public class AudioMessagePlayable implements Playable {
    private final IMMessage message;

    public AudioMessagePlayable(IMMessage message) {
        this.message = message;
    }

    public IMMessage getMessage() {
        return message;
    }

    @Override
    public String getPath() {
        // Casts the attachment to AudioAttachment, so a message of another kind throws
        // ClassCastException here.
        return ((AudioAttachment) message.getMsgAttachment()).getUrl();
    }

    @Override
    public long getDuration() {
        return ((AudioAttachment) message.getMsgAttachment()).getDuration();
    }

    @Override
    public boolean isAudioEqual(Playable playable) {
        // Compares through isTheSame, not by path.
        return playable instanceof AudioMessagePlayable && message.isTheSame(((AudioMessagePlayable) playable).message);
    }
}
