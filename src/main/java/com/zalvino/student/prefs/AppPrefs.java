/*
 * Keeps app-wide settings in one private SharedPreferences file behind a lazily created singleton,
 * with a typed save/get pair for each key. Numbers and flags are stored directly, while objects
 * are stored as JSON strings written and parsed by Gson. Reading an unset JSON key parses an empty
 * string, which Gson turns into null. Some keys are built at call time: the auth-code counter
 * appends the formatted current time, exam settings append the subject and the current user's
 * train type, and class-hour lists combine user id and class-hour id, so those methods depend on
 * UserInfoPrefs. Every write uses apply(), which queues the disk write while later reads in the
 * process already see the new value.
 */
package com.zalvino.student.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.student.api.data.ProcessPhotoAndTime;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.training.ExamSimulationSetting;
import com.zalvino.student.api.data.training.TrainingDataVersion;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.app.App;
import com.zalvino.student.app.Config;
import com.zalvino.student.push.entity.Message;
import com.zalvino.student.task.entity.StudyPrivilegeEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * App共用的偏好设置，一些App使用过程中可能需要使用的偏好设置保存在这里
 */
public class AppPrefs {

    private static final String PREFERENCE_NAME = "prefs_name_app";

    private static final String PREFS_REQUEST_AUTH_CODE_TIMES_TODAY = "prefs_request_auth_code_times_today";
    private static final String PREFS_MAX_AUTH_CODE_REQUEST_ONE_DAY = "prefs_max_auth_code_request_one_day";

    //提示测验界面提示提交的停留时间
    private static final String PREFS_TIMING_HINT_END_TIMEOUT = "prefs_timing_hint_end_timeout";
    private static final String PREFS_TIMING_HEARTBEAT_MAX_ERROR = "prefs_timing_heartbeat_max_error";
    private static final String PREFS_TIMING_HEARTBEAT_PERIOD_TIME = "prefs_timing_heartbeat_period_time";

    private static final String PREFS_LOCAL_TOPIC_LIB_VERSION = "PREFS_LOCAL_TOPIC_LIB_VERSION";
    private static final String PREFS_LOCAL_CARFEEL_TOPIC_LIB_VERSION = "PREFS_LOCAL_CARFEEL_TOPIC_LIB_VERSION";
    private static final String PREFS_LOCAL_CARFEEL_MATERIAL_LIB_VERSION = "PREFS_LOCAL_CARFEEL_MATERIAL_LIB_VERSION";

    private static final String PREFS_TRAINING_SETTING = "PREFS_TRAINING_SETTING";
    private static final String PREFS_TRAINING_DATA_VERSION = "PREFS_TRAINING_DATA_VERSION";
    private static final String PREFS_CARFEEL_TRAINING_DATA_VERSION = "PREFS_CARFEEL_TRAINING_DATA_VERSION";

    private static final String PREFS_EXAM_SIMULATION_SETTING = "PREFS_EXAM_SIMULATION_SETTING";
    /**
     * 更新消息缓存
     */

    private static final String PREFS_UPDATE_MESSAGE_DATA = "PREFS_UPDATE_MESSAGE_DATA";
    private static final String STUDY_PRIVILEGE_MSG = "STUDY_PRIVILEGE_MSG";

    /**
     * The condition compares two equal literals, so it is always true and the value is 26.
     */
    public static final long DEFAULT_PRIVILEGE_ID = "release".equals("release") ? 26 : 17;

    private static AppPrefs instance = null;

