/*
 * Web page screen. It gives BaseAppWebActivity the WebView id, turns JavaScript on, and shows a
 * progress bar while a page loads. It has no extra setup, listeners, data or teardown of its own.
 */
package com.evrenor.kidsmedia.view.main;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.base.BaseAppWebActivity;

public class WebActivity extends BaseAppWebActivity {

    @BindView(R.id.web_progress)
    ProgressBar webProgress;

    @Override
    protected int getWebViewResId() {
        return R.id.web_view;
    }

    @Override
    protected boolean javaScriptEnabled() {
        return true;
    }

    @Override
    protected void onProgressChanged(WebView view, int newProgress) {
        // Progress values run 0 to 100. Example: 40 shows the bar at 40 of 100, and 100 hides it
        // with INVISIBLE, which keeps its layout space.
        if (newProgress < 100) {
            webProgress.setVisibility(View.VISIBLE);
            webProgress.setProgress(newProgress);

        } else {
            webProgress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        // Matches the 0 to 100 scale that onProgressChanged receives.
        webProgress.setMax(100);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
