/*
 * Connects the views of SkillSubjectFragment's layout to its fields through ButterKnife: the
 * constructor looks each view up in the inflated layout and assigns it, and unbind sets the fields
 * back to null.
 */
package com.zalvino.student.skill.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class SkillSubjectFragment_ViewBinding implements Unbinder {
  private SkillSubjectFragment target;

  /**
   * Each lookup fails at once if its id is absent from the layout or the view has another type, so
   * the layout must keep all four ids.
   */
  public SkillSubjectFragment_ViewBinding(SkillSubjectFragment target, View source) {
    this.target = target;

    target.vp = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'vp'", ViewPager.class);
    target.ry_top_hint = Utils.findRequiredViewAsType(source, R.id.ry_top_hint, "field 'ry_top_hint'", RelativeLayout.class);
    target.ly_dot = Utils.findRequiredViewAsType(source, R.id.ly_dot, "field 'ly_dot'", LinearLayout.class);
    target.iv_ = Utils.findRequiredViewAsType(source, R.id.iv_, "field 'iv_'", ImageView.class);
  }

  @Override
  public void unbind() {
    SkillSubjectFragment target = this.target;
    // unbind may run only once per binding, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
    target.ry_top_hint = null;
    target.ly_dot = null;
    target.iv_ = null;
  }
}
