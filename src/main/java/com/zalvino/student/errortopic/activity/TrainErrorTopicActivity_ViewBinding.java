/*
 * Wires the views of a TrainErrorTopicActivity layout into the activity's fields and sends clicks
 * on six of them to the activity's single onClick method. The constructor looks up each view under
 * a root view and throws as soon as a required view is missing or has the wrong type. It keeps
 * each clickable view in its own field. unbind nulls the activity's view fields and removes the
 * six listeners, and it may run only once.
 */
package com.zalvino.student.errortopic.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvino.xsj.R;

public class TrainErrorTopicActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets this to null, and that is how a repeated unbind is
     * detected.
     */
    private TrainErrorTopicActivity target;

    /**
     * These six fields hold the clickable views only so that unbind can remove their listeners.
     * btn_delete and btn_sort are referenced nowhere else.
     */
    private View view7f09007c;
    private View view7f090594;
    private View view7f0900c7;
    private View view7f09008a;
    private View view7f09008f;
    private View view7f0900ca;

    /**
     * Uses the window's decor view as the search root, so the activity's content must already be
     * set when this runs, or the required lookups fail.
     */
    public TrainErrorTopicActivity_ViewBinding(TrainErrorTopicActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TrainErrorTopicActivity_ViewBinding(TrainErrorTopicActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException naming the field and method from the
        // description string if the id is absent, so binding stops here instead of leaving
        // btn_back null.
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'onClick'");
        target.btn_back = Utils.castView(view, R.id.btn_back, "field 'btn_back'", TextView.class);
        view7f09007c = view;
        // The debouncing listener drops a click that arrives while an earlier one is still being
        // handled, so a quick double tap reaches onClick once. Every listener here passes its view
        // to the same onClick, which must tell the views apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // btn_back and vp resolve through the imported com.zalvino.xsj.R, and the rest through
        // com.zalvino.student.R. Both must give ids present in this same layout.
        view = Utils.findRequiredView(source, com.zalvino.student.R.id.tv_model, "field 'tv_model' and method 'onClick'");
        target.tv_model = Utils.castView(view, com.zalvino.student.R.id.tv_model, "field 'tv_model'", TextView.class);
        view7f090594 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.zalvino.student.R.id.btn_show_list, "field 'btn_show_list' and method 'onClick'");
        target.btn_show_list = Utils.castView(view, com.zalvino.student.R.id.btn_show_list, "field 'btn_show_list'", LinearLayout.class);
        view7f0900c7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Display-only views are found and cast in one step without a listener, so they need no
        // view7f field.
        target.tv_current_progress = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_current_progress, "field 'tv_current_progress'", TextView.class);
        // The field tv_topic_count is bound to the tv_question_count id. Renaming either side
        // alone breaks this lookup.
        target.tv_topic_count = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_question_count, "field 'tv_topic_count'", TextView.class);
        target.ly_right_error = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.ly_right_error, "field 'ly_right_error'", LinearLayout.class);
        target.tv_right_count = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_right_count, "field 'tv_right_count'", TextView.class);
        target.tv_error_count = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_error_count, "field 'tv_error_count'", TextView.class);
        view = Utils.findRequiredView(source, com.zalvino.student.R.id.btn_collection, "field 'btn_collection' and method 'onClick'");
        target.btn_collection = Utils.castView(view, com.zalvino.student.R.id.btn_collection, "field 'btn_collection'", LinearLayout.class);
        view7f09008a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.iv_collection = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.iv_collection, "field 'iv_collection'", ImageView.class);
        target.tv_collection = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_collection, "field 'tv_collection'", TextView.class);
        target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
        target.tv_sort = Utils.findRequiredViewAsType(source, com.zalvino.student.R.id.tv_sort, "field 'tv_sort'", TextView.class);
        // btn_delete and btn_sort get a click listener but no activity field.
        view = Utils.findRequiredView(source, com.zalvino.student.R.id.btn_delete, "method 'onClick'");
        view7f09008f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.zalvino.student.R.id.btn_sort, "method 'onClick'");
        view7f0900ca = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field first makes any later unbind hit the
        // IllegalStateException instead of clearing the views again.
        TrainErrorTopicActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btn_back = null;
        target.tv_model = null;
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
        target.tv_sort = null;

        // Removing each listener drops the anonymous listener's hold on the activity, so a view
        // that outlives the activity no longer keeps it reachable.
        view7f09007c.setOnClickListener(null);
        view7f09007c = null;
        view7f090594.setOnClickListener(null);
        view7f090594 = null;
        view7f0900c7.setOnClickListener(null);
        view7f0900c7 = null;
        view7f09008a.setOnClickListener(null);
        view7f09008a = null;
        view7f09008f.setOnClickListener(null);
        view7f09008f = null;
        view7f0900ca.setOnClickListener(null);
        view7f0900ca = null;
    }
}
