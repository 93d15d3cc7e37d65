package com.im.bm.media.record;

import java.io.File;

/**
 * What an AudioRecorder reports, on the main looper, as a recording goes through its states.
 */
public interface IAudioRecordCallback {
    void onRecordReady();

    void onRecordStart(File audioFile, RecordType recordType);

    void onRecordSuccess(File audioFile, long audioLength, RecordType recordType);

    void onRecordFail();

    void onRecordCancel();

    void onRecordReachedMaxTime(long maxTime);
}
