/*
 * Builds a Retrofit service for an API interface and subscribes its calls with shared response and
 * error handling. The constructor calls createService, which builds an OkHttp client (optional
 * cookie interceptors, a request interceptor, logging, timeouts) and a Retrofit with Gson and
 * RxJava adapters, keeping that Retrofit for retrofit(). toSubscribe unwraps each ApiResponse,
 * routes failures through an error function, runs the work on the io scheduler and delivers
 * results on the Android main thread. Once a ServerApiErrorMessageHandle is set, subscribers are
 * wrapped so error messages are rewritten first.
 */
package com.xw.ext.http.retrofit.api;

import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiOnErrorFunc;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.xw.ext.http.retrofit.api.error.ServerResultError;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 接口基类
 *
 * 特点是对接口返回结果的错误统一处理
 * <p>
 * 可以根据需要自己选择是否用map解析数据
 */
public class ApiModel<T> {

    /**
     * Service proxy built in the constructor; setApi can replace it, and api() returns whichever
     * was set last.
     */
    private T              apiModel;//具体接口的class

    private Retrofit       retrofit;

    private ServerApiErrorMessageHandle serverApiErrorMessageHandle;

    /**
     * Overwrites the retrofit field each time, so retrofit() reflects the last service created;
     * this method's type parameter is separate from the class's T.
     */
    protected <T> T createService(Class<T> clazz, String baseUrl, boolean debug) {
        //网络请求数据集
        retrofit = createRetrofit(debug, baseUrl);
        return retrofit.create(clazz);
    }

    /**
     * 创建时已经初始化API
     */
    protected ApiModel(boolean debug, String baseUrl, Class<T> clazz) {
        // Runs during construction, so subclass overrides of createClientBuilder, isNeedCookies or
        // the timeout getters execute before the subclass's own field initialisers and must not
        // rely on them.
        this.apiModel = createService(clazz, baseUrl, debug);
    }

    protected T api() {
        return apiModel;
    }

    protected void setApi(T api) {
        this.apiModel = api;

    }

    protected Retrofit retrofit() {
        return retrofit;
    }


    protected Retrofit createRetrofit(boolean debug, String baseUrl) {
        OkHttpClient.Builder clientBuilder = createClientBuilder(debug);
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                //解析gson
                .addConverterFactory(GsonConverterFactory.create())
                //添加RxJava
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                //client
                .client(clientBuilder.build())
                .build();
    }

    /**
     * Interceptors run in the order added: cookie ones when isNeedCookies is true, then the
     * request interceptor, then logging, so logging sees the request after the others have changed
     * it.
     */
    protected OkHttpClient.Builder createClientBuilder(boolean debug) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (isNeedCookies()) {
            builder.addInterceptor(new AddCookiesInterceptor())
                    .addInterceptor(new ReceivedCookiesInterceptor());
        }
        builder.addInterceptor(createRequestInterceptor());
        //日志,所有的请求和响应
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY logs headers and bodies of every request and response; NONE keeps the interceptor
        // but logs nothing.
        logging.setLevel(debug ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(logging);
        // Both timeouts are in seconds from overridable getters; the defaults give 30 s each.
        builder.readTimeout(getReadTimeout(), TimeUnit.SECONDS);
        builder.connectTimeout(getConnectTimeout(), TimeUnit.SECONDS);
        return builder;
    }

    protected long getConnectTimeout() {
        return 30;
    }

    protected long getReadTimeout() {
        return 30;
    }


    protected Interceptor createRequestInterceptor() {
        return ApiRequestInterceptor.getInstance();
    }

    /**
     * 是否需要Cookies 拦截器
     *
     * @return true 使用
     */
    protected boolean isNeedCookies() {
        return true;
    }


    protected <T> Subscription toSubscribe(Observable o, Subscriber<T> s) {
        return toSubscribe(o, s, new ApiResponseFunc<T>(), new ApiOnErrorFunc());
    }

    /**
     * 完成 <em>线程切换</em>  <em>统一主线程中处理数据异常</em>
     *
     * @return 订阅的同时，开始执行程序
     */
    protected <T> Subscription toSubscribe(Observable o, Subscriber<T> s, Func1 responseFun) {
        return toSubscribe(o, s, responseFun, new ApiOnErrorFunc());
    }

