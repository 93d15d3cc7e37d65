/*
 * Appends log content to logPath; open with overwrite set first shrinks that file using maxLength
 * and baseLength, while flush and close do nothing.
 */
package com.common.util.log.sdk;

import com.common.util.log.sdk.util.FileUtils;

public class NLogImpl extends LogBase {

    private static final String TAG = "Log";

    @Override
    void open(boolean isOverwrite) {
        if (isOverwrite) {
            FileUtils.shrink(logPath, maxLength, baseLength);
            i(TAG, "shrink log success");
        }
    }

    @Override
    void writeLog(String content) {
        FileUtils.appendFile(content, logPath);
    }

    @Override
    void forceFlush() {
    }

    @Override
    void close() {
    }
}
