/*
 * Storage helpers: formatSize hands off to the base library's formatter, and getSDAvailableSize
 * reads the free bytes on the external storage volume and formats them the same way.
 */
package com.evrenor.kidsmedia.control.utils;

import android.os.Environment;
import android.os.StatFs;

import com.renvelia.androidbase.utils.StringUtils;

public class FolderUtils {

    public static String formatSize(long size) {
        return StringUtils.formatSize(size);
    }

    /**
     * Free space on the external storage, formatted.
     */
    public static String getSDAvailableSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // getAvailableBytes counts the bytes that apps may use, not the whole free space.
        return formatSize(statFs.getAvailableBytes());
    }
}
