/*
 * ButterKnife binding for CustomShareDialog: it finds the dialog's three buttons and routes their
 * clicks to the dialog's handlers, and unbind detaches them again. The dialog's
 * ButterKnife.bind(this, view) call uses the two-argument constructor.
 */
package com.evrenor.kidsmedia.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;

public class CustomShareDialog_ViewBinding implements Unbinder {
  private CustomShareDialog target;

  private View tvChatView;
  private View tvPengyouquanView;
  private View btnCancelView;

  @UiThread
  public CustomShareDialog_ViewBinding(CustomShareDialog target) {
    // Without an explicit source view, the buttons are looked up in the dialog window's decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomShareDialog_ViewBinding(final CustomShareDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source; the string names the bound method in that error.
    view = Utils.findRequiredView(source, R.id.tv_chat, "method 'onTvChatClicked'");
    tvChatView = view;
    // The debouncing listener filters rapid repeat clicks before they reach the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvChatClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pengyouquan, "method 'onTvPengyouquanClicked'");
    tvPengyouquanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvPengyouquanClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancelClicked'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancelClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared first, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvChatView.setOnClickListener(null);
    tvChatView = null;
    tvPengyouquanView.setOnClickListener(null);
    tvPengyouquanView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
