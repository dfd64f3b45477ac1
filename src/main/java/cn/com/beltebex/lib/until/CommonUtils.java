package cn.com.beltebex.lib.until;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evrinor.web.util.DateUtil;

import java.util.Date;

public class CommonUtils {

    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask for the basic package info only.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is looked up, so this is not expected. It is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Milliseconds from {@code to} to {@code from} (from - to). */
    public static long dateDiff(Date from, Date to) {
        return from.getTime() - to.getTime();
    }

    public static Date addTime(Date date, long millis) {
        return new Date(date.getTime() + millis);
    }

    /** Whole seconds from {@code to} to {@code from} (from - to). */
    public static long secondsBetween(Date from, Date to) {
        // Integer division truncates toward zero: 1999 ms gives 1 and -1999 ms gives -1.
        return dateDiff(from, to) / 1000L;
    }

    /** Seconds elapsed since the time written in {@code text} with {@code pattern}. */
    public static long getSecondsSince(String text, String pattern) {
        // Negative when the parsed time lies in the future.
        return secondsBetween(new Date(), DateUtil.parseDate(text, pattern));
    }
}
