/*
 * Base for the app's activities. On view init it binds annotated views and builds a loading dialog
 * that outside touches cannot dismiss. On resume and pause it reports session and page timing to
 * Umeng analytics. On destroy it hands cleanup to the subclass's destroy().
 */
package com.evrenor.kidsmedia.view.base;

import butterknife.ButterKnife;

import com.renvelia.androidbase.view.BaseActivity;
import com.evrenor.kidsmedia.view.widget.CustomWaitingDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseAppActivity extends BaseActivity {

    /**
     * 初始化通用等待框
     */
    private void initCommonWaiting() {
        // waitingDlg is declared in the parent class, so it is cast back to the concrete dialog
        // type to reach setMessage.
        waitingDlg = new CustomWaitingDialog(this);
        waitingDlg.setCanceledOnTouchOutside(false);
        ((CustomWaitingDialog) waitingDlg).setMessage("正在载入");
    }

    @Override
    public void onViewInit() {
        ButterKnife.bind(this);
        initCommonWaiting();
    }


    /**
     * 是否为fragment 父activity
     * @return
     */
    protected boolean isFragmentActivity() {
        return false;
    }




    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Page timing is keyed by the runtime subclass's simple name; returning true from
        // isFragmentActivity skips these page events.
        if (!isFragmentActivity()) { // 没有页面统计的情况下
            MobclickAgent.onPageStart(getClass().getSimpleName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // This check mirrors the one in onResume, so every onPageStart sent there gets a matching
        // onPageEnd.
        if (!isFragmentActivity()) {
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subclass's destroy runs only after the parent's onDestroy has finished.
        destroy();
    }

    @Override
    public abstract void destroy();
}
