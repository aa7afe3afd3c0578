package com.zalvino.student.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvino.student.app.App;
import com.zalvino.student.task.entity.TaskType;

/**
 * Task progress done locally and not yet reported to the server, per user and task type, and
 * whether the running study's begin time came from the server clock.
 */
public class TaskProgressPrefs {

    private static final String PREFERENCE_NAME = "prefs_name_task_progress";

    private static final String PREFS_ALREADY_FINISH_NUM = "prefs_already_finish_num";

    private static final String PREFS_SYNCHROIZATION = "prefs_synchroization";

    private static volatile TaskProgressPrefs instance;

    private final SharedPreferences mPrefs;

    public static TaskProgressPrefs getInstance() {
        if (instance == null) {
            synchronized (TaskProgressPrefs.class) {
                if (instance == null) {
                    instance = new TaskProgressPrefs();
                }
            }
        }
        return instance;
    }

    private TaskProgressPrefs() {
        mPrefs = App.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private String getFinishNumKey(long taskTypeId) {
        long userId = UserInfoPrefs.getInstance().getUserInfo() != null
                ? UserInfoPrefs.getInstance().getUserInfo().user_id : 0;
        return PREFS_ALREADY_FINISH_NUM + "_" + taskTypeId + "_" + userId;
    }

    private synchronized void increase(long taskTypeId, int count) {
        String key = getFinishNumKey(taskTypeId);
        mPrefs.edit().putInt(key, mPrefs.getInt(key, 0) + count).apply();
    }

    /**
     * One more completion of the task type.
     */
    public void increaseAlreadyFinishNum(TaskType taskType) {
        increase(taskType.id, 1);
    }

    /**
     * Drilled topics count for BRUSH_TOPICS (考前刷题).
     */
    public void increaseAlreadyFinishBrushNum(int count) {
        increase(TaskType.BRUSH_TOPICS.id, count);
    }

    public synchronized int getAlreadyFinishNum(TaskType taskType) {
        return mPrefs.getInt(getFinishNumKey(taskType.id), 0);
    }

    /**
     * Drops the local count once the server has it.
     */
    public synchronized void clearCacheNum(TaskType taskType) {
        mPrefs.edit().remove(getFinishNumKey(taskType.id)).apply();
    }

    /**
     * Records whether the study begin time was taken from the server (true) or the device.
     */
    public void isSynchroization(boolean synchroization) {
        mPrefs.edit().putBoolean(PREFS_SYNCHROIZATION, synchroization).apply();
    }

    public boolean getSynchroization() {
        return mPrefs.getBoolean(PREFS_SYNCHROIZATION, false);
    }
}
