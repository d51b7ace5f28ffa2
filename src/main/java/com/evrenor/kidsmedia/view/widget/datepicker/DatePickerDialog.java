/*
 * Builds a dialog from a layout holding a date picker plus cancel and confirm buttons, placed at
 * the bottom and closable by tapping outside. Confirm turns the picker's year, month and day into
 * one epoch-millisecond value for the listener. setDate goes the other way, splitting milliseconds
 * into the picker's fields in the default time zone.
 */
package com.evrenor.kidsmedia.view.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.widget.CustomMessageDialog;

import java.util.Calendar;

/**
 * Bottom dialog with a date picker. Confirm dismisses and reports local midnight of the chosen day
 * in epoch milliseconds; cancel only closes.
 */
public class DatePickerDialog extends Dialog {

    private DatePicker datePicker;

    public DatePickerDialog(Context context, final OnDatePickListener listener) {
        super(context, R.style.custom_progress_dialog);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null);
        datePicker = root.findViewById(R.id.date_picker);
        root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs any OnCancelListener before dismissing, while confirm uses
                // dismiss(), so a cancel listener fires only for this button and outside taps.
                cancel();
            }
        });
        root.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits a value still being typed into one of the spinners.
                datePicker.clearFocus();
                dismiss();
                Calendar calendar = Calendar.getInstance();
                // clear() zeroes every field, hour, minute, second and millisecond included, so
                // the set below leaves midnight; without it the current time of day would carry
                // over.
                calendar.clear();
                // Month is zero-based in both DatePicker and Calendar, so index 0 (January) passes
                // through unchanged.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                listener.onDatePick(calendar.getTimeInMillis());
            }
        });
        setContentView(root);

        CustomMessageDialog.placeAtBottom(this);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Reads the fields in the default time zone, the same one confirm uses, so a value from
     * onDatePick comes back as the same day.
     */
    public void setDate(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public interface OnDatePickListener {
        void onDatePick(long dateMillis);
    }
}
