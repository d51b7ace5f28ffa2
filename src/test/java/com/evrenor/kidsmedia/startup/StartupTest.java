/*
 * Checks the app's launch path under Robolectric: the splash jingle and the voice setting, the
 * main screen's tabs and backgrounds, deep links to a video or album, the back presses that exit,
 * and the analytics session. setUp registers a create listener, so every MediaPlayer the app
 * builds is captured in players in creation order. Tests can then assert on the first player or on
 * none having been made. assertShows checks that, of the fragments in the content container, only
 * the expected class is visible. The link helper opens a URI through TestHost and lets the looper
 * run before the result is read.
 */
package com.evrenor.kidsmedia.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.TestHost;
import com.evrenor.kidsmedia.model.cache.UserCache;
import com.evrenor.kidsmedia.view.audio.activity.AudioAlbumDetailActivity;
import com.evrenor.kidsmedia.view.audio.fragment.AudioFragment;
import com.evrenor.kidsmedia.view.main.MainActivity;
import com.evrenor.kidsmedia.view.user.fragment.UserFragment;
import com.evrenor.kidsmedia.view.video.activity.VideoPlayActivity;
import com.evrenor.kidsmedia.view.video.fragment.VideoFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** J1 launch, J3 exit, J4 links, J5 tabs, J45 analytics. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        // players is an instance field, so each test's listener fills a fresh list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() throws Exception {
        TestHost.finish();
    }

    @Test
    public void launchPlaysJingleAndOpensAudioTab() throws Exception {
        MainActivity main = TestHost.startApp();
        // get(0) is the first player created, taken as the jingle; it throws if the app made none.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertShows(main, AudioFragment.class);
        assertTrue(main.findViewById(R.id.tab_audio).isSelected());
    }

    /**
     * J45: once the launcher's screens have resumed, the Umeng SDK has started a session. The SDK
     * keeps its session in static fields, so this test runs in a sandbox of its own (Robolectric
     * keys them by graphics mode), with fresh classes as in a new process.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screensStartAnAnalyticsSession() throws Exception {
        TestHost.startApp();
        SharedPreferences umeng = TestHost.app().getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
        // The SDK writes these keys to its own preferences file, so polling until both exist shows
        // that a session began.
        TestHost.waitUntil(() -> umeng.contains("session_id") && umeng.contains("session_start_time"));
    }

    @Test
    public void tabsSwitchFragmentAndBackground() throws Exception {
        MainActivity main = TestHost.startApp();
        main.findViewById(R.id.tab_user).performClick();
        // Lets the fragment transaction commit before visibility is checked.
        TestHost.idleFor(10);
        assertShows(main, UserFragment.class);
        // getCreatedFromResId tells which drawable resource the root background came from: the
        // user tab sets bg_user and the video tab sets bg_color.
        assertEquals(R.drawable.bg_user, shadowOf(main.findViewById(R.id.rl_main_root).getBackground()).getCreatedFromResId());
        main.findViewById(R.id.tab_video).performClick();
        TestHost.idleFor(10);
        assertShows(main, VideoFragment.class);
        assertFalse(main.findViewById(R.id.tab_user).isSelected());
        assertEquals(R.drawable.bg_color, shadowOf(main.findViewById(R.id.rl_main_root).getBackground()).getCreatedFromResId());
    }

    @Test
    public void linksOpenVideoAlbumOrAudioTab() throws Exception {
        // The link's query picks the target. A video or album link starts its detail screen with
        // the id as an int extra and shows the matching tab. A song link starts nothing and leaves
        // the audio tab showing.
        MainActivity main = link("?type=video&id=101");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("video_id", 0));
        assertShows(main, VideoFragment.class);

        main = link("?type=album&id=1201");
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioAlbumDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1201, next.getIntExtra("album_id", 0));
        assertShows(main, AudioFragment.class);

        main = link("?type=song&id=11021");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertShows(main, AudioFragment.class);
    }

    @Test
    public void backTwiceWithinASecondExits() throws Exception {
        MainActivity main = TestHost.startApp();
        // A token is set so the exit can be seen clearing it back to 0.
        UserCache.getInstance().setTokenId(7);
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // Sleeping past one second puts the second press outside the exit window, so it counts as
        // a first press again and the activity stays open.
        Thread.sleep(1100);
        main.onBackPressed();
        TestHost.idleFor(10);
        assertFalse(main.isFinishing());
        // The third press follows the second at once, inside the window, so the activity finishes
        // and the token is reset to 0.
        main.onBackPressed();
        TestHost.idleFor(10);
        assertTrue(main.isFinishing());
        assertEquals(0, UserCache.getInstance().getTokenId());
    }

    @Test
    public void noJingleWithVoiceOff() throws Exception {
        // commit writes synchronously, so the setting is in place before the splash reads it.
        PreferenceManager.getDefaultSharedPreferences(TestHost.app()).edit().putBoolean("using_voice", false).commit();
        splash();
        assertTrue(players.isEmpty());
    }

    @Test
    public void backOnSplashExits() throws Exception {
        Activity splash = splash();
        splash.onBackPressed();
        // Runs two seconds of scheduled work, so any delayed start of the next screen would
        // already have happened.
        TestHost.idleFor(2000);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static Activity splash() throws Exception {
        // The package's launch intent starts the same entry screen a device launcher would.
        return TestHost.launch(TestHost.app().getPackageManager().getLaunchIntentForPackage(TestHost.app().getPackageName()));
    }

    private static MainActivity link(String data) throws Exception {
        MainActivity main = TestHost.openLink(data);
        TestHost.idleFor(10);
        return main;
    }

    private static void assertShows(MainActivity main, Class<?> shown) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The class's simple name is the failure message. A container with no fragment passes
            // without any check.
            if (fragment.getId() == R.id.fl_content) assertEquals(fragment.getClass().getSimpleName(), fragment.getClass() == shown, fragment.isVisible());
        }
    }
}
