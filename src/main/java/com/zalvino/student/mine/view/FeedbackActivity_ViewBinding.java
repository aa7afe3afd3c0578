/*
 * Connects FeedbackActivity's annotated fields and click handlers to the views in a layout. The
 * constructor looks up each required view, assigns the activity fields, and installs debouncing
 * click listeners that call the matching activity methods. It also holds on to the clicked views
 * so that unbind can later null the activity fields and detach every listener it set.
 */
package com.zalvino.student.mine.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  /**
   * These view references exist only so that unbind can remove the listeners after the target's
   * fields have been cleared.
   */
  private View view7f090201;

  private View view7f090090;

  private View view7f09007c;

  private View view7f0900b3;

  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Searches the window's decor view, so the activity must already have called setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType throws, citing the quoted field description, when the view is
    // missing or has another type.
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_picture, "field 'iv_picture' and method 'iv_picture'");
    target.iv_picture = Utils.castView(view, R.id.iv_picture, "field 'iv_picture'", ImageView.class);
    view7f090201 = view;
    // DebouncingOnClickListener drops clicks that arrive too close together. A rapid double tap
    // therefore runs a handler such as btn_ok only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv_picture();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete_picture, "field 'btn_delete_picture' and method 'btn_delete_picture'");
    target.btn_delete_picture = view;
    view7f090090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_delete_picture();
      }
    });
    // The back button comes from another module's R class, so the layout must include that id.
    view = Utils.findRequiredView(source, com.zalvino.xsj.R.id.btn_back, "method 'btn_back'");
    view7f09007c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_back();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'btn_ok'");
    view7f0900b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_ok();
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_content = null;
    target.iv_picture = null;
    target.btn_delete_picture = null;

    // Listeners are detached so that the views no longer hold the now unbound activity.
    view7f090201.setOnClickListener(null);
    view7f090201 = null;
    view7f090090.setOnClickListener(null);
    view7f090090 = null;
    view7f09007c.setOnClickListener(null);
    view7f09007c = null;
    view7f0900b3.setOnClickListener(null);
    view7f0900b3 = null;
  }
}
