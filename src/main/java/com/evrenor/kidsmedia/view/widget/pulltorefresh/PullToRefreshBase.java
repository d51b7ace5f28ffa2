/*
 * Stacks a loading header, the scrollable view and a loading footer in a vertical LinearLayout and
 * turns vertical drags into pulls that resize the header or footer. Touches go through
 * onInterceptTouchEvent and onTouchEvent into onMove, which decides when a pull begins, and pull,
 * which sets the open height and the state. On release, startRefreshing or reset runs. mState,
 * mPullLayout and mPullFromStart are shared by these steps and are chosen once per pull, and only
 * onRefreshComplete leaves the refreshing state.
 */
package com.evrenor.kidsmedia.view.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrenor.kidsmedia.view.widget.pulltorefresh.internal.LoadingLayout;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.internal.RotateLoadingLayout;

/**
 * A vertical header, refreshable view and footer. Dragging down at the start of the view (up at
 * its end) opens the header (footer); letting go once it is fully open starts a refresh, which
 * lasts until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The loading layout opens by half the finger's travel.
     */
    static final float FRICTION = 2.0f;

    /**
     * A drag moves RESET to PULL_TO_REFRESH and RELEASE_TO_REFRESH, release when fully open goes
     * to REFRESHING, and a short release or onRefreshComplete goes back to RESET.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    /**
     * Minimum finger travel in pixels before a move counts as a pull; smaller moves leave the
     * touch to the child.
     */
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    private int mState = STATE_RESET;
    private boolean mIsBeingDragged = false;
    /**
     * Y of the ACTION_DOWN; every delta is measured from it, not from the previous move.
     */
    private float mInitialMotionY;
    /**
     * The layout opened by the current pull, and whether the pull is from the start.
     */
    private LoadingLayout mPullLayout;
    private boolean mPullFromStart;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mRefreshableView = createRefreshableView(context, attrs);
        mHeaderLayout = new RotateLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, null);
        mFooterLayout = new RotateLoadingLayout(context, Mode.PULL_FROM_END, Orientation.VERTICAL, null);
        // Header and footer start at zero height and the refreshable view takes all remaining
        // space through weight 1. addViewInternal is needed because addView is overridden to
        // forward into the refreshable view.
        addViewInternal(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addViewInternal(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addViewInternal(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * Creates the view that scrolls, with the attributes of this one.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether the view sits at its top, so a downward drag should open the header instead of
     * scrolling.
     */
    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /**
     * The layout that a pull from the start opens.
     */
    protected LoadingLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * Read when a drag starts, so a pull already under way keeps its layout.
     */
    public final void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * There is no indicator in this implementation.
     */
    public void setShowIndicator(boolean showIndicator) {
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        // Setting one kind of listener clears the other, so startRefreshing calls exactly one of
        // them.
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final void onRefreshComplete() {
        // Ignored unless a refresh is running, so a call during a drag does not close the open
        // layout.
        if (mState == STATE_REFRESHING) {
            reset();
        }
    }

    /**
     * Children given in XML go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    protected final void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    /**
     * Returns true only once onMove has begun a pull, so taps and scrolls reach the child until
     * then; after that the rest of the gesture comes to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mInitialMotionY = event.getY();
            // A new gesture always starts undecided, even if the last one ended without ACTION_UP.
            mIsBeingDragged = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            onMove(event.getY() - mInitialMotionY);
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing below took the touch: keep it while a pull is possible.
                return mMode.permitsPullFromStart() || mMode.permitsPullFromEnd();
            case MotionEvent.ACTION_MOVE:
                onMove(event.getY() - mInitialMotionY);
                return mIsBeingDragged;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Applies the final finger position so the state reflects where the finger
                    // lifted, not the last move.
                    pull(event.getY() - mInitialMotionY);
                    if (mState == STATE_RELEASE_TO_REFRESH) {
                        startRefreshing();
                    } else {
                        reset();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Starts a pull once the finger has moved past the touch slop toward a side that is ready,
     * then follows it.
     */
    private void onMove(float deltaY) {
        // No new pull starts during a refresh. The slop test uses total travel since the down
        // event: with a slop of 8 px, the finger must move more than 8 px either way.
        if (!mIsBeingDragged && mState != STATE_REFRESHING && Math.abs(deltaY) > mTouchSlop) {
            if (deltaY > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                mPullFromStart = true;
                mPullLayout = getHeaderLayout();
            } else if (deltaY < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                mPullFromStart = false;
                mPullLayout = mFooterLayout;
            } else {
                return;
            }
            mIsBeingDragged = true;
        }
        if (mIsBeingDragged) {
            pull(deltaY);
        }
    }

    private void pull(float deltaY) {
        // Makes the pull direction positive, halves it by FRICTION and clamps pushing back past
        // the start to zero. A pull from the start of 150 px opens 75 px; from the end, deltaY
        // -150 opens 75 and +20 gives 0.
        int distance = Math.max(0, Math.round((mPullFromStart ? deltaY : -deltaY) / FRICTION));
        int contentSize = mPullLayout.getContentSize();
        mPullLayout.setHeight(distance);
        // Skipped until the layout reports a content size, which also avoids dividing by zero.
        if (contentSize > 0) {
            mPullLayout.onPull(distance / (float) contentSize);
        }
        // Release needs the layout open at least to its content size: content of 60 px needs a 120
        // px drag. A zero distance always stays pull-to-refresh.
        int state = distance > 0 && distance >= contentSize ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
        // The layout is told only when the state changes, not on every move.
        if (state != mState) {
            mState = state;
            if (state == STATE_RELEASE_TO_REFRESH) {
                mPullLayout.releaseToRefresh();
            } else {
                mPullLayout.pullToRefresh();
            }
        }
    }

    private void startRefreshing() {
        mState = STATE_REFRESHING;
        // Snaps the layout to exactly its content size, however far past it the finger went.
        mPullLayout.setHeight(mPullLayout.getContentSize());
        mPullLayout.refreshing();
        // The plain listener takes priority; OnRefreshListener2 is told which side was pulled.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mPullFromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void reset() {
        mState = STATE_RESET;
        // Closes the layout of the last pull, if any, back to zero height.
        if (mPullLayout != null) {
            mPullLayout.setHeight(0);
            mPullLayout.reset();
        }
    }

    /**
     * DISABLED and MANUAL_REFRESH_ONLY permit neither side, so no drag starts and ACTION_DOWN is
     * not claimed.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * Passed to the loading layouts; only VERTICAL is used here.
     */
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
