/*
 * Shows a swipeable pager of the unread hard topics, then the unread easy-error topics, both taken
 * from MainActivity.myLastTopicSummary. Each topic that is viewed is removed from the saved
 * unswept record for the last selected subject. The page listener saves the page being left and
 * saves the last page as soon as it is reached. Ending a drag straight to idle on the last page
 * closes the screen. A back press saves the current page too.
 */
package com.zalvino.student.summary.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.zalvino.lib.common.pager.CoverCardTransformer;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.widget.UnRightScrollViewPager;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.summary.adapter.LearningSummaryPagerAdapter;
import com.zalvino.student.summary.entity.TopicSummary;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TopicsReviewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 课程总结界面
 */
public class LearningSummaryActivity extends BaseActivity {

    private UnRightScrollViewPager mPager;
    private LearningSummaryPagerAdapter learningSummaryPagerAdapter;
    /**
     * Pages in display order; the adapter receives the same entries, so indexes here match pager
     * positions.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();
    /**
     * Offsets from consecutive onPageScrolled calls, compared to detect the swipe direction.
     */
    private float nowOffset;
    private float lastOffset;
    /**
     * Previous and current scroll state, used to spot a drag that ends directly in idle.
     */
    private int nowState;
    private int lastState;
    private int difficultySize = 0;
    private int easyErrorSize = 0;
    /**
     * Index of the page on screen; onPageSelected moves it only after saving the page being left.
     */
    private int currentPosition;

