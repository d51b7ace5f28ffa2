/*
 * Shows the cached resource lists for one mode, read from the "cache_mode" intent extra, as
 * swipeable pages under a horizontal tab strip. initView creates the tab adapter and the pager
 * adapter, and initData then fills the tab titles and the page list for that mode. The two
 * listeners keep the tab strip and the pager in step in both directions. The delete button passes
 * the current page's argument bundle to UserCacheDeleteActivity, so that page's "cache_mode" and
 * "cache_type" decide what the delete screen loads.
 */
package com.evrenor.kidsmedia.view.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.model.bean.CategoryBean;
import com.evrenor.kidsmedia.view.base.BaseAppActivity;
import com.evrenor.kidsmedia.view.base.BaseAppFragment;
import com.evrenor.kidsmedia.view.user.fragment.UserCacheFragment;
import com.evrenor.kidsmedia.view.widget.CategoryTitleAdapter;
import com.evrenor.kidsmedia.view.widget.HorizontalRecycleView;

import java.util.ArrayList;
import java.util.List;

public class UserCacheActivity extends BaseAppActivity {

    @BindView(R.id.tv_center_text)
    TextView tvCenterText;
    @BindView(R.id.btn_delete)
    ImageView btnDelete;
    @BindView(R.id.hrv_tab)
    HorizontalRecycleView hrvTab;
    @BindView(R.id.vp_cache)
    ViewPager vpCache;

    /**
     * Mode read from the intent; it is 0 when the extra is missing, and then initData's switch
     * matches no case, so no titles or pages are added.
     */
    int cacheMode;
    CategoryTitleAdapter titleAdapter;
    /**
     * Pages in tab order; the same index picks the tab title, the pager page and the bundle that
     * is handed to the delete screen.
     */
    final List<BaseAppFragment> fragmentList = new ArrayList<>(3);
    UserCacheAdapter userCacheAdapter;

    /**
     * A tab tap only moves the pager, and the pager's onPageSelected then marks the tab, so every
     * selection change flows through the pager.
     */
    private CategoryTitleAdapter.OnItemClickListener itemClickListener = new CategoryTitleAdapter.OnItemClickListener() {
        @Override
        public void itemClick(int position, CategoryBean categoryBean) {
            vpCache.setCurrentItem(position);
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Scrolls the tab strip only when the selected tab is not fully visible. For example,
            // with tabs 0 and 1 fully shown, selecting page 2 exceeds lastPosition and scrolls to
            // it, while selecting page 1 does not scroll.
            LinearLayoutManager manager = (LinearLayoutManager) hrvTab.getLayoutManager();
            int firstPosition = manager.findFirstCompletelyVisibleItemPosition();
            int lastPosition = manager.findLastCompletelyVisibleItemPosition();
            if(position < firstPosition){
                hrvTab.smoothScrollToPosition(position);
            }else if (position > lastPosition){
                hrvTab.smoothScrollToPosition(position);
            }
            titleAdapter.setCurrentPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void destroy() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_cache;
    }

    @Override
    protected void initView() {
        // initTitle writes into titleAdapter and initFragment notifies userCacheAdapter, so both
        // must be created here before initData runs.
        titleAdapter = new CategoryTitleAdapter(this, itemClickListener, 2);
        hrvTab.setAdapter(titleAdapter);
        hrvTab.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        userCacheAdapter = new UserCacheAdapter(getSupportFragmentManager());
        vpCache.setAdapter(userCacheAdapter);
    }

    @Override
    protected void initListener() {
        vpCache.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void initData() {
        cacheMode = getIntent().getIntExtra("cache_mode", 0);
        // Mode 2 gets three pages (video, album, audio), and modes 1 and 3 get two (video, audio).
        // Titles and pages are built with the same size so that their indices line up.
        switch (cacheMode){
            case 1:
                tvCenterText.setText("缓存内容");
                initTitle(2);
                initFragment(2);
                break;
            case 2:
                tvCenterText.setText("宝宝最爱");
                initTitle(3);
                initFragment(3);
                break;
            case 3:
                tvCenterText.setText("最近播放");
                initTitle(2);
                initFragment(2);
                break;
        }
    }


    @OnClick(R.id.btn_back)
    public void onBtnBackClicked() {
        finish();
    }

    @OnClick(R.id.btn_delete)
    public void onBtnDeleteClicked() {
        Intent intent = new Intent(this, UserCacheDeleteActivity.class);
        // Takes the fragment at the pager's current index; its bundle carries both cache_mode and
        // cache_type to the delete screen.
        Bundle bundle = fragmentList.get(vpCache.getCurrentItem()).getArguments();
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // the album page is only added when more than two pages are requested
    private void initFragment(int size){
        // Each page gets its own bundle holding the mode and a cache_type of 1, 2 or 3, matching
        // the CategoryBean ids in initTitle; with size 2 the list becomes [type 1, type 3].
        UserCacheFragment userCacheFragment = new UserCacheFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cache_mode", cacheMode);
        bundle.putInt("cache_type", 1);
        userCacheFragment.setArguments(bundle);
        fragmentList.add(userCacheFragment);
        if(size > 2){
            userCacheFragment = new UserCacheFragment();
            bundle = new Bundle();
            bundle.putInt("cache_mode", cacheMode);
            bundle.putInt("cache_type", 2);
            userCacheFragment.setArguments(bundle);
            fragmentList.add(userCacheFragment);
        }
        userCacheFragment = new UserCacheFragment();
        bundle = new Bundle();
        bundle.putInt("cache_mode", cacheMode);
        bundle.putInt("cache_type", 3);
        userCacheFragment.setArguments(bundle);
        fragmentList.add(userCacheFragment);

        // Tells the pager that the page list has grown; without this the pager would not see pages
        // added after setAdapter.
        userCacheAdapter.notifyDataSetChanged();
    }

    private void initTitle(int size){
        // Builds tab titles in the same order as initFragment's pages, so a tab's position equals
        // its page's position.
        List<CategoryBean> categoryBeen = new ArrayList<>(size);
        categoryBeen.add(new CategoryBean(1, "视频"));
        if(size > 2) {
            categoryBeen.add(new CategoryBean(2, "专辑"));
        }
        categoryBeen.add(new CategoryBean(3, "音频"));
        titleAdapter.setItems(categoryBeen);
    }

    /**
     * Serves pages straight from fragmentList, so the page count and order follow that list.
     */
    public class UserCacheAdapter extends FragmentPagerAdapter{

        public UserCacheAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        /**
         * The empty body skips the superclass detach, so a page stays attached when it moves out
         * of the pager's range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
