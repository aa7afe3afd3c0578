/*
 * Pages through the questions of one clue in study mode. intentTo hands the topic list over
 * through the static sTopicList, not the intent, and passes the clue name, skill name and start
 * position as extras. onCreate reads these extras and builds the pager. requestData then adds an
 * answer-count hint to each question, copies the questions into mTopicList and jumps to the start
 * position. A popup built on first use lists the same questions: choosing one moves the pager, and
 * each page change reports the new position back to the popup.
 */
package com.zalvino.student.clue.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.pager.CoverCardTransformer;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.topic.OnTopicFragmentListener;
import com.zalvino.student.topic.adapter.TopicPageAdapter;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.view.BasicTopicFragment;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 线索下的题目
 */

public class ClueTopicListActivity extends BaseActivity implements OnTopicFragmentListener {
    public static final String INTENT_EXTRA_CLUE_NAME = "INTENT_EXTRA_CLUE_NAME";
    public static final String INTENT_EXTRA_SKILL_NAME = "INTENT_EXTRA_SKILL_NAME";
    public static final String INTENT_EXTRA_POSITION = "INTENT_EXTRA_POSITION";
    /**
     * This list is shared by every instance of the screen. It must be assigned before the activity
     * starts, and it is null after a new process starts, in which case requestData shows a toast
     * and finishes.
     */
    public static List<Topic> sTopicList = null;

    private View btn_show_list;
    private ViewPager mTopicPager;
    private TopicPageAdapter mTopicPageAdapter;
    private String mClueName;
    private String mSkillName;
    private ClueTopicListPopupWindow mTopicListPopupWindow;

    /**
     * Stays 0 when the intent has no position extra.
     */
    private int mPosition = 0;

    public static void intentTo(Context context, String clueName, String skillName, List<Topic> topicList, int position) {
        // The list is kept by reference, so the hint text that requestData appends changes the
        // caller's Topic objects too.
        sTopicList = topicList;
        Intent intent = new Intent(context, ClueTopicListActivity.class);
        intent.putExtra(INTENT_EXTRA_CLUE_NAME, clueName);
        intent.putExtra(INTENT_EXTRA_SKILL_NAME, skillName);
        intent.putExtra(INTENT_EXTRA_POSITION, position);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clue_topic_list);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        Intent intent = getIntent();
        if (intent != null) {
            mClueName = intent.getStringExtra(INTENT_EXTRA_CLUE_NAME);
            mSkillName = intent.getStringExtra(INTENT_EXTRA_SKILL_NAME);
            mPosition = intent.getIntExtra(INTENT_EXTRA_POSITION, 0);
        }
        initView();
        // This must run after initView, because it fills mTopicPageAdapter and moves mTopicPager.
        requestData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drop the static reference so the list is not held after this screen closes. A
        // recreated screen (a rotation) reads it again, so it stays then.
        if (isFinishing()) {
            sTopicList = null;
        }
    }

    private void initView() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(view -> onBackPressed());
        btn_show_list = findViewById(R.id.btn_show_list);
        btn_show_list.setOnClickListener(view -> showTopicList());
        mTopicPager = findViewById(R.id.vp_questions);
        mTopicPageAdapter = new ClueTopicPageAdapter(getSupportFragmentManager());
        mTopicPager.setAdapter(mTopicPageAdapter);
        mTopicPager.setPageTransformer(true, new CoverCardTransformer());
        mTopicPager.addOnPageChangeListener(mOnTopicChangeListener);
        // 设置为学习模式
        mTopicPageAdapter.setIsStudyMode(true);
    }


    private void requestData() {
        if (sTopicList == null) {
            ToastUtil.showToast(this, "数据处理异常：找不到题目，请退出重进");
            finish();
        } else {
            for (Topic question : sTopicList) {
                // This skips questions whose text already ends with the hint, so Topic objects
                // shared with the caller or reused on recreation are not tagged twice. For
                // example, a question with two right answers gets "（提示：2个答案）" once.
                if (!question.content.matches(".*（提示：\\d个答案）$")) {
                    int answerNum = 0;
                    for (TopicAnswerItem answer : question.answer_item) {
                        if (answer.isRight()) {
                            answerNum++;
                        }
                    }
                    question.content = question.content + "（提示：" + answerNum + "个答案）";
                }
                mTopicList.add(question);
            }
            // Clearing first makes the adapter hold exactly mTopicList rather than adding to
            // earlier data.
            mTopicPageAdapter.clear();
            mTopicPageAdapter.addAll(mTopicList);
            mTopicPager.setCurrentItem(mPosition);
        }
    }

    private void showTopicList() {
        getTopicListPopupWindow().show();
    }


    /**
     * The popup is built on the first call. Both the menu button and every page change come
     * through here, so it may be created before it is ever shown. It is given mTopicList once, at
     * creation.
     */
    private ClueTopicListPopupWindow getTopicListPopupWindow() {
        if (mTopicListPopupWindow == null) {
            mTopicListPopupWindow = new ClueTopicListPopupWindow(this);
            mTopicListPopupWindow.setData(mTopicList);
            mTopicListPopupWindow.setOnItemSelectedListener((view1, topic, position) -> mTopicPager.setCurrentItem(position));
        }
        return mTopicListPopupWindow;
    }

    /**
     * Builds a mock-test fragment when the inherited isMockTest flag is set. Otherwise it builds a
     * regular fragment that follows isStudyMode, which initView sets to true.
     */
    class ClueTopicPageAdapter extends TopicPageAdapter {

        public ClueTopicPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Topic topic = getData(position);
            if (isMockTest) {
                return BasicTopicFragment.newMockTestInstance(topic, position, getCount());
            }
            return BasicTopicFragment.newInstance(topic, position, getCount(), isStudyMode);

        }
    }

    /**
     * This list is initialised when the object is constructed, so it already exists when
     * requestData and the popup use it.
     */
    List<Topic> mTopicList = new ArrayList<>();

    private ViewPager.OnPageChangeListener mOnTopicChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the popup's current position in step with the pager, whether the page changed
            // by a swipe or by a choice in the popup.
            getTopicListPopupWindow().setCurrentPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onAnswerTopic(Topic topic, int answerPosition, boolean isRight) {

    }

    @Override
    public int getCurrentPosition() {
        // Returns -1 if a fragment asks before initView has created the pager.
        return mTopicPager != null ? mTopicPager.getCurrentItem() : -1;
    }

    @Override
    public void OnBlankAreaClick(int position) {

    }

    /**
     * A fragment's request for the question menu opens the same popup as the list button.
     */
    @Override
    public void showTopicsChapter() {
        // 显示题目菜单
        showTopicList();
    }
}
