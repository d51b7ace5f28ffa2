// Stand-in for Aria's DownloadTask: the task handed to listeners (key = URL); here it also runs the HTTP transfer.
package com.arialyy.aria.core.download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DownloadTask implements Runnable {

    private interface Event {
        void send(AbsSchedulerListener<DownloadTask, AbsNormalEntity> listener);
    }

    private final DownloadEntity entity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    volatile boolean stopped;

    DownloadTask(DownloadEntity entity) {
        this.entity = entity;
    }

    public String getKey() {
        return entity.url;
    }

    public DownloadEntity getEntity() {
        return entity;
    }

    @Override
    public void run() {
        int end;
        try {
            end = stopped ? 2 : transfer();
        } catch (IOException e) {
            if (AriaManager.logLevel <= Log.WARN) {
                Log.w("Aria", "download failed: " + entity.url, e);
            }
            end = 0;
        }
        synchronized (DownloadReceiver.RECORDS) {
            entity.task = null;
            report(end, end == 1 ? l -> l.onTaskComplete(this) : end == 2 ? l -> l.onTaskStop(this) : l -> l.onTaskFail(this));
        }
    }

    /** Fetches the URL into the path, going on from where a partial file ends; returns the end state. */
    private int transfer() throws IOException {
        report(5, l -> l.onTaskPre(this));
        File file = new File(entity.downloadPath);
        long offset = file.length();
        HttpURLConnection conn = (HttpURLConnection) new URL(entity.url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = conn.getResponseCode();
            if (offset > 0 && code == 416) {
                // the whole file is already there
                entity.fileSize = entity.currentProgress = offset;
                return 1;
            }
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + entity.url);
            }
            if (offset > 0 && code != HttpURLConnection.HTTP_PARTIAL) {
                offset = 0;
                report(4, l -> l.onNoSupportBreakPoint(this));
            }
            long length = conn.getContentLengthLong();
            entity.fileSize = length < 0 ? -1 : offset + length;
            entity.currentProgress = offset;
            report(4, offset > 0 ? l -> l.onTaskResume(this) : l -> l.onTaskStart(this));
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, offset > 0)) {
                byte[] buffer = new byte[8192];
                for (int n; !stopped && (n = in.read(buffer)) != -1; ) {
                    int percent = entity.getPercent();
                    out.write(buffer, 0, n);
                    entity.currentProgress += n;
                    if (entity.getPercent() != percent) {
                        // Running events go out here only when the whole percent changes; Aria
                        // itself sends them on a timer at a set interval.
                        report(4, l -> l.onTaskRunning(this));
                    }
                }
            }
            if (stopped) {
                return 2;
            }
            entity.fileSize = entity.currentProgress;
            return 1;
        } finally {
            conn.disconnect();
        }
    }

    /** Sets the state now and tells every registered listener on the main thread. */
    private void report(int state, Event event) {
        entity.state = state;
        handler.post(() -> {
            for (AbsSchedulerListener<DownloadTask, AbsNormalEntity> listener : new ArrayList<>(DownloadReceiver.LISTENERS.values())) {
                event.send(listener);
            }
        });
    }
}
