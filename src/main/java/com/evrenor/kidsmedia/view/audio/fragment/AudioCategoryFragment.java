/*
 * Shows the albums of one audio category as a pull-to-refresh list, sorted by the hot or new
 * button. Each sort and page request builds a QueryAlbumCategoryRequest whose filter() is the key
 * for a cached AlbumCategoryInfoDao row in Realm. When a row exists, its album list is bound,
 * watched by a change listener and shown. When no row exists, a network task runs, and its success
 * callback looks the row up again. A pull-down deletes the cached rows for this category and
 * starts over. Pull-up asks the network for the next page.
 */
package com.evrenor.kidsmedia.view.audio.fragment;

import android.view.View;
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
import com.evrenor.kidsmedia.view.base.BaseAppFragment;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshBase;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshListView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;

import java.util.List;

public class AudioCategoryFragment extends BaseAppFragment {

    @BindView(R.id.btn_hot)
    TextView btnHot;

    @BindView(R.id.btn_new)
    TextView btnNew;

    @BindView(R.id.ptrlv_audio_album)
    PullToRefreshListView ptrlvAudioAlbum;

    AudioAlbumListAdapter audioAlbumListAdapter;

    /**
     * Opened in initData and closed in destroyView; loadCategory and the refresh transaction both
     * need it open.
     */
    Realm realm = null;
    /**
     * The list being shown, or null when none is bound yet; null tells onTaskSuccess to look the
     * cache up again.
     */
    RealmList<AlbumInfoDao> albumBriefInfoDaos = null;
    /**
     * Category id from the "category_id" argument; stays 0 when the fragment has no arguments.
     */
    int id;
    /**
     * Album count reported by the cached row; loadCategoryData compares it with the list size to
     * decide whether pull-up stays on.
     */
    int total = 0;
    /**
     * Page number to request, counted from 1; pull-up increments it before sending.
     */
    int page = 1;

