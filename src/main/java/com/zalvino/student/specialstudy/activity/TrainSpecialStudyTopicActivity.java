/*
 * Shows a swipeable set of special-study questions in a ViewPager, with a progress counter, right
 * and wrong totals, a collect button and a popup answer grid. onCreate reads the title and type id
 * from the Intent and copies the shared App topic list and saved answers into local state. initUi
 * then builds the pager adapter for the current model and ties page changes to the progress and
 * collect display. Collecting first calls the server, and only on success updates the local
 * database and the button. The shared App collections must be filled before start is called,
 * because onDestroy clears both.
 */
package com.zalvino.student.specialstudy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.app.App;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.specialstudy.adapter.SpecialStudyTopicPagerAdapter;
import com.zalvino.student.specialstudy.entity.SpecialTopicStudyTakeEntity;
import com.zalvino.student.specialstudy.view.SpecialStudyTopicGridPopupWindow;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.xsj.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainSpecialStudyTopicActivity extends BaseActivity {
    /**
     * Question on the page being shown; set in initUi and onPageSelected, and read by the collect
     * logic, so it must be non-null before changeCollection runs.
     */
    public Topic mCurrentTopic;
    @BindView(com.zalvino.student.R.id.tv_collection)
    TextView tv_collection;
    @BindView(R.id.btn_back)
    TextView btn_back;
    @BindView(com.zalvino.student.R.id.tv_model)
    TextView tv_model;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(com.zalvino.student.R.id.btn_show_list)
    LinearLayout btn_show_list;
    @BindView(com.zalvino.student.R.id.tv_current_progress)
    TextView tv_current_progress;
    @BindView(com.zalvino.student.R.id.tv_question_count)
    TextView tv_topic_count;
    @BindView(com.zalvino.student.R.id.ly_right_error)
    LinearLayout ly_right_error;
    @BindView(com.zalvino.student.R.id.tv_right_count)
    TextView tv_right_count;
    @BindView(com.zalvino.student.R.id.tv_error_count)
    TextView tv_error_count;
    @BindView(com.zalvino.student.R.id.btn_collection)
    LinearLayout btn_collection;
    @BindView(com.zalvino.student.R.id.iv_collection)
    ImageView iv_collection;

    /**
     * Copied from App.mTopicList in loadData; the pager adapter, the popup grid and every position
     * check index into this list.
     */
    public List<Topic> mTopicList = new ArrayList<>();
    public long typeId;
    /**
     * Value 1 picks the memorizing label and hides the right/wrong totals, and value 2 picks the
     * answering label; tv_model toggles between them, starting at 2.
     */
    public int model = 2;
    public SpecialStudyTopicGridPopupWindow mExamTopicGridPopupWindow;
    /**
     * Filled from the saved answers in loadData; public, so other code can change them before
     * changeOptionSelect or changeCollection redraws the labels.
     */
    public int rightCount = 0;
    public int errorCount = 0;
    boolean sortState = false;
    /**
     * Parsed answer records, keyed the same way as App.allSpecialStudyTake; whether it is empty
     * decides which setData overload builds the popup grid.
     */
    public Map<Integer, AnswerRecord> mAnswerRecordMap = new HashMap<>();
    @BindView(R.id.vp)
    ViewPager vp;
    /**
     * Zero-based index of the shown page; initUi keeps it, so switching mode stays on the same
     * question.
     */
    private int mCurrentPosition = 0;
    private int mSubject;
    private SpecialStudyTopicPagerAdapter erroropicPagerAdapter;
    /**
     * Held so initUi can remove the old listener before adding a new one; without this, each mode
     * switch would add one more listener.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zalvino.student.R.layout.activity_train_special_study_topic);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        ButterKnife.bind(this);
        // loadData ends in initUi, which already creates the popup, so this call only hands the
        // list to updateData; initUi may also have finished the activity when there are no
        // questions.
        loadData();
        initTopicListPopup();
    }

    /**
     * typeId is stored as an int extra, which matches the getIntExtra read in loadData.
     */
    public static void start(Activity context, String title, int typeId) {
        Intent intent = new Intent(context, TrainSpecialStudyTopicActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("typeId", typeId);
        context.startActivity(intent);
    }

    private void loadData() {
        mAnswerRecordMap.clear();
        tv_title.setText("" + getIntent().getStringExtra("title"));
        typeId = getIntent().getIntExtra("typeId", 0);

        // Works on a copy of the shared map rather than iterating App.allSpecialStudyTake
        // directly.
        HashMap<Integer, SpecialTopicStudyTakeEntity> temp = new HashMap<>();
        temp.putAll(App.allSpecialStudyTake);
        for (Integer key : temp.keySet()) {
            SpecialTopicStudyTakeEntity the = temp.get(key);
            // Every saved answer counts once toward right or error, even one whose result is empty
            // and so gets no AnswerRecord.
            if (the.getCorrect()) {
                rightCount++;
            } else {
                errorCount++;
            }
            ArrayList<Integer> selectedOptions = new ArrayList<>();
            // result holds option indices joined by commas: "2" becomes [2] and "0,3" becomes [0,
            // 3]; a non-numeric piece makes Integer.valueOf throw NumberFormatException.
            if (!TextUtils.isEmpty(the.result)) {
                if (!the.result.contains(",")) {
                    selectedOptions.add(Integer.valueOf(the.result));
                } else {
                    String[] selectedOptions_temp = the.result.split(",");
                    for (int i = 0; i < selectedOptions_temp.length; i++) {
                        selectedOptions.add(Integer.valueOf(selectedOptions_temp[i]));
                    }
                }
                mAnswerRecordMap.put(key, new AnswerRecord(key, selectedOptions, the.getCorrect()));
            }
        }
        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();

        // Appends rather than replaces; this works because the list starts empty and loadData runs
        // only from onCreate.
        mTopicList.addAll(App.mTopicList);

        tv_model.setText(model == 1 ? "背题" : "答题");
        initUi();
    }


    @Override
    protected void onDestroy() {
        // Clears the shared App collections that loadData copied from, so a later launch needs
        // them filled again.
        super.onDestroy();
        App.mTopicList.clear();
        App.allSpecialStudyTake.clear();
    }


    /**
     * Rebuilds the pager from scratch for the current model; called from loadData at creation and
     * again on every mode switch.
     */
    public void initUi() {
        if (erroropicPagerAdapter != null) {
            erroropicPagerAdapter = null;
        }
        erroropicPagerAdapter = new SpecialStudyTopicPagerAdapter(getSupportFragmentManager(), mTopicList);
        erroropicPagerAdapter.setModel(model);
        ly_right_error.setVisibility(model == 1 ? View.GONE : View.VISIBLE);

        vp.setAdapter(erroropicPagerAdapter);
        if (mPageChangeListener != null) {
            vp.removeOnPageChangeListener(mPageChangeListener);
        }
        // A page change updates the position, the current question, the collect button and the
        // 1-based progress label; landing on the last index also shows a toast.
        vp.addOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == mTopicList.size() - 1) {
                    ToastUtil.showToast(TrainSpecialStudyTopicActivity.this, "已翻到最后一题了!");
                }
                // 选择指定的题目
                mCurrentPosition = position;
                mCurrentTopic = mTopicList.get(position);
                changeCollection();
                tv_current_progress.setText((mCurrentPosition + 1) + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        tv_right_count.setText(rightCount + "");
        tv_error_count.setText(errorCount + "");
        // The listener and totals are set before this check; with no questions the activity shows
        // a toast and finishes before get(mCurrentPosition) could throw.
        if (mTopicList.size() <= 0) {
            ToastUtil.showToast(this, "加载题目数据异常，请稍后重试!");
            finish();
            return;
        }

        // Sets the fields and labels directly instead of waiting for onPageSelected; for example,
        // index 4 of 20 questions shows "5" and "/20".
        mCurrentTopic = mTopicList.get(mCurrentPosition);
        vp.setCurrentItem(mCurrentPosition);
        tv_current_progress.setText((mCurrentPosition + 1) + "");


        tv_topic_count.setText("/" + mTopicList.size());
        changeCollection();
        initTopicListPopup();
    }


    /**
     * Reads the collected flag from the local database, treating a missing TopicExtra row as not
     * collected, then sets the icon, text and color; it also redraws both answer totals.
     */
    private void changeCollection() {
        // 设置收藏按钮的图片
        mCurrentTopic.isCollectio = DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id) == null ? false
                : DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id).collected;
        iv_collection.setImageResource(mCurrentTopic.isCollectio ? com.zalvino.student.R.drawable.ic_collection_purple
                : com.zalvino.student.R.drawable.ic_collection_black_strokes);
        tv_collection.setText(mCurrentTopic.isCollectio ? "已收藏" : "收藏");
        tv_collection.setTextColor(getResources().getColor(mCurrentTopic.isCollectio ? com.zalvino.student.R.color.purple
                : com.zalvino.student.R.color.gray_99));
        tv_error_count.setText(errorCount + "");
        tv_right_count.setText(rightCount + "");
    }

    /**
     * Redraws only the right/error labels from the current public counters.
     */
    public void changeOptionSelect() {
        tv_error_count.setText(errorCount + "");
        tv_right_count.setText(rightCount + "");
    }

    @OnClick({R.id.btn_back, com.zalvino.student.R.id.tv_model, com.zalvino.student.R.id.btn_show_list, com.zalvino.student.R.id
            .btn_collection})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case com.zalvino.student.R.id.tv_model:
                // Flips between 1 and 2, then rebuilds the pager so the pages use the new model
                // while mCurrentPosition is kept.
                model = model == 1 ? 2 : 1;
                tv_model.setText("" + (model == 1 ? "背题" : "答题"));
                ToastUtil.showToast(TrainSpecialStudyTopicActivity.this, "已切换" + tv_model.getText() + "模式");
                initUi();
                break;
            case com.zalvino.student.R.id.btn_show_list:
                showTopicListPopup();
                break;
            case com.zalvino.student.R.id.btn_collection:
                if (mCurrentTopic == null) {
                    return;
                }
                // The choice uses the stored database flag, not mCurrentTopic.isCollectio, so it
                // follows the last saved state.
                if (DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id) != null ? DaoManager.getInstance()
                        .getTopicExtraByTopicId(mCurrentTopic.id).collected : false) {
                    removeTopicCollection();
                } else {
                    addTopicCollection();
                }
                break;
        }
    }

    /**
     * Uses reflection to empty the private mAdded list and mActive array of the support
     * FragmentManager, looking the fields up on the manager's runtime class; any failure is caught
     * and its stack trace printed. Nothing happens while no adapter exists.
     */
    private void clearCache() {
        if (erroropicPagerAdapter != null) {
            ArrayList<Fragment> mAdded;
            SparseArray<Fragment> mActive;
            Class<? extends FragmentManager> mClass = getSupportFragmentManager().getClass();
            try {
                Field mAddedField = mClass.getDeclaredField("mAdded");
                mAddedField.setAccessible(true);
                mAdded = (ArrayList<Fragment>) mAddedField.get(getSupportFragmentManager());
                mAdded.clear();

                Field mActiveField = mClass.getDeclaredField("mActive");
                mActiveField.setAccessible(true);
                mActive = (SparseArray<Fragment>) mActiveField.get(getSupportFragmentManager());
                mActive.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reuses the popup if it exists; otherwise it builds one from the answer records when there
     * are any, or else from the plain question list.
     */
    private void initTopicListPopup() {
        if (mExamTopicGridPopupWindow != null) {
            mExamTopicGridPopupWindow.updateData(mTopicList);
        }
        if (mExamTopicGridPopupWindow == null) {
            mExamTopicGridPopupWindow = new SpecialStudyTopicGridPopupWindow(this);
            if (mAnswerRecordMap.size() > 0) {
                // 用答题记录数据构建答题卡
                mExamTopicGridPopupWindow.setData(mTopicList, mAnswerRecordMap);
            } else {
                // 用题目列表构建答题卡
                mExamTopicGridPopupWindow.setData(mTopicList);
            }
            // A tap on the grid moves the pager, and onPageSelected then updates the question, the
            // progress and the collect button.
            mExamTopicGridPopupWindow.setOnItemSelectedListener((view, data, position) -> {
                mCurrentPosition = position;
                vp.setCurrentItem(position);
            });
        }
    }

    private void showTopicListPopup() {
        if (mExamTopicGridPopupWindow == null) {
            return;
        }
        // Syncs the grid with the pager's page and the current model just before showing, since
        // either may have changed since the grid was built.
        mExamTopicGridPopupWindow.setCurrentSelectedIndex(vp.getCurrentItem());
        mExamTopicGridPopupWindow.setModel(model);
        mExamTopicGridPopupWindow.show();
    }

    private void addTopicCollection() {
        // The topic is captured before the request, so a page change while it runs still flags the
        // question that was tapped; changeCollection then redraws for whatever page is showing.
        final Topic topic = mCurrentTopic;
        ServerApi.addTopicCollection(mSubject, topic.id, new SimpleErrorSubscriber<RequestEmptyValue>(this) {
            @Override
            public void onNext(RequestEmptyValue requestEmptyValue) {
                ToastUtil.showToast(TrainSpecialStudyTopicActivity.this, "添加收藏成功");
                topic.isCollectio = true;
                DaoManager.getInstance().updateTopicIsCollected(topic.id, true);
                changeCollection();
            }
        });
    }

    /**
     * Mirrors addTopicCollection: the captured topic is unflagged only after the server call
     * succeeds.
     */
    private void removeTopicCollection() {
        final Topic topic = mCurrentTopic;
        ServerApi.removeTopicCollection(mSubject, topic.id, new SimpleErrorSubscriber<RequestEmptyValue>(this) {
            @Override
            public void onNext(RequestEmptyValue requestEmptyValue) {
                ToastUtil.showToast(TrainSpecialStudyTopicActivity.this, "删除收藏成功");
                topic.isCollectio = false;
                DaoManager.getInstance().updateTopicIsCollected(topic.id, false);
                changeCollection();
            }
        });
    }

    /**
     * Moves to the next page, which fires onPageSelected; at the last question, for example
     * position 19 of 20, it only shows a toast and refreshes the collect button.
     */
    public void nextTopic() {
        if ((mCurrentPosition + 1) == mTopicList.size()) {
            ToastUtil.showToast(this, "没有下一道题了");
            changeCollection();
            return;
        } else {
            vp.setCurrentItem(mCurrentPosition + 1);
        }
    }
}
