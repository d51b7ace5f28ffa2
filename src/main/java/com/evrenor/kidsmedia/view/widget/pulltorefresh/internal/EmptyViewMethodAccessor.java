/*
 * Declares a public and an internal setter for an empty-content view.
 */
package com.evrenor.kidsmedia.view.widget.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
