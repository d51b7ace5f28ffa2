// Stand-in for Aria's DownloadTaskEntity: the kept record of a started download.
package com.arialyy.aria.core.download;

public class DownloadTaskEntity {

    public DownloadEntity entity;

    DownloadTaskEntity(DownloadEntity entity) {
        this.entity = entity;
    }

    public int getState() {
        return entity.state;
    }

    public DownloadEntity getEntity() {
        return entity;
    }

    /** Forgets the record; a transfer still running is stopped. */
    public void deleteData() {
        synchronized (DownloadReceiver.RECORDS) {
            DownloadReceiver.RECORDS.remove(entity.url);
        }
        DownloadTask task = entity.task;
        if (task != null) {
            task.stopped = true;
        }
    }
}
