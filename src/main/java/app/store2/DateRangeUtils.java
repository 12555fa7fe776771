/*
 * Checks whether today falls in or after a calendar-day range given as "yyyy-MM-dd HH:mm:ss"
 * strings. The current time is formatted in the same pattern, so its fields sit at the same
 * character positions as the inputs. Year, month and day are cut out by fixed offsets and packed
 * into one yyyymmdd integer, which makes comparison a plain integer test and ignores the time of
 * day.
 */
package app.store2;

import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * 主要用于判断 当前时间是否在  开始时间 ~ 结束时间内
 */
public class DateRangeUtils {


    /**
     * Both ends are inclusive and compared by day only, so a range whose start and end fall on
     * today returns true at any hour.
     */
    public static boolean isNowInRange(String startDateTime, String endDateTime) {
        // 定义日期时间格式
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // 获取当前日期时间
        Date currentDate = new Date();
        // SimpleDateFormat uses the device's default time zone, so "today" is the local date.
        String currentDateString = dateFormat.format(currentDate);

        // 分别获取当前日期时间、开始日期时间和结束日期时间的年月日字段
        int currentYear = getYear(currentDateString);
        int currentMonth = getMonth(currentDateString);
        int currentDay = getDay(currentDateString);

        int startYear = getYear(startDateTime);
        int startMonth = getMonth(startDateTime);
        int startDay = getDay(startDateTime);

        int endYear = getYear(endDateTime);
        int endMonth = getMonth(endDateTime);
        int endDay = getDay(endDateTime);

        // 判断当前日期是否在指定的范围内（按年月日比较，包含首尾）
        int current = currentYear * 10000 + currentMonth * 100 + currentDay;
        int start = startYear * 10000 + startMonth * 100 + startDay;
        int end = endYear * 10000 + endMonth * 100 + endDay;
        return current >= start && current <= end;
    }

    public static int getYear(String dateString) {
        // Expects at least four digits at offset 0; a shorter or non-numeric string throws
        // StringIndexOutOfBoundsException or NumberFormatException, and the same holds for
        // getMonth at 5–6 and getDay at 8–9.
        return Integer.valueOf(dateString.substring(0, 4));
    }

    public static int getMonth(String dateString) {
        return Integer.valueOf(dateString.substring(5, 7));
    }

    public static int getDay(String dateString) {
        return Integer.valueOf(dateString.substring(8, 10));
    }

    /**
     * 判断当前时间是否在指定时间后面
     * @param startDateTime 格式为 yyyy-MM-dd HH:mm:ss 的时间
     * @return 当前日期晚于指定日期时为 true
     */
    public static boolean isNowAfter(String startDateTime) {
        // 定义日期时间格式
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 获取当前日期时间
        Date currentDate = new Date();
        String currentDateString = dateFormat.format(currentDate);

        // 分别获取当前日期时间、开始日期时间的年月日字段
        int currentYear = getYear(currentDateString);
        int currentMonth = getMonth(currentDateString);
        int currentDay = getDay(currentDateString);


        int startYear = getYear(startDateTime);
        int startMonth = getMonth(startDateTime);
        int startDay = getDay(startDateTime);


        // 判断当前日期是否在指定日期之后
        int current = currentYear * 10000 + currentMonth * 100 + currentDay;
        int start = startYear * 10000 + startMonth * 100 + startDay;
        // A strict comparison, so a start date of today returns false until the next day.
        return current > start;
    }


}
