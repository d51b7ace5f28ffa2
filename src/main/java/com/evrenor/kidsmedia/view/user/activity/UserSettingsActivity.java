/*
 * Runs the settings screen, where switches, pickers and buttons read and write preferences through
 * SPUtils under the keys using_voice, awake_sleep, awake_time, sleep_time and rest_rate.
 * initListener attaches the two switch listeners, and initData loads the stored values into the
 * views. updateTime is shared by the time switch and initData: it shows or hides the wake/sleep
 * row and writes default times when none exist. Each click handler opens a picker, a list prompt,
 * the feedback screen, the store listing or a share dialog, and pickers write the choice back to
 * preferences and to the matching row label.
 */
package com.evrenor.kidsmedia.view.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.renvelia.androidbase.utils.DateUtils;
import com.renvelia.androidbase.utils.SPUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.utils.PackageUtils;
import com.evrenor.kidsmedia.view.base.BaseAppActivity;
import com.evrenor.kidsmedia.view.widget.CustomSelectView;
import com.evrenor.kidsmedia.view.widget.CustomShareDialog;
import com.evrenor.kidsmedia.view.widget.CustomSwitchView;
import com.evrenor.kidsmedia.view.widget.datepicker.TimePickerDialog;
import com.evrenor.kidsmedia.view.widget.promptview.CustomPromptDialog;
import com.evrenor.kidsmedia.view.widget.promptview.OnItemSelectListener;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UserSettingsActivity extends BaseAppActivity {

    @BindView(R.id.csv_music)
    CustomSwitchView csvMusic;
    @BindView(R.id.csv_time)
    CustomSwitchView csvTime;
    @BindView(R.id.divide_line)
    View divideLine;
    @BindView(R.id.csv_wake)
    CustomSelectView csvWake;
    @BindView(R.id.csv_sleep)
    CustomSelectView csvSleep;
    @BindView(R.id.ll_time)
    LinearLayout llTime;
    @BindView(R.id.csv_rest)
    CustomSelectView csvRest;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    /**
     * Labels from R.array.rest_rate, loaded in initData; the rest_rate preference holds an index
     * into this array, not a label.
     */
    String[] restRate;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_settings;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

        // Persists the toggle on every change; initData reads it back with a default of true.
        csvMusic.setCheckedListener(new CustomSwitchView.OnCheckedListener() {
            @Override
            public void onChecked(boolean checked) {
                SPUtils.putBoolean("using_voice", checked);
            }
        });

        // Besides saving the flag, refreshes the time row so it appears or disappears with the
        // switch and gets default times the first time it is enabled.
        csvTime.setCheckedListener(new CustomSwitchView.OnCheckedListener() {
            @Override
            public void onChecked(boolean checked) {
                SPUtils.putBoolean("awake_sleep", checked);
                updateTime(checked);
            }
        });

    }

    @Override
    protected void initData() {

        csvMusic.setChecked(SPUtils.getBoolean("using_voice", true));

        // Scheduling defaults to off. updateTime is called directly so the row's visibility
        // matches the stored flag whether or not setChecked notifies the listener.
        boolean enableTime = SPUtils.getBoolean("awake_sleep", false);
        csvTime.setChecked(enableTime);
        updateTime(enableTime);

        restRate = getResources().getStringArray(R.array.rest_rate);
        // The stored value is the position picked in onCsvRestClicked from this same array, so the
        // first label shows until a choice is made; a stored index past the array's end would
        // throw ArrayIndexOutOfBoundsException.
        csvRest.setValue(restRate[SPUtils.getInt("rest_rate", 0)]);
        // Example: a versionName of 1.2.0 displays as "v1.2.0".
        tvVersion.setText("v" + PackageUtils.getVersionName(this));

    }

    @Override
    public void destroy() {

    }

    @OnClick(R.id.btn_back)
    public void onBtnBackClicked() {
        finish();
    }

    @OnClick(R.id.csv_player)
    public void onCsvPlayerClicked() {
        startActivity(new Intent(this, PlayerSettingsActivity.class));
    }

    @OnClick(R.id.csv_wake)
    public void onCsvWakeClicked() {

        // The full millisecond timestamp is stored, but only its HH:mm is shown, so the date part
        // of awake_time does not affect the label.
        TimePickerDialog timePickerDialog = new TimePickerDialog(UserSettingsActivity.this, true,
                new TimePickerDialog.OnTimePickListener() {
                    @Override
                    public void onTimePick(long time) {

                        SPUtils.putLong("awake_time", time);
                        csvWake.setValue(DateUtils.date2Str(new Date(time), "HH:mm"));

                    }
                });

        timePickerDialog.setTitle("起床时间");

        // Today at 08:00:00.000, used as the picker's starting value only when awake_time has
        // never been saved.
        Calendar defaultTime = Calendar.getInstance();
        defaultTime.set(Calendar.HOUR_OF_DAY, 8);
        defaultTime.set(Calendar.MINUTE, 0);
        defaultTime.set(Calendar.SECOND, 0);
        defaultTime.set(Calendar.MILLISECOND, 0);

        long awake_time = SPUtils.getLong("awake_time", defaultTime.getTimeInMillis());
        timePickerDialog.setDate(awake_time);
        timePickerDialog.show();
    }

    @OnClick(R.id.csv_sleep)
    public void onCsvSleepClicked() {

        TimePickerDialog timePickerDialog = new TimePickerDialog(UserSettingsActivity.this, false,
                new TimePickerDialog.OnTimePickListener() {
                    @Override
                    public void onTimePick(long time) {

                        SPUtils.putLong("sleep_time", time);
                        csvSleep.setValue(DateUtils.date2Str(new Date(time), "HH:mm"));

                    }
                });

        timePickerDialog.setTitle("睡觉时间");

        Calendar defaultTime = Calendar.getInstance();
        defaultTime.set(Calendar.HOUR_OF_DAY, 20);
        defaultTime.set(Calendar.MINUTE, 0);
        defaultTime.set(Calendar.SECOND, 0);
        defaultTime.set(Calendar.MILLISECOND, 0);

        long sleep_time = SPUtils.getLong("sleep_time", System.currentTimeMillis());
        timePickerDialog.setDate(sleep_time);
        timePickerDialog.show();


    }

    @OnClick(R.id.csv_rest)
    public void onCsvRestClicked() {

        // Stores the list position rather than the label text, so rest_rate stays an index into
        // R.array.rest_rate; the label shown comes from the selected content.
        CustomPromptDialog promptDialog = new CustomPromptDialog(this, new OnItemSelectListener() {
            @Override
            public void onItemClick(int tag, int position, CharSequence selectContent) {
                SPUtils.putInt("rest_rate", position);
                csvRest.setValue(String.valueOf(selectContent));
            }
        });
        // Preselects the saved position, or the first entry when nothing is saved.
        promptDialog.setSelectedIndex(SPUtils.getInt("rest_rate", 0));
        promptDialog.setTitleText("选择休息频率");
        promptDialog.setData(getResources().getStringArray(R.array.rest_rate));
        promptDialog.show();
    }

    @OnClick(R.id.btn_feedback)
    public void onBtnFeedbackClicked() {

        // Hands off to the feedback library's own screen; nothing is stored here.
        FeedbackAPI.openFeedbackActivity();
    }


    @OnClick(R.id.btn_comment)
    public void onBtnCommentClicked() {
        // The market scheme asks an installed store app to open this package's listing. The
        // new-task flag starts that app in its own task, and startActivity throws
        // ActivityNotFoundException if no app handles the URI.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.btn_share)
    public void onBtnShareClicked() {

        // The dialog is given a fixed download address as the object to share.
        CustomShareDialog shareDialog = new CustomShareDialog(this);
        shareDialog.setShareObject("http://downloads.example/apk/app.apk");
        shareDialog.show();

    }

    /**
     * A stored time of 0 counts as unset. In that case the method writes today's 08:00 or 20:00
     * back to preferences, so that the picker handlers and later calls find a saved value.
     */
    private void updateTime(boolean enable) {

        if(enable) {

            llTime.setVisibility(View.VISIBLE);

            // Store the default wake (08:00) and sleep (20:00) times when none are saved yet
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            // One calendar serves both defaults because each branch sets hour, minute, second and
            // millisecond, overwriting whatever the other branch left.
            long awake_time = SPUtils.getLong("awake_time", 0);
            if (0 == awake_time) {
                calendar.set(Calendar.HOUR_OF_DAY, 8);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                awake_time = calendar.getTimeInMillis();
                SPUtils.putLong("awake_time", awake_time);
            }
            // Example: a timestamp at 07:30 on any day is shown as "07:30".
            csvWake.setValue(DateUtils.date2Str(new Date(awake_time), "HH:mm"));

            long sleep_time = SPUtils.getLong("sleep_time", 0);
            if (0 == sleep_time) {
                calendar.set(Calendar.HOUR_OF_DAY, 20);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                sleep_time = calendar.getTimeInMillis();
                SPUtils.putLong("sleep_time", sleep_time);
            }
            csvSleep.setValue(DateUtils.date2Str(new Date(sleep_time), "HH:mm"));

        } else {
            // Hiding the row leaves the stored times untouched, so re-enabling shows the earlier
            // choices.
            llTime.setVisibility(View.GONE);
        }

    }

}
