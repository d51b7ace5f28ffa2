/*
 * Customisation points for a loading indicator: last-updated label, loading drawable and text
 * typeface.
 */
package com.evrenor.kidsmedia.view.widget.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);

    void setLoadingDrawable(Drawable drawable);

    void setTextTypeface(Typeface tf);
}
