package com.zalvino.student.clue.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.zalvino.student.R;
import com.zalvino.student.exam.view.ExamTopicListPopupWindow;

/**
 * The topic list of a clue: the exam topic list sheet, which also keeps the list scrolled to the
 * topic being shown.
 */
public class ClueTopicListPopupWindow extends ExamTopicListPopupWindow {
    private RecyclerView rv_data;

    public ClueTopicListPopupWindow(Activity context) {
        super(context);
        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        setTitle("题目列表");
    }

    public void setCurrentPosition(int position) {
        rv_data.scrollToPosition(position);
    }
}
