/*
 * Connects UserCacheActivity's title text, delete button, tab strip and pager fields to views
 * found under a source view. Clicks on the delete and back buttons are routed through debouncing
 * listeners to the activity's handlers. The clickable views are kept here so that unbind can
 * remove both listeners after it nulls the activity's fields. unbind may run only once; a second
 * call throws.
 */
package com.evrenor.kidsmedia.view.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.widget.HorizontalRecycleView;

public class UserCacheActivity_ViewBinding implements Unbinder {
  private UserCacheActivity target;

  private View btnDeleteView;

  private View btnBackView;

  @UiThread
  public UserCacheActivity_ViewBinding(UserCacheActivity target) {
    // Looks up views from the window's decor view, so the layout must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserCacheActivity_ViewBinding(final UserCacheActivity target, View source) {
    this.target = target;

    View view;
    target.tvCenterText = Utils.findRequiredViewAsType(source, R.id.tv_center_text, "field 'tvCenterText'", TextView.class);
    // A single lookup serves both the btnDelete field and the click listener; castView then
    // requires that view to be an ImageView.
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onBtnDeleteClicked'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", ImageView.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDeleteClicked();
      }
    });
    target.hrvTab = Utils.findRequiredViewAsType(source, R.id.hrv_tab, "field 'hrvTab'", HorizontalRecycleView.class);
    target.vpCache = Utils.findRequiredViewAsType(source, R.id.vp_cache, "field 'vpCache'", ViewPager.class);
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
    UserCacheActivity target = this.target;
    // A null target means the bindings were already released, so a repeated unbind fails fast
    // instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCenterText = null;
    target.btnDelete = null;
    target.hrvTab = null;
    target.vpCache = null;

    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
