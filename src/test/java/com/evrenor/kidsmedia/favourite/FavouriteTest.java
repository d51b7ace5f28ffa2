/*
 * Taps the heart buttons on the album detail, now-playing, play-list dialog and video screens, and
 * checks the outcome against Realm through favourites(). favourites() flattens every quick-cache
 * entry and type list of cache type 2 into one string, so a single comparison covers the whole
 * favourite state. setUp resets the host and switches to wifi before any screen starts. openAlbum
 * and favourites are static and package-private. The last test runs the favourite query and the
 * baby-profile upload tasks directly and expects code 0 from both.
 */
package com.evrenor.kidsmedia.favourite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.TestHost;
import com.evrenor.kidsmedia.control.network.request.CreateOrUpdateBabyRequest;
import com.evrenor.kidsmedia.control.network.request.QueryBabyFavorRequest;
import com.evrenor.kidsmedia.control.network.task.CreateOrUpdateBabyTask;
import com.evrenor.kidsmedia.control.network.task.QueryBabyFavorTask;
import com.evrenor.kidsmedia.model.database.AlbumInfoDao;
import com.evrenor.kidsmedia.model.database.SimpleCacheInfoDao;
import com.evrenor.kidsmedia.model.database.SongInfoDao;
import com.evrenor.kidsmedia.model.database.UserCacheInfoDao;
import com.evrenor.kidsmedia.model.database.VideoInfoDao;
import com.evrenor.kidsmedia.view.audio.activity.AudioAlbumDetailActivity;
import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.IResponseListener;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J27 favourite / unfavourite from each heart, J29 and J38 (the calls nothing starts yet). */
@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        TestHost.wifi();
    }

    @After
    public void tearDown() throws Exception {
        TestHost.finish();
    }

    /** The favourites in Realm: quick-cache entries (type:id title), then the type lists (id favorCount). */
    static String favourites() {
        StringBuilder s = new StringBuilder();
        // Opens its own Realm instance and closes it before returning. It can therefore be called
        // on every poll inside waitUntil without leaving instances open.
        Realm realm = Realm.getDefaultInstance();
        for (SimpleCacheInfoDao c : realm.where(SimpleCacheInfoDao.class).equalTo("cacheType", 2).findAll()) {
            // Each quick-cache entry is written as "type:id title; ", for example "2:1101 <album
            // title>; ".
            s.append(c.getResourceType()).append(':').append(c.getId()).append(' ').append(c.getTitle()).append("; ");
        }
        for (UserCacheInfoDao u : realm.where(UserCacheInfoDao.class).equalTo("cacheType", 2).findAll()) {
            // List entries are appended with no separator, so two albums would read "album 1
            // 5album 2 7". The tests only ever hold one entry.
            for (AlbumInfoDao a : u.getAlbumInfoDaos()) s.append("album ").append(a.getId()).append(' ').append(a.getFavorCount());
            for (SongInfoDao a : u.getSongInfoDaos()) s.append("song ").append(a.getId()).append(' ').append(a.getFavorCount());
            for (VideoInfoDao a : u.getVideoInfoDaos()) s.append("video ").append(a.getId()).append(' ').append(a.getFavorCount());
        }
        realm.close();
        return s.toString();
    }

    /** From the audio home page, the first row's gallery item 0 (album 1101) opens its detail. */
    static Activity openAlbum(Activity main) throws Exception {
        View audio = main.findViewById(R.id.vp_audio_content);
        // Waits inside the audio pager page until the gallery has at least one child, so position
        // 0 can be clicked.
        TestHost.waitUntil(() -> audio.findViewById(R.id.hrv_album) != null
                && ((RecyclerView) audio.findViewById(R.id.hrv_album)).getChildCount() > 0);
        ((RecyclerView) audio.findViewById(R.id.hrv_album)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = TestHost.follow(main);
        // A non-empty title means the detail screen has loaded the album.
        TestHost.waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_center_text)).length() > 0);
        return detail;
    }

    @Test
    public void albumHeartAddsThenRemovesAndTheMePageFollows() throws Exception {
        Activity main = TestHost.startApp();
        Activity detail = openAlbum(main);
        TextView love = detail.findViewById(R.id.btn_love);
        TextView meCount = main.findViewById(R.id.tv_love_count);
        // The count shown on the heart is the album's favourite count: 508 before, 509 after
        // favouriting and back to 508 after removing.
        assertEquals("508", love.getText().toString());

        love.performClick();
        TestHost.waitUntil(love::isSelected);
        assertEquals("509", love.getText().toString());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2:1101 经典儿歌; album 1101 509", favourites());
        // The count on the main screen's me page follows the change without being reopened.
        assertEquals("1", meCount.getText().toString());

        love.performClick();
        TestHost.waitUntil(() -> !love.isSelected());
        assertEquals("508", love.getText().toString());
        // Removing the favourite must clear both the quick-cache entry and the album list entry,
        // leaving an empty string.
        assertEquals("", favourites());
        assertEquals("0", meCount.getText().toString());
    }

    @Test
    public void songHeartsOnNowPlayingAndPlayListAgree() throws Exception {
        Activity detail = openAlbum(TestHost.startApp());
        detail.findViewById(R.id.btn_play_all).performClick();
        Activity song = TestHost.follow(detail);
        View love = song.findViewById(R.id.btn_love);
        // The heart is disabled until the playing song is ready, so tapping earlier would do
        // nothing.
        TestHost.waitUntil(love::isEnabled);

        love.performClick();
        // Both conditions are polled together because the store in Realm can finish after the
        // heart is selected.
        TestHost.waitUntil(() -> love.isSelected() && favourites().equals("3:11011 经典儿歌 第1集; song 11011 1247"));

        song.findViewById(R.id.btn_play_list).performClick();
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
        // Lets the dialog's list lay out its rows, so getChildAt returns them.
        TestHost.idleFor(100);
        View rowLove = rows.getChildAt(0).findViewById(R.id.btn_love);
        // Row 0 is the playing song 11011 and must show the heart set on the now-playing screen.
        // Row 1 must not.
        assertTrue(rowLove.isSelected());
        assertFalse(rows.getChildAt(1).findViewById(R.id.btn_love).isSelected());
        rowLove.performClick();
        // A tap on the row's heart must also clear the now-playing heart and the stored favourite.
        TestHost.waitUntil(() -> !love.isSelected() && favourites().isEmpty());
        assertFalse(rowLove.isSelected());
    }

    @Test
    public void videoHeartAddsFavourite() throws Exception {
        Activity video = TestHost.openFirstHomeVideo();
        View love = video.findViewById(R.id.btn_love);

        love.performClick();
        TestHost.waitUntil(() -> love.isSelected() && !favourites().isEmpty());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1:101 小熊跳舞; video 101 1347", favourites());
    }

    @Test
    public void refusedFavouriteLeavesTheListsAndSaysWhy() throws Exception {
        Activity main = TestHost.startApp();
        // Album 9999 is opened directly, and the test waits for three toasts before tapping. The
        // count of 4 below then means the favourite reply.
        main.startActivity(AudioAlbumDetailActivity.makeIntent(main, 9999));
        Activity detail = TestHost.follow(main);
        TestHost.waitUntil(() -> ShadowToast.shownToastCount() == 3);
        View love = detail.findViewById(R.id.btn_love);

        love.performClick();
        TestHost.waitUntil(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("资源不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(love.isSelected());
        // A refused favourite must store nothing.
        assertEquals("", favourites());
    }

    @Test
    public void queryFavouritesAndUploadBabyProfileSucceed() throws Exception {
        List<Object> answers = new ArrayList<>();
        IResponseListener listener = new IResponseListener() {
            // Success records the response code and error records the message. "[0, 0]" therefore
            // holds only if both calls succeed with code 0.
            public void onTaskSuccess(BaseResponse response) {
                answers.add(response.getCode());
            }

            public void onTaskError(String requestId, int responseCode, String responseMsg) {
                answers.add(responseMsg);
            }
        };
        new QueryBabyFavorTask(new QueryBabyFavorRequest(), listener).excute(TestHost.app());
        CreateOrUpdateBabyRequest baby = new CreateOrUpdateBabyRequest();
        baby.setNickName("小明");
        baby.setSex(1);
        // The birthday is given as epoch milliseconds.
        baby.setBirthday(1500000000000L);
        new CreateOrUpdateBabyTask(baby, listener).excute(TestHost.app());
        // Both tasks run at once, so the answers can arrive in either order. The check does not
        // depend on it because both must be 0.
        TestHost.waitUntil(() -> answers.size() == 2);
        assertEquals("[0, 0]", answers.toString());
    }
}
