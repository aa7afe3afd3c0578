/*
 * Full-screen pager for browsing a list of topics, one fragment per page, opened at a given
 * position. The list is handed over through the static sTopicList, which intentTo sets, and only
 * the start position travels as an intent extra. onCreate reads that position, builds the pager,
 * fills the adapter from the static list and jumps to the position. The static is cleared when the
 * screen finishes.
 */
package com.zalvino.student.topic.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.zalvino.lib.common.pager.CoverCardTransformer;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.topic.OnTopicFragmentListener;
import com.zalvino.student.topic.adapter.TopicPageAdapter;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.List;

public class TopicCollectionBrowseActivity extends BaseActivity implements OnTopicFragmentListener {

    public static final String INTENT_EXTRA_CURRENT_INIT_POSITION = "INTENT_EXTRA_CURRENT_INIT_POSITION";
    /**
     * Shared between intentTo and onCreate; it must be set before the activity is created, or the
     * pager stays empty.
     */
    public static List<Topic> sTopicList = null;
    private int mInitPosition;
    private ViewPager mTopicPager;
    private TopicPageAdapter mTopicPageAdapter;

    public static void intentTo(Context context, List<Topic> topicList, int initPosition) {
        sTopicList = topicList;
        Intent intent = new Intent(context, TopicCollectionBrowseActivity.class);
        intent.putExtra(INTENT_EXTRA_CURRENT_INIT_POSITION, initPosition);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_collection_browse);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to the first page, 0.
            mInitPosition = intent.getIntExtra(INTENT_EXTRA_CURRENT_INIT_POSITION, 0);
        }

        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the list is not held after this screen is gone. A
        // recreated screen (a rotation) reads it again, so it stays then.
        if (isFinishing()) {
            sTopicList = null;
        }
    }

    private void initView() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(view -> onBackPressed());

        mTopicPager = findViewById(R.id.vp_questions);
        mTopicPageAdapter = new TopicPageAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page gets its topic, its index and the total count, always in study mode;
                // getCount reflects the list added in loadData.
                Topic topic = getData(position);
                return TopicCollectionBrowseFragment.newInstance(
                        topic, position, getCount(), true);
            }
        };
        mTopicPageAdapter.setIsStudyMode(true);
        mTopicPager.setAdapter(mTopicPageAdapter);
        mTopicPager.setPageTransformer(true, new CoverCardTransformer());
    }

    private void loadData() {
        // Clearing first keeps a second call from duplicating pages.
        mTopicPageAdapter.clear();
        if (sTopicList != null) {
            mTopicPageAdapter.addAll(sTopicList);
        }
        // Set after the data is added so the pager has pages to move to; ViewPager clamps a
        // position past the end to the last page.
        mTopicPager.setCurrentItem(mInitPosition);
    }

    @Override
    public void onAnswerTopic(Topic topic, int type, boolean isRight) {

    }

    /**
     * @return 获取当前题目的index
     */
    @Override
    public int getCurrentPosition() {
        if (mTopicPager != null) {
            return mTopicPager.getCurrentItem();
        }
        // Returned when initView has not yet set the pager.
        return -1;
    }

    @Override
    public void OnBlankAreaClick(int type) {

    }

    @Override
    public void showTopicsChapter() {

    }
}
