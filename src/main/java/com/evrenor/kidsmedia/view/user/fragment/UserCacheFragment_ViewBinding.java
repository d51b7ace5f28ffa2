/*
 * Connects the cache screen's fragment to its layout. The constructor looks up five views in the
 * given root by id and stores them in the fragment's fields, and unbind clears those fields again.
 * Construct it once per inflated view, before the fragment uses those fields, and unbind it at
 * most once.
 */
package com.evrenor.kidsmedia.view.user.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;

public class UserCacheFragment_ViewBinding implements Unbinder {
  private UserCacheFragment target;

  @UiThread
  public UserCacheFragment_ViewBinding(UserCacheFragment target, View source) {
    this.target = target;

    target.rvCache = Utils.findRequiredViewAsType(source, R.id.rv_cache, "field 'rvCache'", RecyclerView.class);
    target.tvCacheInfo = Utils.findRequiredViewAsType(source, R.id.tv_cache_info, "field 'tvCacheInfo'", TextView.class);
    // The empty-state container is kept as a plain View, so no type check is made for it.
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'ivEmpty'", ImageView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCacheFragment target = this.target;
    // A second unbind throws here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCache = null;
    target.tvCacheInfo = null;
    target.emptyView = null;
    target.ivEmpty = null;
    target.tvEmpty = null;
  }
}
