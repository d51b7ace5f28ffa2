/*
 * Forwards each download-task callback to the MainActivity passed to setListener, with an optional
 * filter per event. Each callback looks up keyMapping under its own method name. If that name has
 * no entry, every task goes through. If it has an entry, only tasks whose key is in that set are
 * forwarded. setListener has to run before any callback, because obj starts out null.
 */
package com.evrenor.kidsmedia.view.main;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class MainActivity$$DownloadListenerProxy extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
  /**
   * The activity that receives the callbacks. It stays null until setListener runs, so a callback
   * arriving before then would throw NullPointerException.
   */
  private MainActivity obj;

  /**
   * Maps a callback name to the task keys allowed through for that event. The map key must match
   * the method name exactly, for example "onTaskFail".
   */
  private Map<String, Set<String>> keyMapping = new HashMap<>();

  @Override
  public void onTaskRunning(DownloadTask task) {
    // Example: if keyMapping held "onTaskRunning" mapped to {"a"}, a task keyed "b" would be
    // dropped here. With no entry for "onTaskRunning", task "b" would reach the activity.
    Set<String> keys = keyMapping.get("onTaskRunning");
    if(keys != null) {
      if(keys.contains(task.getKey())) {
        obj.onTaskRunning(task);
      }
    } else {
      obj.onTaskRunning(task);
    }
  }

  @Override
  public void onTaskStop(DownloadTask task) {
    Set<String> keys = keyMapping.get("onTaskStop");
    if(keys != null) {
      if(keys.contains(task.getKey())) {
        obj.onTaskStop(task);
      }
    } else {
      obj.onTaskStop(task);
    }
  }

  @Override
  public void onTaskPre(DownloadTask task) {
    Set<String> keys = keyMapping.get("onTaskPre");
    if(keys != null) {
      if(keys.contains(task.getKey())) {
        obj.onTaskPre(task);
      }
    } else {
      obj.onTaskPre(task);
    }
  }

  @Override
  public void onTaskCancel(DownloadTask task) {
    Set<String> keys = keyMapping.get("onTaskCancel");
    if(keys != null) {
      if(keys.contains(task.getKey())) {
        obj.onTaskCancel(task);
      }
    } else {
      obj.onTaskCancel(task);
    }
  }

  @Override
  public void onNoSupportBreakPoint(DownloadTask task) {
    Set<String> keys = keyMapping.get("onNoSupportBreakPoint");
    if(keys != null) {
      if(keys.contains(task.getKey())) {
        obj.onNoSupportBreakPoint(task);
      }
    } else {
      obj.onNoSupportBreakPoint(task);
    }
  }

  @Override
  public void onTaskResume(DownloadTask task) {
    Set<String> keys = keyMapping.get("onTaskResume");
    if(keys != null) {
      if(keys.contains(task.getKey())) {
        obj.onTaskResume(task);
      }
    } else {
      obj.onTaskResume(task);
    }
  }

  @Override
  public void onTaskFail(DownloadTask task) {
    Set<String> keys = keyMapping.get("onTaskFail");
    if(keys != null) {
      if(keys.contains(task.getKey())) {
        obj.onTaskFail(task);
      }
    } else {
      obj.onTaskFail(task);
    }
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    Set<String> keys = keyMapping.get("onTaskComplete");
    if(keys != null) {
      if(keys.contains(task.getKey())) {
        obj.onTaskComplete(task);
      }
    } else {
      obj.onTaskComplete(task);
    }
  }

  @Override
  public void onTaskStart(DownloadTask task) {
    Set<String> keys = keyMapping.get("onTaskStart");
    if(keys != null) {
      if(keys.contains(task.getKey())) {
        obj.onTaskStart(task);
      }
    } else {
      obj.onTaskStart(task);
    }
  }

  @Override
  public void setListener(Object obj) {
    // The cast throws ClassCastException if anything other than a MainActivity is passed.
    this.obj=(MainActivity)obj;
  }
}
