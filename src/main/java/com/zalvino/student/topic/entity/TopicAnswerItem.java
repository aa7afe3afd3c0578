/*
 * One answer option of a topic, with a tag naming the option, a right/wrong code and its content.
 * getOptionIndex and getOptionLetter normalise tags given as upper- or lower-case letters or as
 * digits 1 to 4, and shuffleOptions reorders a list and renumbers tags and indices to the new
 * order.
 */
package com.zalvino.student.topic.entity;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class TopicAnswerItem implements Serializable {
    private static final long serialVersionUID = -3005952519016987042L;

    /**
     * 选项ID
     */
    public String id;
    /**
     * 选项代号
     */
    public String tag;
    /**
     * 选项是否正确，1正确；2错误
     */
    public int right;
    /**
     * 选项顺序号
     */
    public int answer_index;
    /**
     * 选项配图
     */
    public String answer_url;
    /**
     * 选项内容
     */
    public String answer_summary;

    public TopicAnswerItem(Option type, String content, boolean isRight) {
        this.tag = type.name();
        this.answer_summary = content;
        // Stored as 1 for right and 2 for wrong; isRight accepts only 1, so any other code reads
        // as wrong.
        this.right = isRight ? 1 : 2;
    }

    public boolean isRight() {
        return right == 1;
    }

    public int getOptionIndex() {
        // A null tag throws here, as Java's switch on a String does; unknown tags give -1, e.g.
        // "E" or "b " with a trailing space.
        switch (tag) {
            case "A":
            case "a":
            case "1":
                return 1;
            case "B":
            case "b":
            case "2":
                return 2;
            case "C":
            case "c":
            case "3":
                return 3;
            case "D":
            case "d":
            case "4":
                return 4;
        }
        return -1;
    }

    public String getOptionLetter() {
        switch (tag) {
            case "A":
            case "a":
            case "1":
                return "A";
            case "B":
            case "b":
            case "2":
                return "B";
            case "C":
            case "c":
            case "3":
                return "C";
            case "D":
            case "d":
            case "4":
                return "D";
        }
        // Tags outside the four known options fall through to this default instead of failing.
        return "";
    }

    public static void shuffleOptions(List<TopicAnswerItem> answerItemList) {
        // Lists with fewer than four items keep their order and their tags.
        if (answerItemList.size() < 4) return;

        Collections.shuffle(answerItemList);
        for (int i = 0; i < answerItemList.size(); i++) {
            TopicAnswerItem item = answerItemList.get(i);
            item.answer_index = i + 1;
            // The right flag, content and id travel with each item, while answer_index and tag are
            // rewritten by position: the item landing first gets answer_index 1 and the tag from
            // Option.valueOf(1).
            item.tag = Option.valueOf(i + 1).name();
        }
    }

    @Override
    public String toString() {
        return "TopicAnswerItem{" +
                "id='" + id + '\'' +
                ", tag='" + tag + '\'' +
                ", right=" + right +
                ", answer_index=" + answer_index +
                ", answer_url='" + answer_url + '\'' +
                ", answer_summary='" + answer_summary + '\'' +
                '}';
    }
}
