/*
 * Splash screen that optionally plays the start audio, waits one second, then asks the server for
 * a newer app version. If the response carries a package URL, a non-cancellable dialog offers an
 * upgrade. Otherwise, or on any error, the screen moves on to MainActivity. An upgrade needs
 * storage permission on M and later, and runs through a lazily created UpgradeManager whose
 * listener drives a progress dialog. A content observer and a receiver both trigger status queries
 * on that manager, and destroy unregisters them and releases it.
 */
package com.evrenor.kidsmedia.view.entry;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.utils.LogCat;
import com.renvelia.androidbase.utils.SPUtils;
import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.application.KidsMediaApplication;
import com.evrenor.kidsmedia.control.manager.UpgradeManager;
import com.evrenor.kidsmedia.control.network.request.CheckAppVersionRequest;
import com.evrenor.kidsmedia.control.network.response.CheckAppVersionResponse;
import com.evrenor.kidsmedia.control.network.task.CheckAppVersionTask;
import com.evrenor.kidsmedia.control.utils.PackageUtils;
import com.evrenor.kidsmedia.model.bean.AppVersionBean;
import com.evrenor.kidsmedia.view.base.BaseAppActivity;
import com.evrenor.kidsmedia.view.main.MainActivity;

/**
 * 入口页面
 */
public class SplashActivity extends BaseAppActivity {

    /**
     * This is the download provider URI the content observer watches. It is registered with
     * notifyForDescendants set to true, so changes to individual downloads under it also arrive.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://download/my_downloads");
    /**
     * This request code is matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION = 0x121;

    /**
     * upgradeManager is null until the first upgrade and again after destroy. Every callback
     * null-checks it for that reason.
     */
    private UpgradeManager upgradeManager;
    private ProgressDialog progressDialog;
    /**
     * versionBean holds the last server result so that the permission callback can resume the same
     * upgrade.
     */
    private AppVersionBean versionBean;
    public AlertDialog dialog;

    private UpgradeManager.OnUpgradeListener upgradeListener = new UpgradeManager.OnUpgradeListener() {
        @Override
        public void onShowProgress(String newVersion, final boolean isForce, int maxProgress) {
            // The isFinishing check avoids showing a dialog on an activity that is already going
            // away.
            if (!isFinishing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setIcon(R.mipmap.ic_launcher);
                progressDialog.setTitle(getString(R.string.upgrade_progress_title));
                // The format string takes the new version first and then the installed version
                // name.
                progressDialog.setMessage(String.format(getString(R.string.upgrade_progress_message),
                        newVersion, PackageUtils.getVersionName(context)));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(100);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                // The label depends on isForce. Either way the manager is released and
                // onUpgradeFailed(isForce, false) runs, which exits the app when isForce is true
                // and otherwise goes on to MainActivity.
                progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, isForce ?
                                getString(R.string.upgrade_progress_force_to_background) :
                                getString(R.string.upgrade_progress_to_background),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (upgradeManager != null) {
                                    upgradeManager.release();
                                }
                                onUpgradeFailed(isForce, false);
                            }
                        });

