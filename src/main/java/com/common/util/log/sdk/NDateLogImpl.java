/*
 * Appends log entries to a file in a stored directory, named by LogFormat from a prefix; init
 * records both before delegating to the parent.
 */
package com.common.util.log.sdk;

import com.common.util.log.sdk.util.FileUtils;

import java.io.File;

public class NDateLogImpl extends NLogImpl {

    private String logNamePrefix;
    private String logDir;

    @Override
    public void init(String logDir, String logNamePrefix, int level, int max, int base, boolean shrink,
                     LogBase.LogInterceptor logInterceptor) {
        this.logDir = logDir;
        this.logNamePrefix = logNamePrefix;
        String logName = LogFormat.getLogFileName(logNamePrefix);

        super.init(logDir, logName, level, max, base, shrink, logInterceptor);
    }

    @Override
    void writeLog(String content) {
        // The path is rebuilt on every write, so a changed name from LogFormat sends later entries
        // to a new file.
        logPath = logDir + File.separator + LogFormat.getLogFileName(logNamePrefix);
        FileUtils.appendFile(content, logPath);
    }
}
