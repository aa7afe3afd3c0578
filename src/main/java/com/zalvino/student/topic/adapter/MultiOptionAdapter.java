/*
 * Option list for a multiple-choice topic, built on SelectableAdapter, with one of three display
 * modes chosen on each bind. Right mode shows the correct options, answered mode shows the stored
 * answer, and otherwise the options show as unanswered. doneAnswer turns the current selection
 * into Option values and stores them. isSelected then mirrors the stored answer back into the
 * selection state.
 */
package com.zalvino.student.topic.adapter;

import android.view.ViewGroup;

import com.zalvino.lib.common.adapter.SelectableAdapter;
import com.zalvino.student.exam.view.LinearOptionViewHolder;
import com.zalvino.student.topic.OptionAdapter;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.utils.TopicUtil;
import com.zalvino.student.topic.view.OptionViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MultiOptionAdapter<VH extends OptionViewHolder> extends SelectableAdapter<TopicAnswerItem, OptionViewHolder> implements OptionAdapter {
    private boolean isRightMode = false;
    private boolean isAnswered = false;
    private List<Option> answeredList = new ArrayList<>();
    private float textSizeOffset = 0;

    public MultiOptionAdapter() {
    }

    public MultiOptionAdapter(boolean isRightMode) {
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
            // Right mode takes precedence over the answered flag.
            holder.setRightData(getItem(position));
        } else if (isAnswered) {
            holder.setAnsweredData(getItem(position));
        } else {
            holder.setUnanswerData(getItem(position));
        }
        holder.setTextSizeOffset(textSizeOffset);
    }

    @Override
    public void displayAnsweredResult(boolean isAnswered) {
        this.isAnswered = isAnswered;
        notifyDataSetChanged();
    }

    @Override
    public List<Option> doneAnswer() {
        setAnsweredOption(TopicUtil.convertOptions(getSelectedItems()));
        // Returns the adapter's own list, which the next setAnsweredOption clears and refills.
        return getAnsweredOption();
    }

    @Override
    public List<Option> getAnsweredOption() {
        return answeredList;
    }

    @Override
    public void setAnsweredOption(List<Option> options) {
        // A null argument simply empties the stored answer.
        answeredList.clear();
        if (options != null) {
            answeredList.addAll(options);
        }
        notifyDataSetChanged();
    }

    @Override
    public void setTextSizeOffset(float textSizeOffset) {
        this.textSizeOffset = textSizeOffset;
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelected(int position) {
        TopicAnswerItem item = getItem(position);
        if (isRightMode) {
            // In right mode, selected means the option is correct, whatever the user chose.
            return item.isRight();
        } else {
            // When an answer is stored, the selection at this position is overwritten to match it
            // without a redraw. With no stored answer, the user's current selection stands.
            if (answeredList != null && answeredList.size() > 0) {
                Option option = Option.valueOf(getItem(position).getOptionIndex());
                boolean isAnswered = answeredList.contains(option);
                setSelectedWithoutNotify(position, isAnswered);
            }
        }
        return super.isSelected(position);
    }
}
