package com.common.util.log;

import android.util.Log;

import com.common.util.log.sdk.LogBase;
import com.common.util.log.sdk.NDateLogImpl;

/**
 * The app's log: every line goes to logcat and, once init has run, to a file per day in the
 * log folder.
 */
public class LogUtil {

    private static final int MAX_LENGTH = 8 * 1024 * 1024;
    private static final int BASE_LENGTH = 2 * 1024 * 1024;
    private static volatile LogBase logger;

    /**
     * level is the lowest level written to the file (LogBase.LEVEL_DEBUG writes all).
     */
    public static void init(String logDir, int level) {
        NDateLogImpl log = new NDateLogImpl();
        log.init(logDir, "bm", level, MAX_LENGTH, BASE_LENGTH, true, null);
        logger = log;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        if (logger != null) {
            logger.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        if (logger != null) {
            logger.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        if (logger != null) {
            logger.e(tag, msg);
        }
    }

    /**
     * Lines of the voice recorder and player.
     */
    public static void audio(String msg) {
        i("audio", msg);
    }
}
