/*
 * Asks a single-digit multiplication question and takes the two-digit answer typed on a ten-key
 * grid, calling the listener only when both digits are right. show draws a new question and clears
 * the typed value. Each key click in NumberAdapter extends result by one digit and compares it
 * with answer, and any wrong digit draws a fresh question. The window and the key cells are sized
 * from the pixel dimensions of the bg_calc drawable.
 */
package com.evrenor.kidsmedia.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.base.BaseAppAdapter;

import java.util.Random;

public class MathDialog extends Dialog {

    private final Random random         = new Random();

    private GridView gvNumber;
    private TextView tvMath;
    
    /**
     * result holds the digits typed so far as a number; answer is the product for the current
     * question.
     */
    private int result = 0;
    private int answer = 0;
    private int itemWidth;
    private int itemHeight;
    /**
     * Question text; its "?" is replaced by the first typed digit.
     */
    private final String MATH_OP = "%d  x  %d  =  ?";
    
    private NumberAdapter numberAdapter;
    private Context context;
    private OnMathListener listener;
    
    public MathDialog(@NonNull Context context, OnMathListener listener) {
        super(context, R.style.custom_progress_dialog);
        this.context    = context;
        this.listener   = listener;
        init(context);
    }

    private void init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_math, null);
        gvNumber = root.findViewById(R.id.gv_number);
        tvMath = root.findViewById(R.id.tv_math);
        
        numberAdapter = new NumberAdapter(context);
        // Keys run 1 to 9 and then 0, since 10 % 10 is 0.
        for (int ii = 1; ii <= 10; ii++) {
            numberAdapter.addItem(ii % 10);
        }
        gvNumber.setAdapter(numberAdapter);
        
        setContentView(root);
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image size is read; no bitmap is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_calc, options);
        // The grid has five cells per row and two rows. Each cell is a fifth of the image width
        // and half of the height left after 138dp is taken off.
        itemWidth = options.outWidth / 5;
        itemHeight = (options.outHeight - DisplayUtils.dip2px(context, 138)) >> 1;

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = options.outWidth;
        lp.height = options.outHeight;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(android.R.style.Animation_Dialog);
    }

    @Override
    public void show() {
        result = 0;
        answer = getMath();
        super.show();
    }

    private int getMath() {
        // Math.abs of a remainder by 8 is 0..7, so left is 2..9, and right is 5..9. The product is
        // therefore 10..81 and always has two digits, which the key handler relies on.
        int left = Math.abs(random.nextInt() % 8) + 2;
        int right = Math.abs(random.nextInt() % 5) + 5;
        tvMath.setText(String.format(MATH_OP, left, right));
        return left * right;
    }

    public interface OnMathListener {
        void onMathRight();
    }
    
    public class NumberAdapter extends BaseAppAdapter<Integer> {

        public NumberAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A blank View sized to one cell; it draws nothing of its own.
                convertView = new View(context);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight);
                convertView.setLayoutParams(params);
            }
            // The listener is set on every call, so a recycled view always answers for its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int number = getItem(position);
                    // Example with answer 56: pressing 5 gives result 5, which equals 56 / 10, so
                    // "5" replaces "?" and input goes on. Pressing 6 next gives 56, which
                    // dismisses the dialog and calls the listener. Pressing 4 first would draw a
                    // new question.
                    result = result * 10 + number;

                    if (result < 10) {
                        tvMath.setText(tvMath.getText().toString().replace("?", String.valueOf(number)));
                    }
                    
                    // The two-digit answer is checked digit by digit; a wrong digit starts a new question
                    if ((result < 10 && result == (answer / 10)) || (result >= 10 && result == answer)) {
                        if (result >= 10 && result == answer) {
                            dismiss();
                            if (listener != null) {
                                listener.onMathRight();
                            }
                        }
                    } else {
                        answer = getMath();
                        result = 0;
                    }
                }
            });
            return convertView;
        }
    }
}
