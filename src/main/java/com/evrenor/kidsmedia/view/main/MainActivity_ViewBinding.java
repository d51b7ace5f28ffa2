/*
 * Connects MainActivity's bound fields and tab clicks to views in its layout, and undoes that in
 * unbind. The constructor looks up each id under the source view and assigns rlMainRoot and tabs.
 * It also wires each tab view to gotoVideo, gotoAudio or gotoUser through a debouncing click
 * listener. unbind clears the fields and listeners and can run only once.
 */
package com.evrenor.kidsmedia.view.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept so unbind can remove the click listeners from these views.
   */
  private View tabVideoView;
  private View tabAudioView;
  private View tabUserView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches the window's decor view, so it finds any view in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent, naming the field or method in its message.
    target.rlMainRoot = Utils.findRequiredView(source, R.id.rl_main_root, "field 'rlMainRoot'");
    view = Utils.findRequiredView(source, R.id.tab_video, "method 'gotoVideo'");
    tabVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_audio, "method 'gotoAudio'");
    tabAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoAudio();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_user, "method 'gotoUser'");
    tabUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoUser();
      }
    });
    // The same three views that carry the click listeners, in video, audio, user order, matching
    // the indexes used by switchTab.
    target.tabs = Utils.listOf(
        Utils.findRequiredView(source, R.id.tab_video, "field 'tabs'"), 
        Utils.findRequiredView(source, R.id.tab_audio, "field 'tabs'"), 
        Utils.findRequiredView(source, R.id.tab_user, "field 'tabs'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target is set to null just below, so a second unbind call ends up here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlMainRoot = null;
    target.tabs = null;

    tabVideoView.setOnClickListener(null);
    tabVideoView = null;
    tabAudioView.setOnClickListener(null);
    tabAudioView = null;
    tabUserView.setOnClickListener(null);
    tabUserView = null;
  }
}
