/*
 * Static hooks for the login lifecycle: onLogin turns on the app's cumulative-timing warning and
 * onRelogin does nothing. logout wipes the signed-in user's local state: cached prefs, DAO tables,
 * clue and cheat records, the shared sub-task list, the sync-complete flag and both sets of
 * default request headers. It then drops the current user's warning target.
 */
package com.zalvino.student.login.utils;

import com.zalvino.student.api.HttpHeaderUtil;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.jp3.JP3HttpHeaderUtil;
import com.zalvino.student.app.App;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.DataSyncUtil;

/**
 * 登录工具类
 *
 */

public class LoginHelper {
    /**
     * 登录之后需要的操作
     */
    public static void onLogin() {
        App.getInstance().setShowCumulativeTimingWarning(true);
    }

    /**
     * 重新登录时需要的操作
     */
    public static void onRelogin() {
    }

    /**
     * 注销操作
     */
    public static void logout() {
        // Steps run in order; an exception in any of them skips the rest and is not passed to the
        // caller.
        try {
            // 清除各项缓存数据
            UserInfoPrefs.getInstance().clearAllCacheData();
            App.getDaoSession().getTopicExtraDao().deleteAll();
            App.getDaoSession().getVideoResourceStatDao().deleteAll();
            // 删除线索状态、线索题目、线索视频及作弊记录
            DaoManager.getInstance().deleteAllClueStateList();
            DaoManager.getInstance().deleteAllClueTopicList();
            DaoManager.getInstance().deleteAllClueVideoInfo();
            DaoManager.getInstance().deleteAllClueVideoStateList();
            DaoManager.getInstance().deleteALlCheats();
            MainActivity.subTaskTypeDetailsList.clear();

            //退出登录 同步数据全局标志复位false
            DataSyncUtil.sIsSyncAllDataOK = false;

            // 重置请求头默认数据
            HttpHeaderUtil.resetDefaultData();
            JP3HttpHeaderUtil.resetDefaultData();

            // 退出后去除当前用户的报警提示
            UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
            // A null user means there is no warning target to remove.
            if (userInfo != null) {
                App.getInstance().removeWarningTaget(userInfo.user_id);
            }
        } catch (Exception e) {
        }
    }
}
