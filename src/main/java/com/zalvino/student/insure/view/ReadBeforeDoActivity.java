/*
 * Shows the study resource lessons for one subject before practice starts, loading them from
 * DaoManager into ResourcesAdapter. The activity finishes with a toast if no lessons are found.
 * Without study privilege it opens NoPrivilegeDialog and hides the close button. Back or close
 * opens InsureTopicsActivity, either at the last reviewed lesson and position or at the first
 * lesson, unless directFinish is set, and then finishes.
 */
package com.zalvino.student.insure.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.TopicsReviewMsg;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.insure.adapter.ResourcesAdapter;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.view.NoPrivilegeDialog;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TopicsReviewUtils;

import java.util.List;

public class ReadBeforeDoActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_source;
    private ResourcesAdapter resourcesAdapter;
    /**
     * When true, back and close only finish this page without opening practice.
     */
    private boolean directFinish = false;//直接退出该页面
    private int mSelectedSubject = 1;//选中的科目

    private List<ExamLesson> lessonList = null;

    /**
     * These extras are read in initView, which falls back to subject 1 and directFinish false when
     * they are missing.
     */
    public static void intentTo(Context context, int subject, boolean isDirectFinish) {
        Intent intent = new Intent(context, ReadBeforeDoActivity.class);
        intent.putExtra("subject", subject);
        intent.putExtra("directFinish", isDirectFinish);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_before_do);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // Recorded on every creation, before the lesson data is checked.
        UserInfoPrefs.getInstance().setFirstInsureTopics();
        initView();
    }

    private void initView() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.bt_close).setOnClickListener(this);
        rv_source = (RecyclerView) findViewById(R.id.rv_source);
        resourcesAdapter = new ResourcesAdapter(this);
        rv_source.setAdapter(resourcesAdapter);
        mSelectedSubject = getIntent().getIntExtra("subject", 1);
        directFinish = getIntent().getBooleanExtra("directFinish", false);
        lessonList = DaoManager.getInstance().getExamLessonsBySubject(mSelectedSubject);
        resourcesAdapter.addAll(lessonList);
        if (lessonList == null || lessonList.size() == 0) {
            ToastUtil.showToast(this, "获取数据异常，请重试");
            // finish() does not return from initView, so return here to skip the privilege check below.
            finish();
            return;
        }

        // With the close button hidden, btn_back is the only exit handler left on this page.
        if (!UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            new NoPrivilegeDialog(this, this).show();
            findViewById(R.id.bt_close).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.zalvino.xsj.R.id.btn_back || id == R.id.bt_close) {
            if (!directFinish) {
                // This relies on initView having found at least one lesson, since the fallback
                // opens lessonList's first lesson at position 0.
                TopicsReviewMsg topicsReviewMsg = TopicsReviewUtils.checkLastInsureTopicsReview();
                if (topicsReviewMsg != null) {
                    InsureTopicsActivity.intentTo(this, mSelectedSubject, topicsReviewMsg.getLessonId(), topicsReviewMsg.getLastPosition());
                } else {
                    InsureTopicsActivity.intentTo(this, mSelectedSubject, lessonList.get(0).id, 0);
                }
            }
            // Runs for both buttons, whether or not practice was started.
            finish();
        }
    }

}
