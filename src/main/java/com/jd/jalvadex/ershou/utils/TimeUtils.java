/*
 * Formats and parses times for display. format and formatToDay turn a timestamp into a relative
 * Chinese label such as minutes, hours or days ago. parse, formatDate and the styled format
 * convert between text and Date. daysBetween and isInPeriod compare a date with the current clock,
 * and isInPeriod relies on parse for both ends. Every formatter uses the default locale and
 * creates a new SimpleDateFormat per call.
 */
package com.jd.jalvadex.ershou.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String format(long time) {
        String res;

        // A 10-digit value is taken as seconds and scaled to milliseconds, so 1234567890 becomes
        // 1234567890000; 13-digit values and all other lengths are used unchanged.
        if (String.valueOf(time).length() != 13) {
            if (String.valueOf(time).length() == 10) {
                time = time * 1000;
            }
        }
        Date sDate = new Date(time);
        res = formatToDay(sDate);

        return res;
    }

    public static String formatToDay(Date sDate) {
        String res;
        // A time in the future gives a negative difference and so falls into the first branch.
        long dateDiff = (new Date()).getTime() - sDate.getTime();// 算出当前时间和传入参数相差的毫秒数

        if (dateDiff < ONE_MINUTE) {
            res = "刚刚";
        } else if (dateDiff<45*ONE_MINUTE){
            // Minutes are floored: 150000 ms is 2 minutes, giving "2分钟前".
            res = toMinutes(dateDiff) <= 0 ? 1 + ONE_MINUTE_AGO : toMinutes(dateDiff)
                + ONE_MINUTE_AGO;
        } else if (dateDiff < ONE_DAY) {
            // From 45 minutes up, the hour count is floored and lifted to at least 1, so 50
            // minutes reads "1小时前".
            res = toHours(dateDiff) <= 0 ? 1 + ONE_HOUR_AGO : toHours(dateDiff)+ ONE_HOUR_AGO;
        } else if (dateDiff < 2 * ONE_DAY) {
            res = 1 + ONE_DAY_AGO;
        } else if (dateDiff < 30 * ONE_DAY) {
            res = toDays(dateDiff) <= 0 ? 1 + ONE_DAY_AGO : toDays(dateDiff)+ ONE_DAY_AGO;
        } else if (dateDiff < 90 * ONE_DAY) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            res = sdf.format(sDate);
        } else {
            res = 90 + ONE_DAY_AGO;
        }
        return res;
    }

    private static final String[] PARSE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMddHHmmss", "yyyyMMdd"};

    /**
     * 解析日期文本：常见的年月日(时分秒)格式，或10位秒、13位毫秒的时间戳；解析不了返回null
     */
    public static Date parse(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        text = text.trim();
        // Pure 10- or 13-digit text is a timestamp in seconds or milliseconds; other digit strings
        // such as yyyyMMdd fall through to the patterns.
        if (text.matches("\\d{10}|\\d{13}")) {
            long time = Long.parseLong(text);
            return new Date(text.length() == 10 ? time * 1000 : time);
        }
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            // Strict parsing rejects out-of-range fields such as month 13. The index check below
            // rejects matches that leave trailing text, so a shorter pattern cannot accept a
            // longer input.
            sdf.setLenient(false);
            java.text.ParsePosition position = new java.text.ParsePosition(0);
            Date date = sdf.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }

    /**
     * date到今天相隔的天数（按日历日计），同一天为0
     */
    public static long daysBetween(Date date) {
        java.util.Calendar from = java.util.Calendar.getInstance();
        from.setTime(date);
        java.util.Calendar to = java.util.Calendar.getInstance();
        // Adding the zone and DST offsets before dividing by one day counts local calendar days.
        // For example, 23:00 yesterday against 01:00 today gives 1 even though only two hours
        // passed. A future date gives a negative result.
        long fromDay = (from.getTimeInMillis() + from.get(java.util.Calendar.ZONE_OFFSET) + from.get(java.util.Calendar.DST_OFFSET)) / ONE_DAY;
        long toDay = (to.getTimeInMillis() + to.get(java.util.Calendar.ZONE_OFFSET) + to.get(java.util.Calendar.DST_OFFSET)) / ONE_DAY;
        return toDay - fromDay;
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    /**
     * 当前时间是否在start和end之间，解析不了的一端不限制
     */
    public static boolean isInPeriod(String start, String end) {
        Date now = new Date();
        Date startDate = parse(start);
        Date endDate = parse(end);
        // Both bounds are inclusive.
        return (startDate == null || !now.before(startDate)) && (endDate == null || !now.after(endDate));
    }

    /**
     * 按样式格式化毫秒时间：1为日期yyyy-MM-dd（按天分组用），其他为yyyy-MM-dd HH:mm:ss
     */
    public static String format(long millis, int style) {
        String pattern = style == 1 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toMonths(date) / 365L;
    }

    /**
     * Millisecond lengths used by the relative-time thresholds.
     */
    private static final long ONE_MINUTE  = 60 * 1000L;
    private static final long ONE_HOUR  = 60 * ONE_MINUTE;
    private static final long ONE_DAY  = 24 * ONE_HOUR;
    private static final long ONE_WEEK =  7 * ONE_DAY;

    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO   = "小时前";
    private static final String ONE_DAY_AGO    = "天前";
    private static final String ONE_MONTH_AGO  = "月前";
    private static final String ONE_YEAR_AGO   = "年前";


}
