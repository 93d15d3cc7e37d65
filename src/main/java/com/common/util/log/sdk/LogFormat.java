package com.common.util.log.sdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogFormat {

    /**
     * The name of today's log file, e.g. "bm_20200305.log", so each day writes a file of its own.
     */
    public static String getLogFileName(String prefix) {
        return prefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log";
    }
}
