/*
 * Binds the pull-to-refresh list of an AudioMainFragment through Butterknife: the constructor
 * stores the required view on the fragment, throwing if it is missing or of another type, and
 * unbind clears that field once, failing on a second call.
 */
package com.evrenor.kidsmedia.view.audio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshListView;

public class AudioMainFragment_ViewBinding implements Unbinder {
  private AudioMainFragment target;

  @UiThread
  public AudioMainFragment_ViewBinding(AudioMainFragment target, View source) {
    this.target = target;

    target.ptrlvRoot = Utils.findRequiredViewAsType(source, R.id.ptrlv_root, "field 'ptrlvRoot'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrlvRoot = null;
  }
}
