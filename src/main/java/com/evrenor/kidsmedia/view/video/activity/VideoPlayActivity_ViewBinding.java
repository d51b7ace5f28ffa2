/*
 * Connects a VideoPlayActivity's views to its fields and routes input from eight of them to its
 * handler methods. Seven of these get debounced click listeners. The video surface instead gets a
 * touch listener whose result from onSurfaceTouched is passed straight back as the consumed flag.
 * The single-argument constructor searches the activity window's decor view, and the two-argument
 * one searches any given root. Each listener-bearing view is also kept in a private field. unbind
 * clears the target's fields and detaches each listener exactly once; calling it again throws
 * IllegalStateException.
 */
package com.evrenor.kidsmedia.view.video.activity;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.widget.RoundSurfaceView;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value means the bindings are already cleared and blocks a second
   * unbind.
   */
  private VideoPlayActivity target;

  /**
   * Kept only so unbind can remove the listeners. backView and shareView have no matching field on
   * the activity, so these are their only references here.
   */
  private View loveView;

  private View playModeView;

  private View lockView;

  private View surfaceView;

  private View playView;

  private View fullScreenUnlockView;

  private View backView;

  private View shareView;

  @UiThread
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
    // The decor view is the window's top view, so every id in the content layout is under it. The
    // content view must already be set, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The lint suppression covers the touch listener below, which forwards events without calling
   * performClick.
   */
  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
    this.target = target;

    target.tvVideoName = Utils.findRequiredViewAsType(source, R.id.tv_video_name, "field 'tvVideoName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvConnect = Utils.findRequiredViewAsType(source, R.id.tv_connect, "field 'tvConnect'", TextView.class);
    target.tvBattery = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'tvBattery'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", LinearLayout.class);
    target.rvVideoList = Utils.findRequiredViewAsType(source, R.id.rv_video_list, "field 'rvVideoList'", RecyclerView.class);
    target.tvShareTips = Utils.findRequiredViewAsType(source, R.id.tv_share_tips, "field 'tvShareTips'", TextView.class);
    // One lookup fills the btnLove field and also receives the click listener; the description
    // names both so a failure reports each use.
    View view = Utils.findRequiredView(source, R.id.btn_love, "field 'btnLove' and method 'onBtnLoveClicked'");
    target.btnLove = Utils.castView(view, R.id.btn_love, "field 'btnLove'", ImageView.class);
    loveView = view;
    // Debounced: after one click, clicks on any debounced view are dropped until the main thread
    // runs the reset posted after it, so double taps do not toggle twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnLoveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play_mode, "field 'btnPlayMode' and method 'onBtnPlayModeClicked'");
    target.btnPlayMode = Utils.castView(view, R.id.btn_play_mode, "field 'btnPlayMode'", ImageView.class);
    playModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPlayModeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_lock, "field 'btnLock' and method 'onBtnLockClicked'");
    target.btnLock = Utils.castView(view, R.id.btn_lock, "field 'btnLock'", ImageView.class);
    lockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnLockClicked();
      }
    });
    target.rlControlPanel = Utils.findRequiredViewAsType(source, R.id.rl_control_panel, "field 'rlControlPanel'", RelativeLayout.class);
    // The surface is cast to RoundSurfaceView, so a plain SurfaceView with this id in the layout
    // fails the cast and throws.
    view = Utils.findRequiredView(source, R.id.sv_video, "field 'svVideo' and method 'onSurfaceTouched'");
    target.svVideo = Utils.castView(view, R.id.sv_video, "field 'svVideo'", RoundSurfaceView.class);
    surfaceView = view;
    // Not debounced: every touch event, including moves, reaches onSurfaceTouched. If it returns
    // false for ACTION_DOWN, the view receives no further events of that gesture.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onSurfaceTouched(p1);
      }
    });
    // btnPlay's click goes to onViewClicked, not a button-named handler.
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'onViewClicked'");
    target.btnPlay = Utils.castView(view, R.id.btn_play, "field 'btnPlay'", ImageView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvPlayCurrentDuration = Utils.findRequiredViewAsType(source, R.id.tv_play_current_duration, "field 'tvPlayCurrentDuration'", TextView.class);
    target.sbPlay = Utils.findRequiredViewAsType(source, R.id.sb_play, "field 'sbPlay'", SeekBar.class);
    target.tvPlayTotalDuration = Utils.findRequiredViewAsType(source, R.id.tv_play_total_duration, "field 'tvPlayTotalDuration'", TextView.class);
    target.flControlPanel = Utils.findRequiredViewAsType(source, R.id.fl_control_panel, "field 'flControlPanel'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_full_screen_unlock, "field 'btnFullScreenUnlock' and method 'onBtnUnlock'");
    // The unlock control is bound as a TextView, unlike the other buttons, which are ImageViews.
    target.btnFullScreenUnlock = Utils.castView(view, R.id.btn_full_screen_unlock, "field 'btnFullScreenUnlock'", TextView.class);
    fullScreenUnlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnUnlock();
      }
    });
    // Back and share are bound for clicks only; the activity holds no field for either view.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBackClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onBtnShareClicked'");
    shareView = view;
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
    // Reading the target into a local before nulling the field lets the rest of the method clear
    // the activity's fields while this.target already reads as cleared.
    VideoPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVideoName = null;
    target.tvTime = null;
    target.tvConnect = null;
    target.tvBattery = null;
    target.titleBar = null;
    target.rvVideoList = null;
    target.tvShareTips = null;
    target.btnLove = null;
    target.btnPlayMode = null;
    target.btnLock = null;
    target.rlControlPanel = null;
    target.svVideo = null;
    target.btnPlay = null;
    target.tvPlayCurrentDuration = null;
    target.sbPlay = null;
    target.tvPlayTotalDuration = null;
    target.flControlPanel = null;
    target.btnFullScreenUnlock = null;

    // The listeners capture the activity, so detaching them stops the views from keeping it
    // reachable after unbind.
    loveView.setOnClickListener(null);
    loveView = null;
    playModeView.setOnClickListener(null);
    playModeView = null;
    lockView.setOnClickListener(null);
    lockView = null;
    // The surface had a touch listener rather than a click listener, so the touch listener is the
    // one cleared.
    surfaceView.setOnTouchListener(null);
    surfaceView = null;
    playView.setOnClickListener(null);
    playView = null;
    fullScreenUnlockView.setOnClickListener(null);
    fullScreenUnlockView = null;
    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
