/*
 * Parses and formats date text with SimpleDateFormat patterns, works out time differences, builds
 * day strings for a number of days back, and splits an EPG item's time range. parseToMillis chains
 * parseDate into toMillis, and getDurationMillis runs it on both ends of a range. Each call builds
 * a new SimpleDateFormat in the default locale and time zone. parseDate returns null on bad text,
 * so the millisecond helpers then throw a NullPointerException.
 */
package com.solvetia.ai.iplay.util;

import com.solvetia.ai.iplay.model.EpgItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Both strings use the same pattern. For example, "10:00" and "11:30" with "HH:mm" give
     * 5400000. The result is negative when the end comes before the begin.
     */
    public static long getDurationMillis(String beginTime, String endTime, String pattern) {
        long startMillis = parseToMillis(beginTime, pattern);
        long endMillis = parseToMillis(endTime, pattern);
        AppLogger.getInstance().debug(
                "getTotalTime starTime =" + startMillis + ",endTime =" + endMillis);
        return endMillis - startMillis;
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

    /**
     * 日期往前推算指定天数，dayOnly 为 1 时只返回日
     */
    public static String getDateDaysAgo(int past, int dayOnly) {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so a day-of-year below 1 rolls back into the previous
        // year. For example, past=3 on January 2 gives December 30.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - past);
        Date today = calendar.getTime();
        SimpleDateFormat format;
        // Only 1 picks the day-only form, for example "05". Any other value gives "yyyyMMdd".
        if (dayOnly == 1) {
            format = new SimpleDateFormat("dd");
        } else {
            format = new SimpleDateFormat("yyyyMMdd");
        }
        return format.format(today);
    }

    public static String formatMillis(long millis, String pattern) {
        return formatDate(fromMillis(millis), pattern);
    }

    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    public static Date fromMillis(long millis) {
        return new Date(millis);
    }

    /**
     * On a ParseException this prints the stack trace and returns null, so callers must check for
     * null.
     */
    public static Date parseDate(String date, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date newDate = null;
        try {
            newDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDate;
    }

    /**
     * The time text is split on "--". When there are exactly two parts, each is trimmed and cut
     * before its last colon, so "19:30:00 -- 20:15:00" becomes ["19:30", "20:15"]. A part with no
     * colon makes substring throw. Any other part count is returned as it is, without trimming.
     */
    public static String[] splitProgramTime(EpgItem epgItem) {
        String[] partTime = epgItem.getTime().split("--");
        if (partTime.length == 2) {
            partTime[0] = partTime[0].trim().substring(0, partTime[0].trim().lastIndexOf(":"));
            partTime[1] = partTime[1].trim().substring(0, partTime[1].trim().lastIndexOf(":"));
        }
        return partTime;
    }

    static public long parseToMillis(String startTime, String pattern) {
        return toMillis(parseDate(startTime, pattern));
    }
}
