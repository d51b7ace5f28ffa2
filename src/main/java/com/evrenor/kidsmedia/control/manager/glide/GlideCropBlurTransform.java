/*
 * Glide bitmap transformation that keeps the top quarter of the image at full width and returns a
 * blurred copy of that strip. transform passes the source straight to cropBlur. updateDiskCacheKey
 * feeds only the class name into the digest, so every instance of this transform adds the same
 * bytes to the cache key.
 */
package com.evrenor.kidsmedia.control.manager.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.evrenor.kidsmedia.control.utils.BlurUtils;

import java.security.MessageDigest;

public class GlideCropBlurTransform extends BitmapTransformation {
    public GlideCropBlurTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropBlur(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(GlideCropBlurTransform.class.getName().getBytes());
    }

    private Bitmap cropBlur(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Integer division: a 1000-pixel-tall source gives a 250-pixel strip.
        int targetHeight = source.getHeight() / 4;
        // Reuses a pooled ARGB_8888 bitmap of the strip size when the pool has one, and allocates
        // a new one otherwise.
        Bitmap bitmap = pool.get(source.getWidth(), targetHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), targetHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The source and destination rectangles have the same size, so the top strip is copied
        // without scaling before it is blurred.
        canvas.drawBitmap(source,
                new Rect(0, 0, source.getWidth(), targetHeight),
                new Rect(0, 0, bitmap.getWidth(), targetHeight), paint);

        return BlurUtils.blurBitmap(bitmap);
    }
}
