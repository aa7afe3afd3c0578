/*
 * A bottom popup with two screens under one header: a list of chapters loaded from the database
 * for the last selected subject, and a grid of question numbers for one lesson. Tapping a chapter
 * slides the chapter list out, reports the chapter to the listener and, once the slide ends,
 * switches to the number screen. The caller then fills the grid through seSerialNumberPopData or
 * notifySerialData. The back button slides the grid out and reloads the chapters, showing the
 * stored question count and current index. currentLesson and mCurrentSelectedIndex carry state
 * between the two screens.
 */
package com.zalvino.student.topic.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.lib.common.popup.BaseBottomWindow;
import com.zalvino.student.R;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.adapter.ChapterListAdapter;
import com.zalvino.student.topic.adapter.SerialNumberAdapter;
import com.zalvino.student.topic.entity.Topic;

import java.util.List;

/**
 * 显示共考多少题以及 章节列表
 */
public class TopicsChapterPopupWindow extends BaseBottomWindow implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout rvHeader;
    private LinearLayout llParent, llTopicCount;
    private TextView tvCurrentIndex, tvTotalCount;  //共考多少题,显示的标题
    private RecyclerView rvChapter, rvSerialNumber;//章节列表 ,题号列表
    private PopupWindowOnclickListener windowOnclickListener;
    private ChapterListAdapter chapterListAdapter;//章节列表适配器
    private SerialNumberAdapter serialNumberAdapter; //题号适配器
    private TextView tvChapterTitle;  //标题
    private ImageView btnBack;  //返回
    /**
     * Screen codes for changeShowUi and the chapter adapter; changeShowUi treats any value other
     * than CHAPTER_UI as the number screen.
     */
    final private int CHAPTER_UI = 1;  //章节列表 ,题号列表
    final private int SERIALNUMBER_UI = 2; //章节列表 ,题号列表
    /**
     * topicCount is the size of the last list passed to seSerialNumberPopData, reused by the back
     * button as the header total; mCurrentSelectedIndex is zero-based.
     */
    private int topicCount, mCurrentSelectedIndex = 0;
    private ExamLesson currentLesson;
    private long currentLessonId = 0;  //当前课程id
    private Handler handler = new Handler();
    private boolean isCanLoad = true; //防止快速出入栈

    public interface PopupWindowOnclickListener {
        void onChapterItemClick(ExamLesson data); //点击某个章节

        void onSerialNumberItemClick(ExamLesson data, int Position); //点击题号 跳转到某道题
    }

    /**
     * currentPosition seeds the number adapter's highlighted index and currentLessonId goes to the
     * chapter adapter; initViews must run after setContentView because it looks views up in that
     * content.
     */
    public TopicsChapterPopupWindow(Context context, PopupWindowOnclickListener listener, int currentPosition, final long currentLessonId) {
        super(context);
        mContext = context;
        this.windowOnclickListener = listener;
        this.mCurrentSelectedIndex = currentPosition;
        this.currentLessonId = currentLessonId;
        View view = View.inflate(context, R.layout.pupup_topics_chapter_list, null);
        setContentView(view);
        initViews();
    }

    private void initViews() {
        rvHeader = (RelativeLayout) findViewById(R.id.rv_header);
        llParent = (LinearLayout) findViewById(R.id.ll_parent);
        LinearLayout closePop = (LinearLayout) findViewById(R.id.ll_close);
        closePop.setOnClickListener(this);
        llTopicCount = (LinearLayout) findViewById(R.id.ll_topic_count);
        tvCurrentIndex = (TextView) findViewById(R.id.tv_current_index);
        tvTotalCount = (TextView) findViewById(R.id.tv_total_count);
        rvChapter = (RecyclerView) findViewById(R.id.rv_chapter);
        btnBack = (ImageView) findViewById(com.zalvino.xsj.R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvChapterTitle = (TextView) findViewById(R.id.tv_chapter_title);
        rvSerialNumber = (RecyclerView) findViewById(R.id.rv_serial_number);
        chapterListAdapter = new ChapterListAdapter((Activity) mContext, CHAPTER_UI, currentLessonId);
        // The listener is told at once, not when the slide ends, so data it sends back may arrive
        // while the animation is still running.
        chapterListAdapter.setOnItemClickListener(data -> {
            showSerialNumberAnimation(data.getName());  //显示题号
            if (windowOnclickListener != null) {
                windowOnclickListener.onChapterItemClick(data);
            }
        });
        rvChapter.setAdapter(chapterListAdapter);
        // Reports the lesson stored by the last notifySerialData, not the tapped chapter, so a tap
        // before any data is set passes null.
        serialNumberAdapter = new SerialNumberAdapter(mCurrentSelectedIndex, (view, tag, position) -> {
            if (windowOnclickListener != null) {
                windowOnclickListener.onSerialNumberItemClick(currentLesson, position);
            }
        });
        rvSerialNumber.setAdapter(serialNumberAdapter);
    }


    /**
     * 切换 章节列表 / 题号列表
     */
    private void changeShowUi(int uiType, String chapterName) {
        // Only visibility changes here; the lists keep their data, so switching back and forth
        // does not reload anything.
        if (uiType == CHAPTER_UI) {
            llTopicCount.setVisibility(View.VISIBLE);
            tvChapterTitle.setVisibility(View.GONE);
            btnBack.setVisibility(View.GONE);
            rvChapter.setVisibility(View.VISIBLE);
            rvSerialNumber.setVisibility(View.GONE);
        } else {
            llTopicCount.setVisibility(View.GONE);
            tvChapterTitle.setVisibility(View.VISIBLE);
            tvChapterTitle.setText(chapterName);
            btnBack.setVisibility(View.VISIBLE);
            rvChapter.setVisibility(View.GONE);
            rvSerialNumber.setVisibility(View.VISIBLE);
        }
        // Measuring with UNSPECIFIED specs gives the header's natural height after the views above
        // were shown or hidden, and that height is handed to the base window as top padding.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        rvHeader.measure(w, h);
        configWidthMatchParentPaddingTop(rvHeader.getMeasuredHeight());
    }


    /**
     * 第一次显示题号,设置 填充数据 ,然后显示该pop
     */
    public void seSerialNumberPopData(List<Topic> pagerData, List<Integer> mBrowsedIndexList, ExamLesson currentLesson, int currentSelectedIndex) {
        // Showing only when hidden lets repeated calls just refresh the data.
        if (!isShowing()) {
            show();  //不是正在显示的时候才显示
        }
        mCurrentSelectedIndex = currentSelectedIndex;
        this.topicCount = pagerData.size();
        // A null lesson gives an empty title.
        changeShowUi(SERIALNUMBER_UI, currentLesson == null ? "" : currentLesson.name + "");
        notifySerialData(pagerData, mBrowsedIndexList, currentLesson, currentSelectedIndex);

    }

    /**
     * 刷新每个题号填充的颜色
     */
    public void notifySerialData(List<Topic> pagerData, List<Integer> mBrowsedIndexList, ExamLesson currentLesson, int currentSelectedIndex) {
        //如果当前课程相同,只需要更改选中
        if (this.currentLesson == null || currentLesson == null || this.currentLesson.id != currentLesson.id) {
            // A full reload happens when either lesson is null or the ids differ; the first call
            // after construction always reloads because the stored lesson starts null.
            serialNumberAdapter.clear();
            serialNumberAdapter.setNewData(pagerData, mBrowsedIndexList, currentSelectedIndex);
        } else {
            // Same lesson: only the highlight moves, and only if the adapter already holds items.
            int size = serialNumberAdapter.getItemCount();
            if (size > 0) {
                serialNumberAdapter.setCurrentIndex(currentSelectedIndex);
            }
        }
        // Stored after the comparison so the next call is compared with this lesson.
        this.currentLesson = currentLesson;
    }

    /**
     * 显示题号列表的动画
     */
    private void showSerialNumberAnimation(final String chapterName) {
        // Moves the chapter list from its place to one full width to the right with no vertical
        // movement; the screen switch waits for onAnimationEnd.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                changeShowUi(SERIALNUMBER_UI, chapterName);
            }
        });
        rvChapter.startAnimation(animation);
    }

    /**
     * 返回章节列表时,设置章节数据
     */
    public void setChapterDataAndShow(int totalCount) {
        // The subject is read from preferences on every call, so a subject changed elsewhere is
        // picked up here.
        final int mSelectedSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        if (isCanLoad) {
            isCanLoad = false;
            List<ExamLesson> examLessons = DaoManager.getInstance().getExamLessonsBySubject(mSelectedSubject);
            if (examLessons.size() == 0) {
                isCanLoad = true;  //否则出栈之后 无法再出入栈
                return;
            }
            // The current lesson's id lets the adapter mark the active chapter.
            chapterListAdapter.addAll(examLessons, currentLesson.getId());
            isCanLoad = true;
            tvTotalCount.setText("/" + totalCount);
            // The index is shown one-based: with index 4 and 20 questions the header reads 5 and
            // /20.
            tvCurrentIndex.setText("" + (mCurrentSelectedIndex + 1));
        }
    }

    private void showChapterAnimation() {
        // Moves the number grid one full width to the left, the reverse direction of the chapter
        // slide.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                changeShowUi(CHAPTER_UI, null);
            }
        });
        rvSerialNumber.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close:
                dismiss();
                break;
            case com.zalvino.xsj.R.id.btn_back: //返回,回到上一个页面
                showChapterAnimation();
                // Chapter data loads while the slide runs; the layout switch happens only when it
                // ends.
                setChapterDataAndShow(topicCount);
                break;
            default:
                break;
        }
    }

    /**
     * Lets the owner release the chapter adapter when the popup is no longer needed.
     */
    public void destroy() {
        if (chapterListAdapter != null) {
            chapterListAdapter.destroy();
        }
    }
}
