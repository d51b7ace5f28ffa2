package com.evrenor.kidsmedia.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.TestHost;
import com.evrenor.kidsmedia.model.database.BannerInfoDao;
import com.evrenor.kidsmedia.view.main.WebActivity;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The video tab from the app's start: home tabs, featured page, a category's pages. */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    Activity main;
    RecyclerView tabs;
    ViewPager pager;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        main = videoTab();
        tabs = main.findViewById(R.id.hrv_video);
        pager = main.findViewById(R.id.vp_video_content);
    }

    @After
    public void tearDown() throws Exception {
        TestHost.finish();
    }

    /** Starts the app and opens the video tab once its tabs show. */
    static Activity videoTab() throws Exception {
        Activity main = TestHost.startApp();
        main.findViewById(R.id.tab_video).performClick();
        RecyclerView tabs = main.findViewById(R.id.hrv_video);
        TestHost.waitUntil(() -> tabs.getAdapter().getItemCount() == 4);
        return main;
    }

    /** The list of the pager's page i, once it has n rows (headers included). */
    static ListView page(Activity main, int i, int n) throws Exception {
        ListView list = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_video_content + ":" + i).getView().findViewById(android.R.id.list);
        TestHost.waitUntil(() -> list.getCount() == n);
        TestHost.idleFor(100);
        return list;
    }

    /** The row view at list position p. */
    static View row(ListView list, int p) {
        return list.getChildAt(p - list.getFirstVisiblePosition());
    }

    static void scroll(ListView list, int dy) {
        for (int i = 0; i < 20; i++) {
            list.scrollListBy(dy / 20);
        }
        TestHost.idleFor(100);
    }

    /** Drags the pull-to-refresh view around list by dy px and lets go. */
    static void pull(ListView list, float dy) {
        View ptr = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 10 : ptr.getHeight() - 10;
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 50, y, 0));
            y += a == MotionEvent.ACTION_DOWN ? 0 : dy / 2;
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** J7, J44: the header, the tabs and the pager follow each other; a home row's "more" opens its tab. */
    @Test
    public void tabs() throws Exception {
        assertEquals("未出生", text(main.getWindow().getDecorView(), R.id.tv_baby_age));
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        TestHost.idleFor(1000);
        TextView tab = (TextView) tabs.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("英语启蒙", tab.getText());
        assertTrue(tab.isSelected());
        pager.setCurrentItem(0);
        ListView rows = page(main, 0, 6);
        // positions: the pull header, the banner, then the categories (儿歌, ...)
        assertEquals("儿歌", text(row(rows, 2), R.id.tv_title));
        row(rows, 2).findViewById(R.id.btn_more).performClick();
        TestHost.idleFor(1000);
        assertEquals(1, pager.getCurrentItem());

        // the tab's view made anew: its pager shows the pages again
        FragmentManager fm = ((FragmentActivity) main).getSupportFragmentManager();
        Fragment video = fm.getFragments().get(0);
        fm.beginTransaction().detach(video).commitNow();
        fm.beginTransaction().attach(video).commitNow();
        ViewPager remade = main.findViewById(R.id.vp_video_content);
        TestHost.waitUntil(() -> remade.findViewById(android.R.id.list) != null);
    }

    /** J8: banner and rows from the backend; the banner turns and opens a video or a web page; pull-down refetches. */
    @Test
    public void featuredPage() throws Exception {
        ListView rows = page(main, 0, 6);
        ViewGroup videos = row(rows, 2).findViewById(R.id.ll_content);
        assertEquals(6, videos.getChildCount());
        assertEquals("小熊跳舞", text(videos.getChildAt(0), R.id.tv_video_name));
        videos.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(101, intent.getIntExtra("video_id", -1));
        assertEquals(1, intent.getIntExtra("category_id", -1));

        ViewPager banner = (ViewPager) ((ViewGroup) row(rows, 1)).getChildAt(0);
        TestHost.waitUntil(() -> banner.getChildCount() == 2);
        assertEquals("小熊跳舞", text(banner.getChildAt(0), R.id.tv_banner_title));
        banner.getChildAt(0).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName().endsWith("VideoPlayActivity"));
        assertEquals(101, intent.getIntExtra("video_id", -1));
        TestHost.idleFor(5000);
        assertEquals(1, banner.getCurrentItem());
        banner.getChildAt(1).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("h5_url").endsWith("/files/web/summer.html"));

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(BannerInfoDao.class);
        realm.commitTransaction();
        TestHost.waitUntil(() -> banner.getChildCount() == 0);
        pull(rows, 600);
        TestHost.waitUntil(() -> banner.getChildCount() == 2);
    }

    /** J9: a category's first page, the next page on pull-up, a reload on pull-down; a row opens the player. */
    @Test
    public void categoryPages() throws Exception {
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        ListView list = page(main, 1, 21);
        scroll(list, 6000);
        // a pull-up without network fails; the next one still loads page 2
        TestHost.offline(true);
        pull(list, -600);
        TestHost.waitUntil(() -> (int) ReflectionHelpers.getField(list.getParent(), "mState") == 0);
        TestHost.offline(false);
        pull(list, -600);
        TestHost.waitUntil(() -> list.getCount() == 26);
        scroll(list, -6000);
        pull(list, 600);
        page(main, 1, 21);
        row(list, 1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(125, intent.getIntExtra("video_id", -1));
        assertEquals(1, intent.getIntExtra("category_id", -1));
    }
}
