/*
 * Binds TextSearchFragment's pull-to-refresh list from the inflated view and clears that field on
 * unbind, which throws if called twice.
 */
package com.evrenor.kidsmedia.view.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshListView;

public class TextSearchFragment_ViewBinding implements Unbinder {
  private TextSearchFragment target;

  @UiThread
  public TextSearchFragment_ViewBinding(TextSearchFragment target, View source) {
    this.target = target;

    // Binding fails if the layout has no ptrlv_search view of this type.
    target.ptrlvSearch = Utils.findRequiredViewAsType(source, R.id.ptrlv_search, "field 'ptrlvSearch'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrlvSearch = null;
  }
}
