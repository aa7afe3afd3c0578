/*
 * Binds the fragment's list and header-title views by id when ButterKnife.bind runs in
 * onCreateView, and unbind sets them back to null. The header layout's views are outside this
 * binding and are found by hand in the fragment.
 */
package com.zalvino.student.carfeel.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.carfeel.xrecyclerview.XRecyclerView;
import com.zalvino.xsj.R;

public class CarFeelFragment_ViewBinding implements Unbinder {
  private CarFeelFragment target;

  public CarFeelFragment_ViewBinding(CarFeelFragment target, View source) {
    this.target = target;

    target.rv_data = Utils.findRequiredViewAsType(source, R.id.xry, "field 'rv_data'", XRecyclerView.class);
    target.tv_header_title = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_header_title, "field 'tv_header_title'", TextView.class);
  }

  @Override
  public void unbind() {
    CarFeelFragment target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_data = null;
    target.tv_header_title = null;
  }
}
