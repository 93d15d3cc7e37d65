package com.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts of the screens. Every time is in epoch milliseconds, shown in the device's
 * time zone.
 */
public class DateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Whole days from the day of time to today: 0 today, 1 yesterday, negative for a later day.
     */
    private static int daysAgo(long time) {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        setMidnight(today);
        setMidnight(day);
        return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (24.0 * HOUR));
    }

    private static void setMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private static boolean isThisYear(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        return day.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * The calendar day, e.g. "2020-03-05": the key of a day in the chat and the birthday text.
     */
    public static String getDay(long time) {
        return format("yyyy-MM-dd", time);
    }

    /**
     * The time of day of a message bubble, e.g. "09:05".
     */
    public static String getHourMin(long time) {
        return format("HH:mm", time);
    }

    /**
     * The day header above the first message of a day: "今天", "昨天", "03月05日" within this
     * year, else "2019年03月05日".
     */
    public static String getDayByTimestamp(long time) {
        int days = daysAgo(time);
        if (days == 0) {
            return "今天";
        } else if (days == 1) {
            return "昨天";
        } else if (isThisYear(time)) {
            return format("MM月dd日", time);
        }
        return format("yyyy年MM月dd日", time);
    }

    /**
     * The time of a conversation row: "09:05" today, "昨天" yesterday, "03-05" within this year,
     * else "2019-03-05".
     */
    public static String converTime(long time) {
        int days = daysAgo(time);
        if (days == 0) {
            return getHourMin(time);
        } else if (days == 1) {
            return "昨天";
        } else if (isThisYear(time)) {
            return format("MM-dd", time);
        }
        return getDay(time);
    }

    /**
     * The time under a chat title: "今天 09:05", "昨天 09:05", else "2019-03-05 09:05".
     */
    public static String converTimeForTitle(long time) {
        int days = daysAgo(time);
        if (days == 0) {
            return "今天 " + getHourMin(time);
        } else if (days == 1) {
            return "昨天 " + getHourMin(time);
        }
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * A duration as "mm:ss", or "H:mm:ss" from one hour on; a negative duration counts as 0.
     */
    public static String formatMs(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A full time stamp for the log, e.g. "2020-03-05 09:05:07".
     */
    public static String getDateToString(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /**
     * The last online time of a device, e.g. "2020-03-05 09:05".
     */
    public static String getMillon(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * How long ago a user was last online: "刚刚" under a minute, "5分钟前", "3小时前" within the
     * day, "昨天 09:05", else "2020-03-05 09:05". With withLabel the text starts with "最后在线 ",
     * for screens that show no label of their own.
     */
    public static String showOnlineTime(long time, boolean withLabel) {
        long ago = System.currentTimeMillis() - time;
        String text;
        if (ago < MINUTE) {
            text = "刚刚";
        } else if (ago < HOUR) {
            text = ago / MINUTE + "分钟前";
        } else if (daysAgo(time) == 0) {
            text = ago / HOUR + "小时前";
        } else if (daysAgo(time) == 1) {
            text = "昨天 " + getHourMin(time);
        } else {
            text = getMillon(time);
        }
        return withLabel ? "最后在线 " + text : text;
    }

    /**
     * Parses a day typed as "yyyy-M-d" (e.g. "1990-3-5", padded or not) at local midnight.
     */
    public static Date str2Date(String day) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
        format.setLenient(false);
        return format.parse(day);
    }
}
