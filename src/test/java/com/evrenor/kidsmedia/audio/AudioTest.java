/*
 * Robolectric tests that drive the audio screens as a user would. Each test starts with
 * TestHost.reset, taps views, and runs the main looper until the backend's answers arrive. Helpers
 * find views by their exact text, climb to the nearest clickable ancestor before tapping, simulate
 * pull gestures, and read the player's fields by reflection. On mobile data, playing a song first
 * raises a multiplication dialog that TestHost.answerMath answers. The Wi-Fi test and the test
 * that allows mobile data play without it.
 */
package com.evrenor.kidsmedia.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.TestHost;
import com.evrenor.kidsmedia.control.manager.player.PlayerManager;
import com.evrenor.kidsmedia.model.cache.GlobalCache;
import com.evrenor.kidsmedia.model.database.UserCacheInfoDao;
import com.evrenor.kidsmedia.view.audio.activity.AudioAlbumDetailActivity;
import com.evrenor.kidsmedia.view.main.WebActivity;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshListView;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    /**
     * Must run before any app code. It clears the caches, the default EventBus and the library
     * statics left over from the previous test.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    /**
     * Closes every screen the test launched and waits for background work to end, so nothing
     * reaches the next test.
     */
    @After
    public void tearDown() throws Exception {
        TestHost.finish();
    }

    /** J15, J16, J44, J17 (hot/new), J19, J21 from a song row, J22 from the tab's indicator. */
    @Test
    public void homeBannerMoreCategoryAndAlbumFromServerThenCache() throws Exception {
        AppCompatActivity main = TestHost.startApp();
        ViewPager pager = main.findViewById(R.id.vp_audio_content);
        // 精选 and the three categories with isPage 1; the album banner
        TestHost.waitUntil(() -> pager.getAdapter().getCount() == 4 && find(pager, "小熊睡不着") != null);
        ListView home = ((PullToRefreshListView) main.findViewById(R.id.ptrlv_root)).getRefreshableView();
        tap(find(home, "小熊睡不着"));
        // The album banner asks for the album detail screen with the id 1201 that the backend
        // sent.
        assertEquals(1201, shadowOf(main).getNextStartedActivity().getIntExtra("album_id", 0));
        tap(find(home, "新用户必听"));
        // The second banner opens WebActivity instead, with an h5_url that ends in the welcome
        // page path.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("h5_url").endsWith("/files/web/welcome.html"));

        // btn_more sits in the same row as the category title, so the search starts from the
        // title's parent. The button switches the pager to page 1 rather than starting an
        // activity.
        tap(((View) find(home, "儿歌").getParent()).findViewById(R.id.btn_more));
        assertEquals(1, pager.getCurrentItem());
        View page = page(main, 1);
        ListView albums = ((PullToRefreshListView) page.findViewById(R.id.ptrlv_audio_album)).getRefreshableView();
        TestHost.waitUntil(() -> "宝宝摇篮曲 3".equals(firstAlbum(albums)));
        tap(page.findViewById(R.id.btn_new));
        // Switching to the new sort changes the first row. Switching back to hot is asserted
        // without waiting, so the hot list must still be loaded.
        TestHost.waitUntil(() -> "小熊唱儿歌 6".equals(firstAlbum(albums)));
        tap(page.findViewById(R.id.btn_hot));
        assertEquals("宝宝摇篮曲 3", firstAlbum(albums));

        // Child 1 is the same row that firstAlbum reads. The detail screen must load its three
        // songs before it is closed.
        tap(albums.getChildAt(1).findViewById(R.id.rl_root));
        Activity album = TestHost.follow(main);
        RecyclerView songs = album.findViewById(R.id.hrv_song);
        TestHost.waitUntil(() -> songs.getAdapter().getItemCount() == 3);
        album.finish();
        // the album's update reaches the list of the other sort too, which must not replace this one
        assertEquals("宝宝摇篮曲 3", firstAlbum(albums));
        tap(albums.getChildAt(1).findViewById(R.id.rl_root));
        album = TestHost.follow(main);
        // This is asserted without waiting, so the reopened screen must show all three songs at
        // once.
        assertEquals(3, ((RecyclerView) album.findViewById(R.id.hrv_song)).getAdapter().getItemCount());

        // a song row plays (after the mobile-data sum); the tab's playing indicator shows it
        tapSong(album, 1);
        TestHost.answerMath();
        // Adapter position 1 of this album plays song 11112.
        assertEquals(11112, GlobalCache.getInstance().getPlayingSongId());
        // The audio tab's btn_play sits beside the pager and opens the now-playing screen for the
        // current song.
        tap(((View) pager.getParent()).findViewById(R.id.btn_play));
        Activity song = TestHost.follow(main);
        assertEquals("宝宝摇篮曲 3 第2集", text(song, R.id.tv_song_name));
        assertEquals("宝宝摇篮曲 3", text(song, R.id.tv_album_name));
    }

    /** J17: a tab title, the next page on a pull up, page 1 again on a pull down. */
    @Test
    public void categoryTabPagedThenRefreshed() throws Exception {
        AppCompatActivity main = TestHost.startApp();
        RecyclerView tabs = main.findViewById(R.id.hrv_audio);
        // Four tabs, one for each page the pager shows.
        TestHost.waitUntil(() -> tabs.getAdapter().getItemCount() == 4);
        tap(tabs.findViewHolderForAdapterPosition(1).itemView);
        PullToRefreshListView list = page(main, 1).findViewById(R.id.ptrlv_audio_album);
        ListView albums = list.getRefreshableView();
        // The first page fills the adapter to 21 entries. A successful pull-up adds two more, for
        // 23, and a pull down returns the list to 21.
        TestHost.waitUntil(() -> albums.getAdapter().getCount() == 21);
        // Selecting the last position scrolls to the end, so the next upward drag is taken as a
        // pull-up.
        albums.setSelection(20);
        TestHost.idleFor(100);
        pullUpOffline(list);
        pull(list, -400);
        TestHost.waitUntil(() -> albums.getAdapter().getCount() == 23);
        albums.setSelection(0);
        TestHost.idleFor(100);
        // Back at the top, a downward pull reloads page 1 and drops the later pages.
        pull(list, 400);
        TestHost.waitUntil(() -> albums.getAdapter().getCount() == 21);

        // the tab's view made anew: its pager shows the pages again
        Fragment audio = main.getSupportFragmentManager().getFragments().get(1);
        // commitNow runs both the detach and the attach synchronously, so the tab's view is
        // rebuilt before the pager is looked up again.
        main.getSupportFragmentManager().beginTransaction().detach(audio).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(audio).commitNow();
        ViewPager pager = main.findViewById(R.id.vp_audio_content);
        TestHost.waitUntil(() -> find(pager, "宝宝摇篮曲 3") != null);
    }

    /** J20 and J18. */
    @Test
    public void albumDescriptionAndMore() throws Exception {
        Activity album = openAlbum();
        tap(album.findViewById(R.id.btn_album_description));
        // The description dialog is the latest dialog Robolectric recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("专辑简介", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("适合0-6岁宝宝的儿歌。", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        tap(dialog.findViewById(R.id.btn_confirm));
        assertFalse(dialog.isShowing());

        tap(album.findViewById(R.id.btn_more));
        Activity more = TestHost.follow(album);
        assertEquals("儿歌", text(more, R.id.tv_center_text));
        PullToRefreshListView list = more.findViewById(R.id.ptrlv_audio_category);
        ListView albums = list.getRefreshableView();
        TestHost.waitUntil(() -> "小熊唱儿歌 6".equals(firstAlbum(albums)));
        // after a failed pull-up the next one loads page 2
        albums.setSelection(20);
        TestHost.idleFor(100);
        pullUpOffline(list);
        pull(list, -400);
        TestHost.waitUntil(() -> albums.getAdapter().getCount() == 23);
        tap(more.findViewById(R.id.btn_back));
        // The back button finishes the more screen.
        assertTrue(more.isFinishing());
    }

    /** J21 play-all behind the mobile-data gate, J22, J23, the recently played list. */
    @Test
    public void playAllNowPlayingAndPlayList() throws Exception {
        Activity album = openAlbum();
        tap(album.findViewById(R.id.btn_play_all));
        Activity song = TestHost.follow(album);
        // Play-all opens the song screen first. The mobile-data question then shows over it, and
        // the first song plays once it is answered.
        TestHost.answerMath();
        assertEquals("小熊唱儿歌 第1集", text(song, R.id.tv_song_name));
        assertTrue(song.findViewById(R.id.btn_play_next).isEnabled());
        // From the first song, previous wraps to the last song, 11024, and next then wraps back to
        // the first song's name.
        tap(song.findViewById(R.id.btn_play_prev));
        assertEquals(11024, GlobalCache.getInstance().getPlayingSongId());
        tap(song.findViewById(R.id.btn_play_next));
        assertEquals("小熊唱儿歌 第1集", text(song, R.id.tv_song_name));
        TestHost.idleFor(100);
        // Each tap on btn_play flips GlobalCache's playing state, first to paused and then back to
        // playing.
        tap(song.findViewById(R.id.btn_play));
        assertFalse(GlobalCache.getInstance().isPlaying());
        tap(song.findViewById(R.id.btn_play));
        assertTrue(GlobalCache.getInstance().isPlaying());
        // a drag to 20% of 230 s; progress the player pushes meanwhile moves neither bar nor song
        SeekBar seek = song.findViewById(R.id.sb_play);
        shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
        seek.setProgress(20);
        ((PlayerManager.ProgressListener) ReflectionHelpers.getField(GlobalCache.getInstance().getPlayerManager(), "progressListener")).onProgress(5, "00:11");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, seek.getProgress());
        assertEquals(46000, player().getCurrentPosition());
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);

        // The play list dialog marks the playing song, row 0, as selected. Tapping row 2 plays the
        // third song after another mobile-data question.
        tap(song.findViewById(R.id.btn_play_list));
        Dialog list = ShadowDialog.getLatestDialog();
        ListView rows = list.findViewById(R.id.lv_content);
        TestHost.idleFor(100);
        assertTrue(rows.getChildAt(0).findViewById(R.id.tv_song).isSelected());
        tap(rows.getChildAt(2));
        TestHost.answerMath();
        assertEquals("小熊唱儿歌 第3集", text(song, R.id.tv_song_name));
        tap(list.findViewById(R.id.btn_finish));
        assertFalse(list.isShowing());

        // Waits for the asynchronous Realm write. The entry with cacheType 3 and resourceType 3
        // must hold 11023, the last song played, first.
        Realm realm = Realm.getDefaultInstance();
        TestHost.waitUntil(() -> {
            UserCacheInfoDao played = realm.where(UserCacheInfoDao.class).equalTo("cacheType", 3).equalTo("resourceType", 3).findFirst();
            return played != null && played.getSongInfoDaos().get(0).getId() == 11023;
        });
        // The album's play button opens the song that is already playing rather than the album's
        // first song.
        tap(album.findViewById(R.id.btn_play));
        assertEquals("小熊唱儿歌 第3集", text(TestHost.follow(album), R.id.tv_song_name));
    }

    /** J21 on Wi-Fi: the song after completion in modes 1, 0 and 2, and after a failed file. */
    @Test
    public void nextSongByPlayModeAndAfterABrokenFile() throws Exception {
        // On Wi-Fi no question appears, so play-all starts song 11021 directly.
        TestHost.wifi();
        Activity album = openAlbum();
        tap(album.findViewById(R.id.btn_play_all));
        Activity song = TestHost.follow(album);
        assertEquals(11021, GlobalCache.getInstance().getPlayingSongId());
        // With no mode stored, completion moves on by one song.
        shadowOf(player()).invokeCompletionListener();
        assertEquals(11022, GlobalCache.getInstance().getPlayingSongId());
        // A player error skips to the following song and shows the file-path toast.
        shadowOf(player()).invokeErrorListener(1, 0);
        assertEquals(11023, GlobalCache.getInstance().getPlayingSongId());
        assertEquals("文件路径错误", ShadowToast.getTextOfLatestToast());

        // Mode 0 is saved to preferences. On completion it keeps the same song but plays it with a
        // new MediaPlayer.
        playMode(song, 0);
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(TestHost.app()).getInt("audio_play_mode", 1));
        MediaPlayer before = player();
        shadowOf(before).invokeCompletionListener();
        assertEquals(11023, GlobalCache.getInstance().getPlayingSongId());
        assertNotSame(before, player());
        // Mode 2 may pick any song of the album, so only the album part of the id is checked:
        // 11021 to 11024 divided by 10 all give 1102.
        playMode(song, 2);
        shadowOf(player()).invokeCompletionListener();
        assertEquals(1102, GlobalCache.getInstance().getPlayingSongId() / 10);
    }

    /** checkStatus: outside the awake window, then mobile data allowed in the settings. */
    @Test
    public void timeWindowLockAndMobileDataAllowed() throws Exception {
        // Setting the awake time one hour ahead and the sleep time two hours ahead puts now
        // outside the window, so tapping a song shows the lock.
        long now = System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(TestHost.app()).edit().putBoolean("awake_sleep", true)
                .putLong("awake_time", now + 3600000).putLong("sleep_time", now + 7200000).commit();
        Activity album = openAlbum();
        tapSong(album, 1);
        Dialog lock = ShadowDialog.getLatestDialog();
        assertEquals("小朋友，现在是休息时间，不能播放哦~", ((TextView) lock.findViewById(R.id.tv_tips)).getText().toString());
        assertEquals(-1, GlobalCache.getInstance().getPlayingSongId());
        // Unlocking asks the math question, and answering it plays the tapped song, 11022.
        tap(lock.findViewById(R.id.btn_unlock));
        TestHost.answerMath();
        assertEquals(11022, GlobalCache.getInstance().getPlayingSongId());
        assertFalse(lock.isShowing());

        // With the window off and mobile data allowed, the next tap plays at once and no dialog
        // stays open.
        PreferenceManager.getDefaultSharedPreferences(TestHost.app()).edit().putBoolean("awake_sleep", false)
                .putBoolean("using_4g", true).commit();
        tapSong(album, 2);
        assertEquals(11023, GlobalCache.getInstance().getPlayingSongId());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The view of the audio tab's pager page i. */
    private static View page(AppCompatActivity main, int i) {
        // Fragment 1 of the activity is the audio tab. Each page is found by the tag
        // android:switcher:<pager id>:<position>, which FragmentPagerAdapter gives its pages.
        return main.getSupportFragmentManager().getFragments().get(1).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_audio_content + ":" + i).getView();
    }

    /** Album 1102 (小熊唱儿歌, songs 11021-11024) once its songs show. */
    private static Activity openAlbum() throws Exception {
        Activity album = TestHost.launch(AudioAlbumDetailActivity.makeIntent(TestHost.app(), 1102));
        // Waits until the album's four songs are listed.
        TestHost.waitUntil(() -> ((RecyclerView) album.findViewById(R.id.hrv_song)).getAdapter().getItemCount() == 4);
        return album;
    }

    private static void tapSong(Activity album, int row) {
        // Idling first lets the RecyclerView lay out, so a view holder exists at that row.
        shadowOf(Looper.getMainLooper()).idle();
        tap(((RecyclerView) album.findViewById(R.id.hrv_song)).findViewHolderForAdapterPosition(row).itemView);
    }

    private static void playMode(Activity song, int mode) {
        tap(song.findViewById(R.id.btn_play_mode));
        // In the mode dialog, the row index is the mode number that gets stored.
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
        TestHost.idleFor(100);
        tap(modes.getChildAt(mode));
    }

    private static void pull(View list, float dy) {
        // Sends a down event, five evenly spaced moves and an up event, all at x 10 starting from
        // y 200. With dy -400 the moves reach y 120, 40, -40, -120 and -200, which is an upward
        // drag.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, 200 + dy * i / 5, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 6, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
    }

    /** A pull-up at the list's end without network, once it has failed. */
    private static void pullUpOffline(PullToRefreshListView list) throws InterruptedException {
        // With the proxy pointing at a closed port, the load fails. The helper then waits for the
        // list's mState field to read 0 before the network comes back.
        TestHost.offline(true);
        pull(list, -400);
        TestHost.waitUntil(() -> (int) ReflectionHelpers.getField(list, "mState") == 0);
        TestHost.offline(false);
    }

    private static MediaPlayer player() {
        // Reads the player manager's private mediaPlayer field, the object that the shadow
        // listeners act on.
        return ReflectionHelpers.getField(GlobalCache.getInstance().getPlayerManager(), "mediaPlayer");
    }

    private static String firstAlbum(ListView albums) {
        // Reads visible child 1 and returns null until that many rows are laid out.
        View row = albums.getChildAt(1);
        return row == null ? null : text(row, R.id.tv_album_name);
    }

    private static String text(Object root, int id) {
        // The search root can be either an activity or a view.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * A depth-first search that returns the first TextView whose text equals the string exactly,
     * or null if there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(View view) {
        // Climbs to the nearest ancestor that has a click listener, so text inside a row can be
        // tapped. The idle call afterwards runs whatever the click posted to the main looper.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
