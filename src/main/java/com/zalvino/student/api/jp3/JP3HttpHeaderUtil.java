/*
 * Keeps the HTTP header data used by the request interceptors, stored as Gson JSON encrypted with
 * AESCipherUtil in private SharedPreferences. setHeaderData pushes one object to UserInfoPrefs, to
 * both interceptors, and then to storage. getHeaderData reads it back and falls back to a fresh
 * default when nothing usable is stored. restoreHttpHeaderData reloads the stored data into
 * ApiRequestInterceptor only, and setSign is a read-modify-write on the current value.
 */
package com.zalvino.student.api.jp3;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.xw.ext.http.retrofit.api.ApiRequestInterceptor;
import com.zalvino.lib.common.utils.AESCipherUtil;
import com.zalvino.student.app.App;
import com.zalvino.student.prefs.UserInfoPrefs;

import timber.log.Timber;

public class JP3HttpHeaderUtil {

    /**
     * Serves as both the preferences file name and the key of its single entry.
     */
    private static final String SP_NAME = "spHttpdata";

    /**
     * Returns a new instance on each call, so mutating it never touches stored data.
     */
    public static JP3HttpHeaderData defaultData() {
        return new JP3HttpHeaderData();
    }

    /**
     * Never returns null: a missing entry or a failed decryption yields default data instead.
     */
    public static JP3HttpHeaderData getHeaderData() {
        JP3HttpHeaderData data = getHeaderData(App.getInstance());
        if (data == null) {
            data = defaultData();
        }
        return data;
    }

    /**
     * Memory and interceptors are updated before storage, so if encryption fails the interceptors
     * already use the new data while the stored copy keeps the old value.
     */
    public static void setHeaderData(JP3HttpHeaderData data) {
        UserInfoPrefs.getInstance().saveJP3HttpHeaderData(data);
        ApiRequestInterceptor.getInstance().setRqsValue(data);
        AddTokenInterceptor.getInstance().setRqsValue(data);
        saveHeaderData(App.getInstance(), data);
    }

    public static void setHeaderData(String tokenid, String version) {
        JP3HttpHeaderData data = new JP3HttpHeaderData(tokenid, version);
        setHeaderData(data);
    }

    /**
     * Starts from the current header data, or from the default when none is stored, so the token
     * and version are kept while the sign fields change.
     */
    public static void setSign(int signT, String sign) {
        JP3HttpHeaderData headerData = getHeaderData();
        headerData.sign_t = signT;
        headerData.sign = sign;
        setHeaderData(headerData);
    }


    public static void resetDefaultData() {
        setHeaderData(defaultData());
    }

    /**
     * Writes with apply(), which is asynchronous; a null encryption result skips the write
     * entirely.
     */
    public static void saveHeaderData(Context context, JP3HttpHeaderData headerData) {
        SharedPreferences spHttpdata = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String str = gson.toJson(headerData);
        String encryptStr = getEncryptStr(str);//加密

        if (encryptStr != null) {
            spHttpdata.edit().putString(SP_NAME, encryptStr).apply();
        }

    }

    /**
     * Returns null when there is no entry or decryption fails; only decryption errors are caught,
     * so a decrypted string Gson cannot parse throws.
     */
    public static JP3HttpHeaderData getHeaderData(Context context) {
        JP3HttpHeaderData headerData = null;
        SharedPreferences spHttpdata = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String encryptStr = spHttpdata.getString(SP_NAME, null);

        if (encryptStr != null) {
            String decryptStr = getDecryptStr(encryptStr);
            if (decryptStr != null) {
                Gson gson = new Gson();
                headerData = gson.fromJson(decryptStr, JP3HttpHeaderData.class);
            }
        }
        return headerData;
    }


    /**
     * Any cipher exception is logged and turned into null, which callers treat as "do not store".
     */
    private static String getEncryptStr(String str) {
        String tempStr = null;
        try {
            tempStr = AESCipherUtil.encrypt(str);
        } catch (Exception e) {
            Timber.e("JP3HttpHeaderUtil::getEncryptStr::%s", e.getMessage());
        }
        return tempStr;
    }

    private static String getDecryptStr(String encryptStr) {
        String tempStr = null;
        try {
            tempStr = AESCipherUtil.decrypt(encryptStr);
        } catch (Exception e) {
            Timber.e("JP3HttpHeaderUtil::getDecryptStr::%s", e.getMessage());
        }
        return tempStr;
    }

    //恢复httpHeader
    public static void restoreHttpHeaderData() {
        // Only ApiRequestInterceptor is refreshed here, not AddTokenInterceptor or UserInfoPrefs,
        // and nothing changes when nothing is stored.
        JP3HttpHeaderData headerData = getHeaderData(App.getInstance());
        if (headerData != null) {
            ApiRequestInterceptor.getInstance().setRqsValue(headerData);
        }
        Timber.d("restoreHttpHeaderData: %s", headerData != null);
    }
}
