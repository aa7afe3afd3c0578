/*
 * Shows one quiz question inside a clue/skill context, with the clue and skill names shown above
 * the inherited question view. newInstance packs the names and the question data into the
 * fragment's arguments, and onViewCreated reads the names back after the base class has set up the
 * page. initAdapters picks single- or multi-choice adapters from the topic type. Every adapter
 * builds its rows as MatchOptionViewHolder, which restyles options for default, correct and
 * incorrect states. setIsCollected switches the bookmark icon and label between the collected and
 * uncollected look.
 */
package com.zalvino.student.clue.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.exam.view.LinearOptionViewHolder;
import com.zalvino.student.topic.adapter.MultiOptionAdapter;
import com.zalvino.student.topic.adapter.SingleOptionAdapter;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicType;
import com.zalvino.student.topic.view.BasicTopicFragment;
import com.zalvino.student.topic.view.OptionViewHolder;

/**
 * Question page used under a clue; it adds two name labels and a lighter option style to the
 * inherited question page.
 */
public class ClueTopicPageFragment extends BasicTopicFragment {
    private TextView tv_clue_name;
    private TextView tv_skill_name;
    private String mClueName;
    private String mSkillName;

    /**
     * Argument keys for the names; they are protected so subclasses can use the same keys.
     */
    protected static final String ARG_CLUE_NAME = "ARG_CLUE_NAME";
    protected static final String ARG_SKILL_NAME = "ARG_SKILL_NAME";

    /**
     * @param isStudyModel 学习模式，练习模式
     */
    public static ClueTopicPageFragment newInstance(String skillName,
                                                    String clueName, Topic topic, int topicIndex, int topicCount, boolean isStudyModel) {
        // The arguments are stored in the bundle, so the system can rebuild the fragment after
        // recreation using only its no-argument constructor.
        ClueTopicPageFragment fragment = new ClueTopicPageFragment();
        Bundle args = new Bundle();
        // Strings are Serializable, so putSerializable works here, and onViewCreated reads the
        // values back with getString.
        args.putSerializable(ARG_SKILL_NAME, skillName);
        args.putSerializable(ARG_CLUE_NAME, clueName);
        // The topic, mode, index and count use literal keys rather than constants of this class.
        args.putSerializable("ARG_TOPIC", topic);
        args.putBoolean("ARG_MODE", isStudyModel);
        args.putInt("ARG_INDEX", topicIndex);
        args.putInt("ARG_TOTAL_COUNT", topicCount);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * super runs first so the inherited page is set up before the two name labels are looked up in
     * the same view tree.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_clue_name = (TextView) view.findViewById(R.id.tv_clue_name);
        tv_skill_name = (TextView) view.findViewById(R.id.tv_skill_name);
        // With no arguments the names stay null and both labels are handed null.
        Bundle args = getArguments();
        if (args != null) {
            mClueName = args.getString(ARG_CLUE_NAME);
            mSkillName = args.getString(ARG_SKILL_NAME);
        }
        // Each label is passed to setTextOrGone together with its name, clue label first and skill
        // label second.
        TextViewUtils.setTextOrGone(tv_clue_name, mClueName);
        TextViewUtils.setTextOrGone(tv_skill_name, mSkillName);
    }


    /**
     * Inflates with attachToRoot false; the fragment manager adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clue_topic_page, container, false);
    }

    /**
     * Stores the new state in the inherited mIsCollected field before restyling, so later reads of
     * that field match what is on screen.
     */
    @Override
    protected void setIsCollected(boolean isCollected) {
        mIsCollected = isCollected;
        if (mIsCollected) {
            iv_collection.setImageResource(R.drawable.ic_collection_purple);
            tv_collection.setText("已收藏");
            tv_collection.setTextColor(getResources().getColor(R.color.purple));
        } else {
            iv_collection.setImageResource(R.drawable.ic_collection_black_strokes);
            tv_collection.setText("收藏");
            tv_collection.setTextColor(getResources().getColor(R.color.gray_33));
        }
    }

    /**
     * Fills mAnswerOptionAdapter and mRightOptionAdapter with the same adapter kind, so both lists
     * of one topic are either single-choice or multi-choice; mTopic must already be set.
     */
    @Override
    protected void initAdapters() {
        // A topic_type that is not MULTI, including null, takes the single-choice branch.
        if (TopicType.MULTI.equals(mTopic.topic_type)) {
            mAnswerOptionAdapter = new MultiOptionAdapter() {
                @Override
                public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new MatchOptionViewHolder(parent);
                }
            };
            // The second adapter of each branch is built with the argument true, unlike the first.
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
            // Only the single-choice answer adapter gets mOnOptionSelectedListener; the
            // multi-choice branch registers no listener.
            mAnswerOptionAdapter.setOnItemSelectChangeListener(mOnOptionSelectedListener);

            mRightOptionAdapter = new SingleOptionAdapter(true) {
                @Override
                public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new MatchOptionViewHolder(parent);
                }
            };
        }
    }

    /**
     * Inner (non-static) class, so it can reach the fragment's resources; it swaps the row layout
     * for view_question_option_light.
     */
    class MatchOptionViewHolder extends LinearOptionViewHolder {

        MatchOptionViewHolder(ViewGroup parent) {
            super(parent, R.layout.view_question_option_light);
        }

        /**
         * Plain look: option letter on a transparent background, with the letter and text both
         * gray.
         */
        protected void setDefaultOptionLayout(Option option) {
            tvOptionIcon.setText(option.name());
            tvOptionIcon.setBackgroundColor(Color.TRANSPARENT);
            tvOptionIcon.setTextColor(itemView.getResources().getColor(R.color.gray_33));
            tvOptionText.setTextColor(itemView.getResources().getColor(R.color.gray_33));

        }

        /**
         * Keeps the base correct styling and adds a green check mark on a transparent background
         * in iv_right_br.
         */
        protected void setAnsweredCorrectOptionLayout(Option option) {
            super.setAnsweredCorrectOptionLayout(option);
            iv_right_br.setVisibility(View.VISIBLE);
            iv_right_br.setBackgroundResource(R.color.transparent);
            iv_right_br.setImageResource(R.drawable.ic_correct_green);
        }

        /**
         * Starts from the base class's normal layout, not this class's override, then turns the
         * letter and text red and puts a red error icon in iv_right_br.
         */
        protected void setAnsweredIncorrectOptionLayout(Option option) {
            super.setAnsweredNormalOptionLayout(option);
            tvOptionIcon.setTextColor(Color.parseColor("#FB4640"));
            tvOptionText.setTextColor(Color.parseColor("#FB4640"));
            iv_right_br.setBackgroundResource(R.color.transparent);
            iv_right_br.setImageResource(R.drawable.ic_error_red);
        }


        /**
         * Answered but unmarked options look the same as unanswered ones.
         */
        @Override
        protected void setAnsweredNormalOptionLayout(Option option) {
            setDefaultOptionLayout(option);
        }

    }

}
