/*
 * A settings row with an optional icon, a label and a SwitchCompat, inflated from
 * custom_radio_view into this FrameLayout. init reads the starting label, icon and checked state
 * from XML. Taps on the switch are reported to an OnCheckedListener with the switch's new state,
 * while setChecked and isChecked let code set or read the state without going through the
 * listener.
 */
package com.evrenor.kidsmedia.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrenor.kidsmedia.R;

public class CustomSwitchView extends FrameLayout {

    private ImageView ivIcon;
    private TextView tvLabel;
    private SwitchCompat switchCompat;

    private OnCheckedListener checkedListener;

    public CustomSwitchView(Context context) {
        this(context, null);
    }

    public CustomSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setCheckedListener(OnCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    /**
     * Does not notify the listener, which only hears clicks.
     */
    public void setChecked(boolean checked) {
        if (switchCompat != null) {
            switchCompat.setChecked(checked);
        }
    }

    public boolean isChecked() {
        // Returns false when init created no views.
        return switchCompat != null && switchCompat.isChecked();

    }

    private void init(Context context, AttributeSet attrs) {
        if (context == null) {
            return;
        }

        // Inflated with no parent, so addView fills this view with FrameLayout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_radio_view, null);
        ivIcon = view.findViewById(R.id.iv_icon);
        tvLabel = view.findViewById(R.id.tv_label);

        switchCompat = view.findViewById(R.id.btn_sc);
        // clickListener is a field initializer, so it is already set when the constructor calls
        // init.
        switchCompat.setOnClickListener(clickListener);

        addView(view);

        if (null != attrs) {
            // Reuses the CustomSelectView styleable; its value attribute is read as the initial
            // checked state.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSelectView);
            if (null != typedArray) {
                try {
                    String labelStr = typedArray.getString(R.styleable.CustomSelectView_csv4Label);
                    tvLabel.setText(labelStr);

                    Drawable leftDrawable = typedArray.getDrawable(R.styleable.CustomSelectView_csv1Icon);
                    if (null == leftDrawable) {
                        ivIcon.setVisibility(View.GONE);
                    } else {
                        ivIcon.setImageDrawable(leftDrawable);
                    }

                    // A missing value means unchecked.
                    boolean checked = typedArray.getBoolean(R.styleable.CustomSelectView_csv0Value, false);
                    switchCompat.setChecked(checked);

                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    typedArray.recycle();
                }
            }
        }
    }


    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // CompoundButton toggles before the click listener runs, so isChecked here gives the
            // state after the tap; with no listener set, the tap only toggles.
            if (null != checkedListener) {
                checkedListener.onChecked(switchCompat.isChecked());
            }
        }
    };

    /**
     * Callback for user taps on the switch.
     */
    public interface OnCheckedListener {
        public void onChecked(boolean isChecked);
    }

}
