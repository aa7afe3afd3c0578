/*
 * Binds the six views of a skill-list row into the fields of ChangeSkillAdapter.VH and clears them
 * again. The constructor looks up each view in the row by id and assigns it to the matching field.
 * unbind nulls every field and the stored target, so the row's views are no longer referenced.
 */
package com.zalvino.student.carfeel.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class ChangeSkillAdapter$VH_ViewBinding implements Unbinder {
  private ChangeSkillAdapter.VH target;

  @UiThread
  public ChangeSkillAdapter$VH_ViewBinding(ChangeSkillAdapter.VH target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row or the view is not of the
    // given class; the string names the field in that error.
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", RelativeLayout.class);
    // The field iv_pic is filled from the view with id iv_icon.
    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_pic'", ImageView.class);
    // iv_check and tv_title resolve their ids through com.zalvino.xsj.R, the others through
    // com.zalvino.student.R.
    target.iv_check = Utils.findRequiredViewAsType(source, com.zalvino.xsj.R.id.iv_check, "field 'iv_check'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, com.zalvino.xsj.R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_last_study_score = Utils.findRequiredViewAsType(source, R.id.tv_last_study_score, "field 'tv_last_study_score'", TextView.class);
    target.tv_skill_type = Utils.findRequiredViewAsType(source, R.id.tv_skill_type, "field 'tv_skill_type'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangeSkillAdapter.VH target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parent = null;
    target.iv_pic = null;
    target.iv_check = null;
    target.tv_title = null;
    target.tv_last_study_score = null;
    target.tv_skill_type = null;
  }
}
