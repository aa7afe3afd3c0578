/*
 * Connects a SpecialStudyTopicFragment to its inflated layout. The constructor looks up each view
 * by id, stores it in the fragment's fields and attaches click handling to the four option rows
 * and the confirm button. All of these clicks are routed to the fragment's onClick. The five
 * clickable views are also kept here so unbind can detach their listeners. unbind may run only
 * once, after which the fragment's view fields are null again.
 */
package com.zalvino.student.specialstudy.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.zalvino.student.R;

public class SpecialStudyTopicFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; being null is how a second unbind call is
   * detected.
   */
  private SpecialStudyTopicFragment target;

  /**
   * Clickable views are held only so unbind can remove their listeners after the fragment's fields
   * have been cleared.
   */
  private View lay_option_1_view;
  private View lay_option_2_view;
  private View lay_option_3_view;
  private View lay_option_4_view;
  private View btn_ok_view;

  public SpecialStudyTopicFragment_ViewBinding(final SpecialStudyTopicFragment target,
      View source) {
    this.target = target;

    // Scratch variable reused for each clickable view, needed because the same view is both cast
    // into a field and given a listener.
    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // is of another type, so the layout must contain every one of these ids.
    target.tv_question_content = Utils.findRequiredViewAsType(source, R.id.tv_question_content, "field 'tv_question_content'", TextView.class);
    target.iv_question_image = Utils.findRequiredViewAsType(source, R.id.iv_question_image, "field 'iv_question_image'", ImageView.class);
    target.lay_video = Utils.findRequiredViewAsType(source, R.id.lay_video, "field 'lay_video'", RelativeLayout.class);
    target.pvv_video = Utils.findRequiredViewAsType(source, R.id.pvv_video, "field 'pvv_video'", PolyvVideoView.class);
    target.iv_mask = Utils.findRequiredViewAsType(source, R.id.iv_mask, "field 'iv_mask'", ImageView.class);
    target.tv_showing_answer = Utils.findRequiredViewAsType(source, R.id.tv_showing_answer, "field 'tv_showing_answer'", TextView.class);
    target.iv_option_1 = Utils.findRequiredViewAsType(source, R.id.iv_option_1, "field 'iv_option_1'", ImageView.class);
    target.tv_option_1 = Utils.findRequiredViewAsType(source, R.id.tv_option_1, "field 'tv_option_1'", TextView.class);
    target.iv_option_2 = Utils.findRequiredViewAsType(source, R.id.iv_option_2, "field 'iv_option_2'", ImageView.class);
    target.tv_option_2 = Utils.findRequiredViewAsType(source, R.id.tv_option_2, "field 'tv_option_2'", TextView.class);
    target.iv_option_3 = Utils.findRequiredViewAsType(source, R.id.iv_option_3, "field 'iv_option_3'", ImageView.class);
    target.tv_option_3 = Utils.findRequiredViewAsType(source, R.id.tv_option_3, "field 'tv_option_3'", TextView.class);
    target.iv_option_4 = Utils.findRequiredViewAsType(source, R.id.iv_option_4, "field 'iv_option_4'", ImageView.class);
    target.tv_option_4 = Utils.findRequiredViewAsType(source, R.id.tv_option_4, "field 'tv_option_4'", TextView.class);
    // Clickable views are first found untyped and then cast for the field, which keeps the plain
    // View for the listener and for unbind.
    view = Utils.findRequiredView(source, R.id.lay_option_1, "field 'lay_option_1' and method 'onClick'");
    target.lay_option_1 = Utils.castView(view, R.id.lay_option_1, "field 'lay_option_1'", LinearLayout.class);
    lay_option_1_view = view;
    // The debouncing listener ignores further clicks until the main thread has run the re-enable
    // step posted by the previous one, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every bound click, from any option row or the confirm button, reaches the same onClick
        // with the clicked view passed in.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_option_2, "field 'lay_option_2' and method 'onClick'");
    target.lay_option_2 = Utils.castView(view, R.id.lay_option_2, "field 'lay_option_2'", LinearLayout.class);
    lay_option_2_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_option_3, "field 'lay_option_3' and method 'onClick'");
    target.lay_option_3 = Utils.castView(view, R.id.lay_option_3, "field 'lay_option_3'", LinearLayout.class);
    lay_option_3_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_option_4, "field 'lay_option_4' and method 'onClick'");
    target.lay_option_4 = Utils.castView(view, R.id.lay_option_4, "field 'lay_option_4'", LinearLayout.class);
    lay_option_4_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lay_question_answer_key = Utils.findRequiredViewAsType(source, R.id.lay_question_answer_key, "field 'lay_question_answer_key'", LinearLayout.class);
    target.question_key = Utils.findRequiredViewAsType(source, R.id.question_key, "field 'question_key'", TextView.class);
    // The confirm button is bound the same way as the option rows and shares their onClick.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'onClick'");
    target.btn_ok = Utils.castView(view, R.id.btn_ok, "field 'btn_ok'", TextView.class);
    btn_ok_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is nulled so the fields below can still be
    // cleared.
    SpecialStudyTopicFragment target = this.target;
    // A second call throws here instead of failing on the already nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_question_content = null;
    target.iv_question_image = null;
    target.lay_video = null;
    target.pvv_video = null;
    target.iv_mask = null;
    target.tv_showing_answer = null;
    target.iv_option_1 = null;
    target.tv_option_1 = null;
    target.iv_option_2 = null;
    target.tv_option_2 = null;
    target.iv_option_3 = null;
    target.tv_option_3 = null;
    target.iv_option_4 = null;
    target.tv_option_4 = null;
    target.lay_option_1 = null;
    target.lay_option_2 = null;
    target.lay_option_3 = null;
    target.lay_option_4 = null;
    target.lay_question_answer_key = null;
    target.question_key = null;
    target.btn_ok = null;

    // Removing the listeners detaches the anonymous listeners, which hold the fragment, from views
    // that may outlive this binding.
    lay_option_1_view.setOnClickListener(null);
    lay_option_1_view = null;
    lay_option_2_view.setOnClickListener(null);
    lay_option_2_view = null;
    lay_option_3_view.setOnClickListener(null);
    lay_option_3_view = null;
    lay_option_4_view.setOnClickListener(null);
    lay_option_4_view = null;
    btn_ok_view.setOnClickListener(null);
    btn_ok_view = null;
  }
}
