// Stand-in for the Alibaba feedback SDK's FeedbackAPI: the service can't be had, so opening it only says so in a Toast.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.widget.Toast;

public class FeedbackAPI {

    private static Application application;

    public static void init(Application app, String appKey, String appSecret) {
        application = app;
    }

    public static void openFeedbackActivity() {
        Toast.makeText(application, "意见反馈暂不可用", Toast.LENGTH_SHORT).show();
    }
}
