package com.renvelia.androidbase.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String date2Str(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
