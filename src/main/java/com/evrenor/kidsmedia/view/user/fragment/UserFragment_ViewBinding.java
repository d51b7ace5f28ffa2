/*
 * Connects the views of a UserFragment's layout to the fragment's fields and sends clicks on five
 * of them to its handler methods. The constructor finds each view by resource id under the source
 * view and stores a typed reference on the target. It also keeps the clickable views in private
 * fields so their listeners can be removed later. ButterKnife's Utils throws if a required id is
 * absent or has the wrong type, and the quoted string names the field or method in that error.
 * unbind undoes all of it and may run only once; a second call throws.
 */
package com.evrenor.kidsmedia.view.user.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;

public class UserFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null here also marks the binding as already cleared.
   */
  private UserFragment target;

  /**
   * The clickable views are held here only so unbind can detach their listeners; for settings and
   * the baby head this is the only reference, since the fragment has no field for them.
   */
  private View downloadContentView;

  private View loveContentView;

  private View recentlyContentView;

  private View settingsView;

  private View babyHeadView;

  /**
   * source must be the root whose subtree holds every id below. If one lookup fails, the exception
   * ends the constructor and the fields assigned before it stay set on the target.
   */
  @UiThread
  public UserFragment_ViewBinding(final UserFragment target, View source) {
    this.target = target;

    target.ivBabyHead = Utils.findRequiredViewAsType(source, R.id.iv_baby_head, "field 'ivBabyHead'", ImageView.class);
    target.tvBabyName = Utils.findRequiredViewAsType(source, R.id.tv_baby_name, "field 'tvBabyName'", TextView.class);
    target.tvBabyAge = Utils.findRequiredViewAsType(source, R.id.tv_baby_age, "field 'tvBabyAge'", TextView.class);
    target.tvDownloadCount = Utils.findRequiredViewAsType(source, R.id.tv_download_count, "field 'tvDownloadCount'", TextView.class);
    target.btnDownloadMore = Utils.findRequiredViewAsType(source, R.id.btn_download_more, "field 'btnDownloadMore'", ImageView.class);
    // One lookup serves both the llDownload field and the click handler, so the description names
    // both uses for the error message.
    View view = Utils.findRequiredView(source, R.id.ll_download_content, "field 'llDownload' and method 'onBtnDownloadMoreClicked'");
    target.llDownload = Utils.castView(view, R.id.ll_download_content, "field 'llDownload'", LinearLayout.class);
    downloadContentView = view;
    // ButterKnife's debouncing listener ignores further clicks on any debounced view until the
    // main thread runs the reset posted after the first click, so a quick double tap calls the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDownloadMoreClicked();
      }
    });
    target.tvLoveCount = Utils.findRequiredViewAsType(source, R.id.tv_love_count, "field 'tvLoveCount'", TextView.class);
    target.btnLoveMore = Utils.findRequiredViewAsType(source, R.id.btn_love_more, "field 'btnLoveMore'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_love_content, "field 'llLove' and method 'onBtnLoveMoreClicked'");
    target.llLove = Utils.castView(view, R.id.ll_love_content, "field 'llLove'", LinearLayout.class);
    loveContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnLoveMoreClicked();
      }
    });
    target.tvRecentlyCount = Utils.findRequiredViewAsType(source, R.id.tv_recently_count, "field 'tvRecentlyCount'", TextView.class);
    target.btnRecentlyMore = Utils.findRequiredViewAsType(source, R.id.btn_recently_more, "field 'btnRecentlyMore'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_recently_content, "field 'llRecently' and method 'onBtnRecentlyMoreClicked'");
    target.llRecently = Utils.castView(view, R.id.ll_recently_content, "field 'llRecently'", LinearLayout.class);
    recentlyContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRecentlyMoreClicked();
      }
    });
    // These targets are plain View fields, so no cast step is needed.
    target.downloadLine = Utils.findRequiredView(source, R.id.download_line, "field 'downloadLine'");
    target.loveLine = Utils.findRequiredView(source, R.id.love_line, "field 'loveLine'");
    target.recentlyLine = Utils.findRequiredView(source, R.id.recently_line, "field 'recentlyLine'");
    target.rlDownload = Utils.findRequiredView(source, R.id.rl_download, "field 'rlDownload'");
    target.rlLove = Utils.findRequiredView(source, R.id.rl_love, "field 'rlLove'");
    target.rlRecently = Utils.findRequiredView(source, R.id.rl_recently, "field 'rlRecently'");
    // Only a listener is bound here; the fragment keeps no field for the settings button.
    view = Utils.findRequiredView(source, R.id.btn_settings, "method 'onBtnSettingsClicked'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSettingsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_baby_head, "method 'onBabySettings'");
    babyHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBabySettings();
      }
    });
  }

  /**
   * The target is nulled first, so a repeated call fails fast instead of clearing fields twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    UserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBabyHead = null;
    target.tvBabyName = null;
    target.tvBabyAge = null;
    target.tvDownloadCount = null;
    target.btnDownloadMore = null;
    target.llDownload = null;
    target.tvLoveCount = null;
    target.btnLoveMore = null;
    target.llLove = null;
    target.tvRecentlyCount = null;
    target.btnRecentlyMore = null;
    target.llRecently = null;
    target.downloadLine = null;
    target.loveLine = null;
    target.recentlyLine = null;
    target.rlDownload = null;
    target.rlLove = null;
    target.rlRecently = null;

    // Each anonymous listener captures the fragment, so removing them stops the views from keeping
    // the fragment reachable after unbind.
    downloadContentView.setOnClickListener(null);
    downloadContentView = null;
    loveContentView.setOnClickListener(null);
    loveContentView = null;
    recentlyContentView.setOnClickListener(null);
    recentlyContentView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    babyHeadView.setOnClickListener(null);
    babyHeadView = null;
  }
}
