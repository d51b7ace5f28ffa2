// Stand-in for Aria's DownloadReceiver: the process's download records and the registered listener proxies.
package com.arialyy.aria.core.download;

import com.arialyy.aria.ProxyClassCounter;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadReceiver {

    /** URL to record, for the life of the process. */
    static final Map<String, DownloadTaskEntity> RECORDS = new HashMap<>();
    /** Class name of a registered object to its proxy; used on the main thread only. */
    static final Map<String, AbsSchedulerListener<DownloadTask, AbsNormalEntity>> LISTENERS = new LinkedHashMap<>();

    private final Object target;

    public DownloadReceiver(Object target) {
        this.target = target;
    }

    /** Hooks the target's generated proxy up to every task's events, replacing one of the same class. */
    @SuppressWarnings("unchecked")
    public void register() {
        String name = target.getClass().getName();
        if (!new ProxyClassCounter().getDownloadCounter().contains(name)) {
            return;
        }
        try {
            AbsSchedulerListener<DownloadTask, AbsNormalEntity> proxy = (AbsSchedulerListener<DownloadTask, AbsNormalEntity>)
                    Class.forName(name + "$$DownloadListenerProxy", true, target.getClass().getClassLoader()).newInstance();
            proxy.setListener(target);
            LISTENERS.put(name, proxy);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stopAllTask() {
        synchronized (RECORDS) {
            for (DownloadTaskEntity record : new ArrayList<>(RECORDS.values())) {
                new DownloadTarget(record.entity).stop();
            }
        }
    }

    public DownloadTaskEntity getDownloadTask(String url) {
        synchronized (RECORDS) {
            return RECORDS.get(url);
        }
    }

    public DownloadEntity getDownloadEntity(String url) {
        DownloadTaskEntity record = getDownloadTask(url);
        return record == null ? null : record.entity;
    }

    public DownloadTarget load(String url) {
        DownloadEntity entity = getDownloadEntity(url);
        if (entity == null) {
            entity = new DownloadEntity();
            entity.url = url;
        }
        return new DownloadTarget(entity);
    }

    public DownloadTarget load(DownloadEntity entity) {
        return new DownloadTarget(entity);
    }
}
