/*
 * Adds two independent effects to a VideoView. setMargin changes its layout margins so it can be
 * inset inside its parent, and setRound turns outline clipping on or off. The outline is a rounded
 * rectangle rebuilt from the view's size each time it is queried.
 */
package com.evrenor.kidsmedia.view.widget;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.VideoView;

import com.evrenor.kidsmedia.R;

/**
 * Video surface that can be inset from its parent (the "margin" property animated by
 * VideoPlayActivity) and clipped to rounded corners.
 */
public class RoundSurfaceView extends VideoView {

    private boolean round = false;

    public RoundSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Outline clipping exists from Lollipop on. Below that no outline is installed, and
        // setRound only records the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final float radius = getResources().getDimension(R.dimen.dip8);
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
        }
    }

    /**
     * Sets the layout margins, e.g. from ObjectAnimator.ofObject(view, "margin", ...).
     */
    public void setMargin(Margin margin) {
        // The cast requires a parent whose layout params are MarginLayoutParams. setLayoutParams
        // then applies the new margins by requesting a new layout.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        lp.setMargins(margin.marginLeft, margin.marginTop, margin.marginRight, margin.marginBottom);
        setLayoutParams(lp);
    }

    public void setRound(boolean round) {
        this.round = round;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setClipToOutline(round);
        }
    }

    public boolean isRound() {
        return round;
    }

    /**
     * The constructor order is left, right, top, bottom, while setMargins takes left, top, right,
     * bottom. setMargin passes the fields in the order setMargins expects.
     */
    public static class Margin {
        public int marginLeft;
        public int marginRight;
        public int marginTop;
        public int marginBottom;

        public Margin(int all) {
            this(all, all, all, all);
        }

        public Margin(int left, int right, int top, int bottom) {
            marginLeft = left;
            marginRight = right;
            marginTop = top;
            marginBottom = bottom;
        }
    }
}
