/*
 * Binds the tag label, upload button and nested task list of a skill-progress row into
 * SkillTaskProgressAdapter.VH, and nulls them again on unbind. The constructor fails at once when
 * a view is missing or has a different class.
 */
package com.zalvino.student.carfeel.adapter;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.xsj.R;

public class SkillTaskProgressAdapter$VH_ViewBinding implements Unbinder {
  private SkillTaskProgressAdapter.VH target;

  @UiThread
  public SkillTaskProgressAdapter$VH_ViewBinding(SkillTaskProgressAdapter.VH target, View source) {
    this.target = target;

    // tv_tag resolves through com.zalvino.xsj.R, imported here as R; the other two ids use
    // com.zalvino.student.R in full.
    target.tv_tag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tv_tag'", TextView.class);
    target.tv_skill_upload = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_skill_upload, "field 'tv_skill_upload'", TextView.class);
    target.ry_task = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.ry_task, "field 'ry_task'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SkillTaskProgressAdapter.VH target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_tag = null;
    target.tv_skill_upload = null;
    target.ry_task = null;
  }
}
