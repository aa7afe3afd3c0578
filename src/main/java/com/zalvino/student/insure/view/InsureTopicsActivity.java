/*
 * Runs a quiz over one lesson's insurance topics. onCreate reads the subject, lesson and start
 * page from the intent, and loadData reads the lesson's topic ids from the local database, loads
 * the topics on a worker thread, tallies earlier right and wrong records, and fills the pager
 * adapter on the UI thread. Paging and answering keep position, mCurrentTopic and the right/error
 * counters in step, and chnageBotUi copies them to the bottom bar. A chapter popup lists lessons
 * and topic numbers, and picking a number in another lesson reloads through loadData. Each answer
 * is stored in the database and queued in insureTopicRecordList; onDestroy uploads that queue and
 * saves the current page for the lesson.
 */
package com.zalvino.student.insure.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.pager.CoverCardTransformer;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.TopicsReviewMsg;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.insure.adapter.InsureTopicPagerAdapter;
import com.zalvino.student.insure.callback.TopicAnswerCallback;
import com.zalvino.student.insure.entity.InsureTopicRecord;
import com.zalvino.student.insure.entity.RequestInsureTopicRecord;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.summary.DoTopicsTimeUtils;
import com.zalvino.student.task.view.NoPrivilegeDialog;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicExtra;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.ThreadManager;
import com.zalvino.student.utils.TopicsReviewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 保险题目
 */
public class InsureTopicsActivity extends BaseActivity implements TopicAnswerCallback {

    /**
     * Intent extra keys written by intentTo and read in onCreate; the lesson id travels as a long,
     * the subject and start page as ints.
     */
    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    public static final String INTENT_EXTRA_LESSONID = "INTENT_EXTRA_LESSONID";
    public static final String INTENT_EXTRA_POSITION = "INTENT_EXTRA_POSITION";

    /**
     * Subject id handed to the page fragments, the collection API, the read-before screen and the
     * timer; it stays 1 when the intent lacks the extra.
     */
    private int mSubject = 1;
    private ViewPager mTopicPager;
    private InsureTopicPagerAdapter mQuestionPageAdapter;
    /**
     * Topics of the shown lesson; loadData clears and refills it, and position indexes into it, so
     * a page can only be selected once it is filled.
     */
    private List<Topic> mTopicList = new ArrayList<>();
    private Gson gson = new Gson();
    private TopicsReviewMsg lastTopicsReviewMsg = null;
    /**
     * Start page from the intent; it is also given to the chapter popup when initView builds it.
     */
    private int lastPosition = 0;
    /**
     * Lesson whose topics are shown; the popup's number click changes it before reloading, and it
     * is the key under which the page is saved.
     */
    private long currentLessonId = 0;
    /**
     * Zero-based index of the shown page; the bottom bar displays it plus one.
     */
    private int position;
    private Topic mCurrentTopic;
    private TextView tv_current_progress, tv_question_count;
    private TextView tvCollection, tv_right_count, tv_error_count;
    private ImageView ivCollection;//收藏题
    /**
     * Answers made on this screen and not yet uploaded; saveInsureDoRecord appends to it and only
     * a successful upload empties it.
     */
    public List<InsureTopicRecord> insureTopicRecordList = new ArrayList<>();

    /**
     * Main-thread Handler that delays the auto-advance after a right answer.
     */
    private Handler handler = new Handler();
    //做题记录时间统计工具类
    private DoTopicsTimeUtils doTopicsTimeUtils = new DoTopicsTimeUtils();
    private TextView tv_title;
    private View tvRead;

    /**
     * 界面入口
     *
     * @param lastPosition 上次做题到的位置
     */
    public static void intentTo(Context context, int subjectId, long lessonId, int lastPosition) {
        // onCreate falls back to subject 1, lesson 0 and page 0 for any extra left out here.
        Intent intent = new Intent(context, InsureTopicsActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subjectId);
        intent.putExtra(INTENT_EXTRA_LESSONID, lessonId);
        intent.putExtra(INTENT_EXTRA_POSITION, lastPosition);
        context.startActivity(intent);
    }

