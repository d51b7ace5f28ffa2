/*
 * Decides who owns each gesture. On touch down it stops every ancestor from intercepting, then on
 * each move it lets them intercept again once the vertical travel from the down point is larger
 * than the horizontal travel.
 */
package com.evrenor.kidsmedia.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Horizontal list that keeps horizontal drags from its parent (ViewPager, ScrollView) and hands
 * vertical ones back.
 */
public class HorizontalRecycleView extends RecyclerView {

    private float downX;
    private float downY;

    public HorizontalRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: 30px across and 10px down keeps the parent out, while 5px across and
                // 20px down lets it intercept. Equal travel stays with this list.
                getParent().requestDisallowInterceptTouchEvent(Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY));
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
