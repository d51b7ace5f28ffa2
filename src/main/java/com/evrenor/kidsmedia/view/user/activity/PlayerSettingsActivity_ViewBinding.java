/*
 * Wires PlayerSettingsActivity's two switch views and its back button to views found under a
 * source view, and undoes that wiring in unbind. The constructor stores the activity, fills the
 * csvGprs and csvDownloadWhilePlaying fields, and installs a debouncing click listener on the back
 * button that calls onBtnBackClicked. unbind nulls those fields and removes the listener, and it
 * may run only once because a second call finds the target already cleared and throws.
 */
package com.evrenor.kidsmedia.view.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.widget.CustomSwitchView;

public class PlayerSettingsActivity_ViewBinding implements Unbinder {
  private PlayerSettingsActivity target;

  private View btnBackView;

  @UiThread
  public PlayerSettingsActivity_ViewBinding(PlayerSettingsActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayerSettingsActivity_ViewBinding(final PlayerSettingsActivity target, View source) {
    this.target = target;

    View view;
    target.csvGprs = Utils.findRequiredViewAsType(source, R.id.csv_gprs, "field 'csvGprs'", CustomSwitchView.class);
    target.csvDownloadWhilePlaying = Utils.findRequiredViewAsType(source, R.id.csv_download_while_playing, "field 'csvDownloadWhilePlaying'", CustomSwitchView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBackClicked'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared first, so a repeated unbind hits
    // the null check and fails fast.
    PlayerSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.csvGprs = null;
    target.csvDownloadWhilePlaying = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
