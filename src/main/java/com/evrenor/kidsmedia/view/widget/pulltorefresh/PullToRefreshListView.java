/*
 * Wraps a ListView in the pull-to-refresh base and supplies the edge tests that decide when a drag
 * opens a loading layout instead of scrolling the list. A second loading layout sits in a
 * zero-height frame added as the list's first header, and getHeaderLayout picks it or the base
 * header according to the list's visibility. setEmptyView places the empty view beside the list in
 * this layout, and the list's own setEmptyView is routed through the same code.
 */
package com.evrenor.kidsmedia.view.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evrenor.kidsmedia.view.widget.pulltorefresh.internal.EmptyViewMethodAccessor;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.internal.LoadingLayout;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.internal.RotateLoadingLayout;

/**
 * Pull-to-refresh ListView. Its pull-from-start layout is the list's first header view, so list
 * positions of the app's own headers and items start at 1. While the list is hidden behind its
 * empty view, the header above the list is used instead.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /**
     * Lives inside the list, so it scrolls with the rows.
     */
    private final LoadingLayout mListHeaderLayout;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListHeaderLayout = new RotateLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, null);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(mListHeaderLayout, FrameLayout.LayoutParams.MATCH_PARENT, 0);
        // isSelectable false keeps the header frame from taking clicks or selection.
        getRefreshableView().addHeaderView(frame, null, false);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new InternalListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected LoadingLayout getHeaderLayout() {
        // ListView hides itself while its empty view shows, so then the base header above both is
        // opened instead.
        return getRefreshableView().getVisibility() == View.VISIBLE ? mListHeaderLayout : super.getHeaderLayout();
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        View first = listView.getChildAt(0);
        // The closed header frame has no height, and the list may lay out from position 1.
        return listView.getVisibility() != View.VISIBLE || first == null
                || (listView.getFirstVisiblePosition() <= 1 && first.getTop() >= listView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        // getChildAt(-1) returns null for a list with no children, which counts as ready.
        View last = listView.getChildAt(listView.getChildCount() - 1);
        // Ready at the end when the last row, headers and footers included, is laid out and its
        // bottom lies within the bottom padding.
        return listView.getVisibility() != View.VISIBLE || last == null
                || (listView.getLastVisiblePosition() >= listView.getCount() - 1
                && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom());
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * Shows emptyView in place of the list while the adapter is empty.
     */
    public void setEmptyView(View emptyView) {
        ListView listView = getRefreshableView();
        // The old empty view is removed first, so this layout holds at most one.
        View oldEmptyView = listView.getEmptyView();
        if (oldEmptyView != null) {
            removeView(oldEmptyView);
        }
        if (emptyView != null) {
            // A view can have only one parent, so it is detached from any previous parent before
            // being added.
            ViewParent parent = emptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(emptyView);
            }
            // Placed right after the list with the same weight, so when the list is hidden the
            // empty view takes its space.
            addViewInternal(emptyView, indexOfChild(listView) + 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        }
        ((EmptyViewMethodAccessor) listView).setEmptyViewInternal(emptyView);
    }

    private class InternalListView extends ListView implements EmptyViewMethodAccessor {

        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Outside calls are redirected to the outer method so the view is also placed in the
            // layout.
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            // Only this path reaches ListView's own empty-view handling, so the override above
            // does not loop.
            super.setEmptyView(emptyView);
        }
    }
}
