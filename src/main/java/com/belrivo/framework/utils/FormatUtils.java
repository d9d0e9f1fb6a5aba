/*
 * Converts between epoch milliseconds, Date objects and pattern-formatted strings, and turns a
 * past Date into a short Chinese relative-time phrase. It also turns counts into Chinese unit
 * strings. Every method builds its own SimpleDateFormat per call, so no two calls share formatter
 * state. Several of them catch parse errors, log them through LogUtils and return an empty string.
 */
package com.belrivo.framework.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FormatUtils {

    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss.SSS";
    private static SimpleDateFormat sdf = new SimpleDateFormat();
    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    private static final long ONE_WEEK = 7 * ONE_DAY;
    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";
    public static final String TAG = "FormatUtils";

    /**
     * 返回当前系统时间，根据传入的formatType指定输出的时间格式，默认输出格式为年月日小时分钟秒毫秒：+
     * FORMAT_DATE_TIME，可以自己定义便捷的时间格式类型
     *
     * @param formatType 输出的时间格式
     * @return
     */
    public static String getCurrentTimeString(String formatType) {
        SimpleDateFormat sdf = new SimpleDateFormat();
        // A null, empty or whitespace-only pattern falls back to FORMAT_DATE_TIME.
        if (formatType != null && !formatType.trim().equals("")) {
            sdf.applyPattern(formatType);
        } else {
            sdf.applyPattern(FORMAT_DATE_TIME);
        }
        return sdf.format(new Date());
    }

    public static String getDescriptionTimeFromDateString(String dateString) {
        // Null or empty input returns "". Any parse failure is logged and also leaves the result
        // as "".
        if(TextUtils.isEmpty(dateString)) return "";
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern(FORMAT_DATE_TIME);
        String descriptionTimeFromDate = "";
        try {
            // After T is turned into a space and Z is dropped, the text must match
            // FORMAT_DATE_TIME. It is then read in the default time zone, with no UTC shift for
            // the removed Z.
            descriptionTimeFromDate = FormatUtils.getDescriptionTimeFromDate(sdf.parse(formatZhuiShuDateString(dateString)));
        } catch (Exception e) {
            LogUtils.e("getDescriptionTimeFromDateString: " + e);
        }
        return descriptionTimeFromDate;
    }
    
    public static String formatZhuiShuDateString(String zhuishuDateString){
        // replaceAll takes regular expressions, but "T" and "Z" match only those letters. Every
        // occurrence anywhere in the string is replaced, not just the separator and suffix.
        return zhuishuDateString.replaceAll("T"," ").replaceAll("Z","");
    }
    public static String getFormatIntTimeToString(String time){
        // The text must be epoch milliseconds in decimal. A NumberFormatException from parseLong
        // is not caught here. The boxed Long picks the longToDate(Long) overload.
        return FormatUtils.getDescriptionTimeFromDate(FormatUtils.longToDate(Long.valueOf(Long.parseLong(time))));
    }
    /**
     * 将长整型数字转换为日期格式的字符串
     *
     * @param time       输入的需要转换的长整型数字
     * @param formatType 输出的指定格式
     * @return
     */
    public static String longToString(long time, String formatType) {
        String strTime = "";
        try {
            // Any exception, such as an invalid pattern or a ParseException, is logged and "" is
            // returned.
            strTime = dateToString(longToDate(time, formatType), formatType);
        } catch (Exception e) {
            LogUtils.e("longToString(" + time + ",formatType=" + formatType + "),: " + e);
        }
        return strTime;
    }

    /**
     * 将长整型数字转换为日期格式
     *
     * @param time       要转换的长整型数字
     * @param formatType 要转换的时间格式
     * @return Date 日期
     * @throws ParseException
     */
    public static Date longToDate(long time, String formatType)
            throws ParseException {
        // Formatting and then reparsing truncates the instant to the pattern's precision. For
        // example, with "yyyy-MM-dd" the time of day becomes local midnight.
        Date dateOld = new Date(time); // 根据long类型的毫秒数生命一个date类型的时间
        String sDateTime = dateToString(dateOld, formatType); // 把date类型的时间转换为string
        Date date = stringToDate(sDateTime, formatType); // 把String类型转换为Date类型
        return date;
    }

    /**
     * 将字符串转为时间格式的日期类型date
     *
     * @param strTime    要转换的string类型的时间
     * @param formatType 要转换的格式yyyy-MM-dd HH:mm:ss,yyyy-MM-dd,yyyyMMdd,yyyy-MM-dd HH点mm分ss秒，等等，
     * @return dateTime
     * @throws ParseException
     */
    public static Date stringToDate(String strTime, String formatType)
            throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        // This formatter keeps the default lenient parsing, unlike getDateFormatter.
        return formatter.parse(strTime);
    }

    /**
     * 将Date类型转换为时间格式的字符串
     *
     * @param date       要转换的Date型时间
     * @param formatType 指定的输出的格式
     * @return
     */
    public static String dateToString(Date date, String formatType) {
        // The date is formatted strictly, in the default time zone.
        return getDateFormatter(formatType).format(date);
    }

    public static String getDescriptionTimeFromDate(Date date) {
        // The delta is in milliseconds. A future date gives a negative delta, which lands in the
        // first branch and is clamped to 1, giving "1秒前".
        long delta = new Date().getTime() - date.getTime();
        if (delta < ONE_MINUTE) {
            long secs = toSeconds(delta);
            return (secs > 0 ? secs : 1) + ONE_SECOND_AGO;
        }

        // From 45 to 59 minutes the hours branch handles it, where toHours gives 0 and is clamped
        // to 1. For example, 50 minutes becomes "1小时前".
        if (delta < 45 * ONE_MINUTE) {
            long minutes = toMinutes(delta);
            return (minutes > 0 ? minutes : 1) + ONE_MINUTE_AGO;
        }

        if (delta < ONE_DAY) {
            long hours = toHours(delta);
            return (hours > 0 ? hours : 1) + ONE_HOUR_AGO;
        }

        // Deltas from 24 up to 48 hours give the fixed word for yesterday instead of a count.
        if (delta < 48 * ONE_HOUR) {
            return "昨天";
        }

        if (delta < 30 * ONE_DAY) {
            long days = toDays(delta);
            return (days > 0 ? days : 1) + ONE_DAY_AGO;
        }

        // The cutoff is 12*4 weeks, which is 336 days, and months are counted in 30-day units. For
        // example, 340 days gives 11 months, then 0 years, which is clamped to 1.
        if (delta < 12 * 4 * ONE_WEEK) {
            long months = toMonths(delta);
            return (months > 0 ? months : 1) + ONE_MONTH_AGO;
        } else {
            long years = toYears(delta);
            return (years > 0 ? years : 1) + ONE_YEAR_AGO;
        }
    }

    /*将毫秒数转换成日期格式*/
    public static Date longToDate(long mSec) {

        return new Date(mSec);
    }

    /**
     * Each step divides with integers, so every unit truncates toward zero. For example, 119
     * seconds gives 1 minute.
     */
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
        return toMonths(date) / 12L;
    }


    //格式化小说字数
    public static String formatWordCount(int wordCount) {
        String wordCountStr = "";
        // The thresholds use integer division, while the output rounds half up through float. For
        // example, 15000 becomes 1.5+0.5, giving "2万字", and 1499 gives "1千字". Counts of zero or
        // below print unchanged with "字".
        if (wordCount / 10000 > 0) {
            wordCountStr = (int) ((float) wordCount / 10000 + 0.5) + "万字";
        } else if (wordCount / 1000 > 0) {
            wordCountStr = (int) ((float) wordCount / 1000 + 0.5) + "千字";
        } else {
            wordCountStr = wordCount + "字";
        }
        return wordCountStr;
    }

    // 格式化数量，达到一万时以“万”为单位并保留一位小数，非正数返回空串
    public static String intChange2Str(int count){
        String result = "";
        if(count > 0) {
            if(count < 10000){
                result = "" + count;
            }else{
                // For example, 12345 becomes 1.2345, which rounds to 1.2 and gives "1.2万". Also,
                // 10000 gives "1.0万" because doubleValue keeps the decimal.
                BigDecimal bigDecimal = new BigDecimal(((double) count) / 10000);
                result = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "万";
            }
        }
        return result;
    }

    private static SimpleDateFormat getDateFormatter(String pattern) {
        SimpleDateFormat formater = new SimpleDateFormat(pattern);
        formater.setTimeZone(TimeZone.getDefault());
        // Non-lenient mode rejects out-of-range fields such as month 13 instead of rolling them
        // over.
        formater.setLenient(false);
        return formater;
    }

    public static String getCurrentDateTime(String pattern) {
        // No blank check here, so an invalid pattern throws IllegalArgumentException to the
        // caller.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date());
    }

    public static String longToString(Long time) {
        if (time == null) {
            return "";
        } else {
            // Null maps to "". Otherwise only the date part is formatted in the default zone.
            return longToString(time, "yyyy-MM-dd");
        }
    }

    public static String longToString(Long time, String formatType) {
        if (time == null) {
            return "";
        } else {
            // longToDate receives a non-null value here, because the null case has already
            // returned.
            return dateToString(longToDate(time), formatType);
        }
    }

    public static Date longToDate(Long time) {

        // Unboxing a null Long throws NullPointerException, so callers in this class test for null
        // first.
        return new Date(time);
    }
}
