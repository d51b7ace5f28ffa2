package com.evrenor.kidsmedia.view.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.widget.CustomMessageDialog;

import java.util.Calendar;

/**
 * Bottom dialog with a 24-hour time picker. Confirm dismisses and reports today's date at the
 * chosen hour and minute (seconds zero) in epoch milliseconds; callers compare only HH:mm.
 */
public class TimePickerDialog extends Dialog {

    private TextView tvTitle;
    private TimePicker timePicker;

    /**
     * awake is true for the wake-up time and false for bedtime. The callers set the title
     * themselves, so nothing here depends on it.
     */
    public TimePickerDialog(Context context, boolean awake, final OnTimePickListener listener) {
        super(context, R.style.custom_progress_dialog);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_time_picker, null);
        tvTitle = root.findViewById(R.id.tv_title);
        timePicker = root.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        root.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits a value still being typed into one of the spinners.
                timePicker.clearFocus();
                dismiss();
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                listener.onTimePick(calendar.getTimeInMillis());
            }
        });
        setContentView(root);

        CustomMessageDialog.placeAtBottom(this);
        setCanceledOnTouchOutside(true);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Preselects the hour and minute of the given epoch milliseconds.
     */
    public void setDate(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    public interface OnTimePickListener {
        void onTimePick(long timeMillis);
    }
}
