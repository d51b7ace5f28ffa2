/*
 * Opens the text search screen from the audio fragment's search button, submits keys through the
 * keyboard search action and reads the results from the pager's three PullToRefreshListView pages.
 * open() sets the field a, which every other helper reads, so it must run first in each test.
 * rows() counts only the result rows, and rowTitle skips the list's leading header. The tests
 * cover a result page that fails and is retried, blank and unmatched keys, the offline view and
 * its retry, the history panel, and the ten-key history limit kept across a reset.
 */
package com.evrenor.kidsmedia.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.TestHost;
import com.evrenor.kidsmedia.model.cache.UserCache;
import com.evrenor.kidsmedia.view.audio.activity.AudioAlbumDetailActivity;
import com.evrenor.kidsmedia.view.audio.fragment.AudioFragment;
import com.evrenor.kidsmedia.view.search.TextSearchActivity;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J30 search by text and J31 search history, from the audio tab's search box. */
@RunWith(RobolectricTestRunner.class)
public class TextSearchTest {

    /**
     * The search screen opened by open(). Every helper reads it.
     */
    private TextSearchActivity a;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    @After
    public void tearDown() throws Exception {
        TestHost.finish();
    }

    private void open() throws Exception {
        FragmentActivity main = TestHost.startApp();
        // Only the AudioFragment's search button is clicked, and the screen it starts becomes a.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AudioFragment) {
                f.getView().findViewById(R.id.btn_search).performClick();
            }
        }
        a = TestHost.follow(main);
    }

    private void search(String key) {
        TextView input = a.findViewById(R.id.et_input);
        input.setText(key);
        // Calling onEditorAction with IME_ACTION_SEARCH does what the keyboard's search key does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The list of pager page i (0 albums, 1 songs, 2 videos). */
    private ListView list(int i) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so each
        // page's list is found by position.
        return ((PullToRefreshListView) a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_cache + ":" + i).getView()).getRefreshableView();
    }

    private int rows(int i) {
        ListView l = list(i);
        // Counts only result rows. For example, 9 items with one header and one footer give 7.
        return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private String rowTitle(int i, int row) {
        // Child row + 1 skips the list's first child (the header). Only rows currently laid out
        // can be read.
        return ((TextView) list(i).getChildAt(row + 1).findViewById(R.id.tv_title)).getText().toString();
    }

    private String shownEmptyText(int i) {
        View empty = list(i).getEmptyView();
        // Checks that the empty view is visible and the list is not, so the returned text is what
        // the user actually sees.
        assertTrue(empty.getVisibility() == View.VISIBLE && list(i).getVisibility() != View.VISIBLE);
        // The empty view is either a bare TextView (the no-connection view) or a layout holding
        // tv_empty.
        TextView text = empty instanceof TextView ? (TextView) empty : empty.findViewById(R.id.tv_empty);
        return text.getText().toString();
    }

    private void tab(int i) {
        ((RecyclerView) a.findViewById(R.id.hrv_tab)).findViewHolderForAdapterPosition(i).itemView.performClick();
        // Idles one second so the page switch and any load it starts can settle.
        TestHost.idleFor(1000);
    }

    private List<String> tags() {
        ViewGroup layout = a.findViewById(R.id.fl_history_key);
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            keys.add(((TextView) layout.getChildAt(i).findViewById(R.id.tv_search_hot_key)).getText().toString());
        }
        return keys;
    }

    private boolean panelShown() {
        // Idles first so that show and hide changes posted by the click are applied before
        // visibility is read.
        TestHost.idleFor(1000);
        return a.findViewById(R.id.ll_search_history).getVisibility() == View.VISIBLE;
    }

    private static void pullUp(View v) {
        // All events share one timestamp. The finger goes down at y 600, moves up in 30 steps of
        // 20 px to 0 and lifts, dragging the list from its bottom.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int y = 580; y >= 0; y -= 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    @Test
    public void keyFillsAlbumSongAndVideoPagesAndPullUpAppendsTheNextPage() throws Exception {
        open();
        search("小熊");
        // The first page brings 7 albums and 20 songs. The album list already shows its "no more"
        // footer, and the song list has none because more pages remain.
        TestHost.waitUntil(() -> rows(0) == 7 && rows(1) == 20);
        assertTrue(rowTitle(0, 0).contains("小熊"));
        assertEquals(1, list(0).getFooterViewsCount());
        assertEquals(0, list(1).getFooterViewsCount());
        tab(2);
        TestHost.waitUntil(() -> rows(2) == 6);

        tab(1);
        // Scrolls to the last song so that the pull-up starts at the end of the list.
        list(1).setSelection(list(1).getCount() - 1);
        TestHost.idleFor(100);
        // A later page that fails is asked for again by the next pull-up.
        TestHost.offline(true);
        pullUp((View) list(1).getParent());
        TestHost.quiet();
        TestHost.offline(false);
        pullUp((View) list(1).getParent());
        // 27 rows means the second page added 7 to the first 20. The footer that then appears
        // marks the end.
        TestHost.waitUntil(() -> rows(1) == 27);
        assertEquals(1, list(1).getFooterViewsCount());

        // Searching again replaces the rows and keeps one "no more" footer.
        search("小熊");
        TestHost.waitUntil(() -> rows(0) == 7);
        assertEquals(1, list(0).getFooterViewsCount());

        // Child 1 is the first album row after the header, and tapping it starts the album detail.
        list(0).getChildAt(1).performClick();
        assertEquals(AudioAlbumDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blankKeyToastsAndAKeyMatchingNothingShowsEachPagesEmptyText() throws Exception {
        open();
        search("  ");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        // A blank key shows the toast and is not saved to history.
        assertTrue(UserCache.getInstance().isHistoryKeyEmpty());

        search("恐龙");
        tab(2);
        // An empty result gives no row count to wait for, so the test waits a full second of
        // wall-clock time before reading the empty texts.
        long end = System.currentTimeMillis() + 1000;
        TestHost.waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals("没有搜索到相关专辑", shownEmptyText(0));
        assertEquals("没有搜索到相关音频", shownEmptyText(1));
        assertEquals("没有搜索到相关视频", shownEmptyText(2));
    }

    @Test
    public void offlineShowsNoConnectionViewAndATapRetries() throws Exception {
        open();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Both the connectivity service and TestHost report offline. Both are restored in finally,
        // so the retry tap below runs online even if an assertion fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        TestHost.offline(true);
        try {
            search("小熊");
            TestHost.waitUntil(() -> list(0).getEmptyView() instanceof TextView);
            assertEquals(a.getString(R.string.search_no_connection), shownEmptyText(0));
        } finally {
            TestHost.offline(false);
            shadowOf(cm).setActiveNetworkInfo(network);
        }
        // Tapping the no-connection view retries the search, which now fills the album page.
        list(0).getEmptyView().performClick();
        TestHost.waitUntil(() -> rows(0) == 7);
    }

    @Test
    public void historyTagsNewestFirstATagSearchesAgainAndItsDeleteRemovesIt() throws Exception {
        open();
        search("小熊");
        search("恐龙");
        // The most recent key comes first.
        assertEquals(List.of("恐龙", "小熊"), tags());
        a.findViewById(R.id.et_input).performClick();
        assertTrue(panelShown());

        ((ViewGroup) a.findViewById(R.id.fl_history_key)).getChildAt(1).performClick();
        assertEquals("小熊", ((TextView) a.findViewById(R.id.et_input)).getText().toString());
        assertFalse(panelShown());
        assertEquals(List.of("小熊", "恐龙"), tags());
        TestHost.waitUntil(() -> rows(0) == 7);

        a.findViewById(R.id.et_input).performClick();
        assertTrue(panelShown());
        // Back with the panel open only closes the panel. The screen keeps running.
        a.onBackPressed();
        assertFalse(panelShown() || a.isFinishing());

        a.findViewById(R.id.et_input).performClick();
        assertTrue(panelShown());
        ((ViewGroup) a.findViewById(R.id.fl_history_key)).getChildAt(1).findViewById(R.id.btn_delete).performClick();
        assertEquals(List.of("小熊"), tags());
        ((ViewGroup) a.findViewById(R.id.fl_history_key)).getChildAt(0).findViewById(R.id.btn_delete).performClick();
        assertFalse(panelShown());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void historyKeepsTheTenNewestKeysAcrossARestart() throws Exception {
        // Eleven keys are added. Only the ten newest survive the reset, newest first, so k11 is at
        // index 0, k2 at index 9 and k1 is gone.
        for (int i = 1; i <= 11; i++) {
            UserCache.getInstance().addHistoryKey("k" + i);
        }
        TestHost.reset();
        List<String> keys = UserCache.getInstance().getHistoryKey();
        assertEquals(10, keys.size());
        assertEquals("k11", keys.get(0));
        assertEquals("k2", keys.get(9));
    }
}
