/*
 * Builds the video home screen: a horizontal title strip above a ViewPager. The first page is the
 * fixed 精选 VideoMainFragment, and each other page is a VideoCategoryFragment for one category
 * record marked as a page. Categories come from VideoHomePageCategoryInfoDao records in Realm. If
 * none are stored, QueryHomePageVideoCategoryTask is started, and any change to the query results
 * rebuilds titles and pages through loadTab. Title clicks, pager swipes and TabChangeEvent keep
 * the strip and the pager on the same index. The header shows the baby's age and avatar, the last
 * search key, and a play button whose animation follows audio SyncEvents.
 */
package com.evrenor.kidsmedia.view.video.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.network.request.BaseAppRequest;
import com.evrenor.kidsmedia.control.network.task.QueryHomePageVideoCategoryTask;
import com.evrenor.kidsmedia.control.utils.ObjectUtils;
import com.evrenor.kidsmedia.model.bean.CategoryBean;
import com.evrenor.kidsmedia.model.cache.GlobalCache;
import com.evrenor.kidsmedia.model.cache.UserCache;
import com.evrenor.kidsmedia.model.database.VideoHomePageCategoryInfoDao;
import com.evrenor.kidsmedia.model.event.SyncEvent;
import com.evrenor.kidsmedia.model.event.TabChangeEvent;
import com.evrenor.kidsmedia.view.audio.activity.AudioSongActivity;
import com.evrenor.kidsmedia.view.base.BaseAppFragment;
import com.evrenor.kidsmedia.view.search.TextSearchActivity;
import com.evrenor.kidsmedia.view.widget.BabyInfoDialog;
import com.evrenor.kidsmedia.view.widget.CategoryTitleAdapter;
import com.evrenor.kidsmedia.view.widget.HorizontalRecycleView;
import com.evrenor.kidsmedia.view.widget.RhythmView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频
 */
