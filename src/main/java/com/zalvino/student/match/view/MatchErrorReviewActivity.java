/*
 * Shows a swipeable review of a finished match, one page per topic, with a recorded answer
 * attached to the pages that have an entry in the answer map. intentTo stores the topic list and
 * the answer map in static fields and then starts the screen. In onCreate, requestData reads them,
 * looks up each topic id through DaoManager, appends a hint with the number of correct answers,
 * and fills the pager adapter. The adapter's getItem then builds a MatchErrorReviewPageFragment
 * for each position and looks up the answer record by page index. A popup list of the same topics
 * lets the user jump to any page.
 */
package com.zalvino.student.match.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.pager.CoverCardTransformer;
import com.zalvino.student.R;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.topic.OnTopicFragmentListener;
import com.zalvino.student.topic.adapter.TopicPageAdapter;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchErrorReviewActivity extends BaseActivity
		implements OnTopicFragmentListener {

	/**
	 * These fields pass data from intentTo to requestData. The list holds the answered topics in
	 * order, and the map is keyed by an index into that list; being static, they hold only one
	 * pending review at a time.
	 */
	public static List<SubmitTrainRecord.TopicInfo> sAnsweredTopicList = null;
	public static Map<Integer, AnswerRecord> sAnswerRecordMap = null;

	private View btn_show_list;

	private ViewPager mQuestionPager;

	private List<Topic> mTopicList = new ArrayList<>();
	/**
	 * Answer records keyed by page position in mTopicList, which can differ from the index used in
	 * sAnswerRecordMap once topics are skipped.
	 */
	private Map<Integer, AnswerRecord> mIncorrectAnswerRecordMap = new HashMap<>(); // Map<题目下标, 答题记录>

	private TopicPageAdapter mQuestionPageAdapter;

	private MatchTopicListPopupWindow mQuestionListPopupWindow;


	/**
	 * The statics are assigned before startActivity, so onCreate finds them already set.
	 */
	public static void intentTo(Context context, List<SubmitTrainRecord.TopicInfo> answeredTopicList,
	                            Map<Integer, AnswerRecord> answerRecordMap) {

		sAnsweredTopicList = answeredTopicList;
		sAnswerRecordMap = answerRecordMap;
		context.startActivity(new Intent(context, MatchErrorReviewActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_error_review);
		StatusBarUtil.setStatusBarColor(this, Color.parseColor("#2C2738"));

		initView();
		requestData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops the references when the screen closes. Opening the review again needs another
		// intentTo call. A recreated screen (a rotation) reads them again, so they stay then.
		if (isFinishing()) {
			sAnsweredTopicList = null;
			sAnswerRecordMap = null;
		}
	}

	private void initView() {
		this.findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(v -> onBackPressed());

		btn_show_list = this.findViewById(R.id.btn_show_list);
		btn_show_list.setOnClickListener(v -> showQuestionList());

		mQuestionPager = (ViewPager) findViewById(R.id.vp_questions);
		// Pages are built on demand. A position without a re-keyed record gets a null
		// AnswerRecord, and getCount supplies the page total.
		mQuestionPageAdapter = new TopicPageAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				Topic topic = getData(position);
				AnswerRecord answerRecord = null;
				if (mIncorrectAnswerRecordMap != null && mIncorrectAnswerRecordMap.containsKey(position)) {
					answerRecord = mIncorrectAnswerRecordMap.get(position);
				}
				return MatchErrorReviewPageFragment.newInstance(topic, position, getCount(), false, answerRecord);
			}
		};

		mQuestionPager.setAdapter(mQuestionPageAdapter);
		mQuestionPager.setPageTransformer(true, new CoverCardTransformer());
		// Every callback of this listener is empty, so page changes have no side effects here.
		mQuestionPager.addOnPageChangeListener(mOnQuestionChangeListener);
	}

	private void requestData() {
		// Without the topic list there is nothing to show, so the screen toasts and closes. A null
		// sAnswerRecordMap alone is tolerated and leaves every page without a record.
		if (sAnsweredTopicList == null) {
			ToastUtil.showToast(this, "数据处理异常：找不到题目，请退出重进");
			finish();
			return;
		}

		// 获取题目列表
		for (int i = 0; i < sAnsweredTopicList.size(); i++) {
			SubmitTrainRecord.TopicInfo topicInfo = sAnsweredTopicList.get(i);
			// Topics whose id is not found locally are dropped, which shifts the page index of
			// every later topic.
			Topic topic = DaoManager.getInstance().getTopicById(topicInfo.topic_id);
			if (topic != null) {
				// 显示正确答案数量
				if (!topic.content.matches(".*（提示：\\d个答案）$")) {
					int correctNum = 0;
					for (TopicAnswerItem topicAnswerItem : topic.answer_item) {
						if (topicAnswerItem.isRight()) {
							correctNum++;
						}
					}
					topic.content = topic.content + "（提示：" + correctNum + "个答案）";
				}

				// 记录错误的题目下标 和 答题记录
				if (sAnswerRecordMap != null && sAnswerRecordMap.containsKey(i)) {
					// mTopicList.size() is the page index the topic is about to take. Example:
					// with three topics where the one at index 1 is not found, a record under key
					// 2 is stored under key 1.
					mIncorrectAnswerRecordMap.put(mTopicList.size(), sAnswerRecordMap.get(i));
				}

				// 添加到题目列表里
				mTopicList.add(topic);
			}
		}

		// Clearing before the fill leaves the pager holding exactly the resolved topics.
		mQuestionPageAdapter.clear();
		mQuestionPageAdapter.addAll(mTopicList);
	}


	private ViewPager.OnPageChangeListener mOnQuestionChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			//do nothing
		}

		@Override
		public void onPageSelected(int position) {
			//do nothing
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			//do nothing
		}
	};

	@Override
	public void onAnswerTopic(Topic answeredTopic, int currentTopicIndex, boolean showAnswerImmediately) {
	}

	@Override
	public int getCurrentPosition() {
		// -1 means the pager has not been created yet.
		return (mQuestionPager != null) ? mQuestionPager.getCurrentItem() : -1;
	}

	@Override
	public void OnBlankAreaClick(int topicIndex) {
	}

	@Override
	public void showTopicsChapter() {
		showQuestionList();
	}

	private void showQuestionList() {
		// The popup is created once and kept. It gets mTopicList when created, and picking an
		// entry moves the pager to that position.
		if (mQuestionListPopupWindow == null) {
			mQuestionListPopupWindow = new MatchTopicListPopupWindow(this);
			mQuestionListPopupWindow.setData(mTopicList);
			mQuestionListPopupWindow.setOnItemSelectedListener((view, data, position) -> {
				mQuestionPager.setCurrentItem(position);
			});
		}
		mQuestionListPopupWindow.show();
	}

}
