/*
 * Connects the seven view fields of a TrainSkillOptionSelectedAdapter.VH row to the views with
 * matching ids in that row's layout, and disconnects them on unbind. The constructor looks each
 * view up once. unbind nulls every field and the saved target, so the object can be unbound only
 * once.
 */
package com.zalvino.student.skill.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class TrainSkillOptionSelectedAdapter$VH_ViewBinding implements Unbinder {
  /**
   * Non-null only from construction until unbind; null afterward marks the binding as cleared.
   */
  private TrainSkillOptionSelectedAdapter.VH target;

  @UiThread
  public TrainSkillOptionSelectedAdapter$VH_ViewBinding(TrainSkillOptionSelectedAdapter.VH target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is missing from the row or the view
    // has another type.
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    target.carview = Utils.findRequiredViewAsType(source, R.id.carview, "field 'carview'", CardView.class);
    target.tv_msg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tv_msg'", TextView.class);
    target.iv_option_bg = Utils.findRequiredViewAsType(source, R.id.iv_option_bg, "field 'iv_option_bg'", ImageView.class);
    target.iv_option_state = Utils.findRequiredViewAsType(source, R.id.iv_option_state, "field 'iv_option_state'", ImageView.class);
    target.iv_option2_bg = Utils.findRequiredViewAsType(source, R.id.iv_option2_bg, "field 'iv_option2_bg'", ImageView.class);
    target.iv_option_state2 = Utils.findRequiredViewAsType(source, R.id.iv_option_state2, "field 'iv_option_state2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainSkillOptionSelectedAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeat call fail the check above.
    this.target = null;

    target.iv_icon = null;
    target.carview = null;
    target.tv_msg = null;
    target.iv_option_bg = null;
    target.iv_option_state = null;
    target.iv_option2_bg = null;
    target.iv_option_state2 = null;
  }
}
