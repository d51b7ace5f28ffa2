/*
 * Connects UserSettingsActivity's annotated fields and click handlers to the views in its layout.
 * The constructor looks up each view by id and assigns the eight view fields on the target. It
 * also attaches a click listener to each of the eight clickable views, and each listener calls the
 * matching on…Clicked method; those views are kept so unbind can detach them. unbind clears the
 * target's view fields and the listeners, and a second call throws.
 */
package com.evrenor.kidsmedia.view.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.widget.CustomSelectView;
import com.evrenor.kidsmedia.view.widget.CustomSwitchView;

public class UserSettingsActivity_ViewBinding implements Unbinder {
    /**
     * Activity receiving the bindings; unbind sets it to null, and that null also marks the
     * binding as already cleared.
     */
    private UserSettingsActivity target;

    /**
     * Views kept only so unbind can remove their click listeners.
     */
    private View csvRestView;

    private View csvWakeView;

    private View csvSleepView;

    private View btnBackView;

    private View csvPlayerView;

    private View btnFeedbackView;

    private View btnCommentView;

    private View btnShareView;

    @UiThread
    public UserSettingsActivity_ViewBinding(UserSettingsActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set when this runs or every required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserSettingsActivity_ViewBinding(final UserSettingsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
        // absent or of another type, so a layout mismatch fails here rather than later as a null.
        target.csvMusic = Utils.findRequiredViewAsType(source, R.id.csv_music, "field 'csvMusic'", CustomSwitchView.class);
        target.csvTime = Utils.findRequiredViewAsType(source, R.id.csv_time, "field 'csvTime'", CustomSwitchView.class);
        target.divideLine = Utils.findRequiredView(source, R.id.divide_line, "field 'divideLine'");
        // The description names both the field and the method, so a lookup error points at both
        // uses of csv_wake; the same view is cast for the field and kept for its listener.
        view = Utils.findRequiredView(source, R.id.csv_wake, "field 'csvWake' and method 'onCsvWakeClicked'");
        target.csvWake = Utils.castView(view, R.id.csv_wake, "field 'csvWake'", CustomSelectView.class);
        csvWakeView = view;
        // DebouncingOnClickListener ignores clicks that arrive before its re-enable post runs on
        // the main thread, so a quick double tap opens one picker, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCsvWakeClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.csv_sleep, "field 'csvSleep' and method 'onCsvSleepClicked'");
        target.csvSleep = Utils.castView(view, R.id.csv_sleep, "field 'csvSleep'", CustomSelectView.class);
        csvSleepView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCsvSleepClicked();
            }
        });
        target.llTime = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'llTime'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.csv_rest, "field 'csvRest' and method 'onCsvRestClicked'");
        target.csvRest = Utils.castView(view, R.id.csv_rest, "field 'csvRest'", CustomSelectView.class);
        csvRestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCsvRestClicked();
            }
        });
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        // Back, player, feedback, comment and share are found only for their listeners; the
        // activity holds no field for them.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBackClicked'");
        btnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnBackClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.csv_player, "method 'onCsvPlayerClicked'");
        csvPlayerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCsvPlayerClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_feedback, "method 'onBtnFeedbackClicked'");
        btnFeedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnFeedbackClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_comment, "method 'onBtnCommentClicked'");
        btnCommentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnCommentClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share, "method 'onBtnShareClicked'");
        btnShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnShareClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UserSettingsActivity target = this.target;
        // Copying target to a local first lets the null check reject a repeated unbind before
        // anything is cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the activity from holding its views after unbind.
        target.csvMusic = null;
        target.csvTime = null;
        target.divideLine = null;
        target.csvWake = null;
        target.csvSleep = null;
        target.llTime = null;
        target.csvRest = null;
        target.tvVersion = null;

        // Each anonymous listener holds a reference to the target, so removing it stops the views
        // from keeping the activity reachable.
        csvWakeView.setOnClickListener(null);
        csvWakeView = null;
        csvSleepView.setOnClickListener(null);
        csvSleepView = null;
        csvRestView.setOnClickListener(null);
        csvRestView = null;
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        csvPlayerView.setOnClickListener(null);
        csvPlayerView = null;
        btnFeedbackView.setOnClickListener(null);
        btnFeedbackView = null;
        btnCommentView.setOnClickListener(null);
        btnCommentView = null;
        btnShareView.setOnClickListener(null);
        btnShareView = null;
    }
}
