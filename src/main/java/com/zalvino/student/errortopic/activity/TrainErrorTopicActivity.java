/*
 * Screen that pages through error topics in a ViewPager, keeping its state in public fields that
 * the pages and the grid popup use. onCreate reads the key and subject, loadTopics fills
 * mTopicList from DaoManager in the chosen order, and initUi rebuilds the adapter, page listener,
 * header labels and popup around that list. Sorting reruns both steps, while switching model or
 * removing a topic reruns initUi alone. Collection and removal go to the server first, and the
 * local database is changed only in the success callback.
 */
package com.zalvino.student.errortopic.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.errortopic.adapter.ErroropicPagerAdapter;
import com.zalvino.student.errortopic.entity.ErrorTopic;
import com.zalvino.student.errortopic.view.ErrorTopicGridPopupWindow;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.entity.TopicExtra;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.xsj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 错题练习: pages through the user's error topics of the last selected subject, either all of them
 * (empty key) or those of one chapter (key = lesson name). Topics can be sorted by time or by
 * error count, removed from the error book, and collected. Works like TrainSpecialStudyTopicActivity,
 * with ErrorTopicFragment pages reading model, answer records and counters from here.
 */
public class TrainErrorTopicActivity extends BaseActivity {
    /**
     * Extra name under which start passes the key and onCreate reads it back.
     */
    private static final String INTENT_EXTRA_KEY = "key";

    @BindView(R.id.btn_back)
    TextView btn_back;
    @BindView(com.zalvino.student.R.id.tv_model)
    TextView tv_model;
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
    @BindView(com.zalvino.student.R.id.tv_collection)
    TextView tv_collection;
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(com.zalvino.student.R.id.tv_sort)
    TextView tv_sort;

    /**
     * Refilled in place by loadTopics rather than replaced, and handed to each new pager adapter
     * and to the popup.
     */
    public List<ErrorTopic> mTopicList = new ArrayList<>();
    /**
     * 1 means recite mode ("背题"); any other value means answer mode.
     */
    public int model = 2;
    /**
     * Created once by initTopicListPopup; later rebuilds only pass it the current list.
     */
    public ErrorTopicGridPopupWindow mExamTopicGridPopupWindow;
    /**
     * This class only reads these two and draws them in changeOptionSelect.
     */
    public int rightCount = 0;
    public int errorCount = 0;
    /**
     * Keyed by the topic id cast to int, as ErrorTopicFragment reads it.
     */
    public Map<Integer, AnswerRecord> mAnswerRecordMap = new HashMap<>();
    /**
     * Null until the first initUi. After that it is set there and on each page change, and read by
     * the collection and removal handlers.
     */
    public ErrorTopic mCurrentTopic;
    /**
     * false: newest first; true: most errors first.
     */
    private boolean sortByCount = false;
    /**
     * Collected state of the current topic as last read by changeCollection; it decides whether a
     * click adds or removes.
     */
    private boolean mCollected;
    private String mKey;
    /**
     * Read once in onCreate, and used for both the local queries and the collection requests.
     */
    private int mSubject;
    /**
     * Kept across rebuilds: initUi clamps it to the list, and a sort change resets it to 0.
     */
    private int mCurrentPosition = 0;
    private ErroropicPagerAdapter mPagerAdapter;

