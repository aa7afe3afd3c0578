/*
 * Connects HowToPlayDialog to its layout. It fills tv_content and sends bt_confirm clicks to
 * onClickOkBtn. unbind clears both, and it may run only once.
 */
package com.zalvino.student.game.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvino.student.R;

/**
 * Binds HowToPlayDialog's tv_content and routes clicks on bt_confirm to onClickOkBtn.
 */
public class HowToPlayDialog_ViewBinding implements Unbinder {
  private HowToPlayDialog target;

  /**
   * Keeps the bt_confirm view so unbind can remove its click listener.
   */
  private View view2131296353;

  public HowToPlayDialog_ViewBinding(HowToPlayDialog target) {
    // Looks up views in the window's decor view, so this must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public HowToPlayDialog_ViewBinding(final HowToPlayDialog target, View source) {
    this.target = target;

    View view;
    // Throws if tv_content is missing from the source view or is not a TextView.
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_confirm, "method 'onClickOkBtn'");
    view2131296353 = view;
    // ButterKnife's debouncing listener ignores clicks that come right after one it accepted, so
    // onClickOkBtn does not run twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOkBtn();
      }
    });
  }

  @Override
  public void unbind() {
    HowToPlayDialog target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_content = null;

    view2131296353.setOnClickListener(null);
    view2131296353 = null;
  }
}
