/*
 * Option row view holder that inflates view_question_option by default, or a given layout, and
 * leaves all behaviour to OptionViewHolder.
 */
package com.zalvino.student.exam.view;

import android.view.ViewGroup;

import com.zalvino.student.R;
import com.zalvino.student.topic.view.OptionViewHolder;

public class LinearOptionViewHolder extends OptionViewHolder {

    public LinearOptionViewHolder(ViewGroup container) {
        this(container, R.layout.view_question_option);
    }

    public LinearOptionViewHolder(ViewGroup container, int layoutResId) {
        super(container, layoutResId);
    }

    @Override
    protected void initView() {
        super.initView();
    }
}
