/*
 * Saves and restores topic-review records through DaoManager. Each record is a TopicsReviewMsg
 * tagged with an integer type, the current user id and subject, and JSON strings made by Gson. The
 * save methods serialize answered topics, answer records, topic lists or summary maps. The check
 * methods look up the record for the current user and the last selected subject and show a
 * TopicsReviewPopWindow. Clicking it decodes the JSON on a ThreadManager thread and opens the
 * review screen chosen by the record's type. The type numbers written by each save method must
 * match the ones the check methods query, and one static LoadingDialog is shared by every method
 * that shows a spinner.
 */
package com.zalvino.student.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.common.entity.TopicsReviewMsg;
import com.zalvino.student.common.widget.TopicsReviewPopWindow;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.exam.view.ExamReviewTopicsActivity;
import com.zalvino.student.match.view.MatchErrorReviewActivity;
import com.zalvino.student.misc.view.LoadingDialog;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.summary.view.LearningSummaryRecordMap;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.training.view.TrainingReviewActivity;

import java.util.List;
import java.util.Map;

public class TopicsReviewUtils {

    public static void checkTrainingTopicsReview(Context context) {
        checkTopicsReview(context, 1);
    }

    /**
     * Difficulty 1 maps to type 2 and any other value to type 3, the same mapping
     * saveMatchTopicReviewData uses when storing.
     */
    public static void checkMatchTopicsReview(int sCurrentDifficult, Context context) {
        checkTopicsReview(context, sCurrentDifficult == 1 ? 2 : 3);
    }

    /**
     * Types 4, 5 and 6 fall into checkGotoActivity's exam branch, which needs the all-topic list
     * that saveExamTopicReviewData stores.
     */
    public static void checkSimExamTopicsReview(Context context) {
        checkTopicsReview(context, 4);
    }

    public static void checkSprintExamTopicsReview(Context context) {
        checkTopicsReview(context, 5);
    }

    public static void checkKeyTopicsReview(Context context) {
        checkTopicsReview(context, 6);
    }

    /**
     * Returns the type 7 record with the largest createTime, or null when no user is stored or no
     * records exist. Ties keep the earlier index: times [100, 300, 300] give index 1. If no time
     * is above 0, index 0 is returned.
     */
    public static TopicsReviewMsg checkLastInsureTopicsReview() {
        TopicsReviewMsg topicsReviewMsg;
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        int subject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        if (userInfo != null) {
            List<TopicsReviewMsg> topicsReviewMsgList = DaoManager.getInstance().
                    getTopicsReviewMsgListByType(7, userInfo.user_id, subject);
            if (topicsReviewMsgList != null && topicsReviewMsgList.size() > 0) {
                long createTime = 0;
                int lately = 0;
                for (int i = 0; i < topicsReviewMsgList.size(); i++) {
                    if (createTime < topicsReviewMsgList.get(i).getCreateTime()) {
                        createTime = topicsReviewMsgList.get(i).getCreateTime();
                        lately = i;
                    }
                }
                topicsReviewMsg = topicsReviewMsgList.get(lately);
                return topicsReviewMsg;
            }
        }
        return null;
    }

    //查看浏览题目最后一道题的位置
    public static TopicsReviewMsg checkBrowseTopicsReview(long lessonId) {
        // Reads the type 8 record for this lesson, as written by saveBrowseTopicReviewData.
        return getTopicsReview(8, lessonId);
    }

    /**
     * The loading dialog covers only the synchronous lookup and is dismissed before the user
     * clicks. The popup appears only when a record exists, and the click path opens its own
     * dialog.
     */
    private static void checkTopicsReview(Context context, int type) {
        TopicsReviewMsg topicsReviewMsg;
        showDialog(context);
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        int subject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        if (userInfo != null) {
            topicsReviewMsg = DaoManager.getInstance().getTopicsReviewMsg(type, userInfo.user_id, subject);
            if (topicsReviewMsg != null) {
                showReviewWindow(context, topicsReviewMsg);
            }
        }
        dismissDialog();
    }

