/*
 * Shows one exam question in read-only review, with the answer key and the student's recorded
 * choices. newInstance packs the topic, position, total count, mode flag and answer record into
 * the arguments, and onCreate reads the record back. setupContent builds the question text: a
 * number prefix, an optional type badge and a smaller trailing hint. initAdapters picks single- or
 * multiple-choice adapters whose rows all use AnswerOptionViewHolder. hasAnswered and
 * updateAnswered then put the page into its answered state and mark the options the record lists.
 */
package com.zalvino.student.exam.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.common.widget.TextImageSpan;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.topic.OptionAdapter;
import com.zalvino.student.topic.adapter.MultiOptionAdapter;
import com.zalvino.student.topic.adapter.SingleOptionAdapter;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicType;
import com.zalvino.student.topic.view.BasicTopicFragment;

import java.util.ArrayList;
import java.util.List;

public class ExamReviewTopicsPageFragment extends BasicTopicFragment {

    /**
     * Bundle key that newInstance writes the answer record under and onCreate reads it from; the
     * other four keys are written as string literals in newInstance.
     */
    protected static final String ARG_ANSWER_RECORD = "ARG_ANSWER_RECORD";
    /**
     * The student's stored answer for this question; it stays null when no arguments were set, and
     * then updateAnswered shows the answer key without marking any choice.
     */
    private AnswerRecord mAnswerRecord;

    private TextView tv_question_type;

    /**
     * The topic and answer record go in as Serializable values, so they come back from the
     * arguments when the fragment is recreated.
     */
    public static ExamReviewTopicsPageFragment newInstance(Topic topic, int position, int totalCount,
                                                           boolean isStudyMode,
                                                           AnswerRecord answerRecord) {
        ExamReviewTopicsPageFragment fragment = new ExamReviewTopicsPageFragment();
        Bundle args = new Bundle();
        args.putSerializable("ARG_TOPIC", topic);
        args.putBoolean("ARG_MODE", isStudyMode);
        args.putInt("ARG_INDEX", position);
        args.putInt("ARG_TOTAL_COUNT", totalCount);
        args.putSerializable(ARG_ANSWER_RECORD, answerRecord);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mAnswerRecord = (AnswerRecord) args.getSerializable(ARG_ANSWER_RECORD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exam_review_topics_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_question_type = view.findViewById(R.id.tv_question_type);
    }

    @Override
    protected void setupContent(Topic topic) {
        // The position is zero-based, so mPosition 0 gives the prefix "1. ", and a negative
        // position drops the number; the content is parsed as HTML.
        CharSequence charSequence = Html.fromHtml((mPosition >= 0 ? (mPosition + 1) + ". " : "")
                + topic.content);
        SpannableStringBuilder stringBuilder;
        if (topic.topic_type != null) {
            String topicType = topic.topic_type.text;
            // The type label and a space go in front of the text; the image span set below covers
            // only the label's characters, so the space stays outside the badge.
            charSequence = new SpannableStringBuilder(topicType + " ").append(charSequence);
            stringBuilder = new SpannableStringBuilder(charSequence);
            TextImageSpan textImageSpan = new TextImageSpan(getContext(),
                    R.drawable.shape_rounded_rectangle_purple_2_6156f4, Color.WHITE);
            stringBuilder.setSpan(textImageSpan, 0, topicType.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            stringBuilder = new SpannableStringBuilder(charSequence);
        }
        // The size is 12 in dip units, because the second argument is true.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
        // The trailing hint "（提示：N个答案）" is 9 characters (4, one digit, then 4), so the span covers
        // the last 9 characters; charSequence and stringBuilder have equal length in both
        // branches. Only a single digit matches, and because . does not match line terminators,
        // text that contains a newline keeps its full size.
        if (stringBuilder.toString().matches(".*（提示：\\d个答案）$")) {
            stringBuilder.setSpan(absoluteSizeSpan, charSequence.length() - 9, charSequence.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        TextViewUtils.setTextOrEmpty(tvQuestionContent, stringBuilder);
    }

    @Override
    protected void initAdapters() {
        // Multiple-choice topics get MultiOptionAdapter and all other types get
        // SingleOptionAdapter; each pair holds an adapter for the student's answers and a second
        // one built with the true flag.
        if (TopicType.MULTI.equals(mTopic.topic_type)) {
            mAnswerOptionAdapter = new MultiOptionAdapter() {
                @Override
                public LinearOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new AnswerOptionViewHolder(parent);
                }
            };
            mRightOptionAdapter = new MultiOptionAdapter(true) {
                @Override
                public LinearOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new AnswerOptionViewHolder(parent);
                }
            };
        } else {
            mAnswerOptionAdapter = new SingleOptionAdapter() {
                @Override
                public LinearOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new AnswerOptionViewHolder(parent);
                }
            };
            // Only the single-choice answer adapter receives the selection listener.
            mAnswerOptionAdapter.setOnItemSelectChangeListener(mOnOptionSelectedListener);
            mRightOptionAdapter = new SingleOptionAdapter(true) {
                @Override
                public LinearOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new AnswerOptionViewHolder(parent);
                }
            };
        }
    }

    @Override
    protected boolean hasAnswered() {
        // Review pages always count as answered, whatever the record holds.
        return true;
    }

    @Override
    public void updateAnswered() {
        setDisplayAnswerKey(true);

        if (mAnswerOptionAdapter instanceof OptionAdapter) {
            // Without a record or a selection list, no option is marked, but the answered result
            // is still switched on below.
            if (mAnswerRecord != null && mAnswerRecord.selectedIndex != null) {
                List<Option> options = new ArrayList<>();
                // Each stored index is turned into an Option through Option.valueOf; for example
                // [0, 2] gives two options.
                for (Integer index : mAnswerRecord.selectedIndex) {
                    options.add(Option.valueOf(index));
                }
                ((OptionAdapter) mAnswerOptionAdapter).setAnsweredOption(options);
            }
            ((OptionAdapter) mAnswerOptionAdapter).displayAnsweredResult(true);
        }
    }

    /**
     * Row holder used by all four adapters; both overrides pass straight to the parent, so rows
     * are drawn as LinearOptionViewHolder draws them.
     */
    class AnswerOptionViewHolder extends LinearOptionViewHolder {

        public AnswerOptionViewHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        protected void setAnsweredCorrectOptionLayout(Option option) {
            super.setAnsweredCorrectOptionLayout(option);
        }

        @Override
        protected void setAnsweredIncorrectOptionLayout(Option option) {
            super.setAnsweredIncorrectOptionLayout(option);
        }

    }

}
