package com.renvelia.androidbase.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String date2Str(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** Elapsed milliseconds as "mm:ss" (minutes within the hour), the same in every time zone. */
    public static String duration2Str(long millis) {
        return String.format("%02d:%02d", millis / 60000 % 60, millis / 1000 % 60);
    }
}
