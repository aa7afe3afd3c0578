/*
 * Binds SkillHomeListItemFragment's ry field to the RecyclerView with id ry, taken from
 * com.zalvino.xsj.R through the import. unbind nulls the field, and unbinding twice throws
 * IllegalStateException.
 */
package com.zalvino.student.skill.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.xsj.R;

public class SkillHomeListItemFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run.
   */
  private SkillHomeListItemFragment target;

  @UiThread
  public SkillHomeListItemFragment_ViewBinding(SkillHomeListItemFragment target, View source) {
    this.target = target;

    target.ry = Utils.findRequiredViewAsType(source, R.id.ry, "field 'ry'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillHomeListItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeat call fail the check above.
    this.target = null;

    target.ry = null;
  }
}
