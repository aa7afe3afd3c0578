/*
 * Persists the student app's login state, per-user progress counters and cached server data in one
 * private SharedPreferences file, reached through a single lazily created instance. Most per-user
 * keys append the saved user's id to a fixed prefix. The user record must therefore be saved
 * before per-user values are written or read; otherwise they land under a key with an empty suffix
 * that every logged-out caller shares. Secrets pass through AESCipherUtil before storage, objects
 * are stored as JSON and parsed again on each read, and several counters use static locks so
 * concurrent increments are not lost. Daily values carry a date string and read back as zero on
 * any other day.
 */
package com.zalvino.student.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvino.lib.common.utils.AESCipherUtil;
import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.LogUtil;
import com.zalvino.student.api.data.JP3StudentConfigInfo;
import com.zalvino.student.api.data.NetCourseEntity;
import com.zalvino.student.api.data.ResourceStatsVersion;
import com.zalvino.student.api.data.SchoolConfigEntity;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.login.JP3StudentInfo;
import com.zalvino.student.api.data.study.SpecialTopicStudyTypeEntity;
import com.zalvino.student.api.data.training.CluePermission;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.api.jp3.JP3HttpHeaderData;
import com.zalvino.student.app.App;
import com.zalvino.student.clue.entity.MyBaseClue;
import com.zalvino.student.clue.entity.TrainingClue;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.event.SyncTrainDataEvent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserInfoPrefs {

    /**
     * Name of the one preferences file that every key in this class lives in; clearAllCacheData
     * wipes all of it.
     */
    private static final String PREFERENCE_NAME = "prefs_name_user_info";

    /**
     * Holds the login secret after AESCipherUtil encryption; the key has no user suffix, so one
     * value is kept across accounts.
     */
    private static final String PREFS_LOGIN_SECRET = "prefs_login_secret";

    /**
     * 微信登录 auth code 本地存储 key
     */
    private static final String PREFS_WX_AUTH_CODE = "prefs_wx_auth_code";

    /**
     * 微信登录时用户手机号
     */
    private static final String PREFS_USER_PHONE_NUM = "prefs_user_phone_num";

    /**
     * 微信静默登录（保存用户的登录状态）
     */
    private static final String PREFS_USER_IS_WX_AUTO_LOGIN =
            "prefs_user_is_wx_auto_login";

    /**
     * 用户信息本地存储 key
     */
    private static final String PREFS_USER_INFO = "prefs_user_info";

    /**
     * 用户是否初始化培训进度本地存储 key
     */
    private static final String PREFS_IS_TRAINING_INITIALIZED =
            "prefs_is_training_initialized";

    /**
     * 用户是否首次登陆成功本地存储 key
     */
    private static final String PREFS_IS_FIRST_LOGIN =
            "prefs_is_first_login";

    /**
     * 当前用户的培训类型本地存储 key
     */
    private static final String PREFS_CURRENT_USER_TRAIN_TYPE
            = "PREFS_CURRENT_USER_TRAIN_TYPE";

    /**
     * Global keys with no user suffix, so the last requested vehicle type and push id survive
     * account switches.
     */
    private static final String LAST_REQUEST_VEH_TYPE = "LAST_REQUEST_VEH_TYPE";

    private static final String LAST_ALI_PUSH_ID = "LAST_ALI_PUSH_ID";

    private static final String PREFS_SKILL_STATS = "PREFS_SKILL_STATS";

    /**
     * Prefix for a JSON record holding a date and a progress sum, keyed per user, subject, license
     * type and skill.
     */
    private static final String PREFS_SKILL_PROGRESS_DELTA_STATS
            = "PREFS_SKILL_PROGRESS_DELTA_STATS";

    private static final String PREFS_SKILL_PROGRESS_DELTA_STATS_DATE
            = "PREFS_SKILL_PROGRESS_DELTA_STATS_DATE";

    /**
     * Prefixes for counters that accumulate locally until their clear methods remove them.
     */
    private static final String PREFS_UNSUBMITTED_EXP =
            "PREFS_UNSUBMITTED_EXP";

    private static final String PREFS_UNSUBMITTED_SKIP_ANSWER_CARD_COUNT =
            "PREFS_UNSUBMITTED_SKIP_ANSWER_CARD_COUNT";

    private static final String PREFS_BROWSED_TOPIC_COUNT =
            "PREFS_BROWSED_TOPIC_COUNT";

    private static final String PREFS_UNSUBMITTED_INTERACTION =
            "PREFS_UNSUBMITTED_INTERACTION";

    /**
     * 资源版本号 key
     */
    private static final String PREFS_RESOURCE_STATS_VERSION =
            "PREFS_RESOURCE_STATS_VERSION";

    private static final String PREFS_LAST_ACTIVE_TIME = "PREFS_LAST_ACTIVE_TIME";

    private static final String PREFS_LAST_SELECTED_SUBJECT = "PREFS_LAST_SELECTED_SUBJECT";

    private static final String PREFS_SHOW_NEW_LABEL_CURRENT_SKILL = "PREFS_SHOW_NEW_LABEL_CURRENT_SKILL";

    private static final String PREFS_SHOW_NEW_LABEL_CLUE = "PREFS_SHOW_NEW_LABEL_CLUE";

    /**
     * 获取用户密码 key
     */
    private static final String PREFS_PASSWORD = "PREFS_PASSWORD";

    /**
     * Copy of the user record kept by removeUserInfo after logout and consulted by
     * getUserPrefSuffix(true).
     */
    private static final String PREFS_OFFLINE_USER_INFO = "prefs_offline_user_info";

    /**
     * Each lock serializes the read, add and write of one counter family, so two threads cannot
     * both read the same old value and drop an increment.
     */
    private static final Object sExpDataLock = new Object();

    private static final Object sSkipAnswerCardCountLock = new Object();

    private static final Object sBrowsedTopicCountLock = new Object();

    private static final Object sUnsubmittedInteractionLock = new Object();

    private static final String PREFS_TRAIN_STATISTIC = "PREFS_TRAIN_STATISTIC";
    /**
     * 平台是否有学习特权
     */
    private static final String HAVE_STUDY_PRIVILEGE =
            "HAVE_STUDY_PRIVILEGE";

    /**
     * 理论激活状态
     */
    private static final String PREFS_THEORY_ACTIVATION =
            "PREFS_THEORY_ACTIVATION";

    /**
     * 账号里的可用线索信息（基础）
     */
    private static final String MY_HAVE_SUBJECT_ONT_CLUES =
            "MY_HAVE_SUBJECT_ONT_CLUES";
    /**
     * Subject 1 clues use the key above; every other subject value shares this one.
     */
    private static final String MY_HAVE_SUBJECT_FOUR_CLUES =
            "MY_HAVE_SUBJECT_FOUR_CLUES";

    /**
     * 账号里的线索权限
     */
    private static final String MY_CLUES_PERMISSION =
            "MY_CLUES_PERMISSION";

    /**
     * 训练推荐线索
     */
    private static final String TRAIN_RECOMMEND_CLUE =
            "TRAIN_RECOMMEND_CLUE";

    private static final String PREFS_SHOW_EXAM_TIP_COUNT =
            "PREFS_SHOW_EXAM_TIP_COUNT";

    /**
     * Key names for the global training face-check flag and its minute count, used by
     * getIsTrainingCheck and the TrainingValidTrainMin methods.
     */
    private static String IsTrainingCheck = "IsTrainingCheck";
    private static String TrainingCheckMIN = "TrainingCheckMIN";


    /**
     * 是否开启通知
     */
    private static final String PREFS_ENABLE_NOTIFICATION =
            "PREFS_ENABLE_NOTIFICATION";
    private static final String VALID_TRAIN_MIN = "VALID_TRAIN_MIN";

    private static final String PREFS_LAST_CAL_LEVEL_RESULT = "PREFS_LAST_CAL_LEVEL_RESULT";

    private static final String FIRST_INSURE_TOPICS = "FIRST_INSURE_TOPICS";
    private static final String INSURE_TOPICS_TIP = "INSURE_TOPICS_TIP";
    private static final String REMEMBER_OPEN_KEY_TOPIC = "REMEMBER_OPEN_KEY_TOPIC";

    private static final String FIRST_START_UP = "FIRST_START_UP";

    private static final String IS_FACE_VERIFY = "IS_FACE_VERIFY";

    /**
     * Every read and write goes through this handle; edits use apply(), which updates the
     * in-memory map at once and writes to disk in the background, so a read right after a save
     * sees the new value.
     */
    private final SharedPreferences prefs;
    /**
     * Parser used by the clue methods; the other methods use App.gson() or a fresh Gson.
     */
    private Gson gson;

    private static UserInfoPrefs instance = null;

    /**
     * Creates the instance on the first call while holding the class lock, so concurrent first
     * calls still produce one object; the constructor reads App.getInstance(), which must already
     * be set up.
     */
    public static UserInfoPrefs getInstance() {
        synchronized (UserInfoPrefs.class) {
            if (instance == null) {
                synchronized (UserInfoPrefs.class) {
                    if (instance == null) {
                        instance = new UserInfoPrefs();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Context.MODE_PRIVATE limits the file to this app's own uid.
     */
    private UserInfoPrefs() {
        prefs = App.getInstance().
                getSharedPreferences(PREFERENCE_NAME,
                        Context.MODE_PRIVATE);

        gson = new Gson();
    }

    private String getUserPrefSuffix() {
        return getUserPrefSuffix(false);
    }

    /**
     * Resolves the id that per-user keys end with: the saved user's id, else the offline copy's id
     * when searchOfflineData is set, else an empty string. Example: saved user_id 42 gives "42",
     * so the active-time key becomes PREFS_LAST_ACTIVE_TIME_42. Each call parses the stored user
     * JSON again.
     */
    private String getUserPrefSuffix(boolean searchOfflineData) {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            return "" + userInfo.user_id;
        }
        if (searchOfflineData) {
            userInfo = getOfflineUserInfo();
            if (userInfo != null) {
                return "" + userInfo.user_id;
            }
            return "";
        }
        return "";
    }

    /**
     * Encrypts before storing; if encryption throws, the error is logged and the previously stored
     * secret stays in place.
     */
    public void saveLoginSecret(String loginSecret) {
        try {
            String encryptedStr = AESCipherUtil.encrypt(loginSecret);
            prefs.edit().
                    putString(PREFS_LOGIN_SECRET, encryptedStr)
                    .apply();
        } catch (Exception e) {
            com.zalvino.lib.common.utils.LogUtil.e("UserInfoPrefs::saveWXAuthCode", e.getMessage());
        }
    }

    /**
     * Returns the decrypted secret, or an empty string whenever decryption throws.
     */
    public String getLoginSecret() {
        String secret = prefs.getString(PREFS_LOGIN_SECRET, "");
        try {
            secret = AESCipherUtil.decrypt(secret);
        } catch (Exception e) {
            LogUtil.e("UserInfoPrefs::getWXAuthCode::", e.getMessage());
            secret = "";
        }
        return secret;
    }

    /**
     * Per-user key, so each account keeps its own auth code; with no saved user, all lookups share
     * the key that ends in the bare underscore.
     */
    private String getWXAuthCodePrefKey() {
        return PREFS_WX_AUTH_CODE + "_" + getUserPrefSuffix();
    }

    /**
     * An encryption failure is logged and leaves the stored code unchanged.
     */
    public void saveWXAuthCode(String authCode) {
        try {
            String encryptedStr = AESCipherUtil.encrypt(authCode);
            prefs.edit()
                    .putString(getWXAuthCodePrefKey(), encryptedStr)
                    .apply();
        } catch (Exception e) {
            com.zalvino.lib.common.utils.LogUtil.e("UserInfoPrefs::saveWXAuthCode", e.getMessage());
        }
    }

    public String getWXAuthCode() {
        String decryptedStr = prefs.getString(getWXAuthCodePrefKey(), "");
        try {
            decryptedStr = AESCipherUtil.decrypt(decryptedStr);
        } catch (Exception e) {
            LogUtil.e("UserInfoPrefs::getWXAuthCode::", e.getMessage());
            decryptedStr = "";
        }
        return decryptedStr;
    }

    /**
     * Stored under one global key rather than per user.
     */
    public void saveUserPhoneNum(String phoneNum) {
        prefs.edit().
                putString(PREFS_USER_PHONE_NUM, phoneNum)
                .apply();
    }

    public String getUserPhoneNum() {
        return prefs.getString(PREFS_USER_PHONE_NUM,
                "");
    }

    public void saveAutoWXLogin(boolean isWxAutoLogin) {
        prefs.edit().
                putBoolean(PREFS_USER_IS_WX_AUTO_LOGIN, isWxAutoLogin)
                .apply();
    }

    public boolean isAutoWXLogin() {
        return prefs.getBoolean(PREFS_USER_IS_WX_AUTO_LOGIN, false);
    }

    private String getUserInfoPrefKey() {
        return PREFS_USER_INFO;
    }

    /**
     * The user info is written first, so the train type is saved under this user's key and the
     * SyncTrainDataEvent is posted with the new user info in place.
     */
    public void saveUserInfo(UserInfo userInfo) {
        prefs.edit().
                putString(getUserInfoPrefKey(), App.gson().toJson(userInfo))
                .apply();
        //保存当前用户车型,并通知同步训练数据
        try {
            // Only a user with expands set updates the train type and triggers a sync. If
            // LicenseType.fromText returns null, saveCurrUserTrainType throws when it reads desc;
            // the catch swallows the exception and no event is posted.
            if (null != userInfo && null != userInfo.expands) {
                String user_train_type = userInfo.expands.vehicle_type;
                saveCurrUserTrainType(LicenseType.fromText(user_train_type));
                EventBus.getDefault().post(new SyncTrainDataEvent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the stored JSON on every call, and every per-user key lookup goes through here.
     */
    public UserInfo getUserInfo() {
        String userInfoJson = prefs.getString(getUserInfoPrefKey(), "");
        return App.gson().fromJson(userInfoJson, UserInfo.class);
    }


    /**
     * Moves the user record into the offline slot before deleting it, so keys built with
     * getUserPrefSuffix(true) still resolve to the same id after logout.
     */
    public void removeUserInfo() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {//本地存一份,提供使用
            saveOfflineUserInfo(userInfo);
        }
        prefs.edit().remove(getUserInfoPrefKey()).apply();
    }

    /**
     * Drops both the active and the offline record; afterwards every per-user key, including the
     * theory activation key, ends in an empty suffix.
     */
    public void clearUserInfo() {
        prefs.edit().remove(getUserInfoPrefKey()).apply();
        prefs.edit().remove(getOfflineUserInfoPrefKey()).apply();
    }

    private String getOfflineUserInfoPrefKey() {
        return PREFS_OFFLINE_USER_INFO;
    }

    public void saveOfflineUserInfo(UserInfo userInfo) {
        prefs.edit().
                putString(getOfflineUserInfoPrefKey(), App.gson().toJson(userInfo))
                .apply();
    }

    public UserInfo getOfflineUserInfo() {
        String userInfoJson = prefs.getString(getOfflineUserInfoPrefKey(), "");
        return App.gson().fromJson(userInfoJson, UserInfo.class);
    }

    private String getIsTrainingInitializedKey() {
        return PREFS_IS_TRAINING_INITIALIZED + "_"
                + getUserPrefSuffix();
    }

    /**
     * Per-user flag that reads false until it is saved for this user.
     */
    public void saveIsTrainingInitialized(boolean isTrainingInitialized) {
        prefs.edit().
                putBoolean(getIsTrainingInitializedKey(), isTrainingInitialized)
                .apply();
    }

    public boolean getIsTrainingInitialized() {
        return prefs.getBoolean(getIsTrainingInitializedKey(), false);
    }

    private String getIsFirstLoginKey() {
        return PREFS_IS_FIRST_LOGIN + "_"
                + getUserPrefSuffix();
    }

    public void saveIsFirstLogin(boolean isFirstLogin) {
        prefs.edit().putBoolean(getIsFirstLoginKey(), isFirstLogin).apply();
    }

    /**
     * Defaults to true, so a user with no stored flag counts as logging in for the first time.
     */
    public boolean getIsFirstLogin() {
        return prefs.getBoolean(getIsFirstLoginKey(), true);
    }

    private String getCurrUserTrainTypeKey() {
        return PREFS_CURRENT_USER_TRAIN_TYPE + "_"
                + getUserPrefSuffix();
    }

    /**
     * Stores the license type's desc text under the current user's key; licenseType must not be
     * null.
     */
    public void saveCurrUserTrainType(LicenseType licenseType) {
        prefs.edit().
                putString(getCurrUserTrainTypeKey(), licenseType.desc)
                .apply();
    }

    /**
     * Falls back to C1 when the stored text maps to no license type; with nothing stored,
     * getCurrUserTrainTypeText already supplies "C1".
     */
    public LicenseType getCurrUserTrainType() {
        String trainTypeText = getCurrUserTrainTypeText();
        LicenseType train_type = LicenseType.fromText(trainTypeText);

        if (train_type == null) {
            return LicenseType.C1;
        }
        return train_type;
    }

    public void setLastRequestVehType(String type) {
        prefs.edit().putString(LAST_REQUEST_VEH_TYPE, type).apply();
    }

    public String getLastRequestVehType() {
        return prefs.getString(LAST_REQUEST_VEH_TYPE, "");
    }

    public void setLastAliPushId(String type) {
        prefs.edit().putString(LAST_ALI_PUSH_ID, type).apply();
    }

    public String getLastAliPushId() {
        return prefs.getString(LAST_ALI_PUSH_ID, "");
    }

    public String getCurrUserTrainTypeText() {
        String trainTypeText = prefs.getString(getCurrUserTrainTypeKey(), "C1");
        return trainTypeText;
    }

    /**
     * The key combines user id, subject and current license type, so switching vehicle type reads
     * a separate stats record. Example: user 42 and subject 1 give PREFS_SKILL_STATS_42_1_
     * followed by the license type's toString().
     */
    private String getSkillStatsPrefKey(int subject) {
        return PREFS_SKILL_STATS + "_"
                + getUserPrefSuffix()
                + "_" + subject
                + "_" + getCurrUserTrainType().toString();
    }

    public SkillStats getSkillStats(int subject) {
        String skillStatsJson = prefs.getString(getSkillStatsPrefKey(subject),
                "");
        return App.gson().fromJson(skillStatsJson, SkillStats.class);
    }

    public void saveSkillStats(int subject,
                               SkillStats skillStats) {
        prefs.edit().putString(getSkillStatsPrefKey(subject),
                App.gson().toJson(skillStats)).apply();
    }

    /**
     * Appends the skill id to the stats key, so each skill keeps its own daily delta.
     */
    private String getSkillProgressDeltaStatsPrefKey(int subject,
                                                     long skillId) {
        return PREFS_SKILL_PROGRESS_DELTA_STATS + "_"
                + getUserPrefSuffix()
                + "_" + subject
                + "_" + getCurrUserTrainType().toString()
                + "_" + skillId;
    }

    /**
     * Returns today's accumulated delta. It returns zero when nothing is stored or when the stored
     * date string differs from today's formatDatetimeY2D value, so yesterday's sum never carries
     * over.
     */
    public int getSkillProgressDeltaStats(int subject,
                                          long skillId) {
        String progressDeltaJson = prefs.getString(
                getSkillProgressDeltaStatsPrefKey(subject, skillId), "");
        SkillProgressDeltaStats skillProgressDeltaStats
                = App.gson().fromJson(progressDeltaJson,
                SkillProgressDeltaStats.class);
        if (skillProgressDeltaStats == null) {
            return 0;
        }

        String currentDateStr = DateTimeUtils.formatDatetimeY2D(System.currentTimeMillis());
        if (!currentDateStr.equals(skillProgressDeltaStats.date)) {
            return 0;
        }

        return skillProgressDeltaStats.value;
    }

    /**
     * Overwrites the record with today's date and the given value; it does not add to what is
     * stored.
     */
    public void saveSkillProgressDeltaStats(int subject,
                                            long skillId,
                                            int progressDeltaValue) {
        SkillProgressDeltaStats skillProgressDeltaStats
                = new SkillProgressDeltaStats();
        skillProgressDeltaStats.date = DateTimeUtils.formatDatetimeY2D(System.currentTimeMillis());
        skillProgressDeltaStats.value = progressDeltaValue;

        prefs.edit().putString(
                getSkillProgressDeltaStatsPrefKey(subject, skillId),
                App.gson().toJson(skillProgressDeltaStats)).apply();
    }

    /**
     * Reads and then writes without a lock. Example: a stored value of 5 for today plus delta 3
     * saves 8; on the next day the read returns 0, so the same call saves 3.
     */
    public void addSkillProgressDelta(int subject,
                                      long skillId,
                                      int progressDelta) {
        int progressDeltaValue = getSkillProgressDeltaStats(subject, skillId);
        saveSkillProgressDeltaStats(subject,
                skillId,
                progressDeltaValue + progressDelta);
    }

    /**
     * Applies each skill's progress in list order. Two entries with the same id both count, so
     * progress 2 and 3 add 5. The list must not be null.
     */
    public void addSkillProgressDelta(
            int subject,
            List<SubmitTrainRecord.Skill> skillList4Submit) {
        for (SubmitTrainRecord.Skill skill : skillList4Submit) {
            addSkillProgressDelta(subject, skill.id, skill.progress);
        }
    }

    /**
     * The subject comes before the user id here, unlike the skill stats keys; subject 4 and user
     * 42 give PREFS_UNSUBMITTED_EXP_4_42.
     */
    private String getUnsubmittedExpKey(int subject) {
        return PREFS_UNSUBMITTED_EXP
                + "_" + subject
                + "_" + getUserPrefSuffix();
    }

    /**
     * The nested getUnsubmittedExp call re-enters the same lock, which Java allows, so the read,
     * add and write happen as one step relative to other callers of these three methods.
     */
    public void increaseUnsubmittedExp(int subject, int incValue) {
        synchronized (sExpDataLock) {
            int count = getUnsubmittedExp(subject);
            count += incValue;
            prefs.edit()
                    .putInt(getUnsubmittedExpKey(subject), count)
                    .apply();
        }
    }

    public int getUnsubmittedExp(int subject) {
        synchronized (sExpDataLock) {
            return prefs.getInt(getUnsubmittedExpKey(subject), 0);
        }
    }


    /**
     * Removing the key makes the next read return the default 0.
     */
    public void clearUnsubmittedExp(int subject) {
        synchronized (sExpDataLock) {
            prefs.edit().remove(getUnsubmittedExpKey(subject)).apply();
        }
    }

    /**
     * One counter per user that covers all subjects.
     */
    private String getSkipAnswerCardCountKey() {
        return PREFS_UNSUBMITTED_SKIP_ANSWER_CARD_COUNT
                + "_" + getUserPrefSuffix();
    }

    public void increaseUnsubmittedSkipAnswerCardCount(int incValue) {
        synchronized (sSkipAnswerCardCountLock) {
            int count = getUnsubmittedSkipAnswerCardCount();
            count += incValue;
            prefs.edit()
                    .putInt(getSkipAnswerCardCountKey(), count)
                    .apply();
        }
    }

    public int getUnsubmittedSkipAnswerCardCount() {
        synchronized (sSkipAnswerCardCountLock) {
            int count = prefs.getInt(getSkipAnswerCardCountKey(), 0);
            return count;
        }
    }

    public void clearUnsubmittedSkipAnswerCardCount() {
        synchronized (sSkipAnswerCardCountLock) {
            prefs.edit().remove(getSkipAnswerCardCountKey()).apply();
        }
    }

    private String getBrowsedTopicCountKey(int subject) {
        return PREFS_BROWSED_TOPIC_COUNT
                + "_" + subject
                + "_" + getUserPrefSuffix();
    }

    @Deprecated
    public void increaseBrowsedTopicCount(int subject, int incValue) {
        synchronized (sBrowsedTopicCountLock) {
            int count = getBrowsedTopicCount(subject);
            count += incValue;
            prefs.edit()
                    .putInt(getBrowsedTopicCountKey(subject), count)
                    .apply();
        }
    }

    @Deprecated
    public int getBrowsedTopicCount(int subject) {
        synchronized (sBrowsedTopicCountLock) {
            int count = prefs.getInt(getBrowsedTopicCountKey(subject), 0);
            return count;
        }
    }

    public void clearBrowsedTopicCount(int subject) {
        synchronized (sBrowsedTopicCountLock) {
            prefs.edit().remove(getBrowsedTopicCountKey(subject)).apply();
        }
    }

    private String getUnsubmittedInteractionKey(int subject) {
        return PREFS_UNSUBMITTED_INTERACTION
                + "_" + subject
                + "_" + getUserPrefSuffix();
    }

    /**
     * The lock covers the read, add and write of this increment.
     */
    public void increaseUnsubmittedInteraction(int subject, int incValue) {
        synchronized (sUnsubmittedInteractionLock) {
            int count = getUnsubmittedInteraction(subject);
            count += incValue;
            prefs.edit().putInt(getUnsubmittedInteractionKey(subject), count).apply();
        }
    }

    public int getUnsubmittedInteraction(int subject) {
        int count = prefs.getInt(getUnsubmittedInteractionKey(subject), 0);
        return count;
    }

    public void clearUnsubmittedInteraction(int subject) {
        prefs.edit().remove(getUnsubmittedInteractionKey(subject)).apply();
    }

    private String getResourceStatsVersionPrefKey() {
        return PREFS_RESOURCE_STATS_VERSION
                + "_" + getUserPrefSuffix();
    }

    public ResourceStatsVersion getResourceStatsVersion() {
        String resourceStatsVesionJson = prefs.getString(getResourceStatsVersionPrefKey(), "");
        return App.gson().fromJson(resourceStatsVesionJson, ResourceStatsVersion.class);
    }

    public void saveResourceStatsVersion(ResourceStatsVersion resourceStatsVersion) {
        prefs.edit().
                putString(getResourceStatsVersionPrefKey(),
                        App.gson().toJson(resourceStatsVersion))
                .apply();
    }

    private String getLastActiveTimePrefKey() {
        return PREFS_LAST_ACTIVE_TIME
                + "_" + getUserPrefSuffix();
    }

    /**
     * Zero means no active time has been saved for this user.
     */
    public long getLastActiveTime() {
        return prefs.getLong(getLastActiveTimePrefKey(), 0);
    }

    public void saveLastActiveTime(long lastActiveTime) {
        prefs.edit().
                putLong(getLastActiveTimePrefKey(), lastActiveTime)
                .apply();
    }

    private String getLastSelectedSubjectPrefKey() {
        return PREFS_LAST_SELECTED_SUBJECT
                + "_" + getUserPrefSuffix();
    }

    /**
     * Defaults to subject 1 when none has been saved for this user.
     */
    public int getLastSelectedSubject() {
        return prefs.getInt(getLastSelectedSubjectPrefKey(), 1);
    }

    public void saveLastSelectedSubject(int lastSelectedSubject) {
        prefs.edit().
                putInt(getLastSelectedSubjectPrefKey(), lastSelectedSubject)
                .apply();
    }

    private String getShowNewLabelCurrentSkillPrefKey() {
        return PREFS_SHOW_NEW_LABEL_CURRENT_SKILL
                + "_" + getUserPrefSuffix();
    }

    /**
     * Reads true until false is saved for this user, so each new account sees the label.
     */
    public boolean shouldShowNewLabelCurrentSkill() {
        return prefs.getBoolean(getShowNewLabelCurrentSkillPrefKey(), true);
    }

    public void saveShowNewLabelCurrentSkill(boolean showNewLabelCurrentSkill) {
        prefs.edit().
                putBoolean(getShowNewLabelCurrentSkillPrefKey(), showNewLabelCurrentSkill)
                .apply();
    }

    private String getShowNewLabelCluePrefKey() {
        return PREFS_SHOW_NEW_LABEL_CLUE
                + "_" + getUserPrefSuffix();
    }

    public boolean shouldShowNewLabelClue() {
        return prefs.getBoolean(getShowNewLabelCluePrefKey(), true);
    }

    public void saveShowNewLabelClue(boolean showNewLabelClue) {
        prefs.edit().
                putBoolean(getShowNewLabelCluePrefKey(), showNewLabelClue)
                .apply();
    }

    /**
     * Per-user key; savePassword stores the value AES-encrypted, and getPassword returns an empty
     * string when decryption throws.
     */
    private String getPasswordPrefKey() {
        return PREFS_PASSWORD
                + "_" + getUserPrefSuffix();
    }

    /**
     * 获取用户密码
     */
    public String getPassword() {
        String decryptedStr = prefs.getString(getPasswordPrefKey(), "");
        try {
            decryptedStr = AESCipherUtil.decrypt(decryptedStr);
        } catch (Exception e) {
            LogUtil.e("AESCipherUtil::Decrypt::Exception::" + e.getMessage());
            decryptedStr = "";
        }
        return decryptedStr;
    }

    /**
     * 保存用户密码
     *
     * @param password
     */
    public void savePassword(String password) {
        try {
            String encryptedStr = AESCipherUtil.encrypt(password);
            prefs.edit()
                    .putString(getPasswordPrefKey(), encryptedStr)
                    .apply();
        } catch (Exception e) {
            LogUtil.e("AESCipherUtil::Encrypt::Exception::" + e.getMessage());
        }
    }

    private String getTrainStatisticPrefKey() {
        return PREFS_TRAIN_STATISTIC
                + "_" + getUserPrefSuffix();
    }

    /**
     * Parses into a raw Map with no element types, so the value types depend on how App.gson()
     * maps JSON numbers and objects.
     */
    public Map<String, Object> getTrainStatistic() {
        String trainStatisticJson = prefs.getString(getTrainStatisticPrefKey(), "");
        return App.gson().fromJson(trainStatisticJson, Map.class);
    }

    public void saveTrainStatistic(Map<String, Object> trainStatistic) {
        prefs.edit().
                putString(getTrainStatisticPrefKey(),
                        App.gson().toJson(trainStatistic))
                .apply();

    }


    /**
     * Writes the privilege flag and mirrors it into the ischeats flag that isOpenCheats reads; a
     * later setIsOpenCheats call can make the two differ.
     */
    public void saveStudyPrivilegeState(boolean isHave) {

        prefs.edit().putBoolean(HAVE_STUDY_PRIVILEGE, isHave).apply();
        setIsOpenCheats(isHave); // 训练秘籍 opens with the study privilege
    }

    public boolean getStudyPrivilegeState() {

        return prefs.getBoolean(HAVE_STUDY_PRIVILEGE, false);
    }

    /**
     * Uses the offline fallback so the activation flag stays tied to the last user after
     * removeUserInfo. Example: when user 42 logs out through removeUserInfo, the key still ends in
     * _42.
     */
    private String getTheoryActivationPrefKey() {
        return PREFS_THEORY_ACTIVATION
                + "_" + getUserPrefSuffix(true);
    }

    public boolean getTheoryActivation() {

        return prefs.getBoolean(getTheoryActivationPrefKey(), false);
    }

    public void saveTheoryActivation(boolean activation) {
        prefs.edit().putBoolean(getTheoryActivationPrefKey(), activation).apply();
    }

    private String getShowExamTipCountPrefKey() {
        return PREFS_SHOW_EXAM_TIP_COUNT
                + "_" + getUserPrefSuffix();
    }

    /**
     * Daily counter: zero when nothing is stored or the stored date is not today, so the tip count
     * restarts each day.
     */
    public int getShowExamTipCount() {
        String showExamTipCountJson =
                prefs.getString(getShowExamTipCountPrefKey(), "");

        ShowExamTipCount showExamTipCount
                = App.gson().fromJson(showExamTipCountJson, ShowExamTipCount.class);
        if (showExamTipCount == null) {
            return 0;
        }

        String currentDateStr
                = DateTimeUtils.formatDatetimeY2D(System.currentTimeMillis());
        if (!currentDateStr.equals(showExamTipCount.date)) {
            return 0;
        }

        return showExamTipCount.count;
    }

    /**
     * Stamps today's date on the count; callers pass the full new count, such as the current value
     * plus one.
     */
    public void saveShowExamTipCount(int count) {
        ShowExamTipCount showExamTipCount
                = new ShowExamTipCount();
        showExamTipCount.date =
                DateTimeUtils.formatDatetimeY2D(System.currentTimeMillis());
        showExamTipCount.count = count;

        prefs.edit().putString(getShowExamTipCountPrefKey(),
                App.gson().toJson(showExamTipCount)).apply();
    }

    private String getEnableNotificationPrefKey() {
        return PREFS_ENABLE_NOTIFICATION
                + "_" + getUserPrefSuffix();
    }

    public boolean getIsEnableNotification() {
        // Notifications default to on for a user who has never saved a choice.
        return prefs.getBoolean(getEnableNotificationPrefKey(), true);
    }

    public void saveEnableNotification(boolean enableNotification) {
        prefs.edit().putBoolean(getEnableNotificationPrefKey(), enableNotification).apply();
    }

    private String getLastCalLevelResultPrefKey() {
        return PREFS_LAST_CAL_LEVEL_RESULT
                + "_" + getUserPrefSuffix();
    }

    /**
     * Returns -1 when no level has been saved for this user.
     */
    public int getLastCalLevelResult() {
        return prefs.getInt(getLastCalLevelResultPrefKey(), -1);
    }

    public void saveLastCalLevelResult(int level) {
        prefs.edit().putInt(getLastCalLevelResultPrefKey(), level).apply();
    }

    /**
     * Subject 1 reads one key and any other value reads the other; neither key carries a user id.
     * Returns null when the stored string is empty.
     */
    public MyBaseClue getMyBaseClue(int subject) {
        String myHaveSubjectCluesJson = prefs.getString(
                (subject == 1 ? MY_HAVE_SUBJECT_ONT_CLUES : MY_HAVE_SUBJECT_FOUR_CLUES), "");
        return TextUtils.isEmpty(myHaveSubjectCluesJson) ? null
                : gson.fromJson(myHaveSubjectCluesJson, MyBaseClue.class);
    }

    /**
     * Null is ignored. Otherwise the subject is written into the caller's object before
     * serialization, so a later read reports the subject it was saved under.
     */
    public void saveMyBaseClue(MyBaseClue myBaseClue, int subject) {
        if (myBaseClue != null) {
            myBaseClue.subject = subject;
            prefs.edit().putString(
                    (subject == 1 ? MY_HAVE_SUBJECT_ONT_CLUES : MY_HAVE_SUBJECT_FOUR_CLUES),
                    gson.toJson(myBaseClue)).apply();
        }
    }

    public CluePermission getCluePermission() {
        String cluePermissionJson = prefs.getString(MY_CLUES_PERMISSION, "");
        return TextUtils.isEmpty(cluePermissionJson) ? null
                : gson.fromJson(cluePermissionJson, CluePermission.class);
    }

    /**
     * A null argument leaves any earlier permission in place.
     */
    public void saveCluePermission(CluePermission cluePermission) {
        if (cluePermission != null) {
            prefs.edit().putString(MY_CLUES_PERMISSION,
                    gson.toJson(cluePermission)).apply();
        }
    }

    /**
     * An empty string, whether never saved or written by clearMyTrainingClue, yields null rather
     * than an empty list; the TypeToken keeps the element type, so the items parse as
     * TrainingClue.
     */
    public List<TrainingClue> getMyTrainingClue() {
        String haveTrainingCluesJson = prefs.getString(TRAIN_RECOMMEND_CLUE, "");
        Type type = new TypeToken<List<TrainingClue>>() {
        }.getType();
        return TextUtils.isEmpty(haveTrainingCluesJson) ? null
                : (List<TrainingClue>) gson.fromJson(haveTrainingCluesJson, type);
    }

    public void saveMyTrainingClue(List<TrainingClue> trainingClueList) {
        if (trainingClueList != null) {
            prefs.edit().putString(TRAIN_RECOMMEND_CLUE,
                    gson.toJson(trainingClueList)).apply();
        }
    }

    /**
     * Writes an empty string instead of removing the key; getMyTrainingClue treats the two cases
     * alike.
     */
    public void clearMyTrainingClue() {
        prefs.edit().putString(TRAIN_RECOMMEND_CLUE, "").apply();
    }

    /**
     * Daily record for the delta methods: date holds the formatDatetimeY2D string of the save day,
     * and value holds the sum for that day.
     */
    private class SkillProgressDeltaStats {
        public String date;
        public int value;
    }

    /**
     * getFirstInsureTopics reads true until this runs, then stays false.
     */
    public void setFirstInsureTopics() {
        prefs.edit().putBoolean(FIRST_INSURE_TOPICS, false).apply();
    }

    public boolean getFirstInsureTopics() {
        return prefs.getBoolean(FIRST_INSURE_TOPICS, true);
    }

    /**
     * getInsureTopicsTip returns false until this stores true.
     */
    public void setInsureTopicsTipNoTip() {
        prefs.edit().putBoolean(INSURE_TOPICS_TIP, true).apply();
    }

    public boolean getInsureTopicsTip() {
        return prefs.getBoolean(INSURE_TOPICS_TIP, false);
    }


    public void saveKeySwitchState(boolean isOpen) {

        prefs.edit().putBoolean(REMEMBER_OPEN_KEY_TOPIC, isOpen).apply();
    }

    /**
     * Defaults to true when never saved.
     */
    public boolean getKeySwitchState() {

        return prefs.getBoolean(REMEMBER_OPEN_KEY_TOPIC, true);
    }

    /**
     * 首次登录
     */
    public boolean getIsFirstStartUp() {

        // Returns false until saveIsFirstStartUp has stored true, and true from then on; the key
        // is global, not per user.
        return prefs.getBoolean(FIRST_START_UP, false);
    }


    public void saveIsFirstStartUp() {

        prefs.edit().putBoolean(FIRST_START_UP, true).apply();
    }

    /**
     * 是否调用人脸认证
     */

    public boolean getIsFaceVerify() {

        // The face-check flags below use global keys with no user id, so they persist across
        // logins until overwritten or cleared.
        return prefs.getBoolean(IS_FACE_VERIFY, false);
    }

    public void saveIsFaceVerify(boolean isFaceVerify) {

        prefs.edit().putBoolean(IS_FACE_VERIFY, isFaceVerify).apply();
    }


    /**
     * 是否人脸对比 包括考试 和训练 ,后台会根据这个值判断是否是异常数据
     */

    public boolean getIsFaceMatch() {

        return prefs.getBoolean("isfrfacematch", false);
    }

    public void saveIsFaceMatch(boolean isFaceMatch) {

        prefs.edit().putBoolean("isfrfacematch", isFaceMatch).apply();
    }


    /**
     * 是否开启训练人脸验证
     */

    public boolean getIsTrainingCheck() {

        return prefs.getBoolean(IsTrainingCheck, false);
    }

    public void saveIsTrainingCheck(boolean isFaceVerify) {

        prefs.edit().putBoolean(IsTrainingCheck, isFaceVerify).apply();
    }

    /**
     * 训练 当学时有变化的时候重新验证人脸分钟数
     */
    public void saveTrainingValidTrainMin(int sourceVerifyType) {
        prefs.edit().putInt(TrainingCheckMIN, sourceVerifyType).apply();
    }

    public int getTrainingValidTrainMin() {
        return prefs.getInt(TrainingCheckMIN, 0);
    }

    /**
     * 自动笔记直播学习分钟数
     */
    public void saveValidTrainMin(int sourceVerifyType) {
        prefs.edit().putInt(VALID_TRAIN_MIN, sourceVerifyType).apply();
    }

    public int getValidTrainMin() {
        // Defaults to 1 when no minute count has been saved.
        return prefs.getInt(VALID_TRAIN_MIN, 1);
    }

    /**
     * isstudentrecordtrain---是否自动笔记   老版本的训练学时 
     */
    public void saveIsstudentrecordtrain(boolean isstudentrecordtrain) {

        prefs.edit().putBoolean("isStudentrecordtrain", isstudentrecordtrain).apply();
    }

    public boolean isStudentrecordtrain() {

        return prefs.getBoolean("isStudentrecordtrain", false);
    }

    /**
     * 清除所有缓存
     */
    public void clearAllCacheData() {
        // Removes every key in the file, including the encrypted secrets, both user records and
        // every user's per-user values; the singleton stays usable afterwards.
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    /**
     * 是否是考试后,第一次打开考试页面
     */

    public void setExamFirstStudy(boolean isFirst) {

        prefs.edit().putBoolean("isExamFirstStudy", isFirst).apply();
    }

    public boolean getExamFirstStudy() {

        // Defaults to true when not yet set.
        return prefs.getBoolean("isExamFirstStudy", true);
    }


    /**
     * 是否已禁用评价
     */

    public boolean isDisableevaluate() {

        return prefs.getBoolean("disableevaluate", false);
    }

    /**
     * 是否已经评价
     */

    public void disableevaluate(boolean disableevaluate) {

        prefs.edit().putBoolean("disableevaluate", disableevaluate).apply();
    }


    /**
     * 缓存技巧数据
     */
    public void saveSkillData(String skillData) {
        // Stored as given; getSkillData returns null when nothing has been saved.
        prefs.edit().putString("skillData", skillData).apply();
    }

    public String getSkillData() {
        return prefs.getString("skillData", null);
    }

    /**
     * 缓存单个使用的技巧
     */
    public void saveSkillItemData(String key, String skillData) {
        // The caller supplies the key, which shares the namespace with this class's fixed keys, so
        // a matching name overwrites that value.
        prefs.edit().putString(key, skillData).apply();
    }

    public String getSkillItemData(String key) {
        return prefs.getString(key, null);
    }

    /**
     * 技巧练习保存位置
     */
    public void saveSelectSkillSubjectPosition(int position) {
        prefs.edit().putInt("skill_position", position).apply();
    }

    public int getSelectSkillSubjectPosition() {
        return prefs.getInt("skill_position", 0);
    }


    /**
     * 是否有学习特权 0->没有权限，1->有权限，2->即有精品，也有学习特权
     */
    public int isOnStudyPrivilege() {
        return prefs.getInt("is_on_studyprivilege", 0);
    }

    public void changeOnStudyPrivilege(int has) {
        prefs.edit().putInt("is_on_studyprivilege", has).apply();
    }

    /**
     * 是否有所有权限 0->没有权限，1->有全部科目的权限
     */
    public int isAllOnStudyPrivilege() {
        return prefs.getInt("is_all_on_studyprivilege", 0);
    }

    public void changeAllOnStudyPrivilege(int operate) {
        prefs.edit().putInt("is_all_on_studyprivilege", operate).apply();
    }

    /**
     * 指定 key 是否已不是第一次打开
     */
    public boolean isNotFirstOpen(String existsError) {
        // Caller-chosen key: false until setNotFirstOpen stores true; resetFirstOpen writes false
        // back rather than removing the key.
        return prefs.getBoolean(existsError, false);
    }

    /**
     * 设为：不是第一次打开
     */
    public void setNotFirstOpen(String existsError) {
        prefs.edit().putBoolean(existsError, true).apply();
    }

    /**
     * 重置是否是第一次打开
     */
    public void resetFirstOpen(String firstOpenKey) {
        prefs.edit().putBoolean(firstOpenKey, false).apply();
    }

    /**
     * 获取视频播放点
     */
    public long getLastPlayPosition(String lastPlayPositionKey) {
        // Zero when no position has been saved under this key.
        return prefs.getLong(lastPlayPositionKey, 0);
    }

    /**
     * 保存视频播放点
     */
    public void saveLastPlayPosition(String lastPlayPositionKey, long position) {
        prefs.edit().putLong(lastPlayPositionKey, position).apply();
    }


    /**
     * 缓存精品课视频信息
     */
    public void saveNetCourseVideoInfo(String type) {
        // Takes raw JSON; getNetCourseVideoInfo expects it to be an array of VideoBean objects.
        prefs.edit().putString("netcoursejson", type).apply();
    }

    /**
     * 获取精品课视频信息
     */
    public List<NetCourseEntity.VideoBean> getNetCourseVideoInfo() {
        // A missing value yields an empty list instead of null, so callers can iterate over the
        // result directly.
        List<NetCourseEntity.VideoBean> list = new Gson().fromJson(prefs.getString("netcoursejson", ""),
                new TypeToken<List<NetCourseEntity.VideoBean>>() {
            }.getType());
        return list == null ? new ArrayList<>() : list;
    }


    /**
     * 缓存学员配置信息
     */
    public void saveJP3StudentConfigInfo(JP3StudentConfigInfo type) {
        prefs.edit().putString("jp3studentinfo", new Gson().toJson(type)).apply();
    }

    /**
     * 获取学员配置信息
     */
    public JP3StudentConfigInfo getJP3StudentConfigInfo() {
        // Never returns null: a missing value gives a new, empty JP3StudentConfigInfo.
        JP3StudentConfigInfo mInfo =
                new Gson().fromJson(prefs.getString("jp3studentinfo", ""), JP3StudentConfigInfo.class);
        return mInfo == null ? new JP3StudentConfigInfo() : mInfo;
    }

    /**
     * 缓存学员的驾校信息
     */
    public void saveJP3SchoolInfo(String type) {
        // Logs the raw school JSON and then stores it unchanged.
        Log.e("mInfo", "saveJP3SchoolInfo=" + type);
        prefs.edit().putString("jp3schoolfo", type).apply();
    }

    /**
     * 获取学员的驾校信息
     */
    public SchoolConfigEntity getJP3SchoolInfo() {
        // Returns a new, empty SchoolConfigEntity when nothing is stored.
        SchoolConfigEntity mInfo =
                new Gson().fromJson(prefs.getString("jp3schoolfo", ""), SchoolConfigEntity.class);
        return mInfo == null ? new SchoolConfigEntity() : mInfo;
    }

    /**
     * 存储上次播放的视频信息
     */
    public void saveLastVideoInfo(VideoInfo type, String subject) {
        // The key is videoinfo followed by the subject text, so subject "1" gives videoinfo1; no
        // user id is included.
        prefs.edit().putString("videoinfo" + subject, new Gson().toJson(type)).apply();

    }

    /**
     * 获取上次播放的视频信息
     */
    public VideoInfo getLastVideoInfo(String subject) {
        // Returns null when no video was saved for that subject.
        VideoInfo mInfo =
                new Gson().fromJson(prefs.getString("videoinfo" + subject, ""), VideoInfo.class);
        return mInfo;

    }


    /**
     * 是否在直播间
     */
    public boolean isOnClass() {
        return prefs.getBoolean("isonclass", false);
    }

    /**
     * 是否在直播间
     */
    public void setOnClass(boolean isonclass) {
        prefs.edit().putBoolean("isonclass", isonclass).apply();

    }


    /**
     * 缓存驾培3.0请求参数
     */
    public void saveJP3HttpHeaderData(JP3HttpHeaderData type) {
        // The key appends the user id without a separator, as in jp3header42; with no saved user
        // it is just jp3header. The stored user JSON is parsed twice here.
        String userId = getUserInfo() != null ? getUserInfo().user_id + "" : "";
        String jpheaderid = "jp3header" + userId;
        prefs.edit().putString(jpheaderid, new Gson().toJson(type)).apply();
    }

    /**
     * 获取驾培3.0请求参数
     */
    public JP3HttpHeaderData getJP3HttpHeaderData() {
        // Builds the same key as saveJP3HttpHeaderData; returns null when nothing was saved for
        // this user.
        String userId = getUserInfo() != null ? getUserInfo().user_id + "" : "";
        String jpheaderid = "jp3header" + userId;
        JP3HttpHeaderData mInfo =
                new Gson().fromJson(prefs.getString(jpheaderid, ""), JP3HttpHeaderData.class);
        return mInfo;
    }

    /**
     * 是否开启技巧功能
     */
    public boolean isOpenCheats() {
        // Also written by saveStudyPrivilegeState.
        return prefs.getBoolean("ischeats", false);
    }

    /**
     * 技巧是否开启的
     */
    public void setIsOpenCheats(boolean ischeats) {
        prefs.edit().putBoolean("ischeats", ischeats).apply();

    }

    /**
     * 上次读到第几条技巧了
     */
    public int getLastCheatsIndex(int subjectid) {
        // Stored per subject id, as in lastcheats_index-1, and defaults to 0.
        return prefs.getInt("lastcheats_index-" + subjectid, 0);

    }

    /**
     * 上次技巧存下来了
     */
    public void setLastCheatsIndex(int subjectid, int isopencheats) {
        prefs.edit().putInt("lastcheats_index-" + subjectid, isopencheats).apply();

    }

    /**
     * 上次的code
     */
    public int getLastCheatsVersionCode() {
        // Defaults to 0 when no version code was stored.
        return prefs.getInt("lastcheats_code", 0);

    }

    /**
     * 上次技巧存下来了
     */
    public void setLastCheatsVersionCode(int code) {
        prefs.edit().putInt("lastcheats_code", code).apply();

    }


    /**
     * 在线学习是否弹框过
     */
    public boolean getCheckClassHourStudyDialog(long start_time) {
        // One flag per start time, so each session is tracked separately and one key is added for
        // each start_time that gets marked.
        return prefs.getBoolean("study_dialog" + start_time, false);
    }

    /**
     * 在线学习是否弹框过
     */
    public void setCheckClassHourStudyDialog(long start_time) {
        prefs.edit().putBoolean("study_dialog" + start_time, true).apply();

    }

    public void saveSpecialTopicStudyType(SpecialTopicStudyTypeEntity topicStudyType) {

        // Orders details by the index inside each remark's JSON, so remarks with index 2 and index
        // 1 swap and index 1 comes first. Both index and need must be readable: org.json's getInt
        // throws when either is missing, and the pair then falls through to the empty-remark rule
        // below.
        Collections.sort(topicStudyType.details, (o1, o2) -> {
            if (!TextUtils.isEmpty(o1.getRemark()) && !TextUtils.isEmpty(o2.getRemark())
                    && !"".equals(o1.getRemark()) && !"".equals(o2.getRemark())) {
                try {
                    int index1 = new JSONObject(o1.getRemark()).getInt("index");
                    new JSONObject(o1.getRemark()).getInt("need");
                    int index2 = new JSONObject(o2.getRemark()).getInt("index");
                    new JSONObject(o2.getRemark()).getInt("need");
                    if (index1 < index2) {
                        return -1;
                    }

                    if (index1 > index2) {
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // An empty remark sorts after a non-empty one. A pair compares as equal when both
            // remarks are empty or parsing fails.
            boolean empty1 = TextUtils.isEmpty(o1.getRemark());
            boolean empty2 = TextUtils.isEmpty(o2.getRemark());
            if (empty1 != empty2) {
                return empty1 ? 1 : -1;
            }
            return 0;
        });

        // Moves empty remarks behind non-empty ones and keeps each group's order; Collections.sort
        // is stable, so the sorted order within the non-empty group survives.
        ArrayList<SpecialTopicStudyTypeEntity.Deatil> tempList = new ArrayList<>();
        ArrayList<SpecialTopicStudyTypeEntity.Deatil> nullList = new ArrayList<>();
        for (int i = 0; i < topicStudyType.details.size(); i++) {
            SpecialTopicStudyTypeEntity.Deatil deatil = topicStudyType.details.get(i);
            if (TextUtils.isEmpty(deatil.getRemark()) || "".equals(deatil.getRemark())) {
                nullList.add(deatil);
            } else {
                tempList.add(deatil);
            }
        }
        topicStudyType.details.clear();
        topicStudyType.details.addAll(tempList);
        topicStudyType.details.addAll(nullList);

        // Sets selected from each remark's need field: 1 selects and any other number deselects.
        // Details with an empty remark, or whose remark fails to parse, keep their existing
        // selected value.
        for (int i = 0; i < topicStudyType.details.size(); i++) {
            try {
                SpecialTopicStudyTypeEntity.Deatil deatil = topicStudyType.details.get(i);
                if (!TextUtils.isEmpty(deatil.getRemark()) && !"".equals(deatil.getRemark())) {
                    int need1 = new JSONObject(deatil.getRemark()).getInt("need");
                    deatil.setSelected(need1 == 1 ? true : false);
                }

                topicStudyType.details.set(i, deatil);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The caller's entity is sorted and updated in place before serialization, so it matches
        // what was stored.
        prefs.edit().putString("special_topic_type", new Gson().toJson(topicStudyType)).apply();

    }

    public SpecialTopicStudyTypeEntity getSpecialTopicStudyTypeEntity() {
        String mInfo =
                prefs.getString("special_topic_type", "");
        // Returns null when nothing has been stored.
        SpecialTopicStudyTypeEntity topicStudyType = new Gson().fromJson(mInfo,
                SpecialTopicStudyTypeEntity.class);
        return topicStudyType;
    }

    /**
     * Maps each detail's value to its name. The first detail with a given value wins, so the
     * stored order, sorted by index when saved, decides duplicates. Returns an empty map when
     * nothing is stored.
     */
    public HashMap<Integer, String> getSpecialTopicStudyType() {
        HashMap<Integer, String> hashMap = new HashMap<>();
        String mInfo =
                prefs.getString("special_topic_type", "");
        SpecialTopicStudyTypeEntity topicStudyType = new Gson().fromJson(mInfo,
                SpecialTopicStudyTypeEntity.class);
        if (topicStudyType != null) {
            for (SpecialTopicStudyTypeEntity.Deatil deatil : topicStudyType.details) {
                if (!hashMap.containsKey(Integer.valueOf(deatil.getValue()))) {
                    hashMap.put(Integer.valueOf(deatil.getValue()), deatil.getName());
                }
            }
        }

        return hashMap;
    }

    /**
     * Same scan as getSpecialTopicStudyType, but it maps values to selected flags; the first entry
     * wins on duplicates.
     */
    public HashMap<Integer, Boolean> getSpecialTopicStudyTypeSelected() {
        HashMap<Integer, Boolean> hashMap = new HashMap<>();
        String mInfo =
                prefs.getString("special_topic_type", "");
        SpecialTopicStudyTypeEntity topicStudyType = new Gson().fromJson(mInfo,
                SpecialTopicStudyTypeEntity.class);
        if (topicStudyType != null) {
            for (SpecialTopicStudyTypeEntity.Deatil deatil : topicStudyType.details) {
                if (!hashMap.containsKey(Integer.valueOf(deatil.getValue()))) {
                    hashMap.put(Integer.valueOf(deatil.getValue()), deatil.isSelected());
                }
            }

        }
        return hashMap;
    }

    public boolean getIsWorkTrain() {
        return prefs.getBoolean("isWorkTrain", false);
    }

    public void setIsWorkTrain(boolean isWorkTrain) {
        prefs.edit().putBoolean("isWorkTrain", isWorkTrain).apply();
    }

    /**
     * The key is video_id_ plus the user id, so a saved user is required; the user_id read throws
     * when getUserInfo() returns null.
     */
    public void saveLastJobTrainVideoId(long video_id) {
        prefs.edit().putLong("video_id_" + UserInfoPrefs.getInstance().getUserInfo().user_id, video_id).apply();
    }

    public long getLastJobTrainVideoId() {
        return prefs.getLong("video_id_" + UserInfoPrefs.getInstance().getUserInfo().user_id, 0);
    }

    public void saveJP3StudentInfo(JP3StudentInfo jp3StudentInfo) {
        prefs.edit().putString("jp3student", new Gson().toJson(jp3StudentInfo)).apply();
    }


    public JP3StudentInfo getJP3StudentInfo() {
        // An empty stored string returns null before any parsing.
        String s = prefs.getString("jp3student", "");
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        JP3StudentInfo info = new Gson().fromJson(s, JP3StudentInfo.class);
        return info;
    }


    /**
     * 是否已获取到推送的放心学地信息数据
     */
    public boolean isPushYellowfir() {
        return prefs.getBoolean("is_push_yellowfir", false);
    }

    /**
     * 设置已获取到推送的放心学地信息数据
     *
     * @param operate
     */
    public void setPushYellowfir(boolean operate) {
        prefs.edit().putBoolean("is_push_yellowfir", operate).apply();
    }


    /**
     * Overloaded by arity: this form stores the int, and the no-argument form reads it with a
     * default of 2 when unset.
     */
    public void isRandomPhoto(int operate) {
        prefs.edit().putInt("isRandomPhoto", operate).apply();
    }

    public int isRandomPhoto() {
        return prefs.getInt("isRandomPhoto", 2);
    }

    /**
     * 在线学习当前课时
     */
    public boolean isPushXWStudy() {
        return prefs.getBoolean("is_push_xw_study", false);
    }

    /**
     * 在线学习当前课时
     *
     * @param operate
     */
    public void setPushXWStudy(boolean operate) {
        prefs.edit().putBoolean("is_push_xw_study", operate).apply();
    }


    /**
     * Daily record for the exam tip methods: the date string and the count saved on that day.
     */
    private class ShowExamTipCount {
        public String date;
        public int count;
    }

}
