package com.zaldetia.lib.util;

import android.content.Context;

import com.zaldetia.xiaohua.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Formats epoch milliseconds for display, in the device's time zone. */
public class LLDateUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /**
     * List time: "刚刚" under a minute ago, "N分钟前" under an hour, "N小时前" under a day,
     * then "MM-dd HH:mm" within this year and "yyyy-MM-dd" before it.
     */
    public static String getDateString(Context context, long millis) {
        long ago = System.currentTimeMillis() - millis;
        // A future time gives a negative ago, which skips the relative forms and falls through to
        // a date.
        if (ago >= 0 && ago < MINUTE) {
            return context.getString(R.string.time_just_now);
        } else if (ago >= 0 && ago < HOUR) {
            // Integer division truncates, so 90 minutes ago shows as 1 hour and 59 seconds ago
            // shows as "刚刚".
            return context.getString(R.string.time_minutes_ago, ago / MINUTE);
        } else if (ago >= 0 && ago < 24 * HOUR) {
            return context.getString(R.string.time_hours_ago, ago / HOUR);
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // This compares calendar years, not the last 365 days, so two days ago across New Year
        // shows yyyy-MM-dd.
        boolean thisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return format(thisYear ? "MM-dd HH:mm" : "yyyy-MM-dd", millis);
    }

    /** "yyyy-MM-dd". */
    public static String getDateYearMD(Context context, long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** Weekday and time, e.g. "星期六 06:30". */
    public static String getDateDayHM(Context context, long millis) {
        // Locale.CHINA gives Chinese weekday names.
        return new SimpleDateFormat("EEEE HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** "yyyy-MM-dd HH:mm", the about_time text sent to the server. */
    public static String getDateYearDayHour(Context context, long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /**
     * SimpleDateFormat keeps mutable state, so a new one is made for each call and none is shared.
     */
    private static String format(String pattern, long millis) {
        // Locale.US keeps the digits ASCII whatever the device locale; the time zone is still the
        // device's.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
