package com.zalvino.student.topic;

/**
 * A question page as its pager adapter drives it.
 */
public interface QuestionFragmentInterface {

    /**
     * Study mode shows the right answer and takes no input.
     */
    void setupMode(boolean isStudyMode);

    void setTextSizeOffset(float textSizeOffset);
}
