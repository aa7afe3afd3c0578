/*
 * Static helpers for topic screens: they render topic HTML, join the tags of the right options,
 * check file extensions, and compare answered options with the right ones. Option lists are built
 * by convertOptions and compared by checkRightWithOptions.
 */
package com.zalvino.student.topic.utils;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;

import java.util.ArrayList;
import java.util.List;

public class TopicUtil {
    public static void updateTopicContent(TextView tv, int position, Topic topic) {
        Spanned html = Html.fromHtml(topic.content);
        Spannable textSpan = new SpannableStringBuilder(html);
        // This matches text that ends in a full-width parenthesised hint with a single-digit
        // answer count. That suffix is exactly 9 characters, so only the suffix is shrunk to 12
        // dip.
        if (textSpan.toString().matches(".*（提示：\\d个答案）$")) {
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
            textSpan.setSpan(sizeSpan, html.length() - 9, html.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        TextViewUtils.setTextOrEmpty(tv, textSpan);
    }

    public static String highLightKeywordAsHtml(String content, String keyWord) {
        return content;
    }

    public static String getRightsString(ArrayList<TopicAnswerItem> optionList, String split) {
        if (optionList == null || optionList.isEmpty()) return "";
        if (split == null) split = "";
        StringBuilder sb = new StringBuilder();
        for (TopicAnswerItem option : optionList) {
            if (option.isRight()) {
                sb.append(option.tag);
                sb.append(split);
            }
        }
        // This drops the trailing separator. For right tags A and C with ",", the builder holds
        // "A,C," and the method returns "A,C". When nothing is right and split is non-empty, the
        // else branch returns "".
        if (sb.length() >= split.length()) {
            return sb.toString().substring(0, sb.length() - split.length());
        } else {
            return sb.toString();
        }
    }

    /**
     * The check is case-insensitive, because the path is upper-cased before the suffix test.
     */
    public static boolean isGif(String path) {
        return path.toUpperCase().endsWith(".GIF");
    }

    public static boolean isMp4(String path) {
        return path.toUpperCase().endsWith(".MP4");
    }

    /**
     * Each item's option index is mapped through Option.valueOf. A null input gives an empty list.
     */
    public static List<Option> convertOptions(List<TopicAnswerItem> topicOptions) {
        List<Option> options = new ArrayList<>();
        if (topicOptions != null) {
            for (TopicAnswerItem topicOption : topicOptions) {
                Option option = Option.valueOf(topicOption.getOptionIndex());
                options.add(option);
            }
        }
        return options;
    }

    /**
     * The lists must have equal sizes and each must contain only elements of the other. Order is
     * ignored, so [A,B] matches [B,A].
     */
    public static boolean checkRightWithOptions(List<Option> rightList, List<Option> answeredList) {
        if (rightList == null || answeredList == null || rightList.size() != answeredList.size()) {
            return false;
        }

        List<Option> tempAnswered = new ArrayList<>(answeredList.size());
        tempAnswered.addAll(answeredList);

        List<Option> tempRight = new ArrayList<>(rightList.size());
        tempRight.addAll(rightList);

        boolean resultAnswered = tempAnswered.removeAll(rightList);
        boolean resultRight = tempRight.removeAll(answeredList);

        // removeAll returns false when nothing is removed, so two empty lists give false. [A,A]
        // against [A,B] fails because B remains in tempAnswered.
        return resultAnswered && resultRight && tempAnswered.size() == 0 && tempRight.size() == 0;
    }
}
