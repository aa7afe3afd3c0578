/*
 * Connects MainActivity's navigation RadioGroup and six RadioButtons to views in a layout, and
 * sends each button's checked-state changes to MainActivity.onChangePage. Binding must run after
 * the activity's content view is set, because every lookup is required and fails if an id is
 * missing or has the wrong type. The six private View fields keep the buttons so unbind can remove
 * their listeners. unbind clears the activity's fields and these references, and may run only
 * once.
 */
package com.zalvino.student.main.view;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

/**
 * Implements Unbinder so the owner can release every binding with one call.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the marker that bindings are gone.
   */
  private MainActivity target;
  private View rbHomeView;
  private View rbSkillView;
  private View carFeelView;
  private View discoverView;
  private View studyHourView;
  private View mineView;

  /**
   * Searches from the window's decor view, so it binds whatever content view the activity
   * currently has.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // A missing view or one of another type throws an exception whose message names the field.
    target.rg_navigation = Utils.findRequiredViewAsType(source, R.id.rg_navigation, "field 'rg_navigation'", RadioGroup.class);
    View view;
    // Found as a plain View first, so one reference serves both the field cast and the listener
    // registration.
    view = Utils.findRequiredView(source, R.id.rb_home, "field 'rb_home' and method 'onChangePage'");
    target.rb_home = Utils.castView(view, R.id.rb_home, "field 'rb_home'", RadioButton.class);
    rbHomeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Both checking and unchecking reach onChangePage, so a switch within the group gives two
        // calls: false for the old button and true for the new one.
        target.onChangePage(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_skill, "field 'rb_skill' and method 'onChangePage'");
    target.rb_skill = Utils.castView(view, R.id.rb_skill, "field 'rb_skill'", RadioButton.class);
    rbSkillView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onChangePage(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_car_feel, "field 'rb_car_feel' and method 'onChangePage'");
    target.rb_car_feel = Utils.castView(view, R.id.rb_car_feel, "field 'rb_car_feel'", RadioButton.class);
    carFeelView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onChangePage(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_discover, "field 'rb_discover' and method 'onChangePage'");
    target.rb_discover = Utils.castView(view, R.id.rb_discover, "field 'rb_discover'", RadioButton.class);
    discoverView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onChangePage(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_study_hour, "field 'rb_study_hour' and method 'onChangePage'");
    target.rb_study_hour = Utils.castView(view, R.id.rb_study_hour, "field 'rb_study_hour'", RadioButton.class);
    studyHourView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onChangePage(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_mine, "field 'rb_mine' and method 'onChangePage'");
    target.rb_mine = Utils.castView(view, R.id.rb_mine, "field 'rb_mine'", RadioButton.class);
    mineView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onChangePage(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call throws instead of clearing already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared so it keeps no view references after unbinding.
    target.rg_navigation = null;
    target.rb_home = null;
    target.rb_skill = null;
    target.rb_car_feel = null;
    target.rb_discover = null;
    target.rb_study_hour = null;
    target.rb_mine = null;

    ((CompoundButton) rbHomeView).setOnCheckedChangeListener(null);
    // The stored reference is dropped only after its listener is removed, since the listener
    // removal needs the view.
    rbHomeView = null;
    ((CompoundButton) rbSkillView).setOnCheckedChangeListener(null);
    rbSkillView = null;
    ((CompoundButton) carFeelView).setOnCheckedChangeListener(null);
    carFeelView = null;
    ((CompoundButton) discoverView).setOnCheckedChangeListener(null);
    discoverView = null;
    ((CompoundButton) studyHourView).setOnCheckedChangeListener(null);
    studyHourView = null;
    ((CompoundButton) mineView).setOnCheckedChangeListener(null);
    mineView = null;
  }
}
