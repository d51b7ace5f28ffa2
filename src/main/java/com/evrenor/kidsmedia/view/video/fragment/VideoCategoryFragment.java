/*
 * Shows one video category as a pull-to-refresh list that pages in twenty-item steps. loadCategory
 * first looks in Realm for a cached VideoCategoryInfoDao whose filter matches the current request.
 * On a hit it binds that record's video list, derives page and total from it, and watches the list
 * with videoChangeListener. On a miss it starts QueryVideoCategoryTask, and onTaskSuccess repeats
 * the lookup while no list is bound. Pull-down deletes this category's cached records and reloads
 * from page 1, and pull-up requests the next page. initData opens the Realm instance before the
 * first lookup, and destroyView closes it after removing the change listener.
 */
package com.evrenor.kidsmedia.view.video.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import butterknife.BindView;

import com.arialyy.aria.core.download.DownloadTask;
import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.network.request.QueryVideoCategoryRequest;
import com.evrenor.kidsmedia.control.network.task.QueryVideoCategoryTask;
import com.evrenor.kidsmedia.control.utils.ObjectUtils;
import com.evrenor.kidsmedia.model.cache.UserCache;
import com.evrenor.kidsmedia.model.database.VideoCategoryInfoDao;
import com.evrenor.kidsmedia.model.database.VideoInfoDao;
import com.evrenor.kidsmedia.model.event.SyncEvent;
import com.evrenor.kidsmedia.view.base.BaseAppFragment;
import com.evrenor.kidsmedia.view.video.activity.VideoPlayActivity;
import com.evrenor.kidsmedia.view.video.adapter.VideoAlbumListAdapter;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshBase;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshListView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频分类
 */
public class VideoCategoryFragment extends BaseAppFragment {

    @BindView(R.id.ptrlv_video)
    PullToRefreshListView ptrlvVideo;

    /**
     * Opened in initData and closed in destroyView; the cache lookup and the refresh transaction
     * both go through it, so it must stay open while the view exists.
     */
    Realm realm = null;
    /**
     * The cached video list of the bound category record; null means nothing is bound yet, which
     * makes onTaskSuccess run the cache lookup again.
     */
    RealmList<VideoInfoDao> videoInfoDaos = null;
    VideoAlbumListAdapter videoAlbumListAdapter;

