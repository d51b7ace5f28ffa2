/*
 * Drives the full-screen player for whatever song GlobalCache reports as playing: it reads that
 * song's Realm row, paints cover art, titles, times, progress and favourite state, and turns
 * button taps into GlobalCache calls. State flows back three ways: a PlayerManager progress
 * listener moves the seek bar, EventBus events reload the song or swap the play icon, and the
 * favourite task's reply flips the love button. The isSeek flag, shared by the seek bar and
 * progress listeners, keeps a drag and the player from both moving the bar. The Realm opened in
 * initData backs every query and is closed in destroy after the listeners are detached.
 */
package com.evrenor.kidsmedia.view.audio.activity;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.utils.DateUtils;
import com.renvelia.androidbase.utils.LogCat;
import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.manager.glide.GlideCircleTransform;
import com.evrenor.kidsmedia.control.manager.glide.GlideCropBlurTransform;
import com.evrenor.kidsmedia.control.manager.player.PlayerManager;
import com.evrenor.kidsmedia.control.network.request.AddOrDeleteBabyFavorRequest;
import com.evrenor.kidsmedia.control.network.task.AddOrDeleteBabyFavorTask;
import com.evrenor.kidsmedia.model.cache.GlobalCache;
import com.evrenor.kidsmedia.model.database.SimpleCacheInfoDao;
import com.evrenor.kidsmedia.model.database.SongInfoDao;
import com.evrenor.kidsmedia.model.event.PlayingMediaChangeEvent;
import com.evrenor.kidsmedia.model.event.SyncEvent;
import com.evrenor.kidsmedia.view.base.BaseAppActivity;
import com.evrenor.kidsmedia.view.widget.CustomShareDialog;
import com.evrenor.kidsmedia.view.widget.PlayListDialog;
import com.evrenor.kidsmedia.view.widget.promptview.CustomPromptDialog;
import com.evrenor.kidsmedia.view.widget.promptview.OnItemSelectListener;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioSongActivity extends BaseAppActivity {

    @BindView(R.id.iv_background)
    ImageView ivBackground;
    @BindView(R.id.tv_song_name)
    TextView tvSongName;
    @BindView(R.id.btn_love)
    ImageView btnLove;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_album_name)
    TextView tvAlbumName;
    @BindView(R.id.tv_share_tips)
    TextView tvShareTips;
    @BindView(R.id.iv_album_icon)
    ImageView ivAlbumIcon;
    @BindView(R.id.btn_play_mode)
    ImageView btnPlayMode;
    @BindView(R.id.btn_play)
    ImageView btnPlay;
    @BindView(R.id.btn_play_next)
    ImageView btnPlayNext;
    @BindView(R.id.btn_play_list)
    ImageView btnPlayList;
    @BindView(R.id.btn_play_prev)
    ImageView btnPlayPrev;
    @BindView(R.id.tv_play_current_duration)
    TextView tvPlayCurrentDuration;
    @BindView(R.id.sb_play)
    SeekBar sbPlay;
    @BindView(R.id.tv_play_total_duration)
    TextView tvPlayTotalDuration;

    /**
     * Built in initView; loadSongInfo and showEmpty both apply them, so they must exist before
     * either runs.
     */
    RequestOptions smallOptions;
    RequestOptions blurOptions;
    Realm realm = null;
    CustomPromptDialog promptDialog;
    /**
     * Kept after the tap so onTaskSuccess can compare its resource id with the song playing when
     * the reply arrives.
     */
    AddOrDeleteBabyFavorRequest addOrDeleteBabyFavorRequest = null;
    AddOrDeleteBabyFavorTask addOrDeleteBabyFavorTask = null;
    PlayListDialog playListDialog;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch.
     */
    boolean isSeek = false;

    @OnClick(R.id.btn_back)
    public void onBtnBackClicked() {
        finish();
    }

    @OnClick(R.id.btn_love)
    public void onBtnLoveClicked() {
        addOrDeleteBabyFavorRequest = new AddOrDeleteBabyFavorRequest();
        // Asks for the opposite of the button's current selected state, adding when unselected and
        // removing when selected; the button itself is flipped only after the server confirms.
        addOrDeleteBabyFavorRequest.setAdd(!btnLove.isSelected());
        addOrDeleteBabyFavorRequest.setResourceId(GlobalCache.getInstance().getPlayingSongId());
        // The same resource type value that loadSongInfo matches in the favourites cache query.
        addOrDeleteBabyFavorRequest.setResourceType(3);

        addOrDeleteBabyFavorTask = new AddOrDeleteBabyFavorTask(addOrDeleteBabyFavorRequest, this);
        excuteTask(addOrDeleteBabyFavorTask);
    }

    @OnClick(R.id.btn_share)
    public void onBtnShareClicked() {
        // The row is looked up again by the current id rather than kept from loadSongInfo; nothing
        // happens when it is missing or no longer valid.
        SongInfoDao songInfoDao = realm.where(SongInfoDao.class).equalTo("id", GlobalCache.getInstance().getPlayingSongId()).findFirst();
        if(songInfoDao != null && songInfoDao.isValid()) {
            CustomShareDialog shareDialog = new CustomShareDialog(this);
            shareDialog.setShareObject(songInfoDao);
            shareDialog.show();
        }
    }

    @OnClick(R.id.btn_play_mode)
    public void onBtnPlayModeClicked() {
        // The dialog is built once, and setSelectedIndex runs only then, so later opens do not
        // re-read the play mode from GlobalCache.
        if(promptDialog == null) {
            promptDialog = new CustomPromptDialog(this, new OnItemSelectListener() {
                @Override
                public void onItemClick(int tag, int pos, CharSequence value) {
                    // The chosen list position is stored directly as the play mode and also used
                    // as the icon's drawable level, so the order of R.array.play_mode ties the two
                    // together.
                    GlobalCache.getInstance().setPlayMode(pos);
                    btnPlayMode.setImageLevel(pos);
                }
            });

            promptDialog.setTitleText("播放模式");
            promptDialog.setData(context.getResources().getStringArray(R.array.play_mode));
            promptDialog.setSelectedIndex(GlobalCache.getInstance().getPlayMode());
        }

        promptDialog.show();
    }

    @OnClick(R.id.btn_play_prev)
    public void onBtnPlayPrevClicked() {
        GlobalCache.getInstance().playPrevSong();
    }

    @OnClick(R.id.btn_play)
    public void onBtnPlayClicked() {
        // Only the player is toggled here; the play icon changes when the matching SyncEvent
        // arrives.
        if(GlobalCache.getInstance().isPlaying()) {
            GlobalCache.getInstance().pause();
        } else {
            GlobalCache.getInstance().resume();
        }
    }

    @OnClick(R.id.btn_play_next)
    public void onBtnPlayNextClicked() {
        GlobalCache.getInstance().playNextSong();
    }

    @OnClick(R.id.btn_play_list)
    public void onBtnPlayListClicked() {
        // Created lazily and reused; it shares this activity's Realm and loveListener, so
        // favourites toggled in the list update btnLove. A tap while it is already showing returns
        // without calling show again.
        if(playListDialog == null) {
            playListDialog = new PlayListDialog(this, realm, loveListener);
        } else if(playListDialog.isShowing()){
            return;
        }

        playListDialog.show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_audio_song;
    }

    @Override
    protected void initView() {
        // The small cover is centre-cropped and then passed through GlideCircleTransform; the
        // background uses GlideCropBlurTransform alone.
        smallOptions = new RequestOptions()
                .dontAnimate()
                .transforms(new CenterCrop(), new GlideCircleTransform(this));
        blurOptions = new RequestOptions()
                .dontAnimate()
                .transform(new GlideCropBlurTransform(this));
    }

    @Override
    protected void initListener() {
        GlobalCache.getInstance().setProgressListener(progressListener);
        sbPlay.setOnSeekBarChangeListener(seekBarChangeListener);
        // The anonymous eventListener is registered rather than the activity, so destroy must
        // unregister that same object.
        EventBus.getDefault().register(eventListener);
    }

    @Override
    protected void initData() {
        realm = Realm.getDefaultInstance();

        // An album_id extra of 0 or more starts that album through GlobalCache; a missing extra
        // defaults to -1, leaves current playback alone and only syncs the play icon.
        int albumId = getIntent().getIntExtra("album_id", -1);
        if(albumId >= 0) {
            GlobalCache.getInstance().playAudio(this, albumId);
        } else {
            if(GlobalCache.getInstance().isPlaying()) {
                btnPlay.setImageResource(R.drawable.btn_audio_pause);
            } else {
                btnPlay.setImageResource(R.drawable.btn_audio_play);
            }
        }

        // Either way the song shown is the one GlobalCache reports after the optional playAudio
        // call.
        loadSongInfo( GlobalCache.getInstance().getPlayingSongId());
    }

    private void loadSongInfo(int songId) {
        // No row for the id switches every control to the empty state; otherwise the view is
        // filled from the row.
        SongInfoDao songInfoDao = realm.where(SongInfoDao.class).equalTo("id", songId).findFirst();
        if(songInfoDao == null) {
            showEmpty();
        } else {
            Glide.with(this)
                    .load(songInfoDao.getPicUrl())
                    .apply(smallOptions)
                    .into(ivAlbumIcon);
            // The blurred image goes through a SimpleTarget so it can be set as the view's
            // background rather than its image content.
            Glide.with(this)
                    .load(songInfoDao.getPicUrl())
                    .apply(blurOptions)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            ivBackground.setBackground(resource);
                        }
                    });

            // A song that starts after a gate (math, lock) replaces the empty state shown meanwhile.
            for (View control : new View[]{sbPlay, btnPlayMode, btnPlay, btnPlayNext, btnPlayPrev, btnPlayList, btnLove}) {
                control.setEnabled(true);
            }
            tvAlbumName.setText(songInfoDao.getAlbumTitle());
            tvSongName.setText(songInfoDao.getTitle());

            // Progress is a percentage with position in milliseconds and duration in seconds, so
            // position / (duration * 10) equals position * 100 / (duration * 1000): a 200 s song
            // at 50000 ms gives 25. A zero duration yields 0 instead of dividing by zero.
            LogCat.e(LOG_TAG, "duration %d, position %d, progress %d",
                    songInfoDao.getDuration(), GlobalCache.getInstance().getCurrentPosition(),
                    songInfoDao.getDuration() == 0 ? 0 : GlobalCache.getInstance().getCurrentPosition() / (songInfoDao.getDuration() * 10));
            tvPlayCurrentDuration.setText(DateUtils.duration2Str(GlobalCache.getInstance().getCurrentPosition()));
            // Times show minutes and seconds only, whatever the device's time zone.
            tvPlayTotalDuration.setText(DateUtils.duration2Str(songInfoDao.getDuration() * 1000L));
            sbPlay.setProgress(songInfoDao.getDuration() == 0 ? 0 : GlobalCache.getInstance().getCurrentPosition() / (songInfoDao.getDuration() * 10));

            btnPlayMode.setImageLevel(GlobalCache.getInstance().getPlayMode());
            // The love state comes from the local cache: a SimpleCacheInfoDao row with cacheType
            // 2, resourceType 3 and this song id selects the button.
            btnLove.setSelected(realm.where(SimpleCacheInfoDao.class).equalTo("cacheType", 2).equalTo("resourceType", 3).equalTo("id", songId).findFirst() != null);
        }
    }

    private void showEmpty() {
        Glide.with(this)
                .load(R.drawable.img_empty_audio)
                .apply(smallOptions)
                .into(ivAlbumIcon);
        Glide.with(this)
                .load(R.drawable.img_empty_audio)
                .apply(blurOptions)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        ivBackground.setBackground(resource);
                    }
                });

        tvAlbumName.setText("");
        tvSongName.setText(R.string.kids_media);
        tvPlayCurrentDuration.setText("00:00");
        tvPlayTotalDuration.setText("00:00");

        sbPlay.setProgress(0);
        sbPlay.setEnabled(false);
        // Level 1 is shown while empty, regardless of the play mode stored in GlobalCache.
        btnPlayMode.setImageLevel(1);
        btnPlayMode.setEnabled(false);

        btnPlay.setEnabled(false);
        btnPlayNext.setEnabled(false);
        btnPlayPrev.setEnabled(false);
        btnPlayList.setEnabled(false);
        btnLove.setEnabled(false);
    }

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic setProgress calls from loadSongInfo also arrive here. They are ignored
            // unless a drag is in progress, during which the progress listener leaves the bar alone.
            if(isSeek) {
                SongInfoDao songInfoDao = realm.where(SongInfoDao.class).equalTo("id", GlobalCache.getInstance().getPlayingSongId()).findFirst();
                if(songInfoDao != null && songInfoDao.isValid()) {
                    // Duration is stored in seconds and turned into milliseconds before the
                    // percentage is mapped back: progress 25 on a 200 s song gives 25 * 200000 /
                    // 100 = 50000 ms. Multiplying before dividing keeps the integer result exact.
                    int duration = songInfoDao.getDuration() * 1000;
                    int seekPos = progress * duration / 100;
                    String strCurrentPosition = DateUtils.duration2Str(seekPos);
                    tvPlayCurrentDuration.setText(strCurrentPosition);
                    // Every progress change during a drag issues a seek with both the percentage
                    // and the millisecond position, not only the final one.
                    GlobalCache.getInstance().seekTo(progress, seekPos);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Gates both onProgressChanged above and progressListener below for the whole drag.
            isSeek = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isSeek = false;
        }
    };

    private PlayerManager.ProgressListener progressListener = new PlayerManager.ProgressListener() {
        @Override
        public void onProgress(int progress, String strCurrentPosition) {
            // While the user drags, the bar and the time follow the finger, not the player.
            if(isSeek) {
                return;
            }
            sbPlay.setProgress(progress);
            tvPlayCurrentDuration.setText(strCurrentPosition);
        }
    };

    private Object eventListener = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(PlayingMediaChangeEvent mediaChangeEvent) {
            // Events with source type 1 are ignored; any other source reloads the view for the new
            // media id.
            if(mediaChangeEvent.getSourceType() != 1) {
                loadSongInfo(mediaChangeEvent.getMediaId());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(SyncEvent syncEvent) {
            // Only the play icon follows SyncEvent; other values change nothing here.
            if(syncEvent == SyncEvent.AUDIO_PLAYING) {
                btnPlay.setImageResource(R.drawable.btn_audio_pause);
            }else if(syncEvent == SyncEvent.AUDIO_PAUSE) {
                btnPlay.setImageResource(R.drawable.btn_audio_play);
            }
        }
    };

    private PlayListDialog.OnLoveListener loveListener = new PlayListDialog.OnLoveListener() {
        @Override
        public void onLove(boolean love) {
            // Called from PlayListDialog; the state is set directly, with no request sent from
            // this activity.
            btnLove.setSelected(love);
        }
    };

    @Override
    public void onTaskSuccess(BaseResponse response) {
        super.onTaskSuccess(response);
        // The base handler runs first; replies for other tasks, or arriving while the activity is
        // finishing, are dropped.
        if (isFinishing() || !isTaskMatch(addOrDeleteBabyFavorTask, response)) {
            return;
        }

        // If the song changed while the request was in flight, the button now belongs to another
        // song and is left as it is.
        if(addOrDeleteBabyFavorRequest.getResourceId() == GlobalCache.getInstance().getPlayingSongId()) {
            btnLove.setSelected(!btnLove.isSelected());
        }

        ToastUtils.toastShort("操作成功");
    }

    @Override
    public void destroy() {
        // Listeners are detached before the Realm is closed, so no callback runs a query on a
        // closed Realm.
        GlobalCache.getInstance().setProgressListener(null);
        EventBus.getDefault().unregister(eventListener);

        if(playListDialog != null) {
            playListDialog.release();
        }

        if(realm != null) {
            realm.close();
        }
    }
}
