/*
 * Lets the user pick subject one or four and an expected exam date, then uploads them together
 * with SelectUserTagActivity's selected tag. Each subject tap saves the subject to prefs and
 * rebuilds five date options relative to now. The single-select adapter copies the chosen option's
 * timestamp into the static sExamTimeMs. Next checks both choices before uploading. Success marks
 * training initialized and opens TrainingInitializeActivity; failure offers a retry or goes to
 * SelectTrainTypeActivity.
 */
package com.zalvino.student.init.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.adapter.EasyAdapter;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化数据
 */
public class SelectSubjectAndExamTimeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_subject1;
    private TextView tv_subject4;
    private View iv_selected_subject1;
    private View iv_selected_subject4;
    private RecyclerView rv_exam_time;
    private ExamTimeAdapter mExamTimeAdapter = new ExamTimeAdapter();
    /**
     * Shared by the adapter and the selection listener, which both index into it by position.
     */
    private List<ExamTime> mExamTimeData = new ArrayList<>();
    /**
     * Absolute exam time in epoch milliseconds, or -1 when none is chosen; it is static, so it
     * outlives this activity instance.
     */
    public static long sExamTimeMs = -1;

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, SelectSubjectAndExamTimeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_subject_and_exam_time);
        // Pads the header by the status bar height so its content starts below the status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            LinearLayout llHeader = (LinearLayout) findViewById(com.zalvino.xsj.R.id.ll_header);
            llHeader.setPadding(0, StatusBarUtil.getStatusBarHeight(SelectSubjectAndExamTimeActivity.this), 0, 0);
        }
        initView();
    }

    private void initView() {
        rv_exam_time = (RecyclerView) findViewById(R.id.rv_exam_time);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rv_exam_time.setLayoutManager(flexboxLayoutManager);

        tv_subject1 = (TextView) findViewById(com.zalvino.xsj.R.id.tv_subject1);
        tv_subject4 = (TextView) findViewById(R.id.tv_subject4);
        tv_subject1.setOnClickListener(this);
        tv_subject4.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);

        iv_selected_subject1 = findViewById(R.id.iv_selected_subject1);
        iv_selected_subject4 = findViewById(R.id.iv_selected_subject4);
        findViewById(R.id.btn_next).setOnClickListener(this);

        // Reset because the static value may still hold a choice from an earlier visit, which
        // would otherwise pass the Next check.
        sExamTimeMs = -1;
        mExamTimeAdapter.setSelectMode(EasyAdapter.SelectMode.SINGLE_SELECT);
        // In single-select mode, choosing an item copies its absolute exam time into sExamTimeMs.
        // Deselecting is refused (false), so the selected time stays in place.
        mExamTimeAdapter.setOnItemSingleSelectListener((itemPosition, isSelected) -> {
            if (isSelected) {
                sExamTimeMs = mExamTimeData.get(itemPosition).examTimeMs;
                return true;
            } else {
                return false;
            }
        });
        rv_exam_time.setAdapter(mExamTimeAdapter);

        // Running the subject one click path selects it by default and fills the date list.
        tv_subject1.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.tv_subject1:
                // The larger text size, together with the visible marker, shows which subject is
                // selected.
                tv_subject1.setTextSize(26);
                tv_subject4.setTextSize(20);
                iv_selected_subject1.setVisibility(View.VISIBLE);
                iv_selected_subject4.setVisibility(View.INVISIBLE);
                rv_exam_time.setVisibility(View.VISIBLE);
                UserInfoPrefs.getInstance().saveLastSelectedSubject(1);
                initData();
                break;
            case R.id.tv_subject4:
                tv_subject1.setTextSize(20);
                tv_subject4.setTextSize(26);
                iv_selected_subject1.setVisibility(View.INVISIBLE);
                iv_selected_subject4.setVisibility(View.VISIBLE);
                rv_exam_time.setVisibility(View.VISIBLE);
                UserInfoPrefs.getInstance().saveLastSelectedSubject(4);
                initData();
                break;
            case R.id.btn_next:
                // Subject tapping saves 1 or 4, so this only fails if no subject was ever saved.
                if (UserInfoPrefs.getInstance().getLastSelectedSubject() <= 0) {
                    ToastUtil.showToast(this, "请选择科目");
                } else if (sExamTimeMs <= 0) {
                    ToastUtil.showToast(this, "请选择时间");
                } else {
                    uploadUserInitData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Offsets are computed in int and then widened by the 1000L factor; for one year, 365*24*3600
     * = 31,536,000 fits in an int, and the product 31,536,000,000 ms needs the long.
     */
    private void initData() {
        mExamTimeData.clear();
        long now = System.currentTimeMillis();
        mExamTimeData.add(new ExamTime("3天后", 3 * 24 * 3600 * 1000L + now));
        mExamTimeData.add(new ExamTime("一周后", 7 * 24 * 3600 * 1000L + now));
        mExamTimeData.add(new ExamTime("半个月后", 15 * 24 * 3600 * 1000L + now));
        mExamTimeData.add(new ExamTime("一年后", 365 * 24 * 3600 * 1000L + now));
        // This option stores the current time itself rather than a future date.
        mExamTimeData.add(new ExamTime("已拿证", now));
        // Needed because the adapter reads mExamTimeData directly and holds no copy.
        mExamTimeAdapter.notifyDataSetChanged();
    }

    private void uploadUserInitData() {
        // Sends the tag chosen on the user-tag screen, the saved subject and the chosen exam time.
        ServerApi.uploadUserInitData(SelectUserTagActivity.sSelectedTag, UserInfoPrefs.getInstance().getLastSelectedSubject(), sExamTimeMs, new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException ex) {
                ToastUtil.showToast(SelectSubjectAndExamTimeActivity.this, ex.msg);
                // Retry calls this method again with the same values; cancel moves on to
                // SelectTrainTypeActivity with true.
                WarnDialog.normal(SelectSubjectAndExamTimeActivity.this, "", "上传数据失败，是否尝试重新上传？", "重试", "取消", (dialog, which) -> uploadUserInitData(), (dialog, which) -> SelectTrainTypeActivity.intentTo(SelectSubjectAndExamTimeActivity.this, true)).show();
            }

            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                // The flag is saved before opening the next screen.
                UserInfoPrefs.getInstance().saveIsTrainingInitialized(true);
                TrainingInitializeActivity.intentTo(SelectSubjectAndExamTimeActivity.this);
            }
        });
    }

    /**
     * Pairs a display label with an absolute exam time in epoch milliseconds.
     */
    private class ExamTime {
        public String text;

        public long examTimeMs;

        public ExamTime(String text, long examTimeMs) {
            this.text = text;
            this.examTimeMs = examTimeMs;
        }
    }

    private class ExamTimeAdapter extends EasyAdapter<ExamTimeViewHolder> {
        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_next_exam_time;

        @Override
        public ExamTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ExamTimeViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_RESOURCE, parent, false));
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

        /**
         * Copies the row's selected state onto the label so the label's selected styling follows
         * the item.
         */
        public void setData(final ExamTime data, int position) {
            TextViewUtils.setTextOrEmpty(tv_text, data.text);
            if (itemView.isSelected()) {
                tv_text.setSelected(true);
            } else {
                tv_text.setSelected(false);
            }
        }
    }
}
