// Stand-in for Aria's AbsSchedulerListener: the base of the generated *$$DownloadListenerProxy classes.
package com.arialyy.aria.core.scheduler;

import com.arialyy.aria.core.inf.AbsNormalEntity;

public abstract class AbsSchedulerListener<TASK, ENTITY extends AbsNormalEntity> {

    public abstract void onTaskPre(TASK task);

    public abstract void onTaskResume(TASK task);

    public abstract void onTaskStart(TASK task);

    public abstract void onTaskStop(TASK task);

    public abstract void onTaskCancel(TASK task);

    public abstract void onTaskFail(TASK task);

    public abstract void onTaskComplete(TASK task);

    public abstract void onTaskRunning(TASK task);

    public abstract void onNoSupportBreakPoint(TASK task);

    public abstract void setListener(Object obj);
}
