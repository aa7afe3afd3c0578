/*
 * Lets the user pick one of two subjects and one exam-time option, then moves on to training
 * setup. Tapping a subject moves the check mark, records it in mSelectedSubject and saves it to
 * UserInfoPrefs at once. The exam times are a fixed list of strings shown by an inner
 * single-select adapter. The next button needs both choices, then opens TrainingInitializeActivity
 * and closes this screen. The back key must be pressed twice within 2000 ms to exit the app.
 */
package com.zalvino.student.init.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.adapter.EasyAdapter;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.app.App;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.prefs.UserInfoPrefs;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SelectSubjectAndTimeActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rv_exam_time;
    /**
     * Non-static inner adapter created with the activity; it reads mExamTimeData from the
     * enclosing instance, so the list must be filled before rows are bound.
     */
    private ExamTimeAdapter mExamTimeAdapter = new ExamTimeAdapter();
    private List<String> mExamTimeData = new ArrayList<>();
    private View iv_selected_subject1;
    private View iv_selected_subject4;
    /**
     * -1 means no subject chosen yet; onClick sets only 1 or 4, and btn_next tests for a negative
     * value to block moving on.
     */
    private int mSelectedSubject = -1;

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, SelectSubjectAndTimeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_subject_and_time);
        initView();
        // Runs after initView has attached the adapter; the rows come from the list that
        // requestData fills.
        requestData();
    }

    private void initView() {
        rv_exam_time = (RecyclerView) findViewById(R.id.rv_exam_time);
        findViewById(R.id.lay_subject1).setOnClickListener(this);
        findViewById(R.id.lay_subject4).setOnClickListener(this);
        iv_selected_subject1 = findViewById(R.id.iv_selected_subject1);
        iv_selected_subject4 = findViewById(R.id.iv_selected_subject4);
        findViewById(R.id.btn_next).setOnClickListener(this);

        mExamTimeAdapter.setSelectMode(EasyAdapter.SelectMode.SINGLE_SELECT);
        rv_exam_time.setAdapter(mExamTimeAdapter);
    }

    /**
     * Builds the five fixed exam-time labels in memory, with no network call; the adapter's
     * selected index refers to these positions, 0 through 4.
     */
    private void requestData() {
        mExamTimeData.add("3天后");
        mExamTimeData.add("一周后");
        mExamTimeData.add("半个月后");
        mExamTimeData.add("一年后");
        mExamTimeData.add("已拿证");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_subject1: {
                mSelectedSubject = 1;
                iv_selected_subject1.setVisibility(View.VISIBLE);
                iv_selected_subject4.setVisibility(View.GONE);
                // The subject is saved as soon as it is tapped, so it stays stored even if the
                // user never presses next.
                UserInfoPrefs.getInstance().saveLastSelectedSubject(1);
                break;
            }
            case R.id.lay_subject4: {
                mSelectedSubject = 4;
                iv_selected_subject1.setVisibility(View.GONE);
                iv_selected_subject4.setVisibility(View.VISIBLE);
                UserInfoPrefs.getInstance().saveLastSelectedSubject(4);
                break;
            }
            case R.id.btn_next: {
                // Subject is checked before time, so with neither chosen only the subject prompt
                // appears; each failed check shows a toast and returns without leaving the screen.
                if (mSelectedSubject < 0) {
                    ToastUtil.showToast(this, "请选择科目");
                    return;
                }
                // Only checks that some time row is selected; the chosen label itself is not read
                // or stored here.
                if (mExamTimeAdapter.getSingleSelected() < 0) {
                    ToastUtil.showToast(this, "请选择时间");
                    return;
                }
                TrainingInitializeActivity.intentTo(this);
                // Finishing removes this screen, so backing out of the next one does not return
                // here.
                finish();
                break;
            }
        }
    }

    /**
     * Item count follows the list size exactly, and each bind passes the string at that position
     * to the holder.
     */
    private class ExamTimeAdapter extends EasyAdapter<ExamTimeViewHolder> {
        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_exam_time;

        @Override
        public ExamTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ExamTimeViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(ITEM_VIEW_RESOURCE, parent, false));
        }

        @Override
        public int getItemCount() {
            return mExamTimeData.size();
        }

        @Override
        public void whenBindViewHolder(ExamTimeViewHolder holder, int position) {
            holder.setData(mExamTimeData.get(position), position);
        }
    }

    private class ExamTimeViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_text;

        public ExamTimeViewHolder(View itemView) {
            super(itemView);
            tv_text = (TextView) itemView.findViewById(R.id.tv_text);
        }

        public void setData(String data, int position) {
            TextViewUtils.setTextOrEmpty(tv_text, data);
            // Copies the row's selected state onto the text view at bind time, so its selected
            // styling matches the adapter's single selection.
            if (itemView.isSelected()) {
                tv_text.setSelected(true);
            } else {
                tv_text.setSelected(false);
            }
        }
    }

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * prompt.
     */
    private long exitTime = 0;  //点击退出按钮时间

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at time T stores T; a second press at T+1500 gives 1500, not above
            // 2000, so the app exits; a press at T+2500 shows the prompt again and stores the new
            // time.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showToast(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // Finishes the screen, runs the App exit hook, then ends the process with
                // System.exit.
                App.getInstance().onExitApp();
                System.exit(0);
            }
            // Returning true consumes the back key, so the default back handling never runs for
            // it.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
