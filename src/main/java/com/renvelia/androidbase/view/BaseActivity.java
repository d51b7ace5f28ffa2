/*
 * Base for the app's screens. Subclasses supply the layout id and their view, listener and data
 * setup, and receive network task results through IResponseListener. excuteTask shows the waiting
 * dialog, if one exists, and starts the task with this activity as its listener. onTaskSuccess and
 * onTaskError dismiss that dialog, and the error path also toasts the server's message. Each
 * activity registers on the default EventBus in onCreate and unregisters in onDestroy, so those
 * two calls must stay paired.
 */
package com.renvelia.androidbase.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.renvelia.androidbase.event.ExitAppEvent;
import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.BaseTask;
import com.renvelia.androidbase.http.IResponseListener;
import com.renvelia.androidbase.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Template activity: onCreate sets the layout, then onViewInit, initView, initListener and
 * initData. Every open one closes on ExitAppEvent.
 */
public abstract class BaseActivity extends AppCompatActivity implements IResponseListener {

    protected String LOG_TAG;
    protected Context context;
    /**
     * This stays null unless a subclass assigns it, and while it is null showWaitingDlg and
     * dismissWaitingDlg do nothing.
     */
    protected Dialog waitingDlg;

    protected abstract int getLayoutResId();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    /**
     * Public, as android.content.Context holds a hidden public destroy().
     */
    public abstract void destroy();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        LOG_TAG = getClass().getSimpleName();
        // This is paired with the unregister call in onDestroy. Without that call, the default bus
        // would keep holding a destroyed activity.
        EventBus.getDefault().register(this);
        setContentView(getLayoutResId());
        onViewInit();
        // onViewInit may finish the activity before any view is bound.
        if (!isFinishing()) {
            initView();
            initListener();
            initData();
        }
    }

    /**
     * Runs after setContentView and before initView.
     */
    public void onViewInit() {
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitAppEvent(ExitAppEvent event) {
        finish();
    }

    @Override
    public void onTaskSuccess(BaseResponse response) {
        dismissWaitingDlg();
    }

    @Override
    public void onTaskError(String requestId, int responseCode, String responseMsg) {
        dismissWaitingDlg();
        ToastUtils.toastShort(responseMsg);
    }

    public void showWaitingDlg(boolean cancelable) {
        if (waitingDlg != null) {
            // The cancelable flag is set again on each call, so one dialog can be reused with
            // different back-button behaviour.
            waitingDlg.setCancelable(cancelable);
            waitingDlg.show();
        }
    }

    public void dismissWaitingDlg() {
        if (waitingDlg != null && waitingDlg.isShowing()) {
            waitingDlg.dismiss();
        }
    }

    public void excuteTask(BaseTask task) {
        showWaitingDlg(true);
        task.excute(this);
    }

    public boolean isTaskMatch(BaseTask task, BaseResponse response) {
        // A null response never matches. Otherwise the ids are compared with TextUtils.equals,
        // which treats two nulls as equal, so a non-null task and a response that both lack a
        // request id do match.
        return response != null && isTaskMatch(task, response.getRequestId());
    }

    public boolean isTaskMatch(BaseTask task, String requestId) {
        return task != null && TextUtils.equals(task.getRequestId(), requestId);
    }
}