    @Override
    protected void destroyView() {
        if (albumBriefInfoDaos != null) {
            // Detached before the Realm is closed, so the list's listener is not left on a closed
            // instance.
            albumBriefInfoDaos.removeChangeListener(albumBriefChangeListener);
        }

        if (realm != null) {
            realm.close();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_audio_category;
    }

    @Override
    protected void initView(View convertView) {
        audioAlbumListAdapter = new AudioAlbumListAdapter(getContext());
        ptrlvAudioAlbum.setAdapter(audioAlbumListAdapter);
        // Both directions start enabled; loadCategoryData narrows this once the total is known.
        ptrlvAudioAlbum.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void initListener(View convertView) {
        ptrlvAudioAlbum.setOnRefreshListener(refreshListener2);
    }

    @Override
    protected void initData(View convertView) {
        btnNew.setSelected(false);
        // Hot is the default sort, so the first request goes out with sortType 1.
        btnHot.setSelected(true);
        if (getArguments() != null) {
            id = getArguments().getInt("category_id");
        }
        // Must be opened before loadCategory, which queries it straight away.
        realm = Realm.getDefaultInstance();
        loadCategory();
    }

    private PullToRefreshBase.OnRefreshListener2 refreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            page = 1;
            // Clearing the bound list makes the later task success call loadCategory instead of
            // relying on the change listener.
            albumBriefInfoDaos = null;
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Removes every cached row whose filter contains this category's formatted
                    // albumTypeId part, not only the row for the current sort.
                    realm.where(AlbumCategoryInfoDao.class)
                            .contains("filter", ObjectUtils.urlFormat("albumTypeId", id))
                            .findAll().deleteAllFromRealm();
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    // The rows are gone, so loadCategory normally finds no match and sends a
                    // network request for page 1.
                    loadCategory();
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    // Stops the spinner, because no request follows a failed delete.
                    ptrlvAudioAlbum.onRefreshComplete();
                    ToastUtils.toastShort("刷新失败，请重试");
                }
            });
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // The page is bumped before the request. If it fails, onTaskError takes the page back.
            page++;
            new QueryAlbumCategoryTask(formatRequest(), AudioCategoryFragment.this).excute(getContext());
        }
    };

    private RealmChangeListener<RealmList<AlbumInfoDao>> albumBriefChangeListener = new RealmChangeListener<RealmList<AlbumInfoDao>>() {
        @Override
        public void onChange(RealmList<AlbumInfoDao> albumBriefInfoDaos) {
            // The listener stays on the lists of earlier sorts, so only the list shown counts. It
            // can stop being valid once its parent row is deleted by a pull-down refresh, so it is
            // read only while still valid.
            if (albumBriefInfoDaos == AudioCategoryFragment.this.albumBriefInfoDaos && albumBriefInfoDaos.isValid()) {
                loadCategoryData(albumBriefInfoDaos);
            }
        }
    };

    @OnClick(R.id.btn_hot)
    public void onBtnHotClicked() {
        // Clicking the sort that is already selected does nothing.
        if (!btnHot.isSelected()) {
            btnNew.setSelected(false);
            btnHot.setSelected(true);
            page = 1;
            // The new sort has its own cache key, so the old list is dropped and looked up again.
            albumBriefInfoDaos = null;
            loadCategory();
        }

    }

    @OnClick(R.id.btn_new)
    public void onBtnNewClicked() {
        if (!btnNew.isSelected()) {
            btnHot.setSelected(false);
            btnNew.setSelected(true);
            page = 1;
            albumBriefInfoDaos = null;
            loadCategory();
        }
    }

    @Override
    public void onTaskSuccess(BaseResponse baseResponse) {
        super.onTaskSuccess(baseResponse);
        // The response can arrive after the view is gone, so views are touched only while the
        // fragment lives.
        if (!isFragmentDestroy) {
            ptrlvAudioAlbum.onRefreshComplete();
            // When a list is already bound, updates reach the screen through its change listener,
            // so only an unbound state triggers a new lookup.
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
        if (!isFragmentDestroy) {
            ptrlvAudioAlbum.onRefreshComplete();
        }
    }

    private QueryAlbumCategoryRequest formatRequest() {
        QueryAlbumCategoryRequest request = new QueryAlbumCategoryRequest();
        request.setPageNow(page);
        // Sort type 1 means hot and 2 means new. The value is also part of the filter key, so each
        // sort is cached separately.
        request.setSortType(btnHot.isSelected() ? 1 : 2);
        request.setAlbumTypeId(id);
        // The baby's age in months is sent with every request.
        request.setBabyAge(UserCache.getInstance().getBabyInfoBean().getMonth());
        return request;
    }

    private void loadCategory() {
        QueryAlbumCategoryRequest request = formatRequest();
        AlbumCategoryInfoDao albumCategoryInfoDao = realm.where(AlbumCategoryInfoDao.class)
                .equalTo("filter", request.filter()).findFirst();
        // Both null and a row that is no longer valid fall through to a network request.
        if (albumCategoryInfoDao != null && albumCategoryInfoDao.isValid()) {
            albumBriefInfoDaos = albumCategoryInfoDao.getAlbums();
            albumBriefInfoDaos.addChangeListener(albumBriefChangeListener);
            total = albumCategoryInfoDao.getTotal();
            // Pages are counted as 20 albums each, rounded up. For example, 45 cached albums gives
            // 45 / 20 + 1 = 3, 40 gives 2, and an empty list gives 0, so the next pull-up asks for
            // page 1.
            page = albumBriefInfoDaos.size() % 20 == 0 ? albumBriefInfoDaos.size() / 20 : (albumBriefInfoDaos.size() / 20 + 1);
            loadCategoryData(albumBriefInfoDaos);
        } else {
            // The list stays null here, so the task's success callback will look the cache up
            // again.
            new QueryAlbumCategoryTask(request, this).excute(getContext());
        }
    }

    private void loadCategoryData(List<AlbumInfoDao> albumBriefInfoDaoList) {

        audioAlbumListAdapter.setItems(albumBriefInfoDaoList);
        ptrlvAudioAlbum.onRefreshComplete();
        // Pull-up stays on while fewer albums are shown than the total. With total 0 and an empty
        // list, 0 < 0 fails and only pull-down is left.
        if (albumBriefInfoDaoList.size() < total) {
            ptrlvAudioAlbum.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            ptrlvAudioAlbum.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

}
