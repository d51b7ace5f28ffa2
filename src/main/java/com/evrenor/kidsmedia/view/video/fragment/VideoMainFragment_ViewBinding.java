/*
 * Binds the pull-to-refresh list view to a VideoMainFragment and clears it again. unbind() nulls
 * the field and may run only once per binding.
 */
package com.evrenor.kidsmedia.view.video.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshListView;

public class VideoMainFragment_ViewBinding implements Unbinder {
  private VideoMainFragment target;

  @UiThread
  public VideoMainFragment_ViewBinding(VideoMainFragment target, View source) {
    this.target = target;

    target.ptrlvRoot = Utils.findRequiredViewAsType(source, R.id.ptrlv_root, "field 'ptrlvRoot'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoMainFragment target = this.target;
    // A second unbind() call fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrlvRoot = null;
  }
}
