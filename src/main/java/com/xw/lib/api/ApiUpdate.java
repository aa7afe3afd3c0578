/*
 * Retrofit service for the update flow: checking for a new version by GET or POST, and downloading
 * the package. Every method takes the full address through @Url, which replaces the Retrofit base
 * url for that call. Each method has a variant that also sends extra headers.
 */
package com.xw.lib.api;

import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.lib.update.NewVersionInfo;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 升级模块接口, 地址都是完整的 url
 */
public interface ApiUpdate {

    @GET
    Observable<ApiResponse<NewVersionInfo>> getCheckUpdate(@Url String url);

    @GET
    Observable<ApiResponse<NewVersionInfo>> getCheckUpdate(@Url String url, @retrofit2.http.HeaderMap Map<String, String> headers);

    /**
     * 请求体为 RequestCheckOption.getParams() 的 JSON
     */
    @POST
    Observable<ApiResponse<NewVersionInfo>> postCheckUpdate(@Url String url, @Body Map<String, Object> params);

    @POST
    Observable<ApiResponse<NewVersionInfo>> postCheckUpdate(@Url String url, @Body Map<String, Object> params, @retrofit2.http.HeaderMap Map<String, String> headers);

    @Streaming
    @GET
    Call<ResponseBody> getFile(@Url String url);

    @Streaming
    @GET
    Call<ResponseBody> getFile(@Url String url, @retrofit2.http.HeaderMap Map<String, String> headers);
}
