package com.common.util.log.sdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A log writer: formats lines and hands them to writeLog, which subclasses point at a file.
 * Lines under the level given to init are dropped.
 */
public abstract class LogBase {

    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_ERROR = 3;

    /**
     * Sees every line before it is written; returning true drops it.
     */
    public interface LogInterceptor {
        boolean intercept(int level, String tag, String msg);
    }

    protected String logPath;
    /**
     * A file longer than maxLength bytes is cut back to its last baseLength bytes when opened
     * with overwrite.
     */
    protected int maxLength;
    protected int baseLength;
    private int level;
    private LogInterceptor logInterceptor;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    /**
     * Writes to logDir/logNamePrefix; with shrink the file is opened with overwrite.
     */
    public void init(String logDir, String logNamePrefix, int level, int max, int base, boolean shrink,
                     LogInterceptor logInterceptor) {
        this.logPath = logDir + java.io.File.separator + logNamePrefix;
        this.level = level;
        this.maxLength = max;
        this.baseLength = base;
        this.logInterceptor = logInterceptor;
        open(shrink);
    }

    abstract void open(boolean isOverwrite);

    abstract void writeLog(String content);

    abstract void forceFlush();

    abstract void close();

    public void d(String tag, String msg) {
        log(LEVEL_DEBUG, "D", tag, msg);
    }

    public void i(String tag, String msg) {
        log(LEVEL_INFO, "I", tag, msg);
    }

    public void e(String tag, String msg) {
        log(LEVEL_ERROR, "E", tag, msg);
    }

    private synchronized void log(int lineLevel, String mark, String tag, String msg) {
        if (logPath == null || lineLevel < level) {
            return;
        }
        if (logInterceptor != null && logInterceptor.intercept(lineLevel, tag, msg)) {
            return;
        }
        writeLog(timeFormat.format(new Date()) + " " + mark + "/" + tag + ": " + msg + "\n");
    }
}
