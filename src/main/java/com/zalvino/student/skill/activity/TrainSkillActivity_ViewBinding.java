/*
 * Attaches the views of a TrainSkillActivity layout to the activity's fields and routes clicks on
 * five of them to target.onClick. Construction finds each id under the given root, casts the view
 * and assigns the field. For each clickable view it also attaches a DebouncingOnClickListener and
 * keeps the view so the listener can be removed later. unbind() reverses this: it nulls every
 * field on the activity, detaches the listeners and drops the kept views. It works only once: a
 * second call throws IllegalStateException. Construct it only after the content view is set,
 * because findRequiredView throws for any id that is not present.
 */
package com.zalvino.student.skill.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.zalvino.student.carfeel.widgets.SubsctionProgressBar;
import com.zalvino.xsj.R;

public class TrainSkillActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind(); a null value marks the bindings as already cleared.
   */
  private TrainSkillActivity target;

  /**
   * Each of these kept views exists only so unbind() can remove the click listener set on it.
   */
  private View btnBackView;

  private View tvStartView;

  private View tvNextSkillView;

  private View tvReStartView;

  private View tvPreView;

  @UiThread
  public TrainSkillActivity_ViewBinding(TrainSkillActivity target) {
    // Uses the window's decor view as the root, so the lookups cover the whole activity hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrainSkillActivity_ViewBinding(final TrainSkillActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the exception message thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'onClick'");
    target.btn_back = Utils.castView(view, R.id.btn_back, "field 'btn_back'", ImageView.class);
    btnBackView = view;
    // The debouncing listener drops a further click that arrives before the pending one is
    // handled, so a fast double tap reaches onClick once. All five listeners call the same
    // target.onClick, which must tell the views apart by their ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These ids come from com.zalvino.student.R, while btn_back, tv_start and ry use the imported R.
    // Each id must exist in the layout that was actually inflated.
    target.train_video = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.polyv_video_view, "field 'train_video'", PolyvVideoView.class);
    target.iv_player_bg = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.iv_player_bg, "field 'iv_player_bg'", ImageView.class);
    target.iv_player_state = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.iv_player_state, "field 'iv_player_state'", ImageView.class);
    target.tv_reward_medal = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_reward_medal, "field 'tv_reward_medal'", TextView.class);
    target.tv_result_tips = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_result_tips, "field 'tv_result_tips'", TextView.class);
    target.subProgressbar = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.subProgressbar, "field 'subProgressbar'", SubsctionProgressBar.class);
    target.ry_tips = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.ry_tips, "field 'ry_tips'", RelativeLayout.class);
    target.tv_tips_msg = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_tips_msg, "field 'tv_tips_msg'", TextView.class);
    // tv_start, like btn_back and ry, resolves through the imported R rather than
    // com.zalvino.student.R.
    view = Utils.findRequiredView(source, R.id.tv_start, "field 'tv_start' and method 'onClick'");
    target.tv_start = Utils.castView(view, R.id.tv_start, "field 'tv_start'", TextView.class);
    tvStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvino.student.R.id.tv_next_skill, "field 'tv_next_skill' and method 'onClick'");
    target.tv_next_skill = Utils.castView(view, com.zalvino.student.R.id.tv_next_skill, "field 'tv_next_skill'", TextView.class);
    tvNextSkillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvino.student.R.id.tv_reStart, "field 'tv_reStart' and method 'onClick'");
    target.tv_reStart = Utils.castView(view, com.zalvino.student.R.id.tv_reStart, "field 'tv_reStart'", TextView.class);
    tvReStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvino.student.R.id.tv_pre, "field 'tv_pre' and method 'onClick'");
    target.tv_pre = Utils.castView(view, com.zalvino.student.R.id.tv_pre, "field 'tv_pre'", TextView.class);
    tvPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ry_option = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.ry_option, "field 'ry_option'", RelativeLayout.class);
    target.tv_option_time = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_option_time, "field 'tv_option_time'", TextView.class);
    target.tv_option_tips = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_option_tips, "field 'tv_option_tips'", TextView.class);
    target.ry = Utils.findRequiredViewAsType(source, R.id.ry, "field 'ry'", RecyclerView.class);
  }

  /**
   * Clears this.target before touching the fields, so a repeated or nested call fails on the null
   * check.
   */
  @Override
  @CallSuper
  public void unbind() {
    TrainSkillActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_back = null;
    target.train_video = null;
    target.iv_player_bg = null;
    target.iv_player_state = null;
    target.tv_reward_medal = null;
    target.tv_result_tips = null;
    target.subProgressbar = null;
    target.ry_tips = null;
    target.tv_tips_msg = null;
    target.tv_start = null;
    target.tv_next_skill = null;
    target.tv_reStart = null;
    target.tv_pre = null;
    target.ry_option = null;
    target.tv_option_time = null;
    target.tv_option_tips = null;
    target.ry = null;

    // Removing the listeners keeps the views from holding the anonymous listeners, which reference
    // the activity.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    tvStartView.setOnClickListener(null);
    tvStartView = null;
    tvNextSkillView.setOnClickListener(null);
    tvNextSkillView = null;
    tvReStartView.setOnClickListener(null);
    tvReStartView = null;
    tvPreView.setOnClickListener(null);
    tvPreView = null;
  }
}
