/*
 * Unwraps an ApiResponse into its data, treating codes 200 and 0 as success; any other code, e.g.
 * 500, is logged and thrown as a ServerResultError carrying code, message and data.
 */
package com.xw.ext.http.retrofit.api;

import android.util.Log;

import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.ext.http.retrofit.api.error.ServerResultError;

import rx.functions.Func1;

public class ApiResponseFunc<T> implements Func1<ApiResponse<T>, T> {

    @Override
    public T call(ApiResponse<T> httpResult) {

        if (httpResult.code != 200 && httpResult.code != 0) {
            Log.e(this.getClass().getSimpleName()+"==ServerResultError", "code:" + httpResult.code + "==message:" + httpResult.message+"==data:"+httpResult.data);
            throw new ServerResultError(httpResult.code, httpResult.message,httpResult.data);
        }
        return httpResult.data;
    }
}
