package com.common.util;

/**
 * Keeps how far the server clock is ahead of this device, learnt from a server time stamp.
 */
public class TimeManager {

    private static final TimeManager instance = new TimeManager();

    private volatile long offset;

    public static TimeManager getInstance() {
        return instance;
    }

    /**
     * serverTimestamp is the server's time in milliseconds, just received.
     */
    public void initServerTime(long serverTimestamp) {
        offset = serverTimestamp - System.currentTimeMillis();
    }

    /**
     * The server's time now, in milliseconds; the device time until initServerTime was called.
     */
    public long getServerTime() {
        return System.currentTimeMillis() + offset;
    }
}