    /**
     * Every call takes the class lock before checking the field, so the instance is created at
     * most once; re-entering the same monitor inside is allowed because Java locks are reentrant.
     */
    public static AppPrefs getInstance() {
        synchronized (AppPrefs.class) {
            if (instance == null) {
                synchronized (AppPrefs.class) {
                    if (instance == null) {
                        instance = new AppPrefs();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Initialized when the single instance is constructed, so App.getInstance() must already
     * return the application before the first getInstance() call.
     */
    private final SharedPreferences prefs = App.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

    /**
     * Used by the privilege and class-hour methods; the other JSON methods use App.gson() instead.
     */
    private Gson gson;

    private AppPrefs() {
        gson = new Gson();
    }

    /**
     * 心跳包发送间隔
     *
     * @param time
     */
    public void saveTimingHeartbeatPeriodTime(int time) {
        prefs.edit().putInt(PREFS_TIMING_HEARTBEAT_PERIOD_TIME, time).apply();
    }

    /**
     * Returns def until a period has been saved.
     */
    public int getTimingHeartbeatPeriodTime(int def) {
        return prefs.getInt(PREFS_TIMING_HEARTBEAT_PERIOD_TIME, def);
    }

    public void saveTimingHeartbeatMaxError(int errorTime) {
        prefs.edit().putInt(PREFS_TIMING_HEARTBEAT_MAX_ERROR, errorTime).apply();
    }

    public int getTimingHeartbeatMaxError(int def) {
        return prefs.getInt(PREFS_TIMING_HEARTBEAT_MAX_ERROR, def);
    }

    /**
     * 提示用户测验结束提交，该提示的停留时间
     *
     * @param time
     */
    public void saveTimingHintEndTimeout(int time) {
        prefs.edit().putInt(PREFS_TIMING_HINT_END_TIMEOUT, time).apply();
    }

    public int getTimingHintEndTimeout(int def) {
        return prefs.getInt(PREFS_TIMING_HINT_END_TIMEOUT, def);
    }

    public void saveMaxAuthCodeRequestOneDay(int times) {
        prefs.edit().putInt(PREFS_MAX_AUTH_CODE_REQUEST_ONE_DAY, times).apply();
    }

    public int getMaxAuthCodeRequestOneDay(int def) {
        return prefs.getInt(PREFS_MAX_AUTH_CODE_REQUEST_ONE_DAY, def);
    }

    /**
     * Reads the count under the key for the current formatted time and writes that count plus one
     * back. The first call under a new key therefore stores 1.
     */
    public void increaseRequestAuthCodeTimesToday() {
        int wrongTimes = getRequestAuthCodeTimesToday();
        prefs.edit().putInt(PREFS_REQUEST_AUTH_CODE_TIMES_TODAY +
                DateTimeUtils.formatDatetimeY2D(System.currentTimeMillis()), ++wrongTimes).apply();
    }

    /**
     * Returns 0 when nothing is stored under the key for the current formatted time. A new count
     * starts whenever that formatted string changes, and keys from earlier times stay in the file.
     */
    public int getRequestAuthCodeTimesToday() {
        return prefs.getInt(PREFS_REQUEST_AUTH_CODE_TIMES_TODAY +
                DateTimeUtils.formatDatetimeY2D(System.currentTimeMillis()), 0);
    }

    /**
     * Compares against the constant Config.MAX_AUTH_CODE_REQUEST_ONE_DAY, not the value kept by
     * saveMaxAuthCodeRequestOneDay. For example, with a limit of 5, a count of 5 already returns
     * true.
     */
    public boolean isReachAuthCodeRequestLimit() {
        return getRequestAuthCodeTimesToday() >= Config.MAX_AUTH_CODE_REQUEST_ONE_DAY;
    }

    /**
     * Returns -1 when no version has been saved yet.
     */
    public long getLocalTopicLibVersion() {
        return prefs.getLong(PREFS_LOCAL_TOPIC_LIB_VERSION, -1);
    }

    public void saveLocalTopicLibVersion(long version) {
        prefs.edit().putLong(PREFS_LOCAL_TOPIC_LIB_VERSION, version).apply();
    }

    public long getLocalCarfeelTopicLibVersion() {
        return prefs.getLong(PREFS_LOCAL_CARFEEL_TOPIC_LIB_VERSION, -1);
    }

    public void saveLocalCarfeelTopicLibVersion(long version) {
        prefs.edit().putLong(PREFS_LOCAL_CARFEEL_TOPIC_LIB_VERSION, version).apply();
    }

    public long getLocalCarfeelMaterialLibVersion() {
        return prefs.getLong(PREFS_LOCAL_CARFEEL_MATERIAL_LIB_VERSION, -1);
    }

    public void saveLocalCarfeelMaterialLibVersion(long version) {
        prefs.edit().putLong(PREFS_LOCAL_CARFEEL_MATERIAL_LIB_VERSION, version).apply();
    }

    /**
     * 获取练习偏好设置
     *
     * @return
     */
    public TrainingSetting getTrainingSetting() {
        // An unset key gives an empty string, which Gson parses to null, so callers must handle a
        // null setting.
        String settingStr = prefs.getString(PREFS_TRAINING_SETTING, "");
        return App.gson().fromJson(settingStr, TrainingSetting.class);
    }

    /**
     * 保存练习偏好设置
     *
     * @param setting 设置对象
     */
    public void saveTrainingSetting(TrainingSetting setting) {
        prefs.edit().putString(PREFS_TRAINING_SETTING, App.gson().toJson(setting)).apply();
    }

    /**
     * 获取练习数据版本
     *
     * @return
     */
    public TrainingDataVersion getTrainingDataVersion() {
        String versionStr = prefs.getString(PREFS_TRAINING_DATA_VERSION, "");
        return App.gson().fromJson(versionStr, TrainingDataVersion.class);
    }

    public TrainingDataVersion getCarfeelTrainingDataVersion() {
        String versionStr = prefs.getString(PREFS_CARFEEL_TRAINING_DATA_VERSION, "");
        return App.gson().fromJson(versionStr, TrainingDataVersion.class);
    }

    /**
     * 保存练习数据版本号，各版本号只保留新旧之中较大的一个
     *
     * @param version
     */
    public void updateTrainingDataVersion(TrainingDataVersion version) {
        // Merges field by field and changes the caller's object before saving it. With cached
        // skill 5, course 3 and incoming skill 4, course 7, the saved result is skill 5, course 7,
        // so stored versions never go down. With nothing cached, the incoming object is saved
        // unchanged.
        TrainingDataVersion cachedVersion = getTrainingDataVersion();
        if (cachedVersion != null) {
            if (version.skill_version < cachedVersion.skill_version) {
                version.skill_version = cachedVersion.skill_version;
            }
            if (version.course_version < cachedVersion.course_version) {
                version.course_version = cachedVersion.course_version;
            }
        }
        saveTrainingDataVersion(version);
    }

    public void updateCarfeelTrainingDataVersion(TrainingDataVersion version) {
        // Applies the same per-field maximum merge against the separate carfeel key.
        TrainingDataVersion cachedVersion = getCarfeelTrainingDataVersion();
        if (cachedVersion != null) {
            if (version.skill_version < cachedVersion.skill_version) {
                version.skill_version = cachedVersion.skill_version;
            }
            if (version.course_version < cachedVersion.course_version) {
                version.course_version = cachedVersion.course_version;
            }
        }
        saveCarfeelTrainingDataVersion(version);
    }


    /**
     * Overwrites without merging, so this can store lower numbers than before.
     */
    public void saveTrainingDataVersion(TrainingDataVersion version) {
        prefs.edit().putString(PREFS_TRAINING_DATA_VERSION, App.gson().toJson(version)).apply();
    }

    public void saveCarfeelTrainingDataVersion(TrainingDataVersion version) {
        prefs.edit().putString(PREFS_CARFEEL_TRAINING_DATA_VERSION, App.gson().toJson(version)).apply();
    }


    /**
     * For subject 1 the key is PREFS_EXAM_SIMULATION_SETTING_1_ followed by the current train
     * type's toString(), so settings are separate for each subject and train type.
     */
    private String getExamSimulationSettingPrefKey(int subject) {
        return PREFS_EXAM_SIMULATION_SETTING + "_" + subject + "_" + UserInfoPrefs.getInstance().getCurrUserTrainType().toString();
    }

    public ExamSimulationSetting getExamSimulationSetting(int subject) {
        String dataStr = prefs.getString(getExamSimulationSettingPrefKey(subject), "");
        return App.gson().fromJson(dataStr, ExamSimulationSetting.class);
    }

    public void saveExamSimulationSetting(int subject, ExamSimulationSetting setting) {
        prefs.edit().putString(getExamSimulationSettingPrefKey(subject), App.gson().toJson(setting)).apply();
    }

    public void saveUpdateMessageData(Message data) {
        prefs.edit().putString(PREFS_UPDATE_MESSAGE_DATA, App.gson().toJson(data)).apply();
    }

    /**
     * Returns null explicitly when nothing is stored, without calling Gson.
     */
    public Message getUpdateMessageData() {
        String dataStr = prefs.getString(PREFS_UPDATE_MESSAGE_DATA, "");
        if (TextUtils.isEmpty(dataStr)) {
            return null;
        }
        return App.gson().fromJson(dataStr, new TypeToken<Message>() {
        }.getType());
    }

    /**
     * Returns null when nothing has been saved.
     */
    public StudyPrivilegeEntity getPrivilegeMsg() {
        String dataStr = prefs.getString(STUDY_PRIVILEGE_MSG, "");
        return gson.fromJson(dataStr, StudyPrivilegeEntity.class);
    }

    public void savePrivilegeMsg(StudyPrivilegeEntity data) {
        prefs.edit().putString(STUDY_PRIVILEGE_MSG, gson.toJson(data)).apply();
    }

    public boolean getIsFirstSplash() {
        // Returns true until setIsFirstSplash(false) has been stored.
        return prefs.getBoolean("isFirstSplash", true);
    }

    public void setIsFirstSplash(boolean isFirstSplash) {
        prefs.edit().putBoolean("isFirstSplash", isFirstSplash).apply();
    }

    /**
     * 题目版本号
     *
     * @return
     */
    public int getTopicVersion() {
        return prefs.getInt("topicVersion", 0);
    }

    public void setTopicVersion(int version) {
        prefs.edit().putInt("topicVersion", version).apply();
    }

    /**
     * 清除所有偏好设置(包括isFirstSplash)
     */
    public void clearAllCacheData() {
        // clear() removes every key in this file, including versions, auth-code counters and
        // per-user class-hour lists.
        if (null != prefs) {
            prefs.edit().clear().apply();
        }
    }

    public void saveInterval(long interval) {
        prefs.edit().putLong("jp5interval", interval).apply();
    }

    public long getInterval() {
        // Returns 60 until an interval has been saved.
        return prefs.getLong("jp5interval", 60);
    }


    /**
     * Returns an empty list, never null, in three cases: there is no current user, the key is
     * absent (the empty string parses to null), or parsing throws.
     */
    public List<ProcessPhotoAndTime> getClassHourStudy(long classHour_id) {
        try {

            UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
            if (userInfo == null) {
                return new ArrayList<>();
            }
            Type type = new TypeToken<List<ProcessPhotoAndTime>>() {
            }.getType();
            // The key is the user id and class-hour id joined as text; for example, user 12 and
            // class hour 3 give "123".
            List<ProcessPhotoAndTime> list = gson.fromJson(prefs.getString(userInfo.user_id + "" + classHour_id, ""), type);
            return (list != null) ? list : new ArrayList<ProcessPhotoAndTime>();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("mInfo", "获取错误=" + e.getMessage());
        }

        return new ArrayList<>();
    }

    public void setClassHourStudy(long classHour_id, List<ProcessPhotoAndTime> list) {
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        // A null list is stored as an empty string, which getClassHourStudy reads back as an empty
        // list. Nothing is written when there is no current user.
        prefs.edit().putString(userInfo.user_id + "" + classHour_id, list != null ? gson.toJson(list) : "").apply();
    }

}
