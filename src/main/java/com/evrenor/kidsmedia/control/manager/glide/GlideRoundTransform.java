/*
 * Glide transformation that redraws a bitmap with rounded corners and, when a width is set, draws
 * an anti-aliased border stroke on top. The constructor turns the dp settings into pixels once,
 * using the screen density, and resolves the colour resource. Both transform and the disk cache
 * key read those stored values.
 */
package com.evrenor.kidsmedia.control.manager.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Rounds the corners (radius in dp) and draws a thin border (width in dp) in a colour resource.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private final float radius;
    private final float borderWidth;
    private final int borderColor;

    public GlideRoundTransform(Context context, int radiusDp, int borderColorRes, int borderWidthDp) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Pixels are dp times density; radiusDp 8 at density 3 gives 24 px.
        radius = radiusDp * density;
        borderWidth = borderWidthDp * density;
        borderColor = ContextCompat.getColor(context, borderColorRes);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the source size; outWidth and outHeight are not used.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        // A border width of 0 dp skips the stroke, so only the corners are rounded.
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // A stroke is centred on its path, so the rect is pulled in by half the width to keep
            // the whole stroke inside the bitmap; a 3 px border insets 1.5 px on each side.
            rect.inset(borderWidth / 2, borderWidth / 2);
            canvas.drawRoundRect(rect, radius, radius, border);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The radius, width and colour go into the key, so transforms with different settings are
        // cached apart.
        messageDigest.update((GlideRoundTransform.class.getName() + radius + borderWidth + borderColor).getBytes());
    }
}
