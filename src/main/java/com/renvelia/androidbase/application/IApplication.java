package com.renvelia.androidbase.application;

import android.app.Application;

/**
 * Base application: keeps the running instance for helpers that take no Context.
 */
public class IApplication extends Application {

    private static IApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static IApplication getApplication() {
        return application;
    }
}
