package com.zendenex.datingapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Now, in milliseconds since the epoch (UTC).
     */
    public static long getGMTTime() {
        // currentTimeMillis does not depend on the time zone, so no conversion is needed.
        return System.currentTimeMillis();
    }

    /**
     * "MM/dd/yyyy", for example the end of a membership.
     */
    public static String FormatyMMddYYYY(Date date) {
        // Locale.US keeps the digits ASCII whatever the device language. A new formatter is made
        // on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date);
    }

    /**
     * "yyyy-MM-dd", the form a birthday is stored in.
     */
    public static String FormatyyyyMMddStr(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * Parses a stored "yyyy-MM-dd" birthday; null when it is missing or malformed.
     */
    public static Date FormatyyyyMMddX(String date) {
        if (date == null) {
            return null;
        }
        try {
            // The formatter is lenient, so an out-of-range month or day rolls over into a later
            // date instead of returning null.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whole years from the birthday to today.
     */
    public static int calculateAge(Date birthday) {
        Calendar born = Calendar.getInstance();
        // birthday must not be null.
        born.setTime(birthday);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // If this year's birthday is still ahead, one year comes off. Example: 24 years apart,
        // born the 15th of month 8, today the 14th of month 8, so 23.
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || now.get(Calendar.MONTH) == born.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }
}
