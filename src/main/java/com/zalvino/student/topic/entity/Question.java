/*
 * A serializable question holding its content, options, the user's selected options and whether
 * that answer was right. getRights collects the options flagged right, setSelectedOptions records
 * an answer with or without the correctness flag, and hasAnswered reports whether any option is
 * recorded. getQuestionOption finds one option by its Option value.
 */
package com.zalvino.student.topic.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 题目
 */
public class Question implements Serializable {

    private static final long serialVersionUID = -1312293841365353495L;

    /** 题目ID */
    public long id;
    /** 题目编号 */
    public String resId;
    /** 题目类型 */
    public QuestionType type;
    /** 题目主体内容 */
    public String content;
    /** 题目内容配图地址 */
    public String contentImg;
    /** 题目解析 */
    public String analsis;
    /** 题目分值 */
    public String score;
    /** 题目所属章 */
    public ChapterType chapter;
    /** 题目所属节 */
    public String catalogId;
    /** 选项列表 */
    public ArrayList<QuestionOption> optionList;
    /** 我的答案选项列表 */
    public ArrayList<Option> selectedOptionList;
    /** 难易程度 */
    public int difficultLevel = 0;
    /** 是否回答正确 */
    public boolean isAnsweredRight;

    public Question() {

    }

    public Question(long id, String resId, QuestionType type, String content, String contentImg,
                    String analsis, String score, ChapterType chapter, String catalogId,
                    ArrayList<QuestionOption> optionList, ArrayList<Option> selectedOptionList,
                    int difficultLevel, boolean isAnsweredRight) {
        this.id = id;
        this.resId = resId;
        this.type = type;
        this.content = content;
        this.contentImg = contentImg;
        this.analsis = analsis;
        this.score = score;
        this.chapter = chapter;
        this.catalogId = catalogId;
        this.optionList = optionList;
        this.selectedOptionList = selectedOptionList;
        this.difficultLevel = difficultLevel;
        this.isAnsweredRight = isAnsweredRight;
    }

    /**
     * Requires optionList to be non-null; returns null when no option carries the requested value.
     */
    public QuestionOption getQuestionOption(Option optionType) {
        // 先按选项序号直接查找
        int index = optionType.ordinal();
        if (optionList.size() > index && optionList.get(index).option.equals(optionType)) {
            return optionList.get(index);
        }

        // 遍历所有选项查找指定选项
        for (QuestionOption questionOption : optionList) {
            if (questionOption.option.equals(optionType))
                return questionOption;
        }
        return null;
    }

    public List<Option> getRights() {
        List<Option> options = new ArrayList<>();
        if (optionList != null) {
            for(QuestionOption option : optionList) {
                // Order follows optionList; a null list gives an empty result rather than null.
                if (option.right) options.add(option.option);
            }
        }
        return options;
    }

    public void addOption(QuestionOption option) {
        if (optionList == null) optionList = new ArrayList<>();
        // Entries equal by QuestionOption.equals are not added twice.
        if (!optionList.contains(option)) optionList.add(option);
    }

    public void setSelectedOptions(List<Option> selectedOptionList) {
        // The argument's contents are copied into this object's own list, so later changes to the
        // caller's list do not leak in; a null argument fails at addAll.
        if (this.selectedOptionList == null) this.selectedOptionList = new ArrayList<>();
        else this.selectedOptionList.clear();

        this.selectedOptionList.addAll(selectedOptionList);
    }

    public void setSelectedOptions(List<Option> selectedOptionList, boolean isAnsweredRight) {
        setSelectedOptions(selectedOptionList);
        // Updates the correctness flag only after the options are stored.
        this.isAnsweredRight = isAnsweredRight;
    }

    public boolean hasAnswered() {
        // An empty list counts as unanswered, just like null.
        return this.selectedOptionList != null && this.selectedOptionList.size() > 0;
    }
}