    /**
     * Returns null when no user info is stored.
     */
    public static TopicsReviewMsg getTopicsReview(int type, long lessonId) {
        TopicsReviewMsg topicsReviewMsg = null;
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        int subject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        if (userInfo != null) {
            topicsReviewMsg = DaoManager.getInstance().getTopicsReviewMsg(type, userInfo.user_id, subject,lessonId);
        }
        return topicsReviewMsg;
    }

    /**
     * Reads the type 9 summary record. When both date and the stored updateTime are non-empty and
     * differ, the record is deleted and null is returned. For example, a stored updateTime "A"
     * queried with date "B" removes it. If either string is empty, the decoded map is returned
     * without comparison.
     */
    public static LearningSummaryRecordMap getUnSweepSummaryData(int subject, String date) {
        LearningSummaryRecordMap learningSummaryRecordMap;
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo != null) {
            TopicsReviewMsg topicsReviewMsg = DaoManager.getInstance().getTopicsReviewMsg(9, userInfo.user_id, subject);
            if (topicsReviewMsg == null) {
                return null;
            }
            String recordMap = topicsReviewMsg.getAnswerRecordMapStr();
            if (!TextUtils.isEmpty(recordMap)) {
                Gson gson = new Gson();
                learningSummaryRecordMap = gson.fromJson(recordMap, LearningSummaryRecordMap.class);
                if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(learningSummaryRecordMap.updateTime)) {
                    if (!learningSummaryRecordMap.updateTime.equals(date)) {
                        DaoManager.getInstance().deleteTopicsReviewMsg(topicsReviewMsg);
                        return null;
                    }
                }
                return learningSummaryRecordMap;
            }
        }
        return null;
    }

    private static void showReviewWindow(Context context, TopicsReviewMsg topicsReviewMsg) {
        TopicsReviewPopWindow topicsReviewPopWindow = new TopicsReviewPopWindow(context);
        // A synchronous failure deletes the record, so it is not offered again, and closes the
        // dialog checkGotoActivity opened before the toast.
        topicsReviewPopWindow.setOnMyClickListener(() -> {
            try {
                checkGotoActivity(context, topicsReviewMsg);
            } catch (Exception e) {
                DaoManager.getInstance().deleteTopicsReviewMsg(topicsReviewMsg);
                dismissDialog();
                e.printStackTrace();
                ToastUtil.showToast(context, "做题回顾加载失败");
            }

        });
        topicsReviewPopWindow.show();
    }


    /**
     * Only showDialog and the task hand-off run on the caller's thread; decoding and intentTo run
     * on the ThreadManager thread. dismissDialog therefore runs as soon as the task is queued, not
     * when it finishes.
     */
    private static void checkGotoActivity(final Context context, final TopicsReviewMsg topicsReviewMsg) throws Exception {
        showDialog(context);
        ThreadManager.getInstance().execute(() -> {
            try {
            int type = topicsReviewMsg.getType();
            List<SubmitTrainRecord.TopicInfo> sAnsweredTopicList;
            Map<Integer, AnswerRecord> answerRecordMap;
            Gson gson = new Gson();
            sAnsweredTopicList = gson.fromJson(topicsReviewMsg.getAnsweredTopicListStr(),
                    new TypeToken<List<SubmitTrainRecord.TopicInfo>>() {
                    }.getType());
            // Type 1 needs only the answered list; types 2 and 3 also need the answer map. Every
            // other type also needs a non-empty topic list; if that list is null or empty, nothing
            // opens and no error is raised.
            if (type == 1) {
                TrainingReviewActivity.intentTo(context, sAnsweredTopicList);
            } else {
                answerRecordMap= gson.fromJson(topicsReviewMsg.getAnswerRecordMapStr(),
                        new TypeToken<Map<Integer, AnswerRecord>>() {}.getType());
                if (type == 2 || type == 3) {
                    MatchErrorReviewActivity.intentTo(context, sAnsweredTopicList, answerRecordMap);
                } else {
                    List<Topic> topicList = gson.fromJson(topicsReviewMsg.getAllTopicIdListStr(),
                            new TypeToken<List<Topic>>() {
                            }.getType());
                    if (topicList != null && topicList.size() > 0)
                        ExamReviewTopicsActivity.intentTo(context, topicList, sAnsweredTopicList, answerRecordMap);
                }
            }
            } catch (Exception e) {
                DaoManager.getInstance().deleteTopicsReviewMsg(topicsReviewMsg);
                e.printStackTrace();
                // The toast is posted to the main looper because this catch runs on the worker
                // thread.
                new Handler(Looper.getMainLooper()).post(() -> ToastUtil.showToast(context, "做题回顾加载失败"));
            }
        });
        dismissDialog();
    }

    /**
     * The user id falls back to 0 when no user info is stored, as in saveMatchTopicReviewData.
     */
    public static void saveTrainingTopicReviewData(List<SubmitTrainRecord.TopicInfo> sAnsweredTopicList) {
        // Nothing is saved for a null or empty list; unlike the insure, browse and summary
        // records, no createTime is set.
        if (sAnsweredTopicList != null && sAnsweredTopicList.size() > 0) {
            TopicsReviewMsg topicsReviewMsg = new TopicsReviewMsg();
            topicsReviewMsg.setType(1);
            topicsReviewMsg.setUserId(UserInfoPrefs.getInstance().getUserInfo() == null ? 0 :
                    UserInfoPrefs.getInstance().getUserInfo().user_id);
            topicsReviewMsg.setAnsweredTopicListStr(new Gson().toJson(sAnsweredTopicList));
            topicsReviewMsg.setSubject(UserInfoPrefs.getInstance().getLastSelectedSubject());
            DaoManager.getInstance().saveTopicsReviewMsg(topicsReviewMsg);
        }
    }

    public static void saveMatchTopicReviewData(int sCurrentDifficult, List<SubmitTrainRecord.TopicInfo> sAnsweredTopicList, Map<Integer, AnswerRecord> answerRecordMap) {
        // Both the answered list and the answer map must be non-empty, because the match branch of
        // checkGotoActivity decodes both.
        if (sAnsweredTopicList != null && sAnsweredTopicList.size() > 0 && answerRecordMap != null && answerRecordMap.size() > 0) {
            Gson gson = new Gson();
            TopicsReviewMsg topicsReviewMsg = new TopicsReviewMsg();
            topicsReviewMsg.setType(sCurrentDifficult == 1 ? 2 : 3);
            topicsReviewMsg.setUserId(UserInfoPrefs.getInstance().getUserInfo() == null ? 0 :
                    UserInfoPrefs.getInstance().getUserInfo().user_id);
            topicsReviewMsg.setAnsweredTopicListStr(gson.toJson(sAnsweredTopicList));
            topicsReviewMsg.setAnswerRecordMapStr(gson.toJson(answerRecordMap));
            topicsReviewMsg.setSubject(UserInfoPrefs.getInstance().getLastSelectedSubject());
            DaoManager.getInstance().saveTopicsReviewMsg(topicsReviewMsg);
        }
    }

    public static void saveExamTopicReviewData(int type, List<SubmitTrainRecord.TopicInfo> sAnsweredTopicList, Map<Integer, AnswerRecord> answerRecordMap, List<Topic> topicList) {
        // A stored user is required here, so the 0 fallback for the user id below is never used in
        // this method.
        if (UserInfoPrefs.getInstance().getUserInfo() != null && sAnsweredTopicList != null && sAnsweredTopicList.size() > 0 && answerRecordMap != null && answerRecordMap.size() > 0 && topicList != null && topicList.size() > 0) {
            Gson gson = new Gson();
            TopicsReviewMsg topicsReviewMsg = new TopicsReviewMsg();
            topicsReviewMsg.setType(type);
            topicsReviewMsg.setUserId(UserInfoPrefs.getInstance().getUserInfo() == null ? 0 :
                    UserInfoPrefs.getInstance().getUserInfo().user_id);
            topicsReviewMsg.setAnsweredTopicListStr(gson.toJson(sAnsweredTopicList));
            topicsReviewMsg.setAnswerRecordMapStr(gson.toJson(answerRecordMap));
            topicsReviewMsg.setAllTopicIdListStr(gson.toJson(topicList));
            topicsReviewMsg.setSubject(UserInfoPrefs.getInstance().getLastSelectedSubject());
            DaoManager.getInstance().saveTopicsReviewMsg(topicsReviewMsg);
        }
    }

    /**
     * Saved even without a user (user id 0). The createTime lets checkLastInsureTopicsReview pick
     * the latest record, and the record goes through saveInsureTopicsReviewMsg rather than
     * saveTopicsReviewMsg.
     */
    public static void saveInsureTopicReviewData(long lessonId, int position) {
        TopicsReviewMsg topicsReviewMsg = new TopicsReviewMsg();
        topicsReviewMsg.setType(7);
        topicsReviewMsg.setUserId(UserInfoPrefs.getInstance().getUserInfo() == null ? 0 :
                UserInfoPrefs.getInstance().getUserInfo().user_id);
        topicsReviewMsg.setSubject(UserInfoPrefs.getInstance().getLastSelectedSubject());
        topicsReviewMsg.setCreateTime(System.currentTimeMillis());
        topicsReviewMsg.setLessonId(lessonId);
        topicsReviewMsg.setLastPosition(position);
        DaoManager.getInstance().saveInsureTopicsReviewMsg(topicsReviewMsg);
    }

    public static void saveBrowseTopicReviewData(long lessonId, int position) {
        // Unlike saveInsureTopicReviewData, nothing is saved without a stored user.
        if (UserInfoPrefs.getInstance().getUserInfo() == null) {
            return;
        }
        TopicsReviewMsg topicsReviewMsg = new TopicsReviewMsg();
        topicsReviewMsg.setType(8);
        topicsReviewMsg.setUserId(UserInfoPrefs.getInstance().getUserInfo() == null ? 0 :
                UserInfoPrefs.getInstance().getUserInfo().user_id);
        topicsReviewMsg.setSubject(UserInfoPrefs.getInstance().getLastSelectedSubject());
        topicsReviewMsg.setLessonId(lessonId);
        topicsReviewMsg.setLastPosition(position);
        topicsReviewMsg.setCreateTime(System.currentTimeMillis());
        DaoManager.getInstance().saveInsureTopicsReviewMsg(topicsReviewMsg);
    }

    public static void saveLearnSummaryData(int subject, LearningSummaryRecordMap learningSummaryRecordMap) {
        TopicsReviewMsg topicsReviewMsg = new TopicsReviewMsg();
        Gson gson = new Gson();
        topicsReviewMsg.setType(9);
        // Without a stored user the user id is not set at all, so it keeps whatever default
        // TopicsReviewMsg gives it.
        if (UserInfoPrefs.getInstance().getUserInfo() != null) {
            topicsReviewMsg.setUserId(UserInfoPrefs.getInstance().getUserInfo() == null ? 0 :
                    UserInfoPrefs.getInstance().getUserInfo().user_id);
        }
        topicsReviewMsg.setSubject(subject);
        topicsReviewMsg.setAnswerRecordMapStr(gson.toJson(learningSummaryRecordMap));
        topicsReviewMsg.setCreateTime(System.currentTimeMillis());
        DaoManager.getInstance().saveTopicsReviewMsg(topicsReviewMsg);
    }

    /**
     * Shared by every caller and holds the Context it was created with until dismissDialog clears
     * it.
     */
    private static LoadingDialog mLoadingDialog;

    private static void showDialog(Context context) {
        // An existing dialog is reused even if it was built with a different Context.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(context);
        }
        mLoadingDialog.show();
    }

    private static void dismissDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Clearing the field makes the next showDialog build a new dialog with the current
            // Context.
            mLoadingDialog = null;
        }
    }
}
