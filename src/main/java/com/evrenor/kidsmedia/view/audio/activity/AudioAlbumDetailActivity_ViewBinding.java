/*
 * Binds the views and click handlers of an AudioAlbumDetailActivity from its layout, and releases
 * them again. The constructor looks up each required view by id under a root view and assigns the
 * typed fields on the activity. It also gives the clickable views DebouncingOnClickListener
 * callbacks that call the activity's handler methods. The clickable views are kept in this
 * object's private fields so that unbind can detach their listeners. unbind clears every bound
 * activity field and every listener, then drops the activity, so it can succeed only once per
 * binding.
 */
package com.evrenor.kidsmedia.view.audio.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvelia.androidbase.widget.InnerRecyclerView;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.widget.DrawableCenterTextView;
import com.evrenor.kidsmedia.view.widget.HorizontalRecycleView;
import com.evrenor.kidsmedia.view.widget.RhythmView;
import com.evrenor.kidsmedia.view.widget.pulltorefresh.PullToRefreshScrollView;

public class AudioAlbumDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it stays set until unbind, and null afterwards marks the bindings as
   * already cleared.
   */
  private AudioAlbumDetailActivity target;

  /**
   * Views that received a click listener, kept only so unbind can remove those listeners; views
   * bound solely to activity fields are not stored here.
   */
  private View ivLeftBtnView;
  private View btnPlayView;
  private View btnLoveView;
  private View btnAlbumDescriptionView;
  private View btnShareView;
  private View btnMoreView;
  private View btnPlayAllView;
  private View btnMultiSelectView;

  @UiThread
  public AudioAlbumDetailActivity_ViewBinding(AudioAlbumDetailActivity target) {
    // Uses the window's decor view as the lookup root, so every id in the activity's content view
    // can be found, provided the layout is already inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioAlbumDetailActivity_ViewBinding(final AudioAlbumDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception when the id is absent; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_left_btn, "field 'ivLeftBtn' and method 'onIvLeftBtnClicked'");
    // castView checks the found view against the declared type and fails with the field named if
    // the types do not match.
    target.ivLeftBtn = Utils.castView(view, R.id.iv_left_btn, "field 'ivLeftBtn'", ImageView.class);
    ivLeftBtnView = view;
    // The debouncing listener drops clicks that arrive while an earlier click is still being
    // handled, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvLeftBtnClicked();
      }
    });
    target.tvCenterText = Utils.findRequiredViewAsType(source, R.id.tv_center_text, "field 'tvCenterText'", TextView.class);
    // The btn_play id fills the rhythmView field and also triggers onIvRightBtnClicked.
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'rhythmView' and method 'onIvRightBtnClicked'");
    target.rhythmView = Utils.castView(view, R.id.btn_play, "field 'rhythmView'", RhythmView.class);
    btnPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvRightBtnClicked();
      }
    });
    // Bound without a type check, so any View under iv_background is accepted.
    target.ivBackground = Utils.findRequiredView(source, R.id.iv_background, "field 'ivBackground'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivAlbumIcon = Utils.findRequiredViewAsType(source, R.id.iv_album_icon, "field 'ivAlbumIcon'", ImageView.class);
    target.tvPlayCount = Utils.findRequiredViewAsType(source, R.id.tv_play_count, "field 'tvPlayCount'", TextView.class);
    target.tvAlbumType = Utils.findRequiredViewAsType(source, R.id.tv_album_type, "field 'tvAlbumType'", TextView.class);
    target.tvAlbumAge = Utils.findRequiredViewAsType(source, R.id.tv_album_age, "field 'tvAlbumAge'", TextView.class);
    target.tvAlbumPlayCount = Utils.findRequiredViewAsType(source, R.id.tv_album_play_count, "field 'tvAlbumPlayCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_love, "field 'btnLove' and method 'onBtnLoveClicked'");
    target.btnLove = Utils.castView(view, R.id.btn_love, "field 'btnLove'", DrawableCenterTextView.class);
    btnLoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnLoveClicked();
      }
    });
    target.hrvSong = Utils.findRequiredViewAsType(source, R.id.hrv_song, "field 'hrvSong'", InnerRecyclerView.class);
    target.hrvRecommendAlbum = Utils.findRequiredViewAsType(source, R.id.hrv_recommend_album, "field 'hrvRecommendAlbum'", HorizontalRecycleView.class);
    target.ptrsvRoot = Utils.findRequiredViewAsType(source, R.id.ptrsv_root, "field 'ptrsvRoot'", PullToRefreshScrollView.class);
    // From here on, the views get click handlers only and fill no activity field.
    view = Utils.findRequiredView(source, R.id.btn_album_description, "method 'onAlbumDescriptionClicked'");
    btnAlbumDescriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumDescriptionClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onBtnShareClicked'");
    btnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnShareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more, "method 'onBtnMoreClicked'");
    btnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnMoreClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play_all, "method 'onBtnPlayAllClicked'");
    btnPlayAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPlayAllClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_multi_select, "method 'onBtnMultiSelectClicked'");
    btnMultiSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnMultiSelectClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioAlbumDetailActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields stops it from holding its views after unbind.
    target.ivLeftBtn = null;
    target.tvCenterText = null;
    target.rhythmView = null;
    target.ivBackground = null;
    target.toolbar = null;
    target.ivAlbumIcon = null;
    target.tvPlayCount = null;
    target.tvAlbumType = null;
    target.tvAlbumAge = null;
    target.tvAlbumPlayCount = null;
    target.btnLove = null;
    target.hrvSong = null;
    target.hrvRecommendAlbum = null;
    target.ptrsvRoot = null;

    // Each anonymous listener captures the activity, so removing the listeners also releases that
    // reference from the views.
    ivLeftBtnView.setOnClickListener(null);
    ivLeftBtnView = null;
    btnPlayView.setOnClickListener(null);
    btnPlayView = null;
    btnLoveView.setOnClickListener(null);
    btnLoveView = null;
    btnAlbumDescriptionView.setOnClickListener(null);
    btnAlbumDescriptionView = null;
    btnShareView.setOnClickListener(null);
    btnShareView = null;
    btnMoreView.setOnClickListener(null);
    btnMoreView = null;
    btnPlayAllView.setOnClickListener(null);
    btnPlayAllView = null;
    btnMultiSelectView.setOnClickListener(null);
    btnMultiSelectView = null;
  }
}
