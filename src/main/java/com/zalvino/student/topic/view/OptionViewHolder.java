/*
 * Binds one answer option of a question into a selectable list row. setData fills in the option
 * text, and then one of setUnanswerData, setAnsweredData or setRightData picks the option's icon
 * and enables or disables the row. For plain rows the icon is an image chosen from the option's
 * name; once a result is shown it is a right mark or an error mark instead. setAnsweredData reads
 * the selected state that setSelected stores on the background layout, so setSelected must run
 * first for a chosen wrong option to get the error mark.
 */
package com.zalvino.student.topic.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.SelectableAdapter;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.utils.TextSizeHelper;

public class OptionViewHolder extends SelectableAdapter.SelectableViewHolder<TopicAnswerItem> {
    protected ViewGroup lay_option_bg;
    protected TextView tvOptionIcon;
    protected ViewGroup layIconBg;
    protected TextView tvOptionText;
    protected ImageView ivOptionImg;
    protected ImageView iv_right_br;
    protected TextSizeHelper textSizeHelper;

    public OptionViewHolder(ViewGroup parent) {
        this(parent, R.layout.view_question_option_grid);
    }

    /**
     * Takes a layout resource so other layouts can reuse this binding, as long as they contain
     * every id looked up in initView.
     */
    public OptionViewHolder(ViewGroup parent, int viewResourceId) {
        super(LayoutInflater.from(parent.getContext()).inflate(viewResourceId, parent, false));
        initView();
    }

    /**
     * Runs from the constructor after inflation, so itemView already holds the layout when the
     * views are looked up.
     */
    protected void initView() {
        textSizeHelper = new TextSizeHelper();
        lay_option_bg = itemView.findViewById(R.id.lay_option_bg);
        tvOptionIcon = itemView.findViewById(R.id.tv_option_icon);
        layIconBg = itemView.findViewById(R.id.lay_icon_bg);
        tvOptionText = itemView.findViewById(R.id.tv_option_text);
        ivOptionImg = itemView.findViewById(R.id.iv_option_img);
        iv_right_br = itemView.findViewById(R.id.iv_right_br);
        textSizeHelper.add(tvOptionIcon);
        textSizeHelper.add(tvOptionText);
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection is kept on the background layout, and setAnsweredData later reads it to tell
        // the user's wrong pick from options nobody touched.
        lay_option_bg.setSelected(selected);
    }

    @Override
    public void setData(TopicAnswerItem item) {
        setContent(item);
    }

    public void setTextSizeOffset(float offset) {
    }

    private void setContent(TopicAnswerItem item) {
        TextViewUtils.setTextOrGone(tvOptionText, item.answer_summary);
    }

    public void setUnanswerData(TopicAnswerItem item) {
        // A null Option leaves the icon unchanged, but the row is enabled in either case.
        Option option = Option.valueOf(item.getOptionIndex());
        if (option != null) {
            setDefaultOptionLayout(option);
        }
        itemView.setEnabled(true);
    }

    public void setAnsweredData(TopicAnswerItem item) {
        Option option = Option.valueOf(item.getOptionIndex());
        if (option != null) {
            // The checks run in this order: the correct option gets the right mark even if it was
            // selected; a selected wrong option gets the error mark; any other option goes back to
            // its plain icon with iv_right_br hidden. For example, with C correct and B picked, B
            // shows the error mark, C the right mark, and A and D their plain icons.
            if (item.isRight()) {
                iv_right_br.setVisibility(View.VISIBLE);
                setAnsweredCorrectOptionLayout(option);
            } else if (lay_option_bg.isSelected()) {
                iv_right_br.setVisibility(View.VISIBLE);
                setAnsweredIncorrectOptionLayout(option);
            } else {
                iv_right_br.setVisibility(View.GONE);
                setAnsweredNormalOptionLayout(option);
            }
        }
        itemView.setEnabled(false);
    }

    /**
     * Unlike setAnsweredData, this ignores selection: only the correct option gets a mark, and
     * every other option shows its plain icon.
     */
    public void setRightData(TopicAnswerItem item) {
        Option option = Option.valueOf(item.getOptionIndex());
        if (option != null) {
            if (item.isRight()) {
                iv_right_br.setVisibility(View.VISIBLE);
                setAnsweredCorrectOptionLayout(option);
            } else {
                iv_right_br.setVisibility(View.GONE);
                setAnsweredNormalOptionLayout(option);
            }
        }

        itemView.setEnabled(false);
    }

    protected void setDefaultOptionLayout(Option option) {
        setOptionIcon(option.name(), 0);
    }

    protected void setAnsweredCorrectOptionLayout(Option option) {
        setOptionIcon(option.name(), 1);
    }

    protected void setAnsweredIncorrectOptionLayout(Option option) {
        setOptionIcon(option.name(), 2);
    }

    /**
     * Wrong options that were not picked look the same as unanswered ones.
     */
    protected void setAnsweredNormalOptionLayout(Option option) {
        setDefaultOptionLayout(option);
    }

    /**
     * answerType: 0 shows the option letter, 1 the right mark, anything else above 0 the error mark.
     */
    protected void setOptionIcon(String option, int answerType) {
        // Any answerType above 1 counts as an error, so 2 and 5 both give ic_answer_error;
        // negative values fall through to the name lookup, just as 0 does.
        if (answerType > 0) {
            if (answerType == 1) {
                ivOptionImg.setImageResource(R.drawable.ic_answer_right);
                return;
            } else {
                ivOptionImg.setImageResource(R.drawable.ic_answer_error);
                return;
            }
        }
        // A name outside these cases sets no image and leaves whatever the view showed before.
        switch (option) {
            case "A":
            case "a":
            case "1":
                ivOptionImg.setImageResource(R.drawable.ic_answer_a);
                break;
            case "B":
            case "b":
            case "2":
                ivOptionImg.setImageResource(R.drawable.ic_answer_b);
                break;
            case "C":
            case "c":
            case "3":
                ivOptionImg.setImageResource(R.drawable.ic_answer_c);
                break;
            case "D":
            case "d":
            case "4":
                ivOptionImg.setImageResource(R.drawable.ic_answer_d);
                break;
        }
    }
}
