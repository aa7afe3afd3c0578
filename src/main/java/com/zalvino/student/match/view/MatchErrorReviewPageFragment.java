/*
 * Renders one topic page of the match review with its options already marked. Every page reports
 * itself as answered, the answer key is shown, and the answer record from the fragment arguments
 * is turned into the options shown as chosen. Option rows use a dark layout through
 * MatchOptionViewHolder, which the single or multi option adapters use depending on the topic
 * type.
 */
package com.zalvino.student.match.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvino.student.R;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.exam.view.LinearOptionViewHolder;
import com.zalvino.student.topic.OptionAdapter;
import com.zalvino.student.topic.adapter.MultiOptionAdapter;
import com.zalvino.student.topic.adapter.SingleOptionAdapter;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicType;
import com.zalvino.student.topic.view.BasicTopicFragment;
import com.zalvino.student.topic.view.OptionViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MatchErrorReviewPageFragment extends BasicTopicFragment {
	protected static final String ARG_ANSWER_RECORD = "ARG_ANSWER_RECORD";

	private AnswerRecord mAnswerRecord;

	/**
	 * 创建实例并初始化参数
	 *
	 * @param topic       题目
	 * @param totalCount  题目总数
	 * @param isStudyMode 是否为学习模式
	 */
	public static MatchErrorReviewPageFragment newInstance(Topic topic, int index, int totalCount, boolean isStudyMode, AnswerRecord answerRecord) {
		// Packs the topic, mode flag, position, page count and answer record into the argument
		// Bundle, which Android keeps when it recreates the fragment. answerRecord may be null for
		// a page without a record.
		MatchErrorReviewPageFragment fragment = new MatchErrorReviewPageFragment();
		Bundle args = new Bundle();
		args.putSerializable("ARG_TOPIC", topic);
		args.putBoolean("ARG_MODE", isStudyMode);
		args.putInt("ARG_INDEX", index);
		args.putInt("ARG_TOTAL_COUNT", totalCount);
		args.putSerializable(ARG_ANSWER_RECORD, answerRecord);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A null record means the page has no recorded answer, and updateAnswered then skips
			// setting the chosen options.
			mAnswerRecord = (AnswerRecord) bundle.getSerializable(ARG_ANSWER_RECORD);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_match_error_review_page, container, false);
	}

	@Override
	protected void setIsCollected(boolean isCollected) {
		// Icon, label and label colour are switched together: purple when collected, white outline
		// otherwise.
		mIsCollected = isCollected;
		if (mIsCollected) {
			//已收藏
			iv_collection.setImageResource(R.drawable.ic_collection_purple);
			tv_collection.setText("已收藏");
			tv_collection.setTextColor(getResources().getColor(R.color.purple));
		} else {
			//未收藏
			iv_collection.setImageResource(R.drawable.ic_collection_white_stroke);
			tv_collection.setText("收藏");
			tv_collection.setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	protected void initAdapters() {
		// Topics whose type is MULTI get multi-choice adapters, and every other type gets
		// single-choice adapters. Each anonymous adapter overrides onCreateViewHolder only to use
		// MatchOptionViewHolder.
		if (TopicType.MULTI.equals(mTopic.topic_type)) {
			mAnswerOptionAdapter = new MultiOptionAdapter() {
				@Override
				public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
					return new MatchOptionViewHolder(parent);
				}
			};
			mRightOptionAdapter = new MultiOptionAdapter(true) {
				@Override
				public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
					return new MatchOptionViewHolder(parent);
				}
			};
		} else {
			mAnswerOptionAdapter = new SingleOptionAdapter() {
				@Override
				public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
					return new MatchOptionViewHolder(parent);
				}
			};
			mAnswerOptionAdapter.setOnItemSelectChangeListener(mOnOptionSelectedListener);
			mRightOptionAdapter = new SingleOptionAdapter(true) {
				@Override
				public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
					return new MatchOptionViewHolder(parent);
				}
			};
		}
	}

	@Override
	protected boolean hasAnswered() {
		// Always true, so every page is treated as already answered.
		return true;
	}

	@Override
	public void updateAnswered() {
		// The answer key is shown and the chosen options are set before displayAnsweredResult
		// draws the marking.
		setDisplayAnswerKey(true);
		if (mAnswerOptionAdapter instanceof OptionAdapter) {
			// With no record, or no selected indexes, the chosen options are left unset, but the
			// result marking is still displayed.
			if (mAnswerRecord != null && mAnswerRecord.selectedIndex != null) {
				List<Option> options = new ArrayList<>();
				// selectedIndex holds integer option indexes. Option.valueOf maps each one to its
				// Option, keeping the recorded order.
				for (Integer index : mAnswerRecord.selectedIndex) {
					options.add(Option.valueOf(index.intValue()));
				}
				((OptionAdapter) mAnswerOptionAdapter).setAnsweredOption(options);
			}
			((OptionAdapter) mAnswerOptionAdapter).displayAnsweredResult(true);
		}
	}

	class MatchOptionViewHolder extends LinearOptionViewHolder {
		MatchOptionViewHolder(ViewGroup parent) {
			// Inflates view_question_option_dark for each option row.
			super(parent, R.layout.view_question_option_dark);
		}

		@Override
		protected void setAnsweredCorrectOptionLayout(Option option) {
			super.setAnsweredCorrectOptionLayout(option);
		}

		@Override
		protected void setAnsweredIncorrectOptionLayout(Option option) {
			super.setAnsweredIncorrectOptionLayout(option);
		}

		@Override
		protected void setAnsweredNormalOptionLayout(Option option) {
			// An answered option that is neither correct nor incorrect is drawn with the default
			// layout rather than an answered one.
			super.setDefaultOptionLayout(option);
		}
	}
}
