/*
 * Shows a finished exam's topics one per page for review, with a popup grid to jump between them
 * and to filter to wrongly answered topics. The data arrives through static fields set by intentTo
 * before the activity starts, and the adapter, popup and filter all read those fields directly.
 * When the filter is on, the pager holds only incorrect topics and a sparse map turns each pager
 * position back into the topic's index in the full list, which is the key into the answer-record
 * map. Pager selection and popup selection are kept in step both ways.
 */
package com.zalvino.student.exam.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.pager.CoverCardTransformer;
import com.zalvino.student.R;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.topic.OnTopicFragmentListener;
import com.zalvino.student.topic.adapter.TopicPageAdapter;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExamReviewTopicsActivity extends BaseActivity implements OnTopicFragmentListener {
    /**
     * Shared with the page adapter and the popup for the screen's lifetime and cleared in
     * onDestroy once the activity is finishing.
     */
    public static List<Topic> sTopicList = null;
    public static List<SubmitTrainRecord.TopicInfo> sAnsweredTopicList = null;
    public static Map<Integer, AnswerRecord> sAnswerRecordMap = null;

    private TopicPageAdapter mTopicPageAdapter;
    private ViewPager mTopicPager;
    private View btn_show_list;
    private ExamTopicGridPopupWindow2 mTopicListPopupWindow;
    //是否只显示不正确的题目
    private boolean mShowIncorrectOnly;
    //错题列表中的位置 -> 全部题目中的位置
    private SparseIntArray mIncorrectIndexToAllIndexMap = new SparseIntArray();


    /**
     * 跳转到这个Activity需要传递的参数
     *
     * @param context            启动这个activity所在的context
     * @param topicList          题目列表
     * @param answeredTopicList  作答时记录下来的作答结果
     * @param answerRecordMap    题目序号对应的作答记录
     */
    public static void intentTo(Context context, List<Topic> topicList,
                                List<SubmitTrainRecord.TopicInfo> answeredTopicList,
                                Map<Integer, AnswerRecord> answerRecordMap) {
        // The lists are handed over through statics rather than intent extras, so they must be set
        // before startActivity runs.
        sTopicList = topicList;
        sAnsweredTopicList = answeredTopicList;
        sAnswerRecordMap = answerRecordMap;

        Intent intent = new Intent(context, ExamReviewTopicsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_review_topics);

        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initView();
        // The popup is built from sTopicList before requestData checks the data, and requestData
        // may finish the activity right after.
        initQuestionList();
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared so the lists do not outlive this screen. A later start must call intentTo again.
        // A recreated screen (a rotation) reads them again, so they stay then.
        if (isFinishing()) {
            sTopicList = null;
            sAnsweredTopicList = null;
            sAnswerRecordMap = null;
        }
    }

    private void initView() {
        TextView title = findViewById(com.zalvino.xsj.R.id.tv_title);
        title.setText("考题回顾");
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(view -> onBackPressed());
        btn_show_list = findViewById(R.id.btn_show_list);
        btn_show_list.setOnClickListener(view -> showQuestionList());

        mTopicPageAdapter = new TopicPageAdapter(true, getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions refer to the list currently in the adapter, which is the full list or
                // only the incorrect topics.
                Topic question = getData(position);
                AnswerRecord answerRecord =null;
                int allTopicIndex = position;
                if(mShowIncorrectOnly){
                    // Translates a filtered position back to the full-list index, so the fragment
                    // gets the right answer record and topic number.
                    allTopicIndex = mIncorrectIndexToAllIndexMap.get(position);
                }
                if(sAnswerRecordMap != null && sAnswerRecordMap.containsKey(allTopicIndex)){
                    answerRecord = sAnswerRecordMap.get(allTopicIndex);
                }
                // getCount is the size of the currently shown list, which is smaller than the full
                // list while filtering.
                return ExamReviewTopicsPageFragment.newInstance(question, allTopicIndex, getCount(), false, answerRecord);
            }
        };

        mTopicPager = (ViewPager) findViewById(R.id.vp_questions);
        mTopicPager.setAdapter(mTopicPageAdapter);
        mTopicPager.setPageTransformer(true, new CoverCardTransformer());
        mTopicPager.addOnPageChangeListener(mOnQuestionChangeListener);
        mTopicPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mTopicListPopupWindow != null) {
                    // Keeps the popup's highlighted cell on the page the user swiped to, passing
                    // the pager position as it is.
                    mTopicListPopupWindow.setCurrentSelectedIndex(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void requestData() {
        // Only the answered list is checked; without it the screen cannot show results and closes
        // after a toast.
        if(sAnsweredTopicList == null){
            ToastUtil.showToast(this, "数据处理异常：找不到题目，请退出重进");
            finish();
            return;
        }
        mTopicPageAdapter.clear();
        mTopicPageAdapter.addAll(sTopicList);
    }

    private ViewPager.OnPageChangeListener mOnQuestionChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    private void initQuestionList() {
        if (mTopicListPopupWindow == null) {
            // Created once; the null check keeps a later call from replacing a popup that already
            // holds listeners.
            mTopicListPopupWindow = new ExamTopicGridPopupWindow2(this);
            mTopicListPopupWindow.setData(sTopicList, sAnsweredTopicList);
            // Tapping a grid cell jumps the pager to that position.
            mTopicListPopupWindow.setOnItemSelectedListener((view, data, position) -> mTopicPager.setCurrentItem(position));
            mTopicListPopupWindow.setCurrentSelectedIndex(0);
            mTopicListPopupWindow.setOnShowDataTypeChangeListener(showIncorrectOnly -> onShowDataTypeChange(showIncorrectOnly));
        }
    }

    private void showQuestionList() {
        if (mTopicListPopupWindow == null) {
            return;
        }
        mTopicListPopupWindow.show();
    }

    /**
     * 处理答题情况显示数据类型改变（更新显示的题目列表）
     * @param showIncorrectOnly 是否只显示答错的题目
     */
    private void onShowDataTypeChange(boolean showIncorrectOnly) {
        mShowIncorrectOnly = showIncorrectOnly;

        mTopicPageAdapter.clear();
        mIncorrectIndexToAllIndexMap.clear();

        if(showIncorrectOnly){
            List<Topic> incorrectList = new ArrayList<>();
            for (int i = 0; i < sTopicList.size(); i++) {
                // Topics without an answer record are left out of the incorrect list, as are
                // correctly answered ones.
                if(sAnswerRecordMap != null && sAnswerRecordMap.containsKey(i)){
                    AnswerRecord answerRecord = sAnswerRecordMap.get(i);
                    if(!answerRecord.correct){
                        mIncorrectIndexToAllIndexMap.put(incorrectList.size(), i);
                        incorrectList.add(sTopicList.get(i));
                    }
                }
            }
            mTopicPageAdapter.addAll(incorrectList);
        }else{
            mTopicPageAdapter.addAll(sTopicList);
        }
        // Returns to the first page, since the old position may not exist in the new list.
        mTopicPager.setCurrentItem(0);
    }
    

    @Override
    public void onAnswerTopic(Topic question, int topicPosition, boolean isCorrect) {

    }

    @Override
    public int getCurrentPosition() {
        // Returns -1 if the pager has not been set up yet.
        if(mTopicPager != null){
            return mTopicPager.getCurrentItem();
        }
        return -1;
    }

    @Override
    public void OnBlankAreaClick(int index) {

    }

    @Override
    public void showTopicsChapter() {
        showQuestionList();
    }
}
