/*
 * Binds SkillFragment's vvp field to the VerticalViewPager with id vvp, failing if that view is
 * absent or of another type. unbind nulls the field, and a second unbind throws
 * IllegalStateException.
 */
package com.zalvino.student.skill.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;
import com.zalvino.student.skill.widget.VerticalViewPager;

public class SkillFragment_ViewBinding implements Unbinder {
  private SkillFragment target;

  @UiThread
  public SkillFragment_ViewBinding(SkillFragment target, View source) {
    this.target = target;

    target.vvp = Utils.findRequiredViewAsType(source, R.id.vvp, "field 'vvp'", VerticalViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeat call fails the check above.
    this.target = null;

    target.vvp = null;
  }
}
