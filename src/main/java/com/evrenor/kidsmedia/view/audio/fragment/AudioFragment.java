/*
 * Runs the audio tab's home screen. The header shows the baby's age and avatar, the latest search
 * key, and a play button that animates with playback. A horizontal title strip and a ViewPager are
 * kept in step: clicking a title selects its page, and selecting a page scrolls and marks its
 * title. Tabs are built from cached AlbumHomePageCategoryInfoDao rows in Realm. When none are
 * cached, a network task is sent, and a Realm change listener rebuilds the tabs whenever the rows
 * change. EventBus events switch tabs or refresh the header. Realm and the subscriber are released
 * in destroyView.
 */
package com.evrenor.kidsmedia.view.audio.fragment;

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
import com.evrenor.kidsmedia.control.network.task.QueryHomePageAlbumCategoryTask;
import com.evrenor.kidsmedia.control.utils.ObjectUtils;
import com.evrenor.kidsmedia.model.bean.CategoryBean;
import com.evrenor.kidsmedia.model.cache.GlobalCache;
import com.evrenor.kidsmedia.model.cache.UserCache;
import com.evrenor.kidsmedia.model.database.AlbumHomePageCategoryInfoDao;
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

public class AudioFragment extends BaseAppFragment {

    @BindView(R.id.iv_baby_head)
    ImageView ivBabyHead;

    @BindView(R.id.tv_baby_age)
    TextView tvBabyAge;

    @BindView(R.id.tv_search)
    TextView tvSearch;

    @BindView(R.id.hrv_audio)
    HorizontalRecycleView hrvAudio;

    @BindView(R.id.vp_audio_content)
    ViewPager vpContent;

    @BindView(R.id.btn_play)
    RhythmView rhythmView;

    @BindView(R.id.tl_title)
    Toolbar tlTitle;

    BabyInfoDialog babyInfoDialog;

    CategoryTitleAdapter categoryTitleAdapter;
    AudioPagerAdapter audioPagerAdapter;
    Realm realm = null;
    RealmResults<AlbumHomePageCategoryInfoDao> albumCategoryInfoDaos = null;
    /**
     * Shared with AudioPagerAdapter, which reads it on every call; loadTab rebuilds it.
     */
    private final List<BaseAppFragment> fragmentList = new ArrayList<>();

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads user and playback state on every resume, since they can change while another
        // screen is open.
        loadBabyInfo();
        tvSearch.setText(UserCache.getInstance().getLatestHistoryKey());
        // The play button works only while the global cache holds a song list.
        rhythmView.setEnabled(!ObjectUtils.isEmpty(GlobalCache.getInstance().getSongInfoDaos()));
        if (GlobalCache.getInstance().isPlaying()) {
            rhythmView.start();
        } else {
            rhythmView.cancel();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_audio;
    }

    @Override
    protected void initView(View convertView) {
        // Clears the toolbar's content insets so its custom content starts at the edges.
        tlTitle.setContentInsetsAbsolute(0,0);

        categoryTitleAdapter = new CategoryTitleAdapter(getContext(), itemClickListener, 1);
        hrvAudio.setAdapter(categoryTitleAdapter);
        hrvAudio.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // The child fragment manager makes the pages belong to this fragment.
        audioPagerAdapter = new AudioPagerAdapter(getChildFragmentManager());
        vpContent.setAdapter(audioPagerAdapter);
    }

