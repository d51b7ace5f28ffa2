/*
 * Butter Knife binding for BabySettingsActivity. It finds the header image and the nick, birthday
 * and sex rows under a root and writes them into the activity's fields, then attaches debounced
 * click listeners for those three rows plus back, header and confirm. Each listener forwards to
 * the matching activity handler. unbind clears the fields and listeners and can run only once.
 */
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

public class BabySettingsActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; null means the bindings are already cleared.
   */
  private BabySettingsActivity target;

  private View csvNickView;

  private View csvBirthdayView;

  private View csvSexView;

  private View btnBackView;

  private View csvHeaderView;

  private View btnConfirmView;

  @UiThread
  public BabySettingsActivity_ViewBinding(BabySettingsActivity target) {
    // With only an activity given, its window's decor view is the root that is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BabySettingsActivity_ViewBinding(final BabySettingsActivity target, View source) {
    this.target = target;

    View view;
    // The image itself gets no click binding; taps on the avatar area go to the csv_header row.
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", RoundCornerImageView.class);
    // One lookup serves both the field cast and the click listener. findRequiredView fails with
    // the quoted text if an id is missing, so the layout must hold all seven ids used here.
    view = Utils.findRequiredView(source, R.id.csv_nick, "field 'csvNick' and method 'onCsvNickClicked'");
    target.csvNick = Utils.castView(view, R.id.csv_nick, "field 'csvNick'", CustomSelectView.class);
    csvNickView = view;
    // Debounced: repeat taps before the main thread resets the listener are ignored, so a double
    // tap starts the nick screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCsvNickClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.csv_birthday, "field 'csvBirthday' and method 'onCsvBirthdayClicked'");
    target.csvBirthday = Utils.castView(view, R.id.csv_birthday, "field 'csvBirthday'", CustomSelectView.class);
    csvBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCsvBirthdayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.csv_sex, "field 'csvSex' and method 'onCsvSexClicked'");
    target.csvSex = Utils.castView(view, R.id.csv_sex, "field 'csvSex'", CustomSelectView.class);
    csvSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCsvSexClicked();
      }
    });
    // Back, header and confirm have handlers but no fields, so their views are remembered only
    // here for unbind.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBackClicked'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.csv_header, "method 'onCsvHeaderClicked'");
    csvHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCsvHeaderClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onConfirm'");
    btnConfirmView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so that a second unbind throws above instead of clearing twice.
    this.target = null;

    target.ivHeader = null;
    target.csvNick = null;
    target.csvBirthday = null;
    target.csvSex = null;

    // Removing each listener drops its reference to the activity.
    csvNickView.setOnClickListener(null);
    csvNickView = null;
    csvBirthdayView.setOnClickListener(null);
    csvBirthdayView = null;
    csvSexView.setOnClickListener(null);
    csvSexView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    csvHeaderView.setOnClickListener(null);
    csvHeaderView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
