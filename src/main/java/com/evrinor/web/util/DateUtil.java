/*
 * Converts between date strings and Date values, and marks timestamps as today or yesterday for
 * relative display. isToday and isYesterday read the leading date through the per-thread formatter
 * from getDateFormat and compare it with the time WebApplication reports. getToday and
 * isNotAfterToday use the device clock instead. formatRelativeTime chains those checks with
 * parseDate and formatDate, which build a new SimpleDateFormat on each call and give null when
 * parsing fails.
 */
package com.evrinor.web.util;

import com.evrinor.web.activity.WebApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static ThreadLocal<SimpleDateFormat> threadLocalDateFormat
            = new ThreadLocal<SimpleDateFormat>();

    /**
     * Only year and day-of-year are compared, so the time of day in the input is ignored. A
     * failure to parse the leading yyyy-MM-dd part is thrown to the caller.
     */
    public static boolean isToday(String date) throws ParseException {
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(WebApplication.getInstance().getCurrentDate().getTime());
        pre.setTime(predate);

        Calendar cal = Calendar.getInstance();
        Date date1 = getDateFormat().parse(date);
        cal.setTime(date1);

        if (cal.get(Calendar.YEAR)
                == (pre.get(Calendar.YEAR))) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                    - pre.get(Calendar.DAY_OF_YEAR);

            if (diffDay == 0) {
                return true;
            }
        }
        return false;
    }

    /** The day part ("yyyy-MM-dd") of the text; any time after it is ignored. */
    public static Date parseDate(String str) {
        return parseDate(str, "yyyy-MM-dd");
    }

    public static Date parseDate(String str, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = dateFormat.parse(str);
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        String dateString = null;
        try {
            System.out.println("DateToString date:" + date);
            dateString = dateFormat.format(date);
        } catch (android.net.ParseException e) {
        }
        return dateString;
    }

    /**
     * 判断是否为今天或者昨天，是则返回，否则按pattern格式返回时间
     */
    public static String formatRelativeTime(String ts, String pattern) {
        try {
            // The day checks read only the leading date, while the output re-parses the full
            // yyyy-MM-dd HH:mm:ss text. A timestamp from today at 09:05:00 gives 今天 09:05, with
            // the space coming from the pattern.
            if (isToday(ts)) {//判断是否为今天
                return "今天" + formatDate(parseDate(ts, "yyyy-MM-dd HH:mm:ss"), " HH:mm");
            } else if (isYesterday(ts)) {//判断是否为昨天
                return "昨天" + formatDate(parseDate(ts, "yyyy-MM-dd HH:mm:ss"), " HH:mm");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatDate(parseDate(ts, "yyyy-MM-dd HH:mm:ss"), pattern);
    }

    public static boolean isYesterday(String date) throws ParseException {
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(WebApplication.getInstance().getCurrentDate().getTime());
        pre.setTime(predate);

        Calendar cal = Calendar.getInstance();
        Date date1 = getDateFormat().parse(date);
        cal.setTime(date1);

        // Dates in different years never match, so the first day of a year does not report the
        // last day of the previous year as yesterday.
        if (cal.get(Calendar.YEAR)
                == (pre.get(Calendar.YEAR))) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                    - pre.get(Calendar.DAY_OF_YEAR);

            if (diffDay == -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * SimpleDateFormat是线程不安全的，因此ThreadLocal处理
     */
    public static SimpleDateFormat getDateFormat() {
        // Created on first use in each thread and reused by later calls on that same thread.
        if (null == threadLocalDateFormat.get()) {
            threadLocalDateFormat.set(
                    new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return threadLocalDateFormat.get();
    }

    /**
     * Compares whole days only: today gives true, a later day gives false, and text that cannot be
     * parsed also gives false after its stack trace is printed.
     */
    public static Boolean isNotAfterToday(String date) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date now = df.parse(date);
            Date today = df.parse(getToday());
            if (now.getTime() <= today.getTime()) {
                return true;
            }
        } catch (
                ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the device clock and default locale, unlike isToday, which reads WebApplication's
     * current date.
     */
    public static String getToday() {
        Calendar calendar = Calendar.getInstance();
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * month is 1-based, and the day is set to that month's actual maximum as computed by Calendar.
     * All fields other than year, month and day keep the current time.
     */
    public static String getLastDayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);  //年份
        cal.set(Calendar.MONTH, month - 1); // 0表示1月份
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

}
