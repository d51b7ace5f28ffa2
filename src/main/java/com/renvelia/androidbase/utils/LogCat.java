/*
 * Forwards tagged messages to android.util.Log at four levels. The static flag starts false and is
 * shared by every caller.
 */
package com.renvelia.androidbase.utils;

import android.util.Log;

/**
 * printf-style logging, silent unless turned on.
 */
public class LogCat {

    /**
     * Checked before formatting, so with logging off no String.format work is done.
     */
    private static boolean outputLog = false;

    public static void setOutputLog(boolean output) {
        outputLog = output;
    }

    public static void d(String tag, String format, Object... args) {
        if (outputLog) {
            Log.d(tag, format(format, args));
        }
    }

    public static void i(String tag, String format, Object... args) {
        if (outputLog) {
            Log.i(tag, format(format, args));
        }
    }

    public static void w(String tag, String format, Object... args) {
        if (outputLog) {
            Log.w(tag, format(format, args));
        }
    }

    public static void e(String tag, String format, Object... args) {
        if (outputLog) {
            Log.e(tag, format(format, args));
        }
    }

    /**
     * A message without arguments is logged as is: it may hold '%' (URL-encoded text).
     */
    private static String format(String format, Object... args) {
        // d(tag, "a%2Fb") logs as is, while d(tag, "%d items", 3) becomes "3 items".
        return args.length == 0 ? format : String.format(format, args);
    }
}
