/*
 * Plays videos from a locally stored list on a surface view that animates between a rounded, inset
 * window and full screen, with a seek bar, a list of videos and a status bar showing battery,
 * clock and network. initData loads the list from Realm by category id, then either starts the
 * requested video full screen or first asks the server for its record. Each play request goes
 * through checkStatus, which may place allowed-hours, eye-rest and mobile-data dialogs in front of
 * playVideo. Once the media is prepared, a one-second background task adds to a shared timer count
 * and posts positions to playerHandler, which updates the bar on the main thread and can lock
 * playback. When a video ends, playMode chooses what plays next, and onPause/onResume save and
 * restore position and playing state.
 */
package com.evrenor.kidsmedia.view.video.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTaskEntity;
import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.utils.DateUtils;
import com.renvelia.androidbase.utils.DisplayUtils;
import com.renvelia.androidbase.utils.FileUtils;
import com.renvelia.androidbase.utils.LogCat;
import com.renvelia.androidbase.utils.NetworkKit;
import com.renvelia.androidbase.utils.SPUtils;
import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.application.KidsMediaApplication;
import com.evrenor.kidsmedia.control.network.request.AddOrDeleteBabyFavorRequest;
import com.evrenor.kidsmedia.control.network.request.QueryResourceDetailRequest;
import com.evrenor.kidsmedia.control.network.task.AddOrDeleteBabyFavorTask;
import com.evrenor.kidsmedia.control.network.task.QueryResourceDetailTask;
import com.evrenor.kidsmedia.control.utils.ObjectUtils;
import com.evrenor.kidsmedia.control.utils.PathUtils;
import com.evrenor.kidsmedia.model.cache.GlobalCache;
import com.evrenor.kidsmedia.model.constants.CommonDefine;
import com.evrenor.kidsmedia.model.database.SimpleCacheInfoDao;
import com.evrenor.kidsmedia.model.database.UserCacheInfoDao;
import com.evrenor.kidsmedia.model.database.VideoCategoryInfoDao;
import com.evrenor.kidsmedia.model.database.VideoHomePageCategoryInfoDao;
import com.evrenor.kidsmedia.model.database.VideoInfoDao;
import com.evrenor.kidsmedia.view.base.BaseAppActivity;
import com.evrenor.kidsmedia.view.video.adapter.VideoPlayAdapter;
import com.evrenor.kidsmedia.view.widget.CustomShareDialog;
import com.evrenor.kidsmedia.view.widget.MathDialog;
import com.evrenor.kidsmedia.view.widget.PlayLockDialog;
import com.evrenor.kidsmedia.view.widget.RoundSurfaceView;
import com.evrenor.kidsmedia.view.widget.promptview.CustomPromptDialog;
import com.evrenor.kidsmedia.view.widget.promptview.OnItemSelectListener;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Description: 视频播放界面
 */
public class VideoPlayActivity extends BaseAppActivity {

