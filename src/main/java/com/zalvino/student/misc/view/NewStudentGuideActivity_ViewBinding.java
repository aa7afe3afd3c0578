/*
 * Connects NewStudentGuideActivity's annotated fields and back-button handler to its layout views.
 * The constructor looks up each view by id and assigns it into the activity. unbind later clears
 * those fields and the listener, and it may be called only once.
 */
package com.zalvino.student.misc.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.xsj.R;

public class NewStudentGuideActivity_ViewBinding implements Unbinder {
  private NewStudentGuideActivity target;

  private View btnBackView;

  public NewStudentGuideActivity_ViewBinding(NewStudentGuideActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public NewStudentGuideActivity_ViewBinding(final NewStudentGuideActivity target,
      View source) {
    this.target = target;

    View view;
    // These required lookups throw when an id is missing or the view has the wrong type; the
    // description string names the field in that error.
    target.lay_multi_state_view = Utils.findRequiredViewAsType(source, R.id.lay_multi_state_view, "field 'lay_multi_state_view'", MultiStateView.class);
    target.rv_data = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.rv_data, "field 'rv_data'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClickBack'");
    btnBackView = view;
    // Debouncing drops extra clicks that arrive in quick succession, so a double tap triggers back
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    NewStudentGuideActivity target = this.target;
    // Clearing target first makes a second unbind call fail here instead of touching the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lay_multi_state_view = null;
    target.rv_data = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
