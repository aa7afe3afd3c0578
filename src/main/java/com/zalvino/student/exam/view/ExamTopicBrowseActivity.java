/*
 * Shows the topics of one exam lesson as swipeable pages, resumes at the last saved page and
 * records which topics the user views. loadData reads the lesson's topic ids from the database and
 * loads the topics on a worker thread. It then fills the pager on the UI thread and moves to the
 * start page. Each page selection goes through checkBrowsed and saves the position through
 * TopicsReviewUtils. The chapter popup can switch lesson or jump to a number, and on back the
 * gathered ids are sent with ServerApi and then marked browsed in the database.
 */
package com.zalvino.student.exam.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.pager.CoverCardTransformer;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.ResourceStatsVersion;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.TopicsReviewMsg;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.UploadedBrowsedTopicIdsEvent;
import com.zalvino.student.task.TaskProgressUtils;
import com.zalvino.student.task.entity.TaskType;
import com.zalvino.student.topic.OnTopicFragmentListener;
import com.zalvino.student.topic.adapter.TopicPageAdapter;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicExtra;
import com.zalvino.student.topic.view.TopicsChapterPopupWindow;
import com.zalvino.student.utils.DataSyncUtil;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.ThreadManager;
import com.zalvino.student.utils.TopicsReviewUtils;

import java.util.ArrayList;
import java.util.List;

public class ExamTopicBrowseActivity extends BaseActivity implements OnTopicFragmentListener {
    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    public static final String INTENT_EXTRA_LESSONID = "INTENT_EXTRA_LESSONID";


    private ViewPager mTopicPager;
    private TopicPageAdapter mQuestionPageAdapter;


    /**
     * Ids of the current lesson's topics, refilled by each loadData; onDestroy sets it to null.
     */
    public List<Long> sTopicIDList = new ArrayList<>();
    private int mSubject = -1;
    private long currentLessonId = 0;

    private TextView tv_title;
    private View btn_show_list;
    private View tv_browsed;
    private TopicsChapterPopupWindow topicsChapterPopupWindow;

    private List<Topic> mTopicList = new ArrayList<>();
    /**
     * Ids first seen in this screen that were not already stored as browsed; updateTopicIsBrowsed
     * writes exactly these to the database.
     */
    private List<Long> mBrowsedTopicIdList = new ArrayList<>();
    /**
     * Gets the topic id on every page selection, repeats included, and across lesson switches; its
     * size is the count reported to task progress and DataSyncUtil.
     */
    private List<Long> mCurrentBrowsedTopicIdList = new ArrayList<>();

    /**
     * Start page restored from saved review data in onCreate; also handed to the chapter popup,
     * and not updated as pages change.
     */
    private int lastPosition = 0;

    /**
     * Pager indices of topics newly browsed in the current lesson; cleared by loadData and passed
     * to the popup's number grid.
     */
    private List<Integer> mCurrentBrowsedIndexList = new ArrayList<>();


    /**
     * The extras are read back in onCreate with defaults of -1 for subject and 0 for lesson id.
     */
    public static void intentTo(Context context, int subject, long lessonId) {
        Intent intent = new Intent(context, ExamTopicBrowseActivity.class);
        intent.putExtra(ExamTopicBrowseActivity.INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(ExamTopicBrowseActivity.INTENT_EXTRA_LESSONID, lessonId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_review_topics);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        Intent intent = getIntent();
        if (intent != null) {
            mSubject = intent.getIntExtra(ExamTopicBrowseActivity.INTENT_EXTRA_SUBJECT, -1);
            currentLessonId = intent.getLongExtra(ExamTopicBrowseActivity.INTENT_EXTRA_LESSONID, 0);
            // When no saved review data comes back as null, lastPosition stays 0 and the first
            // page opens.
            TopicsReviewMsg topicsReviewMsg = TopicsReviewUtils.checkBrowseTopicsReview(currentLessonId);
            if (topicsReviewMsg != null) {
                lastPosition = topicsReviewMsg.getLastPosition();
            }
        }
        // initView has to run before loadData, whose UI-thread callback uses the title, adapter
        // and pager it creates.
        initView();
        loadData(lastPosition, currentLessonId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (topicsChapterPopupWindow != null) {
            topicsChapterPopupWindow.destroy();
        }
        sTopicIDList.clear();
        sTopicIDList = null;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The ids gathered while browsing are uploaded as the screen closes.
        uploadBrowsedTopicIdList();
    }


    private void initView() {
        // The title and back button come from the com.zalvino.xsj resource class, not this
        // module's R.
        tv_title = findViewById(com.zalvino.xsj.R.id.tv_title);
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(view -> onBackPressed());
        tv_browsed = findViewById(R.id.tv_browsed);
        // Each page is built from the topic at its position, together with the position and the
        // total page count.
        mQuestionPageAdapter = new TopicPageAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Topic topic = getData(position);
                return ExamReviewTopicsPageFragment.newInstance(topic, position, getCount(), false, null);
            }
        };
        mTopicPager = findViewById(R.id.vp_questions);
        mTopicPager.setAdapter(mQuestionPageAdapter);
        mTopicPager.setPageTransformer(true, new CoverCardTransformer());
        mTopicPager.addOnPageChangeListener(mOnQuestionChangeListener);
        initTopicChapterPopupWindow();
    }

