package com.im.bm.media.record;

import android.media.MediaRecorder;

/**
 * The container a voice message is recorded in.
 */
public enum RecordType {
    AMR(MediaRecorder.OutputFormat.AMR_NB);

    private final int outputFormat;

    RecordType(int outputFormat) {
        this.outputFormat = outputFormat;
    }

    public int getOutputFormat() {
        return outputFormat;
    }
}