    @BindView(R.id.sv_video)
    RoundSurfaceView svVideo;
    @BindView(R.id.tv_battery)
    TextView tvBattery;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_video_name)
    TextView tvVideoName;
    @BindView(R.id.tv_connect)
    TextView tvConnect;
    @BindView(R.id.sb_play)
    SeekBar sbPlay;
    @BindView(R.id.btn_full_screen_unlock)
    TextView btnFullScreenUnlock;
    @BindView(R.id.tv_play_total_duration)
    TextView tvPlayTotalDuration;
    @BindView(R.id.btn_play)
    ImageView btnPlay;
    @BindView(R.id.rl_control_panel)
    RelativeLayout rlControlPanel;
    @BindView(R.id.tv_play_current_duration)
    TextView tvPlayCurrentDuration;
    @BindView(R.id.btn_lock)
    ImageView btnLock;
    @BindView(R.id.tv_share_tips)
    TextView tvShareTips;
    @BindView(R.id.btn_love)
    ImageView btnLove;
    @BindView(R.id.rv_video_list)
    RecyclerView rvVideoList;
    @BindView(R.id.fl_control_panel)
    FrameLayout flControlPanel;
    @BindView(R.id.title_bar)
    LinearLayout titleBar;
    @BindView(R.id.btn_play_mode)
    ImageView btnPlayMode;

    /**
     * Created on the first play-mode click and reused afterwards, so its listener and data are set
     * only once.
     */
    CustomPromptDialog promptDialog;

    VideoPlayAdapter videoPlayAdapter;
    /**
     * Read from the "video_id" extra and -1 when absent. A non-negative id starts playback full
     * screen; -1 leaves the inset, rounded window idle until the user picks a video.
     */
    int videoId;
    /**
     * Opened in initData and closed in destroy. The click handlers, checkStatus, playVideo and
     * addToCache all query through it, so they depend on it being open.
     */
    Realm realm = null;
    /**
     * startSchedule replaces it for each prepared video and stopSchedule shuts it down; at most
     * one progress task runs at a time.
     */
    ScheduledExecutorService scheduledExecutorService;
    /**
     * Id of the video last loaded into the surface, -1 before any playback. playVideo compares
     * against it to resume rather than reload, and share, favourite and completion handling all
     * act on it.
     */
    int playingVideoId = -1;
    /**
     * Read from the "category_id" extra; a negative value skips loading the category list.
     */
    int typeId = -1;
    /**
     * 0 repeats the current video, 1 advances through the list and wraps to the first item, 2
     * picks a random item. It is also the image level of btnPlayMode. initView sets it to 1.
     */
    int playMode = 0;

    /**
     * Both animators are built on first use and reused; each animates the surface's margin between
     * the inset value and zero.
     */
    ObjectAnimator zoomInAnimator;
    ObjectAnimator zoomOutAnimator;
    /**
     * The inset window in pixels built in initView. It is the start value of zoom-in and the end
     * value of zoom-out.
     */
    RoundSurfaceView.Margin margin;

    @Override
    protected void onPause() {
        super.onPause();
        // The state is captured before pausing so onResume can restore it. changePlayStatus
        // toggles, so it is called only when playing; otherwise it would start playback.
        resumePosition = svVideo.getCurrentPosition();
        resumePlaying = svVideo.isPlaying();
        if (resumePlaying) {
            changePlayStatus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A position of 0 means there is nothing to restore, such as on the first resume after
        // creation.
        if (resumePosition > 0) {
            // After a 100 ms delay the saved position is restored, and the video is toggled back
            // to playing only if it was playing when paused.
            svVideo.postDelayed(new Runnable() {
                @Override
                public void run() {
                    svVideo.seekTo(resumePosition);
                    if (resumePlaying) {
                        changePlayStatus();
                    }
                }
            }, 100);
        }
    }

    @Override
    public void destroy() {
        // Releases everything set up during creation: the Realm, the receiver registered in
        // initListener, the progress task and the player.
        if (realm != null) {
            realm.close();
        }
        realm = null;
        unregisterReceiver(batteryChangeReceiver);
        stopSchedule();
        if (svVideo != null) {
            svVideo.stopPlayback();
        }
        // Clearing the view makes the delayed runnables and scheduled callbacks that test svVideo
        // != null do nothing after destruction.
        svVideo = null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);

        // The default SimpleDateFormat pattern puts the date and time apart with a space. Keeping
        // the text from the first space on leaves only the time, with a leading space; with no
        // space the whole string is kept. The clock is set here once and not refreshed.
        String date = new SimpleDateFormat().format(new Date());
        int spaceIndex = date.indexOf(" ");
        if (spaceIndex >= 0) {
            date = date.substring(spaceIndex);
        }
        playMode = 1;
        tvTime.setText(date);
        // Network type 1 is labelled "Wifi" and every other type "4G".
        tvConnect.setText(1 == NetworkKit.getNetworkType(this) ? "Wifi" :
                "4G");
        tvPlayCurrentDuration.setText("00:00");
        tvPlayTotalDuration.setText("00:00");

        videoPlayAdapter = new VideoPlayAdapter(this, videoSelectListener);
        rvVideoList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        rvVideoList.setAdapter(videoPlayAdapter);
        btnPlayMode.setImageLevel(playMode);

        // The stored rest-rate index selects a number of minutes from REST_RATE, and ×60×1000
        // turns it into milliseconds. Example: an entry of 30 gives 1,800,000 ms, compared against
        // a timer count that grows by 1000 for each second of playback.
        lockTime = CommonDefine.REST_RATE[SPUtils.getInt("rest_rate", 0)] * 60 *
                1000;

        // The four inset margins are given in dp and converted to pixels for this screen's
        // density.
        int marginLeft = DisplayUtils.dip2px(this, 19);
        int marginRight = DisplayUtils.dip2px(this, 152);
        int marginTop = DisplayUtils.dip2px(this, 48);
        int marginBottom = DisplayUtils.dip2px(this, 49);

        margin = new RoundSurfaceView.Margin(marginLeft, marginRight, marginTop, marginBottom);

        // Fades the full-screen unlock button out; the listener attached in initListener sets it
        // GONE once the fade ends.
        fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
    }

    @Override
    protected void initListener() {
        sbPlay.setOnSeekBarChangeListener(seekBarChangeListener);
        fadeOutAnimation.setAnimationListener(animationListener);
        // The battery receiver registered here is unregistered in destroy.
        registerFilter();
    }

    @Override
    protected void initData() {
        videoId = getIntent().getIntExtra("video_id", -1);
        typeId = getIntent().getIntExtra("category_id", -1);
        realm = Realm.getDefaultInstance();
        // The list comes first from a VideoCategoryInfoDao whose filter string contains the
        // formatted videoTypeId. If there is none, or it has no videos, the home-page category
        // with the same videoTypeId is used. If neither exists the list stays empty.
        if (typeId >= 0) {
            VideoCategoryInfoDao categoryInfoDao = realm.where(VideoCategoryInfoDao.class)
                    .contains("filter", ObjectUtils.urlFormat
                            ("videoTypeId", typeId))
                    .findFirst();
            if (categoryInfoDao != null && categoryInfoDao.isValid() && !ObjectUtils
                    .isEmpty(categoryInfoDao.getVideos())) {
                videoPlayAdapter.setItems(categoryInfoDao.getVideos());
            } else {
                VideoHomePageCategoryInfoDao homePageCategoryInfoDao = realm.where
                        (VideoHomePageCategoryInfoDao.class)
                        .equalTo("videoTypeId", typeId)
                        .findFirst();
                if (homePageCategoryInfoDao != null && homePageCategoryInfoDao.isValid()) {
                    videoPlayAdapter.setItems(homePageCategoryInfoDao.getVideoList());
                }
            }
        }
        if (videoId >= 0) {
            // With a video id the screen opens full screen: zero margin, square corners and every
            // panel hidden. Because isRound is then false, the next tap on the surface zooms out.
            svVideo.setMargin(new RoundSurfaceView.Margin(0));
            rlControlPanel.setVisibility(View.INVISIBLE);
            rvVideoList.setVisibility(View.INVISIBLE);
            titleBar.setVisibility(View.INVISIBLE);
            flControlPanel.setVisibility(View.INVISIBLE);
            svVideo.setRound(false);
            VideoInfoDao videoInfoDao = realm.where(VideoInfoDao.class)
                    .equalTo("id", videoId)
                    .findFirst();
            // With the video already in Realm, a non-empty list scrolls to the video's position,
            // while an empty list gets the video as its only item; checkStatus then applies the
            // play gates.
            if (videoInfoDao != null && videoInfoDao.isValid()) {
                if (!videoPlayAdapter.isEmpty()) {
                    rvVideoList.getLayoutManager().scrollToPosition(videoPlayAdapter
                            .getItemPosition(videoId));
                } else {
                    videoPlayAdapter.addItem(videoInfoDao);
                }
                checkStatus(videoInfoDao);
            } else {
                // Without a local record the detail is requested from the server with resource
                // type 1, and onTaskSuccess repeats the steps above once the response arrives.
                queryResourceDetailTask = new QueryResourceDetailTask(new
                        QueryResourceDetailRequest(videoId, 1), this);
                excuteTask(queryResourceDetailTask);
            }
        } else {
            // Without a video id the rounded inset window is shown and nothing plays until a list
            // item is selected.
            svVideo.setMargin(margin);
            svVideo.setRound(true);
        }
    }

    /**
     * Both tasks are kept as fields so onTaskSuccess can match a response to the request that
     * produced it through isTaskMatch.
     */
    AddOrDeleteBabyFavorTask addOrDeleteBabyFavorTask;
    QueryResourceDetailTask queryResourceDetailTask;

    @Override
    public void onTaskSuccess(BaseResponse response) {
        super.onTaskSuccess(response);
        if (!isFinishing()) {
            if (isTaskMatch(addOrDeleteBabyFavorTask, response)) {
                // The favourite button flips only after the server confirms, so its state tracks
                // the server. A toast is shown only when the result is an addition.
                btnLove.setSelected(!btnLove.isSelected());
                if (btnLove.isSelected()) {
                    ToastUtils.toastShort("收藏成功");
                }
            } else if (isTaskMatch(queryResourceDetailTask, response)) {
                // Realm is queried again for the record. checkStatus hands the result on to
                // playVideo, which returns without doing anything for a null or invalid record.
                VideoInfoDao videoInfoDao = realm.where(VideoInfoDao.class)
                        .equalTo("id", videoId)
                        .findFirst();
                if (!videoPlayAdapter.isEmpty()) {
                    rvVideoList.getLayoutManager().scrollToPosition(videoPlayAdapter
                            .getItemPosition(videoId));
                } else {
                    videoPlayAdapter.addItem(videoInfoDao);
                }
                checkStatus(videoInfoDao);
            }
        }
    }

    @OnClick(R.id.btn_back)
    public void onBtnBackClicked() {
        finish();
    }

    @OnClick(R.id.btn_share)
    public void onBtnShareClicked() {
        // Shares the video now loaded in the player; the dialog appears only when a valid record
        // with playingVideoId exists.
        VideoInfoDao videoInfoDao = realm.where(VideoInfoDao.class)
                .equalTo("id", playingVideoId)
                .findFirst();
        if (videoInfoDao != null && videoInfoDao.isValid()) {
            CustomShareDialog shareDialog = new CustomShareDialog(this);
            shareDialog.setShareObject(videoInfoDao);
            shareDialog.show();
        }
    }

    @OnClick(R.id.btn_love)
    public void onBtnLoveClicked() {
        // Uses the same resource type 1 as the favourite and history queries below. The request
        // adds when the button is unselected and deletes when it is selected.
        AddOrDeleteBabyFavorRequest request = new AddOrDeleteBabyFavorRequest();
        request.setResourceType(1);
        request.setResourceId(playingVideoId);
        request.setAdd(!btnLove.isSelected());

        addOrDeleteBabyFavorTask = new AddOrDeleteBabyFavorTask(request, this);
        addOrDeleteBabyFavorTask.excute(this);
    }

    @OnClick(R.id.btn_play_mode)
    public void onBtnPlayModeClicked() {
        if (promptDialog == null) {
            // The selected position becomes playMode directly, so the order of the play_mode array
            // must match the 0, 1 and 2 cases in completionListener.
            promptDialog = new CustomPromptDialog(this, new OnItemSelectListener() {
                @Override
                public void onItemClick(int tag, int pos, CharSequence value) {
                    playMode = pos;
                    btnPlayMode.setImageLevel(pos);
                }
            });
            promptDialog.setTitleText("播放模式");
            promptDialog.setData(context.getResources().getStringArray(R.array.play_mode));
        }
        // The selection is set on every show so the dialog reflects the current mode even after it
        // changed.
        promptDialog.setSelectedIndex(playMode);
        promptDialog.show();
    }

    /**
     * While true the surface stays full screen, and taps only show the unlock button instead of
     * zooming.
     */
    boolean isLock = false;

    @OnClick(R.id.btn_lock)
    public void onBtnLockClicked() {
        // A second lock click while already locked does nothing.
        if (!isLock) {
            isLock = true;
            surfaceZoomIn();
        }
    }

    @OnClick(R.id.btn_full_screen_unlock)
    public void onBtnUnlock() {
        isLock = false;
        surfaceZoomOut();
        // If the unlock button is showing, its pending hide is cancelled and it fades out at once
        // instead of waiting for the 3-second timer.
        if (btnFullScreenUnlock.getVisibility() == View.VISIBLE) {
            btnFullScreenUnlock.removeCallbacks(fullScreenHideRunnable);
            btnFullScreenUnlock.clearAnimation();
            btnFullScreenUnlock.startAnimation(fadeOutAnimation);
        }
    }

    @OnClick(R.id.view)
    public void onViewClicked() {
        changePlayStatus();
    }

    /**
     * Toggles from the player's current state and keeps the play button icon in step with it.
     * Callers that need a specific direction must check isPlaying first, as onPause does.
     */
    private void changePlayStatus() {
        if (svVideo != null) {
            if (svVideo.isPlaying()) {
                svVideo.pause();
                btnPlay.setImageResource(R.drawable.video_button_play);
            } else {
                svVideo.start();
                btnPlay.setImageResource(R.drawable.video_button_stop);
            }
        }
    }

    @OnTouch(R.id.sv_video)
    public boolean onSurfaceTouched(MotionEvent event) {
        // Only ACTION_UP acts. DOWN and MOVE are consumed by returning true so the view keeps
        // receiving the gesture through to UP; other actions return false and are not handled
        // here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (isLock) {
                    showFullScreenLock();
                } else {
                    // When unlocked, isRound shows the current state: rounded means inset, so the
                    // surface zooms in; square means full screen, so it zooms out.
                    if (svVideo.isRound()) {
                        surfaceZoomIn();
                    } else {
                        surfaceZoomOut();
                    }
                }
                break;
            default:
                return false;
        }
        return true;
    }

    Animation fadeOutAnimation;

    /**
     * Restarts the 3-second visibility timer. If the button is already visible, any running fade
     * and pending hide are cleared first, so repeated taps keep it shown for 3 s after the last
     * one.
     */
    private void showFullScreenLock() {
        if (btnFullScreenUnlock.getVisibility() == View.VISIBLE) {
            btnFullScreenUnlock.clearAnimation();
            btnFullScreenUnlock.removeCallbacks(fullScreenHideRunnable);
        }
        btnFullScreenUnlock.setVisibility(View.VISIBLE);
        btnFullScreenUnlock.postDelayed(fullScreenHideRunnable, 3000);
    }

    private void registerFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level as
        // soon as it is registered, not only on the next change.
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        registerReceiver(batteryChangeReceiver, intentFilter);
    }

    /**
     * Milliseconds of playback allowed before playerHandler locks; 0 disables the lock.
     */
    int lockTime = 0;
    /**
     * Set in onPause and read in onResume.
     */
    int resumePosition = 0;
    boolean resumePlaying = false;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch.
     */
    boolean touchSeek = false;

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar
            .OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user seek. updateProgress moves the bar only while touchSeek is
            // false, so programmatic progress changes do not feed back into seekTo.
            if (touchSeek) {
                // The bar runs from 0 to 100, so the seek position is progress × duration / 100.
                // Example: progress 25 of a 200,000 ms video gives 50,000 ms; multiplying before
                // dividing keeps the integer precision.
                int duration = svVideo.getDuration();
                int seekPos = progress * duration / 100;
                String strCurrentPosition = DateUtils.duration2Str(seekPos);
                tvPlayCurrentDuration.setText(strCurrentPosition);
                seekTo(progress, seekPos);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            touchSeek = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            touchSeek = false;
        }
    };

    /**
     * Created on the main thread, so its messages run there. Each message from the schedule or
     * seekTo updates the bar. Once lockTime is set and the shared timer count passes it, playback
     * is toggled and a type-2 PlayLockDialog is shown; a right answer resets the count and toggles
     * playback back on.
     */
    private Handler playerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateProgress(msg.arg1, (String) msg.obj);
            if (lockTime > 0 && GlobalCache.getInstance().getTimerCount() > lockTime) {
                changePlayStatus();
                new PlayLockDialog(VideoPlayActivity.this, 2, new
                        MathDialog.OnMathListener() {
                            @Override
                            public void onMathRight() {
                                GlobalCache.getInstance().setTimerCount(0);
                                changePlayStatus();
                            }
                        }).show();
            }
        }
    };

    private BroadcastReceiver batteryChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The raw EXTRA_LEVEL value is shown with a percent sign after it.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            tvBattery.setText(String.format("电量%d%%", level));
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer
            .OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (!isFinishing()) {
                LogCat.i(LOG_TAG, "Media player completion");
                // Modes 1 and 2 go through checkStatus, so every new item passes the same gates as
                // a manual pick. Mode 1 example: with 5 items and position 4 playing, pos wraps to
                // 0; at position 2 it becomes 3. If the chosen item is the one already loaded,
                // playVideo only restarts it without reloading.
                switch (playMode) {
                    case 0:
                        mediaPlayer.start();
                        break;
                    case 1:
                        int pos = videoPlayAdapter.getItemPosition(playingVideoId);
                        if (pos < videoPlayAdapter.getItemCount() - 1) {
                            pos++;
                        } else {
                            pos = 0;
                        }
                        LogCat.i(LOG_TAG, "Play item %d", pos);
                        checkStatus(videoPlayAdapter.getItem(pos));
                        break;
                    case 2:
                        int total = videoPlayAdapter.getItemCount();
                        // Picks an index from 0 to total − 1 from a fresh random int.
                        pos = Math.abs(new Random().nextInt()) % total;
                        LogCat.i(LOG_TAG, "Play item %d", pos);
                        checkStatus(videoPlayAdapter.getItem(pos));
                        break;
                }
            }
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener
            () {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // A fresh progress schedule starts for each prepared media with its own duration, and
            // the total length is shown.
            if (!isFinishing()) {
                startSchedule(mp.getDuration());
                tvPlayTotalDuration.setText(DateUtils.duration2Str(mp.getDuration()));
            }
        }
    };

    private VideoPlayAdapter.OnVideoSelectListener videoSelectListener = new VideoPlayAdapter
            .OnVideoSelectListener() {
        @Override
        public void onVideoSelect(VideoInfoDao videoInfoDao) {
            // Picks from the list pass through the same gates as every other play request.
            checkStatus(videoInfoDao);
        }
    };

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!isFinishing()) {
                // Setting GONE after the fade keeps the faded button from receiving clicks. The
                // isFinishing check skips view work while the activity closes.
                btnFullScreenUnlock.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Posted 3 s after the unlock button is shown, and removed whenever the button is re-shown or
     * unlocked.
     */
    private Runnable fullScreenHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                btnFullScreenUnlock.startAnimation(fadeOutAnimation);
            }
        }
    };

    /**
     * Three gates run in order: the allowed-hours window, the eye-rest limit, then confirmation on
     * a mobile network. A failed time or rest gate shows a lock dialog whose right answer plays
     * the video directly.
     */
    public void checkStatus(final VideoInfoDao videoInfoDao) {
        boolean success;
        //如果是永久模式,则直接播放
        if (!SPUtils.getBoolean("awake_sleep", false)) {
            success = true;
        } else {
            Calendar nowTime = Calendar.getInstance(Locale.CHINA);
            Calendar awakeTime = Calendar.getInstance(Locale.CHINA);
            // Both stored times default to the current moment, so when one is missing its side of
            // the window compares equal to now and passes.
            awakeTime.setTimeInMillis(SPUtils.getLong("awake_time", nowTime
                    .getTimeInMillis()));
            Calendar sleepTime = Calendar.getInstance(Locale.CHINA);
            sleepTime.setTimeInMillis(SPUtils.getLong("sleep_time", nowTime
                    .getTimeInMillis()));
            // Now must lie within [awake, sleep] inclusive, compared by hour and then by minute on
            // an equal hour. Example with awake 7:30 and sleep 20:00: 7:29 fails because the hour
            // is equal and 29 < 30; 7:30 and 20:00 pass; 20:01 fails.
            if ((nowTime.get(Calendar.HOUR_OF_DAY) >= awakeTime.get(Calendar.HOUR_OF_DAY) &&
                    (nowTime.get(Calendar.HOUR_OF_DAY) != awakeTime.get(Calendar.HOUR_OF_DAY) ||
                            nowTime.get(Calendar.MINUTE) >= awakeTime.get(Calendar.MINUTE))) &&
                    (nowTime.get(Calendar.HOUR_OF_DAY) <= sleepTime.get(Calendar.HOUR_OF_DAY) &&
                            (nowTime.get(Calendar.HOUR_OF_DAY) != sleepTime.get(Calendar
                                    .HOUR_OF_DAY) || nowTime.get(Calendar.MINUTE) <= sleepTime
                                    .get(Calendar.MINUTE)))) {
                success = true;
            } else {
                success = false;
            }
        }
        //检测用眼时间
        if (success) {
            // This local value is recomputed from the current preference and hides the field of
            // the same name. An index of 0 turns the check off whatever REST_RATE[0] holds;
            // otherwise play is refused once the timer count exceeds the limit.
            int lockTime = CommonDefine.REST_RATE[SPUtils.getInt("rest_rate", 0)] * 60 *
                    1000;
            if (SPUtils.getInt("rest_rate", 0) > 0
                    && lockTime < GlobalCache.getInstance().getTimerCount()) {
                success = false;
            } else {
                success = true;
            }
        }
        if (!success) {
            // A right answer resets the shared timer count and plays without the mobile-data
            // check.
            new PlayLockDialog(context, 1, new MathDialog
                    .OnMathListener() {
                @Override
                public void onMathRight() {
                    GlobalCache.getInstance().setTimerCount(0);
                    playVideo(videoInfoDao);
                }
            }).show();
        } else {
            // Online, with a network type other than 1 and the "using_4g" preference off, a
            // MathDialog must be answered first. Offline or on type 1 the video plays at once.
            if (NetworkKit.isNetworkAvailable(context) && 1 !=
                    NetworkKit.getNetworkType(KidsMediaApplication.getApplication()) && !SPUtils
                    .getBoolean("using_4g", false)) {
                new MathDialog(context, new MathDialog
                        .OnMathListener() {
                    @Override
                    public void onMathRight() {
                        playVideo(videoInfoDao);
                    }
                }).show();
            } else {
                playVideo(videoInfoDao);
            }
        }
    }

    private void playVideo(final VideoInfoDao videoInfoDao) {
        // Every path into playback ends here, so null or invalid records are dropped in one place.
        if (videoInfoDao == null || !videoInfoDao.isValid()) {
            return;
        }
        // Selecting the loaded video again resumes it if paused; the source is not reset and
        // history is not updated.
        if (playingVideoId == videoInfoDao.getId()) {
            if (svVideo != null && !svVideo.isPlaying()) {
                svVideo.start();
                btnPlay.setImageResource(R.drawable.video_button_stop);
            }
        } else {
            playingVideoId = videoInfoDao.getId();

            // The favourite button is selected when a cacheType-2, resourceType-1 UserCacheInfoDao
            // lists this video.
            UserCacheInfoDao cacheInfoDao = realm.where(UserCacheInfoDao.class)
                    .equalTo("cacheType", 2)
                    .equalTo("resourceType", 1)
                    .equalTo("videoInfoDaos.id",
                            playingVideoId)
                    .findFirst();
            btnLove.setSelected(cacheInfoDao != null);
            videoPlayAdapter.setPlayingVideoId(playingVideoId);

            btnPlay.setImageResource(R.drawable.video_button_stop);
            tvVideoName.setText(videoInfoDao.getTitle());
            // Source selection runs 100 ms later, and only if the activity is still open with its
            // surface.
            svVideo.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && svVideo != null) {
                        GlobalCache.getInstance().pause();
                        DownloadTaskEntity downloadTaskEntity = Aria.download(context)
                                .getDownloadTask(videoInfoDao.getResourceUrl());
                        // An Aria task with state 1 plays from the download cache file when that
                        // file exists and otherwise streams the URL. Without such a task the URL
                        // is always streamed; when online with "download_while_playing" on, a
                        // download into the cache directory is also started or resumed.
                        if (downloadTaskEntity != null && downloadTaskEntity.getState() == 1) {
                            String filename = PathUtils.getDownloadCacheDir(KidsMediaApplication
                                    .getApplication(), PathUtils.getFileNameFromUrl(videoInfoDao
                                    .getResourceUrl()));
                            if (FileUtils.isFileExist(filename)) {
                                svVideo.setVideoPath(filename);
                            } else {
                                if (!NetworkKit.isNetworkAvailable(KidsMediaApplication
                                        .getApplication())) {
                                    ToastUtils.toastShort(R.string.error_network);
                                }
                                svVideo.setVideoPath(videoInfoDao.getResourceUrl());
                            }
                        } else {
                            if (!NetworkKit.isNetworkAvailable(KidsMediaApplication
                                    .getApplication())) {
                                ToastUtils.toastShort(R.string.error_network);
                            } else {
                                if (SPUtils.getBoolean("download_while_playing", false)) {
                                    if (null != downloadTaskEntity) {
                                        Aria.download(context).load(downloadTaskEntity.entity)
                                                .start();
                                    } else {
                                        Aria.download(context).load(videoInfoDao.getResourceUrl())
                                                .setDownloadPath(PathUtils
                                                        .getDownloadCacheDir(context,
                                                                PathUtils.getFileNameFromUrl(
                                                                        videoInfoDao.getResourceUrl())))
                                                .start();
                                    }
                                }
                            }
                            svVideo.setVideoPath(videoInfoDao.getResourceUrl());
                        }
                        // Listeners are set on every load. The prepared callback starts the
                        // progress schedule, so progress only advances after preparation.
                        svVideo.setOnPreparedListener(preparedListener);
                        svVideo.setOnCompletionListener(completionListener);

                        svVideo.start();
                        // Each newly loaded video is moved to the front of the history list.
                        addToCache(videoInfoDao.getId());
                    }
                }
            }, 100);
        }
    }

    private void addToCache(final int id) {
        // Runs on Realm's background thread and receives the id rather than the object, because
        // managed objects cannot cross threads; the record is looked up again inside the
        // transaction.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                VideoInfoDao videoInfoDao = realm.where(VideoInfoDao.class)
                        .equalTo("id", id)
                        .findFirst();
                if (videoInfoDao != null && videoInfoDao.isValid()) {
                    // Creates or updates the cacheType-3 summary row for this id, stamping the
                    // current time so later reads can order by recency.
                    SimpleCacheInfoDao simpleCacheInfoDao = realm.where(SimpleCacheInfoDao.class)
                            .equalTo("cacheType", 3)
                            .equalTo("resourceType", 1)
                            .equalTo("id", id)
                            .findFirst();
                    if (simpleCacheInfoDao == null) {
                        simpleCacheInfoDao = realm.createObject(SimpleCacheInfoDao.class);
                    }
                    simpleCacheInfoDao.setId(id);
                    simpleCacheInfoDao.setResourceType(1);
                    simpleCacheInfoDao.setCacheType(3);
                    simpleCacheInfoDao.setCreateAt(System.currentTimeMillis());
                    simpleCacheInfoDao.setTitle(videoInfoDao.getTitle());
                    simpleCacheInfoDao.setPicUrl(videoInfoDao.getPicUrl());

                    // The single cacheType-3 list holds history, newest first. A video already
                    // present is removed before being inserted at index 0, so no video appears
                    // twice. Example: [A, B, C] playing C becomes [C, A, B].
                    UserCacheInfoDao userCacheInfoDao = realm.where(UserCacheInfoDao.class)
                            .equalTo("cacheType", 3)
                            .equalTo("resourceType", 1)
                            .findFirst();
                    if (userCacheInfoDao == null) {
                        userCacheInfoDao = realm.createObject(UserCacheInfoDao.class);
                        userCacheInfoDao.setCacheType(3);
                        userCacheInfoDao.setResourceType(1);
                        userCacheInfoDao.getVideoInfoDaos().add(0, videoInfoDao);
                    } else {
                        if (userCacheInfoDao.getVideoInfoDaos().contains(videoInfoDao)) {
                            userCacheInfoDao.getVideoInfoDaos().remove(videoInfoDao);
                        }
                        userCacheInfoDao.getVideoInfoDaos().add(0, videoInfoDao);
                    }
                }
            }
        });
    }

    private void updateProgress(int progress, String strCurrentPosition) {
        // During a drag the bar and the time follow the finger, not the player.
        if (!isFinishing() && !touchSeek) {
            tvPlayCurrentDuration.setText(strCurrentPosition);
            sbPlay.setProgress(progress);
        }
    }

    public void seekTo(int progress, int seekPos) {
        // Without a player the display is reset to 0 and 00:00.
        if (svVideo == null) {
            updateProgress(0, "00:00");
        } else {
            String strCurrentPosition = DateUtils.duration2Str(seekPos);

            // The message passes through playerHandler, so the lock check also runs after a seek.
            // During a drag touchSeek is true, so the handler's updateProgress does nothing and
            // only the lock check takes effect. Removing pending what=0 messages leaves only the
            // latest.
            Message message = playerHandler.obtainMessage();
            message.what = 0;
            message.arg1 = progress;
            message.obj = strCurrentPosition;
            playerHandler.removeMessages(0);
            playerHandler.sendMessage(message);

            svVideo.seekTo(seekPos);
        }
    }

    private void startSchedule(final int duration) {
        // Any previous task is stopped first, so only one schedule drives the bar and the timer
        // count.
        stopSchedule();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Runs every 1000 ms after a 1000 ms delay on the executor thread. It acts only while
        // playing, so the timer count grows by 1000 for each second of actual playback.
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (svVideo != null && svVideo.isPlaying()) {
                    int currentPosition = svVideo.getCurrentPosition();
                    // Percentage for the bar; for example 45,000 ms of 180,000 ms gives 25. A zero
                    // duration gives 0 and avoids dividing by zero.
                    int progress = duration == 0 ? 0 : currentPosition * 100 / duration;
                    String strCurrentPosition = DateUtils.duration2Str(currentPosition);
                    GlobalCache.getInstance().setTimerCount(GlobalCache.getInstance()
                            .getTimerCount() + 1000);

                    Message message = playerHandler.obtainMessage();
                    message.what = 0;
                    message.arg1 = progress;
                    message.obj = strCurrentPosition;
                    playerHandler.removeMessages(0);
                    playerHandler.sendMessage(message);
                }
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    private void stopSchedule() {
        if (scheduledExecutorService != null) {
            // shutdown stops further runs of the periodic task; removing queued messages keeps a
            // stale position from being drawn after the stop.
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
        playerHandler.removeMessages(0);
    }

    private void surfaceZoomIn() {
        if (zoomInAnimator == null) {
            // ObjectAnimator drives the "margin" property through the view's setMargin, moving
            // from the inset to zero in 250 ms at a constant rate.
            zoomInAnimator = ObjectAnimator.ofObject(svVideo, "margin", new MarginEvaluator(),
                    margin, new RoundSurfaceView.Margin(0));
            zoomInAnimator.setDuration(250);
            zoomInAnimator.setInterpolator(new LinearInterpolator());
            zoomInAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Corners turn square only after the surface reaches full screen.
                    svVideo.setRound(false);
                }
            });
        }
        zoomInAnimator.start();
        // The panels hide at once when the zoom starts, before the surface covers them.
        rlControlPanel.setVisibility(View.INVISIBLE);
        rvVideoList.setVisibility(View.INVISIBLE);
        titleBar.setVisibility(View.INVISIBLE);
        flControlPanel.setVisibility(View.INVISIBLE);
        if (isLock) {
            showFullScreenLock();
        }
    }

    private void surfaceZoomOut() {
        if (zoomOutAnimator == null) {
            // The reverse of zoom-in: from zero back to the inset margin over 250 ms.
            zoomOutAnimator = ObjectAnimator.ofObject(svVideo, "margin", new MarginEvaluator(),
                    new RoundSurfaceView.Margin(0), margin);
            zoomOutAnimator.setDuration(250);
            zoomOutAnimator.setInterpolator(new LinearInterpolator());
            zoomOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The panels reappear only after the surface has shrunk back to the inset.
                    rlControlPanel.setVisibility(View.VISIBLE);
                    rvVideoList.setVisibility(View.VISIBLE);
                    titleBar.setVisibility(View.VISIBLE);
                    flControlPanel.setVisibility(View.VISIBLE);
                }
            });
        }
        zoomOutAnimator.start();
        // Corners turn round at the start of the zoom-out, unlike zoom-in, which squares them at
        // the end.
        svVideo.setRound(true);
    }

    /**
     * Interpolates each of the four margins linearly for the zoom animators.
     */
    public class MarginEvaluator implements TypeEvaluator<RoundSurfaceView.Margin> {
        @Override
        public RoundSurfaceView.Margin evaluate(float fraction, RoundSurfaceView.Margin
                startValue, RoundSurfaceView.Margin endValue) {
            int left = calc(fraction, startValue.marginLeft, endValue.marginLeft);
            int right = calc(fraction, startValue.marginRight, endValue.marginRight);
            int top = calc(fraction, startValue.marginTop, endValue.marginTop);
            int bottom = calc(fraction, startValue.marginBottom, endValue.marginBottom);
            return new RoundSurfaceView.Margin(left, right, top, bottom);
        }

        private int calc(float fraction, int startValue, int endValue) {
            // Truncates toward zero. Example: from 57 px to 0 at fraction 0.5 gives 28.5, stored
            // as 28.
            return (int) (startValue + fraction * (endValue - startValue));
        }
    }
}
