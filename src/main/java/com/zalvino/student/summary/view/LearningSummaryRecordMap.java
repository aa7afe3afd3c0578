package com.zalvino.student.summary.view;

import java.util.List;

/**
 * What is left unread of the latest learning summary: ids of the difficult and of the easily
 * missed topics. Stored as JSON by TopicsReviewUtils; updateTime is the summary's date, so a newer
 * summary replaces the record.
 */
public class LearningSummaryRecordMap {
    public String id;
    public String updateTime;
    public List<String> difficultyIdList;
    public List<String> errorIdList;
}
