/*
 * Binds the six views of a subject row to the holder's fields under the given item root. Each
 * findRequiredViewAsType both finds the view and casts it to the stated type, and it throws if the
 * layout lacks the id. unbind() nulls the same six fields and may run only once.
 */
package com.zalvino.student.skill.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class SkillSubjectItemAdapter$VH_ViewBinding implements Unbinder {
  /**
   * Null after unbind(); that state is what the second-call check detects.
   */
  private SkillSubjectItemAdapter.VH target;

  @UiThread
  public SkillSubjectItemAdapter$VH_ViewBinding(SkillSubjectItemAdapter.VH target, View source) {
    this.target = target;

    // The field-name string appears only in the exception message for a missing or mistyped view.
    target.ry_parent = Utils.findRequiredViewAsType(source, R.id.ry_parent, "field 'ry_parent'", RelativeLayout.class);
    target.tv_state_tag = Utils.findRequiredViewAsType(source, R.id.tv_state_tag, "field 'tv_state_tag'", TextView.class);
    target.tv_state_check = Utils.findRequiredViewAsType(source, R.id.tv_state_check, "field 'tv_state_check'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_skill_score = Utils.findRequiredViewAsType(source, R.id.tv_skill_score, "field 'tv_skill_score'", TextView.class);
    target.xry_data = Utils.findRequiredViewAsType(source, R.id.xry_data, "field 'xry_data'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillSubjectItemAdapter.VH target = this.target;
    // Prevents clearing twice; the target is nulled before the fields so a repeat call hits this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ry_parent = null;
    target.tv_state_tag = null;
    target.tv_state_check = null;
    target.tv_name = null;
    target.tv_skill_score = null;
    target.xry_data = null;
  }
}
