/*
 * Wires an AudioFragment to its inflated layout through Butterknife: the constructor finds each
 * required view under source, stores it on the fragment's fields, and attaches debounced click
 * handlers that call the fragment's methods. The binding keeps its own reference to every
 * clickable view so unbind can later detach those handlers and null the fragment's fields, and
 * unbind may run only once.
 */
package com.evrenor.kidsmedia.view.audio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.widget.HorizontalRecycleView;
import com.evrenor.kidsmedia.view.widget.RhythmView;

public class AudioFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private AudioFragment target;

  /**
   * Kept only so unbind can clear this view's click listener.
   */
  private View ivBabyHeadView;

  private View tvBabyAgeView;

  private View tvSearchView;

  private View btnPlayView;

  private View btnSearchView;

  @UiThread
  public AudioFragment_ViewBinding(final AudioFragment target, View source) {
    this.target = target;

    View view;
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.tl_title, "field 'tlTitle'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.iv_baby_head, "field 'ivBabyHead' and method 'updateBabyInfo'");
    target.ivBabyHead = Utils.castView(view, R.id.iv_baby_head, "field 'ivBabyHead'", ImageView.class);
    ivBabyHeadView = view;
    // DebouncingOnClickListener drops a click arriving before the previous click's handling is
    // released, so rapid taps call updateBabyInfo once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateBabyInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_baby_age, "field 'tvBabyAge' and method 'updateBabyInfo'");
    target.tvBabyAge = Utils.castView(view, R.id.tv_baby_age, "field 'tvBabyAge'", TextView.class);
    tvBabyAgeView = view;
    // Tapping the age text runs the same update as tapping the avatar.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateBabyInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'searchByText'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchByText();
      }
    });
    target.hrvAudio = Utils.findRequiredViewAsType(source, R.id.hrv_audio, "field 'hrvAudio'", HorizontalRecycleView.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_audio_content, "field 'vpContent'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'rhythmView' and method 'gotoPlayControl'");
    target.rhythmView = Utils.castView(view, R.id.btn_play, "field 'rhythmView'", RhythmView.class);
    btnPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoPlayControl();
      }
    });
    // The search button has no fragment field and only shares searchByText with the search text,
    // so btnSearchView is its sole reference.
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'searchByText'");
    btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchByText();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioFragment target = this.target;
    // A second call fails fast instead of touching already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields lets its views be released once the hierarchy is gone.
    target.tlTitle = null;
    target.ivBabyHead = null;
    target.tvBabyAge = null;
    target.tvSearch = null;
    target.hrvAudio = null;
    target.vpContent = null;
    target.rhythmView = null;

    // Removing each listener breaks the link from the view back to the fragment captured by the
    // anonymous handler.
    ivBabyHeadView.setOnClickListener(null);
    ivBabyHeadView = null;
    tvBabyAgeView.setOnClickListener(null);
    tvBabyAgeView = null;
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
    btnPlayView.setOnClickListener(null);
    btnPlayView = null;
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
  }
}
