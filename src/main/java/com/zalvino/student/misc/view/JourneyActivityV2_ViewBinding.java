/*
 * Sets JourneyActivityV2's tblayout and vp fields to views looked up by id, by default in the
 * window's decor view, and unbind sets them back to null.
 */
package com.zalvino.student.misc.view;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class JourneyActivityV2_ViewBinding implements Unbinder {
  private JourneyActivityV2 target;

  @UiThread
  public JourneyActivityV2_ViewBinding(JourneyActivityV2 target) {
    // Searches the whole decor view of the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JourneyActivityV2_ViewBinding(JourneyActivityV2 target, View source) {
    this.target = target;

    // Throws an exception naming the field if the view is missing or has another type.
    target.tblayout = Utils.findRequiredViewAsType(source, R.id.tblayout, "field 'tblayout'", TabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, com.zalvino.xsj.R.id.vp, "field 'vp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    JourneyActivityV2 target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tblayout = null;
    target.vp = null;
  }
}