    private void loadData(int position, long lessonId) {
        // Both lists are cleared so that switching lesson does not mix the old lesson's topics
        // into the new one.
        if (sTopicIDList != null) {
            sTopicIDList.clear();
        }
        if (mTopicList != null) {
            mTopicList.clear();
        }
        ExamLesson examLesson = DaoManager.getInstance().getExamLessonById(lessonId);
        if (examLesson != null && examLesson.topic_ids != null) {
            sTopicIDList.addAll(examLesson.topic_ids);
        }

        // A lesson that is missing or has no topic ids shows an error toast and closes the screen
        // instead of showing an empty pager.
        if (sTopicIDList == null || sTopicIDList.size() == 0) {
            ToastUtil.showToast(this, "数据处理异常：找不到题目");
            finish();
            return;
        }
        showProgressDialog("数据加载中，请稍候...");
        // Only the per-lesson index list is reset; the two id lists keep growing across lessons so
        // one upload covers everything viewed.
        mCurrentBrowsedIndexList.clear();
        // The worker thread gets its own copy of the ids rather than the field list.
        final List<Long> topicIds = new ArrayList<>(sTopicIDList);
        ThreadManager.getInstance().execute(() -> {
            final List<Topic> dbTopicList = DaoManager.getInstance().getTopicByIds(topicIds);
            // mTopicList was cleared on the UI thread above and is only read again inside the
            // runOnUiThread block below.
            mTopicList.addAll(dbTopicList);
            runOnUiThread(() -> {
                tv_title.setText(examLesson == null ? "" : examLesson.name);
                mQuestionPageAdapter.clear();
                mQuestionPageAdapter.addAll(mTopicList);
                // A jump to another page fires onPageSelected, which marks it and saves the
                // position. When the pager already sits there, the page is marked directly.
                if (mTopicPager.getCurrentItem() != position) {
                    mTopicPager.setCurrentItem(position, true);
                } else {
                    checkBrowsed(position);
                }
                dismissProgressDialog();
            });
        });
    }


    private void initTopicChapterPopupWindow() {
        if (topicsChapterPopupWindow == null) {
            // Created once, with the restored start page and lesson id at that moment.
            topicsChapterPopupWindow = new TopicsChapterPopupWindow(this, new TopicsChapterPopupWindow.PopupWindowOnclickListener() {
                @Override
                public void onChapterItemClick(ExamLesson examLesson) {
                    chooseChapter(examLesson);
                }

                @Override
                public void onSerialNumberItemClick(ExamLesson examLesson, int position) {
                    if (examLesson != null) {
                        Log.e("messon", "当前课节ID：" + currentLessonId + " 返回的：" + examLesson.getId());
                        // Same lesson: only the pager moves, and only for an index inside the
                        // loaded pages. Another lesson reloads; for example, tapping number 3 of
                        // lesson 9 while on lesson 7 sets currentLessonId to 9 and calls
                        // loadData(3, 9).
                        if (examLesson.getId() == currentLessonId) {
                            if (position >= 0 && position < mQuestionPageAdapter.getCount()) {
                                mTopicPager.setCurrentItem(position, true);
                            }
                            currentLessonId = examLesson.getId();
                        } else {
                            currentLessonId = examLesson.getId();
                            loadData(position, currentLessonId);
                        }
                    }
                    // The popup is dismissed after every number tap, including when the lesson is
                    // null.
                    topicsChapterPopupWindow.dismiss();
                }
            }, lastPosition, currentLessonId);
        }
    }

    /**
     * Fills the popup's number grid for the chosen lesson without touching the pager; it passes no
     * browsed indices and the lesson's saved page, or 0 when none is saved.
     */
    private void chooseChapter(ExamLesson examLesson) {
        if (examLesson != null) {
            showProgressDialog();
            ThreadManager.getInstance().execute(() -> {
                final List<Topic> topicList = DaoManager.getInstance().getTopicByIds(examLesson.topic_ids);
                TopicsReviewMsg lastTopicsReviewMsg = TopicsReviewUtils.checkBrowseTopicsReview(examLesson.id);
                runOnUiThread(() -> {
                    topicsChapterPopupWindow.notifySerialData(topicList, new ArrayList<>(), examLesson, lastTopicsReviewMsg != null ? lastTopicsReviewMsg.getLastPosition() : 0);
                    dismissProgressDialogRightOff();
                });
            });
        }
    }

