/*
 * A bottom popup built from a layout with a cancel view and a review view. Both views dismiss the
 * popup, and the review view first notifies the registered listener if one is set.
 */
package com.zalvino.student.common.widget;

import android.content.Context;
import android.view.View;

import com.zalvino.lib.common.popup.BaseBottomWindow;
import com.zalvino.student.R;

public class TopicsReviewPopWindow extends BaseBottomWindow implements View.OnClickListener {

    /**
     * Optional and null by default, in which case a review tap only dismisses the popup.
     */
    private onMyClickListener onMyClickListener;

    public TopicsReviewPopWindow(Context context) {
        super(context);
        View root = View.inflate(context, R.layout.view_topics_review_pup, null);
        setContentView(root);
        initViews(root);
    }

    private void initViews(View view) {
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.ll_review).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.ll_review:
                if (onMyClickListener != null) {
                    // The callback runs before dismiss, while the popup is still showing.
                    onMyClickListener.onMyClick();
                }
                dismiss();
                break;
        }
    }


    /**
     * Lets the owner react to the review choice without subclassing the popup.
     */
    public interface onMyClickListener {
        void onMyClick();
    }

    public void setOnMyClickListener(TopicsReviewPopWindow.onMyClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }
}
