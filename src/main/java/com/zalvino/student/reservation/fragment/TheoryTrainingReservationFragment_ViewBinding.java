/*
 * Looks up the three views of TheoryTrainingReservationFragment in the inflated layout and assigns
 * them to its fields. It fails with the given field name when a view is missing or of the wrong
 * type. unbind clears those fields, and a second unbind throws IllegalStateException.
 */
package com.zalvino.student.reservation.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.R;

public class TheoryTrainingReservationFragment_ViewBinding implements Unbinder {
  private TheoryTrainingReservationFragment target;

  public TheoryTrainingReservationFragment_ViewBinding(TheoryTrainingReservationFragment target,
      View source) {
    this.target = target;

    target.lay_refresh = Utils.findRequiredViewAsType(source, R.id.lay_refresh, "field 'lay_refresh'", TwinklingRefreshLayout.class);
    // This ID comes from com.zalvino.xsj.R, matching the fragment's annotation, while the other
    // two IDs come from com.zalvino.student.R.
    target.lay_multi_state_view = Utils.findRequiredViewAsType(source, com.zalvino.xsj.R.id.lay_multi_state_view, "field 'lay_multi_state_view'", MultiStateView.class);
    target.rv_reserve = Utils.findRequiredViewAsType(source, R.id.rv_reserve, "field 'rv_reserve'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TheoryTrainingReservationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lay_refresh = null;
    target.lay_multi_state_view = null;
    target.rv_reserve = null;
  }
}
