/*
 * Tracks daily sub-task progress held in the static MainActivity.subTaskTypeDetailsList and steers
 * the student toward unfinished tasks. setTaskRemindUI shows a reminder bar for the first
 * unfinished entry in that list. Tapping the bar's action opens that task's screen through
 * gotoFinishTaskById, unless checkIsCurrentTaskActivity finds the student is already on it.
 * Screens that complete an activity call checkTaskUpdateProgress, which adds to the local count in
 * TaskProgressPrefs, updates the matching list entry in memory and reports the local count to the
 * server. A successful report clears that task type's local count, and a later setTaskRemindUI
 * call reads the progress left in the list.
 */
package com.zalvino.student.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.clue.view.ClueActivity;
import com.zalvino.student.exam.view.ExamActivity;
import com.zalvino.student.exam.view.ExamSimulationActivity;
import com.zalvino.student.exam.view.ExamSprintActivity;
import com.zalvino.student.exam.view.KeyTopicsStartActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.match.view.MatchSinglePrepareNewActivity;
import com.zalvino.student.prefs.TaskProgressPrefs;
import com.zalvino.student.task.entity.SubTaskTypeDetails;
import com.zalvino.student.task.entity.TaskType;
import com.zalvino.student.training.view.TrainingStartActivity2;

/**
 * Holds no state besides the singleton, so every progress value lives in MainActivity's list and
 * in TaskProgressPrefs.
 */
public class TaskProgressUtils {

    public static final String TAG = TaskProgressUtils.class.getSimpleName();
    private static TaskProgressUtils instance = null;

