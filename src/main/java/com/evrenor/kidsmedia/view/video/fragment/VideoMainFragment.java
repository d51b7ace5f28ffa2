/*
 * Shows the video home page: a pull-to-refresh list with an auto-scrolling banner header and one
 * row per video category, filled from live Realm query results. initView builds the banner header
 * and adapter, initListener wires banner taps, pull-to-refresh and the EventBus subscriber, and
 * initData opens Realm and loads both datasets. initData relies on cbVideo and the adapter that
 * initView creates. Realm change listeners re-render the views whenever the stored banners or
 * categories change. Download events refresh only the affected visible row. destroyView undoes the
 * registrations and closes Realm.
 */
package com.evrenor.kidsmedia.view.video.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import butterknife.BindView;

import com.arialyy.aria.core.download.DownloadTask;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.network.request.BaseAppRequest;
import com.evrenor.kidsmedia.control.network.task.QueryHomePageVideoCategoryTask;
import com.evrenor.kidsmedia.control.network.task.QueryVideoBannerTask;
import com.evrenor.kidsmedia.control.utils.ObjectUtils;
import com.evrenor.kidsmedia.model.database.BannerInfoDao;
import com.evrenor.kidsmedia.model.database.VideoHomePageCategoryInfoDao;
import com.evrenor.kidsmedia.model.event.SyncEvent;
import com.evrenor.kidsmedia.view.base.BaseAppFragment;
import com.evrenor.kidsmedia.view.main.WebActivity;
import com.evrenor.kidsmedia.view.video.activity.VideoPlayActivity;
import com.evrenor.kidsmedia.view.video.adapter.VideoCategoryAdapter;
import com.evrenor.kidsmedia.view.widget.BannerViewHolder;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshBase;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshListView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoMainFragment extends BaseAppFragment {

    @BindView(R.id.ptrlv_root)
    PullToRefreshListView ptrlvRoot;
    /**
     * Built in initView rather than bound, because it is inflated separately and added as a list
     * header.
     */
    ConvenientBanner cbVideo;
    VideoCategoryAdapter videoCategoryAdapter;
    Realm realm;
    /**
     * Kept as fields so destroyView can remove the change listeners, and so banner taps can map a
     * page position back to its record.
     */
    RealmResults<BannerInfoDao> bannerInfoDaos = null;
    RealmResults<VideoHomePageCategoryInfoDao> categoryInfoDaos = null;

    /**
     * A pull fires both network tasks with this fragment as callback, and each task's
     * onTaskSuccess or onTaskError ends the refresh indicator.
     */
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            QueryVideoBannerTask bannerTask = new QueryVideoBannerTask(new BaseAppRequest(), VideoMainFragment.this);
            bannerTask.excute(getContext());
            QueryHomePageVideoCategoryTask videoCategoryTask = new QueryHomePageVideoCategoryTask(new BaseAppRequest(), VideoMainFragment.this);
            videoCategoryTask.excute(getContext());
        }
    };

    /**
     * Realm calls onChange after the underlying data changes, so new banners appear without
     * another query.
     */
    private RealmChangeListener<RealmResults<BannerInfoDao>> bannerInfoDaoRealmChangeListener = new RealmChangeListener<RealmResults<BannerInfoDao>>() {
        @Override
        public void onChange(RealmResults<BannerInfoDao> bannerInfoDaos) {
            loadBannerData(bannerInfoDaos);
        }
    };

    private RealmChangeListener<RealmResults<VideoHomePageCategoryInfoDao>> categoryRealmChangeListener = new RealmChangeListener<RealmResults<VideoHomePageCategoryInfoDao>>() {
        @Override
        public void onChange(RealmResults<VideoHomePageCategoryInfoDao> videoHomePageCategoryInfoDaos) {
            loadVideoCategoryData(videoHomePageCategoryInfoDaos);
        }
    };

    /**
     * A plain object is registered with EventBus instead of the fragment itself, and both handlers
     * run on the main thread, so they may touch views directly.
     */
    private Object eventListener = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(DownloadTask downloadTask) {
            updateItem(downloadTask);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(SyncEvent syncEvent) {
            // Any other SyncEvent value is ignored, and a deleted download re-renders every row
            // because the affected row is not known.
            if (SyncEvent.DELETE_DOWNLOAD == syncEvent) {
                videoCategoryAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if(cbVideo!=null){
            // cbVideo stays null until initView runs, hence the check; the banner advances every
            // 5000 ms while the screen is resumed.
            cbVideo.startTurning(5000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(cbVideo!=null){
            cbVideo.stopTurning();
        }
    }

    @Override
    protected void destroyView() {
        // Unregistering first stops download events from calling updateItem, which queries Realm,
        // once Realm is closed below.
        EventBus.getDefault().unregister(eventListener);
        if (bannerInfoDaos != null) {
            bannerInfoDaos.removeChangeListener(bannerInfoDaoRealmChangeListener);
        }

        if (categoryInfoDaos != null) {
            categoryInfoDaos.removeChangeListener(categoryRealmChangeListener);
        }

        // Realm is null if initData never ran.
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initView(View view) {
        // Inflated with no parent, so its layout params are set explicitly below, as AbsListView
        // params because it becomes a ListView header, with 174 dp converted to pixels.
        cbVideo = (ConvenientBanner) LayoutInflater.from(getContext()).inflate(R.layout.header_main_fragment, null);
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 174));
        cbVideo.setLayoutParams(headerParams);
        cbVideo.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        cbVideo.setPageIndicator(new int[]{R.drawable.banner_point_short, R.drawable.banner_point_long});
        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        ptrlvRoot.getRefreshableView().addHeaderView(cbVideo);
        ptrlvRoot.setShowIndicator(false);
        videoCategoryAdapter = new VideoCategoryAdapter(getContext());
        ptrlvRoot.setAdapter(videoCategoryAdapter);
        // Only pull-down refresh is enabled, with no load-more from the bottom.
        ptrlvRoot.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected void initListener(View view) {
        cbVideo.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is checked against the live results before get(), because the
                // banner pages and the results can fall out of step.
                if (!ObjectUtils.isOutOfBounds(bannerInfoDaos, position)) {
                    BannerInfoDao bannerInfoDao = bannerInfoDaos.get(position);
                    // isValid() is false once the record has been deleted from Realm.
                    if (bannerInfoDao != null && bannerInfoDao.isValid()) {
                        // TextUtils.equals treats a null action as unequal, so any action other
                        // than "web", null included, opens the video player with the banner id.
                        if (TextUtils.equals("web", bannerInfoDao.getAction())) {
                            Intent intent = new Intent(getContext(), WebActivity.class);
                            intent.putExtra("h5_url", bannerInfoDao.getResource());
                            intent.putExtra("show_more", false);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), VideoPlayActivity.class);
                            intent.putExtra("video_id", bannerInfoDao.getId());
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        ptrlvRoot.setOnRefreshListener(refreshListener);
        EventBus.getDefault().register(eventListener);
    }

    @Override
    protected void initData(View view) {
        // This instance is owned by the fragment and closed in destroyView, and it must be open
        // before the queries in loadBanner and loadVideoCategory.
        realm = Realm.getDefaultInstance();
        loadBanner();
        loadVideoCategory();
    }

    @Override
    public void onTaskSuccess(BaseResponse baseResponse) {
        super.onTaskSuccess(baseResponse);
        // Ending the refresh on both success and error keeps the pull indicator from staying
        // visible when a request fails.
        ptrlvRoot.onRefreshComplete();
    }

    @Override
    public void onTaskError(String requestId, int responseCode, String responseMsg) {
        super.onTaskError(requestId, responseCode, responseMsg);
        ptrlvRoot.onRefreshComplete();
    }

    private void loadVideoCategory() {
        // All categories are loaded, unfiltered; registering the listener before the first render
        // means empty results show nothing now but render on the next change.
        categoryInfoDaos = realm.where(VideoHomePageCategoryInfoDao.class).findAll();
        categoryInfoDaos.addChangeListener(categoryRealmChangeListener);
        if (!categoryInfoDaos.isEmpty()) {
            loadVideoCategoryData(categoryInfoDaos);
        }
    }

    private void loadVideoCategoryData(List<VideoHomePageCategoryInfoDao> categoryInfoDaos) {
        videoCategoryAdapter.setItems(categoryInfoDaos);
    }

    private void loadBanner() {
        // Only banners with bannerType 1 belong to this screen; when none are stored, a network
        // fetch starts instead, and the change listener renders them later.
        bannerInfoDaos = realm.where(BannerInfoDao.class).equalTo("bannerType", 1).findAll();
        bannerInfoDaos.addChangeListener(bannerInfoDaoRealmChangeListener);
        if (bannerInfoDaos.isEmpty()) {
            QueryVideoBannerTask videoBannerTask = new QueryVideoBannerTask(new BaseAppRequest(), this);
            videoBannerTask.excute(getContext());
        } else {
            loadBannerData(bannerInfoDaos);
        }
    }

    private void loadBannerData(List<BannerInfoDao> bannerInfoDaos) {
        // setPages replaces the banner pages, creating a new BannerViewHolder for each page.
        cbVideo.setPages(new CBViewHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createHolder() {
                return new BannerViewHolder();
            }
        }, bannerInfoDaos);
    }

    /**
     * Finds the category whose videoList holds a video with a resourceUrl equal to the download
     * key, finds that category's adapter index by videoTypeId, and, when its row is on screen,
     * updates that row's holder in place instead of refreshing the whole list.
     */
    private void updateItem(DownloadTask downloadTask) {
        if (downloadTask == null) {
            return;
        }
        VideoHomePageCategoryInfoDao videoCategoryInfoDao = realm.where(VideoHomePageCategoryInfoDao.class).
                equalTo("videoList.resourceUrl", downloadTask.getKey()).findFirst();

        if (videoCategoryInfoDao == null || !videoCategoryInfoDao.isValid()) {
            return;
        }
        // pos stays -1 when no adapter item matches.
        int pos = -1;
        for (int i = 0; i < videoCategoryAdapter.getCount(); i++) {
            VideoHomePageCategoryInfoDao categoryInfoDao = videoCategoryAdapter.getItem(i);
            if (categoryInfoDao != null && categoryInfoDao.isValid() && categoryInfoDao.getVideoTypeId() == videoCategoryInfoDao.getVideoTypeId()) {
                pos = i;
                break;
            }
        }

        // Offset by the two header rows above the adapter items
        int firstVisibleIndex = ptrlvRoot.getRefreshableView().getFirstVisiblePosition() - 2;
        int lastVisibleIndex = ptrlvRoot.getRefreshableView().getLastVisiblePosition() - 2;

        if (pos >= firstVisibleIndex && pos <= lastVisibleIndex) {
            // getChildAt counts only on-screen children, so the child slot is pos minus the first
            // visible index; for example a first visible list position of 3 gives index 1, and pos
            // 2 maps to child 1.
            View view = ptrlvRoot.getRefreshableView().getChildAt(pos - firstVisibleIndex);
            // The row's tag is read as the adapter's ViewHolder so only that row's progress is
            // redrawn.
            VideoCategoryAdapter.ViewHolder holder = (VideoCategoryAdapter.ViewHolder) view.getTag();
            videoCategoryAdapter.updateItem(holder, downloadTask.getEntity());
        }
    }
}
