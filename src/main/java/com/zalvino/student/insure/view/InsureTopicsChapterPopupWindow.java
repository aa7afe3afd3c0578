/*
 * Drives a bottom popup for insurance topic practice that switches between two views: a chapter
 * list for the last selected subject and a grid of topic numbers for one lesson. The host calls
 * setSerialDataAndShow, which shows the popup and routes to the chapter view through changeChapter
 * or to the number grid through notifySerialData. The number grid reads each topic's saved answer
 * state from DaoManager for the current user, counting right and wrong answers. Clicks in either
 * list are passed back through PopupWindowOnclickListener, and the back button reloads the chapter
 * view.
 */
package com.zalvino.student.insure.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.lib.common.popup.BaseBottomWindow;
import com.zalvino.student.R;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.insure.adapter.InsureTopicNumberAdapter;
import com.zalvino.student.insure.entity.InsureTopicRecord;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.adapter.ChapterListAdapter;
import com.zalvino.student.topic.entity.Topic;

import java.util.ArrayList;
import java.util.List;

public class InsureTopicsChapterPopupWindow extends BaseBottomWindow implements View.OnClickListener {

    /**
     * Used as an Activity when the chapter adapter is built, so the popup needs an Activity
     * context.
     */
    private Context mContext;
    private LinearLayout llParent;

    private LinearLayout llTopicCount;
    private TextView tvCurrentIndex;
    private TextView tvTotalCount;
    private RecyclerView rvChapter;
    private LinearLayout llSerialNumber;
    private RecyclerView rvSerialNumber;
    private ChapterListAdapter chapterListAdapter;

    private ImageView btnBack;
    private TextView tvChapterTitle;
    private TextView tvRightNum;
    private TextView tvErrorNum;

    private PopupWindowOnclickListener windowOnclickListener;

    private final int CHAPTER_UI = 1;
    private final int SERIALNUMBER_UI = 2;
    /**
     * Zero-based position of the current topic; shown to the user as this value plus one.
     */
    private int mCurrentSelectedIndex = 0;

    private InsureTopicNumberAdapter insureTopicNumberAdapter;
    private UserInfo userInfo;
    /**
     * Passed to the chapter adapter only once, at construction, so later lesson changes are not
     * reflected through this field.
     */
    private long currentLessonId = 0;
    /**
     * Topic count from the latest setSerialDataAndShow call, reused as the total whenever the
     * chapter view is reloaded.
     */
    private int topicCount;
    private Handler handler = new Handler();

    public InsureTopicsChapterPopupWindow(Context context, PopupWindowOnclickListener listener, int currentIndex, long lessonId) {
        super(context);
        this.mContext = context;
        windowOnclickListener = listener;
        mCurrentSelectedIndex = currentIndex;
        this.currentLessonId = lessonId;
        // The content view must be set before initViews, because each findViewById there looks up
        // views in this inflated layout.
        View view = View.inflate(context, R.layout.popup_insure_topic_chapter_list, null);
        this.setContentView(view);
        initViews();
        // The user read here supplies the user id used when notifySerialData loads answer records.
        userInfo = UserInfoPrefs.getInstance().getUserInfo();
    }

