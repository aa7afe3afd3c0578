/*
 * Stores skill-practice values in a separate private SharedPreferences file behind a lazily
 * created singleton. Keys for the selected skill, money and medals are prefixed with the current
 * user's id from UserInfoPrefs, so those methods need non-null user info. Gear, score,
 * coach-match, timing and reward keys are shared by every user.
 */
package com.zalvino.student.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvino.student.app.App;
import com.zalvino.student.carfeel.entity.CarfeelSkill;
import com.zalvino.student.db.DaoManager;

import java.util.List;

public class SkillPrefs {

    private static final String PREFERENCE_NAME = "prefs_name_skill_settting";
    private SharedPreferences mPrefs;
    private static SkillPrefs instance = null;

    /**
     * Double-checked creation: the first check is unlocked, and the lock is taken only while the
     * instance is still null.
     */
    public static SkillPrefs getInstance() {
        if (instance == null) {
            synchronized (SkillPrefs.class) {
                if (instance == null) {
                    instance = new SkillPrefs();
                }
            }
        }
        return instance;
    }

    private SkillPrefs() {
        mPrefs = App.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void setSelcectSkillId(int skillid) {
        // The key is the bare user id text, such as "12".
        mPrefs.edit().putInt(UserInfoPrefs.getInstance().getUserInfo().user_id + "", skillid).apply();
    }

    public int getSelcectSkillId() {
        // Queries DaoManager on every call, even when a value is stored. The fallback is the first
        // skill's id narrowed to int, or 0 if the list is empty.
        List<CarfeelSkill> carfeelSkills = DaoManager.getInstance().allCarFeelSkillList(1);
        return mPrefs.getInt(UserInfoPrefs.getInstance().getUserInfo().user_id + "", carfeelSkills.size() != 0 ? (int) carfeelSkills.get(0).id : 0);
    }

    public void setElephantMoney(long elephantMoney) {
        // For user 12 the key is "12_elephantMoney"; the getter defaults to 0.
        mPrefs.edit().putLong(UserInfoPrefs.getInstance().getUserInfo().user_id + "_elephantMoney", elephantMoney).apply();
    }

    public long getElephantMoney() {
        return mPrefs.getLong(UserInfoPrefs.getInstance().getUserInfo().user_id + "_elephantMoney", 0);
    }

    public void setReward_medal(long reward_medal) {
        // This key has no separator, so user 12 gives "12reward_medal".
        mPrefs.edit().putLong(UserInfoPrefs.getInstance().getUserInfo().user_id + "reward_medal", reward_medal).apply();
    }

    public long getReward_medal() {
        return mPrefs.getLong(UserInfoPrefs.getInstance().getUserInfo().user_id + "reward_medal", 0);
    }

    public void setGear(int gear) {
        mPrefs.edit().putInt("gear", gear).apply();
    }

    public int getGear() {
        return mPrefs.getInt("gear", 1);
    }

    public void setTaskScore(int score) {
        mPrefs.edit().putInt("score", score).apply();
    }

    public int getTaskScore() {
        return mPrefs.getInt("score", 0);
    }

    /**
     * Despite its name this method writes the flag; isMatchCoach() with no argument reads it,
     * defaulting to false.
     */
    public void isMatchCoach(boolean state) {
        mPrefs.edit().putBoolean("is_match_coach", state).apply();
    }

    public boolean isFirstSpecialStudy() {
        return mPrefs.getBoolean("is_special_study", false);
    }

    public void isFirstSpecialStudy(boolean state) {
        mPrefs.edit().putBoolean("is_special_study", state).apply();
    }

    public boolean isMatchCoach() {
        return mPrefs.getBoolean("is_match_coach", false);
    }


    public void setSpend_sec(long spend_sec) {
        mPrefs.edit().putLong("spend_sec", spend_sec).apply();
    }

    public long getSpend_sec() {
        return mPrefs.getLong("spend_sec", 0);
    }


    public void setLowest_amount(long lowest_amount) {
        mPrefs.edit().putLong("lowest_amount", lowest_amount).apply();
    }

    public long getLowest_amount() {
        return mPrefs.getLong("lowest_amount", 0);
    }


    public void setReward_ratio(long reward_ratio) {
        mPrefs.edit().putLong("reward_ratio", reward_ratio).apply();
    }

    public long getReward_ratio() {
        return mPrefs.getLong("reward_ratio", 0);
    }


    public void reSetGear() {
        // Restores gear to 1 and score to 0, the same values the getters return when nothing is
        // stored.
        getInstance().setGear(1);
        getInstance().setTaskScore(0);
    }

    public void setSkillHistoryJson(String key, String toJson) {
        // Keys are chosen by the caller and live in the same file as the user-id keys above.
        mPrefs.edit().putString(key, toJson).apply();
    }

    public String getSkillHistoryJson(String key) {
        return mPrefs.getString(key, "");
    }
}
