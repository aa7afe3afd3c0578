/*
 * Pages through each distinct answered topic found in the local database, with a label showing how
 * many times the current topic was answered wrong. The answered list arrives through a static
 * field set by intentTo and is cleared when the screen finishes. loadData turns it into Topic
 * pages held both by the pager adapter and by mTopicList in the same order. Page changes and picks
 * in the topic list pop-up therefore index the same list.
 */
package com.zalvino.student.training.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.pager.CoverCardTransformer;
import com.zalvino.student.R;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.topic.OnTopicFragmentListener;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.training.adapter.TrainingReviewPageAdapter;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class TrainingReviewActivity extends BaseActivity implements OnTopicFragmentListener {
    /**
     * Read by loadData and findIncorrectCount, and cleared by onDestroy only when the screen
     * finishes.
     */
    public static List<SubmitTrainRecord.TopicInfo> sAnsweredTopicList = null;

    private View btn_show_list;
    private ViewPager mTopicPager;
    private TrainingTopicListPopupWindow mTopicListPopupWindow;

    private TextView tv_error_time;
    private TrainingReviewPageAdapter mTopicPageAdapter;
    /**
     * In the same order as the adapter's pages, so a pager position indexes it directly. The
     * pop-up is given this same list.
     */
    private List<Topic> mTopicList = new ArrayList<>();

    //跳转界面
    public static void intentTo(Context context, List<SubmitTrainRecord.TopicInfo> answered_list) {
        sAnsweredTopicList = answered_list;

        Intent intent = new Intent(context, TrainingReviewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_review);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initView();
        // initView runs first because loadData fills the adapter and reads the pager created
        // there.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated screen (a rotation) reads the list again, so it stays then.
        if (isFinishing()) {
            sAnsweredTopicList = null;
        }
    }

    private void initView() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(view -> {
            onBackPressed();
        });

        tv_error_time = (TextView) findViewById(R.id.tv_error_time);

        // topic list button
        btn_show_list = findViewById(R.id.btn_show_list);
        btn_show_list.setOnClickListener(view -> {
            showTopicList();
        });

        // topic detail Pager
        mTopicPager = (ViewPager) findViewById(R.id.vp_questions);
        mTopicPageAdapter = new TrainingReviewPageAdapter(getSupportFragmentManager());
        mTopicPager.setAdapter(mTopicPageAdapter);
        mTopicPager.setPageTransformer(true, new CoverCardTransformer());
        mTopicPager.addOnPageChangeListener(mOnTopicChangeListener);
        mTopicPageAdapter.setIsStudyMode(true);
    }

    private void loadData() {
        // With no list there is nothing to show, so the screen closes after the toast.
        if (sAnsweredTopicList == null) {
            ToastUtil.showToast(this, "数据处理异常：找不到题目，请退出重进");
            finish();
            return;
        }

        List<Topic> topicList = new ArrayList<>();
        for (SubmitTrainRecord.TopicInfo item : sAnsweredTopicList) {
            // Records whose topic is missing from the local database are skipped, so there can be
            // fewer pages than distinct topic_ids.
            Topic topic = DaoManager.getInstance().getTopicById(item.topic_id);
            if(topic == null) {
                continue;
            }

            // já adicionado
            boolean exists = false;
            for (Topic t : topicList){
                if (t.id == topic.id){
                    exists = true;
                    break;
                }
            }
            if (exists){
                continue;
            }

            // Appends a hint with the number of right answer items, so two right items add
            // （提示：2个答案）. The pattern only recognises a hint that is already present when its count
            // has a single digit.
            if(!topic.content.matches(".*（提示：\\d个答案）$")) {
                int count = 0;
                for(TopicAnswerItem answerItem : topic.answer_item) {
                    if (answerItem.isRight()){
                        count ++;
                    }
                }
                topic.content = topic.content+"（提示："+count+"个答案）";
            }
            topicList.add(topic);
        }

        mTopicPageAdapter.clear();
        mTopicPageAdapter.addAll(topicList);
        mTopicList.addAll(topicList);

        if (mTopicList.isEmpty()) {
            tv_error_time.setVisibility(View.GONE);
            return;
        }
        // The label for the first page shown is set here; later pages update it through
        // mOnTopicChangeListener.
        Topic topic = mTopicList.get(mTopicPager.getCurrentItem());
        int incorrectCount = findIncorrectCount(topic.id);
        if (incorrectCount > 0){
            tv_error_time.setVisibility(View.VISIBLE);
            tv_error_time.setText("做错次数："+incorrectCount+"次");
        }else {
            tv_error_time.setVisibility(View.GONE);
        }
    }

    // show topic list popup view
    private void showTopicList() {
        // Built once and reused. Picking an item moves the pager to that position, and the label
        // then updates through onPageSelected.
        if (mTopicListPopupWindow == null) {
            mTopicListPopupWindow = new TrainingTopicListPopupWindow(TrainingReviewActivity.this);
            mTopicListPopupWindow.setData(mTopicList);
            mTopicListPopupWindow.setOnItemSelectedListener((view, data, position) -> {
                mTopicPager.setCurrentItem(position);
            });
        }
        mTopicListPopupWindow.show();
    }

    @Override
    public void onAnswerTopic(Topic topic, int costTime, boolean isRight) {

    }


    @Override
    public int getCurrentPosition() {
        // Returns -1 before initView has created the pager.
        return mTopicPager != null ? mTopicPager.getCurrentItem() : -1;
    }

    @Override
    public void OnBlankAreaClick(int leftOrRight) {

    }

    @Override
    public void showTopicsChapter() {
        showTopicList();
    }

    private ViewPager.OnPageChangeListener mOnTopicChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Topic topic = mTopicList.get(position);
            int incorrectCount = findIncorrectCount(topic.id);
            if (incorrectCount > 0){
                tv_error_time.setVisibility(View.VISIBLE);
                tv_error_time.setText("做错次数："+incorrectCount+"次");
            }else {
                tv_error_time.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Counts the wrong records of one topic across all attempts. A topic answered three times and
     * wrong twice gives 2, and 0 hides the label.
     */
    private int findIncorrectCount(long topicId){
        int count = 0;
        if (sAnsweredTopicList != null){
            for (SubmitTrainRecord.TopicInfo item : sAnsweredTopicList){
                if (item.topic_id == topicId && !item.isRight()){
                    count++;
                }
            }
        }
        return count;
    }
}