    /**
     * 完成 <em>线程切换</em>  <em>统一主线程中处理数据异常</em>
     *
     * @return 订阅的同时，开始执行程序
     */
    protected <T> Subscription toSubscribe(Observable o, Subscriber<T> s,
                                           Func1 responseFun, Func1 onErrorFun) {
        //订阅
        if (o == null) {
            // A null observable is reported to s at once, on the calling thread, and s itself is
            // returned as the Subscription.
            s.onError(new NullPointerException("请求接口未实现"));
            return s;
        }
        // map comes before onErrorResumeNext so a ServerResultError thrown by responseFun also
        // reaches onErrorFun; either step is skipped when its function is null.
        if(responseFun!=null) o = o.map(responseFun);
        if(onErrorFun!=null) o = o.onErrorResumeNext(onErrorFun);
        // Subscribing and unsubscribing happen on the io scheduler, and every callback to the
        // subscriber arrives on the Android main thread.
        o = o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        if (serverApiErrorMessageHandle == null) {
            return o.subscribe(s);
        } else {
            ApiErrorSubscriber<T> wrapper = new ApiErrorSubscriber<T>(s,serverApiErrorMessageHandle);
            if (s != null) {
                // Adding the wrapper to s means unsubscribing s also unsubscribes the wrapper and
                // stops the upstream work.
                s.add(wrapper);
            }
            return o.subscribe(wrapper);
        }
    }

    /**
     * 数据中间处理过程
     */
    protected <T> Observable<T> mapResponseNError(Observable<ApiResponse<T>> o) {
        // Same map-then-recover order as toSubscribe, without scheduling, so callers can compose
        // it further.
        return o.map(new ApiResponseFunc<T>())
                .onErrorResumeNext(new ApiOnErrorFunc());
    }
    
    /**
     * Forwards each event to the wrapped subscriber, dropping them all when it is null, and on
     * error first rewrites the ApiException message through the handle.
     */
    protected class ApiErrorSubscriber<T> extends ErrorSubscriber<T> {
        
        private Subscriber<T> actualSubscriber;
        private ServerApiErrorMessageHandle handle;
        
        public ApiErrorSubscriber(Subscriber<T> actualSubscriber, ServerApiErrorMessageHandle handle) {
            this.actualSubscriber = actualSubscriber;
            this.handle = handle;
        }
        
        @Override
        public void onStart() {
            if (actualSubscriber != null) actualSubscriber.onStart();
        }
        
        @Override
        protected void onError(ApiException e) {
            if(actualSubscriber!=null){
                  if(handle!=null){
                      // A ServerResultError cause marks a non-success code from the server (see
                      // ApiResponseFunc) and goes to getApiErrorText; any other failure goes to
                      // getErrorText, and the returned text replaces msg.
                      if(e.getCause() instanceof ServerResultError){
                          e.msg = handle.getApiErrorText(e.code, e.msg);
                      }else{
                          e.msg = handle.getErrorText(e.code, e.msg);
                      }
                  }
                  actualSubscriber.onError(e);
              }
        }
        
        @Override
        public void onCompleted() {
            if (actualSubscriber != null) actualSubscriber.onCompleted();
        }
        
        @Override
        public void onNext(T t) {
            if (actualSubscriber != null) actualSubscriber.onNext(t);
        }
    }
    
    public ServerApiErrorMessageHandle getServerApiErrorMessageHandle() {
        return serverApiErrorMessageHandle;
    }
    
    /**
     * The handle is read at each toSubscribe call, so setting it affects only later subscriptions.
     */
    public void setServerApiErrorMessageHandle(ServerApiErrorMessageHandle serverApiErrorMessageHandle) {
        this.serverApiErrorMessageHandle = serverApiErrorMessageHandle;
    }
    
    /**
     * getErrorText supplies text for general failures, getApiErrorText for error codes returned by
     * the server.
     */
    public interface ServerApiErrorMessageHandle{
        /**
         * @param error 服务区异常code
         * @param message 默认异常消息
         * @return 自定义异常消息
         */
        String getErrorText(int error, String message);
        /**
         * @param error 异常错误的code
         * @param message 服务端返回的Message
         * @return 自定义异常消息
         */
        String getApiErrorText(int error, String message);
    }

}
