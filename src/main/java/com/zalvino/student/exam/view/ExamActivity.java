/*
 * Lists the exam lessons for the chosen subject from the local database, each with a ring showing
 * what percent of its topics have been browsed. On every resume the subject is read from user
 * prefs, and the header button toggles it between 1 and 4, saving the choice back. A resume, a
 * subject change or an upload event calls requestData, which clears and refills the list behind a
 * progress dialog. mIsThisActivityInFront is set in onResume and cleared in onPause so background
 * progress counts can stop once the screen leaves the front.
 */
package com.zalvino.student.exam.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.lib.common.view.RingPercentView;
import com.zalvino.student.R;
import com.zalvino.student.app.App;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.UploadedBrowsedTopicIdsEvent;
import com.zalvino.student.game.view.CurrentSkillInfoActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.view.StudyPrivilegeActivity;
import com.zalvino.student.topic.entity.TopicExtra;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExamActivity extends BaseActivity implements View.OnClickListener {
    private MultiStateView lay_multi_state_view;
    private TextView btn_select_subject;
    private RecyclerView rv_data;
    private DataListAdapter mAdapter = new DataListAdapter();
    private List<ExamLesson> mDataList = new ArrayList<>();
    /**
     * Holds -1 until onResume loads the saved subject from prefs.
     */
    private int mSelectedSubject = -1;
    private boolean mIsThisActivityInFront = false;
    /**
     * Guards requestData against re-entry; both branches reset it before returning.
     */
    private boolean isCanLoad = true;
    //关键题
    private LinearLayout llKeyTopic;

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, ExamActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        EventManager.register(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsThisActivityInFront = true;
        // Reloading here means returning from a browse screen refreshes the progress rings.
        mSelectedSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        btn_select_subject.setText(Subject.getSubjectText(mSelectedSubject));
        showProgressDialog("数据更新中...");
        requestData(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsThisActivityInFront = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    private void initView() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        btn_select_subject = (TextView) findViewById(R.id.btn_select_subject);
        btn_select_subject.setOnClickListener(this);
        findViewById(R.id.btn_current_skill_info).setOnClickListener(this);
        findViewById(R.id.btn_exam_simulation).setOnClickListener(this);
        findViewById(R.id.btn_exam_sprint).setOnClickListener(this);
        lay_multi_state_view = (MultiStateView) findViewById(com.zalvino.xsj.R.id.lay_multi_state_view);
        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        rv_data.setAdapter(mAdapter);
        llKeyTopic = findViewById(R.id.ll_key_topic);
        findViewById(R.id.iv_key_topic).setOnClickListener(this);

    }

    /**
     * The key-topic entry is hidden when the study privilege state is true and shown otherwise.
     */
    private void requestData(boolean isRefresh) {
        if(UserInfoPrefs.getInstance().getStudyPrivilegeState()){
            llKeyTopic.setVisibility(View.GONE);
        }else{
            llKeyTopic.setVisibility(View.VISIBLE);
        }
        if (isCanLoad) {
            isCanLoad = false;
            mAdapter.clear();
            List<ExamLesson> lessonList = DaoManager.getInstance().getExamLessonsBySubject(mSelectedSubject);
            // An empty subject closes the dialog at once; a filled list keeps it up another 800
            // ms.
            if (lessonList.size() == 0) {
                dismissProgressDialog();
                isCanLoad = true;
            } else {
                mAdapter.addAll(lessonList);
                isCanLoad = true;
                new Handler().postDelayed(() -> dismissProgressDialog(), 800);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_current_skill_info:
                CurrentSkillInfoActivity.intentTo(this);
                break;
            case R.id.btn_exam_simulation:
                ExamSimulationActivity.intentTo(this, mSelectedSubject);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_REAL_EXM);
                break;
            case R.id.btn_exam_sprint:
                ExamSprintActivity.intentTo(this, mSelectedSubject);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_SPINT_EXAM);
                break;
            case R.id.btn_select_subject:
                // Only subjects 1 and 4 toggle; any other value keeps the subject but still
                // reloads.
                if (mSelectedSubject == 1) {
                    setSelectedSubject(4);
                    btn_select_subject.setText(Subject.SUBJECT_4.getName());
                } else if (mSelectedSubject == 4) {
                    setSelectedSubject(1);
                    btn_select_subject.setText(Subject.SUBJECT_1.getName());
                }
                showProgressDialog("科目切换中...");
                requestData(true);
                break;
            case R.id.iv_key_topic:
                // Without the privilege, the tap opens the privilege screen instead of the key
                // topics.
                if(UserInfoPrefs.getInstance().getStudyPrivilegeState()){
                    KeyTopicsStartActivity.intentTo(this,mSelectedSubject);
                }else{
                    StudyPrivilegeActivity.moveToActivity(this);
                }
                break;
            default:
                break;
        }
    }


    private void setSelectedSubject(int subject) {
        mSelectedSubject = subject;
        UserInfoPrefs.getInstance().saveLastSelectedSubject(mSelectedSubject);
    }


    public class DataListAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(ViewHolder.ITEM_RESOURCE, parent, false));
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The second argument flags the last row.
            holder.bind(mDataList.get(position), position == mDataList.size() - 1);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public void addAll(List<ExamLesson> dataList) {
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }

        public void clear() {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public static final int ITEM_RESOURCE = R.layout.list_item_exam_topic;
        private TextView tv_title;
        private TextView tv_summary;
        private TextView tv_progress;
        private RingPercentView rpv_progress;
        private ExamLesson mBoundData;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(com.zalvino.xsj.R.id.tv_title);
            tv_summary = (TextView) itemView.findViewById(com.zalvino.xsj.R.id.tv_summary);
            tv_progress = (TextView) itemView.findViewById(com.zalvino.xsj.R.id.tv_progress);
            rpv_progress = (RingPercentView) itemView.findViewById(R.id.rpv_progress);
        }

        /**
         * Fills the texts, then counts browsed topics off the main thread. mBoundData records
         * which lesson this holder shows so a late result for a recycled holder can be dropped.
         */
        public void bind(ExamLesson data, boolean isEnd) {
            mBoundData = data;
            if (data == null) {
                return;
            }
            TextViewUtils.setTextOrEmpty(tv_title, data.name);
            TextViewUtils.setTextOrEmpty(tv_summary, data.info);
            // Resets the ring so a recycled holder doesn't show the previous lesson's value while
            // counting.
            rpv_progress.setFirstProress(0, false);
            if (data.topic_ids != null && !data.topic_ids.isEmpty()) {
                tv_progress.setText("");
                new Thread(() -> {
                    int browsedCount = 0;
                    for (Long topicId : data.topic_ids) {
                        // Stops the database scan once the activity is paused; the ring then stays
                        // at 0 until the next reload.
                        if (!mIsThisActivityInFront) {
                            return;
                        }
                        TopicExtra topicExtra = DaoManager.getInstance().getTopicExtraByTopicId(topicId);
                        if (topicExtra != null && topicExtra.browsed) {
                            browsedCount++;
                        }
                    }

                    // Integer division rounds down: for example, 3 browsed of 8 gives 300 / 8 =
                    // 37.
                    final int progress = browsedCount * 100 / data.topic_ids.size();
                    runOnUiThread(() -> {
                        // The holder was rebound to another lesson while counting, so this result
                        // is stale.
                        if (mBoundData != data) {
                            return;
                        }
                        tv_progress.setText(progress + "%");
                        rpv_progress.setShowProgressText(false);
                        rpv_progress.setFirstProress(progress, true, true);
                    });
                }).start();
                // Only lessons with topic ids open the browse screen; the else branch clears any
                // listener left by a previous binding.
                itemView.setOnClickListener((v) -> {
                    ExamTopicBrowseActivity.intentTo(itemView.getContext(), mSelectedSubject, data.id);
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_BEFORE_EXAM_REVIEW);
                });
            } else {
                tv_progress.setText("0%");
                itemView.setOnClickListener(null);
            }
        }

    }

    /**
     * Delivered on the main thread; the activity is registered from onCreate to onDestroy, so this
     * can also reload while paused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadedBrowsedTopicIdsEvent(UploadedBrowsedTopicIdsEvent event) {
        showProgressDialog("数据更新中...");
        requestData(true);
    }

}
