/*
 * Lists the chapters (lessons) of one exam subject, each with a percentage of its topics already
 * browsed, and opens a chapter's topic browser on tap. onCreate restores the last chosen subject
 * from preferences and calls requestData. requestData reads lessons and topic extras from the
 * database, computes each percentage and refills the adapter. The subject button toggles between
 * subjects 1 and 4 and reloads, and an UploadedBrowsedTopicIdsEvent also triggers a reload. Each
 * row's click uses the activity's current mSelectedSubject together with the lesson id.
 */
package com.zalvino.student.home.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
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
import com.zalvino.student.exam.view.ExamTopicBrowseActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.entity.TopicExtra;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChapterListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_data;
    private TextView btn_select_subject;

    /**
     * Created with the field so that initView can attach the same instance that requestData later
     * clears and fills.
     */
    private DataListAdapter mAdapter = new DataListAdapter();
    private ThreadPoolExecutor pool;
    /**
     * Stays -1 until onCreate reads the saved subject; onClick only switches when the value is 1
     * or 4.
     */
    private int mSelectedSubject = -1;
    private boolean mIsThisActivityInFront = false;
    /**
     * Guards requestData against re-entry; every path through it that clears the flag sets it back
     * to true before returning.
     */
    private boolean isCanLoad = true;

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, ChapterListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_list);
        StatusBarUtil.setStatusBarColor(this, 0xFFFFFFFF);

        EventManager.register(this);

        // Two core threads, up to four, with a three-slot queue; shutdown in onDestroy releases
        // it.
        this.pool = new ThreadPoolExecutor(
                2, 4,
                10, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(3));


        initView();
        // Shown before loading; requestData is responsible for dismissing it, either at once or
        // after a delay.
        showProgressDialog("数据更新中...");
        // 读取最近一次选中的科目
        mSelectedSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        btn_select_subject.setText(Subject.getSubjectText(mSelectedSubject));
        requestData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsThisActivityInFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsThisActivityInFront = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after shutdown keeps a repeated onDestroy from shutting down twice.
        if (pool != null) {
            pool.shutdown();
            pool = null;
        }
        EventManager.unregister(this);
    }

    private void initView() {
        // These ids come from com.zalvino.xsj.R, not this package's R, and must match the ids used in
        // the inflated layout.
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        btn_select_subject = (TextView) findViewById(R.id.btn_select_subject);
        btn_select_subject.setOnClickListener(this);
        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        rv_data.setAdapter(mAdapter);
    }

    /**
     * save selected subject in Memory and Preferences
     */
    private void setSelectedSubject(int subject) {
        // Memory and preferences are updated together so that the next onCreate restores this
        // subject.
        mSelectedSubject = subject;
        UserInfoPrefs.getInstance().saveLastSelectedSubject(mSelectedSubject);
    }

    /**
     * 添加了新的已浏览topics之后, 重新计算各章节进度
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadedBrowsedTopicIdsEvent(UploadedBrowsedTopicIdsEvent event) {
        // 有练习行为后更新进度
        requestData();
    }

    /**
     * Both buttons reach this single listener through initView, and the view id picks the action.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.zalvino.xsj.R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_select_subject) {
            // 在科目1和科目4之间切换
            switch (mSelectedSubject) {
                case 1:
                    setSelectedSubject(4);
                    btn_select_subject.setText(Subject.SUBJECT_4.getName());
                    break;
                case 4:
                    setSelectedSubject(1);
                    btn_select_subject.setText(Subject.SUBJECT_1.getName());
                    break;
            }
            showProgressDialog("科目切换中...");
            requestData();
        }
    }

    /**
     * Runs the database queries synchronously on the calling thread, which is the main thread both
     * from onCreate and from the MAIN-mode event handler.
     */
    private void requestData() {
        if (isCanLoad) {
            isCanLoad = false;
            mAdapter.clear();
            // 当前所选科目下的章节
            List<ExamLesson> lessonList = DaoManager.getInstance().getExamLessonsBySubject(mSelectedSubject);
            // With no lessons the adapter stays empty after the clear above, and the dialog is
            // dismissed right away instead of after the delay.
            if (lessonList.size() == 0) {
                dismissProgressDialog();
                isCanLoad = true;
                return;
            }

            for (int i = 0; i < lessonList.size(); i++) {
                // 得到当前章节的topics
                List<TopicExtra> topicExtraList = DaoManager.getInstance()
                        .getTopicExtraByTopicIdList(lessonList.get(i).topic_ids);
                int browsedTopicCount = 0;
                for (TopicExtra topicExtra : topicExtraList) {
                    // Null entries from the lookup are skipped rather than counted as browsed.
                    if (topicExtra != null && topicExtra.browsed) {
                        browsedTopicCount++;
                    }
                }
                int topicCount = lessonList.get(i).topic_ids.size();
                // Integer percentage that truncates, e.g. 7 browsed of 20 gives 700/20 = 35, and 1
                // of 3 gives 33; zero topics yields 0 instead of dividing by zero.
                int progress = topicCount == 0 ? 0 : browsedTopicCount * 100 / topicCount;
                lessonList.get(i).setProgress(progress);
            }
            mAdapter.addAll(lessonList);
            isCanLoad = true;
            // The list is already filled here, and the dialog stays up for another 1.5 s; the
            // Handler posts to the looper of the thread that calls requestData.
            new Handler().postDelayed(() -> {
                dismissProgressDialog();
            }, 1500);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Read by onCreateViewHolder so that holder and layout are declared together.
         */
        public static final int ITEM_RESOURCE = R.layout.list_item_exam_topic;
        private TextView tv_title;
        private TextView tv_summary;
        private TextView tv_progress;
        private RingPercentView rpv_progress;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(com.zalvino.xsj.R.id.tv_title);
            tv_summary = (TextView) itemView.findViewById(com.zalvino.xsj.R.id.tv_summary);
            tv_progress = (TextView) itemView.findViewById(com.zalvino.xsj.R.id.tv_progress);
            rpv_progress = (RingPercentView) itemView.findViewById(R.id.rpv_progress);
        }

        /**
         * isEnd is true only for the last row, as computed in onBindViewHolder.
         */
        public void bind(ExamLesson data, boolean isEnd) {
            if (data == null) {
                return;
            }

            TextViewUtils.setTextOrEmpty(tv_title, data.name);
            TextViewUtils.setTextOrEmpty(tv_summary, data.info);
            // Holders are recycled, so the ring is reset first so that it does not keep the
            // previous row's value.
            rpv_progress.setFirstProress(0, false);
            if (data.topic_ids == null || data.topic_ids.isEmpty()) {
                tv_progress.setText("0%");
                // Clearing the listener keeps a recycled holder from opening the chapter it showed
                // before.
                itemView.setOnClickListener(null);
            } else {
                tv_progress.setText("");
                tv_progress.setText(data.getProgress() + "%");
                rpv_progress.setShowProgressText(false);
                rpv_progress.setFirstProress(data.getProgress(), true, true);
                // mSelectedSubject is read when the row is clicked, not when it is bound.
                itemView.setOnClickListener(v -> {
                    ExamTopicBrowseActivity.intentTo(itemView.getContext(),
                            mSelectedSubject,
                            data.id);
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_BEFORE_EXAM_REVIEW);
                });
            }
        }
    }

    public class DataListAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * Rows accumulate across addAll calls, which is why requestData clears the adapter before
         * adding.
         */
        private List<ExamLesson> mDataList = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(ViewHolder.ITEM_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(
                    mDataList.get(position),
                    position == (mDataList.size() - 1)
            );
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public void addAll(List<ExamLesson> dataList) {
            mDataList.addAll(dataList);
            // Rebinds every row, because the whole list is replaced at once.
            notifyDataSetChanged();
        }

        public void clear() {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }
}
