/*
 * Exercises the Me tab end to end under Robolectric: the recently played and loved lists,
 * downloaded songs and their deletion, the baby's profile and header dialog, the parent settings
 * behind a math question, and the in-app web page. setUp starts the app once per test and keeps
 * its main activity in main, which every helper reads. Most steps tap through click, which runs
 * the looper briefly after each tap. They then take the next screen with TestHost.follow or the
 * newest dialog with dialog(). page finds a list page by the cache_type argument of its
 * UserCacheFragment, and row looks up a RecyclerView item by adapter position after letting layout
 * run.
 */
package com.evrenor.kidsmedia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.arialyy.aria.core.Aria;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.TestHost;
import com.evrenor.kidsmedia.control.utils.FolderUtils;
import com.evrenor.kidsmedia.control.utils.PathUtils;
import com.evrenor.kidsmedia.model.cache.GlobalCache;
import com.evrenor.kidsmedia.model.cache.UserCache;
import com.evrenor.kidsmedia.model.database.SongInfoDao;
import com.evrenor.kidsmedia.view.audio.activity.AudioAlbumDetailActivity;
import com.evrenor.kidsmedia.view.audio.activity.AudioSongActivity;
import com.evrenor.kidsmedia.view.main.WebActivity;
import com.evrenor.kidsmedia.view.user.activity.UserCacheActivity;
import com.evrenor.kidsmedia.view.user.fragment.UserCacheFragment;
import com.evrenor.kidsmedia.view.widget.CustomShareDialog;
import com.evrenor.kidsmedia.view.widget.CustomSwitchView;
import com.renvelia.androidbase.utils.DateUtils;
import com.renvelia.androidbase.utils.SPUtils;

