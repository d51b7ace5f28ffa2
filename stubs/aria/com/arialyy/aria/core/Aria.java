// Stand-in for the Aria downloader's entry point (com.arialyy.aria.core.Aria, 3.x API).
package com.arialyy.aria.core;

import android.content.Context;

import com.arialyy.aria.core.download.DownloadReceiver;

public class Aria {

    public static AriaManager get(Context context) {
        return AriaManager.INSTANCE;
    }

    public static DownloadReceiver download(Object obj) {
        return new DownloadReceiver(obj);
    }
}
