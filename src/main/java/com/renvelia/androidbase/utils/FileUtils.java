package com.renvelia.androidbase.utils;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    /**
     * Makes the folder of a file path; a path ending in '/' is a folder itself.
     */
    public static boolean makeDirs(String filePath) {
        File folder = new File(filePath.substring(0, filePath.lastIndexOf(File.separator) + 1));
        return folder.isDirectory() || folder.mkdirs();
    }
}
