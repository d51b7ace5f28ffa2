package com.evrenor.kidsmedia.view.widget.pulltozoom;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Contract for pull-to-zoom views. T is the type returned by getPullRootView, while the header and
 * zoom views are plain Views.
 */
public interface IPullToZoom<T extends View> {

    /**
     * @return true if pulling to zoom enabled, or false.
     */
    boolean isPullToZoomEnabled();

    /**
     * @return true if hiding header when start zoom, or false.
     */
    boolean isHideHeader();

    /**
     * @return true if parallax enabled, or false.
     */
    boolean isParallax();

    /**
     * Applies the styled attributes of the view.
     */
    void handleStyledAttributes(TypedArray typedArray);

    /**
     * @return Root View
     */
    T getPullRootView();

    /**
     * @return PullToZoomView's View
     */
    View getHeaderView();

    /**
     * @return PullToZoomView's Zoom View
     */
    View getZoomView();

    /**
     * @return 是否正在缩放中
     */
    boolean isZooming();

}
