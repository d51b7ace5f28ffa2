/*
 * Exercises song and video downloads through the running app. Each test taps download controls and
 * waits on row icons, Aria download entities, files under PathUtils' download directory and Realm
 * cache rows. setUp installs a media-info provider that records every DataSource the MediaPlayer
 * shadow is given. Tests can therefore tell whether a song played from its file path or from its
 * URL. The helpers share the main activity and the Realm instance opened in setUp. openAlbum
 * returns a detail screen whose first song row is already bound, and songRow then waits for any
 * other row.
 */
package com.evrenor.kidsmedia.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.TestHost;
import com.evrenor.kidsmedia.control.utils.PathUtils;
import com.evrenor.kidsmedia.model.database.AlbumInfoDao;
import com.evrenor.kidsmedia.model.database.SimpleCacheInfoDao;
import com.evrenor.kidsmedia.model.database.SongInfoDao;
import com.evrenor.kidsmedia.model.database.UserCacheInfoDao;
import com.renvelia.androidbase.utils.SPUtils;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** J24-J26: downloads for offline play, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Every source handed to the MediaPlayer shadow, in order. Tests only check membership.
     */
    private final List<DataSource> played = new ArrayList<>();
    private Activity main;
    private Realm realm;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        // Every source gets a 60000 ms duration and no preparation delay. This is why song 11011
        // shows as 01:00 on the select screen.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        // The main activity is kept because Aria.download and PathUtils both need it as their
        // context.
        main = TestHost.startApp();
        realm = Realm.getDefaultInstance();
    }

    @After
    public void tearDown() throws Exception {
        TestHost.finish();
    }

    /** J24 + J26: on mobile data the download waits for the sum; the finished song is on disk and listed. */
    @Test
    public void songDownloadsBehindTheGateAndIsListedAsDownloaded() throws Exception {
        // Unlike the other tests, using_4g is not set here, so the arithmetic gate appears and
        // answerMath must pass it before the download starts.
        View row = songRow(openAlbum(), 0);
        row.findViewById(R.id.btn_song_download).performClick();
        TestHost.answerMath();
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_progress).getVisibility());
        waitForIcon(row.findViewById(R.id.btn_song_download), R.drawable.detail_button_complete);
        // Once complete, the button is disabled, so the finished song cannot be queued again.
        assertFalse(row.findViewById(R.id.btn_song_download).isEnabled());

        String url = song(11011).getResourceUrl();
        // The file is complete when its length on disk equals the size Aria recorded for the URL.
        assertEquals(Aria.download(main).getDownloadEntity(url).getFileSize(), file(url).length());
        // The song must be in the downloaded list for resource type 3.
        TestHost.waitUntil(() -> downloaded(3) != null && downloaded(3).getSongInfoDaos().contains(song(11011)));
        // The same song must also have a quick-cache entry of cache type 1 that records resource
        // type 3.
        SimpleCacheInfoDao simple = realm.where(SimpleCacheInfoDao.class).equalTo("cacheType", 1).equalTo("id", 11011).findFirst();
        assertEquals(3, simple.getResourceType());
    }

    /** J24 + J26: a tap on the progress stops the download, a second tap goes on; the song then plays from its file. */
    @Test
    public void stoppedDownloadGoesOnAndThenPlaysFromItsFile() throws Exception {
        // With using_4g already true, no gate is shown and no answerMath call is needed.
        SPUtils.putBoolean("using_4g", true);
        View row = songRow(openAlbum(), 1);
        // The property is set only across the start tap and the progress tap, then cleared, so the
        // resumed download later in the test runs without it.
        System.setProperty("kidsmedia.hold", "true");
        row.findViewById(R.id.btn_song_download).performClick();
        row.findViewById(R.id.tv_progress).performClick();
        System.clearProperty("kidsmedia.hold");
        waitForIcon(row.findViewById(R.id.btn_song_download), R.drawable.detail_button_stop);
        String url = song(11012).getResourceUrl();
        DownloadEntity entity = Aria.download(main).getDownloadEntity(url);
        // Aria's entity for the URL must report state 2 while the download is stopped.
        assertEquals(2, entity.getState());

        row.findViewById(R.id.btn_song_download).performClick();
        waitForIcon(row.findViewById(R.id.btn_song_download), R.drawable.detail_button_complete);
        assertEquals(entity.getFileSize(), file(url).length());

        // Tapping the row plays the song. The wait passes only when the player was given the
        // downloaded file's path rather than the URL.
        row.performClick();
        TestHost.waitUntil(() -> played.contains(DataSource.toDataSource(file(url).getPath())));
    }

    /** J25: select all, confirm the size, pass the gate; every song is queued and the album list redraws. */
    @Test
    public void severalSongsQueuedFromTheSelectScreen() throws Exception {
        Activity detail = openAlbum();
        detail.findViewById(R.id.btn_multi_select).performClick();
        // A half-hour offset exposes zone-dependent formatting: 60000 ms read as a time of day in
        // UTC+5:30 is 05:31:00, which would show "31:00" instead of "01:00".
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Activity select;
        try {
            select = TestHost.follow(detail);
            // song 11011 lasts 60 s, in a half-hour time zone too
            View row = ((RecyclerView) select.findViewById(R.id.rv_song_list)).findViewHolderForAdapterPosition(0).itemView;
            assertEquals("01:00", ((TextView) row.findViewById(R.id.tv_song_duration)).getText().toString());
        } finally {
            // The default zone is restored in finally so that a failing assertion cannot leak it
            // into later tests.
            TimeZone.setDefault(zone);
        }
        TextView header = select.findViewById(R.id.tv_center_text);
        select.findViewById(R.id.btn_select_all).performClick();
        // Runs the posted work so the header and the select-all label have been updated before
        // they are read.
        TestHost.idleFor(0);
        assertEquals("已选择3项", header.getText().toString());
        assertEquals("取消全选", ((TextView) select.findViewById(R.id.btn_select_all)).getText().toString());

        select.findViewById(R.id.btn_download).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Only the wording and the count are fixed. The size part matches any text.
        assertTrue(((TextView) confirm.findViewById(R.id.tv_message)).getText().toString().matches("将下载3首歌曲，大约会占用.+空间"));
        confirm.findViewById(R.id.btn_confirm).performClick();
        TestHost.answerMath();
        // After the gate is answered, the select screen finishes itself with RESULT_OK.
        TestHost.waitUntil(select::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        // Robolectric does not pass the result back by itself. It is handed to the detail screen
        // here, which is what makes the album list redraw.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        for (int i = 0; i < 3; i++) {
            waitForIcon(songRow(detail, i).findViewById(R.id.btn_song_download), R.drawable.detail_button_complete);
        }
        TestHost.waitUntil(() -> downloaded(3) != null && downloaded(3).getSongInfoDaos().size() == 3);
    }

    /** J26: with "download while playing" the song streams and is queued; it ends up listed as downloaded. */
    @Test
    public void downloadWhilePlayingQueuesThePlayingSong() throws Exception {
        SPUtils.putBoolean("using_4g", true);
        SPUtils.putBoolean("download_while_playing", true);
        // No gate is answered here, because both preferences are set before the tap.
        songRow(openAlbum(), 2).performClick();
        String url = song(11013).getResourceUrl();
        // The song must first play from its URL (streaming) while its download runs.
        TestHost.waitUntil(() -> played.contains(DataSource.toDataSource(url)));
        TestHost.waitUntil(() -> downloaded(3) != null && downloaded(3).getSongInfoDaos().contains(song(11013)));
        assertEquals(Aria.download(main).getDownloadEntity(url).getFileSize(), file(url).length());
    }

    /** J26, video side: a video opened from a link streams and downloads while playing; opened again it plays its file. */
    @Test
    public void videoDownloadedWhilePlayingPlaysFromItsFile() throws Exception {
        SPUtils.putBoolean("using_4g", true);
        SPUtils.putBoolean("download_while_playing", true);
        // The link's query names the video, and the activity it starts is then launched.
        Activity linked = TestHost.openLink("?type=video&id=101");
        Intent open = shadowOf(linked).getNextStartedActivity();
        TestHost.launch(open);
        // the player loads its source 100 ms after the checks
        TestHost.waitUntil(() -> {
            TestHost.idleFor(100);
            return downloaded(1) != null && downloaded(1).getVideoInfoDaos().size() == 1;
        });
        assertEquals(101, downloaded(1).getVideoInfoDaos().get(0).getId());
        String url = downloaded(1).getVideoInfoDaos().get(0).getResourceUrl();

        // The same intent is launched a second time. After 500 ms of idling, the video view must
        // point at the downloaded file instead of the URL.
        Activity player = TestHost.launch(open);
        TestHost.idleFor(500);
        assertEquals(file(url).getPath(), shadowOf((VideoView) player.findViewById(R.id.sv_video)).getVideoPath());
    }

    /** A failed download leaves the row with the retry button, as a redrawn row shows it. */
    @Test
    public void failedDownloadOffersRetry() throws Exception {
        SPUtils.putBoolean("using_4g", true);
        View row = songRow(openAlbum(), 0);
        realm.beginTransaction();
        // The URL is changed inside a transaction because the row is Realm-backed. The bad URL
        // makes the download fail, which the stop icon and the hidden progress then show.
        song(11011).setResourceUrl(song(11011).getResourceUrl() + ".none");
        realm.commitTransaction();
        row.findViewById(R.id.btn_song_download).performClick();
        waitForIcon(row.findViewById(R.id.btn_song_download), R.drawable.detail_button_stop);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_progress).getVisibility());
    }

    /** Opens the first album of the audio featured page (1101, three songs). */
    private Activity openAlbum() throws Exception {
        // Waits until the home gallery exists and its first item is bound before clicking it.
        TestHost.waitUntil(() -> main.findViewById(R.id.hrv_album) != null
                && ((RecyclerView) main.findViewById(R.id.hrv_album)).findViewHolderForAdapterPosition(0) != null);
        ((RecyclerView) main.findViewById(R.id.hrv_album)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = TestHost.follow(main);
        // All three replies stored, so no later redraw swaps the rows under the test.
        TestHost.waitUntil(() -> {
            AlbumInfoDao album = realm.where(AlbumInfoDao.class).equalTo("id", 1101).findFirst();
            return album.getCategoryName() != null && !album.getSongs().isEmpty() && !album.getRecommends().isEmpty();
        });
        // Waits for the first song row, so callers can use row 0 at once.
        songRow(detail, 0);
        return detail;
    }

    private static View songRow(Activity detail, int i) throws InterruptedException {
        RecyclerView songs = detail.findViewById(R.id.hrv_song);
        // The RecyclerView binds rows asynchronously, so each position is waited for before its
        // view is returned.
        TestHost.waitUntil(() -> songs.findViewHolderForAdapterPosition(i) != null);
        return songs.findViewHolderForAdapterPosition(i).itemView;
    }

    private static void waitForIcon(ImageView button, int icon) throws InterruptedException {
        // The icon is identified through the shadow drawable's source resource id. A hidden button
        // never matches.
        TestHost.waitUntil(() -> button.getVisibility() == View.VISIBLE
                && shadowOf(button.getDrawable()).getCreatedFromResId() == icon);
    }

    private SongInfoDao song(int id) {
        return realm.where(SongInfoDao.class).equalTo("id", id).findFirst();
    }

    private UserCacheInfoDao downloaded(int resourceType) {
        // Returns the first downloaded list (cache type 1) for the resource type, or null if none
        // exists yet. Callers check for null before reading it.
        return realm.where(UserCacheInfoDao.class).equalTo("cacheType", 1).equalTo("resourceType", resourceType).findFirst();
    }

    private File file(String url) {
        // The local path comes from PathUtils for this URL, with main as the context.
        return new File(PathUtils.getDownloadCacheDir(main, url));
    }
}