    /**
     * The category id comes from the category_id argument, total is the item count stored with the
     * cached record, and page is the page number sent in the next request.
     */
    int id;
    int total = 0;
    int page = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_video_category;
    }

    @Override
    protected void initView(View convertView) {
        videoAlbumListAdapter = new VideoAlbumListAdapter(getContext(), videoClickListener);
        ptrlvVideo.setAdapter(videoAlbumListAdapter);
        // Both directions are enabled at first; loadCategoryData narrows this to pull-down only
        // once every item is loaded.
        ptrlvVideo.setMode(PullToRefreshBase.Mode.BOTH);
        ptrlvVideo.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void initListener(View convertView) {
        ptrlvVideo.setOnRefreshListener(refreshListener2);

        EventBus.getDefault().register(eventListener);
    }

    @Override
    protected void initData(View convertView) {
        // Without arguments id stays 0 and is sent as the video type id.
        if (getArguments() != null) {
            id = getArguments().getInt("category_id");
        }

        realm = Realm.getDefaultInstance();

        loadCategory();
    }

    @Override
    protected void destroyView() {
        if (videoInfoDaos != null) {
            videoInfoDaos.removeChangeListener(videoChangeListener);
        }

        if (realm != null) {
            realm.close();
        }

        EventBus.getDefault().unregister(eventListener);
    }

    @Override
    public void onTaskSuccess(BaseResponse baseResponse) {
        super.onTaskSuccess(baseResponse);

        // super runs first; once the view is gone the list widget must not be touched.
        if (isFragmentDestroy) {
            return;
        }

        ptrlvVideo.onRefreshComplete();

        // The response body is not read here. When no list is bound yet, the Realm lookup is
        // repeated and a hit shows the list from the cache. With a list already bound, this only
        // ends the refresh animation, and any display update comes from videoChangeListener.
        if (videoInfoDaos == null) {
            loadCategory();
        }
    }

    @Override
    public void onTaskError(String requestId, int statusCode, String statusMessage) {
        super.onTaskError(requestId, statusCode, statusMessage);

        // A failed pull-up gives its page back, so the next pull-up asks for it again.
        if (page > 1) {
            page--;
        }

        if (isFragmentDestroy) {
            return;
        }

        ptrlvVideo.onRefreshComplete();
    }

    private QueryVideoCategoryRequest formatRequest() {
        QueryVideoCategoryRequest request = new QueryVideoCategoryRequest();
        request.setPageNow(page);
        // The baby's age in months is read from UserCache on each call, so every request carries
        // the current baby info.
        request.setSortType(2);
        request.setVideoTypeId(id);
        request.setBabyAge(UserCache.getInstance().getBabyInfoBean().getMonth());

        return request;
    }

    private void loadCategory() {
        QueryVideoCategoryRequest request = formatRequest();
        // Looks up the cached record whose filter equals the one built for the current page,
        // category and age; findFirst returns null when none exists.
        VideoCategoryInfoDao videoCategoryInfoDao = realm.where(VideoCategoryInfoDao.class).equalTo("filter", request.filter()).findFirst();
        if (videoCategoryInfoDao != null && videoCategoryInfoDao.isValid()) {
            videoInfoDaos = videoCategoryInfoDao.getVideos();
            videoInfoDaos.addChangeListener(videoChangeListener);
            total = videoCategoryInfoDao.getTotal();
            // Restores page as the number of twenty-item pages already cached, rounding up. 40
            // items give 40 % 20 == 0, so page 2; 45 items give 45 / 20 + 1 = 3; an empty list
            // gives 0. Pull-up then adds one to this.
            page = videoInfoDaos.size() % 20 == 0 ? videoInfoDaos.size() / 20 : (videoInfoDaos.size() / 20 + 1);
            loadCategoryData(videoInfoDaos);
        } else {
            // On a cache miss the task reports back through this fragment's onTaskSuccess or
            // onTaskError.
            new QueryVideoCategoryTask(request, this).excute(getContext());
        }
    }

    private void loadCategoryData(List<VideoInfoDao> videoInfoDaos) {
        videoAlbumListAdapter.setItems(videoInfoDaos);
        ptrlvVideo.onRefreshComplete();

        // Pull-up stays enabled only while fewer items are shown than total; with total 45 and 45
        // items loaded, only pull-down remains.
        if (videoInfoDaos.size() < total) {
            ptrlvVideo.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            ptrlvVideo.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    private void updateItem(DownloadTask downloadTask) {
        if (downloadTask == null) {
            return;
        }

        // A negative position means the downloaded item is not in this list.
        int pos = videoAlbumListAdapter.findItemByUrl(downloadTask.getKey());
        if (pos < 0) {
            return;
        }

        // list positions are offset by one for the pull-to-refresh header
        int firstVisibleIndex = ptrlvVideo.getRefreshableView().getFirstVisiblePosition() - 1;
        int lastVisibleIndex = ptrlvVideo.getRefreshableView().getLastVisiblePosition() - 1;
        // Only visible rows have a child view that can be updated directly.
        if (pos < firstVisibleIndex || pos > lastVisibleIndex) {
            return;
        }

        // getChildAt counts from the first visible row. With getFirstVisiblePosition 3,
        // firstVisibleIndex is 2, so item 4 is child 2.
        View view = ptrlvVideo.getRefreshableView().getChildAt(pos - firstVisibleIndex);
        // Assumes the adapter stores its ViewHolder as each row's tag.
        VideoAlbumListAdapter.ViewHolder viewHolder = (VideoAlbumListAdapter.ViewHolder) view.getTag();
        videoAlbumListAdapter.updateItem(viewHolder, downloadTask.getEntity());
    }

    /************************************************************************************************************
     * 刷新加载
     ************************************************************************************************************/
    private PullToRefreshBase.OnRefreshListener2 refreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Resetting page and dropping the bound list makes the next loadCategory and
            // onTaskSuccess treat this as a first load.
            page = 1;
            videoInfoDaos = null;
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Runs on the background Realm passed in and removes every cached record whose
                    // filter contains this category's videoTypeId fragment, whatever its page.
                    realm.where(VideoCategoryInfoDao.class).contains("filter", ObjectUtils.urlFormat("videoTypeId", id)).findAll().deleteAllFromRealm();
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    if (isFragmentDestroy) {
                        return;
                    }

                    // With the records gone the lookup misses and a fresh page-1 request is sent.
                    loadCategory();
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    if (isFragmentDestroy) {
                        return;
                    }

                    ptrlvVideo.onRefreshComplete();
                    ToastUtils.toastShort("刷新失败，请重试");
                }
            });
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // The page is advanced before the request; onTaskError undoes this if the request
            // fails.
            page += 1;

            new QueryVideoCategoryTask(formatRequest(), VideoCategoryFragment.this).excute(getContext());
        }

    };

    private RealmChangeListener<RealmList<VideoInfoDao>> videoChangeListener = new RealmChangeListener<RealmList<VideoInfoDao>>() {
        @Override
        public void onChange(RealmList<VideoInfoDao> videoInfoDaos) {
            // A list whose owning record was deleted is no longer valid and is skipped.
            if (videoInfoDaos == null || !videoInfoDaos.isValid()) {
                return;
            }

            loadCategoryData(videoInfoDaos);
        }

    };

    private VideoAlbumListAdapter.OnVideoClickListener videoClickListener = new VideoAlbumListAdapter.OnVideoClickListener() {
        @Override
        public void onVideoClick(int id) {
            Intent intent = new Intent(getContext(), VideoPlayActivity.class);
            intent.putExtra("video_id", id);
            // The parameter id shadows the field, so the category id is read through
            // VideoCategoryFragment.this.
            intent.putExtra("category_id", VideoCategoryFragment.this.id);
            startActivity(intent);
        }
    };

    private Object eventListener = new Object() {
        // Registered in initListener and unregistered in destroyView; both handlers run on the
        // main thread, so they may touch views.
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(DownloadTask downloadTask) {
            updateItem(downloadTask);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(SyncEvent syncEvent) {
            // Deleting a download redraws all rows through notifyDataSetChanged, rather than one
            // visible row as updateItem does.
            if (SyncEvent.DELETE_DOWNLOAD == syncEvent) {
                videoAlbumListAdapter.notifyDataSetChanged();
            }
        }

    };

}
