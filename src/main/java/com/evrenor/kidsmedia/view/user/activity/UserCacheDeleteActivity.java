/*
 * Lists the cached items of one mode and one resource type for multi-selection, and deletes the
 * selected ones. initView reads "cache_mode" and "cache_type" from the intent and picks the album,
 * audio or video delete adapter. initData opens a Realm instance, finds the matching
 * UserCacheInfoDao record and feeds its list to that adapter. The adapter reports selection counts
 * through selectCountChangeListener, which drives updateUI. The delete handler removes the
 * selected entries and their SimpleCacheInfoDao rows in one Realm transaction, and destroy closes
 * the Realm instance.
 */
package com.evrenor.kidsmedia.view.user.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTaskEntity;
import com.renvelia.androidbase.utils.FileUtils;
import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.application.KidsMediaApplication;
import com.evrenor.kidsmedia.control.utils.PathUtils;
import com.evrenor.kidsmedia.model.database.AlbumInfoDao;
import com.evrenor.kidsmedia.model.database.SimpleCacheInfoDao;
import com.evrenor.kidsmedia.model.database.SongInfoDao;
import com.evrenor.kidsmedia.model.database.UserCacheInfoDao;
import com.evrenor.kidsmedia.model.database.VideoInfoDao;
import com.evrenor.kidsmedia.model.event.SyncEvent;
import com.evrenor.kidsmedia.view.base.BaseAppActivity;
import com.evrenor.kidsmedia.view.base.BaseAppRecyclerAdapter;
import com.evrenor.kidsmedia.view.user.adapter.SelectCountChangeListener;
import com.evrenor.kidsmedia.view.user.adapter.UserAlbumDeleteAdapter;
import com.evrenor.kidsmedia.view.user.adapter.UserAudioDeleteAdapter;
import com.evrenor.kidsmedia.view.user.adapter.UserVideoDeleteAdapter;
import com.evrenor.kidsmedia.view.widget.DrawableCenterTextView;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

public class UserCacheDeleteActivity extends BaseAppActivity{

    @BindView(R.id.tv_center_text)
    TextView tvCenterText;
    @BindView(R.id.btn_select_all)
    TextView btnSelectAll;
    @BindView(R.id.btn_delete)
    DrawableCenterTextView btnDelete;
    @BindView(R.id.rv_song_list)
    RecyclerView rvSongList;

    /**
     * Opened in initData and closed in destroy; onBtnDeleteClicked runs its transaction on it, so
     * deleting depends on initData having run first.
     */
    Realm realm = null;
    /**
     * Managed record whose lists back the adapter; it stays null when no record matches the mode
     * and type, and then the list stays empty and updateUI is not called.
     */
    UserCacheInfoDao userCacheInfoDao = null;
    BaseAppRecyclerAdapter adapter;
    int cacheMode;
    int cacheType;

    @Override
    public void destroy() {
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_cache_delete;
    }

    @Override
    protected void initView() {
        // Both extras default to 1 here, unlike UserCacheActivity, which defaults the mode to 0.
        cacheMode = getIntent().getIntExtra("cache_mode", 1);
        cacheType = getIntent().getIntExtra("cache_type", 1);
        // cache_type 2 picks the album adapter, 3 the audio adapter and 1 the video adapter; every
        // switch below uses the same mapping, and each later cast relies on it.
        switch (cacheType) {
            case 2:
                adapter = new UserAlbumDeleteAdapter(this, selectCountChangeListener);
                break;
            case 3:
                adapter = new UserAudioDeleteAdapter(this, selectCountChangeListener);
                break;
            case 1:
                adapter = new UserVideoDeleteAdapter(this, selectCountChangeListener);
                break;
        }
        rvSongList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvSongList.setAdapter(adapter);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        realm = Realm.getDefaultInstance();
        // Matches records whose cacheType field equals this screen's cacheMode and whose
        // resourceType equals cacheType; only the first match is used.
        userCacheInfoDao = realm.where(UserCacheInfoDao.class)
                .equalTo("cacheType", cacheMode)
                .equalTo("resourceType", cacheType)
                .findFirst();
        if (userCacheInfoDao != null && userCacheInfoDao.isValid()) {
            switch (cacheType) {
                case 2:
                    adapter.setItems(userCacheInfoDao.getAlbumInfoDaos());
                    break;
                case 3:
                    adapter.setItems(userCacheInfoDao.getSongInfoDaos());
                    break;
                case 1:
                    adapter.setItems(userCacheInfoDao.getVideoInfoDaos());
                    break;
            }
            // Starts with nothing selected, so the title shows a count of 0 and the delete button
            // is disabled.
            updateUI(0);
        }
    }


