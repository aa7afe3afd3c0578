/*
 * Lists the options of a single-choice question and tracks at most one answered Option.
 * onBindViewHolder picks one of three renderings: right mode shows the correct options, answered
 * mode shows the result, otherwise the plain unanswered form. doneAnswer turns the base adapter's
 * selected item into answeredOption, and isSelected keeps the base selection in step with that
 * option.
 */
package com.zalvino.student.topic.adapter;

import android.view.ViewGroup;

import com.zalvino.lib.common.adapter.SingleSelectableAdapter;
import com.zalvino.student.exam.view.LinearOptionViewHolder;
import com.zalvino.student.topic.OptionAdapter;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.view.OptionViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SingleOptionAdapter extends SingleSelectableAdapter<TopicAnswerItem, OptionViewHolder>
                                implements OptionAdapter {

    /**
     * Takes precedence over isAnswered, both when binding and in isSelected.
     */
    private boolean isRightMode = false;
    private boolean isAnswered = false;
    private Option answeredOption = null;

    private float textSizeOffset = 0.0f;

    public SingleOptionAdapter() {
    }

    public SingleOptionAdapter(boolean isRightMode) {
        this.isRightMode = isRightMode;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LinearOptionViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (isRightMode) {
            holder.setRightData(getItem(position));
        } else if (isAnswered) {
            holder.setAnsweredData(getItem(position));
        } else {
            holder.setUnanswerData(getItem(position));
        }
        holder.setTextSizeOffset(textSizeOffset);
    }

    @Override
    public void displayAnsweredResult(boolean hasAnswered) {
        isAnswered = hasAnswered;
        notifyDataSetChanged();
    }

    @Override
    public List<Option> doneAnswer() {
        if (getSelectedItem() != null) {
            // getOptionIndex yields 1 to 4 from the item's tag, which is passed to Option.valueOf;
            // with nothing selected the stored answer is cleared.
            answeredOption = Option.valueOf(getSelectedItem().getOptionIndex());
        } else {
            answeredOption = null;
        }
        return getAnsweredOption();
    }

    @Override
    public void setAnsweredOption(List<Option> optionList) {
        answeredOption = null;
        // Only the first entry is kept; a null or empty list leaves no answer.
        if (optionList != null && optionList.size() > 0) answeredOption = optionList.get(0);
        notifyDataSetChanged();
    }

    @Override
    public List<Option> getAnsweredOption() {
        // A fresh list holding zero or one option on each call, so callers can change it without
        // touching the adapter.
        List<Option> answeredOptions = new ArrayList<>();
        if (answeredOption != null) answeredOptions.add(answeredOption);
        return answeredOptions;
    }

    @Override
    public void setTextSizeOffset(float textSizeOffset) {
        this.textSizeOffset = textSizeOffset;
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelected(int position) {
        // In right mode a row counts as selected exactly when its item is marked correct,
        // regardless of any user choice.
        if (isRightMode) {
            return getItem(position).isRight();
        } else if (answeredOption != null) {
            Option answered = Option.valueOf(getItem(position).getOptionIndex());
            // Writes the comparison back into the base selection without a refresh, so the base
            // answer below reflects whether this row matches answeredOption.
            setSelectedWithoutNotify(position, answeredOption.equals(answered));
        }
        return super.isSelected(position);
    }
}
