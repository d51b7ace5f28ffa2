/*
 * Shows a short toast on the application context from IApplication.getApplication(), given either
 * literal text or a string resource id.
 */
package com.renvelia.androidbase.utils;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.renvelia.androidbase.application.IApplication;

public class ToastUtils {

    public static void toastShort(String msg) {
        Toast.makeText(IApplication.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastShort(@StringRes int resId) {
        Toast.makeText(IApplication.getApplication(), resId, Toast.LENGTH_SHORT).show();
    }
}
