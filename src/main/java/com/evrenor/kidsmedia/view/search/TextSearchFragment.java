/*
 * Shows one category of paged keyword search results in a pull-to-refresh list, with the category
 * read from the search_type argument. search stores the requested page, clears the list for page 1
 * and starts a TextSearchTask. onTaskSuccess and onTaskError drop responses that do not belong to
 * the latest task. Otherwise they set or append items, switch the pull mode and the no-more
 * footer, or choose an empty view. Pulls and the no-connection retry read the key from the host
 * TextSearchActivity, which must be this fragment's context.
 */
package com.evrenor.kidsmedia.view.search;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.utils.NetworkKit;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.network.request.TextSearchRequest;
import com.evrenor.kidsmedia.control.network.response.TextSearchResponse;
import com.evrenor.kidsmedia.control.network.task.TextSearchTask;
import com.evrenor.kidsmedia.model.event.PlayingMediaChangeEvent;
import com.evrenor.kidsmedia.view.base.BaseAppFragment;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshBase;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文本搜索 Fragment
 */
public class TextSearchFragment extends BaseAppFragment {

    @BindView(R.id.ptrlv_search)
    PullToRefreshListView ptrlvSearch;

    /**
     * Read from the search_type argument in initData, and stays 0 when there are no arguments.
     */
    int type = 0;
    /**
     * The page requested most recently. Pull-up increments it before the request is made, and a
     * failed later page takes it back.
     */
    int pageNow = 1;

    View noConnectionView;
    View emptyView;
    ImageView ivEmpty;
    TextView tvEmpty;
    View noMoreView;
    TextSearchAdapter adapter;

    /**
     * Holds the latest request, and responses from any earlier task fail isTaskMatch and are
     * ignored.
     */
    TextSearchTask textSearchTask = null;

    /**
     * Pull-down restarts at page 1, and pull-up pre-increments pageNow, e.g. from 2 it asks for
     * page 3.
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener2 = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            TextSearchFragment.this.search(getSearchText(), 1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            TextSearchFragment.this.search(getSearchText(), ++pageNow);
        }

    };

    /**
     * Registered in initListener and unregistered in destroyView; it redraws only type-3 lists,
     * and only for events whose source type is not 1.
     */
    private Object eventListener = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(PlayingMediaChangeEvent event) {
            if (event.getSourceType() != 1
                    && 3 == TextSearchFragment.this.type) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_text_search;
    }

    @Override
    protected void initView(View view) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent and swapped in later as the list's empty view or footer.
        noConnectionView = inflater.inflate(R.layout.no_connection_view, null);
        emptyView = inflater.inflate(R.layout.empty_view, null);
        ivEmpty = emptyView.findViewById(R.id.iv_empty);
        tvEmpty = emptyView.findViewById(R.id.tv_empty);
        ptrlvSearch.setEmptyView(emptyView);
        noMoreView = inflater.inflate(R.layout.no_more, null);
    }

    @Override
    protected void initListener(View view) {
        ptrlvSearch.setOnRefreshListener(refreshListener2);
        EventBus.getDefault().register(eventListener);
        // 点击网络错误重新加载数据
        noConnectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(getSearchText(), 1);
            }
        });
    }

    @Override
    protected void initData(View view) {
        if (getArguments() != null) {
            type = getArguments().getInt("search_type");
        }
        adapter = new TextSearchAdapter(getContext(), type);
        ptrlvSearch.setAdapter(adapter);
        ptrlvSearch.setMode(PullToRefreshBase.Mode.BOTH);

        // A page set up after a search was submitted loads page 1 from the current input here.
        if (!TextUtils.isEmpty(getSearchText())) {
            search(getSearchText(), 1);
        }

        // Any type other than 1 or 2 gets the audio empty image and text.
        switch (type) {
            case 1:
                ivEmpty.setImageResource(R.drawable.img_empty_video);
                tvEmpty.setText("没有搜索到相关视频");
                break;

            case 2:
                ivEmpty.setImageResource(R.drawable.img_empty_album);
                tvEmpty.setText("没有搜索到相关专辑");
                break;
            default:
                ivEmpty.setImageResource(R.drawable.img_empty_audio);
                tvEmpty.setText("没有搜索到相关音频");
                break;
        }
    }

    @Override
    protected void destroyView() {
        // Resets paging so a recreated view starts again at page 1.
        pageNow = 1;

        EventBus.getDefault().unregister(eventListener);
    }

    @Override
    public void onTaskSuccess(BaseResponse response) {
        super.onTaskSuccess(response);

        // Drops results that arrive after the view is gone or that belong to an older task.
        if (isFragmentDestroy || !this.getBaseActivity().isTaskMatch(textSearchTask, response)) {
            return;
        }

        ptrlvSearch.onRefreshComplete();

        TextSearchResponse searchResponse = (TextSearchResponse) response;

        if (searchResponse.getData() != null) {
            // Page 1 or lower replaces the items and restores the normal empty view, while later
            // pages append to them.
            if (pageNow <= 1) {
                ptrlvSearch.setEmptyView(emptyView);
                adapter.setItems(searchResponse.getData());
            } else {
                adapter.addItems(searchResponse.getData());
            }
        }

        // 设置 PullToRefresh Mode
        if (searchResponse.getTotal() > adapter.getCount()) {
            ptrlvSearch.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            ptrlvSearch.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        // 设置底部 NoMore View
        ptrlvSearch.getRefreshableView().removeFooterView(noMoreView);
        // The footer is removed first so it is never added twice, then shown only when items exist
        // and all are loaded; e.g. total 20 with 20 items shows it and disables pull-up, total 25
        // with 20 keeps BOTH.
        if (adapter.getCount() > 0 && searchResponse.getTotal() <= adapter.getCount()) {
            ptrlvSearch.getRefreshableView().addFooterView(noMoreView);
        } else {
            ptrlvSearch.getRefreshableView().removeFooterView(noMoreView);
        }
    }

    @Override
    public void onTaskError(String requestId, int errorCode, String errorMessage) {
        super.onTaskError(requestId, errorCode, errorMessage);

        if (isFragmentDestroy || !this.getBaseActivity().isTaskMatch(textSearchTask, requestId)) {
            return;
        }

        ptrlvSearch.onRefreshComplete();

        // The empty view is switched only for the first page. An error on a later page leaves the
        // loaded items in place and steps back, so the next pull-up asks for that page again.
        if (pageNow <= 1) {
            if (!NetworkKit.isNetworkAvailable(getContext())) {
                ptrlvSearch.setEmptyView(noConnectionView);
            } else {
                ptrlvSearch.setEmptyView(emptyView);
            }
        } else {
            pageNow--;
        }
    }

    public void search(String searchKey, int pageNow) {
        // Does nothing before the fragment is added, so the activity may call it on pages that are
        // not yet set up.
        if (!this.isAdded()) {
            return;
        }

        this.pageNow = pageNow;

        // Page 1 clears the list before the request, so old results disappear at once.
        if (1 == pageNow) {
            adapter.clearItems();
        }

        TextSearchRequest request = new TextSearchRequest();
        request.setResourceType(type);
        request.setKeyWord(searchKey);
        request.setPageNow(this.pageNow);
        textSearchTask = new TextSearchTask(request, this);
        textSearchTask.excute(getContext());
    }

    private String getSearchText() {
        // Casts the context, so this fragment works only inside TextSearchActivity.
        return ((TextSearchActivity) getContext()).getSearchText();
    }

}
