package com.im.bm.ui.chat.attachment;

/**
 * 语音消息附件: a recorded clip and its length in milliseconds.
 */
public class AudioAttachment extends FileAttachment {

    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