import io.realm.Realm;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The Me tab (J32–J37, J39–J43): my lists, the baby's profile, the settings, the web page. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

    private Activity main;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        TestHost.wifi();
        main = TestHost.startApp();
    }

    @After
    public void tearDown() throws Exception {
        TestHost.finish();
    }

    /** Album 1102's four songs. */
    private static RecyclerView albumSongs(Activity album) throws Exception {
        RecyclerView songs = album.findViewById(R.id.hrv_song);
        // Waits until the adapter exists and reports four items, so the rows can be looked up by
        // position.
        TestHost.waitUntil(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() == 4);
        return songs;
    }

    private static View row(View list, int position) {
        TestHost.idleFor(10);
        // findViewHolderForAdapterPosition returns null for a position not yet laid out, which
        // would end here in a NullPointerException; idling first gives the list a layout pass.
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps; ButterKnife's debouncing lets the next tap through once the looper has run. */
    private static void click(View view) {
        view.performClick();
        TestHost.idleFor(10);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private Activity lovedAlbum() throws Exception {
        // Album 1102 is launched directly rather than through the main screen.
        Activity album = TestHost.launch(AudioAlbumDetailActivity.makeIntent(main, 1102));
        albumSongs(album);
        click(album.findViewById(R.id.btn_love));
        // Waits until the love button is selected, so the album counts as a favourite before the
        // caller goes on.
        TestHost.waitUntil(() -> album.findViewById(R.id.btn_love).isSelected());
        return album;
    }

    /** A strip of the Me tab opens its lists; the tab at `tab` is chosen. */
    private Activity openStrip(int stripId, int tab) throws Exception {
        // The Me tab is selected first so that the strip is on screen.
        click(main.findViewById(R.id.tab_user));
        click(main.findViewById(stripId));
        Activity lists = TestHost.follow(main);
        // The strip starts the lists activity, and the row at position tab in its tab bar is then
        // tapped.
        click(row(lists.findViewById(R.id.hrv_tab), tab));
        return lists;
    }

    private static View page(Activity lists, int type) {
        TestHost.idleFor(10);
        for (Fragment f : ((FragmentActivity) lists).getSupportFragmentManager().getFragments()) {
            // Pages are matched by their cache_type argument rather than by order; as the
            // assertions show, 2 lists albums and 3 lists songs.
            if (f instanceof UserCacheFragment && f.getArguments().getInt("cache_type") == type) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    private static Dialog dialog() {
        TestHost.idleFor(10);
        return ShadowDialog.getLatestDialog();
    }

    private static void pick(View list, int position) {
        ListView rows = (ListView) list;
        // Builds the row straight from the adapter with no recycled view and taps its root, so the
        // row need not be on screen.
        click(rows.getAdapter().getView(position, null, rows).findViewById(R.id.root));
    }

    /** Picks the 1st of the month `months` ago in the date dialog on top. */
    private static void pickDate(int months) {
        Calendar day = Calendar.getInstance();
        // Calendar.add also rolls the year back: three months before February gives November of
        // the previous year.
        day.add(Calendar.MONTH, -months);
        Dialog picker = dialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 1);
        click(picker.findViewById(R.id.btn_confirm));
    }

    private static void pickTime(View row, Calendar time) {
        click(row);
        TimePicker clock = dialog().findViewById(R.id.time_picker);
        // Hour and minute come from the given Calendar, in 24-hour form.
        clock.setHour(time.get(Calendar.HOUR_OF_DAY));
        clock.setMinute(time.get(Calendar.MINUTE));
        click(dialog().findViewById(R.id.btn_confirm));
    }

    private static View toggle(View switchRow) {
        click(switchRow.findViewById(R.id.btn_sc));
        return switchRow;
    }

    private View tab(int index) {
        // Takes fragments by their position in the manager's list, so it depends on the order in
        // which the main activity added them.
        return ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(index).getView();
    }

    /** The Me tab's settings button, its math question answered. */
    private Activity settings() throws Exception {
        click(main.findViewById(R.id.tab_user));
        click(main.findViewById(R.id.btn_settings));
        // The settings button first asks a math question; the null check proves that nothing
        // starts until answerMath replies.
        assertNull(shadowOf(main).peekNextStartedActivity());
        TestHost.answerMath();
        return TestHost.follow(main);
    }

    private Activity profile() throws Exception {
        click(main.findViewById(R.id.tab_user));
        click(main.findViewById(R.id.rl_baby_head));
        return TestHost.follow(main);
    }

    @Test
    public void meTabListsPlayedAndFavouredItemsAndOpensThem() throws Exception {
        RecyclerView songs = albumSongs(lovedAlbum());
        // Album rows 1 and 0, songs 11022 and 11021, are played in that order, so the recent count
        // becomes 2 and one album is loved.
        click(row(songs, 1).findViewById(R.id.rl_root));
        click(row(songs, 0).findViewById(R.id.rl_root));
        click(main.findViewById(R.id.tab_user));
        TestHost.waitUntil(() -> text(main.findViewById(R.id.tv_recently_count)).equals("2"));
        assertEquals("1", text(main.findViewById(R.id.tv_love_count)));
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.ll_recently_content)).getChildCount());

        Activity recent = openStrip(R.id.ll_recently_content, 1);
        assertEquals("这里什么都没有~", text(page(recent, 1).findViewById(R.id.tv_empty)));
        View audio = page(recent, 3);
        assertEquals("最近播放歌曲：2个     已缓存0个", text(audio.findViewById(R.id.tv_cache_info)));
        // The recent list puts the latest song first, so its row 1 is 11022, the song the wait
        // expects to be playing.
        click(row(audio.findViewById(R.id.rv_cache), 1));
        TestHost.waitUntil(() -> GlobalCache.getInstance().getPlayingSongId() == 11022);

        Activity loved = openStrip(R.id.ll_love_content, 1);
        View albums = page(loved, 2);
        assertEquals("最爱1个     已缓存0个", text(albums.findViewById(R.id.tv_cache_info)));
        click(row(albums.findViewById(R.id.rv_cache), 0));
        // The loved album's row opens its detail screen with album_id 1102.
        assertEquals(1102, shadowOf(loved).getNextStartedActivity().getIntExtra("album_id", 0));
    }

    @Test
    public void deletingADownloadedSongTakesItsFileAndRecord() throws Exception {
        Activity album = TestHost.launch(AudioAlbumDetailActivity.makeIntent(main, 1102));
        // Row 0's download button fetches song 11021. Its Realm record gives the URL from which
        // the app derives the cache file path.
        click(row(albumSongs(album), 0).findViewById(R.id.btn_song_download));
        SongInfoDao song = Realm.getDefaultInstance().where(SongInfoDao.class).equalTo("id", 11021).findFirst();
        File file = new File(PathUtils.getDownloadCacheDir(main, song.getResourceUrl()));
        click(main.findViewById(R.id.tab_user));
        // Waits for both the download count and the file, since either may lag behind the other.
        TestHost.waitUntil(() -> text(main.findViewById(R.id.tv_download_count)).equals("1") && file.exists());

        Activity lists = openStrip(R.id.ll_download_content, 1);
        String used = text(page(lists, 3).findViewById(R.id.tv_cache_info));
        // The text before the first space is the used size, which must equal the song's size
        // formatted by FolderUtils.
        assertEquals("已占用：" + FolderUtils.formatSize(song.getSize()), used.substring(0, used.indexOf(' ')));
        click(lists.findViewById(R.id.btn_delete));
        Activity delete = TestHost.follow(lists);
        // Delete stays disabled until an item is selected.
        assertFalse(delete.findViewById(R.id.btn_delete).isEnabled());
        click(delete.findViewById(R.id.btn_select_all));
        assertEquals("已选择1项", text(delete.findViewById(R.id.tv_center_text)));
        click(delete.findViewById(R.id.btn_delete));

        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) delete.findViewById(R.id.rv_song_list)).getAdapter().getItemCount());
        // Deleting removes the downloader's task and the file as well as the list row.
        assertNull(Aria.download(main).getDownloadTask(song.getResourceUrl()));
        assertFalse(file.exists());
        TestHost.waitUntil(() -> text(main.findViewById(R.id.tv_download_count)).equals("0"));
        assertEquals(View.VISIBLE, page(lists, 3).findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aListStartedWhileItsPageIsAwayShowsOnReturn() throws Exception {
        Activity album = lovedAlbum();
        click(main.findViewById(R.id.tab_user));
        click(main.findViewById(R.id.ll_love_content));
        // The lists activity is built from the started intent with its own controller, rather than
        // through follow, so the test can stop it and later restart it.
        ActivityController<UserCacheActivity> loved =
                Robolectric.buildActivity(UserCacheActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        click(row(loved.get().findViewById(R.id.hrv_tab), 2));
        assertEquals(View.VISIBLE, page(loved.get(), 3).findViewById(R.id.empty_view).getVisibility());
        // Stopping the lists stands in for another screen covering them while a new favourite is
        // added.
        loved.pause().stop();

        Activity playing = TestHost.launch(new Intent(album, AudioSongActivity.class).putExtra("album_id", 1102));
        click(playing.findViewById(R.id.btn_love));
        TestHost.waitUntil(() -> playing.findViewById(R.id.btn_love).isSelected());
        // After restart and resume, the song page must reload and show the song loved meanwhile.
        loved.restart().resume();
        View songs = page(loved.get(), 3);
        assertEquals(View.GONE, songs.findViewById(R.id.empty_view).getVisibility());
        assertEquals(1, ((RecyclerView) songs.findViewById(R.id.rv_cache)).getAdapter().getItemCount());
    }

    @Test
    public void headerDialogSavesSexAndBirthdayAtOnce() throws Exception {
        // The header dialog on this tab saves at once, with no confirm step.
        View audioTab = tab(1);
        click(audioTab.findViewById(R.id.iv_baby_head));
        Dialog info = dialog();
        click(info.findViewById(R.id.rb_girl));
        click(info.findViewById(R.id.ll_birthday));
        pickDate(3);
        // A birthday three months back shows as an age of three months, and choosing girl stores
        // sex 1 in the baby_info JSON.
        assertEquals("3个月", text(audioTab.findViewById(R.id.tv_baby_age)));
        assertTrue(SPUtils.getString("baby_info", "").contains("\"sex\":1"));
    }

    @Test
    public void profileIsSavedOnConfirmAndShownOnTheMePage() throws Exception {
        Activity profile = profile();
        ShadowActivity shadow = shadowOf(profile);
        click(profile.findViewById(R.id.csv_header));
        click(dialog().findViewById(R.id.tv_take_photo));
        String[] asked = shadow.getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Replies to the permission request with request code 290 and two results of 0,
        // PERMISSION_GRANTED, one for each permission asked.
        profile.onRequestPermissionsResult(290, asked, new int[]{0, 0});
        Intent camera = shadow.getNextStartedActivity();
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera answers OK with no intent, and the profile then starts a crop whose output
        // Uri names the header file.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivity();
        File head = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes a byte to the crop output so that the file exists when the crop result returns.
        Files.write(head.toPath(), new byte[]{1});
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        // A camera answering with an intent but no data: its output row is cropped all the same.
        click(profile.findViewById(R.id.csv_header));
        click(dialog().findViewById(R.id.tv_take_photo));
        camera = shadow.getNextStartedActivity();
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The crop's input data is the camera's output Uri.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadow.getNextStartedActivity().getData());

        click(profile.findViewById(R.id.csv_nick));
        // The nickname screen is started for a result. Robolectric does not route results between
        // activities, so the intent is peeked and the result is later handed back with
        // receiveResult.
        Intent asking = shadow.peekNextStartedActivity();
        Activity nick = TestHost.follow(profile);
        ((EditText) nick.findViewById(R.id.et_input_nick)).append("小明");
        click(nick.findViewById(R.id.btn_finish));
        shadow.receiveResult(asking, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        click(profile.findViewById(R.id.csv_birthday));
        pickDate(14);
        click(profile.findViewById(R.id.csv_sex));
        pick(dialog().findViewById(R.id.lv_content), 1);
        // The choice is only pending until confirm, so the cached sex is still 0; confirm writes
        // every field, giving sex 1 for row 1.
        assertEquals(0, UserCache.getInstance().getBabyInfoBean().getSex());
        click(profile.findViewById(R.id.btn_confirm));

        assertEquals(head.getPath(), UserCache.getInstance().getBabyInfoBean().getHeadImg());
        assertEquals(1, UserCache.getInstance().getBabyInfoBean().getSex());
        assertEquals("小明", text(main.findViewById(R.id.tv_baby_name)));
        // A birthday 14 months back shows as one year and two months.
        assertEquals("1岁2个月", text(tab(2).findViewById(R.id.tv_baby_age)));
    }

    @Test
    public void nicknameTakesLettersAndChineseUpToSix() throws Exception {
        UserCache.getInstance().updateBabyNickname("宝宝1");
        Activity profile = profile();
        click(profile.findViewById(R.id.csv_nick));
        Activity nick = TestHost.follow(profile);
        EditText input = nick.findViewById(R.id.et_input_nick);
        View finish = nick.findViewById(R.id.btn_finish);
        // Finish starts disabled even though a nickname already exists.
        assertFalse(finish.isEnabled());
        input.append("ab1");
        // An append containing a digit is rejected whole, and a toast explains why.
        assertEquals("", input.getText().toString());
        assertEquals("请输入字母或汉字", ShadowToast.getTextOfLatestToast());
        input.append("宝宝abcdef");
        // A valid append is cut to six characters: two Chinese characters plus four letters.
        assertEquals("宝宝abcd", input.getText().toString());
        assertTrue(finish.isEnabled());
        click(nick.findViewById(R.id.btn_delete));
        assertFalse(finish.isEnabled());
    }

    @Test
    public void parentSettingsAreStored() throws Exception {
        Activity settings = settings();
        assertEquals("v1.0", text(settings.findViewById(R.id.tv_version)));
        toggle(settings.findViewById(R.id.csv_music));
        assertFalse(SPUtils.getBoolean("using_voice", true));
        // The time window switch is turned on, and wake and sleep are both set to two minutes ago.
        View window = toggle(settings.findViewById(R.id.csv_time));
        Calendar elsewhen = Calendar.getInstance();
        elsewhen.add(Calendar.MINUTE, -2);
        pickTime(settings.findViewById(R.id.csv_wake), elsewhen);
        pickTime(settings.findViewById(R.id.csv_sleep), elsewhen);
        // sleep_time holds a millisecond timestamp, compared here only by its hours and minutes.
        assertEquals(DateUtils.date2Str(elsewhen.getTime(), "HH:mm"), DateUtils.date2Str(new Date(SPUtils.getLong("sleep_time", 0)), "HH:mm"));
        toggle(window);
        // The second toggle turns the window off again.
        assertFalse(SPUtils.getBoolean("awake_sleep", true));
        click(settings.findViewById(R.id.csv_rest));
        pick(dialog().findViewById(R.id.lv_content), 1);
        // Rest-rate row 1 is stored as 1.
        assertEquals(1, SPUtils.getInt("rest_rate", 0));

        click(settings.findViewById(R.id.btn_share));
        assertTrue(dialog() instanceof CustomShareDialog);
        click(settings.findViewById(R.id.btn_comment));
        // Comment opens the store's page for this package.
        assertEquals("market://details?id=com.evrenor.kidsmedia", shadowOf(settings).getNextStartedActivity().getDataString());
        click(settings.findViewById(R.id.btn_feedback));
        assertEquals("意见反馈暂不可用", ShadowToast.getTextOfLatestToast());

        click(settings.findViewById(R.id.csv_player));
        Activity player = TestHost.follow(settings);
        // Turning on mobile data asks for confirmation, so cancel leaves the switch off.
        View mobile = toggle(player.findViewById(R.id.csv_gprs));
        click(dialog().findViewById(R.id.btn_cancel));
        assertFalse(((CustomSwitchView) mobile).isChecked());
        toggle(mobile);
        // Toggling again shows the dialog, and nothing is stored until confirm.
        assertFalse(SPUtils.getBoolean("using_4g", false));
        click(dialog().findViewById(R.id.btn_confirm));
        assertTrue(SPUtils.getBoolean("using_4g", false));
        toggle(player.findViewById(R.id.csv_download_while_playing));
        // This switch stores its value at once, with no dialog.
        assertTrue(SPUtils.getBoolean("download_while_playing", false));
    }

    /** Robolectric loads no page: the test plays the engine's part (history, titles, progress). */
    @Test
    public void webPageWalksBackThroughItsHistoryOffersItsMenuAndNeedsAUrl() throws Exception {
        String top = "http://localhost/files/web/welcome.html";
        Activity web = TestHost.launch(new Intent(TestHost.app(), WebActivity.class).putExtra("h5_url", top));
        WebView view = web.findViewById(R.id.web_view);
        ShadowWebView page = shadowOf(view);
        assertEquals(top, page.getLastLoadedUrl());
        // Adds the page to the shadow's history list, since no page really loads.
        page.pushEntryToHistory(top);
        page.getWebChromeClient().onReceivedTitle(view, "新用户");
        page.getWebChromeClient().onProgressChanged(view, 100);
        // At progress 100 the progress bar is hidden.
        assertEquals(View.INVISIBLE, web.findViewById(R.id.web_progress).getVisibility());
        page.getWebViewClient().shouldOverrideUrlLoading(view, top + "#more");
        // The URL the view last loaded becomes the second history entry, so the view can go back.
        page.pushEntryToHistory(page.getLastLoadedUrl());
        page.getWebChromeClient().onReceivedTitle(view, "暑期");

        // Back with two entries goes back one page rather than finishing: the first title returns
        // and the left text appears.
        web.onBackPressed();
        assertEquals("新用户", text(web.findViewById(R.id.tv_center_text)));
        assertEquals(View.VISIBLE, web.findViewById(R.id.tv_left_text).getVisibility());
        click(web.findViewById(R.id.iv_right_btn));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_spinner);
        pick(menu, 0);
        // Menu row 0 reloads the page.
        assertEquals(1, page.getReloadInvocations());
        pick(menu, 1);
        // Menu row 1 copies the top page's URL to the clipboard.
        assertEquals(top, web.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        pick(menu, 2);
        // Menu row 2 starts an activity whose data is that URL.
        assertEquals(top, shadowOf(web).getNextStartedActivity().getDataString());
        web.onBackPressed();
        // With one history entry left, back finishes the page.
        assertTrue(web.isFinishing());

        Activity none = TestHost.launch(new Intent(web, WebActivity.class));
        // Without h5_url, the page finishes at once and shows the error_system toast.
        assertTrue(none.isFinishing());
        assertEquals(web.getString(R.string.error_system), ShadowToast.getTextOfLatestToast());
    }
}