    @OnClick(R.id.btn_back)
    public void onBtnBackClicked() {
        finish();
    }

    @OnClick(R.id.btn_select_all)
    public void onBtnSelectAllClicked() {
        switch (cacheType) {
            case 2:
                UserAlbumDeleteAdapter albumDeleteAdapter = (UserAlbumDeleteAdapter) adapter;
                // Toggles the selection: when every item is already selected it clears them all,
                // otherwise it selects all. For example, 5 of 5 selected clears everything, while
                // 3 of 5 selects the remaining two.
                if (albumDeleteAdapter.getSelectedIds().size() == adapter.getItemCount()) {
                    albumDeleteAdapter.missAll();
                } else {
                    albumDeleteAdapter.selectAll();
                }
                break;
            case 3:
                UserAudioDeleteAdapter audioDeleteAdapter = (UserAudioDeleteAdapter) adapter;
                if (audioDeleteAdapter.getSelectedIds().size() == adapter.getItemCount()) {
                    audioDeleteAdapter.missAll();
                } else {
                    audioDeleteAdapter.selectAll();
                }
                break;
            case 1:
                UserVideoDeleteAdapter videoDeleteAdapter = (UserVideoDeleteAdapter) adapter;
                if (videoDeleteAdapter.getSelectedIds().size() == adapter.getItemCount()) {
                    videoDeleteAdapter.missAll();
                } else {
                    videoDeleteAdapter.selectAll();
                }
                break;
        }
    }

