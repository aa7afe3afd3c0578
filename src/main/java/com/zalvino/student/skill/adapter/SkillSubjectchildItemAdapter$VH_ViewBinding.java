/*
 * Binds the two text views of a skill row, the name and the finished marker, to the holder's
 * fields. unbind() nulls them and throws if called again.
 */
package com.zalvino.student.skill.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class SkillSubjectchildItemAdapter$VH_ViewBinding implements Unbinder {
  private SkillSubjectchildItemAdapter.VH target;

  @UiThread
  public SkillSubjectchildItemAdapter$VH_ViewBinding(SkillSubjectchildItemAdapter.VH target,
      View source) {
    this.target = target;

    target.tv_skill_1 = Utils.findRequiredViewAsType(source, R.id.tv_skill_1, "field 'tv_skill_1'", TextView.class);
    target.tv_skill_1_state = Utils.findRequiredViewAsType(source, R.id.tv_skill_1_state, "field 'tv_skill_1_state'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillSubjectchildItemAdapter.VH target = this.target;
    // A second unbind() throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_skill_1 = null;
    target.tv_skill_1_state = null;
  }
}
