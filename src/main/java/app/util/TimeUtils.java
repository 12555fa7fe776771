package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers of the earlier generation: the current time, today as yyyyMMdd, a timestamp as text
 * and back.
 */
public class TimeUtils {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** Today as the number yyyyMMdd, e.g. 20240315. */
    public static int getToday() {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }

    /** A millisecond timestamp as "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** The number a timestamp text holds, or 0 where it holds none. */
    public static long parseTimestamp(String time) {
        if (time == null) {
            return 0;
        }
        try {
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
