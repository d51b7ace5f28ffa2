/*
 * Shows one audio album: its cover, blurred background, stats, favourite state, song list and
 * related albums. loadAlbum reads the album from the default Realm. When the album is missing or
 * lacks songs or recommendations, it fires three server requests and tracks them in taskMap.
 * Pull-to-refresh always re-sends those requests. The refresh spinner stops once every tracked
 * request has succeeded or failed. A Realm change listener on the album query calls loadAlbumInfo
 * again on each change, so stored updates redraw the screen. EventBus events, received through a
 * separate listener object, drive the playing indicator, the song rows and per-row download
 * updates. destroy unregisters the listener, detaches the Realm listener and closes the Realm.
 */
package com.evrenor.kidsmedia.view.audio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.arialyy.aria.core.download.DownloadTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.utils.ToastUtils;
import com.renvelia.androidbase.widget.InnerRecyclerView;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.manager.glide.GlideCropBlurTransform;
import com.evrenor.kidsmedia.control.manager.glide.GlideRoundTransform;
import com.evrenor.kidsmedia.control.network.request.AddOrDeleteBabyFavorRequest;
import com.evrenor.kidsmedia.control.network.request.QueryAlbumResourceListRequest;
import com.evrenor.kidsmedia.control.network.request.QueryAlbumSameRequest;
import com.evrenor.kidsmedia.control.network.request.QueryResourceDetailRequest;
import com.evrenor.kidsmedia.control.network.task.AddOrDeleteBabyFavorTask;
import com.evrenor.kidsmedia.control.network.task.BaseAppTask;
import com.evrenor.kidsmedia.control.network.task.QueryAlbumResourceListTask;
import com.evrenor.kidsmedia.control.network.task.QueryAlbumSameTask;
import com.evrenor.kidsmedia.control.network.task.QueryResourceDetailTask;
import com.evrenor.kidsmedia.control.utils.ObjectUtils;
import com.evrenor.kidsmedia.control.utils.Transformer;
import com.evrenor.kidsmedia.model.cache.GlobalCache;
import com.evrenor.kidsmedia.model.database.AlbumInfoDao;
import com.evrenor.kidsmedia.model.database.UserCacheInfoDao;
import com.evrenor.kidsmedia.model.event.PlayingMediaChangeEvent;
import com.evrenor.kidsmedia.model.event.SyncEvent;
import com.evrenor.kidsmedia.view.audio.adapter.AudioAlbumGalleryAdapter;
import com.evrenor.kidsmedia.view.audio.adapter.AudioAlbumSongAdapter;
import com.evrenor.kidsmedia.view.base.BaseAppActivity;
import com.evrenor.kidsmedia.view.widget.CustomMessageDialog;
import com.evrenor.kidsmedia.view.widget.CustomShareDialog;
import com.evrenor.kidsmedia.view.widget.DrawableCenterTextView;
import com.evrenor.kidsmedia.view.widget.HorizontalRecycleView;
import com.evrenor.kidsmedia.view.widget.RhythmView;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshBase;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshScrollView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioAlbumDetailActivity extends BaseAppActivity {

    /** 控件 */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_left_btn)
    ImageView ivLeftBtn;
    @BindView(R.id.tv_center_text)
    TextView tvCenterText;
    @BindView(R.id.iv_background)
    View ivBackground;
    @BindView(R.id.ptrsv_root)
    PullToRefreshScrollView ptrsvRoot;
    @BindView(R.id.iv_album_icon)
    ImageView ivAlbumIcon;
    @BindView(R.id.tv_album_type)
    TextView tvAlbumType;
    @BindView(R.id.tv_album_age)
    TextView tvAlbumAge;
    @BindView(R.id.tv_play_count)
    TextView tvPlayCount;
    @BindView(R.id.tv_album_play_count)
    TextView tvAlbumPlayCount;
    @BindView(R.id.btn_love)
    DrawableCenterTextView btnLove;
    @BindView(R.id.btn_play)
    RhythmView rhythmView;
    @BindView(R.id.hrv_song)
    InnerRecyclerView hrvSong;
    @BindView(R.id.hrv_recommend_album)
    HorizontalRecycleView hrvRecommendAlbum;

    /** 适配器 */
    AudioAlbumSongAdapter audioAlbumSongAdapter;
    AudioAlbumGalleryAdapter audioAlbumGalleryAdapter;

    /** 参数 */
    Realm realm = null;
    /**
     * Live query result, kept as a field so the change listener stays attached while the screen is
     * open and can be removed in destroy.
     */
    RealmResults<AlbumInfoDao> albumInfoDaos = null;
    /**
     * Is -1 when the intent has no "album_id" extra; the Realm query then matches nothing and the
     * server requests are sent with -1.
     */
    int albumId;
    /**
     * Stays null until loadAlbumInfo accepts a valid object, so click handlers check both null and
     * isValid before reading it.
     */
    AlbumInfoDao albumInfoDao = null;
    /**
     * Maps request id to task, for the three load requests from loadServiceData only; an empty map
     * means a load round is over.
     */
    Map<String, BaseAppTask> taskMap = new HashMap<>(3);
    /**
     * Kept so onTaskSuccess can recognise the favourite response with isTaskMatch, because that
     * task is never put in taskMap.
     */
    AddOrDeleteBabyFavorTask addOrDeleteBabyFavorTask = null;
    final int REQUEST_CODE_DOWNLOAD = 291;
    /**
     * Kept to turn an adapter position into a visible child index in updateItem.
     */
    LinearLayoutManager layoutManager;
    RequestOptions smallOptions;
    RequestOptions blurOptions;

    @Override
    public void destroy() {
        // Unregisters the same object that initListener registered; the activity itself is never a
        // subscriber.
        EventBus.getDefault().unregister(eventListener);

        // The null checks cover destroy running before initData has opened the Realm or run the
        // query.
        if (null != albumInfoDaos) {
            albumInfoDaos.removeChangeListener(realmChangeListener);
        }

        // Closing invalidates albumInfoDaos and albumInfoDao, so the listener is detached first.
        if (null != realm) {
            realm.close();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_audio_album_detail;
    }

    @Override
    protected void initView() {
        /** toolbar */
        ivLeftBtn.setVisibility(View.VISIBLE);
        rhythmView.setVisibility(View.VISIBLE);
        // Enabled only when the global cache holds a song list; any later SyncEvent enables it
        // unconditionally.
        rhythmView.setEnabled(!ObjectUtils.isEmpty(GlobalCache.getInstance().getSongInfoDaos()));

        // Brings the animation in line with the current playback state, which events posted before
        // registration could not report.
        if (GlobalCache.getInstance().isPlaying()) {
            rhythmView.start();
        } else {
            rhythmView.cancel();
        }

        /** recyclerView */
        audioAlbumSongAdapter = new AudioAlbumSongAdapter(this, songItemClickListener);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        hrvSong.setLayoutManager(layoutManager);
        hrvSong.setAdapter(audioAlbumSongAdapter);

        /** horizontal recyclerView */
        audioAlbumGalleryAdapter = new AudioAlbumGalleryAdapter(this);
        hrvRecommendAlbum.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        hrvRecommendAlbum.setAdapter(audioAlbumGalleryAdapter);

        // Pull-to-refresh only from the top edge.
        ptrsvRoot.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        /** Glide设置 */
        smallOptions = new RequestOptions()
                .dontAnimate()
                .transforms(new CenterCrop(), new GlideRoundTransform(this, 19, R.color.black_15_transparent, 1));
        // Used only for the background image in loadAlbumInfo.
        blurOptions = RequestOptions.bitmapTransform(new GlideCropBlurTransform(this));
    }

    @Override
    protected void initListener() {
        EventBus.getDefault().register(eventListener);
        // Both listeners are registered here, before the first load, so loads and refreshes can be
        // reported from the start.
        ptrsvRoot.setOnRefreshListener(refreshListener);
    }

    @Override
    protected void initData() {
        realm = Realm.getDefaultInstance();
        // Realm must be open before loadAlbum runs, because loadAlbum and loadAlbumInfo both query
        // it.
        albumId = getIntent().getIntExtra("album_id", -1);
        loadAlbum();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rebinds every song row only when the multi-select screen returns RESULT_OK; a cancel
        // leaves the list untouched.
        if (REQUEST_CODE_DOWNLOAD == requestCode && Activity.RESULT_OK == resultCode) {
            audioAlbumSongAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.iv_left_btn)
    public void onIvLeftBtnClicked() {
        finish();
    }


    @OnClick(R.id.btn_play)
    public void onIvRightBtnClicked() {
        // Opens the player without an album id, unlike the play-all button.
        startActivity(new Intent(this, AudioSongActivity.class));
    }

    /**
     * 喜欢
     */
    @OnClick(R.id.btn_love)
    public void onBtnLoveClicked() {
        AddOrDeleteBabyFavorRequest babyFavorRequest = new AddOrDeleteBabyFavorRequest();
        // Toggles the favourite: the selected state (set in loadAlbumInfo) means already favoured,
        // so a selected button sends a remove. The button is not flipped here; it changes only
        // when loadAlbumInfo runs again.
        babyFavorRequest.setAdd(!btnLove.isSelected());
        babyFavorRequest.setResourceId(albumId);
        babyFavorRequest.setResourceType(2);
        addOrDeleteBabyFavorTask = new AddOrDeleteBabyFavorTask(babyFavorRequest, this);
        excuteTask(addOrDeleteBabyFavorTask);
    }

    /**
     * 分享
     */
    @OnClick(R.id.btn_share)
    public void onBtnShareClicked() {
        CustomShareDialog shareDialog = new CustomShareDialog(this);
        // albumInfoDao may still be null here if the album has not loaded.
        shareDialog.setShareObject(albumInfoDao);
        shareDialog.show();
    }

    /**
     * 更多
     */
    @OnClick(R.id.btn_more)
    public void onBtnMoreClicked() {
        if (null == albumInfoDao || !albumInfoDao.isValid()) {
            return;
        }

        Intent intent = new Intent(this, AudioCategoryDetailActivity.class);
        intent.putExtra("category_id", albumInfoDao.getCategoryId());
        intent.putExtra("category_name", albumInfoDao.getCategoryName());
        startActivity(intent);
    }

    // 专辑简介
    @OnClick(R.id.btn_album_description)
    public void onAlbumDescriptionClicked() {
        if (null == albumInfoDao || !albumInfoDao.isValid()) {
            return;
        }

        CustomMessageDialog messageDialog = new CustomMessageDialog(this, null);
        messageDialog.setMessage(albumInfoDao.getDescription());
        messageDialog.setTitle("专辑简介");
        messageDialog.setPositiveText("好的");
        messageDialog.setCanceledOnTouchOutside(true);
        messageDialog.setCancelable(true);
        messageDialog.setGravity(Gravity.CENTER);
        messageDialog.show();
    }

    /**
     * 全部播放
     */
    @OnClick(R.id.btn_play_all)
    public void onBtnPlayAllClicked() {
        Intent intent = new Intent(this, AudioSongActivity.class);
        intent.putExtra("album_id", albumId);
        startActivity(intent);
    }

    /**
     * 多选
     */
    @OnClick(R.id.btn_multi_select)
    public void onBtnMultiSelectClicked() {
        Intent intent = new Intent(this, AudioSongSelectActivity.class);
        intent.putExtra("album_id", albumId);
        startActivityForResult(intent, REQUEST_CODE_DOWNLOAD);
    }

    @Override
    public void onTaskSuccess(BaseResponse response) {
        super.onTaskSuccess(response);

        if (isFinishing()) {
            return;
        }

        // Favourite responses are checked first; they only show a toast and never touch the
        // refresh bookkeeping.
        if (isTaskMatch(addOrDeleteBabyFavorTask, response)) {
            ToastUtils.toastShort("操作成功");
            return;
        }

        // Responses of requests not in taskMap, such as those of other tasks, are ignored.
        if (!taskMap.containsKey(response.getRequestId())) {
            return;
        }

        taskMap.remove(response.getRequestId());

        // Example: three requests pending; two succeed and one fails. The map reaches empty only
        // on the third callback, which stops the spinner.
        if (taskMap.isEmpty()) {
            ptrsvRoot.onRefreshComplete();
        }
    }

    @Override
    public void onTaskError(String requestId, int responseCode, String responseMsg) {
        super.onTaskError(requestId, responseCode, responseMsg);
        if (isFinishing()) {
            return;
        }

        if (!taskMap.containsKey(requestId)) {
            return;
        }

        // Failed requests are removed too, so one error cannot leave the spinner running forever.
        taskMap.remove(requestId);

        if (taskMap.isEmpty()) {
            ptrsvRoot.onRefreshComplete();
        }
    }

    /**
     * 创建intent
     */
    public static Intent makeIntent(Context context, int albumId) {
        Intent intent = new Intent(context, AudioAlbumDetailActivity.class);
        // Same "album_id" extra that initData reads.
        intent.putExtra("album_id", albumId);
        return intent;
    }

    /** 私有方法 */

    /**
     * 加载专辑
     */
    private void loadAlbum() {
        albumInfoDaos = realm.where(AlbumInfoDao.class)
                .equalTo("id", albumId)
                .findAll();
        // Attached before the emptiness check, so a later write of this album still triggers a
        // render even when nothing is cached yet.
        albumInfoDaos.addChangeListener(realmChangeListener);

        // The cache counts only when the album has both recommendations and songs. For example, a
        // stored album with songs but no recommendations is fetched again.
        if (albumInfoDaos.isEmpty()) {
            loadServiceData();
        } else {
            AlbumInfoDao innerAlbumInfoDao = albumInfoDaos.get(0);

            if (null != innerAlbumInfoDao && !ObjectUtils.isEmpty(innerAlbumInfoDao.getRecommends())
                    && !ObjectUtils.isEmpty(innerAlbumInfoDao.getSongs())) {
                loadAlbumInfo(innerAlbumInfoDao);
            } else {
                loadServiceData();
            }
        }
    }

    /**
     * 从服务器加载专辑数据
     */
    private void loadServiceData() {

        // 专辑详情
        QueryResourceDetailTask queryResourceDetailTask = new QueryResourceDetailTask(
                new QueryResourceDetailRequest(albumId, 2), this);
        // Each task starts, then is recorded under its request id; the success and error callbacks
        // remove it by that id.
        queryResourceDetailTask.excute(this);
        taskMap.put(queryResourceDetailTask.getRequestId(), queryResourceDetailTask);

        // 专辑中所有单曲
        QueryAlbumResourceListTask queryAlbumResourceListTask = new QueryAlbumResourceListTask(
                new QueryAlbumResourceListRequest(albumId), this);
        queryAlbumResourceListTask.excute(this);
        taskMap.put(queryAlbumResourceListTask.getRequestId(), queryAlbumResourceListTask);

        // 相关专辑
        QueryAlbumSameTask queryAlbumSameTask = new QueryAlbumSameTask(
                new QueryAlbumSameRequest(albumId), this);
        queryAlbumSameTask.excute(this);
        taskMap.put(queryAlbumSameTask.getRequestId(), queryAlbumSameTask);
    }

    /**
     * loadAlbumInfo
     *
     * @param innerAlbumInfoDao
     */
    private void loadAlbumInfo(AlbumInfoDao innerAlbumInfoDao) {
        // Skips null or deleted objects, which can arrive from the change listener.
        if (null == innerAlbumInfoDao || !innerAlbumInfoDao.isValid()) {
            return;
        }

        // Recorded only after validation, so click handlers see either null or an object that was
        // valid when stored.
        albumInfoDao = innerAlbumInfoDao;

        // 加载主题图片
        Glide.with(this)
                .load(innerAlbumInfoDao.getPicUrl())
                .apply(smallOptions)
                .into(ivAlbumIcon);

        // 加载背景图片
        Glide.with(this)
                .load(innerAlbumInfoDao.getPicUrl())
                .apply(blurOptions)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        ivBackground.setBackground(resource);
                    }
                });

        tvCenterText.setText(innerAlbumInfoDao.getTitle());
        tvAlbumType.setText(innerAlbumInfoDao.getCategoryName());
        tvAlbumAge.setText(innerAlbumInfoDao.getAge() + "岁");
        tvPlayCount.setText(String.valueOf(innerAlbumInfoDao.getResourceCount()));
        tvAlbumPlayCount.setText(Transformer.transNumber2Str(innerAlbumInfoDao.getPlayCount()) + "次播放");
        // A favourite count of 0 shows the "喜欢" label instead of the number.
        btnLove.setText(innerAlbumInfoDao.getFavorCount() == 0 ? "喜欢" : String.valueOf(innerAlbumInfoDao.getFavorCount()));

        audioAlbumSongAdapter.setItems(innerAlbumInfoDao.getSongs());

        // 相关专辑
        audioAlbumGalleryAdapter.setItems(innerAlbumInfoDao.getRecommends());

        // 是否被收藏了
        UserCacheInfoDao userCacheInfoDao = realm.where(UserCacheInfoDao.class)
                .equalTo("cacheType", 2)
                .equalTo("resourceType", 2)
                .equalTo("albumInfoDaos.id", albumId)
                .findFirst();

        btnLove.setSelected(null != userCacheInfoDao);
    }

    /**
     * 更新列表
     *
     * @param task
     */
    private void updateItem(DownloadTask task) {
        if (null == task) {
            return;
        }

        // 找到item
        int index = audioAlbumSongAdapter.findItemByUrl(task.getKey());

        if (index >= 0) {
            // Only on-screen rows are updated in place; off-screen rows get fresh data when they
            // are bound again. Example: first visible is 5 and the index is 7, so child 2 is
            // updated.
            int firstVisibleIndex = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleIndex = layoutManager.findLastVisibleItemPosition();

            // 更新itemView
            if (index >= firstVisibleIndex && index <= lastVisibleIndex) {
                View itemView = hrvSong.getChildAt(index - firstVisibleIndex);
                AudioAlbumSongAdapter.ViewHolder viewHolder = (AudioAlbumSongAdapter.ViewHolder) hrvSong.getChildViewHolder(itemView);
                audioAlbumSongAdapter.updateItem(viewHolder, task.getEntity());
            }
        }
    }

    /**
     * 数据库改变
     */
    private RealmChangeListener<RealmResults<AlbumInfoDao>> realmChangeListener = new RealmChangeListener<RealmResults<AlbumInfoDao>>() {
        @Override
        public void onChange(RealmResults<AlbumInfoDao> element) {
            // Every change to the query re-renders from its first element; empty or invalid
            // results leave the current display unchanged.
            if (!ObjectUtils.isEmpty(element) && element.isValid()) {
                loadAlbumInfo(element.get(0));
            }
        }
    };

    /**
     * 刷新
     */
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // Refreshing always fetches from the server, even when the album is cached locally.
            loadServiceData();
        }
    };

    /**
     * 列表点击事件
     */
    private AudioAlbumSongAdapter.OnItemClickListener songItemClickListener = new AudioAlbumSongAdapter.OnItemClickListener() {
        @Override
        public void onPlay(int songId) {
            // Plays the album's own song list from the tapped song. Does nothing before the
            // album has loaded.
            if (null != albumInfoDao && albumInfoDao.isValid()) {
                // Plays the album's own song list starting from the tapped song; does nothing
                // before the album has loaded.
                GlobalCache.getInstance().playAudio(AudioAlbumDetailActivity.this, albumInfoDao.getSongs(), songId);
            }
        }

        @Override
        public void onDownload(int songId) {
        }
    };

    /**
     * 事件侦听
     */
    private Object eventListener = new Object(){
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(SyncEvent syncEvent) {
            // Any sync event enables the button. Only PLAYING and PAUSE change the animation;
            // other events leave it as it is.
            rhythmView.setEnabled(true);

            if (SyncEvent.AUDIO_PLAYING == syncEvent) {
                rhythmView.start();
            } else if (SyncEvent.AUDIO_PAUSE == syncEvent) {
                rhythmView.cancel();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(PlayingMediaChangeEvent event) {
            // Events with source type 1 are ignored; any other value rebinds all song rows.
            if (event.getSourceType() != 1) {
                audioAlbumSongAdapter.notifyDataSetChanged();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(DownloadTask task) {
            // Download progress arrives on the main thread as the DownloadTask itself; updateItem
            // ignores null.
            updateItem(task);
        }
    };

}
