/*
 * Hosts a WebView page whose address comes from the "h5_url" intent extra; if that extra is empty,
 * the activity shows an error toast and finishes. Otherwise it finds the toolbar views, sets their
 * visibility from bit flags, and loads the page. The subclass chooses JavaScript support, the
 * WebView id and progress handling. Each received page title is shown and pushed on titleStack,
 * and back navigation pops it to restore the previous title while the WebView goes back. The
 * right-hand button opens a popup whose entries reload the page, copy its URL or open it in an
 * external browser.
 */
package com.evrenor.kidsmedia.view.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvelia.androidbase.utils.FileUtils;
import com.renvelia.androidbase.utils.LogCat;
import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.utils.PathUtils;
import com.evrenor.kidsmedia.view.widget.CustomShareDialog;
import com.evrenor.kidsmedia.view.widget.promptview.CustomPromptPopupView;
import com.evrenor.kidsmedia.view.widget.promptview.OnItemSelectListener;

import java.util.Stack;

/**
 * BaseAppWebActivity web类型统一管理类
 */
public abstract class BaseAppWebActivity extends BaseAppActivity {


    /**
     * 标题栏中左侧back可见
     */
    public static final int TITLE_FLAG_SHOW_LEFT_BACK = 1;
    /**
     * 标题栏中左侧文本可见
     */
    public static final int TITLE_FLAG_SHOW_LEFT_TEXT = 2;
    /**
     * 标题栏中右侧按钮可见
     */
    public static final int TITLE_FLAG_SHOW_RIGHT_BTN = 4;
    /**
     * 标题栏中右侧文本可见
     */
    public static final int TITLE_FLAG_SHOW_RIGHT_TEXT = 8;

    /**
     * 顶部工具栏
     */
    protected Toolbar toolbar;
    /**
     * 左侧BACK按钮
     */
    protected ImageView ivLeftBtn;
    /**
     * 左侧文本按钮
     */
    protected TextView tvLeftText;
    /**
     * 中间文本，显示标题
     */
    protected TextView tvCenterText;
    /**
     * 右侧按钮
     */
    protected ImageView ivRightBtn;
    /**
     * 右侧文本按钮
     */
    protected TextView tvRightText;

    protected WebView webView;
    protected WebSettings webSettings;


    /**
     * 首次加载的url
     */
    protected String topUrl;


    /**
     * Replaced in onViewInit by the "show_more" extra, which defaults to true when absent; it
     * decides whether the menu button is shown.
     */
    protected boolean showMore = false;

    /**
     * 显示主分享菜单对话框
     */
    protected CustomShareDialog shareDialog;

    /**
     * Anchor below which the menu popup drops down.
     */
    protected View divideLine;

    /**
     * Created on the first right-button click and reused afterwards.
     */
    protected CustomPromptPopupView popupView;

    /**
     * Menu labels from R.array.web_more; their order has to match the position switch in
     * itemSelectListener.
     */
    protected String[] moreArray;

    /**
     * 标题栈
     */
    protected final Stack<String> titleStack = new Stack<String>();



    @Override
    public void onViewInit() {
        topUrl = getIntent().getStringExtra("h5_url");
        showMore = getIntent().getBooleanExtra("show_more", true);

        // super.onViewInit (view binding and the loading dialog) runs only when there is a URL, so
        // an activity that is about to finish skips all setup.
        if (TextUtils.isEmpty(topUrl)) {
            LogCat.e(LOG_TAG, "**** Loading url is empty, failed ****");
            ToastUtils.toastShort(R.string.error_system);
            finish();
        } else {
            super.onViewInit();

            initCommonTitle();
            // With showMore the flag is 1|4 = 5, which shows the back icon and the menu button;
            // otherwise it is 1, the back icon only.
            setTitleFlag(showMore ? (TITLE_FLAG_SHOW_LEFT_BACK|TITLE_FLAG_SHOW_RIGHT_BTN) : TITLE_FLAG_SHOW_LEFT_BACK);
            moreArray = getResources().getStringArray(R.array.web_more);

            divideLine = findViewById(R.id.divide_line);

            initWebView();
        }
    }

