package com.jd.jalvadex.ershou.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String format(long time) {
        String res;

        // Only the digit count tells units apart. Thirteen digits are milliseconds, ten digits are
        // seconds and get scaled up, and any other length is used as milliseconds.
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
        // A time in the future gives a negative difference and falls into "刚刚".
        long dateDiff = (new Date()).getTime() - sDate.getTime();// 算出当前时间和传入参数相差的毫秒数

        if (dateDiff < ONE_MINUTE) {
            res = "刚刚";
        } else if (dateDiff<45*ONE_MINUTE){
            res = toMinutes(dateDiff) <= 0 ? 1 + ONE_MINUTE_AGO : toMinutes(dateDiff)
                + ONE_MINUTE_AGO;
        } else if (dateDiff < ONE_DAY) {
            // From 45 minutes on, whole hours truncate to 0, so 50 minutes is shown as "1小时前".
            res = toHours(dateDiff) <= 0 ? 1 + ONE_HOUR_AGO : toHours(dateDiff)+ ONE_HOUR_AGO;
        } else if (dateDiff < 2 * ONE_DAY) {
            // Anything from 24 up to 48 hours reads "1天前".
            res = 1 + ONE_DAY_AGO;
        } else if (dateDiff < 30 * ONE_DAY) {
            // Whole days, truncated: 3.9 days gives "3天前".
            res = toDays(dateDiff) <= 0 ? 1 + ONE_DAY_AGO : toDays(dateDiff)+ ONE_DAY_AGO;
        } else if (dateDiff < 90 * ONE_DAY) {
            // This uses the default locale and an absolute date for ages from 30 up to 90 days.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            res = sdf.format(sDate);
        } else {
            res = 90 + ONE_DAY_AGO;
        }
        return res;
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
