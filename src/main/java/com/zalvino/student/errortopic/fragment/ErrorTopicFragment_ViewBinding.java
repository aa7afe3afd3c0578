/*
 * Binds the views of an ErrorTopicFragment's layout to the fragment's fields and sends clicks on
 * the four option rows and btn_ok to the fragment's onClick. Each required view is looked up by id
 * under the given root and checked against its expected type. A missing or mistyped view throws at
 * the point it is reached. unbind clears the fields and the five listeners and may run once per
 * binding.
 */
package com.zalvino.student.errortopic.fragment;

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

public class ErrorTopicFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. unbind nulls this, so a second call throws.
     */
    private ErrorTopicFragment target;

    /**
     * These five fields keep the four option rows and btn_ok only so that unbind can detach their
     * listeners.
     */
    private View view7f09027a;
    private View view7f09027b;
    private View view7f09027c;
    private View view7f09027d;
    private View view7f0900b3;

    /**
     * This class has no constructor that finds the root on its own. source must be the view that
     * holds the fragment's layout, because every lookup searches only beneath it.
     */
    public ErrorTopicFragment_ViewBinding(final ErrorTopicFragment target, View source) {
        this.target = target;

        View view;
        // The question, media and per-option icon and text views are bound without listeners. Only
        // the option rows and btn_ok get click handlers here.
        target.tv_question_content = Utils.findRequiredViewAsType(source, R.id.tv_question_content, "field 'tv_question_content'", TextView.class);
        target.iv_question_image = Utils.findRequiredViewAsType(source, R.id.iv_question_image, "field 'iv_question_image'", ImageView.class);
        target.lay_video = Utils.findRequiredViewAsType(source, R.id.lay_video, "field 'lay_video'", RelativeLayout.class);
        // The lay_video id must name a RelativeLayout and the pvv_video id a PolyvVideoView. If
        // the layout uses another class, the type check throws.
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
        // Each option row is bound both as a field and as a click source. onClick receives the row
        // view itself and must work out which of the four it is.
        view = Utils.findRequiredView(source, R.id.lay_option_1, "field 'lay_option_1' and method 'onClick'");
        target.lay_option_1 = Utils.castView(view, R.id.lay_option_1, "field 'lay_option_1'", LinearLayout.class);
        view7f09027a = view;
        // The debouncing listener ignores a click that arrives while an earlier one is still being
        // handled, so a double tap on a row reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lay_option_2, "field 'lay_option_2' and method 'onClick'");
        target.lay_option_2 = Utils.castView(view, R.id.lay_option_2, "field 'lay_option_2'", LinearLayout.class);
        view7f09027b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lay_option_3, "field 'lay_option_3' and method 'onClick'");
        target.lay_option_3 = Utils.castView(view, R.id.lay_option_3, "field 'lay_option_3'", LinearLayout.class);
        view7f09027c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lay_option_4, "field 'lay_option_4' and method 'onClick'");
        target.lay_option_4 = Utils.castView(view, R.id.lay_option_4, "field 'lay_option_4'", LinearLayout.class);
        view7f09027d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.lay_question_answer_key = Utils.findRequiredViewAsType(source, R.id.lay_question_answer_key, "field 'lay_question_answer_key'", LinearLayout.class);
        target.question_key = Utils.findRequiredViewAsType(source, R.id.question_key, "field 'question_key'", TextView.class);
        // btn_ok is the fifth and last view given a listener, matching the five view7f fields that
        // unbind clears.
        view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'onClick'");
        target.btn_ok = Utils.castView(view, R.id.btn_ok, "field 'btn_ok'", TextView.class);
        view7f0900b3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Reading target into a local and nulling the field before anything else makes a repeated
        // unbind fail with IllegalStateException.
        ErrorTopicFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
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

        // Listeners are removed before the references are dropped. Each anonymous listener holds
        // the fragment and would otherwise keep it reachable from any view that outlives it.
        view7f09027a.setOnClickListener(null);
        view7f09027a = null;
        view7f09027b.setOnClickListener(null);
        view7f09027b = null;
        view7f09027c.setOnClickListener(null);
        view7f09027c = null;
        view7f09027d.setOnClickListener(null);
        view7f09027d = null;
        view7f0900b3.setOnClickListener(null);
        view7f0900b3 = null;
    }
}
