/*
 * A settings-row widget: a FrameLayout that inflates custom_select_view and shows an optional left
 * icon, a label, a value text and a trailing arrow. XML attributes set the starting label, label
 * margin, value, icon and arrow visibility once in init, and the public setters change the label,
 * value, icon and arrow afterwards.
 */
package com.evrenor.kidsmedia.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrenor.kidsmedia.R;

/**
 * 自定义的每一行选择的按钮
 */
public class CustomSelectView extends FrameLayout {

    private ImageView ivIcon;
    private ImageView ivNext;
    private TextView tvSelectLabel;
    private TextView tvSelectValue;

    public CustomSelectView(Context context) {
        this(context, null);
    }

    public CustomSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With a null context no views are made; the null-checking setters then do nothing and
        // getValue returns an empty string.
        if (context == null) {
            return;
        }

        // Inflated without a parent, so addView gives it FrameLayout's default params and it fills
        // this view.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_select_view, null);

        ivIcon = view.findViewById(R.id.iv_icon);
        tvSelectLabel = view.findViewById(R.id.tv_label);
        tvSelectValue = view.findViewById(R.id.tv_value);
        ivNext = view.findViewById(R.id.iv_next);

        addView(view);

        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSelectView);
            if (null != typedArray) {
                try {
                    String labelStr = typedArray.getString(R.styleable.CustomSelectView_csv4Label);
                    tvSelectLabel.setText(labelStr);

                    int labelMargin = typedArray.getDimensionPixelSize(R.styleable.CustomSelectView_csv2LabelMargin, 0);
                    if (labelMargin > 0) {
                        // Requires tv_label to sit directly in a RelativeLayout in the inflated
                        // layout; otherwise the cast throws, the RuntimeException handler below
                        // catches it, and the remaining attributes are skipped.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvSelectLabel.getLayoutParams();
                        params.leftMargin = labelMargin;
                        tvSelectLabel.setLayoutParams(params);
                    }

                    String valueStr = typedArray.getString(R.styleable.CustomSelectView_csv0Value);
                    tvSelectValue.setText(valueStr);

                    Drawable leftDrawable = typedArray.getDrawable(R.styleable.CustomSelectView_csv1Icon);
                    // Without an icon attribute the icon is hidden; setValueDrawableLeft later
                    // sets an image but does not make it visible again.
                    if (null == leftDrawable) {
                        ivIcon.setVisibility(View.GONE);
                    } else {
                        ivIcon.setImageDrawable(leftDrawable);
                    }

                    // The arrow shows unless the attribute is set to false.
                    boolean nextVisible = typedArray.getBoolean(R.styleable.CustomSelectView_csv3NextVisible, true);
                    ivNext.setVisibility(nextVisible ? VISIBLE : GONE);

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

    public void setLabel(String labelStr) {
        if (null != tvSelectLabel) {
            tvSelectLabel.setText(labelStr);
        }
    }

    public void setLabel(int labelRes) {
        if (null != tvSelectLabel) {
            tvSelectLabel.setText(labelRes);
        }
    }

    public void setValue(String valueStr) {
        if (null != tvSelectValue) {
            tvSelectValue.setText(valueStr);
        }
    }

    public void setValue(int valueRes) {
        if (null != tvSelectValue) {
            tvSelectValue.setText(valueRes);
        }
    }

    public String getValue() {
        if (null != tvSelectValue) {
            return tvSelectValue.getText().toString();
        }
        return "";
    }

    public void setValueDrawableLeft(int drawableRes) {
        // A resource id of 0 or less is ignored and the current image stays.
        if (drawableRes > 0) {
            ivIcon.setImageResource(drawableRes);
        }
    }

    public void setNextVisible(boolean visibility) {
        ivNext.setVisibility(visibility ? VISIBLE : GONE);
    }

}
