/*
 * Builds the audio home screen: a pull-to-refresh list whose header is an auto-turning banner and
 * whose rows come from an AudioCategoryAdapter, both filled from Realm queries. initData opens a
 * Realm instance and runs the banner and category queries, each attaching a change listener so any
 * later change to the results re-renders the banner or the list. Network tasks are started when no
 * banners are stored and on every pull-down, and their success or error callbacks end the refresh
 * indicator. destroyView detaches both listeners and closes the Realm.
 */
package com.evrenor.kidsmedia.view.audio.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.network.request.BaseAppRequest;
import com.evrenor.kidsmedia.control.network.task.QueryAudioBannerTask;
import com.evrenor.kidsmedia.control.network.task.QueryHomePageAlbumCategoryTask;
import com.evrenor.kidsmedia.control.utils.ObjectUtils;
import com.evrenor.kidsmedia.model.database.AlbumHomePageCategoryInfoDao;
import com.evrenor.kidsmedia.model.database.BannerInfoDao;
import com.evrenor.kidsmedia.view.audio.activity.AudioAlbumDetailActivity;
import com.evrenor.kidsmedia.view.audio.adapter.AudioCategoryAdapter;
import com.evrenor.kidsmedia.view.base.BaseAppFragment;
import com.evrenor.kidsmedia.view.main.WebActivity;
import com.evrenor.kidsmedia.view.widget.BannerViewHolder;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshBase;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshListView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.List;

public class AudioMainFragment extends BaseAppFragment {

    @BindView(R.id.ptrlv_root)
    PullToRefreshListView   ptrlvRoot;

    ConvenientBanner        cbAudio;
    AudioCategoryAdapter    audioCategoryAdapter;

    /**
     * Null until initData; loadBanner and loadAlbumCategory need it already set.
     */
    Realm                   realm                   = null;
    /**
     * Live results that the banner click handler also reads to map a page position back to a
     * record.
     */
    RealmResults<BannerInfoDao>                         bannerInfoDaos                  = null;
    RealmResults<AlbumHomePageCategoryInfoDao>          albumCategoryInfoDaos           = null;

