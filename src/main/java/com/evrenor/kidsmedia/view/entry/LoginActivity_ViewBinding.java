/*
 * Binds LoginActivity's two buttons to its click methods. The constructor finds each button by id
 * under a root view and attaches a DebouncingOnClickListener that forwards to the matching method
 * on the target. The views are kept so that unbind can detach the listeners and drop every
 * reference.
 */
package com.evrenor.kidsmedia.view.entry;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View btnWeixinView;

  private View btnXiaomiView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The root here is the window's decor view, so the activity's layout must already be set when
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing under source. The string only names the bound
    // method in that error message.
    view = Utils.findRequiredView(source, R.id.btn_weixin, "method 'onBtnWeixinClicked'");
    btnWeixinView = view;
    // The debouncing listener suppresses repeated clicks in quick succession before calling
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnWeixinClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_xiaomi, "method 'onBtnXiaomiClicked'");
    btnXiaomiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnXiaomiClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag, so a second call to unbind throws instead of touching
    // views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnWeixinView.setOnClickListener(null);
    btnWeixinView = null;
    btnXiaomiView.setOnClickListener(null);
    btnXiaomiView = null;
  }
}
