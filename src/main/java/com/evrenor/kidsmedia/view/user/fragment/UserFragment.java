/*
 * Builds the user home page: the baby's name, age and head picture, read from UserCache, and three
 * rows of thumbnails for SimpleCacheInfoDao entries with cacheType 1, 2 and 3. initView computes
 * tile and row sizes in pixels. initData opens a Realm and runs three queries sorted newest first.
 * Each query draws its row and gets a change listener that redraws the row, its count text and its
 * header height. Baby info is reloaded in onResume and on a SyncEvent.SYNC_TYPE_BABY_INFO event.
 * destroyView unregisters from EventBus, removes the three listeners and closes the Realm.
 */
package com.evrenor.kidsmedia.view.user.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.renvelia.androidbase.utils.DisplayUtils;
import com.renvelia.androidbase.utils.FileUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.manager.glide.GlideCircleTransform;
import com.evrenor.kidsmedia.control.manager.glide.GlideRoundTransform;
import com.evrenor.kidsmedia.control.utils.ObjectUtils;
import com.evrenor.kidsmedia.model.cache.UserCache;
import com.evrenor.kidsmedia.model.database.SimpleCacheInfoDao;
import com.evrenor.kidsmedia.model.event.SyncEvent;
import com.evrenor.kidsmedia.view.base.BaseAppFragment;
import com.evrenor.kidsmedia.view.user.activity.BabySettingsActivity;
import com.evrenor.kidsmedia.view.user.activity.UserCacheActivity;
import com.evrenor.kidsmedia.view.user.activity.UserSettingsActivity;
import com.evrenor.kidsmedia.view.widget.MathDialog;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserFragment extends BaseAppFragment
{
    @BindView(R.id.iv_baby_head)
    ImageView ivBabyHead;
    @BindView(R.id.tv_baby_name)
    TextView tvBabyName;
    @BindView(R.id.tv_baby_age)
    TextView tvBabyAge;

    @BindView(R.id.ll_download_content)
    LinearLayout llDownload;
    @BindView(R.id.download_line)
    View downloadLine;
    @BindView(R.id.tv_download_count)
    TextView tvDownloadCount;
    @BindView(R.id.btn_download_more)
    ImageView btnDownloadMore;

    @BindView(R.id.ll_love_content)
    LinearLayout llLove;
    @BindView(R.id.love_line)
    View loveLine;
    @BindView(R.id.tv_love_count)
    TextView tvLoveCount;
    @BindView(R.id.btn_love_more)
    ImageView btnLoveMore;

    @BindView(R.id.ll_recently_content)
    LinearLayout llRecently;
    @BindView(R.id.recently_line)
    View recentlyLine;
    @BindView(R.id.tv_recently_count)
    TextView tvRecentlyCount;
    @BindView(R.id.btn_recently_more)
    ImageView btnRecentlyMore;

    @BindView(R.id.rl_download)
    View rlDownload;
    @BindView(R.id.rl_love)
    View rlLove;
    @BindView(R.id.rl_recently)
    View rlRecently;

    /**
     * Opened in initData and closed last in destroyView, after the listeners on its results are
     * removed.
     */
    private Realm realm = null;
    int videoWidth;
    int audioWidth;
    int itemHeight;
    /**
     * Pixel limit for one thumbnail row: the screen width minus 50dp. At density 3 on a 1080px
     * screen this is 1080 - 150 = 930.
     */
    int maxWidth;
    /**
     * Shared by every thumbnail: a center crop, then the rounded transform.
     */
    RequestOptions options;
    private Object eventListener = new Object()
    {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(SyncEvent event)
        {
            // Other SyncEvent values are ignored.
            if(event == SyncEvent.SYNC_TYPE_BABY_INFO) loadBabyInfo();
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();
        // Rereads UserCache each time the page comes back, so values stored while it was hidden
        // are shown.
        loadBabyInfo();
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.fragment_user;
    }

    @Override
    protected void initView(View view)
    {
        // dip2px turns dp into pixels for this screen; these sizes are used by loadCacheInfos when
        // it sizes tiles.
        videoWidth = DisplayUtils.dip2px(getContext(), 90);
        audioWidth = DisplayUtils.dip2px(getContext(), 57);
        itemHeight = DisplayUtils.dip2px(getContext(), 57);
        maxWidth = DisplayUtils.getScreenSize(getContext())[0] - DisplayUtils.dip2px(getContext(), 50);
        options = new RequestOptions().transforms(new CenterCrop(),
                new GlideRoundTransform(getContext(), 7, R.color.black_15_transparent, 1));
    }

    @Override
    protected void initListener(View view)
    {
        EventBus.getDefault().register(eventListener);
    }

    @Override
    protected void initData(View view)
    {
        realm = Realm.getDefaultInstance();
        loadUserCache();
        // These counts come from the live results' sizes at load time; later updates are set by
        // the change listeners.
        tvDownloadCount.setText(String.valueOf(downloadList == null ? 0 : downloadList.size()));
        tvLoveCount.setText(String.valueOf(loveList == null ? 0 : loveList.size()));
        tvRecentlyCount.setText(String.valueOf(recentlyList == null ? 0 : recentlyList.size()));
    }

    @Override
    protected void destroyView()
    {
        EventBus.getDefault().unregister(eventListener);
        // Listeners are removed before realm.close, while their results can still be used.
        if(downloadList != null) downloadList.removeChangeListener(downloadListener);
        if(loveList != null) loveList.removeChangeListener(loveListener);
        if(recentlyList != null) recentlyList.removeChangeListener(recentlyListener);
        if(realm != null) realm.close();
    }

    @OnClick(R.id.btn_settings)
    public void onBtnSettingsClicked()
    {
        // UserSettingsActivity opens only when MathDialog calls onMathRight; otherwise nothing
        // starts.
        new MathDialog(getContext(), new MathDialog.OnMathListener()
        {
            @Override
            public void onMathRight()
            {
                startActivity(new Intent(getContext(), UserSettingsActivity.class));
            }
        }).show();
    }

    @OnClick(R.id.btn_download_more)
    public void onBtnDownloadMoreClicked()
    {
        gotoUserCache(1);
    }

    @OnClick(R.id.btn_love_more)
    public void onBtnLoveMoreClicked()
    {
        gotoUserCache(2);
    }

    @OnClick(R.id.btn_recently_more)
    public void onBtnRecentlyMoreClicked()
    {
        gotoUserCache(3);
    }

    @OnClick(R.id.iv_baby_head)
    public void onBabySettings()
    {
        startActivity(new Intent(getContext(), BabySettingsActivity.class));
    }

    private void gotoUserCache(int type)
    {
        Intent intent = new Intent(getContext(), UserCacheActivity.class);
        // The row number 1 to 3 is passed as "cache_mode".
        intent.putExtra("cache_mode", type);
        startActivity(intent);
    }

    private void loadBabyInfo()
    {
        // A month count of 27 gives year 2 and month 3, so "2岁3个月". A count of 8 gives "8个月", and
        // 12 gives "1岁0个月". Zero or a negative value shows "未出生".
        int month = UserCache.getInstance().getBabyInfoBean().getMonth();
        if(month <= 0) tvBabyAge.setText("未出生");
        else
        {
            int year = month / 12;
            month %= 12;
            if(year <= 0) tvBabyAge.setText(month + "个月");
            else tvBabyAge.setText(year + "岁" + month + "个月");
        }
        tvBabyName.setText(UserCache.getInstance().getBabyInfoBean().getNickname());

        // Sex 0 picks the boy default; any other value picks the girl default.
        int defaultHead = UserCache.getInstance().getBabyInfoBean().getSex() == 0 ? R.drawable.default_head_boy :
                R.drawable.default_head_girl;
        String headImg = UserCache.getInstance().getBabyInfoBean().getHeadImg();
        RequestOptions options = new RequestOptions().placeholder(defaultHead).error(defaultHead)
                .transforms(new CenterCrop(), new GlideCircleTransform(getContext()));
        // The head image loads from the stored path only when that file exists; otherwise the
        // default drawable is loaded. The same drawable is also the placeholder and the error
        // image.
        Glide.with(this).load(FileUtils.isFileExist(headImg) ? headImg : defaultHead).apply(options).into(ivBabyHead);
    }

    /**
     * Live results are kept in fields so destroyView can detach their listeners.
     */
    private RealmResults<SimpleCacheInfoDao> downloadList;
    private RealmChangeListener<RealmResults<SimpleCacheInfoDao>> downloadListener = new RealmChangeListener<RealmResults<SimpleCacheInfoDao>>()
    {
        @Override
        public void onChange(RealmResults<SimpleCacheInfoDao> resultList)
        {
            // Each change redraws the row, updates its count and resizes its header; the other two
            // listeners do the same for their rows.
            loadCacheInfos(llDownload, resultList);
            tvDownloadCount.setText(String.valueOf(resultList == null ? 0 : resultList.size()));
            showContentEmpty(rlDownload, downloadLine, ObjectUtils.isEmpty(resultList));
        }
    };
    private RealmResults<SimpleCacheInfoDao> loveList;
    private RealmChangeListener<RealmResults<SimpleCacheInfoDao>> loveListener = new RealmChangeListener<RealmResults<SimpleCacheInfoDao>>()
    {
        @Override
        public void onChange(RealmResults<SimpleCacheInfoDao> resultList)
        {
            loadCacheInfos(llLove, resultList);
            tvLoveCount.setText(String.valueOf(resultList == null ? 0 : resultList.size()));
            showContentEmpty(rlLove, loveLine, ObjectUtils.isEmpty(resultList));
        }
    };
    private RealmResults<SimpleCacheInfoDao> recentlyList;
    private RealmChangeListener<RealmResults<SimpleCacheInfoDao>> recentlyListener = new RealmChangeListener<RealmResults<SimpleCacheInfoDao>>()
    {
        @Override
        public void onChange(RealmResults<SimpleCacheInfoDao> resultList)
        {
            loadCacheInfos(llRecently, resultList);
            tvRecentlyCount.setText(String.valueOf(resultList == null ? 0 : resultList.size()));
            showContentEmpty(rlRecently, recentlyLine, ObjectUtils.isEmpty(resultList));
        }
    };

    private void loadUserCache()
    {
        // findAll().sort gives results ordered by createAt, newest first, which sets the
        // left-to-right order of the row.
        downloadList = realm.where(SimpleCacheInfoDao.class).equalTo("cacheType", 1)
                .findAll().sort("createAt", Sort.DESCENDING);
        // The listener covers later writes, and the lines after it draw the current contents once.
        downloadList.addChangeListener(downloadListener);
        loadCacheInfos(llDownload, downloadList);
        showContentEmpty(rlDownload, downloadLine, ObjectUtils.isEmpty(downloadList));

        loveList = realm.where(SimpleCacheInfoDao.class).equalTo("cacheType", 2).findAll().sort
                ("createAt", Sort.DESCENDING);
        loveList.addChangeListener(loveListener);
        loadCacheInfos(llLove, loveList);
        showContentEmpty(rlLove, loveLine, ObjectUtils.isEmpty(loveList));

        recentlyList = realm.where(SimpleCacheInfoDao.class).equalTo("cacheType", 3)
                .findAll().sort("createAt", Sort.DESCENDING);
        recentlyList.addChangeListener(recentlyListener);
        loadCacheInfos(llRecently, recentlyList);
        showContentEmpty(rlRecently, recentlyLine, ObjectUtils.isEmpty(recentlyList));
    }

    private void showContentEmpty(View rl, View viewLine, boolean empty)
    {
        ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
        // An empty section gets a 76dp header with its divider hidden; a non-empty one gets 50dp
        // with the divider shown.
        layoutParams.height = empty ? DisplayUtils.dip2px(getContext(), 76) : DisplayUtils.dip2px(getContext(), 50);
        rl.setLayoutParams(layoutParams);
        viewLine.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void loadCacheInfos(LinearLayout ll, List<SimpleCacheInfoDao> cacheInfoDaos)
    {
        // A null or empty list hides the row and leaves its old children in place.
        if(ObjectUtils.isEmpty(cacheInfoDaos))
        {
            ll.setVisibility(View.GONE);
            return;
        }
        ll.setVisibility(View.VISIBLE);
        int totalWidth = 0;
        //先清除child，只保留最后一个
        int childCount = ll.getChildCount();
        // Removing index 0 childCount-1 times keeps only the last child. For example, with 4
        // children, 3 removals leave the child that was fourth.
        if(childCount > 1) for(int i = 0;i<childCount-1;i++) ll.removeViewAt(0);
        for(SimpleCacheInfoDao infoDao : cacheInfoDaos)
        {
            // Deleted or null entries get no tile and take no width.
            if(infoDao == null || !infoDao.isValid()) continue;

            // Entries with resourceType 1 get the wider 90dp tile; all others get 57dp. Every tile
            // is 57dp tall.
            LinearLayout.LayoutParams params = infoDao.getResourceType() == 1 ?
                    new LinearLayout.LayoutParams(videoWidth, itemHeight) : new LinearLayout.LayoutParams
                    (audioWidth, itemHeight);
            params.leftMargin = DisplayUtils.dip2px(getContext(), 8);
            // Width is added before the tile is created, and the loop stops at the first tile that
            // would reach maxWidth. At density 3, a video tile costs 270 + 24 = 294. Three tiles
            // make 882, under 930, but a fourth would make 1176, so only three are shown.
            totalWidth = totalWidth + params.width + params.leftMargin;
            if(totalWidth >= maxWidth) break;
            ImageView iv = new ImageView(getContext());
            iv.setLayoutParams(params);
            // Each tile loads its picture URL as a bitmap with the shared crop-and-round options.
            Glide.with(getContext()).asBitmap().load(infoDao.getPicUrl()).apply(options).into(iv);
            //插在原有最后一个child之前，使其保持在最后
            ll.addView(iv, ll.getChildCount() - 1);
        }
    }
}