                // This button only asks the manager to cancel. Whatever follows is left to the
                // manager's listener callbacks.
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        getString(R.string.upgrade_progress_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (upgradeManager != null) {
                                    upgradeManager.cancel();
                                }
                            }
                        });
                progressDialog.show();
            }
        }

        @Override
        public void onProgressChanged(int progress) {
            if (!isFinishing() && progressDialog != null) {
                // Negative values are clamped, so a report of -1 shows as 0.
                progressDialog.setProgress(progress <= 0 ? 0 : progress);
            }
        }

        @Override
        public void onUpgradeFailed(boolean isForce, boolean isCancel) {
            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A failed forced upgrade closes the whole app, while an optional one just moves on.
            if (isForce) {
                KidsMediaApplication.getApplication().exit();
            } else {
                next();
            }
        }

        @Override
        public void onUpgradeSuccess() {
            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * The receiver is registered in registerFilter and unregistered in destroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                    if (upgradeManager != null) {
                        upgradeManager.queryDownloadStatus();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * onChange is posted to the main thread, where destroy clears upgradeManager.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {

        // Both this observer and the receiver call queryDownloadStatus, so the manager may be
        // asked more than once about the same download.
        @Override
        public void onChange(boolean selfChange) {
            LogCat.e(LOG_TAG, "ContentObserver happen");
            super.onChange(selfChange);
            if (upgradeManager != null) {
                upgradeManager.queryDownloadStatus();
            }
        }
    };

    /**
     * Any message starts the version check, built from the installed version code. Only the single
     * delayed message from initData is sent, and destroy removes it if it is still pending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            new CheckAppVersionTask(new CheckAppVersionRequest(PackageUtils.
                    getVersionCode(SplashActivity.this)), SplashActivity.this)
                    .excute(SplashActivity.this);
        }
    };


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        // Both registrations made here are undone in destroy.
        getContentResolver().registerContentObserver(CONTENT_URI, true, contentObserver);
        registerFilter();
    }

    @Override
    protected void initData() {
        // The voice setting is treated as on when it has never been stored.
        if (SPUtils.getBoolean("using_voice", true)){
            KidsMediaApplication.getApplication().playInitAudio();
        }

        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * upgradeManager is nulled after release so that late observer, receiver or dialog callbacks
     * skip it. Clearing the handler stops a pending version check from firing after the screen is
     * gone.
     */
    @Override
    public void destroy() {
        getContentResolver().unregisterContentObserver(contentObserver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        if (upgradeManager != null) {
            upgradeManager.release();
        }
        upgradeManager = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        KidsMediaApplication.getApplication().exit();
    }

    @Override
    public void onTaskSuccess(BaseResponse response) {
        super.onTaskSuccess(response);

        // The cast assumes the check task always answers with a CheckAppVersionResponse.
        if (isFinishing()) return;
        versionBean = ((CheckAppVersionResponse) response).getData();
        // An upgrade is offered only for a non-null bean with a non-empty package URL. For
        // example, a null bean or an empty URL leads straight to next().
        if (versionBean != null && !TextUtils.isEmpty(versionBean.getPackUrl())) {
            showUpgradeDialog(versionBean);  //版本升级
        } else {
            next();
        }
    }

    @Override
    public void onTaskError(String requestId, int statusCode, String errorMessage) {
        // Any failure of the check continues to the main screen, so the check can never block
        // startup.
        if (isFinishing()) return;

        next();
    }

    private void registerFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    /**
     * The dialog cannot be cancelled by touch or back, so it is left only through one of its two
     * buttons.
     */
    protected void showUpgradeDialog(final AppVersionBean versionBean) {
        if (versionBean != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(String.format(getString(R.string.upgrade_dialog_force_message),
                    versionBean.getAppVersion()));
            builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (hasPermission()){
                        upgrade(versionBean);
                    }else {
                        requestPermission();
                    }
                }
            });
            // isForce equal to 1 selects the forced wording and exits the app. Any other value
            // offers to skip and continues.
            builder.setNegativeButton(versionBean.getIsForce() == 1 ? R.string.upgrade_dialog_force_disagree :
                    R.string.cmd_pass, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (versionBean.getIsForce() == 1) {
                        KidsMediaApplication.getApplication().exit();
                    } else {
                        next();
                    }
                }
            });
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasPermission(){
       // Below M the permission is granted at install time, so this returns true without checking.
       return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
               ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                       PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case REQUEST_PERMISSION:
                // A denial shows the upgrade dialog again, so the user loops until they grant the
                // permission or decline the upgrade in the dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    upgrade(versionBean);
                    ToastUtils.toastShort("权限已接收");
                }else {
                    LogCat.e(LOG_TAG, "on permission to write external storage");
                    ToastUtils.toastShort("权限被拒绝，您可以在权限管理中打开该权限");
                    showUpgradeDialog(versionBean);
                }
                break;
            default:break;
        }
    }

    private void upgrade(AppVersionBean versionBean) {
        // The manager is created once and reused for later attempts, such as a retry after
        // granting permission.
        if (upgradeManager == null) {
            upgradeManager = new UpgradeManager(this, upgradeListener);
        }
        upgradeManager.upgrade(versionBean);
    }

    private void next() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // Finishing keeps Back on MainActivity from returning to the splash screen.
        finish();
    }
}