    @Override
    public void onResume() {
        super.onResume();
        if(cbAudio != null) {
            // Turns the banner every 5000 ms while visible; onPause stops it so turning does not
            // run while the fragment is not in front.
            cbAudio.startTurning(5000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(cbAudio != null) {
            cbAudio.stopTurning();
        }
    }

    @Override
    protected void destroyView() {
        // Listeners are removed before the Realm is closed so no callback re-renders views during
        // teardown; the null checks cover a teardown before initData ran.
        if(bannerInfoDaos != null)
            bannerInfoDaos.removeChangeListener(bannerInfoDaoRealmChangeListener);
        if(albumCategoryInfoDaos != null)
            albumCategoryInfoDaos.removeChangeListener(albumCategoryRealmChangeListener);
        if(realm != null) {
            realm.close();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initView(View view) {
        // Inflated without a parent, so the header has no layout params of its own; it gets
        // AbsListView params because it lives inside the list, with a fixed height of 174 dp
        // converted to pixels for the device density.
        cbAudio = (ConvenientBanner)LayoutInflater.from(getContext()).inflate(R.layout.header_main_fragment, null);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 174));
        cbAudio.setLayoutParams(layoutParams);
        cbAudio.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        // Two indicator drawables, in ConvenientBanner's order of unselected page then selected
        // page.
        cbAudio.setPageIndicator(new int[]{R.drawable.banner_point_short, R.drawable.banner_point_long});
        ptrlvRoot.getRefreshableView().addHeaderView(cbAudio);
        ptrlvRoot.setShowIndicator(false);
        audioCategoryAdapter = new AudioCategoryAdapter(getContext());
        ptrlvRoot.setAdapter(audioCategoryAdapter);
        // Only pulling down from the top of the list starts a refresh.
        ptrlvRoot.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected void initListener(View view) {
        ptrlvRoot.setOnRefreshListener(refreshListener);
        // cbAudio must already exist here, so initView has to run before initListener.
        cbAudio.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is checked against the current query results, and isValid rejects a
                // record deleted from Realm after the pages were set.
                if(!ObjectUtils.isOutOfBounds(bannerInfoDaos, position)) {
                    BannerInfoDao bannerInfoDao = bannerInfoDaos.get(position);
                    if(bannerInfoDao != null && bannerInfoDao.isValid()) {
                        // A banner whose action is "web" opens its resource in WebActivity with
                        // show_more off; any other action treats the banner id as an album id and
                        // opens that album.
                        if(TextUtils.equals("web", bannerInfoDao.getAction())) {
                            Intent intent = new Intent(getContext(), WebActivity.class);
                            intent.putExtra("h5_url", bannerInfoDao.getResource());
                            intent.putExtra("show_more", false);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(getContext(), AudioAlbumDetailActivity.class);
                            intent.putExtra("album_id", bannerInfoDao.getId());
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initData(View view) {
        // Paired with the close in destroyView.
        realm = Realm.getDefaultInstance();
        loadBanner();
        loadAlbumCategory();
    }

    @Override
    public void onTaskSuccess(BaseResponse response) {
        super.onTaskSuccess(response);
        // Runs for every finished task, including the banner fetch from loadBanner that was not
        // started by a pull.
        ptrlvRoot.onRefreshComplete();
    }

    @Override
    public void onTaskError(String requestId, int responseCode, String responseMsg) {
        super.onTaskError(requestId, responseCode, responseMsg);
        ptrlvRoot.onRefreshComplete();
    }

    private void loadBanner() {
        // Only banners with bannerType 2 are shown here; the listener is attached before the empty
        // check so rows stored later still render.
        bannerInfoDaos = realm.where(BannerInfoDao.class).equalTo("bannerType", 2).findAll();
        bannerInfoDaos.addChangeListener(bannerInfoDaoRealmChangeListener);
        // An empty local set triggers a network fetch instead of an empty banner; with stored rows
        // the banner is drawn at once.
        if(bannerInfoDaos.isEmpty()) {
            QueryAudioBannerTask task = new QueryAudioBannerTask(new BaseAppRequest(), this);
            task.excute(getContext());
        }else {
            loadBannerData(bannerInfoDaos);
        }
    }

    private void loadBannerData(List<BannerInfoDao> bannerInfoDaos) {
        cbAudio.setPages(new CBViewHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createHolder() {
                return new BannerViewHolder();
            }
        }, bannerInfoDaos);
    }

    private void loadAlbumCategory(){
        albumCategoryInfoDaos = realm.where(AlbumHomePageCategoryInfoDao.class).findAll();
        albumCategoryInfoDaos.addChangeListener(albumCategoryRealmChangeListener);
        // Unlike banners, an empty category set starts no fetch; categories are requested only on
        // pull-to-refresh.
        if(!albumCategoryInfoDaos.isEmpty()) {
            loadAlbumCategoryData(albumCategoryInfoDaos);
        }
    }

    private void loadAlbumCategoryData(List<AlbumHomePageCategoryInfoDao> albumCategoryInfoDaos) {
        audioCategoryAdapter.setItems(albumCategoryInfoDaos);
    }

    /**
     * Each pull re-fetches both banners and categories with fresh request objects; views update
     * through the Realm listeners if the results change, and the refresh ends in onTaskSuccess or
     * onTaskError.
     */
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            QueryAudioBannerTask task = new QueryAudioBannerTask(new BaseAppRequest(), AudioMainFragment.this);
            task.excute(getContext());
            QueryHomePageAlbumCategoryTask albumCategoryTask = new QueryHomePageAlbumCategoryTask(new BaseAppRequest(), AudioMainFragment.this);
            albumCategoryTask.excute(getContext());
        }
    };

    /**
     * Receives the same live results on each change and re-sets every banner page from them.
     */
    private RealmChangeListener<RealmResults<BannerInfoDao>> bannerInfoDaoRealmChangeListener = new RealmChangeListener<RealmResults<BannerInfoDao>>() {
        @Override
        public void onChange(RealmResults<BannerInfoDao> bannerInfoDaos) {
            loadBannerData(bannerInfoDaos);
        }
    };

    private RealmChangeListener<RealmResults<AlbumHomePageCategoryInfoDao>> albumCategoryRealmChangeListener = new RealmChangeListener<RealmResults<AlbumHomePageCategoryInfoDao>>() {
        @Override
        public void onChange(RealmResults<AlbumHomePageCategoryInfoDao> albumHomePageCategoryInfoDaos) {
            loadAlbumCategoryData(albumHomePageCategoryInfoDaos);
        }
    };
}
