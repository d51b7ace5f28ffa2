/*
 * Shows a pull-to-refresh list of the albums in one category, reading a Realm cache first and the
 * network second. initData reads the category from the intent, opens the default Realm and calls
 * loadCategory. loadCategory either shows the cached album list that matches the request filter or
 * starts a QueryAlbumCategoryTask. Once a cached list is attached, its change listener redraws the
 * adapter for later pages. Pulling down deletes this category's cache records and reloads from
 * page 1, and pulling up requests the next page. destroy removes the listener before closing the
 * Realm.
 */
package com.evrenor.kidsmedia.view.audio.activity;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.network.request.QueryAlbumCategoryRequest;
import com.evrenor.kidsmedia.control.network.task.QueryAlbumCategoryTask;
import com.evrenor.kidsmedia.control.utils.ObjectUtils;
import com.evrenor.kidsmedia.model.cache.UserCache;
import com.evrenor.kidsmedia.model.database.AlbumCategoryInfoDao;
import com.evrenor.kidsmedia.model.database.AlbumInfoDao;
import com.evrenor.kidsmedia.view.audio.adapter.AudioAlbumListAdapter;
import com.evrenor.kidsmedia.view.base.BaseAppActivity;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshBase;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshListView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.List;

public class AudioCategoryDetailActivity extends BaseAppActivity {
    AudioAlbumListAdapter audioAlbumListAdapter;

    @BindView(R.id.tv_center_text)
    TextView tvCenterText;
    @BindView(R.id.ptrlv_audio_category)
    PullToRefreshListView ptrlvAudioCategory;

    /**
     * Category id from the intent extra; it is 0 when the extra is missing.
     */
    int id;
    Realm realm = null;
    /**
     * Live cached album list; null means no list is attached yet, which makes onTaskSuccess reload
     * from the cache.
     */
    RealmList<AlbumInfoDao> albumBriefInfoDaos = null;
    /**
     * Album count reported by the cache record; compared with the list size to decide whether
     * pull-up stays enabled.
     */
    int total = 0;
    int page = 1;

    @Override
    public void destroy() {
        if (albumBriefInfoDaos != null) {
            // The listener is removed before the Realm is closed, while the list is still usable.
            albumBriefInfoDaos.removeChangeListener(albumBriefChangeListener);
        }
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_audio_category_detail;
    }

    @Override
    protected void initView() {
        audioAlbumListAdapter = new AudioAlbumListAdapter(this);
        ptrlvAudioCategory.setAdapter(audioAlbumListAdapter);
        ptrlvAudioCategory.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void initListener() {
        ptrlvAudioCategory.setOnRefreshListener(refreshListener2);
    }

    @Override
    protected void initData() {
        this.id = getIntent().getIntExtra("category_id", 0);
        tvCenterText.setText(getIntent().getStringExtra("category_name"));
        // Opened here and closed in destroy; loadCategory and the refresh listener both query this
        // instance.
        realm = Realm.getDefaultInstance();
        loadCategory();
    }

    @OnClick(R.id.btn_back)
    public void onViewClicked() {
        this.finish();
    }

    private PullToRefreshBase.OnRefreshListener2 refreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            page = 1;
            // Clearing the list reference makes onTaskSuccess call loadCategory again after the
            // fresh download.
            albumBriefInfoDaos = null;
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Matches any cached category record whose filter string contains this
                    // category's albumTypeId part.
                    RealmResults<AlbumCategoryInfoDao> results = realm.where(AlbumCategoryInfoDao.class)
                            .contains("filter", ObjectUtils.urlFormat("albumTypeId", id))
                            .findAll();
                    results.deleteAllFromRealm();
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    // With the records gone, loadCategory finds no cache and starts a network task
                    // for page 1.
                    loadCategory();
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    ptrlvAudioCategory.onRefreshComplete();
                    ToastUtils.toastShort("刷新失败，请重试");
                }
            });
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // The page is advanced before the request, and onTaskError steps it back on failure;
            // results reach the screen through the change listener.
            page++;
            QueryAlbumCategoryTask task = new QueryAlbumCategoryTask(formatRequest(), AudioCategoryDetailActivity.this);
            task.excute(AudioCategoryDetailActivity.this.context);
        }
    };

    @Override
    public void onTaskSuccess(BaseResponse response) {
        super.onTaskSuccess(response);
        // Skips view updates while the activity is closing.
        if (!isFinishing()) {
            ptrlvAudioCategory.onRefreshComplete();
            // A non-null list already has a change listener, so only the first load needs an
            // explicit reload.
            if (albumBriefInfoDaos == null) {
                loadCategory();
            }
        }
    }

    @Override
    public void onTaskError(String requestId, int responseCode, String responseMsg) {
        super.onTaskError(requestId, responseCode, responseMsg);
        // A failed pull-up gives its page back, so the next pull-up asks for it again.
        if (page > 1) {
            page--;
        }
        if (!isFinishing()) {
            ptrlvAudioCategory.onRefreshComplete();
        }
    }

    /**
     * The request's filter() is the cache key used by loadCategory, so sort type, category id and
     * the baby's age all select the cache entry.
     */
    private QueryAlbumCategoryRequest formatRequest() {
        QueryAlbumCategoryRequest req = new QueryAlbumCategoryRequest();
        req.setPageNow(page);
        req.setSortType(2);
        req.setAlbumTypeId(this.id);
        req.setBabyAge(UserCache.getInstance().getBabyInfoBean().getMonth());
        return req;
    }

    private void loadCategory() {
        QueryAlbumCategoryRequest req = formatRequest();
        AlbumCategoryInfoDao albumCategoryInfoDao = realm.where(AlbumCategoryInfoDao.class)
                .equalTo("filter", req.filter())
                .findFirst();
        if (albumCategoryInfoDao != null && albumCategoryInfoDao.isValid()) {
            albumBriefInfoDaos = albumCategoryInfoDao.getAlbums();
            albumBriefInfoDaos.addChangeListener(albumBriefChangeListener);
            total = albumCategoryInfoDao.getTotal();
            // 20 albums per page
            page = albumBriefInfoDaos.size() % 20 == 0 ? albumBriefInfoDaos.size() / 20 : (albumBriefInfoDaos.size() / 20) + 1;
            loadCategoryData(albumBriefInfoDaos);
        } else {
            // With no cache hit, the task is started and onTaskSuccess later re-runs this lookup.
            new QueryAlbumCategoryTask(req, this).excute(this);
        }
    }

    private RealmChangeListener<RealmList<AlbumInfoDao>> albumBriefChangeListener = new RealmChangeListener<RealmList<AlbumInfoDao>>() {
        @Override
        public void onChange(RealmList<AlbumInfoDao> albumBriefInfoDaos) {
            // The list can become invalid once its records are deleted by a pull-down, so only a
            // valid list is shown.
            if (albumBriefInfoDaos != null && albumBriefInfoDaos.isValid())
                loadCategoryData(albumBriefInfoDaos);
        }
    };

    private void loadCategoryData(List<AlbumInfoDao> albumBriefInfoDaos) {
        audioAlbumListAdapter.setItems(albumBriefInfoDaos);
        ptrlvAudioCategory.onRefreshComplete();
        // For example, with total 45 and 40 albums shown, both pull directions stay enabled; at
        // 45, only pull-down remains.
        if (albumBriefInfoDaos.size() < total)
            ptrlvAudioCategory.setMode(PullToRefreshBase.Mode.BOTH);
        else
            ptrlvAudioCategory.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }
}
