/*
 * Shows a small popup near the top-left corner for editing a baby's sex and birthday, which are
 * read from and written straight to the UserCache singleton. show() loads the cached values into
 * the views before each display. The radio group writes the sex back on every change, and the
 * birthday row opens a lazily built date picker whose pick updates both the label and the cache,
 * so there is no separate save step.
 */
package com.evrenor.kidsmedia.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvelia.androidbase.utils.DateUtils;
import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.model.bean.BabyInfoBean;
import com.evrenor.kidsmedia.model.cache.UserCache;
import com.evrenor.kidsmedia.view.widget.datepicker.DatePickerDialog;

import java.util.Date;

public class BabyInfoDialog extends Dialog {

    /**
     * Color for the three date separator characters, loaded in init before any setBirthday call
     * can use it.
     */
    private int spanColor;
    private RadioGroup rgSex;
    private Context context;
    private TextView tvBirthday;
    /**
     * Built on the first birthday-row click and reused after that.
     */
    private DatePickerDialog datePicker;

    public BabyInfoDialog(@NonNull Context context) {
        super(context, R.style.custom_progress_dialog);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        spanColor = getContext().getResources().getColor(R.color.black_90_transparent);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_baby_info, null);
        rgSex = view.findViewById(R.id.rg_sex);
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Sex is stored as 0 for the boy button and 1 for any other checked id. This also
                // runs when show() calls check with a different button, writing the cached value
                // back.
                UserCache.getInstance().updateBabySex(checkedId == R.id.rb_boy ? 0 : 1);
            }
        });
        tvBirthday = view.findViewById(R.id.tv_birthday);
        view.findViewById(R.id.ll_birthday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePicker == null) {
                    datePicker = new DatePickerDialog(BabyInfoDialog.this.context, new DatePickerDialog.OnDatePickListener() {
                        @Override
                        public void onDatePick(long date) {
                            setBirthday(date);
                            UserCache.getInstance().updateBabyBirthday(date);
                        }
                    });
                }
                // Reset from the cache on every click, so a reused picker starts from the current
                // birthday.
                datePicker.setDate(UserCache.getInstance().getBabyInfoBean().getBirthday());
                datePicker.show();
            }
        });
        setContentView(view);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The popup is 233dp wide, 10dp from the left and one title-bar height down; with TOP|LEFT
        // gravity, x and y count from the top-left corner.
        lp.width = DisplayUtils.dip2px(context, 233);
        lp.x = DisplayUtils.dip2px(context, 10);
        lp.y = context.getResources().getDimensionPixelSize(R.dimen.title_height);
        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(android.R.style.Animation_Dialog);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        BabyInfoBean bean = UserCache.getInstance().getBabyInfoBean();
        // Any sex value other than 0 selects the girl button.
        rgSex.check(bean.getSex() == 0 ? R.id.rb_boy : R.id.rb_girl);
        setBirthday(bean.getBirthday());
        super.show();
    }

    private void setBirthday(long date) {
        SpannableString span = new SpannableString(DateUtils.date2Str(new Date(date), "yyyy年MM月dd日"));
        // With the pattern yyyy年MM月dd日 the text has 11 characters: index 4 is the year character,
        // 7 the month character and 10 the day character, so these three spans color only the
        // separators. The indexes assume a four-digit year.
        span.setSpan(new ForegroundColorSpan(spanColor), 4, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(spanColor), 7, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(spanColor), 10, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvBirthday.setText(span);
    }
}