    /**
     * 初始化自定义标题信息
     */
    private void initCommonTitle() {
        toolbar = findViewById(R.id.toolbar);
        // Title views are looked up only when the layout has a toolbar; otherwise they stay null,
        // which is why setTitleText and setTitleFlag null-check each one.
        if (toolbar != null) {
            toolbar.setContentInsetsAbsolute(0,0);

            ivLeftBtn = findViewById(R.id.iv_left_btn);
            tvLeftText = findViewById(R.id.tv_left_text);
            tvCenterText = findViewById(R.id.tv_center_text);
            ivRightBtn = findViewById(R.id.iv_right_btn);
            tvRightText = findViewById(R.id.tv_right_text);
        }
    }


    /**
     * 点击标题栏左侧文本
     */
    public void clickLeftText(View view) {
        finish();
    }

    /**
     * 点击标题栏右侧按钮
     */
    public void clickRightBtn(View view) {
        // Clicks are ignored while the popup is already showing; its data and selection (-1,
        // meaning none) are reset before each show.
        if (popupView == null || !popupView.isShowing()) {
            if (popupView == null) {
                popupView = new CustomPromptPopupView(this, itemSelectListener);
            }
            popupView.setData(moreArray);
            popupView.setSelectedIndex(-1);
            popupView.showAsDropDown(divideLine);
        }
    }

    /**
     * 点击返回
     * @param view
     */
    public void clickBack(View view) {
        finish();
    }



    /**
     * 设置标题信息
     * @param title
     */
    public void setTitleText(String title) {
        if (tvCenterText != null) {
            tvCenterText.setText(title);
        }
    }


    /**
     * 设置需要显示的标题图标和文本类型
     * @param flag
     */
    public void setTitleFlag(int flag) {
        if (ivLeftBtn != null) {
            // Each flag is a separate bit, so each view is tested on its own: flag 7 shows the
            // back icon, the left text and the right button, and hides the right text.
            if ((flag & TITLE_FLAG_SHOW_LEFT_BACK) > 0) {
                ivLeftBtn.setVisibility(View.VISIBLE);
            } else {
                ivLeftBtn.setVisibility(View.GONE);
            }
        }

        if (tvLeftText != null) {
            if ((flag & TITLE_FLAG_SHOW_LEFT_TEXT) > 0) {
                tvLeftText.setVisibility(View.VISIBLE);
            } else {
                tvLeftText.setVisibility(View.GONE);
            }
        }

        if (tvRightText != null) {
            if ((flag & TITLE_FLAG_SHOW_RIGHT_TEXT) > 0) {
                tvRightText.setVisibility(View.VISIBLE);
            } else {
                tvRightText.setVisibility(View.GONE);
            }
        }

        if (ivRightBtn != null) {
            if ((flag & TITLE_FLAG_SHOW_RIGHT_BTN) > 0) {
                ivRightBtn.setVisibility(View.VISIBLE);
            } else {
                ivRightBtn.setVisibility(View.GONE);
            }
        }
    }



    /**
     * 初始化WebView
     */
    private void initWebView() {
        // Subclasses supply the WebView id; if that view is not found, nothing is configured or
        // loaded and only a warning is logged.
        webView = findViewById(getWebViewResId());
        if (webView == null) {
            LogCat.w(LOG_TAG, "**** load web view fail ****");
        } else {
            webSettings = webView.getSettings();
            //自适应屏幕
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setJavaScriptEnabled(javaScriptEnabled());
            webSettings.setDomStorageEnabled(true);
            // Each cache directory is created before its path is handed to WebSettings.
            String domPath = PathUtils.getWebDomCacheDir(this);
            FileUtils.makeDirs(domPath);
            webSettings.setDatabasePath(domPath);
            webSettings.setAppCacheEnabled(true);
            String appCachePath = PathUtils.getWebAppCacheDir(this);
            FileUtils.makeDirs(appCachePath);
            webSettings.setAppCachePath(appCachePath);
            webView.setWebChromeClient(getWebChromeClient());
            webView.setWebViewClient(getWebViewClient());
            // Both clients are attached before loadUrl, so the first page's title and progress
            // already reach them.
            webView.loadUrl(getLoadingUrl());
        }
    }

    /**
     * 获取加载的url，可重写
     *
     * @return
     */
    protected String getLoadingUrl() {
        return topUrl;
    }