    @Override
    protected void destroyView() {
        // Unsubscribes and detaches the listener before closing the Realm, so no callback reaches
        // a closed instance.
        EventBus.getDefault().unregister(eventListener);
        if (albumCategoryInfoDaos != null) {
            albumCategoryInfoDaos.removeChangeListener(albumCategoryRealmChangeListener);
        }
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    protected void initListener(View convertView) {
        vpContent.addOnPageChangeListener(pageChangeListener);
        EventBus.getDefault().register(eventListener);
    }

    @Override
    protected void initData(View convertView) {
        realm = Realm.getDefaultInstance();
        albumCategoryInfoDaos = realm.where(AlbumHomePageCategoryInfoDao.class).findAll();
        // The listener is attached before the empty check, so rows written later by the network
        // task still rebuild the tabs.
        albumCategoryInfoDaos.addChangeListener(albumCategoryRealmChangeListener);
        if (albumCategoryInfoDaos.isEmpty()) {
            new QueryHomePageAlbumCategoryTask(new BaseAppRequest(), this).excute(getContext());
        } else {
            loadTab(albumCategoryInfoDaos);
        }
    }

    private CategoryTitleAdapter.OnItemClickListener itemClickListener = new CategoryTitleAdapter.OnItemClickListener() {
        @Override
        public void itemClick(int position, CategoryBean bean) {
            // Only the pager is moved here; onPageSelected then updates the title strip.
            vpContent.setCurrentItem(position);
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            LinearLayoutManager manager = (LinearLayoutManager) hrvAudio.getLayoutManager();
            // Both positions are -1 when no title is fully visible.
            int firstPosition = manager.findFirstCompletelyVisibleItemPosition();
            int lastPosition = manager.findLastCompletelyVisibleItemPosition();
            // The strip scrolls only when the selected title is not fully on screen. For example,
            // with fully visible titles 2 to 5, selecting 7 scrolls, while selecting 4 only marks
            // it. When nothing is fully visible, lastPosition is -1, so any position scrolls.
            if (position < firstPosition) {
                hrvAudio.smoothScrollToPosition(position);
            } else if (position > lastPosition) {
                hrvAudio.smoothScrollToPosition(position);
            }
            categoryTitleAdapter.setCurrentPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private RealmChangeListener<RealmResults<AlbumHomePageCategoryInfoDao>> albumCategoryRealmChangeListener =
            new RealmChangeListener<RealmResults<AlbumHomePageCategoryInfoDao>>() {
                @Override
                public void onChange(RealmResults<AlbumHomePageCategoryInfoDao> albumHomePageCategoryInfoDaos) {
                    loadTab(albumHomePageCategoryInfoDaos);
                }
            };

    @OnClick({R.id.iv_baby_head, R.id.tv_baby_age})
    public void updateBabyInfo() {

        // The dialog is created on first use and reused afterwards. A click while it is showing is
        // ignored.
        if (babyInfoDialog == null) {
            babyInfoDialog = new BabyInfoDialog(getContext());
        } else {
            if (babyInfoDialog.isShowing()) {
                return;
            }
        }
        babyInfoDialog.show();
    }

    @OnClick({R.id.ll_search, R.id.tv_search})
    public void searchByText() {
        startActivity(new Intent(getContext(), TextSearchActivity.class));
    }

    @OnClick(R.id.btn_play)
    public void gotoPlayControl() {
        startActivity(new Intent(getContext(), AudioSongActivity.class));
    }

    private Object eventListener = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(TabChangeEvent tabChangeEvent) {
            // Only events of type 2 concern this tab. The event's category id is turned into a pager
            // index by the title adapter.
            if (2 == tabChangeEvent.getType()) {
                vpContent.setCurrentItem(categoryTitleAdapter.findCurrentPosition(tabChangeEvent.getCategoryId()));
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(SyncEvent event) {
            // A baby-info event reloads the header. Any other event enables the play button, then
            // starts or stops its animation for the playing and pause events.
            if (event == SyncEvent.SYNC_TYPE_BABY_INFO) {
                loadBabyInfo();
            } else {
                rhythmView.setEnabled(true);
                if (SyncEvent.AUDIO_PLAYING == event) {
                    rhythmView.start();
                } else if (SyncEvent.AUDIO_PAUSE == event) {
                    rhythmView.cancel();
                }
            }
        }
    };

    private void loadBabyInfo() {
        int month = UserCache.getInstance().getBabyInfoBean().getMonth();
        // Zero or negative months show a fixed label. Otherwise the count is shown with a months
        // suffix, so 5 gives "5个月".
        tvBabyAge.setText(month <= 0 ? "未出生" : month + "个月");
        int defaultRes;
        // Sex 0 picks the boy avatar, and any other value picks the girl avatar.
        if (UserCache.getInstance().getBabyInfoBean().getSex() == 0) {
            defaultRes = R.drawable.default_head_boy;
        } else {
            defaultRes = R.drawable.default_head_girl;
        }
        // The same default image is used as placeholder and on error, so a missing or failing head
        // image still shows an avatar.
        RequestOptions options = new RequestOptions()
                .placeholder(defaultRes)
                .error(defaultRes)
                .centerCrop();
        Glide.with(this)
                .load(UserCache.getInstance().getBabyInfoBean().getHeadImg())
                .apply(options)
                .into(ivBabyHead);
    }

    private void loadTab(List<AlbumHomePageCategoryInfoDao> albumHomePageCategoryInfoDaos) {
        // An empty result leaves the current tabs and pages as they are.
        if (!albumHomePageCategoryInfoDaos.isEmpty()) {
            // One extra slot holds the fixed first tab, which has no category id.
            List<CategoryBean> categoryBeen = new ArrayList<>(albumHomePageCategoryInfoDaos.size() + 1);
            CategoryBean categoryBean = new CategoryBean();
            categoryBean.setName("精选");
            categoryBeen.add(categoryBean);
            for (AlbumHomePageCategoryInfoDao homePageCategoryInfoDao : albumHomePageCategoryInfoDaos) {
                // Skips rows that are null, no longer valid, or whose isPage is not 1.
                if (homePageCategoryInfoDao != null && homePageCategoryInfoDao.isValid() && 1 == homePageCategoryInfoDao.getIsPage()) {
                    CategoryBean categoryBean1 = new CategoryBean();
                    categoryBean1.setId(homePageCategoryInfoDao.getAlbumTypeId());
                    categoryBean1.setName(homePageCategoryInfoDao.getAlbumType());
                    categoryBeen.add(categoryBean1);
                }
            }
            categoryTitleAdapter.setItems(categoryBeen);
            // Pages are rebuilt to match the titles one for one. Index 0 is the main page, and
            // each later index is a category page.
            fragmentList.clear();
            for (int i = 0; i < categoryBeen.size(); i++) {
                CategoryBean categoryBean1 = categoryBeen.get(i);
                if (i == 0) {
                    fragmentList.add(new AudioMainFragment());
                } else {
                    AudioCategoryFragment categoryFragment = new AudioCategoryFragment();
                    Bundle bundle = new Bundle();
                    // The id is passed under "category_id", the key AudioCategoryFragment reads in
                    // initData.
                    bundle.putInt("category_id", categoryBean1.getId());
                    categoryFragment.setArguments(bundle);
                    fragmentList.add(categoryFragment);
                }
            }
            // Triggers getCount to be read again from the rebuilt fragmentList.
            audioPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Serves the pages straight from fragmentList, so its count and items follow loadTab's last
     * rebuild.
     */
    public class AudioPagerAdapter extends FragmentPagerAdapter {

        public AudioPagerAdapter(FragmentManager fm) {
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
         * Does not call super, so pages are left in place when they leave the offscreen range
         * instead of being detached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

}