    private void showTopicGridPopupWindow() {
        if (topicsChapterPopupWindow != null) {
            ExamLesson examLesson = DaoManager.getInstance().getExamLessonById(currentLessonId);
            // Hands over the current topics, the indices newly browsed in this lesson, the lesson
            // record and the restored start page.
            topicsChapterPopupWindow.seSerialNumberPopData(mTopicList, mCurrentBrowsedIndexList, examLesson, lastPosition);
        }
    }


    private ViewPager.OnPageChangeListener mOnQuestionChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int index) {
            // The page is marked first, then its index is saved so reopening this lesson resumes
            // here.
            checkBrowsed(index);
            TopicsReviewUtils.saveBrowseTopicReviewData(currentLessonId, index);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private void uploadBrowsedTopicIdList() {
        // Progress counts every page selection, so revisiting a page adds to it again.
        TaskProgressUtils.getInstance().checkTaskUpdateProgress(TaskType.BRUSH_TOPICS, mCurrentBrowsedTopicIdList.size());
        ServerApi.updateResourceStats(mCurrentBrowsedTopicIdList, new ArrayList<>(), new ArrayList<>(), new SimpleErrorSubscriber<ResourceStatsVersion>(this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On error the topics are still marked browsed locally, so local state does not
                // depend on the upload; only success posts UploadedBrowsedTopicIdsEvent.
                updateTopicIsBrowsed(mSubject, mBrowsedTopicIdList, mCurrentBrowsedTopicIdList);
            }

            @Override
            public void onNext(ResourceStatsVersion resourceStatsVersion) {
                updateTopicIsBrowsed(mSubject, mBrowsedTopicIdList, mCurrentBrowsedTopicIdList);
                EventManager.sendEvent(new UploadedBrowsedTopicIdsEvent());
            }
        });
    }

    /**
     * Marks each newly seen id as browsed, then adds the size of the full selection list to the
     * subject's browsed count.
     */
    private void updateTopicIsBrowsed(int subject, List<Long> browsedTopicIds, List<Long> currentBrowsedTopicIdList) {
        for (Long topicId : browsedTopicIds
        ) {
            DaoManager.getInstance().updateTopicIsBrowsed(topicId, true);
        }
        DataSyncUtil.increaseBrowsedTopicCount(subject, currentBrowsedTopicIdList.size());
    }

    @Override
    public void onAnswerTopic(Topic topic, int position, boolean isCorrect) {

    }

    @Override
    public int getCurrentPosition() {
        // Returns -1 until initView has created the pager.
        if (mTopicPager != null) {
            return mTopicPager.getCurrentItem();
        }
        return -1;
    }

    @Override
    public void OnBlankAreaClick(int areaHeight) {

    }

    @Override
    public void showTopicsChapter() {
        showTopicGridPopupWindow();
    }

    private void checkBrowsed(int index) {
        // Ignores indices outside the loaded topics, for example a selection that arrives before
        // the list is filled.
        if (index < 0 || index >= mTopicList.size()) {
            return;
        }
        Topic topic = mTopicList.get(index);
        if (topic != null) {
            mCurrentBrowsedTopicIdList.add(topic.id);
            TopicExtra topicExtra = DaoManager.getInstance().getTopicExtraByTopicId(topic.id);
            // Topics already stored as browsed show the label and are not added to the new-id or
            // index lists.
            if (topicExtra != null && topicExtra.browsed) {
                tv_browsed.setVisibility(View.VISIBLE);
            } else {
                boolean isDuplicate = false;
                // Linear scan of the ids first seen in this screen; a topic already recorded there
                // still shows the label.
                for (Long browsedId : mBrowsedTopicIdList
                ) {
                    if (browsedId == topic.id) {
                        isDuplicate = true;
                        break;
                    }
                }
                if (isDuplicate) {
                    tv_browsed.setVisibility(View.VISIBLE);
                } else {
                    // First view of an unbrowsed topic: the label stays hidden and the topic is
                    // recorded once.
                    tv_browsed.setVisibility(View.GONE);
                    mBrowsedTopicIdList.add(topic.id);
                    // The index is recorded only when the chapter popup exists, which initView
                    // ensures before any data loads.
                    if (topicsChapterPopupWindow != null) {
                        mCurrentBrowsedIndexList.add(index);
                    }
                }
            }
        } else {
            tv_browsed.setVisibility(View.GONE);
        }
    }
}
