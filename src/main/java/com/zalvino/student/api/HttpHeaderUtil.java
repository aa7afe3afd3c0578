package com.zalvino.student.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalvino.lib.common.utils.AESCipherUtil;
import com.zalvino.student.api.jp3.JP3HttpHeaderUtil;
import com.zalvino.student.app.App;

import timber.log.Timber;

/**
 * Keeps the ServerApi request header data in two places: JP5ApiRequestInterceptor, which adds it
 * to every request, and an AES-encrypted JSON string in SharedPreferences, from which
 * restoreHttpHeaderData brings it back after a restart. Same scheme as JP3HttpHeaderUtil.
 */
public class HttpHeaderUtil {

    private static final String SP_NAME = "spHttpHeaderData";

    public static HttpHeaderData defaultData() {
        return new HttpHeaderData("");
    }

    public static void setHeaderData(HttpHeaderData data) {
        JP5ApiRequestInterceptor.getInstance().setHeaderData(data);
        saveHeaderData(App.getInstance(), data);
    }

    public static void resetDefaultData() {
        setHeaderData(defaultData());
    }

    /**
     * Only the interceptor takes this timestamp; the stored copy keeps the login time.
     */
    public static void setTempTimestamp(long timestamp) {
        JP5ApiRequestInterceptor.getInstance().setTimestamp(timestamp);
    }

    private static void saveHeaderData(Context context, HttpHeaderData headerData) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String encryptStr = getEncryptStr(new Gson().toJson(headerData));
        if (encryptStr != null) {
            sp.edit().putString(SP_NAME, encryptStr).apply();
        }
    }

    /**
     * Returns null when nothing was saved or decryption failed.
     */
    private static HttpHeaderData getHeaderData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String encryptStr = sp.getString(SP_NAME, null);
        if (encryptStr != null) {
            String decryptStr = getDecryptStr(encryptStr);
            if (decryptStr != null) {
                return new Gson().fromJson(decryptStr, HttpHeaderData.class);
            }
        }
        return null;
    }

    private static String getEncryptStr(String str) {
        try {
            return AESCipherUtil.encrypt(str);
        } catch (Exception e) {
            Timber.e("HttpHeaderUtil::getEncryptStr::%s", e.getMessage());
        }
        return null;
    }

    private static String getDecryptStr(String encryptStr) {
        try {
            return AESCipherUtil.decrypt(encryptStr);
        } catch (Exception e) {
            Timber.e("HttpHeaderUtil::getDecryptStr::%s", e.getMessage());
        }
        return null;
    }

    /**
     * 恢复httpHeader. App registers only this restore, so it also brings back the JP3 header
     * (JP3HttpHeaderUtil keeps its own encrypted copy).
     */
    public static void restoreHttpHeaderData() {
        HttpHeaderData headerData = getHeaderData(App.getInstance());
        if (headerData != null) {
            JP5ApiRequestInterceptor.getInstance().setHeaderData(headerData);
        }
        Timber.d("restoreHttpHeaderData: %s", headerData != null);
        JP3HttpHeaderUtil.restoreHttpHeaderData();
    }
}
