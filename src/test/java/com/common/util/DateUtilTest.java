/*
 * Pins DateUtil's outputs: parsing of unpadded dates, padded day and time strings, day words
 * relative to today, call durations and last-online text. Times are built in the default time
 * zone, so the expected strings hold in whatever zone the tests run.
 */
package com.common.util;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;
import java.util.Calendar;

import org.junit.Test;

public class DateUtilTest {

    /**
     * Calendar months are zero-based, hence month - 1. clear() zeroes seconds and milliseconds, so
     * the value is exact.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    /** A birthday picked as unpadded numbers is stored at that day and shown padded. */
    @Test
    public void birthdayRoundTrip() throws ParseException {
        long birthday = DateUtil.str2Date("1990-3-5").getTime();
        assertEquals(at(1990, 3, 5, 0, 0), birthday);
        assertEquals("1990-03-05", DateUtil.getDay(birthday));
    }

    @Test(expected = ParseException.class)
    public void impossibleDayIsRefused() throws ParseException {
        // The expected ParseException means the parse is strict rather than rolling February 30
        // forward into March.
        DateUtil.str2Date("1990-2-30");
    }

    @Test
    public void messageTimes() {
        long t = at(2020, 3, 5, 9, 5);
        assertEquals("09:05", DateUtil.getHourMin(t));
        assertEquals("2020-03-05 09:05", DateUtil.getMillon(t));
        assertEquals("2020年03月05日", DateUtil.getDayByTimestamp(t));
        // For a past day converTime gives the full date; the next test shows it giving the time
        // for today.
        assertEquals("2020-03-05", DateUtil.converTime(t));
    }

    /** A conversation row shows the time for today and a word for yesterday. */
    @Test
    public void conversationTimeByDay() {
        Calendar now = Calendar.getInstance();
        // This is 00:01 today. The seconds are left as they are and stay within that minute.
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 1);
        long today = now.getTimeInMillis();
        assertEquals("00:01", DateUtil.converTime(today));
        assertEquals("今天", DateUtil.getDayByTimestamp(today));
        // One day back is yesterday, which converTime is expected to show as a word rather than a
        // time.
        now.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals("昨天", DateUtil.converTime(now.getTimeInMillis()));
    }

    @Test
    public void callDuration() {
        // 999 ms is under one second and is expected to show 00:00. 3,661,000 ms is 1 h 1 min 1 s,
        // and the hour field appears only when there is an hour.
        assertEquals("00:00", DateUtil.formatMs(999));
        assertEquals("01:05", DateUtil.formatMs(65_000));
        assertEquals("1:01:01", DateUtil.formatMs(3_661_000));
    }

    @Test
    public void lastOnline() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtil.showOnlineTime(now - 10_000, false));
        // Five minutes and one second ago shows as 5 minutes, and the true flag adds the "last
        // online" prefix.
        assertEquals("最后在线 5分钟前", DateUtil.showOnlineTime(now - 5 * 60_000 - 1_000, true));
    }
}
