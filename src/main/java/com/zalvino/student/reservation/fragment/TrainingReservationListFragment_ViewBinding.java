package com.zalvino.student.reservation.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.R;

/**
 * Looks up the refresh layout, multi-state view and list in TrainingReservationListFragment's
 * inflated view and assigns them to its fields, failing if any is missing or of the wrong type.
 * unbind sets those three fields back to null and may run only once.
 */
public class TrainingReservationListFragment_ViewBinding implements Unbinder {
  private TrainingReservationListFragment target;

  public TrainingReservationListFragment_ViewBinding(TrainingReservationListFragment target,
      View source) {
    this.target = target;

    target.lay_refresh = Utils.findRequiredViewAsType(source, R.id.lay_refresh, "field 'lay_refresh'", TwinklingRefreshLayout.class);
    target.lay_multi_state_view = Utils.findRequiredViewAsType(source, com.zalvino.xsj.R.id.lay_multi_state_view, "field 'lay_multi_state_view'", MultiStateView.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TrainingReservationListFragment target = this.target;
    // Once the target reference is cleared, the binding counts as released, so a repeated unbind
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lay_refresh = null;
    target.lay_multi_state_view = null;
    target.rv_list = null;
  }
}