    /**
     * @param key lesson name of one chapter, or "" for every error topic of the subject
     */
    public static void start(Activity activity, String key) {
        Intent intent = new Intent(activity, TrainErrorTopicActivity.class);
        intent.putExtra(INTENT_EXTRA_KEY, key);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zalvino.student.R.layout.activity_train_error_topic);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        ButterKnife.bind(this);
        // A missing extra gives null, which loadTopics treats the same as "" and loads all topics.
        mKey = getIntent().getStringExtra(INTENT_EXTRA_KEY);
        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        // model starts at 2, so the label first shows answer mode.
        tv_model.setText(model == 1 ? "背题" : "答题");
        // loadTopics must come first, because initUi closes the screen when the list is still
        // empty.
        loadTopics();
        initUi();
    }

    private void loadTopics() {
        long userId = UserInfoPrefs.getInstance().getUserInfo().user_id;
        List<ErrorTopic> list;
        if (TextUtils.isEmpty(mKey)) {
            list = sortByCount ? DaoManager.getInstance().getAllErrorTopicOrderCount(mSubject, userId)
                    : DaoManager.getInstance().getAllErrorTopic(mSubject, userId);
        } else {
            // Chapter mode loads the whole subject grouped by lesson name, in the chosen order,
            // and keeps only the group for mKey.
            HashMap<String, List<ErrorTopic>> map = sortByCount
                    ? DaoManager.getInstance().getAllErrorTopicTypesOrderCount(mSubject, userId)
                    : DaoManager.getInstance().getAllErrorTopicTypes(mSubject, userId);
            list = map.get(mKey);
        }
        mTopicList.clear();
        // A key with no group gives null here; the list then stays empty and initUi closes the
        // screen.
        if (list != null) {
            mTopicList.addAll(list);
        }
        tv_sort.setText(sortByCount ? "按次数" : "按时间");
    }

    /**
     * Rebuilds the pager for the current list and model, keeping the current position in range.
     */
    private void initUi() {
        // Returning right after finish keeps the code below from calling get on an empty list.
        if (mTopicList.size() <= 0) {
            ToastUtil.showToast(this, "太棒了，您目前没有任何错题！");
            finish();
            return;
        }
        // After a removal the old position can fall off the end. For example, removing the last of
        // 5 topics at position 4 leaves 4 topics and moves the position to 3.
        if (mCurrentPosition >= mTopicList.size()) {
            mCurrentPosition = mTopicList.size() - 1;
        }
        // A new adapter each time makes every page pick up the current model and list.
        mPagerAdapter = new ErroropicPagerAdapter(getSupportFragmentManager(), mTopicList);
        mPagerAdapter.setModel(model);
        ly_right_error.setVisibility(model == 1 ? View.GONE : View.VISIBLE);
        // Clearing first keeps rebuilds from stacking listeners that would each repeat the
        // page-change work.
        vp.clearOnPageChangeListeners();
        vp.setAdapter(mPagerAdapter);
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Warns on reaching the last page, then records the new position and topic and
                // redraws the header.
                if (position == mTopicList.size() - 1) {
                    ToastUtil.showToast(TrainErrorTopicActivity.this, "已翻到最后一题了!");
                }
                mCurrentPosition = position;
                mCurrentTopic = mTopicList.get(position);
                changeCollection();
                tv_current_progress.setText((mCurrentPosition + 1) + "");
            }
        });
        // Set directly rather than left to onPageSelected, which ViewPager does not call when
        // setCurrentItem leaves it on the page it already shows.
        mCurrentTopic = mTopicList.get(mCurrentPosition);
        vp.setCurrentItem(mCurrentPosition);
        tv_current_progress.setText((mCurrentPosition + 1) + "");
        // The total is drawn only here, so it updates when initUi runs after a removal.
        tv_topic_count.setText("/" + mTopicList.size());
        changeCollection();
        initTopicListPopup();
    }

    private void changeCollection() {
        // A topic with no TopicExtra row counts as not collected.
        TopicExtra extra = DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id);
        mCollected = extra != null && extra.collected;
        iv_collection.setImageResource(mCollected ? com.zalvino.student.R.drawable.ic_collection_purple
                : com.zalvino.student.R.drawable.ic_collection_black_strokes);
        tv_collection.setText(mCollected ? "已收藏" : "收藏");
        tv_collection.setTextColor(getResources().getColor(mCollected ? com.zalvino.student.R.color.purple
                : com.zalvino.student.R.color.gray_99));
        // This means each page change and collection update also redraws the right and error
        // counters.
        changeOptionSelect();
    }

    /**
     * Redraws the counters from rightCount and errorCount after they change.
     */
    public void changeOptionSelect() {
        tv_error_count.setText(errorCount + "");
        tv_right_count.setText(rightCount + "");
    }

    private void initTopicListPopup() {
        // Later rebuilds reuse the popup and its listener and only refresh its data.
        if (mExamTopicGridPopupWindow != null) {
            mExamTopicGridPopupWindow.updateData(mTopicList);
            return;
        }
        mExamTopicGridPopupWindow = new ErrorTopicGridPopupWindow(this);
        mExamTopicGridPopupWindow.setData(mTopicList);
        mExamTopicGridPopupWindow.setOnItemSelectedListener((view, data, position) -> {
            // The popup only moves the pager; onPageSelected then updates the topic and header.
            mCurrentPosition = position;
            vp.setCurrentItem(position);
        });
    }

    @OnClick({R.id.btn_back, com.zalvino.student.R.id.tv_model, com.zalvino.student.R.id.btn_show_list,
            com.zalvino.student.R.id.btn_collection, com.zalvino.student.R.id.btn_delete, com.zalvino.student.R.id.btn_sort})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case com.zalvino.student.R.id.tv_model:
                // Toggles between 1 and 2, then rebuilds the pager at the same position so every
                // page switches mode.
                model = model == 1 ? 2 : 1;
                tv_model.setText(model == 1 ? "背题" : "答题");
                ToastUtil.showToast(this, "已切换" + tv_model.getText() + "模式");
                initUi();
                break;
            case com.zalvino.student.R.id.btn_show_list:
                // Marks the page actually shown, not mCurrentPosition, before opening the popup in
                // the current model.
                if (mExamTopicGridPopupWindow != null) {
                    mExamTopicGridPopupWindow.setCurrentSelectedIndex(vp.getCurrentItem());
                    mExamTopicGridPopupWindow.setModel(model);
                    mExamTopicGridPopupWindow.show();
                }
                break;
            case com.zalvino.student.R.id.btn_collection:
                if (mCurrentTopic == null) {
                    return;
                }
                if (mCollected) {
                    removeTopicCollection();
                } else {
                    addTopicCollection();
                }
                break;
            case com.zalvino.student.R.id.btn_delete:
                removeCurrentErrorTopic();
                break;
            case com.zalvino.student.R.id.btn_sort:
                // A new order makes the old position meaningless, so it restarts from the first
                // topic.
                sortByCount = !sortByCount;
                mCurrentPosition = 0;
                loadTopics();
                initUi();
                break;
        }
    }

    /**
     * Removes the current topic from the error book on the server, then locally, and shows the
     * next one (or closes when none is left).
     */
    private void removeCurrentErrorTopic() {
        if (mCurrentTopic == null) {
            return;
        }
        // Topic and position are captured before the request. The success callback then removes
        // the entry that was shown at the click, even if the user has paged since.
        final ErrorTopic topic = mCurrentTopic;
        final int position = mCurrentPosition;
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(topic.id);
        ServerApi.removeErrorTopic(new SimpleErrorSubscriber<ResponseEmptyValue>(this) {
            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                // The local removal and the answer-record lookup both key on the id cast to int.
                DaoManager.getInstance().removeErrorTopic((int) topic.id, UserInfoPrefs.getInstance().getUserInfo().user_id);
                mAnswerRecordMap.remove((int) topic.id);
                // The list and popup lose the same position, and initUi then clamps the position
                // and redraws, or closes the screen when nothing is left. For example, removing
                // position 2 of 3 leaves 2 topics and moves to position 1.
                mTopicList.remove(position);
                mExamTopicGridPopupWindow.removeData(position);
                ToastUtil.showToast(TrainErrorTopicActivity.this, "已移除该错题");
                initUi();
            }
        }, ids);
    }

    private void addTopicCollection() {
        // The id is captured so the database update hits the topic that was clicked;
        // changeCollection then rereads whichever topic is current.
        final long topicId = mCurrentTopic.id;
        ServerApi.addTopicCollection(mSubject, topicId, new SimpleErrorSubscriber<RequestEmptyValue>(this) {
            @Override
            public void onNext(RequestEmptyValue requestEmptyValue) {
                ToastUtil.showToast(TrainErrorTopicActivity.this, "添加收藏成功");
                DaoManager.getInstance().updateTopicIsCollected(topicId, true);
                changeCollection();
            }
        });
    }

    private void removeTopicCollection() {
        // Same flow as addTopicCollection, with the flag set to false.
        final long topicId = mCurrentTopic.id;
        ServerApi.removeTopicCollection(mSubject, topicId, new SimpleErrorSubscriber<RequestEmptyValue>(this) {
            @Override
            public void onNext(RequestEmptyValue requestEmptyValue) {
                ToastUtil.showToast(TrainErrorTopicActivity.this, "删除收藏成功");
                DaoManager.getInstance().updateTopicIsCollected(topicId, false);
                changeCollection();
            }
        });
    }

    /**
     * On the last topic this shows a toast instead of moving; otherwise onPageSelected handles the
     * new position.
     */
    public void nextTopic() {
        // With 10 topics, position 9 gives 9 + 1 == 10, so the last page only toasts and redraws
        // its collection state and counters.
        if ((mCurrentPosition + 1) == mTopicList.size()) {
            ToastUtil.showToast(this, "没有下一道题了");
            changeCollection();
        } else {
            vp.setCurrentItem(mCurrentPosition + 1);
        }
    }
}
