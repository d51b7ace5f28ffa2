/*
 * Binds the video screen's views and click handlers to a VideoFragment and releases them again.
 * The constructor looks up each required view in the source tree, stores it on the fragment and
 * attaches debounced click listeners that call back into the fragment. unbind() then nulls those
 * fragment fields and detaches every listener, and it may run only once per binding.
 */
package com.evrenor.kidsmedia.view.video.fragment;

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

public class VideoFragment_ViewBinding implements Unbinder {
  /**
   * Set back to null by unbind(), which is how a second unbind() call is detected.
   */
  private VideoFragment target;

  /**
   * The clickable views are kept here, separately from the fragment fields, so unbind() can still
   * reach them to remove their listeners after the fragment fields are cleared.
   */
  private View ivBabyHeadView;

  private View tvBabyAgeView;

  private View tvSearchView;

  private View btnPlayView;

  private View btnSearchView;

  @UiThread
  public VideoFragment_ViewBinding(final VideoFragment target, View source) {
    this.target = target;

    View view;
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.tl_title, "field 'tlTitle'", Toolbar.class);
    // The same view supplies the ivBabyHead field and the click target, and the description string
    // names both in the error raised if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.iv_baby_head, "field 'ivBabyHead' and method 'updateBabyInfo'");
    target.ivBabyHead = Utils.castView(view, R.id.iv_baby_head, "field 'ivBabyHead'", ImageView.class);
    ivBabyHeadView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not run updateBabyInfo
    // twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateBabyInfo();
      }
    });
    // Tapping the age text does the same thing as tapping the head image.
    view = Utils.findRequiredView(source, R.id.tv_baby_age, "field 'tvBabyAge' and method 'updateBabyInfo'");
    target.tvBabyAge = Utils.castView(view, R.id.tv_baby_age, "field 'tvBabyAge'", TextView.class);
    tvBabyAgeView = view;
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
    // hrvVideo and vpContent get no click handler, so they need no holder field for unbind().
    target.hrvVideo = Utils.findRequiredViewAsType(source, R.id.hrv_video, "field 'hrvVideo'", HorizontalRecycleView.class);
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'rhythmView' and method 'gotoPlayControl'");
    target.rhythmView = Utils.castView(view, R.id.btn_play, "field 'rhythmView'", RhythmView.class);
    btnPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoPlayControl();
      }
    });
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_video_content, "field 'vpContent'", ViewPager.class);
    // btn_search has a click handler but no fragment field, so btnSearchView is the only way
    // unbind can reach it.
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
    VideoFragment target = this.target;
    // Calling unbind() twice fails here rather than dereferencing the already-cleared holder
    // fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlTitle = null;
    target.ivBabyHead = null;
    target.tvBabyAge = null;
    target.tvSearch = null;
    target.hrvVideo = null;
    target.rhythmView = null;
    target.vpContent = null;

    // Each anonymous listener captures the fragment, so it is detached here to stop the views from
    // keeping the fragment reachable after unbind.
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
