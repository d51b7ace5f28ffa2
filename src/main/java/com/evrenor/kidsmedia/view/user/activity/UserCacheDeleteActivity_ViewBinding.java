/*
 * Connects UserCacheDeleteActivity's title, select-all button, delete button and list fields to
 * views found under a source view. Clicks on the select-all, delete and back buttons are sent
 * through debouncing listeners to the activity's handlers. Each clickable view is kept so that
 * unbind can clear its listener after the activity's fields are nulled. A second unbind finds no
 * target and throws.
 */
package com.evrenor.kidsmedia.view.user.activity;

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

public class UserCacheDeleteActivity_ViewBinding implements Unbinder {
  private UserCacheDeleteActivity target;

  private View btnSelectAllView;

  private View btnDeleteView;

  private View btnBackView;

  @UiThread
  public UserCacheDeleteActivity_ViewBinding(UserCacheDeleteActivity target) {
    // Uses the window's decor view as the lookup root, which requires the activity's content view
    // to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserCacheDeleteActivity_ViewBinding(final UserCacheDeleteActivity target, View source) {
    this.target = target;

    View view;
    target.tvCenterText = Utils.findRequiredViewAsType(source, R.id.tv_center_text, "field 'tvCenterText'", TextView.class);
    // One lookup feeds both the field and the listener; castView then requires that view to be a
    // TextView.
    view = Utils.findRequiredView(source, R.id.btn_select_all, "field 'btnSelectAll' and method 'onBtnSelectAllClicked'");
    target.btnSelectAll = Utils.castView(view, R.id.btn_select_all, "field 'btnSelectAll'", TextView.class);
    btnSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSelectAllClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onBtnDeleteClicked'");
    // btnDelete must be a DrawableCenterTextView, the type that the activity enables and disables
    // in updateUI.
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", DrawableCenterTextView.class);
    btnDeleteView = view;
    // Rapid repeat taps are dropped by the debouncing listener before they reach
    // onBtnDeleteClicked, which opens a Realm transaction on each call it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDeleteClicked();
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
    UserCacheDeleteActivity target = this.target;
    // A cleared target signals that the bindings were already released, so a repeated unbind
    // throws instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCenterText = null;
    target.btnSelectAll = null;
    target.btnDelete = null;
    target.rvSongList = null;

    // Clearing each listener drops the anonymous listener's reference to the activity held by the
    // button view.
    btnSelectAllView.setOnClickListener(null);
    btnSelectAllView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
