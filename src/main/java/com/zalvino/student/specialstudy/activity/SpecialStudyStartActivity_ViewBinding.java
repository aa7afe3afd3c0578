/*
 * Finds the views in a given root and stores them on the activity's fields. It wires debounced
 * click listeners that call the activity's onClick. unbind reverses all of this and may run only
 * once per binding.
 */
package com.zalvino.student.specialstudy.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvino.student.carfeel.xrecyclerview.XRecyclerView;
import com.zalvino.xsj.R;

/**
 * Binds SpecialStudyStartActivity's xry and tv_subject, and routes clicks on btn_back and
 * tv_subject to its onClick.
 */
public class SpecialStudyStartActivity_ViewBinding implements Unbinder {
  private SpecialStudyStartActivity target;

  /**
   * Kept so unbind can detach the tv_subject listener.
   */
  private View view2131297700;

  /**
   * Kept so unbind can detach the btn_back listener.
   */
  private View view2131296380;

  public SpecialStudyStartActivity_ViewBinding(SpecialStudyStartActivity target) {
    // This form binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public SpecialStudyStartActivity_ViewBinding(final SpecialStudyStartActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the view is missing from source, and the message names the field.
    target.xry = Utils.findRequiredViewAsType(source, R.id.xry, "field 'xry'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_subject, "field 'tv_subject' and method 'onClick'");
    target.tv_subject = Utils.castView(view, R.id.tv_subject, "field 'tv_subject'", TextView.class);
    view2131297700 = view;
    // Butterknife's debouncing listener suppresses repeat clicks until the re-enable it posts has
    // run on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_back gets a listener but no field on the activity.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    view2131296380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SpecialStudyStartActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other fields, so a repeated call is caught by the check above.
    this.target = null;

    target.xry = null;
    target.tv_subject = null;

    view2131297700.setOnClickListener(null);
    view2131297700 = null;
    view2131296380.setOnClickListener(null);
    view2131296380 = null;
  }
}
