/*
 * Binds the title and result labels of a task-result row into TaskResultAdapter.VH, throwing if
 * either is missing, and nulls both on unbind.
 */
package com.zalvino.student.carfeel.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.xsj.R;

public class TaskResultAdapter$VH_ViewBinding implements Unbinder {
  private TaskResultAdapter.VH target;

  @UiThread
  public TaskResultAdapter$VH_ViewBinding(TaskResultAdapter.VH target, View source) {
    this.target = target;

    // The title id comes from com.zalvino.xsj.R and the result id from com.zalvino.student.R.
    target.tv_task_title = Utils.findRequiredViewAsType(source, R.id.tv_task_title, "field 'tv_task_title'", TextView.class);
    target.tv_task_result = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_task_result, "field 'tv_task_result'", TextView.class);
  }

  @Override
  public void unbind() {
    TaskResultAdapter.VH target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_task_title = null;
    target.tv_task_result = null;
  }
}
