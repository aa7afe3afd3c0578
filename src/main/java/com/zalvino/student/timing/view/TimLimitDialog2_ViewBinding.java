/*
 * Generated ButterKnife binding for TimLimitDialog2. The one-argument constructor searches the
 * dialog window's decor view and assigns the hint text and both buttons into the dialog's
 * package-private fields; unbind() sets them back to null. findRequiredViewAsType throws if an id
 * is missing or has the wrong type.
 */
package com.zalvino.student.timing.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class TimLimitDialog2_ViewBinding implements Unbinder {
  private TimLimitDialog2 target;

  public TimLimitDialog2_ViewBinding(TimLimitDialog2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public TimLimitDialog2_ViewBinding(TimLimitDialog2 target, View source) {
    this.target = target;

    target.dialog_hint = Utils.findRequiredViewAsType(source, R.id.dialog_hint, "field 'dialog_hint'", TextView.class);
    target.btn_close = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btn_close'", Button.class);
    target.btn_comfirm = Utils.findRequiredViewAsType(source, R.id.btn_comfirm, "field 'btn_comfirm'", Button.class);
  }

  @Override
  public void unbind() {
    TimLimitDialog2 target = this.target;
    // A second unbind() fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call hits the guard above.
    this.target = null;

    target.dialog_hint = null;
    target.btn_close = null;
    target.btn_comfirm = null;
  }
}