    /**
     * 点击返回处理事件
     */
    protected void handleBackEvent() {
        if (webView.canGoBack()) {
            // Once back navigation starts inside the page, the left text is shown as well: flag 7
            // with the menu button, or 3 without it.
            setTitleFlag(showMore ? (TITLE_FLAG_SHOW_LEFT_BACK|TITLE_FLAG_SHOW_LEFT_TEXT|TITLE_FLAG_SHOW_RIGHT_BTN) : (TITLE_FLAG_SHOW_LEFT_BACK|TITLE_FLAG_SHOW_LEFT_TEXT));
            if (!titleStack.empty()) {
                // The top title belongs to the current page, so it is popped and the one below is
                // shown: with [A, B], B is dropped and A is displayed.
                titleStack.pop();
            }
            if (!titleStack.empty()) {
                setTitleText(titleStack.peek());
            }
            webView.goBack();
        } else {
            // At the first page there is no web history left, so back closes the activity.
            finish();
        }
    }


    /**
     * 同步Cookie值
     *
     * @param url
     * @param cookies
     */
    public void synCookies(String url, String cookies) {
        // The sync manager instance is created before getInstance is called, and sync then writes
        // the stored cookie through for the WebView.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookies);//如果没有特殊需求，这里只需要将session id以"key=value"形式作为cookies即可
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 是否支持javascript，子类实现
     *
     * @return
     */
    protected abstract boolean javaScriptEnabled();

    /**
     * 支持客户端标题、进度加载等
     * @return
     */
    protected WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitleText(title);
                // Titles are pushed in the order they arrive, which handleBackEvent relies on when
                // it pops.
                titleStack.push(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Forwards the progress to the outer activity's abstract hook of the same name.
                BaseAppWebActivity.this.onProgressChanged(view, newProgress);
            }
        };
    }

    /**
     * 视图点击事件、网页跳转
     * @return
     */
    protected WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogCat.i(LOG_TAG, "Web url: %s", url);
                if (!isFinishing()) {
                    // Every navigation is loaded in this same WebView and reported as handled by
                    // returning true, so links stay inside the activity; loading is skipped once
                    // the activity is finishing.
                    webView.loadUrl(url);
                }
                return true;
            }
        };
    }


    /**
     * 加载进度变化，子类实现
     * @param view
     * @param newProgress
     */
    protected abstract void onProgressChanged(WebView view, int newProgress);

    /**
     * 获取WebView视图的id
     * @return
     */
    protected abstract int getWebViewResId();


    @Override
    public void onBackPressed() {
        handleBackEvent();
    }

    private OnItemSelectListener itemSelectListener = new OnItemSelectListener() {

        @Override
        public void onItemClick(int tag, int pos, CharSequence value) {
            // Positions follow moreArray: 0 reloads, 1 copies the URL and 2 opens it in a browser;
            // any other position does nothing.
            switch (pos) {
                case 0:
                    reloadUrl();
                    break;
                case 1:
                    copyToClipBoard();
                    break;
                case 2:
                    openWithBrowser();
                    break;
            }
        }
    };


    /**
     * 刷新页面
     */
    private void reloadUrl() {
        if (!isFinishing()) {
            // Clearing the cache, disk files included, makes the reload fetch fresh content.
            webView.clearCache(true);
            webView.reload();
        }
    }


    /**
     * 拷贝当前URL到剪切板
     */
    private void copyToClipBoard () {
        if (!isFinishing()) {
            String url = webView.getUrl();
            LogCat.i(LOG_TAG, "CopyToCutBoard url %s", url);
            // Nothing is copied when the WebView has no current URL.
            if (!TextUtils.isEmpty(url)) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // getSystemService can return null, so the clipboard is used only if present.
                if (clipboard != null) {
                    //创建一个新的文本clip对象
                    ClipData clip = ClipData.newPlainText("url", url);
                    //把clip对象放在剪贴板中
                    clipboard.setPrimaryClip(clip);
                }
            }
        }
    }

    /**
     * 使用浏览器打开
     */
    private void openWithBrowser() {
        if (!isFinishing()) {
            String url = webView.getUrl();
            LogCat.i(LOG_TAG, "OpenWithBrowser url %s", url);
            if (!TextUtils.isEmpty(url)) {
                // Hands the current URL to whichever app handles ACTION_VIEW for it, typically a
                // browser.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        }
    }


}
