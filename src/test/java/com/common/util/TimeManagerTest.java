package com.common.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeManagerTest {

    /** The server time runs on from the last stamp, by the device clock. */
    @Test
    public void serverTimeKeepsTheOffset() {
        long ahead = 3_600_000;
        TimeManager.getInstance().initServerTime(System.currentTimeMillis() + ahead);
        long diff = TimeManager.getInstance().getServerTime() - System.currentTimeMillis();
        assertTrue(Math.abs(diff - ahead) < 1_000);
    }
}
