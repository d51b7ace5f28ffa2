/*
 * Runs the main screen. It holds three fragments (video, audio, user) in one container, shows one
 * at a time by tab, and relays download events. initView adds the fragments once. initData opens
 * Realm, then either follows a data URI carrying type and id to a detail screen or falls back to
 * the audio tab. Every download callback re-posts its DownloadTask on EventBus so pages can
 * refresh, and completion also records the download in Realm through addToUserCache. The realm
 * field is shared: initData opens it, destroy closes and nulls it, and addToUserCache writes only
 * while it is non-null.
 */
package com.evrenor.kidsmedia.view.main;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.renvelia.androidbase.utils.LogCat;
import com.renvelia.androidbase.utils.StringUtils;
import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.application.KidsMediaApplication;
import com.evrenor.kidsmedia.model.database.SimpleCacheInfoDao;
import com.evrenor.kidsmedia.model.database.SongInfoDao;
import com.evrenor.kidsmedia.model.database.UserCacheInfoDao;
import com.evrenor.kidsmedia.model.database.VideoInfoDao;
import com.evrenor.kidsmedia.view.audio.activity.AudioAlbumDetailActivity;
import com.evrenor.kidsmedia.view.audio.fragment.AudioFragment;
import com.evrenor.kidsmedia.view.base.BaseAppActivity;
import com.evrenor.kidsmedia.view.base.BaseAppFragment;
import com.evrenor.kidsmedia.view.user.fragment.UserFragment;
import com.evrenor.kidsmedia.view.video.activity.VideoPlayActivity;
import com.evrenor.kidsmedia.view.video.fragment.VideoFragment;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页，包含：视频、音频和我的
 */
public class MainActivity extends BaseAppActivity {

    /**
     * Root view whose background switches when the user tab is selected.
     */
    @BindView(R.id.rl_main_root)
    View rlMainRoot;
    /**
     * Listed in the order video, audio, user, so an index from switchTab picks the matching entry
     * here and in fragmentList.
     */
    @BindViews({R.id.tab_video, R.id.tab_audio, R.id.tab_user})
    List<View> tabs;

    /**
     * Filled by initView in the same order as tabs: 0 video, 1 audio, 2 user.
     */
    List<BaseAppFragment> fragmentList = new ArrayList<>(3);
    /**
     * -1 means no tab has been selected yet, so switchTab has nothing to deselect on its first
     * call.
     */
    private int currentIndex = -1;

    /**
     * Time in milliseconds of the last back press that showed the toast. It starts at 0, so the
     * first press always shows the toast.
     */
    private long exitTime;

    /**
     * Opened in initData and closed in destroy; addToUserCache skips writing while it is null.
     */
    private Realm realm;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // All three fragments are added in a single transaction and never added again;
        // switchFragment only hides and shows them afterwards.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        BaseAppFragment videoFragment = new VideoFragment();
        fragmentList.add(videoFragment);
        ft.add(R.id.fl_content, videoFragment);

        BaseAppFragment audioFragment = new AudioFragment();
        fragmentList.add(audioFragment);
        ft.add(R.id.fl_content, audioFragment);

