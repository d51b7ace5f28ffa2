/*
 * Wires AudioSongActivity to its layout: the constructor finds each view by id, stores it in the
 * activity's field, and gives the buttons click listeners that call the matching handler on the
 * activity. Every clickable view is also kept here, so unbind can clear both the activity's fields
 * and those listeners. unbind may run once per binder; a second call throws.
 */
package com.evrenor.kidsmedia.view.audio.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;

public class AudioSongActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target is how a repeated unbind is detected.
   */
  private AudioSongActivity target;

  /**
   * Each clickable view is held only so unbind can remove its listener; btn_back and btn_share
   * have no field on the activity and are reachable only through these.
   */
  private View btnLoveView;

  private View btnPlayListView;

  private View btnPlayModeView;

  private View btnPlayView;

  private View btnPlayNextView;

  private View btnPlayPrevView;

  private View btnBackView;

  private View btnShareView;

  @UiThread
  public AudioSongActivity_ViewBinding(AudioSongActivity target) {
    // Uses the window's decor view as the root, so ids are searched in the activity's whole view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioSongActivity_ViewBinding(final AudioSongActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is absent or the view
    // has another type, so the layout and the activity's fields must stay in step.
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    target.tvSongName = Utils.findRequiredViewAsType(source, R.id.tv_song_name, "field 'tvSongName'", TextView.class);
    View view;
    // The view is found once and serves both the field and the click handler, which is why the
    // description names both.
    view = Utils.findRequiredView(source, R.id.btn_love, "field 'btnLove' and method 'onBtnLoveClicked'");
    target.btnLove = Utils.castView(view, R.id.btn_love, "field 'btnLove'", ImageView.class);
    btnLoveView = view;
    // The debouncing listener ignores further clicks on bound views until the first click's
    // handling has been posted back, so near-simultaneous taps reach a single handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnLoveClicked();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvAlbumName = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'tvAlbumName'", TextView.class);
    target.tvShareTips = Utils.findRequiredViewAsType(source, R.id.tv_share_tips, "field 'tvShareTips'", TextView.class);
    target.ivAlbumIcon = Utils.findRequiredViewAsType(source, R.id.iv_album_icon, "field 'ivAlbumIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_play_mode, "field 'btnPlayMode' and method 'onBtnPlayModeClicked'");
    target.btnPlayMode = Utils.castView(view, R.id.btn_play_mode, "field 'btnPlayMode'", ImageView.class);
    btnPlayModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPlayModeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'onBtnPlayClicked'");
    target.btnPlay = Utils.castView(view, R.id.btn_play, "field 'btnPlay'", ImageView.class);
    btnPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPlayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play_next, "field 'btnPlayNext' and method 'onBtnPlayNextClicked'");
    target.btnPlayNext = Utils.castView(view, R.id.btn_play_next, "field 'btnPlayNext'", ImageView.class);
    btnPlayNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPlayNextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play_list, "field 'btnPlayList' and method 'onBtnPlayListClicked'");
    target.btnPlayList = Utils.castView(view, R.id.btn_play_list, "field 'btnPlayList'", ImageView.class);
    btnPlayListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPlayListClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play_prev, "field 'btnPlayPrev' and method 'onBtnPlayPrevClicked'");
    target.btnPlayPrev = Utils.castView(view, R.id.btn_play_prev, "field 'btnPlayPrev'", ImageView.class);
    btnPlayPrevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPlayPrevClicked();
      }
    });
    target.tvPlayCurrentDuration = Utils.findRequiredViewAsType(source, R.id.tv_play_current_duration, "field 'tvPlayCurrentDuration'", TextView.class);
    target.sbPlay = Utils.findRequiredViewAsType(source, R.id.sb_play, "field 'sbPlay'", SeekBar.class);
    target.tvPlayTotalDuration = Utils.findRequiredViewAsType(source, R.id.tv_play_total_duration, "field 'tvPlayTotalDuration'", TextView.class);
    // Looked up with findRequiredView alone, since the activity declares only a click handler for
    // this id and no field.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBackClicked'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBackClicked();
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
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioSongActivity target = this.target;
    // A second unbind finds target null and throws instead of touching views that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so its handlers and callbacks must not run
    // against them afterwards.
    target.ivBackground = null;
    target.tvSongName = null;
    target.btnLove = null;
    target.toolbar = null;
    target.tvAlbumName = null;
    target.tvShareTips = null;
    target.ivAlbumIcon = null;
    target.btnPlayMode = null;
    target.btnPlay = null;
    target.btnPlayNext = null;
    target.btnPlayList = null;
    target.btnPlayPrev = null;
    target.tvPlayCurrentDuration = null;
    target.sbPlay = null;
    target.tvPlayTotalDuration = null;

    // Removing each listener drops the view's reference to this binder and, through target, to the
    // activity.
    btnLoveView.setOnClickListener(null);
    btnLoveView = null;
    btnPlayListView.setOnClickListener(null);
    btnPlayListView = null;
    btnPlayModeView.setOnClickListener(null);
    btnPlayModeView = null;
    btnPlayView.setOnClickListener(null);
    btnPlayView = null;
    btnPlayNextView.setOnClickListener(null);
    btnPlayNextView = null;
    btnPlayPrevView.setOnClickListener(null);
    btnPlayPrevView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnShareView.setOnClickListener(null);
    btnShareView = null;
  }
}