    /**
     * @param context 上下文
     */
    public static void intentTo(Context context, int difficultySize, int easyErrorSize) {
        Intent intent = new Intent(context, LearningSummaryActivity.class);
        intent.putExtra("difficultySize", difficultySize);
        intent.putExtra("easyErrorSize", easyErrorSize);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_summary);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initView();
        initData();
    }

    @Override
    public void onBackPressed() {
        // The page at currentPosition is recorded only when it exists and has a topic.
        if (fragmentList.size() > currentPosition
                && ((LearningSummaryFragment) fragmentList.get(currentPosition)).mCurrentTopic != null) {
            // Exiting by back would otherwise never save the current page, because swipes only
            // save the page being left.
            String topicID = ((LearningSummaryFragment) fragmentList.get(currentPosition)).getTopicId();
            saveBrowseData(topicID);
        }
        super.onBackPressed();
    }

    /**
     * @description 布局初始化
     */
    private void initView() {
        mPager = (UnRightScrollViewPager) findViewById(R.id.vp_questions);
        learningSummaryPagerAdapter = new LearningSummaryPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(learningSummaryPagerAdapter);
        // Passing true reverses the drawing order of the pages while the transformer animates
        // them.
        mPager.setPageTransformer(true, new CoverCardTransformer());
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //判断用户滑动viewPager的方向
                lastOffset = nowOffset;
                nowOffset = positionOffset;
                // Offsets normally change gradually, so a rise of more than 0.65 between two
                // callbacks, such as 0.05 then 0.90, counts as a jump.
                if (nowOffset - lastOffset > 0.65f) {
                    //用户向右滑动
                    mPager.setOtherDirection(true);
                }

            }

            @Override
            public void onPageSelected(int position) {
                // currentPosition still points at the page being left, and this return also leaves
                // currentPosition unchanged.
                if (((LearningSummaryFragment) fragmentList.get(currentPosition)).mCurrentTopic == null) {
                    return;
                }
                ((LearningSummaryFragment) fragmentList.get(currentPosition)).stopMp4();
                String topicName = ((LearningSummaryFragment) fragmentList.get(currentPosition)).getTopicId();
                saveBrowseData(topicName);
                // Update the index only after saving, since the old value is what locates the page
                // being left.
                currentPosition = position;
                // No later swipe will leave the last page, so it is saved on arrival; with 3
                // pages, reaching index 2 saves both 1 and 2.
                if (currentPosition == (learningSummaryPagerAdapter.getCount() - 1)) {
                    topicName = ((LearningSummaryFragment) fragmentList.get(currentPosition)).getTopicId();
                    saveBrowseData(topicName);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                lastState = nowState;
                nowState = state;
                // 1 and 0 are the dragging and idle states; going straight from one to the other
                // means the release did not settle onto another page.
                if (lastState == 1 && nowState == 0) {
                    if (currentPosition == (learningSummaryPagerAdapter.getCount() - 1)) {
                        if (((LearningSummaryFragment) fragmentList.get(currentPosition)).mCurrentTopic == null) {
                            //关闭当前页面
                            finish();
                            return;
                        }
                        String topicName = ((LearningSummaryFragment) fragmentList.get(currentPosition)).getTopicId();
                        saveBrowseData(topicName);
                        //关闭当前页面
                        finish();
                    }
                }
                // Clear the direction flag once motion stops, so the next swipe starts fresh.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mPager.setOtherDirection(false);
                }
            }
        });
        new LearningSummaryTipDialog(this).show();
    }

    /**
     * @description 对界面数据进行初始化
     */
    private void initData() {
        // Both default to 0 when the launching intent lacks the extra.
        difficultySize = getIntent().getIntExtra("difficultySize", 0);
        easyErrorSize = getIntent().getIntExtra("easyErrorSize", 0);
        // With no summary the pager stays empty, and onBackPressed saves nothing because the list
        // size is 0.
        if(MainActivity.myLastTopicSummary == null) return;
        List<TopicSummary> diffTopicList = MainActivity.myLastTopicSummary.getNoduss();
        if (diffTopicList != null && diffTopicList.size() > 0) {
            int idx = 0;
            for (int i = 0; i < diffTopicList.size(); i++) {
                TopicSummary topicSummary = diffTopicList.get(i);
                if (!topicSummary.isRead()) {//从未查看此题
                    topicSummary.setType(2);
                    // Type 2 marks hard topics and type 1 marks error topics. The index counts
                    // only unread entries within a group, so read, unread, unread gives indexes 0
                    // and 1.
                    topicSummary.setIndex(idx);
                    fragmentList.add(LearningSummaryFragment.newFragmentInstance(difficultySize, topicSummary));
                    ++idx;
                }
            }
        }

        List<TopicSummary> easyErrorTopicList = MainActivity.myLastTopicSummary.getErrors();
        if (easyErrorTopicList != null && easyErrorTopicList.size() > 0) {
            int idx = 0;
            for (int i = 0; i < easyErrorTopicList.size(); i++) {
                TopicSummary topicSummary = easyErrorTopicList.get(i);
                if (!topicSummary.isRead()) {
                    topicSummary.setType(1);
                    topicSummary.setIndex(idx);
                    fragmentList.add(LearningSummaryFragment.newFragmentInstance(easyErrorSize, topicSummary));
                    ++idx;
                }
            }
        }
        // The adapter is filled once, after both groups, so hard topics always come before error
        // topics.
        learningSummaryPagerAdapter.addAll(fragmentList);
    }

    /**
     * 保存浏览的历史记录
     *
     * @param currentTopicId 题id
     */
    private void saveBrowseData(String currentTopicId) {
        // The record is keyed by the last selected subject, not by anything on the pages.
        int subject = UserInfoPrefs.getInstance().getLastSelectedSubject();

        LearningSummaryRecordMap learningSummaryRecordMap = TopicsReviewUtils.getUnSweepSummaryData(subject, "");
        // With no stored record, the id is not saved anywhere.
        if (learningSummaryRecordMap == null) {
            return;
        }
        List<String> difficultyIdList = learningSummaryRecordMap.difficultyIdList;
        List<String> easyErrorIdList = learningSummaryRecordMap.errorIdList;
        if (difficultyIdList != null) {
            // remove drops the first equal id string and does nothing if the id is absent; either
            // way the record is written back below.
            difficultyIdList.remove(currentTopicId);
        }
        if (easyErrorIdList != null) {
            easyErrorIdList.remove(currentTopicId);
        }
        TopicsReviewUtils.saveLearnSummaryData(subject, learningSummaryRecordMap);
    }
}
