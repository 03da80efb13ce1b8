package com.velmemex.education.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtil {

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    public static String getCurrentY() {
        return now("yyyy");
    }

    public static String getCurrentYM() {
        return now("yyyy-MM");
    }

    public static String getCurrentYMD() {
        return now("yyyy-MM-dd");
    }

    /**
     * Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05".
     */
    public static String getHMS(int seconds) {
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Days from day2 to day1 ("yyyy-MM-dd"): negative when day1 is earlier. A day1 that cannot be
     * read (a course without a date, such as a downloaded recording) counts as past: -1.
     */
    public static int getIntervalDays(String day1, String day2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            long diff = format.parse(day1).getTime() - format.parse(day2).getTime();
            return (int) Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    /**
     * Minutes from now until the given "HH:mm" of today: negative once that time has passed.
     */
    public static int getIntervalTimes(String time) {
        String[] parts = time.trim().split(":");
        Calendar now = Calendar.getInstance();
        int target = Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
        return target - (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
    }

    /**
     * Milliseconds since the epoch, as text, to "MM-dd HH:mm".
     */
    public static String longDateStrToMDHM(String millis) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(millis)));
    }
}
