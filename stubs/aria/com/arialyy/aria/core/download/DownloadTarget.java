// Stand-in for Aria's DownloadTarget: starts and stops one download.
package com.arialyy.aria.core.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadTarget {

    /** Two transfers at a time; the others wait (state 3). */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);

    private final DownloadEntity entity;

    DownloadTarget(DownloadEntity entity) {
        this.entity = entity;
    }

    /** The full path of the file to write. */
    public DownloadTarget setDownloadPath(String path) {
        entity.downloadPath = path;
        return this;
    }

    /** Keeps the record and queues the transfer, resuming a partial file; a running one is left alone. */
    public void start() {
        DownloadTask task;
        synchronized (DownloadReceiver.RECORDS) {
            if (!DownloadReceiver.RECORDS.containsKey(entity.url)) {
                DownloadReceiver.RECORDS.put(entity.url, new DownloadTaskEntity(entity));
            }
            if (entity.task != null) {
                return;
            }
            task = entity.task = new DownloadTask(entity);
            entity.state = 3;
        }
        POOL.execute(task);
    }

    public void stop() {
        DownloadTask task = entity.task;
        if (task != null) {
            task.stopped = true;
        }
    }
}
