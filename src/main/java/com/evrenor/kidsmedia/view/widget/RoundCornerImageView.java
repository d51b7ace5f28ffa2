/*
 * Clips each frame to a rounded rectangle of the view's current size before the image draws.
 */
package com.evrenor.kidsmedia.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.evrenor.kidsmedia.R;

/**
 * ImageView clipped to rounded corners.
 */
public class RoundCornerImageView extends AppCompatImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The corner radius is fixed from dip8 at construction.
        radius = getResources().getDimension(R.dimen.dip8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // Rebuilt on every draw so size changes are picked up. The path and rect are fields so
        // that nothing is allocated per frame.
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
