/*
 * Shows a paged list of past exam results for one exam type and the currently selected subject,
 * with pull-to-refresh and load-more backed by ServerApi.getLatestExams. onResume, the refresh
 * listener and the subject button all call loadData, which computes the next page from how many
 * entries are already held. The response callbacks append to mDataList, which the inner adapter
 * reads directly. A generation counter lets only the newest request change the list or the view
 * state. Each row colours the score against the pass mark in the exam setting passed through
 * intentTo.
 */
package com.zalvino.student.exam.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.ApiErrorTextUtil;
import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.training.ExamSimulationSetting;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.common.widget.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.exam.entity.LatestExam;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExamLogListActivity extends BaseActivity implements View.OnClickListener{
    public static final int PAGE_SIZE = 20;
    public static final String INTENT_EXTRA_EXAM_TYPE = "INTENT_EXTRA_EXAM_TYPE";
    public static final String INTENT_EXTRA_EXAM_SETTING = "INTENT_EXTRA_EXAM_SETTING";
    /**
     * Stays -1 when the launching intent carries no exam type; the value is sent to the server as
     * the exam type filter on every page request.
     */
    private int mExamType = -1;
    /**
     * Reloaded from UserInfoPrefs on every onResume, so a subject toggled here lasts only until
     * the screen next resumes unless saved elsewhere.
     */
    private int mSelectedSubject = -1;
    private ExamSimulationSetting mExamSetting;

    private TextView tv_title;
    private TextView btn_subject;
    private MultiStateView lay_multi_state_view;
    private TwinklingRefreshLayout lay_refresh;
    private RecyclerView rv_data;

    private List<LatestExam> mDataList = new ArrayList<>();
    private RecyclerView.Adapter mAdapter;
    /**
     * Set once a page comes back shorter than PAGE_SIZE or empty, and cleared only by a refresh;
     * while set, load-more ends its animation without a request.
     */
    private boolean mNoMore = false;
    /**
     * Bumped by each request; callbacks compare their captured value to it so that a response from
     * an older request cannot overwrite newer data.
     */
    private int mLoadGeneration = 0;
    //加载更多使用到的“正在加载”和“没有更多数据”
    private TwinklingRefreshLayoutLoadingView loadingView;

    /**
     * The setting must be Serializable since it travels as an intent extra and is read back with
     * getSerializableExtra in onCreate.
     */
    public static void intentTo(Context context, int examType, ExamSimulationSetting examSetting) {
        Intent intent = new Intent(context, ExamLogListActivity.class);
        intent.putExtra(INTENT_EXTRA_EXAM_TYPE, examType);
        intent.putExtra(INTENT_EXTRA_EXAM_SETTING, examSetting);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_log_list);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        Intent intent = getIntent();
        if (intent != null) {
            mExamType = intent.getIntExtra(INTENT_EXTRA_EXAM_TYPE, -1);
            mExamSetting = (ExamSimulationSetting) intent.getSerializableExtra(INTENT_EXTRA_EXAM_SETTING);
        }

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the subject here means every return to this screen refreshes the list from page
        // 1 for the stored subject.
        mSelectedSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        btn_subject.setText(Subject.getSubjectText(mSelectedSubject));
        loadData(true);
    }


    private void initView() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        tv_title = findViewById(com.zalvino.xsj.R.id.tv_title);
        btn_subject = findViewById(R.id.btn_subject);
        btn_subject.setOnClickListener(this);

        lay_multi_state_view = findViewById(com.zalvino.xsj.R.id.lay_multi_state_view);
        lay_refresh = findViewById(R.id.lay_refresh);
        // The header gives the pull-to-refresh animation, and the bottom view shows either the
        // loading hint or the no-more-data hint set in onNext.
        lay_refresh.setHeaderView(new SinaRefreshView(this));
        loadingView = new TwinklingRefreshLayoutLoadingView(this);
        lay_refresh.setBottomView(loadingView);
        lay_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadData(false);
            }
        });

        rv_data = findViewById(R.id.rv_data);
        LinearLayoutManager manager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(manager);
        mAdapter = new MyActivityListAdapter();
        rv_data.setAdapter(mAdapter);
    }


    /**
     * A refresh empties the list first so the page number computed below becomes 1; a load-more
     * asks for the page after the entries already held.
     */
    private void loadData(final boolean refresh) {
        if(refresh){
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
            mNoMore = false;
        }else{
            // Nothing more to fetch, so only the load-more animation and any progress dialog are
            // closed.
            if(mNoMore){
                loadDataFinished(refresh);
                dismissProgressDialog();
                return;
            }
        }

        // Example: a refresh starts request 3, then a subject switch starts request 4; when
        // request 3 answers, its callback sees 3 != 4 and drops the result.
        final int generation = ++mLoadGeneration;
        // Page numbers start at 1: with 0 entries this asks for page 1, with 40 entries page 3. A
        // short last page sets mNoMore, so a partial count never reaches this call.
        ServerApi.getLatestExams(mDataList.size() / PAGE_SIZE + 1, PAGE_SIZE,
                mSelectedSubject, mExamType, new ApiExceptionSubscriber<List<LatestExam>>() {
                    @Override
                    protected void onError(ApiException ex) {
                        if (generation != mLoadGeneration) {
                            // A dropped load-more still has to stop its footer animation, or it
                            // would keep spinning.
                            if (!refresh) lay_refresh.finishLoadmore();
                            return;
                        }
                        dismissProgressDialog();
                        loadDataFinished(refresh);
                        // On a refresh, code 9 switches to the empty state without a toast, and every
                        // other error shows the error state. A load-more keeps the entries shown.
                        // Other errors also toast the server message.
                        if (ex.code == ApiErrorTextUtil.ERROR_CODE_NO_DATA) {
                            if (refresh) lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        } else {
                            if (refresh) lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_ERROR);
                            ToastUtil.showToast(ExamLogListActivity.this, ex.msg);
                        }
                    }

                    @Override
                    public void onNext(List<LatestExam> latestExams) {
                        if (generation != mLoadGeneration) {
                            if (!refresh) lay_refresh.finishLoadmore();
                            return;
                        }
                        // Any successful answer, even an empty list, switches back to the content
                        // state.
                        lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        dismissProgressDialog();
                        loadDataFinished(refresh);
                        // Clears again so the refreshed first page replaces whatever the list
                        // holds when the response arrives.
                        if (refresh) {
                            mDataList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        if (latestExams != null && !latestExams.isEmpty()) {
                            // Fewer than 20 items means this was the last page: example, 13 items
                            // are appended and load-more will not request again.
                            if (latestExams.size() < PAGE_SIZE) {
                                loadingView.setHintNoneMoreData();
                                mNoMore = true;
                            }
                            mDataList.addAll(latestExams);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            loadingView.setHintNoneMoreData();
                            mNoMore = true;
                        }
                    }
                });
    }

    /**
     * Closes whichever animation matches the request kind; both callbacks and the no-more shortcut
     * go through here.
     */
    private void loadDataFinished(boolean isRefresh){
        dismissProgressDialog();
        if(isRefresh){
            lay_refresh.finishRefreshing();
        }else{
            lay_refresh.finishLoadmore();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.zalvino.xsj.R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_subject) {
            // The dialog is closed by dismissProgressDialog in whichever callback answers the load
            // started below.
            showProgressDialog("科目切换中...");
            // 在科目一（1）和科目四（4）之间切换
            if (mSelectedSubject == 1) {
                mSelectedSubject = 4;
                btn_subject.setText(Subject.SUBJECT_4.getName());
            } else if (mSelectedSubject == 4) {
                mSelectedSubject = 1;
                btn_subject.setText(Subject.SUBJECT_1.getName());
            }
            loadData(true);
        }
    }


    class MyActivityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(ItemViewHolder.ITEM_RESOURCE, parent, false);
            return new ItemViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Holders are created only as ItemViewHolder, so the cast holds.
            itemHolder.bind(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public static final int ITEM_RESOURCE = R.layout.list_item_exam_log;

        TextView tv_score;
        TextView tv_correct_count;
        TextView tv_total_topic_count;
        TextView tv_total_time;
        TextView tv_exam_time;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_score = itemView.findViewById(com.zalvino.xsj.R.id.tv_score);
            tv_correct_count = itemView.findViewById(R.id.tv_correct_count);
            tv_total_topic_count = itemView.findViewById(R.id.tv_total_topic_count);
            tv_total_time = itemView.findViewById(R.id.tv_total_time);
            tv_exam_time = itemView.findViewById(R.id.tv_exam_time);
        }

        public void bind(LatestExam data) {
            // Resets to the default colour first, because recycled holders may still carry the
            // below-pass colour from an earlier row.
            tv_score.setTextColor(Color.parseColor("#1CB57E"));
            if(mExamSetting != null){
                // A score equal to passingmark counts as passing; without a setting every score
                // keeps the default colour.
                if(data.score < mExamSetting.passingmark){
                    tv_score.setTextColor(Color.parseColor("#FB4640"));
                }else{
                    tv_score.setTextColor(Color.parseColor("#1CB57E"));
                }
            }
            TextViewUtils.setTextOrEmpty(tv_score, data.score + "");

            TextViewUtils.setTextOrEmpty(tv_correct_count, data.topic_correct + "");
            TextViewUtils.setTextOrEmpty(tv_total_topic_count, data.topic_count + "");
            TextViewUtils.setTextOrEmpty(tv_total_time, formatTime(data.train_time));
            TextViewUtils.setTextOrEmpty(tv_exam_time, DateTimeUtils.friendlyTime(data.create_time, true));
        }

        /**
         * Splits whole seconds into hours, minutes and seconds: 3725 gives minute 62, second 5,
         * then hour 1, minute 2, formatted as 01:02:05.
         */
        private String formatTime(long timeSec) {
            long hour, minute, second;
            second = timeSec;
            minute = second / 60;
            second = second % 60;
            hour = minute / 60;
            minute = minute % 60;
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        }
    }
}
