/*
 * Connects AudioCategoryDetailActivity's bound fields and its back-button handler to views in its
 * layout, and clears both on unbind. The one-argument constructor searches the window's decor
 * view, so the content view must already be set. unbind may run once; a second call throws
 * IllegalStateException.
 */
package com.evrenor.kidsmedia.view.audio.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshListView;

public class AudioCategoryDetailActivity_ViewBinding implements Unbinder {
  private AudioCategoryDetailActivity target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View btnBackView;

  @UiThread
  public AudioCategoryDetailActivity_ViewBinding(AudioCategoryDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioCategoryDetailActivity_ViewBinding(final AudioCategoryDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.tvCenterText = Utils.findRequiredViewAsType(source, R.id.tv_center_text, "field 'tvCenterText'", TextView.class);
    target.ptrlvAudioCategory = Utils.findRequiredViewAsType(source, R.id.ptrlv_audio_category, "field 'ptrlvAudioCategory'", PullToRefreshListView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    btnBackView = view;
    // The debouncing listener drops a second tap that arrives before the first is handled, so a
    // double tap on back calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioCategoryDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind fail at the check above.
    this.target = null;

    target.tvCenterText = null;
    target.ptrlvAudioCategory = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