    /**
     * Refreshes the bottom bar from the current fields: the collection mark for mCurrentTopic,
     * both counters, the one-based page number and the topic count, e.g. page index 4 of 20 topics
     * shows 5 and /20.
     */
    public void chnageBotUi() {
        initIsCollected();
        tv_error_count.setText(errorCount + "");
        tv_right_count.setText(rightCount + "");
        tv_current_progress.setText((position + 1) + "");
        tv_question_count.setText("/" + mTopicList.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insure_topics);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        Intent intent = getIntent();
        if (intent != null) {
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, 1);
            currentLessonId = intent.getLongExtra(INTENT_EXTRA_LESSONID, 0);
            lastPosition = intent.getIntExtra(INTENT_EXTRA_POSITION, 0);
        }
        // initView runs before loadData so the pager, adapter and text views exist when the load's
        // UI callback writes to them.
        initView();
        // true makes the serial-number popup open once the topics are in place.
        loadData(lastPosition, currentLessonId, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is released before the upload and the position save below.
        if (insureTopicsChapterPopupWindow != null) {
            insureTopicsChapterPopupWindow.destroy();
        }

        // Sends the queued answers; on success the queue is emptied.
        uploadInsureTopicRecord();
        //保存当前题目位置
        TopicsReviewUtils.saveInsureTopicReviewData(currentLessonId, mTopicPager.getCurrentItem());
        //统计时间类释放空间
        if (doTopicsTimeUtils != null) {
            doTopicsTimeUtils.destroy(true, mSubject);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initView() {
        tv_title = findViewById(com.zalvino.xsj.R.id.tv_title);
        tv_current_progress = findViewById(R.id.tv_current_index);
        tv_question_count = findViewById(R.id.tv_total_count);
        tvCollection = findViewById(R.id.tv_collection);
        ivCollection = findViewById(R.id.iv_collection);

        tv_right_count = findViewById(R.id.tv_right_count);
        tv_error_count = findViewById(R.id.tv_error_count);

        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(view -> onBackPressed());

        tvRead = findViewById(R.id.tv_read);
        tvRead.setOnClickListener(v -> ReadBeforeDoActivity.intentTo(this, mSubject, true));

        mTopicPager = findViewById(R.id.vp_questions);
        // Each page's fragment is built from its topic, the total count, its index and the
        // subject, and receives this activity, which implements TopicAnswerCallback.
        mQuestionPageAdapter = new InsureTopicPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                final Topic topic = getData(position);
                return InsureTopicFragment.newFragmentInstance(topic, getCount(), position, mSubject,InsureTopicsActivity.this);

            }


        };
        mTopicPager.setAdapter(mQuestionPageAdapter);
        mTopicPager.setPageTransformer(true, new CoverCardTransformer());
        // The listener keeps position and mCurrentTopic in step with the shown page and opens the
        // popup on a drag past the last page.
        mTopicPager.addOnPageChangeListener(mOnQuestionChangeListener);
        // Built once here, with the start page and lesson read from the intent.
        initTopicChapterPopupWindow();

        // Without study privilege the no-privilege dialog replaces the tip; the tip shows only
        // while its preference reads false.
        if (!UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            //无学习权限提示
            NoPrivilegeDialog noPrivilegeDialog = new NoPrivilegeDialog(this, this);
            noPrivilegeDialog.show();
        } else {
            //保险做题提示
            if (!UserInfoPrefs.getInstance().getInsureTopicsTip()) {
                InsureTopicsTipDialog insureTopicsTipDialog = new InsureTopicsTipDialog(this);
                insureTopicsTipDialog.show();
            }
        }

        findViewById(R.id.ll_topic_list).setOnClickListener(v -> {
            // The topic-list button uses mode 2; showTopicGridPopupWindow resets ui_type to 2
            // after each showing anyway.
            ui_type = 2;
            showSerialNumberList(mTopicPager.getCurrentItem());
        });

        findViewById(R.id.ll_collection).setOnClickListener(v -> {
            // A topic with no TopicExtra row counts as not collected, so the click adds it; only a
            // row with collected true leads to removal.
            if (DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id) != null) {
                if (DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id).collected) {
                    removeTopicCollection();
                } else {
                    addTopicCollection();
                }
            } else {
                addTopicCollection();
            }
        });

        tv_error_count.setText(errorCount + "");
        tv_right_count.setText(rightCount + "");

        initIsCollected();
    }

    protected void initIsCollected() {
        updateIsCollected();
    }

    /**
     * 更新是否已被收藏的标记
     */
    protected void updateIsCollected() {
        // Before the first load mCurrentTopic is null, so initView's call shows the not-collected
        // state.
        if (mCurrentTopic != null) {
            TopicExtra topicExtra = DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id);
            if (topicExtra != null && topicExtra.collected) {
                setIsCollected(true);
            } else {
                setIsCollected(false);
            }
        } else {
            setIsCollected(false);
        }
    }

    protected void setIsCollected(boolean mIsCollected) {
        if (mIsCollected) {
            ivCollection.setImageResource(R.drawable.ic_collection_purple);
            tvCollection.setText("已收藏");
            tvCollection.setTextColor(getResources().getColor(R.color.purple));
        } else {
            ivCollection.setImageResource(R.drawable.ic_collection_black_strokes);
            tvCollection.setText("收藏");
            tvCollection.setTextColor(getResources().getColor(R.color.gray_99));
        }
    }

    /**
     * 添加题目收藏
     */
    private void addTopicCollection() {
        final long topicId = mCurrentTopic.id;
        // The local flag and the icon change only in onNext, after the server accepts the call;
        // topicId is captured first so a page change in the meantime doesn't alter which topic
        // gets updated.
        ServerApi.addTopicCollection(mSubject, topicId, new SimpleErrorSubscriber<RequestEmptyValue>(this) {

            @Override
            public void onNext(RequestEmptyValue requestEmptyValue) {
                ToastUtil.showToast(InsureTopicsActivity.this, "添加收藏成功");
                DaoManager.getInstance().updateTopicIsCollected(topicId, true);
                updateIsCollected();
            }
        });
    }

    /**
     * 删除题目收藏
     */
    private void removeTopicCollection() {
        final long topicId = mCurrentTopic.id;
        // Mirror of addTopicCollection: the local flag is cleared only once the server call
        // succeeds.
        ServerApi.removeTopicCollection(mSubject, topicId, new SimpleErrorSubscriber<RequestEmptyValue>(this) {

            @Override
            public void onNext(RequestEmptyValue requestEmptyValue) {
                ToastUtil.showToast(InsureTopicsActivity.this, "删除收藏成功");
                DaoManager.getInstance().updateTopicIsCollected(topicId, false);
                updateIsCollected();
            }
        });
    }

    /**
     * 加载数据
     *
     * @param gotoPosition  上次预期跳转的题目位置
     * @param lessonId      上次预期跳转的题目位置对应的课节ID
     * @param isShowChapter 加载完成后是否有展示课节弹框
     */
    private void loadData(int gotoPosition, long lessonId, boolean isShowChapter) {
        Log.e("messon", "当前位置：" + gotoPosition + " lessonId：" + lessonId);
        // Ids come from the lesson row; a missing lesson or null topic_ids leaves this empty and
        // the screen finishes below.
        final List<Long> sTopicIDList = new ArrayList<>();
        // Cleared on the calling thread before the worker refills it, so topics of a previous
        // lesson are not kept.
        if (mTopicList != null) {
            mTopicList.clear();
        }
        ExamLesson examLesson = DaoManager.getInstance().getExamLessonById(lessonId);
        if (examLesson != null && examLesson.topic_ids != null) {
            sTopicIDList.addAll(examLesson.topic_ids);
        }

        if (sTopicIDList.size() == 0) {
            ToastUtil.showToast(this, "数据处理异常：找不到题目");
            finish();
            return;
        }
        showProgressDialog("数据加载中，请稍候...");

        // Database reads run on a worker thread, and view updates are posted back with
        // runOnUiThread.
        ThreadManager.getInstance().execute(() -> {
            List<Topic> topicListDB = DaoManager.getInstance().getTopicByIdsWithInsuranceTopics(sTopicIDList);
            mTopicList.addAll(topicListDB);
            if (mTopicList.size() == 0) {
                ToastUtil.showToast(InsureTopicsActivity.this, "加载题目数据异常，请退出重试！");
                finish();
                return;
            }
            UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
            // Counters restart for each lesson and are rebuilt from stored records: right value 1
            // counts as right, 2 as wrong, and any other value or no record as neither. E.g.
            // records 1, 2 and 1 plus one unanswered topic give 2 right and 1 wrong.
            rightCount = errorCount = 0;
            for (int i = 0; i < mTopicList.size(); i++) {
                Topic topic = mTopicList.get(i);
                InsureTopicRecord insureTopicRecord = DaoManager.getInstance().getInsureTopicRecord(userInfo.user_id, topic.id);
                if (insureTopicRecord != null) {
                    if (insureTopicRecord.getRight() == 1) {
                        rightCount++;
                    } else if (insureTopicRecord.getRight() == 2) {
                        errorCount++;
                    }
                }
            }
            runOnUiThread(() -> {
                // position still holds its value from before the reload here; it is set from the
                // pager a few lines below.
                tv_current_progress.setText((position + 1) + "");
                tv_question_count.setText("/" + mTopicList.size());
                tv_error_count.setText(errorCount + "");
                tv_right_count.setText(rightCount + "");
                tv_title.setText(examLesson == null ? "" : examLesson.name);
                // Adapter contents are replaced wholesale, so no page of the old lesson remains.
                mQuestionPageAdapter.clear();
                mQuestionPageAdapter.addAll(mTopicList);

                // Mode for the popup shown below: 1 on the first load, 2 after a number was picked
                // in another lesson.
                ui_type = isShowChapter ? 1 : 2;

                // The pager may still stand on the previous lesson's page, so index 0 is set too.
                // An index at or past the topic count is ignored: 25 with 20 topics leaves the pager where it is.
                if (gotoPosition < mQuestionPageAdapter.getCount()) {
                    Log.e("设置跳转序号", gotoPosition + "");
                    mTopicPager.setCurrentItem(gotoPosition, true);
                }
                dismissProgressDialog();
                // setCurrentItem on the page already shown calls no onPageSelected: these lines set the topic and bottom bar then.
                position = mTopicPager.getCurrentItem();
                mCurrentTopic = mTopicList.get(position);
                chnageBotUi();

                // Only the first load from onCreate opens the popup; reloads started from the
                // popup pass false.
                if (isShowChapter) {
                    showSerialNumberList(mTopicPager.getCurrentItem());
                }

            });
        });
    }

    /**
     * State for spotting a drag past the last page: oldPositon is the page when the drag starts,
     * and start_Positon is the page given by the first scroll callback of that drag.
     */
    int oldPositon = 0;
    int start_Positon = 0;
    boolean isTouState = false;//是否处于滑动状态
    boolean isShowChapter = false;//是否显示课节菜单


    /**
     * 题目页面滚动事件
     */
    private ViewPager.OnPageChangeListener mOnQuestionChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only the first scroll callback after a touch is kept; later ones in the same
                // drag are ignored.
                if (isTouState) {
                    start_Positon = position;
                    isTouState = false;
                }
            }

            @Override
            public void onPageSelected(int selectedPosition) {
                // The list and the adapter hold the same topics, so the selected index maps
                // straight into mTopicList.
                mCurrentTopic = mTopicList.get(selectedPosition);
                position = selectedPosition;

                chnageBotUi();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 1 and 0 are ViewPager's dragging and idle states.
                if (state == 1) {//页面触摸
                    isTouState = true;
                    oldPositon = position;
                }
                if (state == 0) {//滑动结束
                    // The popup opens only when the drag ends on the page it started from, that
                    // page is the last one, and the lesson has more than one topic; e.g. with 20
                    // topics, dragging left on index 19 and letting go opens it in mode 1.
                    if (position == oldPositon) {//确认没有换页面
                        //当前在最后一页
                        if (position != 0 && position == mTopicPager.getAdapter().getCount() - 1 && start_Positon == oldPositon) {
                            ui_type = 1;
                            showSerialNumberList(mTopicPager.getCurrentItem());
                        }
                    }
                    // Reset for the next drag.
                    isTouState = false;
                    start_Positon = 0;
                }
            }
        };

    private InsureTopicsChapterPopupWindow insureTopicsChapterPopupWindow;

    private void initTopicChapterPopupWindow() {
        if (insureTopicsChapterPopupWindow == null) {
            insureTopicsChapterPopupWindow = new InsureTopicsChapterPopupWindow(this, new InsureTopicsChapterPopupWindow.PopupWindowOnclickListener() {
                @Override
                public void onChapterItemClick(ExamLesson examLesson) {
                    chooseChapter(examLesson);
                }

                @Override
                public void onSerialNumberItemClick(ExamLesson examLesson, int position) {
                    isShowChapter = false;
                    if (examLesson != null) {
                        Log.e("messon", "当前课节ID：" + currentLessonId + " 返回的：" + examLesson.getId());
                        // A number in the shown lesson only moves the pager, and out-of-range
                        // numbers are ignored. A number in another lesson switches currentLessonId
                        // first, so loadData and later saves use the new lesson.
                        if (examLesson.getId() == currentLessonId) {
                            if (position >= 0 && position < mQuestionPageAdapter.getCount()) {
                                mTopicPager.setCurrentItem(position, true);
                            }
                            currentLessonId = examLesson.getId();
                        } else {//不在当前的课节
                            currentLessonId = examLesson.getId();

                            // false keeps the popup from reopening after the reload; the pager
                            // jumps to position only if the new lesson has that many topics.
                            loadData(position, currentLessonId, false);
                        }
                    }
                    insureTopicsChapterPopupWindow.dismiss();
                }
            }, lastPosition, currentLessonId);
        }
    }


    /**
     * 切换课节
     */
    private void chooseChapter(ExamLesson dataBean) {
        // A lesson click only fills the popup's number grid for that lesson; the pager stays on
        // its lesson until a number is picked.
        if (dataBean != null) {
            showProgressDialog();
            ThreadManager.getInstance().execute(() -> {
                List<Topic> topicList = DaoManager.getInstance().getTopicByIdsWithInsuranceTopics(dataBean.topic_ids);

                // The lesson's saved page is highlighted when a review record exists, otherwise
                // the first number.
                TopicsReviewMsg topicsReviewMsg = TopicsReviewUtils.getTopicsReview(7, dataBean.id);
                if (topicsReviewMsg != null) {
                    runOnUiThread(() -> {
                        insureTopicsChapterPopupWindow.notifySerialData(topicList, dataBean, topicsReviewMsg.getLastPosition());
                        dismissProgressDialogRightOff();
                    });
                } else {
                    runOnUiThread(() -> {
                        insureTopicsChapterPopupWindow.notifySerialData(topicList, dataBean, 0);
                        dismissProgressDialogRightOff();
                    });
                }
            });
        }
    }

    //ui类型
    int ui_type = 2;

    /**
     * Gridview弹框
     *
     * @param hightPosition 选中的item
     */
    private void showTopicGridPopupWindow(ExamLesson examLesson, int hightPosition) {
        // Shows the shown lesson's topics with hightPosition marked, in the mode held by ui_type.
        if (insureTopicsChapterPopupWindow != null) {
            insureTopicsChapterPopupWindow.setSerialDataAndShow(mTopicList, examLesson, hightPosition, ui_type);
        }
        // Reset after every call, so mode 1 applies to a single showing only.
        ui_type = 2;
    }

    /**
     * Right and wrong tallies for the lesson, rebuilt by loadData and raised by onAnswer.
     */
    int errorCount = 0;
    int rightCount = 0;

    @Override
    public void showNoAnswerTopic() {
        // Called for a page whose topic has no answer yet; starts timing that topic.
        if (doTopicsTimeUtils != null) {
            //做题计时开始
            doTopicsTimeUtils.startTimer();
        }
    }

    @Override
    public void showSerialNumberList(int currentPosition) {
        // The lesson is looked up by currentLessonId on every call, so the popup follows the
        // lesson most recently loaded.
        ExamLesson examLesson = DaoManager.getInstance().getExamLessonById(currentLessonId);
        showTopicGridPopupWindow(examLesson, currentPosition);
    }

    @Override
    public void onAnswer(long topicid, int errorType, String option) {
        //1.仓库储存做题记录
        saveInsureDoRecord(errorType, topicid, option);

        // errorType 2 counts as wrong; any other value, 1 included, counts as right.
        if (errorType == 2) {
            errorCount += 1;
        } else {
            rightCount++;
        }
        // The timer stores the time with the topic and the chosen option, and marks it right only
        // for errorType 1.
        if (doTopicsTimeUtils != null) {
            //做题计时结束
            doTopicsTimeUtils.stopTimer(topicid, option, errorType == 1 ? true : false);
        }
        //2.保存当前处于哪一页
        TopicsReviewUtils.saveInsureTopicReviewData(currentLessonId, mTopicPager.getCurrentItem());
        //3.答对自动跳转下一题，否则刷新底部栏
        if (errorType == 1) {
            // On a right answer the pager moves to the next page after 500 ms, and that page's
            // onPageSelected refreshes the bottom bar; on the last page a toast is shown instead.
            handler.postDelayed(() -> {
                if (mTopicPager.getCurrentItem() < mQuestionPageAdapter.getCount() - 1) {
                    mTopicPager.setCurrentItem(mTopicPager.getCurrentItem() + 1, true);
                } else {
                    ToastUtil.showToast(InsureTopicsActivity.this, "已经是最后一题");
                }
            }, 500);
        } else {
            chnageBotUi();
        }
    }

    private void saveInsureDoRecord(int errorType, long topicid, String option) {
        //保存数据到仓库
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        // Without stored user info nothing is saved or queued.
        if (userInfo != null) {

            // The record keys on user and topic id, and its right field takes errorType as given.
            InsureTopicRecord insureTopicRecord = new InsureTopicRecord();
            insureTopicRecord.setUserId(userInfo.user_id);
            insureTopicRecord.setId(topicid);
            insureTopicRecord.setRight(errorType);//0-未做，1-做对了，2-做错了
            insureTopicRecord.setChoose(option);

            DaoManager.getInstance().saveInsureTopicRecord(insureTopicRecord);

            // Queued as well as stored, so onDestroy can upload the answers made here.
            insureTopicRecordList.add(insureTopicRecord);
        }
    }

    public void uploadInsureTopicRecord() {

        RequestInsureTopicRecord requestInsureTopicRecord = new RequestInsureTopicRecord();
        // The whole queue goes out in one request.
        requestInsureTopicRecord.setTopics(insureTopicRecordList);

        ServerApi.addInsureTopicRecord(requestInsureTopicRecord, new SimpleErrorSubscriber<ResponseEmptyValue>() {
            @Override
            public void onNext(ResponseEmptyValue baseResponse) {
                Log.e("messon", "保险题目记录上传成功");

                // Cleared only on success, so a failed upload leaves the records queued.
                insureTopicRecordList.clear();
            }
        });
    }
}
