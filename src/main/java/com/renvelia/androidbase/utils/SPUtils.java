/*
 * Typed get and put wrappers over the default SharedPreferences of the application instance. Each
 * call looks the preferences up again, so these work only after IApplication.onCreate has stored
 * the instance.
 */
package com.renvelia.androidbase.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renvelia.androidbase.application.IApplication;

/**
 * The application's default preferences file.
 */
public class SPUtils {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(IApplication.getApplication());
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the value.
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * defValue is returned when the key is missing; reading a key stored with another type throws
     * ClassCastException.
     */
    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Missing keys are ignored; later getters return their defaults.
     */
    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