public class VideoFragment extends BaseAppFragment {

    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.hrv_video)
    HorizontalRecycleView hrvVideo;
    @BindView(R.id.vp_video_content)
    ViewPager vpContent;
    @BindView(R.id.iv_baby_head)
    ImageView ivBabyHead;
    @BindView(R.id.tv_baby_age)
    TextView tvBabyAge;
    @BindView(R.id.tl_title)
    Toolbar tlTitle;
    @BindView(R.id.btn_play)
    RhythmView rhythmView;

    BabyInfoDialog babyInfoDialog;
    /**
     * Holds the pages in the same order as the titles in categoryTitleAdapter. VideoPagerAdapter
     * reads it directly, so it is rebuilt only inside loadTab, followed by notifyDataSetChanged.
     */
    private final List<BaseAppFragment> fragmentList = new ArrayList<>();
    CategoryTitleAdapter categoryTitleAdapter;
    VideoPagerAdapter videoPagerAdapter;

    Realm realm;
    /**
     * Live query results, kept in a field so the change listener can be removed in destroyView
     * before the Realm is closed.
     */
    RealmResults<VideoHomePageCategoryInfoDao> videoCategoryInfoDaos;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_video;
    }

    @Override
    protected void initView(View convertView) {
        // Zero content insets let the custom header span the full toolbar width.
        tlTitle.setContentInsetsAbsolute(0, 0);

        categoryTitleAdapter = new CategoryTitleAdapter(getContext(), itemClickListener, 1);
        hrvVideo.setAdapter(categoryTitleAdapter);
        hrvVideo.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Uses the child fragment manager, so the category pages belong to this fragment.
        videoPagerAdapter = new VideoPagerAdapter(getChildFragmentManager());
        vpContent.setAdapter(videoPagerAdapter);
    }

    @Override
    protected void initListener(View convertView) {
        vpContent.addOnPageChangeListener(pageChangeListener);

        EventBus.getDefault().register(eventListener);
    }

    @Override
    protected void initData(View convertView) {
        realm = Realm.getDefaultInstance();
        videoCategoryInfoDaos = realm.where(VideoHomePageCategoryInfoDao.class).findAll();

        // Registered before the emptiness check, so any later change to the results rebuilds the
        // tabs.
        videoCategoryInfoDaos.addChangeListener(videoCategoryInfoDaoChangeListener);

        // Only an empty table triggers a network request; otherwise the stored categories are
        // shown at once.
        if (videoCategoryInfoDaos.isEmpty()) {
            new QueryHomePageVideoCategoryTask(new BaseAppRequest(), VideoFragment.this).excute(getContext());
        } else {
            loadTab(videoCategoryInfoDaos);
        }
    }

    @Override
    protected void destroyView() {
        if (videoCategoryInfoDaos != null) {
            videoCategoryInfoDaos.removeChangeListener(videoCategoryInfoDaoChangeListener);
        }

        if (realm != null) {
            realm.close();
        }

        EventBus.getDefault().unregister(eventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume, so cache changes made while this screen was in the background
        // are shown.
        loadBabyInfo();
        tvSearch.setText(UserCache.getInstance().getLatestHistoryKey());
        // The play button is enabled only when GlobalCache holds a non-empty song list, and its
        // animation runs only while audio is playing.
        rhythmView.setEnabled(!ObjectUtils.isEmpty(GlobalCache.getInstance().getSongInfoDaos()));
        if (GlobalCache.getInstance().isPlaying()) {
            rhythmView.start();
        } else {
            rhythmView.cancel();
        }
    }

    @OnClick({R.id.iv_baby_head, R.id.tv_baby_age})
    public void updateBabyInfo() {
        // The dialog is created once and reused; a tap while it is already showing does nothing.
        if (babyInfoDialog == null) {
            babyInfoDialog = new BabyInfoDialog(getContext());
        } else if (babyInfoDialog.isShowing()) {
            return;
        }

        babyInfoDialog.show();
    }

    @OnClick({R.id.tv_search, R.id.iv_search})
    public void searchByText() {
        startActivity(new Intent(getContext(), TextSearchActivity.class));
    }

    @OnClick(R.id.btn_play)
    public void gotoPlayControl() {
        startActivity(new Intent(getContext(), AudioSongActivity.class));
    }

    private void loadBabyInfo() {
        int babyAge = UserCache.getInstance().getBabyInfoBean().getMonth();
        // Zero or negative months show 未出生; otherwise a value of 5, for example, shows 5个月.
        tvBabyAge.setText(babyAge <= 0 ? "未出生" : babyAge + "个月");

        // Sex 0 picks the boy avatar and any other value picks the girl avatar, used both while
        // loading and when the image fails.
        int defaultId = UserCache.getInstance().getBabyInfoBean().getSex() == 0 ? R.drawable.default_head_boy : R.drawable.default_head_girl;
        RequestOptions options = new RequestOptions().placeholder(defaultId).error(defaultId).centerCrop();
        Glide.with(this).load(UserCache.getInstance().getBabyInfoBean().getHeadImg()).apply(options).into(ivBabyHead);
    }

    private void loadTab(List<VideoHomePageCategoryInfoDao> tabModels) {
        // An empty list leaves the current titles and pages as they are.
        if (ObjectUtils.isEmpty(tabModels)) {
            return;
        }

        // One extra slot holds the fixed 精选 entry at index 0, which gets no id.
        List<CategoryBean> categoryBeen = new ArrayList<>(tabModels.size() + 1);
        CategoryBean recommendBean = new CategoryBean();
        recommendBean.setName("精选");

        categoryBeen.add(recommendBean);
        for (VideoHomePageCategoryInfoDao tabModel : tabModels) {
            // Records that are null, no longer valid, or have isPage other than 1 get no tab; five
            // records with three marked 1 give four titles.
            if(tabModel == null || !tabModel.isValid() || tabModel.getIsPage() != 1){
                continue;
            }

            CategoryBean categoryBean = new CategoryBean();
            categoryBean.setId(tabModel.getVideoTypeId());
            categoryBean.setName(tabModel.getVideoType());

            categoryBeen.add(categoryBean);
        }

        categoryTitleAdapter.setItems(categoryBeen);

        // Pages are rebuilt from scratch in title order, so title i and page i match. Index 0 is
        // VideoMainFragment, and each later index gets a VideoCategoryFragment with that title's
        // id as category_id.
        fragmentList.clear();
        for (int i = 0; i < categoryBeen.size(); i++) {
            CategoryBean categoryBean = categoryBeen.get(i);
            if (i == 0) {
                fragmentList.add(new VideoMainFragment());
            } else {
                VideoCategoryFragment categoryFragment = new VideoCategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category_id", categoryBean.getId());
                categoryFragment.setArguments(bundle);
                fragmentList.add(categoryFragment);
            }
        }

        videoPagerAdapter.notifyDataSetChanged();
    }

    /************************************************************************************************************
     * PagerAdapter
     ************************************************************************************************************/
    public class VideoPagerAdapter extends FragmentPagerAdapter {

        public VideoPagerAdapter(FragmentManager fm) {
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
         * The empty body keeps FragmentPagerAdapter from detaching a page's fragment when it
         * leaves the offscreen range, so scrolled-away pages stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }

    /************************************************************************************************************
     * 监听器
     ************************************************************************************************************/
    private CategoryTitleAdapter.OnItemClickListener itemClickListener = new CategoryTitleAdapter.OnItemClickListener() {
        @Override
        public void itemClick(int position, CategoryBean model) {
            // The title position maps straight to the page position because both lists are built
            // in the same order.
            vpContent.setCurrentItem(position);
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) hrvVideo.getLayoutManager();
            // A selected title outside the completely visible range is scrolled into view. With
            // titles 0 to 4 fully visible, selecting page 6 scrolls to title 6, while selecting 3
            // scrolls nothing.
            int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
            if (position < firstPos) {
                hrvVideo.smoothScrollToPosition(position);
            } else if (position > lastPos) {
                hrvVideo.smoothScrollToPosition(position);
            }

            // The highlight moves on every page change, after any scrolling.
            categoryTitleAdapter.setCurrentPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private RealmChangeListener<RealmResults<VideoHomePageCategoryInfoDao>> videoCategoryInfoDaoChangeListener = new RealmChangeListener<RealmResults<VideoHomePageCategoryInfoDao>>() {
        @Override
        public void onChange(RealmResults<VideoHomePageCategoryInfoDao> videoCategoryInfoDaos) {
            loadTab(videoCategoryInfoDaos);
        }

    };

    private Object eventListener = new Object() {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(TabChangeEvent event) {
            // Only type 1 events are handled; the category id is mapped to its title index, which
            // equals the page index.
            if (1 == event.getType()) {
                vpContent.setCurrentItem(categoryTitleAdapter.findCurrentPosition(event.getCategoryId()));
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(SyncEvent syncEvent) {
            // A baby info change reloads the header. Every other SyncEvent enables the play
            // button, then starts its animation on AUDIO_PLAYING or stops it on AUDIO_PAUSE; any
            // other event only enables it.
            if (syncEvent == SyncEvent.SYNC_TYPE_BABY_INFO) {
                loadBabyInfo();
            } else {
                rhythmView.setEnabled(true);
                if (SyncEvent.AUDIO_PLAYING == syncEvent) {
                    rhythmView.start();
                } else if (SyncEvent.AUDIO_PAUSE == syncEvent) {
                    rhythmView.cancel();
                }
            }
        }

    };

}
