// Stand-in for Aria's DownloadEntity: one download's record (URL, path, state, sizes).
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.inf.AbsNormalEntity;

public class DownloadEntity extends AbsNormalEntity {

    String url;
    String downloadPath;
    /** 0 fail, 1 complete, 2 stop, 3 wait, 4 running, 5 pre, 6 post-pre, 7 cancel. */
    volatile int state;
    volatile long fileSize;
    volatile long currentProgress;
    /** The transfer under way, or null. */
    volatile DownloadTask task;

    public String getUrl() {
        return url;
    }

    public int getState() {
        return state;
    }

    public int getPercent() {
        return fileSize > 0 ? (int) (currentProgress * 100 / fileSize) : 0;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public long getFileSize() {
        return fileSize;
    }
}
