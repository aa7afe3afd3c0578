/*
 * Eagerly created singleton that exposes the update API: version checks by GET or POST delivered
 * to an RxJava Subscriber, and APK downloads returned as FileProgressAsyncTask objects that the
 * caller can cancel. Each method builds a call through api() and either hands the Observable to
 * toSubscribe or starts the task with execute().
 */
package com.xw.lib.api;

import com.xw.ext.http.retrofit.api.ApiModel;
import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.lib.update.NewVersionInfo;
import com.xw.lib.update.RequestCheckOption;

import java.io.File;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;

/**
 * 更新管理模块
 */
public class UpdateModel extends ApiModel<ApiUpdate> {

    private static UpdateModel model = new UpdateModel();

    private UpdateModel() {
        super(false, "http://www.update-host.example/", ApiUpdate.class);
    }

    public static UpdateModel model() {
        return model;
    }

    /**
     * GET 方式请求, url的参数由内部自动从Option中取出
     */
    public void getCheckUpdate(final RequestCheckOption option, Subscriber<NewVersionInfo> subscriber) {
        // The GET variant puts the option's parameters into the query string, e.g. url "/check"
        // with params "a=1" requests "/check?a=1".
        String params = option.toParamsString();
        Observable<ApiResponse<NewVersionInfo>> apiObservable = api().getCheckUpdate(option.getUrl() + "?" + params);
        toSubscribe(apiObservable, subscriber);
    }

    public void getCheckUpdate(final RequestCheckOption option, Map<String, String> header, Subscriber<NewVersionInfo> subscriber) {
        // A null header map falls back to the header-less overload instead of passing null on.
        if(header == null) {
            getCheckUpdate(option, subscriber);
            return;
        }
        String params = option.toParamsString();
        Observable<ApiResponse<NewVersionInfo>> apiObservable = api().getCheckUpdate(option.getUrl() + "?" + params, header);
        toSubscribe(apiObservable, subscriber);
    }

    public void postCheckUpdate(RequestCheckOption option, Subscriber<NewVersionInfo> subscriber) {
        Observable<ApiResponse<NewVersionInfo>> apiObservable = api().postCheckUpdate(option.getUrl(), option.getParams());
        toSubscribe(apiObservable, subscriber);
    }

    public void postCheckUpdate(RequestCheckOption option, Map<String, String> header, Subscriber<NewVersionInfo> subscriber) {
        if(header == null) {
            postCheckUpdate(option, subscriber);
            return;
        }
        Observable<ApiResponse<NewVersionInfo>> apiObservable = api().postCheckUpdate(option.getUrl(), option.getParams(), header);
        toSubscribe(apiObservable, subscriber);
    }

    /**
     * 下载文件(APK文件)
     */
    public FileProgressAsyncTask downloadFile(String url, String path, FileProgressCallback listener) {
        Call<ResponseBody> call = api().getFile(url);
        // false selects non-break-point mode, so an existing file at path is deleted before
        // writing.
        FileProgressAsyncTask task = new FileProgressAsyncTask(path, false, listener);
        task.execute(call);
        return task;
    }

    public FileProgressAsyncTask downloadPointFile(String url, String path, FileProgressCallback listener) {
        File file = new File(path);
        long breakPointPos = 0L;
        if(file.exists()) {
            // The existing file length is the resume offset, e.g. 1048576 bytes yields the range
            // "bytes=1048576-"; with no file the range starts at 0.
            breakPointPos = file.length();
        }
        Call<ResponseBody> call = api().getFile(url, new HeaderMap().addHeader("RANGE", "bytes=" + breakPointPos + "-"));
        // Break-point mode appends on a 206 reply, while a 200 reply still restarts the file
        // inside the task.
        FileProgressAsyncTask task = new FileProgressAsyncTask(path, true, listener);
        task.execute(call);
        return task;
    }

    @Override
    protected long getReadTimeout() {
        return 45;
    }

}
