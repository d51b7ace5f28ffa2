/*
 * Downloads an upgrade package through the system DownloadManager and polls its status every 100
 * ms through a Handler. It checks the file's MD5 against the package hash. A full package is then
 * installed directly; for a patch, BsPatch combines the patch with the installed APK, the result
 * is checked against the app hash, and then it is installed. The download id is stored in SPUtils
 * under the package hash, so a later upgrade with the same hash queries the existing download
 * instead of enqueuing a new one. isRunning blocks overlapping upgrade calls and tells the Handler
 * to drop late polls. release() stops the polling executor and is called on both success and
 * failure.
 */
package com.evrenor.kidsmedia.control.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.util.IOUtils;
import com.renvelia.androidbase.utils.FileUtils;
import com.renvelia.androidbase.utils.LogCat;
import com.renvelia.androidbase.utils.MD5Util;
import com.renvelia.androidbase.utils.SPUtils;
import com.evrenor.bspatch.BsPatch;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.application.KidsMediaApplication;
import com.evrenor.kidsmedia.control.utils.PackageUtils;
import com.evrenor.kidsmedia.control.utils.PathUtils;
import com.evrenor.kidsmedia.model.bean.AppVersionBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UpgradeManager {

    /**
     * onShowProgress fires once when polling starts, onProgressChanged on later polls,
     * onUpgradeSuccess just before installation, and onUpgradeFailed on errors and on
     * cancellation.
     */
    public interface OnUpgradeListener {
        void onUpgradeSuccess();
        void onUpgradeFailed(boolean isForce, boolean isCancelled);
        void onShowProgress(String version, boolean isForce, int progress);
        void onProgressChanged(int progress);
    }

    private static final String LOG_TAG = UpgradeManager.class.getSimpleName();

    private Context context;
    private AppVersionBean versionBean;
    private OnUpgradeListener upgradeListener;
    private DownloadManager downloadManager;
    /**
     * Created lazily by startSchedule and set back to null by release; null means no polling is
     * active, and queryDownloadStatus uses this to decide whether to start polling.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Set true by upgrade and false by release; the Handler ignores poll messages while it is
     * false.
     */
    private boolean isRunning = false;

    public UpgradeManager(Context context, OnUpgradeListener listener) {
        this.context = context;
        this.upgradeListener = listener;
        downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Only stops polling: the stored id and the DownloadManager entry stay, so a later upgrade
     * with the same package hash resumes that download.
     */
    public void release() {
        isRunning = false;
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    /**
     * cancel upgrade
     */
    public void cancel() {
        LogCat.i(LOG_TAG, "Upgrade is cancelled");
        // Cancellation takes the failure path, so the download and its stored id are discarded
        // even if partly complete.
        downloadFail(true);
    }

    public void upgrade(AppVersionBean bean) {
        // Overlapping calls are ignored; isRunning is cleared only through release, which
        // downloadSuccess and downloadFail call.
        if (isRunning) {
            LogCat.w(LOG_TAG, "**** Upgrade process is running ****");
            return;
        }
        this.versionBean = bean;
        this.isRunning = true;
        downloadApk();
    }

    public void downloadApk() {
        if (versionBean == null) {
            LogCat.e(LOG_TAG, "**** check version bean is empty ****");
            downloadFail(false);
            return;
        }

        // The id is keyed by package hash; 0 means no download has been recorded for this package.
        long did = SPUtils.getLong(versionBean.getPackHash(), 0);
        if (0 == did) {
            //未请求过
            LogCat.i(LOG_TAG, "downloadApk");
            Uri uri = Uri.parse(versionBean.getPackUrl());
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // 设置允许使用的网络类型，这里是移动网络和wifi都可以
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
                    DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);
            //在通知栏中显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            //在下载列表中可见
            request.setVisibleInDownloadsUi(1 == versionBean.getType());
            // Without external storage no destination is set, and DownloadManager chooses the
            // location; the success branch rebuilds that path itself.
            if (PathUtils.isExternalStorageAvailable()) {
                request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                        PathUtils.getFileNameFromUrl(versionBean.getPackUrl()));
            }
            //设置下载标题
            request.setTitle(context.getString(R.string.kids_media));
            //将下载请求放入队列
            did = downloadManager.enqueue(request);
            // The id is saved before polling starts, so every later query finds this download.
            SPUtils.putLong(versionBean.getPackHash(), did);
            // A new download reports 0% when the progress display appears.
            startSchedule(0);
        } else {
            //当前版本已下载，查询状态
            LogCat.i(LOG_TAG, "Did exists, queryDownloadStatus");
            // A recorded id may refer to any state, including already finished or failed, so the
            // status decides the next step.
            queryDownloadStatus();
        }
    }

    public void queryDownloadStatus() {
        if (versionBean == null) {
            LogCat.e(LOG_TAG, "**** check version bean is empty ****");
            downloadFail(false);
            return;
        }

        DownloadManager.Query query = new DownloadManager.Query();
        long did = SPUtils.getLong(versionBean.getPackHash(), 0);
        query.setFilterById(did);
        Cursor c = downloadManager.query(query);
        if (c != null && c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_RUNNING:
                    long fileTotalSize = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    long downloadSize = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    // The total is -1 until it is known.
                    int progress = fileTotalSize > 0 ? (int)(downloadSize * 100 / fileTotalSize) : 0;
                    // When an existing download is resumed, the first query starts polling with
                    // its current progress instead of 0.
                    if (scheduledExecutorService == null) {
                        startSchedule(progress);
                    } else if (upgradeListener != null) {
                        upgradeListener.onProgressChanged(progress);
                    }
                    LogCat.i(LOG_TAG, "queryDownloadStatus progress %d", progress);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    LogCat.i(LOG_TAG, "queryDownloadStatus success");
                    //下载完成
                    String uriPath;
                    if (PathUtils.isExternalStorageAvailable()) {
                        String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        uriPath = Uri.parse(uri).getPath();
                    } else {
                        // Fallback location when the file was not placed in external storage,
                        // built from the package URL's file name.
                        uriPath = Environment.getDataDirectory() + "/data/com.android.providers.downloads/cache/" +
                                PathUtils.getFileNameFromUrl(versionBean.getPackUrl());
                    }
                    LogCat.i(LOG_TAG, "Downloaded file path: %s", uriPath);
                    // On a missing path or MD5 mismatch, the entry and stored id are dropped so
                    // downloadApk enqueues a fresh download; polling is still active, so
                    // startSchedule does not show progress again.
                    if (uriPath == null || !MD5Util.checkFileMD5(uriPath, versionBean.getPackHash())) {
                        LogCat.w(LOG_TAG, "**** Downloaded file not right, re-download file ****");
                        downloadManager.remove(did);
                        SPUtils.remove(versionBean.getPackHash());
                        downloadApk();
                    } else {
                        // downloadSuccess calls release, which ends polling.
                        downloadSuccess(uriPath);
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    LogCat.i(LOG_TAG, "queryDownloadStatus failed");
                    downloadFail(false);
                    break;
            }

        } else {
            // If the stored id no longer matches a DownloadManager entry, it is forgotten and the
            // package is enqueued again.
            LogCat.i(LOG_TAG, "DownloadMgr task not found");
            SPUtils.remove(versionBean.getPackHash());
            downloadApk();
        }
        // Runs after every branch, including those that call downloadApk again.
        IOUtils.close(c);
    }

    private void startSchedule(int progress) {
        if (scheduledExecutorService == null) {
            // Only the first call creates the executor; later calls do nothing, so onShowProgress
            // fires once per polling run.
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // The executor thread only posts a message; the status query runs on the
                    // Handler's thread.
                    handler.sendEmptyMessage(0);
                }
            }, 100, 100, TimeUnit.MILLISECONDS);
            if (upgradeListener != null) {
                upgradeListener.onShowProgress(versionBean.getAppVersion(), 1 == versionBean.getIsForce(), progress);
            }
        }
    }

    /**
     * Built without a Looper argument, so it binds to the thread that constructs UpgradeManager,
     * and that thread must have a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages still queued after release are dropped here.
            if (isRunning) queryDownloadStatus();
        }
    };

    private void downloadSuccess(String path) {
        //下载成功
        LogCat.i(LOG_TAG, "DownloadMgr file success");
        // Polling stops before installation or patching begins.
        release();
        if (1 == versionBean.getType()) {
            if (upgradeListener != null) {
                upgradeListener.onUpgradeSuccess();
            }
            // A full package (type 1) is installed directly from the downloaded path.
            PackageUtils.installApk(KidsMediaApplication.getApplication(), path);
        } else {
            // 下载的是差分包，合成新的apk后安装
            Observable.just(path)
                    .filter(new Predicate<String>() {
                        @Override
                        public boolean test(String s) throws Exception {
                            // If the patch file is missing, the stream completes without an item,
                            // and neither consumer below runs.
                            return FileUtils.isFileExist(s);
                        }
                    })
                    .map(new Function<String, String>() {
                        @Override
                        public String apply(String patchFile) throws Exception {
                            // Patching runs on the io scheduler; the result is delivered on the
                            // main thread.
                            LogCat.i(LOG_TAG, "Apply patch %s", patchFile);
                            // Stays empty unless the patched APK exists and matches the app hash;
                            // only then is the patch file deleted and the new path returned.
                            String patchedApk = "";
                            String destApk = PathUtils.getDestApkFileName(KidsMediaApplication.getApplication());
                            // Removing any earlier output keeps a leftover file from passing the
                            // existence and MD5 checks.
                            FileUtils.deleteFile(destApk);
                            FileUtils.makeDirs(destApk);
                            LogCat.i(LOG_TAG, "Dest apk file %s", destApk);
                            // Inputs are the currently installed APK extracted by PackageUtils,
                            // the output path and the downloaded patch; success is judged from the
                            // output file, not the returned int.
                            BsPatch.bspatch(PackageUtils.extract(KidsMediaApplication.getApplication()), destApk, patchFile);
                            LogCat.i(LOG_TAG, "Patch apk result %s", FileUtils.isFileExist(destApk));
                            if (FileUtils.isFileExist(destApk)
                                    && MD5Util.checkFileMD5(destApk, versionBean.getAppHash())) {
                                FileUtils.deleteFile(patchFile);
                                patchedApk = destApk;
                            }
                            return patchedApk;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String path) throws Exception {
                            // Any path that does not name an existing file counts as a failed
                            // patch.
                            if (FileUtils.isFileExist(path)) {
                                LogCat.i(LOG_TAG, "Install apk %s", path);
                                if (upgradeListener != null) {
                                    upgradeListener.onUpgradeSuccess();
                                }
                                PackageUtils.installApk(KidsMediaApplication.getApplication(), path);
                            } else {
                                upgradeFail(false);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            // An exception thrown while filtering or patching ends the upgrade as
                            // failed.
                            upgradeFail(false);
                        }
                    });
        }
    }

    private void downloadFail(boolean isCancelled) {
        LogCat.i(LOG_TAG, "Download apk or patch failed");
        release();
        if (versionBean != null) {
            // Removes the DownloadManager entry and forgets its id, so the next upgrade for this
            // package starts a new download.
            downloadManager.remove(SPUtils.getLong(versionBean.getPackHash(), 0));
            SPUtils.remove(versionBean.getPackHash());
        }
        upgradeFail(isCancelled);
    }

    private void upgradeFail(boolean isCancelled) {
        if (upgradeListener != null) {
            // Without a version bean the upgrade is reported as not forced.
            upgradeListener.onUpgradeFailed(versionBean != null && 1 == versionBean.getIsForce(), isCancelled);
        }
    }
}
