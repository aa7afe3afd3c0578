/*
 * Connects NotificationSettingsActivity to its layout. It assigns switch_notification, forwards
 * the switch's checked changes to onSwitchCheckedChanged, and routes back clicks to onClickBack.
 * It keeps both views so that unbind can clear the field and detach the two listeners.
 */
package com.zalvino.student.mine.view;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class NotificationSettingsActivity_ViewBinding implements Unbinder {
  private NotificationSettingsActivity target;

  private View view7f090456;

  private View view7f09007c;

  public NotificationSettingsActivity_ViewBinding(NotificationSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NotificationSettingsActivity_ViewBinding(final NotificationSettingsActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.switch_notification, "field 'switch_notification' and method 'onSwitchCheckedChanged'");
    // castView throws if the view with this id is not a Switch.
    target.switch_notification = Utils.castView(view, R.id.switch_notification, "field 'switch_notification'", Switch.class);
    // The checked-change listener is not debounced, so every toggle reaches the activity. Only the
    // back button goes through DebouncingOnClickListener.
    view7f090456 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSwitchCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, com.zalvino.xsj.R.id.btn_back, "method 'onClickBack'");
    view7f09007c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    NotificationSettingsActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The switch's listener is cleared through a CompoundButton cast, matching how it was set.
    target.switch_notification = null;

    ((CompoundButton) view7f090456).setOnCheckedChangeListener(null);
    view7f090456 = null;
    view7f09007c.setOnClickListener(null);
    view7f09007c = null;
  }
}
