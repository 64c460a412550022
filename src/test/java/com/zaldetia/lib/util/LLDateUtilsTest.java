/*
 * Robolectric tests of the date formatting helpers using a bare Application. List times read as
 * relative text for recent moments, as a full date for another year, and as month, day and time
 * earlier in the current year. The fixed formats are checked on one known moment. All moments are
 * built in the default time zone through at.
 */
package com.zaldetia.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LLDateUtilsTest {
    private static final long MINUTE = 60 * 1000L;
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void listTimesAreRelativeThenDated() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", LLDateUtils.getDateString(mContext, now - 30 * 1000L));
        // Five minutes and one second back still reads 5分钟前, so the count is in whole minutes.
        assertEquals("5分钟前", LLDateUtils.getDateString(mContext, now - 5 * MINUTE - 1000L));
        assertEquals("3小时前", LLDateUtils.getDateString(mContext, now - 3 * 60 * MINUTE - 1000L));
        // A moment in a past year shows only yyyy-MM-dd, with no time.
        assertEquals("2020-03-05", LLDateUtils.getDateString(mContext, at(2020, 3, 5, 14, 7)));
        // Earlier this year (not possible on January 1st): month, day and time, no year.
        Calendar twoDaysAgo = Calendar.getInstance();
        // Two days back is beyond the hour range, so it takes the dated form.
        twoDaysAgo.setTimeInMillis(now - 2 * 24 * 60 * MINUTE);
        if (twoDaysAgo.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            assertTrue(LLDateUtils.getDateString(mContext, twoDaysAgo.getTimeInMillis())
                    .matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        }
    }

    @Test
    public void dateFormatsOfDatesAndAboutTime() {
        long t = at(2024, 3, 5, 14, 7);
        assertEquals("2024-03-05", LLDateUtils.getDateYearMD(mContext, t));
        // 2024-03-05 fell on a Tuesday, so the day name is 星期二.
        assertEquals("星期二 14:07", LLDateUtils.getDateDayHM(mContext, t));
        assertEquals("2024-03-05 14:07", LLDateUtils.getDateYearDayHour(mContext, t));
    }

    private static long at(int year, int month, int day, int hour, int minute) {
        // GregorianCalendar counts months from 0, so month - 1 lets callers pass 3 for March.
        return new GregorianCalendar(year, month - 1, day, hour, minute).getTimeInMillis();
    }
}