    @OnClick(R.id.btn_delete)
    public void onBtnDeleteClicked() {
        switch (cacheType) {
            case 2:
                // All removals for one click share one transaction, committed after the loop, so
                // the list changes and row deletions are written in a single step.
                realm.beginTransaction();
                for (Integer albumId : ((UserAlbumDeleteAdapter) adapter).getSelectedIds()) {
                    // Removing the album from the record's list only unlinks it from this record;
                    // the album object itself is not deleted here.
                    AlbumInfoDao albumInfoDao = userCacheInfoDao.getAlbumInfoDaos().where().equalTo("id", albumId).findFirst();
                    if(albumInfoDao != null) {
                        userCacheInfoDao.getAlbumInfoDaos().remove(albumInfoDao);
                    }
                    // The SimpleCacheInfoDao row is matched by mode, type and id, and it is
                    // deleted even when the id was not found in the record's list.
                    SimpleCacheInfoDao simpleCacheInfoDao = realm.where(SimpleCacheInfoDao.class)
                            .equalTo("cacheType", cacheMode)
                            .equalTo("resourceType", cacheType)
                            .equalTo("id", albumId)
                            .findFirst();
                    if(simpleCacheInfoDao != null) {
                        simpleCacheInfoDao.deleteFromRealm();
                    }
                }
                realm.commitTransaction();
                // Re-sets the items after the commit so that the adapter shows the shortened list.
                adapter.setItems(userCacheInfoDao.getAlbumInfoDaos());
                break;
            case 3:
                realm.beginTransaction();
                for (Integer songId : ((UserAudioDeleteAdapter) adapter).getSelectedIds()) {
                    SongInfoDao songInfoDao = userCacheInfoDao.getSongInfoDaos().where().equalTo("id", songId).findFirst();
                    if(songInfoDao != null) {
                        userCacheInfoDao.getSongInfoDaos().remove(songInfoDao);
                        // Only mode 1 removes downloaded data: first Aria's download task data for
                        // the URL, then the cache file named after that URL. The song object is
                        // still valid after it is unlinked from the list, so its URL can be read
                        // here.
                        if (1 == cacheMode){
                            DownloadTaskEntity downloadTaskEntity = Aria.download(context).getDownloadTask(songInfoDao.getResourceUrl());
                            if(downloadTaskEntity != null){
                                downloadTaskEntity.deleteData();
                            }
                            deleteUrl(songInfoDao.getResourceUrl());
                        }
                    }
                    SimpleCacheInfoDao simpleCacheInfoDao = realm.where(SimpleCacheInfoDao.class)
                            .equalTo("cacheType", cacheMode)
                            .equalTo("resourceType", cacheType)
                            .equalTo("id", songId)
                            .findFirst();
                    if(simpleCacheInfoDao != null) {
                        simpleCacheInfoDao.deleteFromRealm();
                    }
                }
                realm.commitTransaction();
                adapter.setItems(userCacheInfoDao.getSongInfoDaos());
                break;
            case 1:
                realm.beginTransaction();
                for (Integer videoId : ((UserVideoDeleteAdapter) adapter).getSelectedIds()) {
                    VideoInfoDao videoInfoDao = userCacheInfoDao.getVideoInfoDaos().where().equalTo("id", videoId).findFirst();
                    if(videoInfoDao != null) {
                        userCacheInfoDao.getVideoInfoDaos().remove(videoInfoDao);
                        if (1 == cacheMode){
                            DownloadTaskEntity downloadTaskEntity = Aria.download(context).getDownloadTask(videoInfoDao.getResourceUrl());
                            if(downloadTaskEntity != null){
                                downloadTaskEntity.deleteData();
                            }
                            deleteUrl(videoInfoDao.getResourceUrl());
                        }
                    }
                    SimpleCacheInfoDao simpleCacheInfoDao = realm.where(SimpleCacheInfoDao.class)
                            .equalTo("cacheType", cacheMode)
                            .equalTo("resourceType", cacheType)
                            .equalTo("id", videoId)
                            .findFirst();
                    if(simpleCacheInfoDao != null) {
                        simpleCacheInfoDao.deleteFromRealm();
                    }
                }
                realm.commitTransaction();
                adapter.setItems(userCacheInfoDao.getVideoInfoDaos());
                if(1 == cacheMode){
                    // Only video deletions in mode 1 post SyncEvent.DELETE_DOWNLOAD on the default
                    // EventBus; album and audio deletions post nothing.
                    EventBus.getDefault().post(SyncEvent.DELETE_DOWNLOAD);
                }
                break;
        }
        // Resets the shown selection count to 0 after the deletion.
        updateUI(0);
        ToastUtils.toastShort("已删除");
    }

    private void deleteUrl(String mediaUrl){
        // Maps the URL to a file name and deletes the path that PathUtils.getDownloadCacheDir
        // builds for that name in the app's download cache directory.
        String cacheName = PathUtils.getFileNameFromUrl(mediaUrl);
        FileUtils.deleteFile(PathUtils.getDownloadCacheDir(KidsMediaApplication.getApplication(), cacheName));
    }

    private void updateUI(int selected) {
        // Formats the selected count into the title, e.g. 3 gives 已选择3项. The select-all label
        // switches to its cancel text only when the count equals the adapter's item count.
        tvCenterText.setText(String.format("已选择%d项", selected));
        if (selected == adapter.getItemCount()) {
            btnSelectAll.setText("取消全选");
        } else {
            btnSelectAll.setText("全选");
        }
        // Delete is enabled only when at least one item is selected.
        btnDelete.setEnabled(selected > 0);
    }

    /**
     * Passed to the adapter constructors in initView. As a field initializer it is already set
     * when the activity is constructed, so it exists before initView runs.
     */
    private SelectCountChangeListener selectCountChangeListener = new SelectCountChangeListener() {
        @Override
        public void onSelectCountChanged(int size) {
            updateUI(size);
        }
    };


}
