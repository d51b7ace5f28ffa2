/*
 * Pull-to-refresh indicator with a text label and an image, inflated as a footer for PULL_FROM_END
 * and as a header otherwise. Its owner drives it with pullToRefresh, releaseToRefresh, refreshing
 * and reset, plus onPull with the pull fraction. Each call sets the label and then hands the image
 * work to a subclass hook. When the image drawable is an AnimationDrawable, the drawable's own
 * animation is started and stopped instead, and onPull does nothing. While refreshing, a Handler
 * cycles the refreshing labels every TIMER_PERIOD milliseconds until reset clears isRunning.
 */
package com.evrenor.kidsmedia.view.widget.pulltorefresh.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.ILoadingLayout;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshBase.Orientation;

@SuppressLint("ViewConstructor")
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    private final int TIMER_PERIOD = 300;

    private ViewGroup mInnerLayout;

    protected final ImageView mHeaderImage;
    private final TextView mHeaderText;

    protected final Mode mMode;
    protected final Orientation mScrollDirection;

    private int mPullLabel;
    private int[] mRefreshingLabel;
    private int mReleaseLabel;

    private boolean mUseIntrinsicAnimation;
    private boolean isRunning = false;

    public LoadingLayout(Context context, final Mode mode, final Orientation scrollDirection, TypedArray attrs) {
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;

        switch (mode) {
            case PULL_FROM_END:
                LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer, this);
                break;
            case PULL_FROM_START:
            default:
                LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
                break;
        }

        mInnerLayout = findViewById(R.id.fl_inner);
        mHeaderText = mInnerLayout.findViewById(R.id.pull_to_refresh_text);
        mHeaderImage = mInnerLayout.findViewById(R.id.pull_to_refresh_image);

        isRunning = false;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInnerLayout.getLayoutParams();

        // For PULL_FROM_END the inner layout is pinned to the top (vertical) or left (horizontal)
        // of this frame; for PULL_FROM_START it is pinned to the bottom or right.
        switch (mode) {
            case PULL_FROM_END:
                lp.gravity = scrollDirection == Orientation.VERTICAL ? Gravity.TOP : Gravity.LEFT;

                // Load in labels
                mPullLabel = R.string.pull_to_refresh_from_bottom_pull_label;
                mRefreshingLabel = new int[] {R.string.pull_to_refresh_refreshing_label1, R.string.pull_to_refresh_refreshing_label2, R.string.pull_to_refresh_refreshing_label3, R.string.pull_to_refresh_refreshing_label4};
                mReleaseLabel = R.string.pull_to_refresh_release_label;
                break;

            case PULL_FROM_START:
            default:
                lp.gravity = scrollDirection == Orientation.VERTICAL ? Gravity.BOTTOM : Gravity.RIGHT;

                // Load in labels
                mPullLabel =  R.string.pull_to_refresh_pull_label;
                mRefreshingLabel = new int[] {R.string.pull_to_refresh_refreshing_label1, R.string.pull_to_refresh_refreshing_label2, R.string.pull_to_refresh_refreshing_label3, R.string.pull_to_refresh_refreshing_label4};
                mReleaseLabel = R.string.pull_to_refresh_release_label;

                // Only the start branch loads a default drawable. getDefaultDrawableResId is a
                // subclass method called before the subclass constructor has run, so it must not
                // depend on subclass fields.
                Drawable imageDrawable = context.getResources().getDrawable(getDefaultDrawableResId());
                setLoadingDrawable(imageDrawable);
                break;
        }

        // reset can run this early because textHandler is a field initializer. Although it is
        // declared at the end of the class, it is assigned before this constructor body starts.
        reset();
    }

    /**
     * Needs layout params, which a view has once it is added to a parent. The new size takes
     * effect only after the requested layout pass.
     */
    public final void setHeight(int height) {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.height = height;
        requestLayout();
    }

    public final void setWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        requestLayout();
    }

    /**
     * Returns the size of the inner layout along the scroll axis: width for HORIZONTAL, height
     * otherwise. It is 0 until the layout has been measured and laid out.
     */
    public final int getContentSize() {
        switch (mScrollDirection) {
            case HORIZONTAL:
                return mInnerLayout.getWidth();
            case VERTICAL:
            default:
                return mInnerLayout.getHeight();
        }
    }

    /**
     * Only VISIBLE views are switched to INVISIBLE, which keeps their space; GONE views are left
     * alone. showInvisibleViews reverses exactly this case.
     */
    public final void hideAllViews() {
        if (null != mHeaderText && View.VISIBLE == mHeaderText.getVisibility()) {
            mHeaderText.setVisibility(View.INVISIBLE);
        }
        if (null != mHeaderImage && View.VISIBLE == mHeaderImage.getVisibility()) {
            mHeaderImage.setVisibility(View.INVISIBLE);
        }
    }

    public final void onPull(float scaleOfLayout) {
        // With a self-animating drawable the pull fraction is ignored, because the drawable's
        // frames, not the pull distance, drive the image.
        if (!mUseIntrinsicAnimation) {
            onPullImpl(scaleOfLayout);
        }
    }

    public final void pullToRefresh() {
        if (null != mHeaderText) {
            mHeaderText.setText(mPullLabel);
        }
        pullToRefreshImpl();
    }

    public final void refreshing() {
        if (null != mHeaderText) {
            // The first label shows at once. The message sent with arg1 1 shows label index 1
            // after 300 ms, then indices 2 and 3, then wraps to 0, giving a full cycle of four
            // labels every 1200 ms.
            isRunning = true;
            mHeaderText.setText(mRefreshingLabel[0]);
            sendTextMessage(1);
        }

        // mUseIntrinsicAnimation is true only after setLoadingDrawable received an
        // AnimationDrawable, which is what the cast here depends on.
        if (mUseIntrinsicAnimation) {
            ((AnimationDrawable) mHeaderImage.getDrawable()).start();
        } else {
            refreshingImpl();
        }
    }

    public final void releaseToRefresh() {
        if (null != mHeaderText) {
            mHeaderText.setText(mReleaseLabel);
        }
        releaseToRefreshImpl();
    }

    public final void reset() {
        // Clearing isRunning stops the label cycle even if a message is already being handled.
        // removeMessages drops the pending message, since every cycle message uses what 0.
        if (null != mHeaderText) {
            isRunning = false;
            textHandler.removeMessages(0);
        }
        if (null != mHeaderImage) {
            mHeaderImage.setVisibility(View.VISIBLE);
        }

        if (mUseIntrinsicAnimation) {
            ((AnimationDrawable) mHeaderImage.getDrawable()).stop();
        } else {
            resetImpl();
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {

    }

    @Override
    public final void setLoadingDrawable(Drawable imageDrawable) {
        if (mHeaderImage != null) {
            mHeaderImage.setImageDrawable(imageDrawable);
            mUseIntrinsicAnimation = (imageDrawable instanceof AnimationDrawable);
            onLoadingDrawableSet(imageDrawable);
        } else {
            mUseIntrinsicAnimation = false;
        }
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mHeaderText.setTypeface(tf);
    }

    public final void showInvisibleViews() {
        if (null != mHeaderText && View.INVISIBLE == mHeaderText.getVisibility()) {
            mHeaderText.setVisibility(View.VISIBLE);
        }
        if (null != mHeaderImage && View.INVISIBLE == mHeaderImage.getVisibility()) {
            mHeaderImage.setVisibility(View.VISIBLE);
        }
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();

    private final Handler textHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each message shows the label at arg1 and schedules the next index modulo the label
            // count; with four labels, index 3 becomes 0. Once isRunning is false nothing is
            // rescheduled and the chain ends.
            if (isRunning) {
                int index = msg.arg1;

                mHeaderText.setText(mRefreshingLabel[index]);

                index += 1;
                index %= mRefreshingLabel.length;

                sendTextMessage(index);
            }
        }

    };

    private void sendTextMessage(int arg) {

        Message message = textHandler.obtainMessage();
        message.what = 0;
        message.arg1 = arg;
        textHandler.sendMessageDelayed(message, TIMER_PERIOD);
    }
}
