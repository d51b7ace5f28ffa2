/*
 * Binds ptrlvVideo of a VideoCategoryFragment from the inflated view, failing if the view with id
 * ptrlv_video is missing or of another type, and clears it again in unbind.
 */
package com.evrenor.kidsmedia.view.video.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshListView;

public class VideoCategoryFragment_ViewBinding implements Unbinder {
  private VideoCategoryFragment target;

  @UiThread
  public VideoCategoryFragment_ViewBinding(VideoCategoryFragment target, View source) {
    this.target = target;

    target.ptrlvVideo = Utils.findRequiredViewAsType(source, R.id.ptrlv_video, "field 'ptrlvVideo'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoCategoryFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrlvVideo = null;
  }
}
