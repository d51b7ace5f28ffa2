// Stand-in for Aria's AriaManager: holds the log level the downloads log failures at.
package com.arialyy.aria.core;

import android.util.Log;

public class AriaManager {

    static final AriaManager INSTANCE = new AriaManager();

    /** android.util.Log levels; 8 turns logging off. */
    public static volatile int logLevel = Log.DEBUG;

    public void setLogLevel(int level) {
        logLevel = level;
    }
}
