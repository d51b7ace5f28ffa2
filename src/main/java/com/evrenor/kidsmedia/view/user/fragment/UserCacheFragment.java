/*
 * Shows one list of videos, albums or songs from a Realm-stored UserCacheInfoDao, with a one-line
 * summary above it. initView reads cache_mode and cache_type from the arguments and picks the
 * adapter. initData opens a Realm and finds the first object whose "cacheType" equals cacheMode
 * and whose "resourceType" equals cacheType. It hands that object to loadUserCache and registers a
 * change listener, so each later write reruns loadUserCache. loadUserCache fills the adapter and,
 * through setCacheInfo, writes a summary chosen by mode: total size, favourite counts or recent
 * counts. destroyView removes the listener, closes the Realm and unregisters from EventBus.
 */
package com.evrenor.kidsmedia.view.user.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTaskEntity;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.utils.FolderUtils;
import com.evrenor.kidsmedia.model.database.AlbumInfoDao;
import com.evrenor.kidsmedia.model.database.SongInfoDao;
import com.evrenor.kidsmedia.model.database.UserCacheInfoDao;
import com.evrenor.kidsmedia.model.database.VideoInfoDao;
import com.evrenor.kidsmedia.model.event.PlayingMediaChangeEvent;
import com.evrenor.kidsmedia.view.base.BaseAppFragment;
import com.evrenor.kidsmedia.view.base.BaseAppRecyclerAdapter;
import com.evrenor.kidsmedia.view.user.adapter.UserAlbumAdapter;
import com.evrenor.kidsmedia.view.user.adapter.UserAudioAdapter;
import com.evrenor.kidsmedia.view.user.adapter.UserVideoAdapter;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCacheFragment extends BaseAppFragment
{
    @BindView(R.id.rv_cache)
    RecyclerView rvCache;
    @BindView(R.id.tv_cache_info)
    TextView tvCacheInfo;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.iv_empty)
    ImageView ivEmpty;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    /**
     * Stays null when cacheType is not 1, 2 or 3; every use below sits inside a switch or check on
     * those values, so none reaches it then.
     */
    BaseAppRecyclerAdapter adapter;
    /**
     * Opened in initData; closed in destroyView, and also in onResume just before initData opens a
     * fresh one.
     */
    Realm realm = null;
    /**
     * Live Realm object, or null when the query found no match.
     */
    UserCacheInfoDao userCacheInfoDao = null;

    /**
     * Compared with the stored field "cacheType", while cacheType below is compared with
     * "resourceType".
     */
    int cacheMode;
    int cacheType;
    /**
     * Realm passes back the same live object after each committed change, so the list and summary
     * are rebuilt from current data.
     */
    private RealmChangeListener<UserCacheInfoDao> realmChangeListener = new RealmChangeListener<UserCacheInfoDao>()
    {
        @Override
        public void onChange(UserCacheInfoDao cacheInfoDao)
        {
            loadUserCache(cacheInfoDao);
        }
    };
    /**
     * Kept in a field so the very same instance registered in initListener can be unregistered in
     * destroyView.
     */
    private Object eventListener = new Object()
    {
        @Subscribe (threadMode = ThreadMode.MAIN)
        public void onEventMainThread(PlayingMediaChangeEvent changeEvent)
        {
            // Events whose source type is 1 are ignored; for others, only the song list (cacheType
            // 3) has all its rows rebound.
            if(changeEvent.getSourceType() == 1) return;
            if(3 == cacheType)
            {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void destroyView()
    {
        // The listener is removed while the Realm is still open, because a Realm object can no
        // longer be used once its Realm is closed.
        if(userCacheInfoDao != null) userCacheInfoDao.removeChangeListener(realmChangeListener);
        if(realm != null) realm.close();
        EventBus.getDefault().unregister(eventListener);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A list made while this page was away (e.g. the first favourite song) is looked up again.
        if(userCacheInfoDao == null && realm != null)
        {
            // Each getDefaultInstance call must be matched by one close; without this, the
            // instance from the first initData would stay open when initData opens another.
            realm.close();
            // The condition needs realm to be non-null, so this runs only after initData has run
            // once and found nothing.
            initData(getView());
        }
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.fragment_user_cache;
    }

    @Override
    protected void initView(View view)
    {
        if(getArguments() != null)
        {
            // Missing keys give 1. With no arguments at all, both stay 0, no adapter is made, and
            // every switch on them falls through.
            cacheMode = getArguments().getInt("cache_mode", 1);
            cacheType = getArguments().getInt("cache_type", 1);
        }
        switch(cacheType)
        {
            case 1:
                adapter = new UserVideoAdapter(getContext());
                break;
            case 2:
                adapter = new UserAlbumAdapter(getContext());
                break;
            case 3:
                adapter = new UserAudioAdapter(getContext());
                break;
        }
        rvCache.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvCache.setAdapter(adapter);
    }

    @Override
    protected void initListener(View view)
    {
        EventBus.getDefault().register(eventListener);
    }

    @Override
    protected void initData(View view)
    {
        realm = Realm.getDefaultInstance();
        // findFirst returns null when nothing matches; that case is handled just below.
        userCacheInfoDao = realm.where(UserCacheInfoDao.class).equalTo("cacheType", cacheMode).equalTo("resourceType",
                cacheType).findFirst();
        // loadUserCache returns at once for a null object, so the empty view is shown separately
        // in the else branch.
        loadUserCache(userCacheInfoDao);
        // The listener is attached only when a matching object exists. If none is found, the empty
        // view stays up until onResume finds one.
        if(userCacheInfoDao != null) userCacheInfoDao.addChangeListener(realmChangeListener);
        else
        {
            showEmpty(true);
        }
    }

    private void showEmpty(boolean show)
    {
        // The image follows cacheType; any other value keeps whatever image the layout already
        // had.
        if(!show) emptyView.setVisibility(View.GONE);
        else
        {
            emptyView.setVisibility(View.VISIBLE);
            tvEmpty.setText("这里什么都没有~");
            switch(cacheType)
            {
                case 1:
                    ivEmpty.setImageResource(R.drawable.img_empty_video);
                    break;
                case 2:
                    ivEmpty.setImageResource(R.drawable.img_empty_album);
                    break;
                case 3:
                    ivEmpty.setImageResource(R.drawable.img_empty_audio);
                    break;
            }
        }
    }

    private void loadUserCache(UserCacheInfoDao cacheInfoDao)
    {
        // An object deleted from Realm turns invalid, and reading it would fail, so nothing is
        // redrawn then.
        if(cacheInfoDao == null || !cacheInfoDao.isValid()) return;

        setCacheInfo(cacheInfoDao);
        switch(cacheType)
        {
            case 1:
                // The adapter gets the list even when it is empty, so old rows are replaced while
                // the empty view covers the area.
                showEmpty(cacheInfoDao.getVideoInfoDaos().isEmpty());
                adapter.setItems(cacheInfoDao.getVideoInfoDaos());
                break;
            case 2:
                showEmpty(cacheInfoDao.getAlbumInfoDaos().isEmpty());
                adapter.setItems(cacheInfoDao.getAlbumInfoDaos());
                break;
            case 3:
                showEmpty(cacheInfoDao.getSongInfoDaos().isEmpty());
                adapter.setItems(cacheInfoDao.getSongInfoDaos());
                break;
        }
    }

    private void setCacheInfo(UserCacheInfoDao cacheInfoDao)
    {
        // Any other mode leaves the summary text as it was.
        switch(cacheMode)
        {
            case 1:
                loadDownloadInfo(cacheInfoDao);
                break;
            case 2:
                loadLoveInfo(cacheInfoDao);
                break;
            case 3:
                // Reads the userCacheInfoDao field instead of an argument; the change listener is
                // only ever added to that field's object.
                loadRecentlyInfo();
                break;
        }
    }
    private void loadDownloadInfo(UserCacheInfoDao cacheInfoDao)
    {
        if(cacheInfoDao == null || !cacheInfoDao.isValid()) return;

        // Albums (type 2) add nothing, so size stays 0. For example, two videos of size 300 and
        // 200 give 500, which FolderUtils.formatSize then renders.
        long size = 0l;
        switch(cacheType)
        {
            case 1:
                List<VideoInfoDao> videoInfoDaos = cacheInfoDao.getVideoInfoDaos();
                for(VideoInfoDao infoDao : videoInfoDaos)
                {
                    // Null or deleted entries add nothing to the total.
                    if(infoDao == null || !infoDao.isValid()) continue;

                    size += infoDao.getSize();
                }
                break;
            case 3:
                List<SongInfoDao> songInfoDaos = cacheInfoDao.getSongInfoDaos();
                for(SongInfoDao infoDao : songInfoDaos)
                {
                    if(infoDao == null || !infoDao.isValid()) continue;

                    size += infoDao.getSize();
                }
                break;
        }
        tvCacheInfo.setText("已占用：" + FolderUtils.formatSize(size) + "    剩余空间：" + FolderUtils.getSDAvailableSize());
    }

    private void loadLoveInfo(UserCacheInfoDao cacheInfoDao)
    {
        if(cacheInfoDao == null || !cacheInfoDao.isValid()) return;

        int totalCount = 0;
        int successCount = 0;
        switch(cacheType)
        {
            case 1:
                List<VideoInfoDao> videoInfoDaos = cacheInfoDao.getVideoInfoDaos();
                // totalCount includes invalid entries, while successCount counts only valid ones
                // whose Aria task has state 1. For example, 5 favourites with 2 such tasks show 5
                // and 2.
                totalCount = videoInfoDaos.size();
                for(VideoInfoDao infoDao : videoInfoDaos)
                {
                    if(infoDao == null || !infoDao.isValid()) continue;

                    // The download task is looked up by the entry's resource URL; a null result
                    // means Aria has no task recorded for that URL.
                    DownloadTaskEntity task = Aria.download(getContext()).getDownloadTask(infoDao.getResourceUrl());
                    if(task != null && 1 == task.getState()) successCount++;
                }
                break;
            case 2:
                List<AlbumInfoDao> albumInfoDaos = cacheInfoDao.getAlbumInfoDaos();
                // Albums have no task lookup, so their cached count always shows 0.
                totalCount = albumInfoDaos.size();
                break;
            case 3:
                List<SongInfoDao> songInfoDaos = cacheInfoDao.getSongInfoDaos();
                totalCount = songInfoDaos.size();
                for(SongInfoDao infoDao : songInfoDaos)
                {
                    if(infoDao == null || !infoDao.isValid()) continue;

                    DownloadTaskEntity task = Aria.download(getContext()).getDownloadTask(infoDao.getResourceUrl());
                    if(task != null && 1 == task.getState()) successCount++;
                }
                break;
        }
        tvCacheInfo.setText("最爱" + totalCount + "个     已缓存" + successCount + "个");
    }

    private void loadRecentlyInfo()
    {
        if(userCacheInfoDao == null || !userCacheInfoDao.isValid()) return;

        int totalCount = 0;
        int successCount = 0;
        switch(cacheType)
        {
            case 1:
                List<VideoInfoDao> videoInfoDaos = userCacheInfoDao.getVideoInfoDaos();
                totalCount = videoInfoDaos.size();
                for(VideoInfoDao infoDao : videoInfoDaos)
                {
                    if(infoDao == null || !infoDao.isValid()) continue;

                    DownloadTaskEntity task = Aria.download(getContext()).getDownloadTask(infoDao.getResourceUrl());
                    if(task != null && 1 == task.getState()) successCount++;
                }
                // The text is written inside each case, so types other than 1 and 3 leave the
                // summary unchanged.
                tvCacheInfo.setText("最近播放视频：" + totalCount + "个     已缓存" + successCount + "个");
                break;
            case 3:
                List<SongInfoDao> songInfoDaos = userCacheInfoDao.getSongInfoDaos();
                totalCount = songInfoDaos.size();
                for(SongInfoDao infoDao : songInfoDaos)
                {
                    if(infoDao == null || !infoDao.isValid()) continue;

                    DownloadTaskEntity task = Aria.download(getContext()).getDownloadTask(infoDao.getResourceUrl());
                    if(task != null && 1 == task.getState()) successCount++;
                }
                tvCacheInfo.setText("最近播放歌曲：" + totalCount + "个     已缓存" + successCount + "个");
                break;
        }
    }
}
