/*
 * Draws five rounded vertical bars centred in the view and animates their heights to look like a
 * beating spectrum. An ObjectAnimator drives the "columns" property through setColumns,
 * interpolating each bar with ColumnEvaluator between two height arrays and reversing without end.
 * Each new array triggers a redraw. start and cancel control the loop, and cancel returns the bars
 * to their start heights. The bar colour depends on whether the view is enabled.
 */
package com.evrenor.kidsmedia.view.widget;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.kidsmedia.R;

/**
 * 描述：(频谱)
 */
public class RhythmView extends View {

    public void release() {

    }

    private final Paint paint           = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * radius and columnWidth are raw pixels, while space and the bar heights are converted from
     * dp.
     */
    private final int   radius          = 2;
    private final int   columnWidth     = 4;
    /**
     * One sweep in milliseconds; with REVERSE the bars go out and back in 1000 ms.
     */
    private final int   duration        = 500;

    private ObjectAnimator rhythmAnimator;

    /**
     * columns is the array onDraw reads; it starts as startColumns and is then replaced by each
     * evaluated array.
     */
    private int[]   startColumns;
    private int[]   endColumns;
    private int[]   columns;
    private int     normalColor;
    private int     disableColor;
    private int     space;

    public RhythmView(Context context) {
        this(context, null);
    }

    public RhythmView(Context context, @Nullable AttributeSet attrs){
        this(context, attrs, 0);
    }

    public RhythmView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        space = DisplayUtils.dip2px(context, 3);

        paint.setStyle(Paint.Style.FILL);
        int eight   = DisplayUtils.dip2px(context, 8);
        int fifteen = DisplayUtils.dip2px(context, 15);
        int twentytwo  = DisplayUtils.dip2px(context, 22);
        startColumns        = new int[]{eight, fifteen, twentytwo, fifteen, eight};
        endColumns          = new int[]{fifteen, twentytwo, eight, twentytwo, fifteen};
        columns             = startColumns;
        // The animator finds setColumns by reflection from the name "columns", so that setter must
        // stay public with this name and an int[] parameter.
        rhythmAnimator      = ObjectAnimator.ofObject(this, "columns", new ColumnEvaluator(), startColumns, endColumns);
        rhythmAnimator.setDuration(duration);
        rhythmAnimator.setInterpolator(new LinearInterpolator());
        rhythmAnimator.setRepeatMode(ValueAnimator.REVERSE);
        rhythmAnimator.setRepeatCount(ValueAnimator.INFINITE);
        
        normalColor  = Color.WHITE;
        // No attribute sets disableColor, so it stays light grey.
        disableColor = Color.LTGRAY;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RhythmView);
            if (typedArray == null) {
                return;
            }

            try {
                // Defaults to white when absent.
                normalColor     = typedArray.getColor(R.styleable.RhythmView_rhythmColor, Color.WHITE);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                typedArray.recycle();
            }
        }
        
    }

    public void start() {
        // A second start call is ignored while the loop runs.
        if (!rhythmAnimator.isRunning()) {
            rhythmAnimator.start();
        }
    }

    public void cancel() {
        // The reset to the start heights happens only if the animator was running.
        if (rhythmAnimator != null && rhythmAnimator.isRunning()) {
            rhythmAnimator.cancel();
            setColumns(startColumns);
        }
    }

    public void setColumns(int[] columns) {
        this.columns = columns;
        invalidate();
    }
    
    public class ColumnEvaluator implements TypeEvaluator<int[]> {
        @Override
        public int[] evaluate(float fraction, int[] startValue, int[] endValue) {
            // A new array is built for each frame and the inputs are left unchanged, so
            // startColumns and endColumns stay intact.
            int[] value = new int[startValue.length];
            for (int ii = 0; ii < startValue.length; ii++) {
                value[ii] = calc(fraction, startValue[ii], endValue[ii]);
            }
            return value;
        }

        private int calc(float fraction, int start, int end) {
            // The cast truncates toward zero: at fraction 0.5 from 8 to 15 px the value is 8 + 3.5
            // = 11.5, drawn as 11.
            return (int)(start + (end - start) * fraction);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width   = getWidth();
        int height  = getHeight();
        if (width == 0 || height == 0 || columns == null) {
            return;
        }

        paint.setColor(isEnabled() ? normalColor : disableColor);
        // Columns are centered horizontally and vertically in the view
        int startX  = (width - columns.length * columnWidth - (columns.length - 1) * space) >> 1;
        int top     = 0;
        int bottom  = 0;
        for (int ii = 0; ii < columns.length; ii++) {
            // With height 40 and a bar of 22, top is 9 and bottom is 31.
            top     = (height - columns[ii]) >> 1;
            bottom  = height - top;
            canvas.drawRoundRect(new RectF(startX, top, startX + columnWidth, bottom), radius, radius, paint);
            startX  += (space + columnWidth);
        }
    }
}