    private void initViews() {
        llParent = (LinearLayout) findViewById(R.id.ll_parent);

        LinearLayout llClose = (LinearLayout) findViewById(R.id.ll_close);
        llClose.setOnClickListener(this);
        llTopicCount = (LinearLayout) findViewById(R.id.ll_topic_count);
        tvCurrentIndex = (TextView) findViewById(R.id.tv_current_index);
        tvTotalCount = (TextView) findViewById(R.id.tv_total_count);
        rvChapter = (RecyclerView) findViewById(R.id.rv_chapter);

        btnBack = (ImageView) findViewById(com.zalvino.xsj.R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvChapterTitle = (TextView) findViewById(R.id.tv_chapter_title);
        llSerialNumber = (LinearLayout) findViewById(R.id.ll_serial_number);
        rvSerialNumber = (RecyclerView) findViewById(R.id.rv_serial_number);
        tvRightNum = (TextView) findViewById(R.id.tv_right_num);
        tvErrorNum = (TextView) findViewById(R.id.tv_error_num);

        //init chapter
        chapterListAdapter = new ChapterListAdapter((Activity) mContext, 2, currentLessonId);
        //设置章节监听
        chapterListAdapter.setOnItemClickListener((data) -> {
            //这里做章节的点击事件处理
            if (windowOnclickListener != null) {
                // Hands the tapped chapter to the host, which decides what to load next.
                windowOnclickListener.onChapterItemClick(data);
            }
        });
        rvChapter.setAdapter(chapterListAdapter);

        //init serialnumber
        insureTopicNumberAdapter = new InsureTopicNumberAdapter(mCurrentSelectedIndex, (tag, lastRight, position) -> {
            // The tag and lastRight arguments are ignored; the lesson comes from the currentLesson
            // field at click time, so it is whichever lesson notifySerialData stored most
            // recently.
            if (windowOnclickListener != null) {
                windowOnclickListener.onSerialNumberItemClick(currentLesson, position);
            }
        });
        rvSerialNumber.setAdapter(insureTopicNumberAdapter);
    }

    /**
     * ui切换
     *
     * @param ui_type
     */
    private void changeShowUi(int ui_type, String sourceName) {
        // CHAPTER_UI shows the count header and the chapter list. Any other value shows the number
        // grid, with sourceName as its title and the back button visible.
        if (ui_type == CHAPTER_UI) {
            llTopicCount.setVisibility(View.VISIBLE);
            tvChapterTitle.setVisibility(View.GONE);
            btnBack.setVisibility(View.GONE);
            rvChapter.setVisibility(View.VISIBLE);
            llSerialNumber.setVisibility(View.GONE);
        } else {
            llTopicCount.setVisibility(View.GONE);
            tvChapterTitle.setVisibility(View.VISIBLE);
            tvChapterTitle.setText(sourceName);
            btnBack.setVisibility(View.VISIBLE);
            rvChapter.setVisibility(View.GONE);
            llSerialNumber.setVisibility(View.VISIBLE);
        }
    }

    private ExamLesson currentLesson;

    public void setSerialDataAndShow(List<Topic> topicList, ExamLesson examLesson, int currentPosition, int ui_type) {
        // Shows the popup on the first call; later calls only refresh the content that is already
        // visible.
        if (!isShowing()) {
            show();
        }

        mCurrentSelectedIndex = currentPosition;
        topicCount = topicList.size();
        // In the chapter branch the lesson is only stored and used to mark the selected chapter.
        // In the other branch the grid view is set up before its data is filled.
        if (ui_type == CHAPTER_UI) {
            this.currentLesson = examLesson;
            changeChapter();
        } else {
            changeShowUi(SERIALNUMBER_UI, examLesson.getName());
            notifySerialData(topicList, examLesson, currentPosition);

        }
    }

    public void notifySerialData(List<Topic> topicList, ExamLesson examLesson, int currentPosition) {
        this.currentLesson = examLesson;
        // Both labels are reset to zero first and then overwritten with the final counts after the
        // loop.
        int rightNum = 0, errorNum = 0;
        tvRightNum.setText(rightNum + "");
        tvErrorNum.setText(errorNum + "");

        List<InsureTopicRecord> insureTopicRecordList = new ArrayList<>();
        for (int index = 0; index < topicList.size(); index++) {
            Topic topic = topicList.get(index);
            // Topics with no saved record get a fresh record with right set to 0, which counts as
            // neither right nor wrong.
            InsureTopicRecord insureTopicRecord = DaoManager.getInstance().getInsureTopicRecord(userInfo.user_id, topic.id);
            if (insureTopicRecord == null) {
                insureTopicRecord = new InsureTopicRecord();
                insureTopicRecord.setUserId(userInfo.user_id);
                insureTopicRecord.setId(topic.id);
                insureTopicRecord.setRight(0);
            }
            // A right value of 1 counts as correct and 2 as wrong. For example, values 1, 2, 0, 1
            // give 2 right and 1 wrong.
            if (insureTopicRecord.getRight() == 1) {
                rightNum++;
            } else if (insureTopicRecord.getRight() == 2) {
                errorNum++;
            }
            // Each record's index is its position in topicList, so grid positions line up with the
            // host's topic order.
            insureTopicRecord.setIndex(index);

            insureTopicRecordList.add(insureTopicRecord);
        }

        tvRightNum.setText(rightNum + "");
        tvErrorNum.setText(errorNum + "");
        // Clearing the adapter first means a repeated call replaces the grid rather than adding to
        // it.
        insureTopicNumberAdapter.clear();
        insureTopicNumberAdapter.addAllData(insureTopicRecordList, currentPosition);

        //二级章节列表界面，在顶部显示上级章节
        showSerialNumberAnimation(currentLesson.getName());

    }


    private int mSelectedSubject;//选中的科目
    private boolean isCanLoad = true;

    /**
     * 切换到题号列表界面
     */
    private void showSerialNumberAnimation(String sourceName) {
        changeShowUi(SERIALNUMBER_UI, sourceName);
    }

    private void setChapterDataAndShow(int total) {
        mSelectedSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        // Acts as a reentrancy guard: while one load is running, further calls return without
        // doing anything. Both exit paths reset the flag to true.
        if (!isCanLoad) {
            return;
        }
        isCanLoad = false;
        List<ExamLesson> lessonList = DaoManager.getInstance().getExamLessonsBySubject(mSelectedSubject);
        if (lessonList.size() == 0) {
            isCanLoad = true;
            return;
        }
        // The current lesson's id marks which chapter is selected in the list.
        chapterListAdapter.addAll(lessonList, currentLesson.getId());
        isCanLoad = true;
        // For example, a mCurrentSelectedIndex of 4 and a total of 20 display as "5" and "/20".
        tvTotalCount.setText("/" + total);
        tvCurrentIndex.setText((mCurrentSelectedIndex + 1) + "");

    }

    /**
     * 切换到章节列表界面
     */
    private void showChapterAnimation() {
        changeShowUi(CHAPTER_UI, null);
    }

    public void destroy() {
        if (chapterListAdapter != null) {
            // Only the chapter adapter is released here; the popup itself is not dismissed.
            chapterListAdapter.destroy();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Returns from the number grid to the chapter list by reloading the chapter data.
        if (id == com.zalvino.xsj.R.id.btn_back) {//返回章节列表
            changeChapter();
        } else if (id == R.id.ll_close) {
            dismiss();
        }
    }

    /**
     * The view is switched before the data loads, using the topic count stored by the last
     * setSerialDataAndShow call.
     */
    public void changeChapter() {
        showChapterAnimation();
        setChapterDataAndShow(topicCount);
    }

    /**
     * 这里定义一个接口，当点击PopupWindow的时候，让Activity实现这个接口，根据id实行不同操作
     */
    public interface PopupWindowOnclickListener {
        /**
         * Receives the chapter the user tapped in the chapter list.
         */
        void onChapterItemClick(ExamLesson data);

        /**
         * Receives the lesson stored at tap time and the zero-based topic position in the number
         * grid.
         */
        void onSerialNumberItemClick(ExamLesson lesson, int position);

    }

}
