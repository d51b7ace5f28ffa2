package com.renvelia.androidbase.utils;

import java.text.DecimalFormat;

public class StringUtils {

    /**
     * @return the number, or 0 for null or text that is not one
     */
    public static int parseInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Human-readable size, e.g. "12.5MB".
     */
    public static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB"};
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("#.#").format(size) + units[unit];
    }
}
