/*
 * Butter Knife binding for BabyNickSettingsActivity. The constructor finds four views under a
 * root, writes the input, delete and finish views into the activity's fields, and attaches
 * debounced click listeners that call the delete, finish and cancel handlers. unbind undoes all of
 * this and can run only once.
 */
package com.evrenor.kidsmedia.view.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;

public class BabyNickSettingsActivity_ViewBinding implements Unbinder {
  private BabyNickSettingsActivity target;

  private View btnDeleteView;

  private View btnFinishView;

  private View btnCancelView;

  @UiThread
  public BabyNickSettingsActivity_ViewBinding(BabyNickSettingsActivity target) {
    // With only an activity given, its window's decor view is the root that is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BabyNickSettingsActivity_ViewBinding(final BabyNickSettingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if an id is absent, so the layout must
    // hold all four ids looked up here.
    target.etInputNick = Utils.findRequiredViewAsType(source, R.id.et_input_nick, "field 'etInputNick'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onBtnDeleteClicked'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", ImageView.class);
    btnDeleteView = view;
    // DebouncingOnClickListener ignores further clicks until its reset, posted to the main thread,
    // runs, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'onBtnFinishClicked'");
    target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", TextView.class);
    btnFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFinishClicked();
      }
    });
    // Cancel needs only a click handler, so its view is kept here for unbind but not stored in the
    // activity.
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
    BabyNickSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before clearing so that a repeat unbind hits the check above.
    this.target = null;

    target.etInputNick = null;
    target.btnDelete = null;
    target.btnFinish = null;

    // Dropping each listener releases the reference it holds to the activity.
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    btnFinishView.setOnClickListener(null);
    btnFinishView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
