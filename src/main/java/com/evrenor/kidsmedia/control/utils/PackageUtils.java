/*
 * Package helpers built on the running app's PackageManager and ApplicationInfo. They read its
 * version code and name, give the path of its installed package, and start the system installer on
 * a package file. The two version lookups share getPackageInfo, which turns any lookup failure
 * into null.
 */
package com.evrenor.kidsmedia.control.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;

public class PackageUtils {

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns an empty string when the package info cannot be read.
        return info == null ? "" : info.versionName;
    }

    /**
     * Hands the package to the system installer.
     */
    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // Starting an activity from a context that is not an Activity needs a new task, so the
        // flag lets this work from a service or the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Path of the installed package, the old file a patch applies to.
     */
    public static String extract(Context context) {
        return context.getApplicationInfo().sourceDir;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
