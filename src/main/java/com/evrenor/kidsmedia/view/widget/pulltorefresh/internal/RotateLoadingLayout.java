/*
 * Loading layout whose header image, for PULL_FROM_START only, is drawn through a matrix that
 * slides it into view as the user pulls. While refreshing, the drawable is started as an
 * AnimationDrawable. Pull and release state changes leave the image untouched.
 */
package com.evrenor.kidsmedia.view.widget.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshBase.Orientation;

public class RotateLoadingLayout extends LoadingLayout {

    private Matrix mHeaderImageMatrix;

    public RotateLoadingLayout(Context context, final Mode mode, final Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        // Only the start mode gets a matrix. For PULL_FROM_END, mHeaderImageMatrix stays null, and
        // onPullImpl and resetImpl check the mode before touching it.
        if (Mode.PULL_FROM_START == mode) {
            mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
            mHeaderImageMatrix = new Matrix();
            mHeaderImage.setImageMatrix(mHeaderImageMatrix);
        }
    }

    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        if (Mode.PULL_FROM_START == mMode) {
            // Fractions above 1 are clamped. The image is shifted down by the hidden part of its
            // height: height 100 and scale 0.4 give a 60-pixel offset, and scale 1 gives 0, fully
            // revealed.
            float scale = scaleOfLayout > 1.0f ? 1.0f : scaleOfLayout;
            int height = mHeaderImage.getMeasuredHeight();
            mHeaderImageMatrix.setTranslate(0.0f, height - height * scale);
            mHeaderImage.setImageMatrix(mHeaderImageMatrix);
        }
    }

    @Override
    protected void refreshingImpl() {
        if (null != mHeaderImage) {
            ((AnimationDrawable) mHeaderImage.getDrawable()).start();
        }

    }

    @Override
    protected void resetImpl() {
        // Also runs from the base constructor before mHeaderImageMatrix exists.
        // resetImageMatrix's null check covers that call.
        if (Mode.PULL_FROM_START == mMode) {
            mHeaderImage.clearAnimation();
            resetImageMatrix();
        }
    }

    @Override
    protected void pullToRefreshImpl() {

    }

    @Override
    protected void releaseToRefreshImpl() {

    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.pulling_animation;
    }

    private void resetImageMatrix() {
        if (null != mHeaderImageMatrix && null != mHeaderImage) {
            mHeaderImageMatrix.reset();
            mHeaderImage.setImageMatrix(mHeaderImageMatrix);
        }
    }

}
