/*
 * Connects SkillSubjectItemFragment's views and click handler through ButterKnife. The constructor
 * looks up five views and routes clicks on the detail text to onClick, and unbind undoes both the
 * field assignments and the listener.
 */
package com.zalvino.student.skill.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class SkillSubjectItemFragment_ViewBinding implements Unbinder {
  private SkillSubjectItemFragment target;

  /**
   * Kept only so unbind can detach the click listener installed below.
   */
  private View tvDynamic1DetailView;

  public SkillSubjectItemFragment_ViewBinding(final SkillSubjectItemFragment target, View source) {
    this.target = target;

    target.ry_vaildata = Utils.findRequiredViewAsType(source, R.id.ry_vaildata, "field 'ry_vaildata'", RelativeLayout.class);
    target.ry_normal = Utils.findRequiredViewAsType(source, R.id.ry_normal, "field 'ry_normal'", RelativeLayout.class);
    // ry uses the com.zalvino.xsj R id, matching its @BindView. The other ids come from
    // com.zalvino.student.R, so both must stay in step with the fragment.
    target.ry = Utils.findRequiredViewAsType(source, com.zalvino.xsj.R.id.ry, "field 'ry'", RecyclerView.class);
    target.tv_dynamic1 = Utils.findRequiredViewAsType(source, R.id.tv_dynamic1, "field 'tv_dynamic1'", TextView.class);
    target.tv_dynamic2 = Utils.findRequiredViewAsType(source, R.id.tv_dynamic2, "field 'tv_dynamic2'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.tv_dynamic1_detail, "method 'onClick'");
    tvDynamic1DetailView = view;
    // Wraps the click in ButterKnife's debouncing listener, which drops a click that follows
    // another too closely and forwards the rest to the fragment's onClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SkillSubjectItemFragment target = this.target;
    // A second call to unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ry_vaildata = null;
    target.ry_normal = null;
    target.ry = null;
    target.tv_dynamic1 = null;
    target.tv_dynamic2 = null;

    // The anonymous listener holds the fragment, so removing it means the view no longer refers to
    // the fragment after unbinding.
    tvDynamic1DetailView.setOnClickListener(null);
    tvDynamic1DetailView = null;
  }
}
