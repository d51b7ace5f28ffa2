package com.renvelia.androidbase.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvelia.androidbase.application.IApplication;
import com.renvelia.androidbase.event.ExitAppEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class)
public class BaseActivityTest {

    public static class TestActivity extends BaseActivity {
        @Override
        protected int getLayoutResId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView() {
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
    }

    @Test
    public void exitAppEventFinishesOpenActivity() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        EventBus.getDefault().post(new ExitAppEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
