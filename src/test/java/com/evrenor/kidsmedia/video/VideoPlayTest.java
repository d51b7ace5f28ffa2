package com.evrenor.kidsmedia.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.TestHost;
import com.evrenor.kidsmedia.model.cache.GlobalCache;
import com.evrenor.kidsmedia.model.database.SimpleCacheInfoDao;
import com.evrenor.kidsmedia.model.database.UserCacheInfoDao;
import com.evrenor.kidsmedia.view.video.activity.VideoPlayActivity;
import com.evrenor.kidsmedia.view.widget.PlayLockDialog;
import com.renvelia.androidbase.utils.SPUtils;

import io.realm.Realm;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Watching a video (J10) and the gates before and during play (J11-J14). */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    VideoPlayActivity play;
    VideoView video;
    MediaPlayer player;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    @After
    public void tearDown() throws Exception {
        TestHost.finish();
    }

    /** From the app's start: the video tab, category 1 (videos 125 down to 106), its first row. */
    void openFromCategory() throws Exception {
        Activity main = VideoTabTest.videoTab();
        ((RecyclerView) main.findViewById(R.id.hrv_video)).findViewHolderForAdapterPosition(1).itemView.performClick();
        VideoTabTest.row(VideoTabTest.page(main, 1, 21), 1).performClick();
        play = TestHost.follow(main);
        video = play.findViewById(R.id.sv_video);
    }

    /** Opens the player on video 125, not stored yet (as a deep link does): its detail is fetched. */
    void open() throws Exception {
        play = TestHost.launch(new Intent(TestHost.app(), VideoPlayActivity.class).putExtra("video_id", 125));
        video = play.findViewById(R.id.sv_video);
    }

    /** Waits for the video to start, then reports it prepared as a device does (Robolectric's VideoView plays nothing). */
    void waitPlaying(String title) throws Exception {
        TestHost.waitUntil(() -> { TestHost.idleFor(100); return video.isPlaying(); });
        assertEquals(title, text(R.id.tv_video_name));
        player = new MediaPlayer();
        player.setDataSource(shadowOf(video).getVideoPath());
        player.prepare();
        shadowOf(video).setDuration(player.getDuration());
        shadowOf(video).getOnPreparedListener().onPrepared(player);
    }

    /** The device plays the video to its end. */
    void complete() {
        shadowOf(video).getOnCompletionListener().onCompletion(player);
    }

    String text(int id) {
        return ((TextView) play.findViewById(id)).getText().toString();
    }

    /** Taps a button of the player (ButterKnife takes one click per frame). */
    void click(int id) {
        play.findViewById(id).performClick();
        TestHost.idleFor(100);
    }

    /** Picks item i of the playlist. */
    RecyclerView.ViewHolder pick(int i) {
        RecyclerView playlist = play.findViewById(R.id.rv_video_list);
        playlist.scrollToPosition(i);
        TestHost.idleFor(100);
        RecyclerView.ViewHolder item = playlist.findViewHolderForAdapterPosition(i);
        item.itemView.performClick();
        return item;
    }

    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    static Dialog dialog() throws Exception {
        TestHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The lock dialog showing (with these tips, if given); its unlock button opens the math question. */
    static void unlock(String tips) throws Exception {
        Dialog lock = dialog();
        assertTrue(lock instanceof PlayLockDialog);
        if (tips != null) {
            assertEquals(tips, ((TextView) lock.findViewById(R.id.tv_tips)).getText().toString());
        }
        lock.findViewById(R.id.btn_unlock).performClick();
        TestHost.answerMath();
        assertFalse(lock.isShowing());
    }

    /** The "recently played" videos' front and count, and the count of history rows. */
    static String history() {
        Realm realm = Realm.getDefaultInstance();
        UserCacheInfoDao recent = realm.where(UserCacheInfoDao.class).equalTo("cacheType", 3).equalTo("resourceType", 1).findFirst();
        return recent == null ? "" : recent.getVideoInfoDaos().get(0).getId() + "," + recent.getVideoInfoDaos().size() + ","
                + realm.where(SimpleCacheInfoDao.class).equalTo("cacheType", 3).equalTo("resourceType", 1).findAll().size();
    }

    /** J10: a category row plays within the category's list and goes into history; play/pause, seek, inset window. */
    @Test
    public void watch() throws Exception {
        TestHost.wifi();
        openFromCategory();
        waitPlaying("数鸭子 5");
        assertEquals("Wifi", text(R.id.tv_connect));
        assertEquals("01:00", text(R.id.tv_play_total_duration));
        TestHost.waitUntil(() -> "125,1,1".equals(history()));
        play.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        TestHost.idleFor(100);
        assertEquals("电量80%", text(R.id.tv_battery));

        click(R.id.btn_play);
        assertFalse(video.isPlaying());
        click(R.id.btn_play);
        assertTrue(video.isPlaying());
        SeekBar seek = play.findViewById(R.id.sb_play);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        seek.setProgress(50);
        // a tick of the player during the drag moves neither the bar nor the video
        Handler ticks = ReflectionHelpers.getField(play, "playerHandler");
        ticks.sendMessage(ticks.obtainMessage(0, 10, 0, "00:06"));
        TestHost.idleFor(100);
        drag.onStopTrackingTouch(seek);
        TestHost.idleFor(100);
        assertEquals(30000, video.getCurrentPosition());
        assertEquals("00:30", text(R.id.tv_play_current_duration));

        // opened full screen; a tap insets the window beside the controls and the list
        View controls = play.findViewById(R.id.rl_control_panel);
        assertEquals(View.INVISIBLE, controls.getVisibility());
        tap(video);
        TestHost.idleFor(500);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(20, ((RecyclerView) play.findViewById(R.id.rv_video_list)).getAdapter().getItemCount());
        assertTrue(pick(0).itemView.isSelected());
        pick(1);
        waitPlaying("拔萝卜 5");
        TestHost.waitUntil(() -> "124,2,2".equals(history()));
    }

    /** Play modes: 1 (the start mode) plays the next video, after the last the first; 0 plays the same again. */
    @Test
    public void playModes() throws Exception {
        TestHost.wifi();
        openFromCategory();
        waitPlaying("数鸭子 5");
        complete();
        waitPlaying("拔萝卜 5");
        pick(19);
        waitPlaying("小熊跳舞 2");
        complete();
        waitPlaying("数鸭子 5");
        click(R.id.btn_play_mode);
        ListView modes = dialog().findViewById(R.id.lv_content);
        modes.getAdapter().getView(0, null, modes).performClick();
        complete();
        assertTrue(player.isPlaying());
        assertEquals("数鸭子 5", text(R.id.tv_video_name));
    }

    /** J11: the kid lock keeps the player full screen; a tap shows the unlock button for 3 s; unlocking brings the controls back. */
    @Test
    public void kidLock() throws Exception {
        TestHost.wifi();
        open();
        waitPlaying("数鸭子 5");
        View controls = play.findViewById(R.id.rl_control_panel);
        View unlock = play.findViewById(R.id.btn_full_screen_unlock);
        tap(video);
        TestHost.idleFor(500);
        click(R.id.btn_lock);
        tap(video);
        TestHost.idleFor(500);
        assertEquals(View.INVISIBLE, controls.getVisibility());
        assertEquals(View.VISIBLE, unlock.getVisibility());
        TestHost.idleFor(3000);
        assertEquals(View.GONE, unlock.getVisibility());
        tap(video);
        click(R.id.btn_full_screen_unlock);
        TestHost.idleFor(500);
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    /** J14: on mobile data a math question comes first; a wrong digit asks anew. */
    @Test
    public void mobileDataGate() throws Exception {
        open();
        Dialog math = dialog();
        assertFalse(video.isPlaying());
        String[] n = ((TextView) math.findViewById(R.id.tv_math)).getText().toString().split("\\D+");
        GridView keys = math.findViewById(R.id.gv_number);
        // cell k is digit k + 1: this taps the digit after the product's first one
        keys.getAdapter().getView(Integer.parseInt(n[0]) * Integer.parseInt(n[1]) / 10 % 9, null, keys).performClick();
        assertTrue(math.isShowing());
        TestHost.answerMath();
        waitPlaying("数鸭子 5");
    }

    /** J12: past the watch-time limit play pauses behind the eye-rest lock (closing it keeps it paused); so does the next video. */
    @Test
    public void watchTimeLock() throws Exception {
        TestHost.wifi();
        SPUtils.putInt("rest_rate", 1);
        open();
        waitPlaying("数鸭子 5");
        GlobalCache.getInstance().setTimerCount(15 * 60000);
        TestHost.waitUntil(() -> !video.isPlaying());
        dialog().findViewById(R.id.btn_close).performClick();
        TestHost.idleFor(1500);
        assertFalse(video.isPlaying());
        click(R.id.btn_play);
        TestHost.waitUntil(() -> !video.isPlaying());
        unlock("眼睛好酸啊，休息一会再来看吧~");
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.video_button_stop, shadowOf(((ImageView) play.findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId());
        assertTrue(GlobalCache.getInstance().getTimerCount() < 2000);

        click(R.id.btn_play);
        GlobalCache.getInstance().setTimerCount(15 * 60000 + 1);
        pick(0);
        assertFalse(video.isPlaying());
        unlock(null);
        assertTrue(video.isPlaying());
    }

    /** J13: outside the wake/sleep window (bounds included) play waits for the lock's math question. */
    @Test
    public void timeWindow() throws Exception {
        TestHost.wifi();
        SPUtils.putBoolean("awake_sleep", true);
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, -1);
        SPUtils.putLong("awake_time", time.getTimeInMillis());
        SPUtils.putLong("sleep_time", time.getTimeInMillis());
        open();
        unlock("小朋友，现在是休息时间，不能播放哦~");
        waitPlaying("数鸭子 5");

        click(R.id.btn_play);
        time.set(Calendar.HOUR_OF_DAY, 0);
        time.set(Calendar.MINUTE, 0);
        SPUtils.putLong("awake_time", time.getTimeInMillis());
        time.set(Calendar.HOUR_OF_DAY, 23);
        time.set(Calendar.MINUTE, 59);
        SPUtils.putLong("sleep_time", time.getTimeInMillis());
        pick(0);
        assertTrue(video.isPlaying());
    }
}
