package com.evrenor.kidsmedia.view.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.widget.CustomSelectView;
import com.evrenor.kidsmedia.view.widget.RoundCornerImageView;

/**
 * Binds four fields and six click handlers. csv_header, btn_back and btn_confirm are click-only
 * and get no field.
 */
public class BabySettingsActivity_ViewBinding implements Unbinder {
  private BabySettingsActivity target;

  private View view2131296351;

  private View view2131296346;

  private View view2131296354;

  private View view2131296287;

  private View view2131296349;

  private View view2131296292;

  @UiThread
  public BabySettingsActivity_ViewBinding(BabySettingsActivity target) {
    // The decor view is the root, so every id in the window is reachable.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BabySettingsActivity_ViewBinding(final BabySettingsActivity target, View source) {
    this.target = target;

    View view;
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", RoundCornerImageView.class);
    // findRequiredView throws if the id is absent, and castView throws if the view is not a
    // CustomSelectView.
    view = Utils.findRequiredView(source, R.id.csv_nick, "field 'csvNick' and method 'onCsvNickClicked'");
    target.csvNick = Utils.castView(view, R.id.csv_nick, "field 'csvNick'", CustomSelectView.class);
    // Each clickable view is kept in its own field so unbind can remove its listener.
    view2131296351 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one tap opens one dialog or screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCsvNickClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.csv_birthday, "field 'csvBirthday' and method 'onCsvBirthdayClicked'");
    target.csvBirthday = Utils.castView(view, R.id.csv_birthday, "field 'csvBirthday'", CustomSelectView.class);
    view2131296346 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCsvBirthdayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.csv_sex, "field 'csvSex' and method 'onCsvSexClicked'");
    target.csvSex = Utils.castView(view, R.id.csv_sex, "field 'csvSex'", CustomSelectView.class);
    view2131296354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCsvSexClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBackClicked'");
    view2131296287 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.csv_header, "method 'onCsvHeaderClicked'");
    view2131296349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCsvHeaderClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onConfirm'");
    view2131296292 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BabySettingsActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the activity stop referencing its views.
    target.ivHeader = null;
    target.csvNick = null;
    target.csvBirthday = null;
    target.csvSex = null;

    // Removing the listeners stops the views from holding the target through the anonymous
    // classes.
    view2131296351.setOnClickListener(null);
    view2131296351 = null;
    view2131296346.setOnClickListener(null);
    view2131296346 = null;
    view2131296354.setOnClickListener(null);
    view2131296354 = null;
    view2131296287.setOnClickListener(null);
    view2131296287 = null;
    view2131296349.setOnClickListener(null);
    view2131296349 = null;
    view2131296292.setOnClickListener(null);
    view2131296292 = null;
  }
}
