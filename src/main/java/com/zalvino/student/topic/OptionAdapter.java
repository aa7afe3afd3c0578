package com.zalvino.student.topic;

import com.zalvino.student.topic.entity.Option;

import java.util.List;

/**
 * What a question page needs from its answer-option list (single or multiple choice).
 */
public interface OptionAdapter {

    /**
     * Whether the options show the answered state (right/wrong marks).
     */
    void displayAnsweredResult(boolean hasAnswered);

    /**
     * Takes the current selection as the answer and returns it.
     */
    List<Option> doneAnswer();

    void setAnsweredOption(List<Option> optionList);

    List<Option> getAnsweredOption();

    void setTextSizeOffset(float textSizeOffset);
}
