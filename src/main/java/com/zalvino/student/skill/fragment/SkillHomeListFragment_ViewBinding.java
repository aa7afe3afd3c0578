/*
 * Connects SkillHomeListFragment's annotated fields to views found under the source view. Each
 * lookup throws if an id is missing or its view has another type. unbind nulls each field and the
 * saved target, so a second call throws IllegalStateException.
 */
package com.zalvino.student.skill.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.xsj.R;

/**
 * Binds the eight view fields of SkillHomeListFragment. vp's id comes from com.zalvino.xsj.R and the
 * rest from com.zalvino.student.R, matching the field annotations.
 */
public class SkillHomeListFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  private SkillHomeListFragment target;

  @UiThread
  public SkillHomeListFragment_ViewBinding(SkillHomeListFragment target, View source) {
    this.target = target;

    // Unqualified R resolves to com.zalvino.xsj.R through the import, which is why every other id
    // below is written in full.
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.ry_top_hint = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.ry_top_hint, "field 'ry_top_hint'", RelativeLayout.class);
    target.ly_dot = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.ly_dot, "field 'ly_dot'", LinearLayout.class);
    target.ry_skill_head = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.ry_skill_head, "field 'ry_skill_head'", RelativeLayout.class);
    target.tv_skill_tag_name = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_skill_tag_name, "field 'tv_skill_tag_name'", TextView.class);
    target.tv_skill_vail_score = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_skill_vail_score, "field 'tv_skill_vail_score'", TextView.class);
    target.tv_skill_score = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_skill_score, "field 'tv_skill_score'", TextView.class);
    target.tv_skill_vail = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_skill_vail, "field 'tv_skill_vail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillHomeListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes the guard above reject any later call.
    this.target = null;

    // From here on, the fragment's view fields are null. Methods that use them without a check,
    // such as resetInit and onDrawDot, must not run after this.
    target.vp = null;
    target.ry_top_hint = null;
    target.ly_dot = null;
    target.ry_skill_head = null;
    target.tv_skill_tag_name = null;
    target.tv_skill_vail_score = null;
    target.tv_skill_score = null;
    target.tv_skill_vail = null;
  }
}
