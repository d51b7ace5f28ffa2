/*
 * Connects AudioSongSelectActivity's annotated fields and click handlers to the views under a
 * given root, and undoes that in unbind. Every lookup is required, so a missing id raises an error
 * naming the field or method. Clicks go through ButterKnife's DebouncingOnClickListener, which
 * drops a second click arriving before the first has been handled.
 */
package com.evrenor.kidsmedia.view.audio.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.widget.DrawableCenterTextView;

public class AudioSongSelectActivity_ViewBinding implements Unbinder {
  private AudioSongSelectActivity target;

  /**
   * Kept so unbind can detach the listeners; the back button has no field in the activity, so
   * btnBackView is its only reference here.
   */
  private View btnSelectAllView;
  private View btnDownloadView;
  private View btnBackView;

  @UiThread
  public AudioSongSelectActivity_ViewBinding(AudioSongSelectActivity target) {
    // Without an explicit root, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioSongSelectActivity_ViewBinding(final AudioSongSelectActivity target, View source) {
    this.target = target;

    View view;
    target.tvCenterText = Utils.findRequiredViewAsType(source, R.id.tv_center_text, "field 'tvCenterText'", TextView.class);
    // One lookup serves both the field and the click handler, hence the combined description used
    // in the error text.
    view = Utils.findRequiredView(source, R.id.btn_select_all, "field 'btnSelectAll' and method 'onBtnSelectAllClicked'");
    target.btnSelectAll = Utils.castView(view, R.id.btn_select_all, "field 'btnSelectAll'", TextView.class);
    btnSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSelectAllClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_download, "field 'btnDownload' and method 'onBtnDownloadClicked'");
    target.btnDownload = Utils.castView(view, R.id.btn_download, "field 'btnDownload'", DrawableCenterTextView.class);
    btnDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDownloadClicked();
      }
    });
    target.rvSongList = Utils.findRequiredViewAsType(source, R.id.rv_song_list, "field 'rvSongList'", RecyclerView.class);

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
    AudioSongSelectActivity target = this.target;
    // A second unbind call fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCenterText = null;
    target.btnSelectAll = null;
    target.btnDownload = null;
    target.rvSongList = null;

    // Removing the listeners drops the anonymous classes that hold the activity.
    btnSelectAllView.setOnClickListener(null);
    btnSelectAllView = null;
    btnDownloadView.setOnClickListener(null);
    btnDownloadView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