    /**
     * The whole check runs while holding the class lock, so concurrent first calls still create
     * only one instance.
     */
    public static TaskProgressUtils getInstance() {
        synchronized (TaskProgressUtils.class) {
            if (instance == null) {
                synchronized (TaskProgressUtils.class) {
                    if (instance == null) {
                        instance = new TaskProgressUtils();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Expects the activity layout to contain rl_task, tv_task, tv_close and tv_do_task. An empty
     * task list hides the bar. subject is only forwarded to gotoFinishTaskById as chooseSubject.
     */
    public void setTaskRemindUI(Activity activity, int subject) {
        RelativeLayout taskRemindLayout = activity.findViewById(R.id.rl_task);
        if (MainActivity.subTaskTypeDetailsList.size() > 0) {
            taskRemindLayout.setVisibility(View.VISIBLE);
            TextView tvTask = activity.findViewById(R.id.tv_task);
            TextView tvClose = activity.findViewById(com.zalvino.xsj.R.id.tv_close);
            TextView tvDoTask = activity.findViewById(R.id.tv_do_task);
            // getLocalClassName gives the class name relative to the app package, so any activity
            // whose name contains "Match" gets the match theme and all others get the training
            // theme.
            if (activity.getLocalClassName().contains("Match")) {
                taskRemindLayout.setBackgroundResource(R.drawable.selector_fillet_match_task_bg);
                tvTask.setTextColor(Color.parseColor("#FEBD2D"));
                tvClose.setTextColor(Color.parseColor("#A7A5AB"));
                tvDoTask.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                taskRemindLayout.setBackgroundResource(R.drawable.selector_fillet_match_training_bg);
                tvTask.setTextColor(Color.parseColor("#B97A25"));
                tvClose.setTextColor(Color.parseColor("#666666"));
                tvDoTask.setTextColor(Color.parseColor("#FFFFFF"));
            }
            // If every entry already meets its target, the default text stays and the id stays 0L,
            // which makes the tap handler below do nothing.
            String taskDetails = "暂无任务";
            long needFinishTaskId = 0L;
            for (SubTaskTypeDetails subTaskTypeDetails : MainActivity.subTaskTypeDetailsList) {
                // Only the first entry with finishCount below finishSum is shown. Names containing
                // 刷题 count questions (题) and the rest count attempts (次). For example, a 刷题 entry
                // with finishSum 20 reads "...完成20题的训练任务".
                if (subTaskTypeDetails.getFinishCount() < subTaskTypeDetails.getFinishSum()) {
                    if (subTaskTypeDetails.getName().contains("刷题")) {
                        taskDetails = "今日任务提醒：今天你要去" + subTaskTypeDetails.getName()
                                + "完成" + subTaskTypeDetails.getFinishSum() + "题的训练任务";
                    } else {
                        taskDetails = "今日任务提醒：今天你要去" + subTaskTypeDetails.getName()
                                + "完成" + subTaskTypeDetails.getFinishSum() + "次的训练任务";
                    }
                    needFinishTaskId = subTaskTypeDetails.getId();
                    break;
                }
            }
            tvTask.setText(taskDetails);
            // Copied into an effectively final local so the lambda can capture it.
            long finalNeedFinishTaskId = needFinishTaskId;
            tvDoTask.setOnClickListener(v -> {
                if (finalNeedFinishTaskId == 0L) {
                    return;
                }
                boolean isCurrent = checkIsCurrentTaskActivity(finalNeedFinishTaskId, activity);
                // When the student is already on the task's screen, only a toast appears and this
                // activity is kept. Otherwise the task screen is started and this activity is
                // finished.
                if (isCurrent) {
                    ToastUtil.showToast(activity, "您已在本次任务所在的地方");
                } else {
                    gotoFinishTaskById(finalNeedFinishTaskId, activity, subject);
                    activity.finish();
                }
            });
            // Only hides the bar. The list is untouched, so the next setTaskRemindUI call shows
            // the bar again while tasks remain.
            tvClose.setOnClickListener(v -> taskRemindLayout.setVisibility(View.GONE));
        } else {
            taskRemindLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 完成对应的任务一次后更新进度
     * @param taskType 任务类型
     */
    public void checkTaskUpdateProgress(TaskType taskType) {
        checkUpdate(taskType, 1);
    }

    /**
     * 根据刷题的次数来更新进度
     * @param taskType 刷题的类型
     * @param count 题量的次数
     */
    public void checkTaskUpdateProgress(TaskType taskType, int count) {
        checkUpdate(taskType, count);
    }

    /**
     * Only the first entry whose id equals taskType.id and that is not yet finished is updated.
     * With no match, or an empty list, nothing is counted or sent. count matters only for
     * BRUSH_TOPICS; every other type adds exactly 1 per call.
     */
    private void checkUpdate(TaskType taskType, int count) {
        if (MainActivity.subTaskTypeDetailsList.size() > 0) {
            for (SubTaskTypeDetails subTaskTypeDetails : MainActivity.subTaskTypeDetailsList) {
                // Once an entry is marked finished, later calls skip it, so no further local
                // counting or server report happens for it.
                if (taskType.id == subTaskTypeDetails.getId() && !subTaskTypeDetails.isFinish()) {
                    if (taskType.id == TaskType.BRUSH_TOPICS.id) {
                        // 增加刷题完成个数
                        TaskProgressPrefs.getInstance().increaseAlreadyFinishBrushNum(count);
                    } else {
                        // 增加任务完成个数
                        TaskProgressPrefs.getInstance().increaseAlreadyFinishNum(taskType);
                    }

                    // 获取本地缓存
                    int localAlreadyCount = TaskProgressPrefs.getInstance().getAlreadyFinishNum(taskType);
                    Log.e(TAG, "任务：" + taskType.name + " 完成进度：" + localAlreadyCount + " 目标：" + subTaskTypeDetails.getFinishSum());
                    // Built from the in-memory finishCount, separately from the prefs count read
                    // above. For example, a brush-topics entry with finishCount 5 and count 3
                    // gives 8, and any other type gives finishCount + 1.
                    int totalCount = subTaskTypeDetails.getFinishCount() + (taskType.id == TaskType.BRUSH_TOPICS.id ? count : 1);
                    // Reaching or passing the target marks the entry done and clamps finishCount
                    // to finishSum. For example, a target of 10 and a total count of 12 give
                    // finishCount 10.
                    if (totalCount >= subTaskTypeDetails.getFinishSum()) {
                        // 完成该任务
                        subTaskTypeDetails.setFinish(true);
                        subTaskTypeDetails.setFinishCount(subTaskTypeDetails.getFinishSum());
                    } else {
                        subTaskTypeDetails.setFinish(false);
                        subTaskTypeDetails.setFinishCount(totalCount);
                    }

                    // The server receives the unclamped local count accumulated since the last
                    // successful report.
                    updateTaskProgress(taskType, subTaskTypeDetails, localAlreadyCount);
                    break;
                }
            }
        }
    }

    // 更新服务器上的任务进度
    private void updateTaskProgress(TaskType taskType, SubTaskTypeDetails subTaskTypeDetails, int count) {
        // Sends the entry's taskId and step serial number along with the count. On error only a
        // log line is written and clearCacheNum is not called, so the local count is left in
        // place.
        ServerApi.updateTaskProgress(subTaskTypeDetails.getTaskId(), subTaskTypeDetails.getStepSerialNumber(),
                count, new ApiExceptionSubscriber<ResponseEmptyValue>() {
                    @Override
                    protected void onError(ApiException ex) {
                        Log.e(TAG, "任务进度更新失败：" + ex.msg);
                    }

                    @Override
                    public void onNext(ResponseEmptyValue responseEmptyValue) {
                        Log.e(TAG, "任务进度更新成功");
                        // 清除本次任务累积的完成进度
                        TaskProgressPrefs.getInstance().clearCacheNum(taskType);
                    }
                });
    }

    // 点击去完成
    public void gotoFinishTaskById(long taskId, Context mContext, int chooseSubject) {
        // Picks the destination by substrings of the task type's name, tested in this order, and a
        // name matching none starts nothing. Normal PK and devil PK open the same prepare screen
        // with third argument 1 and 2.
        TaskType taskType = TaskType.getTaskType(taskId);
        if (taskType.name.contains("训练场")) {
            // 训练场
            TrainingStartActivity2.intentTo(mContext);
        } else if (taskType.name.contains("普通PK")) {
            // 普通PK
            MatchSinglePrepareNewActivity.intentTo(mContext, chooseSubject, 1);
        } else if (taskType.name.contains("魔鬼PK")) {
            // 魔鬼PK
            MatchSinglePrepareNewActivity.intentTo(mContext, chooseSubject, 2);
        } else if (taskType.name.contains("重点题")) {
            // 重点题
            KeyTopicsStartActivity.intentTo(mContext, chooseSubject);
        } else if (taskType.name.contains("全真考场")) {
            // 全真考场
            ExamSimulationActivity.intentTo(mContext, chooseSubject);
        } else if (taskType.name.contains("冲刺考场")) {
            // 冲刺考场
            ExamSprintActivity.intentTo(mContext, chooseSubject);
        } else if (taskType.name.contains("考前刷题")) {
            // 考试（考前刷题）
            ExamActivity.intentTo(mContext);
        } else if (taskType.name.contains("线索")) {
            // 线索
            ClueActivity.intentTo(mContext);
        }
    }

    // 检查是否是当前任务页面
    private boolean checkIsCurrentTaskActivity(long taskId, Activity activity) {
        // Only training and PK task types are compared with the current activity's class name.
        // Every other type returns false, so tapping always navigates for them.
        boolean isCurrent = false;
        TaskType taskType = TaskType.getTaskType(taskId);
        if (taskType.name.contains("训练场")) {
            // 训练场
            isCurrent = activity.getLocalClassName().contains("TrainingStart");
        } else if (taskType.name.contains("普通PK") || taskType.name.contains("魔鬼PK")) {
            // 匹配对战（普通pk or 魔鬼PK）
            isCurrent = activity.getLocalClassName().contains("MatchSinglePrepare");
        }
        return isCurrent;
    }
}
