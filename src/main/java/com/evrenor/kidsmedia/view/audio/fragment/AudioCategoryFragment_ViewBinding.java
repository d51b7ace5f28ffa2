/*
 * Connects AudioCategoryFragment to its layout. It looks up its two sort buttons and its list
 * view, stores them in the fragment's fields, and routes the buttons' clicks to onBtnHotClicked
 * and onBtnNewClicked. unbind undoes all of this, and calling it a second time throws.
 */
package com.evrenor.kidsmedia.view.audio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshListView;

public class AudioCategoryFragment_ViewBinding implements Unbinder {
  private AudioCategoryFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View btnHotView;

  private View btnNewView;

  @UiThread
  public AudioCategoryFragment_ViewBinding(final AudioCategoryFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout; the text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.btn_hot, "field 'btnHot' and method 'onBtnHotClicked'");
    target.btnHot = Utils.castView(view, R.id.btn_hot, "field 'btnHot'", TextView.class);
    btnHotView = view;
    // The debouncing listener drops clicks that follow too quickly on a previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnHotClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_new, "field 'btnNew' and method 'onBtnNewClicked'");
    target.btnNew = Utils.castView(view, R.id.btn_new, "field 'btnNew'", TextView.class);
    btnNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnNewClicked();
      }
    });
    target.ptrlvAudioAlbum = Utils.findRequiredViewAsType(source, R.id.ptrlv_audio_album, "field 'ptrlvAudioAlbum'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioCategoryFragment target = this.target;
    // target is nulled on the first unbind, so a repeated call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnHot = null;
    target.btnNew = null;
    target.ptrlvAudioAlbum = null;

    btnHotView.setOnClickListener(null);
    btnHotView = null;
    btnNewView.setOnClickListener(null);
    btnNewView = null;
  }
}
