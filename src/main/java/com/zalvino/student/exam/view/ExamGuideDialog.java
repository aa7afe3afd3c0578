/*
 * Dialog that shows the fixed exam rules text in tv_content and closes on OK.
 */
package com.zalvino.student.exam.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

/**
 * 考试指南: how the simulated exam works, shown from the exam start screens.
 */
public class ExamGuideDialog extends BaseDialog {
    /**
     * The text is fixed, and the same five numbered rules show for every subject.
     */
    private static final String sExamGuide = "1. 考试题目按真实考试规则随机抽取，限时作答，时间用完自动交卷；\n"
            + "2. 单选题和判断题点击选项即作答，多选题选好后点击“确定”提交；\n"
            + "3. 答完一题自动跳到下一道未答的题，也可以打开题目列表跳到任意一题；\n"
            + "4. 科目一错11题、科目四错6题即无法及格，可以选择直接交卷；\n"
            + "5. 交卷后可以查看成绩和错题解析。";

    public ExamGuideDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exam_guide);
        ((TextView) findViewById(R.id.tv_content)).setText(sExamGuide);
        // The dialog itself is the listener, and btn_ok is the only view wired to it.
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No check on the view id is needed, because btn_ok is the only view that calls this.
        dismiss();
    }
}