        BaseAppFragment userFragment = new UserFragment();
        fragmentList.add(userFragment);
        ft.add(R.id.fl_content, userFragment);
        ft.commit();

    }

    @Override
    protected void initListener() {
        // Registers this activity for download events. The @Download methods below are the ones
        // MainActivity$$DownloadListenerProxy forwards to.
        Aria.download(this)
                .register();
    }

    @Override
    protected void initData() {
        // Needed before any download completes, because addToUserCache writes only through this
        // instance.
        realm = Realm.getDefaultInstance();

        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                LogCat.i(LOG_TAG, "url: %s", uri.toString());

                // Example: a URI whose query is type=video&id=12 opens VideoPlayActivity with
                // video_id 12 and selects the video tab. Type album opens AudioAlbumDetailActivity
                // with album_id and selects the audio tab. Any other type falls through to the
                // default.
                String type = uri.getQueryParameter("type");
                String id = uri.getQueryParameter("id");
                if (TextUtils.equals(type, "video")) {
                    Intent newIntent = new Intent(this, VideoPlayActivity.class);
                    newIntent.putExtra("video_id", StringUtils.parseInt(id));
                    startActivity(newIntent);
                    // The return skips the default switchTab(1) at the end of the method.
                    switchTab(0);
                    return;

                } else if (TextUtils.equals(type, "album")) {
                    Intent newIntent = new Intent(this, AudioAlbumDetailActivity.class);
                    newIntent.putExtra("album_id", StringUtils.parseInt(id));
                    startActivity(newIntent);
                    switchTab(1);
                    return;
                }
            }
        }

        // Reached when there is no intent, no data URI, or an unrecognised type, so the audio tab
        // is the default.
        switchTab(1);
    }

    @Override
    public void destroy() {
        // realm is null if initData never ran. Setting it to null afterwards makes any later
        // addToUserCache call skip its write.
        if (realm != null) {
            realm.close();
        }
        realm = null;

        // Stops every download task when this screen is destroyed.
        Aria.download(this)
                .stopAllTask();
    }

    @Override
    protected boolean isFragmentActivity() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Two presses within 1000 ms exit the app. Example: presses at 5000 and 5600 are 600
        // apart, so the second exits. Presses at 5000 and 6200 are 1200 apart, so the second shows
        // the toast again and resets exitTime.
        if (System.currentTimeMillis() - exitTime > 1000) {
            ToastUtils.toastShort("再按一次退出");
            exitTime = System.currentTimeMillis();

        } else {
            KidsMediaApplication.getApplication()
                    .exit();
        }
    }

    /**
     * 跳转视频页面（标签）
     */
    @OnClick(R.id.tab_video)
    public void gotoVideo() {
        switchTab(0);
    }

    /**
     * 跳转音频页面（标签）
     */
    @OnClick(R.id.tab_audio)
    public void gotoAudio() {
        switchTab(1);
    }

    /**
     * 跳转我的页面（标签）
     */
    @OnClick(R.id.tab_user)
    public void gotoUser() {
        switchTab(2);
    }

    /**
     * Selecting the tab that is already current does nothing, so repeated taps do not commit
     * another fragment transaction.
     */
    private void switchTab(int index) {
        if (currentIndex != index) {
            if (currentIndex >= 0) {
                tabs.get(currentIndex)
                        .setSelected(false);
            }

            tabs.get(index)
                    .setSelected(true);
            // This must be set before switchFragment and fragmentChanged run, because both read
            // currentIndex.
            currentIndex = index;
            switchFragment();

            //fragment变更
            fragmentChanged();
        }
    }

    private void switchFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Hides every fragment, the current one included, then shows the selected one. Because
        // this happens in one transaction, only one fragment is visible after the commit.
        for (Fragment fragment : fragmentList) {
            ft.hide(fragment);
        }

        ft.show(fragmentList.get(currentIndex));
        ft.commit();
    }

    private void fragmentChanged() {
        // Index 2 is the user tab, which uses bg_user; the video and audio tabs share bg_color.
        if (currentIndex == 2) {//我的背景
            rlMainRoot.setBackgroundResource(R.drawable.bg_user);

        } else {
            rlMainRoot.setBackgroundResource(R.drawable.bg_color);
        }
    }

    /**
     * The cache write is queued before the event is posted. The task object itself is the event
     * for every download callback, so subscribers read its state from the task.
     */
    @Download.onTaskComplete
    protected void onTaskComplete(DownloadTask task) {
        //向数据库写入缓存信息
        addToUserCache(task.getKey());

        //发通知通知页面刷新
        EventBus.getDefault()
                .post(task);
    }

    /**
     * This and the following callbacks only re-post the task, so EventBus subscribers to
     * DownloadTask receive every state change.
     */
    @Download.onTaskRunning
    protected void onTaskRunning(DownloadTask task) {
        //发通知通知页面刷新
        EventBus.getDefault()
                .post(task);
    }

    @Download.onTaskStop
    protected void onTaskStop(DownloadTask task) {
        //发通知通知页面刷新
        EventBus.getDefault()
                .post(task);
    }

    @Download.onTaskFail
    protected void onTaskFail(DownloadTask task) {
        //发通知通知页面刷新
        EventBus.getDefault()
                .post(task);
    }
    @Download.onTaskStart
    protected void onTaskStart(DownloadTask task) {
        //发通知通知页面刷新
        EventBus.getDefault()
                .post(task);
    }

    @Download.onTaskCancel
    protected void onTaskCancel(DownloadTask task) {
        //发通知通知页面刷新
        EventBus.getDefault()
                .post(task);
    }

    @Download.onTaskPre
    protected void onTaskPre(DownloadTask task) {
        //发通知通知页面刷新
        EventBus.getDefault()
                .post(task);
    }

    @Download.onTaskResume
    protected void onTaskResume(DownloadTask task) {
        //发通知通知页面刷新
        EventBus.getDefault()
                .post(task);
    }

    @Download.onNoSupportBreakPoint
    protected void onNoSupportBreakPoint(DownloadTask task) {
        //发通知通知页面刷新
        EventBus.getDefault()
                .post(task);
    }

    /**
     * The task key is used as a URL and matched against resourceUrl on songs first, then on
     * videos. Nothing is written if the URL is empty, the activity is finishing, or realm is
     * closed. The transaction runs asynchronously on the Realm passed to execute, which shadows
     * the realm field.
     */
    private void addToUserCache(final String url) {
        if (!TextUtils.isEmpty(url) && !isFinishing() && realm != null) {
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    //音频
                    SongInfoDao songInfoDao = realm.where(SongInfoDao.class)
                            .equalTo("resourceUrl", url)
                            .findFirst();

                    // A matching song is stored with resourceType 3 and a video with resourceType
                    // 1, both with cacheType 1.
                    if (songInfoDao != null && songInfoDao.isValid()) {
                        //记录简单缓存信息
                        SimpleCacheInfoDao simpleCacheInfoDao = realm.where(SimpleCacheInfoDao.class)
                                .equalTo("cacheType", 1)
                                .equalTo("resourceType", 3)
                                .equalTo("id", songInfoDao.getId())
                                .findFirst();
                        // Reuses the record found for this song id, so downloading again refreshes
                        // createAt instead of adding a second record.
                        if (simpleCacheInfoDao == null) {
                            simpleCacheInfoDao = realm.createObject(SimpleCacheInfoDao.class);
                        }

                        // These setters run on both a newly created record and a reused one, so a
                        // repeat download refreshes createAt, title and picUrl.
                        simpleCacheInfoDao.setId(songInfoDao.getId());
                        simpleCacheInfoDao.setResourceType(3);
                        simpleCacheInfoDao.setCacheType(1);
                        simpleCacheInfoDao.setCreateAt(System.currentTimeMillis());
                        simpleCacheInfoDao.setTitle(songInfoDao.getTitle());
                        simpleCacheInfoDao.setPicUrl(songInfoDao.getPicUrl());

                        //记录已经下载的音频
                        UserCacheInfoDao userCacheInfoDao = realm.where(UserCacheInfoDao.class)
                                .equalTo("cacheType", 1)
                                .equalTo("resourceType", 3)
                                .findFirst();
                        // One holder per cacheType and resourceType pair keeps the list of
                        // downloaded songs. It is created on the first song completion, and each
                        // new song is inserted at index 0 so the newest comes first.
                        if (userCacheInfoDao == null) {
                            userCacheInfoDao = realm.createObject(UserCacheInfoDao.class);
                            userCacheInfoDao.setCacheType(1);
                            userCacheInfoDao.setResourceType(3);
                        }

                        //加入到顶部
                        userCacheInfoDao.getSongInfoDaos().add(0, songInfoDao);

                    } else {
                        //视频
                        VideoInfoDao videoInfoDao = realm.where(VideoInfoDao.class)
                                .equalTo("resourceUrl", url)
                                .findFirst();

                        // Reached only when no song matched the URL. If no video matches either,
                        // the transaction writes nothing.
                        if (videoInfoDao != null && videoInfoDao.isValid()) {
                            //记录简单缓存信息
                            SimpleCacheInfoDao simpleCacheInfoDao = realm.where(SimpleCacheInfoDao.class)
                                    .equalTo("cacheType", 1)
                                    .equalTo("resourceType", 1)
                                    .equalTo("id", videoInfoDao.getId())
                                    .findFirst();
                            // Reuses any existing record for this video id with resourceType 1,
                            // the same way the song branch does with resourceType 3.
                            if (simpleCacheInfoDao == null) {
                                simpleCacheInfoDao = realm.createObject(SimpleCacheInfoDao.class);
                            }

                            simpleCacheInfoDao.setId(videoInfoDao.getId());
                            simpleCacheInfoDao.setResourceType(1);
                            simpleCacheInfoDao.setCacheType(1);
                            simpleCacheInfoDao.setCreateAt(System.currentTimeMillis());
                            simpleCacheInfoDao.setTitle(videoInfoDao.getTitle());
                            simpleCacheInfoDao.setPicUrl(videoInfoDao.getPicUrl());

                            //记录已经下载的视频
                            UserCacheInfoDao userCacheInfoDao = realm.where(UserCacheInfoDao.class)
                                    .equalTo("cacheType", 1)
                                    .equalTo("resourceType", 1)
                                    .findFirst();
                            // The holder for downloaded videos, created on the first video
                            // completion; the video is then inserted at index 0.
                            if (userCacheInfoDao == null) {
                                userCacheInfoDao = realm.createObject(UserCacheInfoDao.class);
                                userCacheInfoDao.setCacheType(1);
                                userCacheInfoDao.setResourceType(1);
                            }

                            //加入到顶部
                            userCacheInfoDao.getVideoInfoDaos().add(0, videoInfoDao);
                        }
                    }
                }
            });
        }
    }
}
