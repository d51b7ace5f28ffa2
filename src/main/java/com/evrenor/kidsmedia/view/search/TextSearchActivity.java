/*
 * Runs a keyword search screen made of an input box, a slide-in panel of saved history keys, and a
 * pager of three TextSearchFragment pages kept in step with a horizontal tab strip. A search can
 * start from the keyboard or from a tap on a history tag. Either way the key is saved in
 * UserCache, the tag adapter is refreshed, the history panel is hidden and every page is asked to
 * search from page 1. Pages read the key back through getSearchText when they pull, retry or first
 * set up, so the input box is the shared source of the key.
 */
package com.evrenor.kidsmedia.view.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.renvelia.androidbase.utils.LogCat;
import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.utils.KeyboardUtils;
import com.evrenor.kidsmedia.model.bean.CategoryBean;
import com.evrenor.kidsmedia.model.cache.UserCache;
import com.evrenor.kidsmedia.view.base.BaseAppActivity;
import com.evrenor.kidsmedia.view.widget.CategoryTitleAdapter;
import com.evrenor.kidsmedia.view.widget.HorizontalRecycleView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本搜索 Activity
 */
public class TextSearchActivity extends BaseAppActivity {

    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.hrv_tab)
    HorizontalRecycleView hrvTab;
    @BindView(R.id.vp_cache)
    ViewPager vpCache;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.fl_history_key)
    TagFlowLayout flHistoryKey;
    @BindView(R.id.ll_search_history)
    LinearLayout llSearchHistory;
    @BindView(R.id.btn_clear_key)
    ImageButton btnClearKey;

    // fragment 列表
    final List<TextSearchFragment> fragmentList = new ArrayList<>(3);
    /**
     * Created in initData and given the selected index from onPageSelected, so the tab highlight
     * follows both taps and swipes.
     */
    CategoryTitleAdapter titleAdapter;
    PageAdapter pageAdapter;

    /**
     * A tab tap only moves the pager, and the highlight is then updated by pageChangeListener, so
     * taps and swipes take the same path.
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
            // Scrolls the tab strip only when the selected tab is not fully visible; e.g. with
            // tabs 0 and 1 fully shown, selecting 2 scrolls, selecting 1 does not.
            LinearLayoutManager llm = (LinearLayoutManager) hrvTab.getLayoutManager();
            int firstPosition = llm.findFirstCompletelyVisibleItemPosition();
            int lastPosition = llm.findLastCompletelyVisibleItemPosition();

            if (position < firstPosition) {
                hrvTab.smoothScrollToPosition(position); // 平滑滚动到指定位置
            } else if (position > lastPosition) {
                hrvTab.smoothScrollToPosition(position); // 平滑滚动到指定位置
            }

            titleAdapter.setCurrentPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the clear button only while text is present; INVISIBLE keeps the button's
            // layout space when hidden.
            btnClearKey.setVisibility(etInput.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    };

    /**
     * Accepts both the IME search action and a hardware Enter key release; event can be null for
     * IME actions, hence the null check before reading it.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // 判断点击的是不是回车键
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    (event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // 把文本框中的内容赋值给 String 类型的变量

                String searchKey = etInput.getText().toString().trim();
                // A blank or whitespace-only key only shows a toast: nothing is saved or searched,
                // yet the action is still consumed below.
                if (TextUtils.isEmpty(searchKey)) {
                    ToastUtils.toastShort("请输入关键字");
                } else {
                    LogCat.i(LOG_TAG, "EditText.OnEditorActionListener, key: %s", searchKey);

                    // 保存搜索记录
                    UserCache.getInstance().addHistoryKey(searchKey);
                    // Notifies the tag adapter so the history tags are rebuilt after the key was
                    // added.
                    flHistoryKey.getAdapter().notifyDataChanged();

                    // 搜索
                    search(searchKey);

                    // 隐藏虚拟键盘
                    KeyboardUtils.hideKeyboard(TextSearchActivity.this, etInput);
                }
                // Consuming the action keeps the editor from also applying its default handling.
                return true;
            }
            return false;
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_text_search;
    }

    @Override
    protected void initView() {
        etInput.requestFocus();
    }

    @Override
    protected void initListener() {
        vpCache.addOnPageChangeListener(pageChangeListener);

        etInput.addTextChangedListener(textWatcher);

        etInput.setOnEditorActionListener(editorActionListener);
    }

    @Override
    protected void initData() {

        // Each page's search_type argument and its tab title are added at the same index, and tab
        // clicks and page selections pass positions straight across, so both lists must keep the
        // same order.
        List<CategoryBean> categoryBeen = new ArrayList<>(3);

        TextSearchFragment albumFragment = new TextSearchFragment();
        Bundle albumArgs = new Bundle();
        albumArgs.putInt("search_type", 2);
        albumFragment.setArguments(albumArgs);
        fragmentList.add(albumFragment);
        categoryBeen.add(new CategoryBean(1, "音频专辑"));

        TextSearchFragment musicFragment = new TextSearchFragment();
        Bundle musicArgs = new Bundle();
        musicArgs.putInt("search_type", 3);
        musicFragment.setArguments(musicArgs);
        fragmentList.add(musicFragment);
        categoryBeen.add(new CategoryBean(2, "单曲"));

        TextSearchFragment videoFragment = new TextSearchFragment();
        Bundle videoArgs = new Bundle();
        videoArgs.putInt("search_type", 1);
        videoFragment.setArguments(videoArgs);
        fragmentList.add(videoFragment);
        categoryBeen.add(new CategoryBean(3, "视频"));

        // 设置搜索历史
        setHistoryKey();

        titleAdapter = new CategoryTitleAdapter(this, itemClickListener, 2);
        titleAdapter.setItems(categoryBeen);
        hrvTab.setAdapter(titleAdapter);
        // onPageSelected casts this manager back to LinearLayoutManager to find the visible tabs,
        // so it must stay a LinearLayoutManager.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        hrvTab.setLayoutManager(llm);

        // PageAdapter reads fragmentList for its count and items, so it is attached only after all
        // three pages are added.
        pageAdapter = new PageAdapter(getSupportFragmentManager());
        vpCache.setAdapter(pageAdapter);
    }

    @Override
    public void destroy() {

    }

    /**
     * Returns the untrimmed text; fragments use it for pulls, retries and their first load, while
     * submitted searches pass the trimmed key.
     */
    public String getSearchText() {
        return etInput.getText().toString();
    }

    /**
     * Each tag shows one saved key, has its own delete button, and re-runs the search when its
     * body is tapped.
     */
    private void setHistoryKey() {
        flHistoryKey.setAdapter(new TagAdapter<String>(UserCache.getInstance().getHistoryKey()) {
            @Override
            public View getView(FlowLayout parent, final int position, final String s) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_history_key, null);

                TextView tvKey = view.findViewById(R.id.tv_search_hot_key);
                View btnDelete = view.findViewById(R.id.btn_delete);

                tvKey.setText(s);
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured when this tag view was built, redraws,
                        // and slides the panel away once the last key is gone.
                        UserCache.getInstance().removeHistoryKey(position);
                        notifyDataChanged();

                        if (UserCache.getInstance().isHistoryKeyEmpty()) {
                            setHistoryVisible(false);
                        }
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Puts the key in the input with the cursor at the end, removes it from
                        // its position and adds it again, then searches; e.g. tapping the tag at
                        // position 2 removes entry 2 and calls addHistoryKey with the same text.
                        etInput.setText(s);
                        etInput.setSelection(s.length());
                        UserCache.getInstance().removeHistoryKey(position);
                        UserCache.getInstance().addHistoryKey(s);
                        notifyDataChanged();

                        // 隐藏虚拟键盘
                        KeyboardUtils.hideKeyboard(TextSearchActivity.this, etInput);

                        // 搜索
                        search(s);
                    }
                });

                return view;
            }
        });
    }

    /**
     * Hides the keyboard on the first touch of the history panel, then hands the event to the
     * panel's own onTouchEvent; that result decides whether the rest of the gesture reaches this
     * listener.
     */
    @OnTouch(R.id.ll_search_history)
    public boolean OnHistoryTouched(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtils.hideKeyboard(TextSearchActivity.this, etInput);
        }

        return llSearchHistory.onTouchEvent(event);
    }

    /**
     * Back first closes the history panel if it is shown, and only a later back leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (isPopVisible()) {
            setHistoryVisible(false);
        } else {
            super.onBackPressed();
        }
    }

    /********************************** response **********************************/
    @OnClick(R.id.btn_cancel)
    public void onCancelClicked() {
        finish();
    }

    @OnClick(R.id.et_input)
    public void onInputClicked() {
        // Opens the history panel only when at least one key is saved.
        if (!UserCache.getInstance().isHistoryKeyEmpty()) {
            setHistoryVisible(true);
        }
    }

    @OnClick(R.id.btn_clear_key)
    public void onClearClicked() {
        // Emptying the text also hides the clear button through textWatcher; focus then returns to
        // the input.
        etInput.setText(null);
        etInput.requestFocus();
    }

    /********************************** private **********************************/

    private void search(String searchKey) {
        // Hides the history panel before the pages start their requests.
        setHistoryVisible(false);

        // 搜索
        // All three pages search the same key from page 1. A fragment not yet added ignores the
        // call and searches from the activity's text once its view is set up.
        for (TextSearchFragment fragment : fragmentList) {
            if (fragment != null) {
                fragment.search(searchKey, 1);
            }
        }
    }

    /**
     * The panel counts as shown only while VISIBLE, and setHistoryVisible changes that only when
     * its slide animation ends.
     */
    private boolean isPopVisible() {
        return llSearchHistory.getVisibility() == View.VISIBLE;
    }

    private void setHistoryVisible(final boolean visible) {
        // Returns early when the panel is already in the requested state, so no animation replays;
        // during a slide the state checked here is still the old one.
        if (visible && isPopVisible() || !visible && !isPopVisible()) {
            return;
        }

        // Slides in from the top to show and out to the top to hide; the final visibility is
        // applied in onAnimationEnd.
        Animation animation = AnimationUtils.loadAnimation(this, visible ? R.anim.slide_in_from_top : R.anim.slide_out_to_top);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llSearchHistory.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        llSearchHistory.startAnimation(animation);
    }

    /**
     * page adapter
     */
    public class PageAdapter extends FragmentPagerAdapter {
        public PageAdapter(FragmentManager fm) {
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
         * The empty body keeps each fragment attached when it leaves the pager's offscreen range,
         * so its loaded results and page number survive tab switches.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁页面，保留各 fragment
        }
    }

}
