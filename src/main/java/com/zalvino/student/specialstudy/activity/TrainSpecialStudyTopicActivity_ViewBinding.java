/*
 * Connects TrainSpecialStudyTopicActivity to its layout in the ButterKnife style. The constructor
 * finds each required view under the source view, casts it to the field's type and assigns it. It
 * also routes the back, mode, list and collect views to the activity's onClick through
 * DebouncingOnClickListener. Those four clickable views are kept in fields so unbind can detach
 * their listeners after nulling every bound field. Calling unbind twice throws
 * IllegalStateException.
 */
package com.zalvino.student.specialstudy.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvino.xsj.R;

public class TrainSpecialStudyTopicActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which is how a second unbind call is detected.
   */
  private TrainSpecialStudyTopicActivity target;

  /**
   * Clickable view kept only so unbind can clear its listener; the next three fields play the same
   * role for the other clickable views.
   */
  private View view2131296380;

  private View view2131297684;

  private View view2131296455;

  private View view2131296394;

  /**
   * Searches under the window's decor view, so the activity's content view must already be set, as
   * onCreate does before binding.
   */
  public TrainSpecialStudyTopicActivity_ViewBinding(TrainSpecialStudyTopicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TrainSpecialStudyTopicActivity_ViewBinding(final TrainSpecialStudyTopicActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is missing from the layout;
    // castView then checks that the view has the field's type.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'onClick'");
    target.btn_back = Utils.castView(view, R.id.btn_back, "field 'btn_back'", TextView.class);
    view2131296380 = view;
    // DebouncingOnClickListener drops rapid repeat clicks and passes the rest to doClick, which
    // forwards the view to the activity's shared onClick switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvino.student.R.id.tv_model, "field 'tv_model' and method 'onClick'");
    target.tv_model = Utils.castView(view, com.zalvino.student.R.id.tv_model, "field 'tv_model'", TextView.class);
    view2131297684 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are found and cast in a single step.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, com.zalvino.student.R.id.btn_show_list, "field 'btn_show_list' and method 'onClick'");
    target.btn_show_list = Utils.castView(view, com.zalvino.student.R.id.btn_show_list, "field 'btn_show_list'", LinearLayout.class);
    view2131296455 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_current_progress = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_current_progress, "field 'tv_current_progress'", TextView.class);
    target.tv_topic_count = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_question_count, "field 'tv_topic_count'", TextView.class);
    target.ly_right_error = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.ly_right_error, "field 'ly_right_error'", LinearLayout.class);
    target.tv_right_count = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_right_count, "field 'tv_right_count'", TextView.class);
    target.tv_error_count = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_error_count, "field 'tv_error_count'", TextView.class);
    view = Utils.findRequiredView(source, com.zalvino.student.R.id.btn_collection, "field 'btn_collection' and method 'onClick'");
    target.btn_collection = Utils.castView(view, com.zalvino.student.R.id.btn_collection, "field 'btn_collection'", LinearLayout.class);
    view2131296394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_collection = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.iv_collection, "field 'iv_collection'", ImageView.class);
    target.tv_collection = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_collection, "field 'tv_collection'", TextView.class);
    // The pager is bound last; the activity's ButterKnife.bind call must complete before loadData
    // touches any of these fields.
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    TrainSpecialStudyTopicActivity target = this.target;
    // target is cleared before the fields are nulled, so a repeated call fails this null check
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_back = null;
    target.tv_model = null;
    target.tv_title = null;
    target.btn_show_list = null;
    target.tv_current_progress = null;
    target.tv_topic_count = null;
    target.ly_right_error = null;
    target.tv_right_count = null;
    target.tv_error_count = null;
    target.btn_collection = null;
    target.iv_collection = null;
    target.tv_collection = null;
    target.vp = null;

    // Removing the listeners stops the kept views from calling back into the released activity.
    view2131296380.setOnClickListener(null);
    view2131296380 = null;
    view2131297684.setOnClickListener(null);
    view2131297684 = null;
    view2131296455.setOnClickListener(null);
    view2131296455 = null;
    view2131296394.setOnClickListener(null);
    view2131296394 = null;
  }
}
