/*
 * Links TextSearchActivity's layout views to its fields and routes its click and touch events to
 * the handler methods, in the form ButterKnife expects. The constructor looks up each required
 * view under the source view and assigns the matching field. It also keeps its own reference to
 * every view that gets a listener. Clicks go through DebouncingOnClickListener and the history
 * panel uses a plain touch listener. unbind reverses all of this by nulling the target's fields
 * and removing each listener, and a second call throws.
 */
package com.evrenor.kidsmedia.view.search;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.widget.HorizontalRecycleView;
import com.zhy.view.flowlayout.TagFlowLayout;

public class TextSearchActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value marks the binding as already released.
   */
  private TextSearchActivity target;

  /**
   * These references let unbind remove listeners after the target's fields have been nulled;
   * btnCancelView has no matching activity field.
   */
  private View etInputView;

  private View llSearchHistoryView;

  private View btnClearKeyView;

  private View btnCancelView;

  @UiThread
  public TextSearchActivity_ViewBinding(TextSearchActivity target) {
    // Binds against the window's decor view, so every id is looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public TextSearchActivity_ViewBinding(final TextSearchActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at bind time if the id is absent; the description string names the
    // field and method for that error.
    view = Utils.findRequiredView(source, R.id.et_input, "field 'etInput' and method 'onInputClicked'");
    target.etInput = Utils.castView(view, R.id.et_input, "field 'etInput'", EditText.class);
    etInputView = view;
    // The debouncing listener filters rapid repeat clicks, so a quick double tap calls
    // onInputClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputClicked();
      }
    });
    target.hrvTab = Utils.findRequiredViewAsType(source, R.id.hrv_tab, "field 'hrvTab'", HorizontalRecycleView.class);
    target.vpCache = Utils.findRequiredViewAsType(source, R.id.vp_cache, "field 'vpCache'", ViewPager.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.flHistoryKey = Utils.findRequiredViewAsType(source, R.id.fl_history_key, "field 'flHistoryKey'", TagFlowLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_search_history, "field 'llSearchHistory' and method 'OnHistoryTouched'");
    target.llSearchHistory = Utils.castView(view, R.id.ll_search_history, "field 'llSearchHistory'", LinearLayout.class);
    llSearchHistoryView = view;
    // The touch result comes from OnHistoryTouched, so it controls whether the panel keeps
    // receiving the gesture.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnHistoryTouched(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_key, "field 'btnClearKey' and method 'onClearClicked'");
    target.btnClearKey = Utils.castView(view, R.id.btn_clear_key, "field 'btnClearKey'", ImageButton.class);
    btnClearKeyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClicked();
      }
    });
    // btn_cancel has no field on the activity; only its click is bound.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClicked'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TextSearchActivity target = this.target;
    // A second unbind throws rather than clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInput = null;
    target.hrvTab = null;
    target.vpCache = null;
    target.llContent = null;
    target.flHistoryKey = null;
    target.llSearchHistory = null;
    target.btnClearKey = null;

    // Listeners are removed through the kept view references because the target's fields were just
    // nulled.
    etInputView.setOnClickListener(null);
    etInputView = null;
    llSearchHistoryView.setOnTouchListener(null);
    llSearchHistoryView = null;
    btnClearKeyView.setOnClickListener(null);
    btnClearKeyView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
