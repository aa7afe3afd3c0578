/*
 * Wraps the app's Retrofit ApiService in a lazily built singleton and exposes static helpers that
 * fill parameter maps, chain RxJava calls and subscribe them through execute. Login paths end in
 * getLoginBySecretObservable, which exchanges a secret for a token, stores the token as header
 * data, fetches the user and persists it. The server error handler installed in the constructor
 * triggers token renewal or relogin when the server reports expiry or invalid tokens. The topic,
 * carfeel topic, material, skill and course sync helpers compare locally stored versions with the
 * server's, fetch increments or whole zipped JSON files, and write them into the greenDAO session
 * before posting EventBus events. Static state shared across calls includes the expiry-toast
 * timestamp, the pending submission list used by submitRecordAndLog, and the job-training minute
 * counters.
 */
package com.zalvino.student.api;

import android.app.Activity;
import android.location.Location;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xw.ext.ali.oss.entity.TemporaryTokenData;
import com.xw.ext.http.retrofit.api.ApiModel;
import com.xw.ext.http.retrofit.api.ApiResponseFunc;
import com.xw.ext.http.retrofit.api.SimpleSubscriber;
import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiOnErrorFunc;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.xw.ext.http.retrofit.api.error.ExceptionMgr;
import com.xw.ext.http.retrofit.api.rsa.SecurityRSA;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.ApiErrorTextUtil;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.FileUtil;
import com.zalvino.student.BuildConfig;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.FaceRecognitionResult;
import com.zalvino.student.api.data.IntValueWrapper;
import com.zalvino.student.api.data.ProcessPhotoAndTime;
import com.zalvino.student.api.data.ResourceStats;
import com.zalvino.student.api.data.ResourceStatsVersion;
import com.zalvino.student.api.data.ResponseBalanceInfo;
import com.zalvino.student.api.data.ResponseDwz2Long;
import com.zalvino.student.api.data.ResponseFaceRecognition;
import com.zalvino.student.api.data.ResponseInitTopic;
import com.zalvino.student.api.data.ResponseTopicCollection;
import com.zalvino.student.api.data.TrainSkillSettingEntity;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.carfeel.CarFeelBalanceEntity;
import com.zalvino.student.api.data.carfeel.CarFeelMaterialLib;
import com.zalvino.student.api.data.carfeel.CarFeelTopicLib;
import com.zalvino.student.api.data.carfeel.CarfeelMaterialUpdateInfo;
import com.zalvino.student.api.data.carfeel.CarfeelMaterialUpdateResult;
import com.zalvino.student.api.data.carfeel.CarfeelTopicUpdateInfo;
import com.zalvino.student.api.data.carfeel.CarfeelTopicUpdateResult;
import com.zalvino.student.api.data.carfeel.LatestCarfeelMaterialInfo;
import com.zalvino.student.api.data.carfeel.LatestCarfeelTopicInfo;
import com.zalvino.student.api.data.carfeel.RechargeListEntity;
import com.zalvino.student.api.data.carfeel.SkillTaskRecordEntity;
import com.zalvino.student.api.data.carfeel.SkillTaskTakeEntity;
import com.zalvino.student.api.data.carfeel.TrainTicketsEntity;
import com.zalvino.student.api.data.cheats.CheatsEntity;
import com.zalvino.student.api.data.cheats.CheatsJson;
import com.zalvino.student.api.data.errortopic.ErrorTopicEntity;
import com.zalvino.student.api.data.jobtrain.JobRecordMin;
import com.zalvino.student.api.data.jobtrain.JobTrainDB;
import com.zalvino.student.api.data.jobtrain.VideoRecord;
import com.zalvino.student.api.data.login.IsJP3Student;
import com.zalvino.student.api.data.login.IsMobileExist;
import com.zalvino.student.api.data.login.JP3StudentInfo;
import com.zalvino.student.api.data.login.LoginPublicKey;
import com.zalvino.student.api.data.login.LoginSecret;
import com.zalvino.student.api.data.login.ResponseWXAuth;
import com.zalvino.student.api.data.login.TokenData;
import com.zalvino.student.api.data.match.MatchOpponent;
import com.zalvino.student.api.data.match.OpponentModel4Log;
import com.zalvino.student.api.data.skill.SkillDataCache;
import com.zalvino.student.api.data.skill.SkillFlowEntity;
import com.zalvino.student.api.data.skill.SkillJsonDataEntity;
import com.zalvino.student.api.data.skill.SkillNativeEntity;
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity;
import com.zalvino.student.api.data.study.SpecialTopicStudyTypeEntity;
import com.zalvino.student.api.data.study.StudyInfo;
import com.zalvino.student.api.data.timing.Jp3SchoolConfig;
import com.zalvino.student.api.data.timing.ServerTime;
import com.zalvino.student.api.data.timing.TrainValidTimeDay;
import com.zalvino.student.api.data.timing.UploadImageId;
import com.zalvino.student.api.data.topic.LatestTopicInfo;
import com.zalvino.student.api.data.topic.TopicLib;
import com.zalvino.student.api.data.topic.TopicUpdateInfo;
import com.zalvino.student.api.data.topic.TopicUpdateResult;
import com.zalvino.student.api.data.training.CluePermission;
import com.zalvino.student.api.data.training.ExamSimulationSetting;
import com.zalvino.student.api.data.training.MyTrainingLog;
import com.zalvino.student.api.data.training.MyTrainingLogInfo;
import com.zalvino.student.api.data.training.ProgressModel;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SkillDetail;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.api.data.training.TrainingDataVersion;
import com.zalvino.student.api.data.training.TrainingLog;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.api.jp3.entity.UploadVideoProgressReq;
import com.zalvino.student.api.jp3.entity.VideoProgress;
import com.zalvino.student.api.jp3.entity.VideoProgressReq;
import com.zalvino.student.app.App;
import com.zalvino.student.carfeel.activity.InvestXcoinActivity;
import com.zalvino.student.carfeel.entity.CarfeelClue;
import com.zalvino.student.carfeel.entity.CarfeelExamModule;
import com.zalvino.student.carfeel.entity.CarfeelMaterial;
import com.zalvino.student.carfeel.entity.CarfeelSkill;
import com.zalvino.student.carfeel.entity.CarfeelSkillDetail;
import com.zalvino.student.carfeel.entity.CarfeelTopic;
import com.zalvino.student.clue.entity.MyBaseClue;
import com.zalvino.student.clue.entity.TrainingClue;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ActivityRecord;
import com.zalvino.student.common.entity.ArticleInfo;
import com.zalvino.student.common.entity.Clue;
import com.zalvino.student.common.entity.Course;
import com.zalvino.student.common.entity.ExamCourse;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.ExamModule;
import com.zalvino.student.common.entity.IdCardRequest;
import com.zalvino.student.common.entity.JobTrainCourse;
import com.zalvino.student.common.entity.JobTrainLesson;
import com.zalvino.student.common.entity.JobTrainSection;
import com.zalvino.student.common.entity.Lesson;
import com.zalvino.student.common.entity.PageListData;
import com.zalvino.student.common.entity.Section;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.common.entity.VideoUrlInfo;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.CarfeelMaterialLoadFinishEvent;
import com.zalvino.student.event.CarfeelQuestionLoadFinishEvent;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.QuestionLoadFinishEvent;
import com.zalvino.student.exam.entity.LatestExam;
import com.zalvino.student.init.entity.PrepareExamEntity;
import com.zalvino.student.init.entity.PrepareExamIdResponse;
import com.zalvino.student.init.entity.PrepareExamMessage;
import com.zalvino.student.insure.entity.InsureTopicRecord;
import com.zalvino.student.insure.entity.RequestInsureTopicRecord;
import com.zalvino.student.jobtrain.activity.JobTrainFaceRecognitionActivity;
import com.zalvino.student.login.utils.LoginHelper;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.SkillPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.skill.activity.TrainSkillActivity;
import com.zalvino.student.summary.entity.MyLastTopicSummary;
import com.zalvino.student.summary.entity.TopicSummaryRequest;
import com.zalvino.student.task.entity.OrderEvent;
import com.zalvino.student.task.entity.StudyMainTaskDetails;
import com.zalvino.student.task.entity.StudyPrivilegeDetailsEntity;
import com.zalvino.student.task.entity.StudyPrivilegeEntity;
import com.zalvino.student.task.entity.StudyPrivilegeOrderReq;
import com.zalvino.student.task.entity.StudySubTaskDetails;
import com.zalvino.student.task.entity.StudySubTaskStep;
import com.zalvino.student.task.entity.SubTaskTypeDetails;
import com.zalvino.student.task.entity.order.StudyPrivilegeOrder;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.utils.LocationUtils;
import com.zalvino.student.utils.TrainingHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

/**
 * Every static helper reaches the HTTP layer through getInstance().api(), so this class is both
 * the ApiModel configuration and the single entry point for server calls in this package.
 */
public class ServerApi extends ApiModel<ApiService> {

    /**
     * Double-checked locking in getInstance needs this field to be volatile, so a thread that
     * skips the synchronized block cannot see a partly constructed instance.
     */
    private static volatile ServerApi instance;
    /**
     * Epoch milliseconds of the last "login expired" toast, shared by the renewal and relogin
     * error handlers so that a burst of failures shows at most one toast per five seconds.
     */
    private static long lastOutTimeToast = 0;

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each building a ServerApi.
     */
    public static ServerApi getInstance() {
        if (instance == null) {
            synchronized (ServerApi.class) {
                if (instance == null) {
                    instance = new ServerApi();
                }
            }
        }
        return instance;
    }

    private ServerApi() {
        // Passes the build's debug flag, the base URL and the Retrofit interface class to
        // ApiModel, which builds the service that api() later returns.
        super(BuildConfig.DEBUG, "https://api.example", ApiService.class);

        // The handler runs whenever the framework turns a server error code into text, so token
        // problems found by any request start renewal or relogin from here.
        setServerApiErrorMessageHandle(new ServerApiErrorMessageHandle() {
            @Override
            public String getApiErrorText(int code, String msg) {
                // Both expiry codes lead to the same path: tell the user and call tokenRenewal()
                // with the stored secret; the request that failed is not retried here.
                if (code == ApiErrorTextUtil.ERROR_CODE_TOKEN_EXPIRED_1 || code == ApiErrorTextUtil.ERROR_CODE_TOKEN_EXPIRED_2) { // token失效，尝试续期
                    ToastUtil.showToast(App.getInstance(), "登录已过期，正在尝试续期...");
                    tokenRenewal();
                } else if (code == ApiErrorTextUtil.ERROR_CODE_TOKEN_INVALID) {
                    // An invalid token cannot be renewed, so the code starts a full relogin with
                    // the saved secret instead.
                    relogin();
                }
                // Whatever action was started above, the text shown to the caller comes from
                // ApiErrorTextUtil for the code and the server message.
                return ApiErrorTextUtil.getServerErrorText(code, msg);
            }

            @Override
            public String getErrorText(int code, String msg) {
                // Non-server errors keep the message they already carry.
                return msg;
            }
        });

    }

    /**
     * Shorthand used by every helper below; it forces the singleton into existence on first use.
     */
    public static ApiService apiService() {
        return getInstance().api();
    }

    @Override
    protected Interceptor createRequestInterceptor() {
        // Every request built by this model passes through the shared JP5ApiRequestInterceptor
        // instance.
        return JP5ApiRequestInterceptor.getInstance();
    }

    /**
     * 执行网络请求
     */
    public static <T> Subscription execute(Observable observable,
                                           Subscriber<T> subscriber) {
        // Default form: the raw response is mapped with a fresh ApiResponseFunc and errors go
        // through a fresh ApiOnErrorFunc, so callers pass the unmapped Retrofit observable.
        return execute(observable, subscriber, new ApiResponseFunc(), new ApiOnErrorFunc());
    }

    public static <T> Subscription execute(Observable observable,
                                           Subscriber<T> subscriber, Func1 responseFunc) {
        // Lets a caller change how the response is unwrapped while keeping the standard error
        // mapping.
        return execute(observable, subscriber, responseFunc, new ApiOnErrorFunc());
    }

    public static <T> Subscription execute(Observable observable,
                                           Subscriber<T> subscriber, Func1 responseFunc, Func1 onErrorFunc) {
        // A timestamp is recorded in HttpHeaderUtil right before subscribing, so each request gets
        // the time of its own execute call rather than the time its observable was built.
        HttpHeaderUtil.setTempTimestamp(System.currentTimeMillis());
        // The login, update and submit chains in this class pass null for both functions here
        // because they already apply ApiResponseFunc and ApiOnErrorFunc inside their own
        // pipelines.
        return getInstance().toSubscribe(observable, subscriber, responseFunc, onErrorFunc);
    }

    private static String getCurrUserTrainType() {
        // Train type sent with many requests, as the string form of the value stored in
        // UserInfoPrefs, read at call time so a vehicle change takes effect on the next request.
        return UserInfoPrefs.getInstance().getCurrUserTrainType().toString();
    }

    public static void dwz2long(String url, Subscriber<ResponseDwz2Long> subscriber) {
        // Unlike the other helpers this call skips execute: it sets schedulers itself (subscribe
        // on io, deliver on the main thread), records no timestamp, and hands the subscriber the
        // response without ApiResponseFunc mapping.
        Observable observable = apiService().dwz2long(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        observable.subscribe(subscriber);
    }

    /**
     * 登录流程：1-请求验证码，2-使用验证码登录返回Secret，3-使用Secret重新登录
     */
    // 1-请求验证码
    public static Subscription requestSendAuthCode(String phoneNum, Subscriber<ResponseEmptyValue> subscriber) {
        // Step 1 of the code login: only the mobile number is sent; the code itself is checked
        // later by getLoginSecretObservable.
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("mobile", phoneNum);
        return execute(apiService().requestSendAuthCode(parameter), subscriber);
    }

    // 自动续期
    public static void tokenRenewal() {
        // The renewal endpoint depends on how the user logged in: a direct WeChat-style login
        // stored by isAutoWXLogin uses the V2 endpoint, anything else the first one, both with the
        // stored login secret.
        if (!UserInfoPrefs.getInstance().isAutoWXLogin()) {
            tokenRenewal(UserInfoPrefs.getInstance().getLoginSecret(), new ErrorSubscriber<TokenData>() {

                @Override
                protected void onError(ApiException ex) {
                    // Throttle example: a toast at t=0 sets lastOutTimeToast; a failure at t=3000
                    // ms is silent because 3000 is not above 5000; one at t=6000 ms shows again
                    // and resets the timestamp.
                    if (System.currentTimeMillis() - lastOutTimeToast > 5 * 1000) {
                        ToastUtil.showToast(App.getInstance(), "登录过期，请重新登录（" + ex.code + "-" + ex.msg + "）");
                        lastOutTimeToast = System.currentTimeMillis();
                    }
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onNext(TokenData ti) {
                    // Only a toast is shown on success; the renewed TokenData is not stored by
                    // this subscriber.
                    ToastUtil.showToast(App.getInstance(), "登录续期已完成");
                }
            });
        } else {
            // Same handling as the branch above, only routed to tokenRenewalV2; lastOutTimeToast
            // is shared, so toasts from both branches and from relogin are throttled together.
            tokenRenewalV2(UserInfoPrefs.getInstance().getLoginSecret(), new ErrorSubscriber<TokenData>() {

                @Override
                protected void onError(ApiException ex) {
                    if (System.currentTimeMillis() - lastOutTimeToast > 5 * 1000) {
                        ToastUtil.showToast(App.getInstance(), "登录过期，请重新登录（" + ex.code + "-" + ex.msg + "）");
                        lastOutTimeToast = System.currentTimeMillis();
                    }
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onNext(TokenData ti) {
                    ToastUtil.showToast(App.getInstance(), "登录续期已完成");
                }
            });
        }

    }

    public static Subscription tokenRenewal(String secret, Subscriber<TokenData> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("secret", secret);
        // Public form used by tokenRenewal(); the caller's subscriber receives the TokenData after
        // execute maps the response.
        return execute(apiService().tokenRenewal(parameter), subscriber);
    }

    public static Subscription tokenRenewalV2(String secret, Subscriber<TokenData> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("secret", secret);
        // V2 twin of tokenRenewal(secret, subscriber), differing only in the ApiService method
        // called.
        return execute(apiService().tokenRenewalV2(parameter), subscriber);
    }

    // 3.2-作用Secret登录(LoginSecret返回的secret存保存)
    public static Observable<UserInfo> getLoginBySecretObservable(
            final String phoneNum, final String secret) {
        // Header data is reset before the token request so stale token data from an earlier
        // session is not sent with it.
        HttpHeaderUtil.resetDefaultData();
        // The user-info request is built inside flatMap, so it is created and sent only after the
        // token arrives and the header below is stored.
        final Observable<UserInfo> getUserInfoObservable = getTokenObservable(secret)
                .flatMap(new Func1<TokenData, Observable<UserInfo>>() {
                    @Override
                    public Observable<UserInfo> call(TokenData tokenData) {
                        // The new token and a fresh timestamp become the header data for every
                        // following request, including the user-info call returned on the next
                        // line.
                        HttpHeaderData headerData = new HttpHeaderData(tokenData.token);
                        headerData.timestamp = System.currentTimeMillis();
                        HttpHeaderUtil.setHeaderData(headerData);
                        return getUserInfoObservable();
                    }
                });

        // After the user is fetched, getAfterGetUserInfoObservable decides the haveTiming flag and
        // persists the login before the UserInfo reaches the subscriber.
        return getUserInfoObservable.flatMap(new Func1<UserInfo, Observable<UserInfo>>() {
            @Override
            public Observable<UserInfo> call(UserInfo userInfo) {
                return getAfterGetUserInfoObservable(phoneNum, secret, userInfo);
            }
        });
    }

    public static Observable<UserInfo> getLoginBySecretObservableV2(
            final String phoneNum, final String secret) {
        // Same chain as getLoginBySecretObservable but starting from getTokenObservableV2; relogin
        // and wxDirectLoginV2 use it for the V2 login mode.
        HttpHeaderUtil.resetDefaultData();
        final Observable<UserInfo> getUserInfoObservable = getTokenObservableV2(secret)
                .flatMap(new Func1<TokenData, Observable<UserInfo>>() {
                    @Override
                    public Observable<UserInfo> call(TokenData tokenData) {
                        HttpHeaderData headerData = new HttpHeaderData(tokenData.token);
                        headerData.timestamp = System.currentTimeMillis();
                        HttpHeaderUtil.setHeaderData(headerData);
                        return getUserInfoObservable();
                    }
                });

        return getUserInfoObservable.flatMap(new Func1<UserInfo, Observable<UserInfo>>() {
            @Override
            public Observable<UserInfo> call(UserInfo userInfo) {
                return getAfterGetUserInfoObservable(phoneNum, secret, userInfo);
            }
        });
    }

    public static Subscription login(final String phoneNum, String authCode, Subscriber<UserInfo> subscriber) {
        // Full code login: auth code to secret, then secret to token and user, all in one stream
        // so the subscriber sees a single UserInfo or a single error.
        HttpHeaderUtil.resetDefaultData();
        return execute(getLoginSecretObservable(phoneNum, authCode).flatMap(new Func1<LoginSecret, Observable<UserInfo>>() {
            @Override
            public Observable<UserInfo> call(final LoginSecret loginSecret) {
                // The secret returned by the server is passed on and later stored in
                // App.loginSecret by onLoginFinished.
                return getLoginBySecretObservable(phoneNum, loginSecret.secret);
            }
        }), subscriber, null, null);
    }

    public static Subscription relogin(Subscriber<UserInfo> subscriber) {
        // Relogin rebuilds the whole session from the saved secret without asking the user for
        // anything.
        HttpHeaderUtil.resetDefaultData();
        String phoneNum = "";
        // In V2 login mode the phone stays empty; an empty phone makes
        // getAfterGetUserInfoObservable skip the student check and take the phone from the
        // returned user instead.
        boolean isAutoWxLogin = UserInfoPrefs.getInstance().isAutoWXLogin();
        if (isAutoWxLogin) {
            phoneNum = "";
        } else {
            phoneNum = UserInfoPrefs.getInstance().getUserPhoneNum();
        }
        String secret = UserInfoPrefs.getInstance().getLoginSecret();
        // The mode also picks which token endpoint the secret is sent to, matching the pair used
        // by tokenRenewal().
        return execute(isAutoWxLogin ? getLoginBySecretObservableV2(phoneNum, secret) : getLoginBySecretObservable(phoneNum, secret), subscriber, null, null);
    }

    public static Subscription relogin() {
        // Default relogin used by the error handler: it only reports failures (throttled) and
        // calls LoginHelper.onRelogin when the stream completes.
        return relogin(new ErrorSubscriber<UserInfo>() {

            @Override
            protected void onError(ApiException e) {
                // Uses the same five-second throttle and shared timestamp as tokenRenewal, so a
                // renewal failure followed by a relogin failure within five seconds shows one
                // toast.
                if (System.currentTimeMillis() - lastOutTimeToast > 5 * 1000) {
                    ToastUtil.showToast(App.getInstance(), "登录过期，请重新登录：" + e.code + "-" + e.msg);
                    lastOutTimeToast = System.currentTimeMillis();
                }
            }

            @Override
            public void onCompleted() {
                // By the RxJava contract onCompleted does not follow onError, so onRelogin runs
                // only after the relogin stream succeeded and onLoginFinished has saved the user.
                LoginHelper.onRelogin();
            }

            @Override
            public void onNext(UserInfo userInfo) {
            }
        });
    }

    private static Observable<UserInfo> getAfterGetUserInfoObservable(final String phoneNum,
                                                                      final String secret, final UserInfo userInfo) {
        // haveTiming is set true without a network call when the user data already marks a JP3
        // student or when no phone is known, since the check below needs a mobile number.
        if ((userInfo.expands != null && userInfo.expands.is_jp3_student != 0) || TextUtils.isEmpty(phoneNum)) {
            userInfo.haveTiming = true;
            onLoginFinished(phoneNum, secret, userInfo);
            return Observable.just(userInfo);
        } else {
            // Otherwise the mobile number is checked with the server; a failure here fails the
            // whole login stream, and the user is not saved.
            return checkIsJp3StudentObservable(phoneNum).flatMap(new Func1<IsJP3Student, Observable<UserInfo>>() {
                @Override
                public Observable<UserInfo> call(IsJP3Student newIsJP3Student) {
                    // Any non-zero is_jp3_student counts as true.
                    userInfo.haveTiming = newIsJP3Student.is_jp3_student == 0 ? false : true;
                    onLoginFinished(phoneNum, secret, userInfo);
                    return Observable.just(userInfo);
                }
            });
        }
    }

    private static void onLoginFinished(final String phoneNum, String secret, UserInfo userInfo) {
        // The phone given to the login wins; when it is empty the mobile from the server's user
        // data is saved so later relogins have a number.
        if (!TextUtils.isEmpty(phoneNum)) {
            UserInfoPrefs.getInstance().saveUserPhoneNum(phoneNum);
        } else if (userInfo != null) {
            UserInfoPrefs.getInstance().saveUserPhoneNum(userInfo.mobile);
        }
        // Saving the secret in App and the user in prefs before LoginHelper.onLogin lets the login
        // hooks read the new session.
        App.loginSecret = secret;
        UserInfoPrefs.getInstance().saveUserInfo(userInfo);
        LoginHelper.onLogin();
    }

    // 2-使用验证码登录返回Secret
    public static Observable<LoginSecret> getLoginSecretObservable(String phoneNum, String authCode) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("mobile", phoneNum);
        parameter.put("code", authCode);
        // Step 2 of the code login; the mapping and error function are applied here so the result
        // can be flatMapped directly without going through execute's defaults.
        Observable<LoginSecret> observable = apiService().getLoginSecret(parameter).map(new ApiResponseFunc<LoginSecret>()).onErrorResumeNext(new ApiOnErrorFunc());
        return observable;
    }

    // 3-使用Secret重新登录
    public static Observable<TokenData> getTokenObservable(String secret) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("secret", secret);
        // Step 3: exchanges the saved secret for a token; it is the source of
        // getLoginBySecretObservable.
        Observable<TokenData> observable = apiService().getToken(parameter).map(new ApiResponseFunc<TokenData>()).onErrorResumeNext(new ApiOnErrorFunc());
        return observable;
    }

    // 3-使用Secret重新登录
    public static Observable<TokenData> getTokenObservableV2(String secret) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("secret", secret);
        // V2 token exchange used by getLoginBySecretObservableV2; request shape is the same single
        // "secret" field.
        Observable<TokenData> observable = apiService().getTokenV2(parameter).map(new ApiResponseFunc<TokenData>()).onErrorResumeNext(new ApiOnErrorFunc());
        return observable;
    }

    // 4-获取登录用户信息
    public static Observable<UserInfo> getUserInfoObservable() {
        // Sends an empty request body; the server identifies the user from the header data set by
        // the login chain.
        Observable<UserInfo> observable = apiService().getUserInfo(new RequestEmptyValue()).map(new ApiResponseFunc<UserInfo>()).onErrorResumeNext(new ApiOnErrorFunc());
        return observable;
    }

    public static Subscription syncUserInfo(Subscriber<UserInfo> subscriber) {
        // The map step saves the user to prefs as it passes through, so the subscriber and later
        // readers of UserInfoPrefs see the same data.
        Observable<UserInfo> observable = getUserInfoObservable().map(new Func1<UserInfo, UserInfo>() {

            @Override
            public UserInfo call(UserInfo userInfo) {
                UserInfoPrefs.getInstance().saveUserInfo(userInfo);
                return userInfo;
            }
        });
        return execute(observable, subscriber, null, null);
    }

    // 更新用户的位置信息
    public static void uploadLocationInfo(Location newLocation, Activity activity) {
        // A null fix is ignored silently; no request is made and the location listener is left as
        // it is.
        if (newLocation == null) {
            return;
        }
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("latitude", newLocation.getLatitude());
        parameter.put("longitude", newLocation.getLongitude());

        // Sends only latitude and longitude in degrees as returned by Location.
        execute(apiService().uploadLocation(parameter),
                new ApiExceptionSubscriber<ResponseEmptyValue>() {

                    @Override
                    public void onNext(ResponseEmptyValue t) {
                        Log.e("uploadLocationInfo", "更新用户位置信息success");
                        // On success the stored user is refreshed from the server, then
                        // LocationUtils for this activity is told to remove its listener, so one
                        // fix is uploaded per start.
                        syncUserInfo(new SimpleSubscriber<UserInfo>());
                        LocationUtils.getInstance(activity).remove();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        Log.e("uploadLocationInfo", "更新用户位置信息" + e.msg);
                    }

                });
    }

    // 设置别名
    public static void updateAliyunDeviceID(String deviceID, Subscriber<ResponseEmptyValue> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("device_id", deviceID);
        // Registers the push device id with fixed device_type 2 and user_type 1; the helper
        // returns no Subscription, so the caller cannot cancel it.
        parameter.put("device_type", 2);
        parameter.put("user_type", 1);

        execute(apiService().updateAliyunDeviceID(parameter), subscriber);
    }

    public static void Jp5BindJp3(ApiExceptionSubscriber<ResponseEmptyValue> apiExceptionSubscriber) {
        // Sends an empty body; the binding uses the logged-in user's header data.
        execute(apiService().Jp5BindJp3(new RequestEmptyValue()), apiExceptionSubscriber);
    }

    // 判断是否个学车的学生
    private static Observable<IsJP3Student> checkIsJp3StudentObservable(String mobile) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("mobile", mobile);
        // Private building block used by getAfterGetUserInfoObservable; already mapped, so it can
        // be chained without execute's functions.
        return apiService().checkIsJP3Student(parameter).map(new ApiResponseFunc<IsJP3Student>()).onErrorResumeNext(new ApiOnErrorFunc());
    }

    public static Subscription checkIsJP3Student(String phoneNum, Subscriber<IsJP3Student> subscriber) {
        // Public wrapper that runs the same check on its own, passing null functions because the
        // observable is already mapped.
        return execute(checkIsJp3StudentObservable(phoneNum), subscriber, null, null);
    }

    public static Subscription getJP3StudentInfo(Subscriber<JP3StudentInfo> subscriber) {
        return execute(apiService().getJP3StudentInfo(new RequestEmptyValue()), subscriber);
    }

    // JP5微信登录
    public static Subscription uploadWechatCode(String wechatAuthCode, Subscriber<ResponseWXAuth> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("code", wechatAuthCode);
        // Forwards the authorization code obtained from the WeChat SDK flow unchanged.
        return execute(apiService().uploadWechatCode(parameter), subscriber);
    }

    // 获取登录加密用的公钥
    public static Observable<LoginPublicKey> getPublicKeyObservable(String mobile) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("mobile", mobile);
        // The reply carries a dash-separated secret and an id; jp3Login and loginByJP3 split and
        // use both.
        Observable<LoginPublicKey> observable = apiService().getPublicKey(parameter)
                .map(new ApiResponseFunc<LoginPublicKey>())
                .onErrorResumeNext(new ApiOnErrorFunc());
        return observable;
    }

    public static Subscription jp3Login(final String account, final String password, Subscriber<ResponseEmptyValue> subscriber) {
        // Two-step login: fetch the key data for the account, then send the encrypted password;
        // the subscriber gets only the final empty response.
        return execute((getPublicKeyObservable(account).flatMap(new Func1<LoginPublicKey, Observable<ResponseEmptyValue>>() {
            @Override
            public Observable<ResponseEmptyValue> call(final LoginPublicKey responsePublicKey) {
                // The key secret must contain a dash; the parts before and after the first dash go
                // to SecurityRSA.encrypt_hex as deText and enText.
                final String[] dd = responsePublicKey.secret.split("-");
                final String deText = dd[0];
                final String enText = dd[1];
                String md5psd = AppUtil.md5(false, password);
                // The plaintext is the MD5 of the password joined with the account and the current
                // time by "@", for example hash@13800000000@1700000000000.
                md5psd = md5psd + "@" + account + "@" + System.currentTimeMillis();
                String p = SecurityRSA.encrypt_hex(md5psd, deText, enText);
                HashMap<String, Object> parameters = new HashMap<>();
                parameters.put("mobile", account);
                // The server needs the key id to pick its key, so it is appended after "@" to the
                // hex ciphertext.
                parameters.put("password", p + "@" + responsePublicKey.id);
                return apiService().jp3Login(parameters)
                        .map(new ApiResponseFunc<ResponseEmptyValue>())
                        .onErrorResumeNext(new ApiOnErrorFunc());
            }
        })), subscriber, null, null);
    }

    public static Subscription updateVehicleType(String vehicleType, Subscriber<ResponseEmptyValue> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("vehicle_type", vehicleType);
        return execute(apiService().updateVehicleType(parameter), subscriber);
    }

    public static Subscription addShareTimes(Subscriber<ResponseEmptyValue> subscriber) {
        return execute(apiService().addShareTimes(new RequestEmptyValue()), subscriber);
    }

    public static Subscription uploadUserInitData(String tagId, int subject, long ms,
                                                  Subscriber<ResponseEmptyValue> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        // The exam date is sent as a formatted date string from the millisecond value, not as
        // milliseconds.
        parameter.put("exam_date", DateTimeUtils.formatDatetimeY2D(ms));
        parameter.put("subject", subject);
        parameter.put("tag", tagId);
        return execute(apiService().uploadUserInitData(parameter), subscriber);
    }

    // 检查手机号是否已注册
    public static Subscription checkMobileExist(String mobile, Subscriber<IsMobileExist> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("mobile", mobile);
        return execute(apiService().checkMobileExist(parameter), subscriber);
    }

    // 绑定微信
    public static Subscription wxLogin(final String phoneNum, final String wxAuthCode, Subscriber<UserInfo> subscriber) {
        HttpHeaderUtil.resetDefaultData();
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("mobile", phoneNum);
        parameter.put("wechat_code", wxAuthCode);
        // Binds a WeChat code to a phone number, then continues exactly like the code login from
        // the returned secret.
        return execute(apiService().wechatLogin(parameter)
                .map(new ApiResponseFunc<LoginSecret>())
                .onErrorResumeNext(new ApiOnErrorFunc())
                .flatMap(new Func1<LoginSecret, Observable<UserInfo>>() {
                    @Override
                    public Observable<UserInfo> call(final LoginSecret loginSecret) {
                        return getLoginBySecretObservable(phoneNum, loginSecret.secret);
                    }
                }), subscriber, null, null);
    }

    public static Subscription wxDirectLogin(final String wxAuthCode,
                                             Subscriber<UserInfo> subscriber) {
        HttpHeaderUtil.resetDefaultData();
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("wechat_code", wxAuthCode);
        // Login with only a WeChat code; the empty phone makes the later steps take the mobile
        // from the server's user data and skip the student check.
        return execute(apiService().wechatDirectLogin(parameter)
                .map(new ApiResponseFunc<LoginSecret>())
                .onErrorResumeNext(new ApiOnErrorFunc())
                .flatMap(new Func1<LoginSecret, Observable<UserInfo>>() {
                    @Override
                    public Observable<UserInfo> call(final LoginSecret loginSecret) {
                        return getLoginBySecretObservable("", loginSecret.secret);
                    }
                }), subscriber, null, null);
    }

    public static Subscription wxDirectLoginV2(final String wxAuthCode,
                                               Subscriber<UserInfo> subscriber) {
        HttpHeaderUtil.resetDefaultData();
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("wechat_code", wxAuthCode);
        // V2 direct login; it pairs with getLoginBySecretObservableV2 so the V2 token endpoint is
        // used for the returned secret.
        return execute(apiService().wechatDirectLoginV2(parameter)
                .map(new ApiResponseFunc<LoginSecret>())
                .onErrorResumeNext(new ApiOnErrorFunc())
                .flatMap(new Func1<LoginSecret, Observable<UserInfo>>() {
                    @Override
                    public Observable<UserInfo> call(final LoginSecret loginSecret) {
                        return getLoginBySecretObservableV2("", loginSecret.secret);
                    }
                }), subscriber, null, null);
    }

    public static Subscription loginByJP3(final String phoneNum, final String password,
                                          Subscriber<UserInfo> subscriber) {
        // Login with JP3 account and password: the encryption is the same as jp3Login, but the
        // reply is a login secret that continues into the normal secret login.
        return execute((getPublicKeyObservable(phoneNum).flatMap(new Func1<LoginPublicKey, Observable<LoginSecret>>() {
            @Override
            public Observable<LoginSecret> call(final LoginPublicKey responsePublicKey) {
                final String[] dd = responsePublicKey.secret.split("-");
                final String deText = dd[0];
                final String enText = dd[1];
                String md5psd = AppUtil.md5(false, password);
                md5psd = md5psd + "@" + phoneNum + "@" + System.currentTimeMillis();
                String p = SecurityRSA.encrypt_hex(md5psd, deText, enText);
                HashMap<String, Object> parameters = new HashMap<>();
                parameters.put("mobile", phoneNum);
                parameters.put("password", p + "@" + responsePublicKey.id);
                return apiService().loginByJP3(parameters)
                        .map(new ApiResponseFunc<LoginSecret>())
                        .onErrorResumeNext(new ApiOnErrorFunc());
            }
        }))
                .flatMap(new Func1<LoginSecret, Observable<UserInfo>>() {
                    @Override
                    public Observable<UserInfo> call(final LoginSecret loginSecret) {
                        // The account used for the password is also saved as the user's phone
                        // number by onLoginFinished.
                        return getLoginBySecretObservable(phoneNum, loginSecret.secret);
                    }
                }), subscriber, null, null);
    }

    public static Subscription submitFeedback(String feedback, String feedbackImgId,
                                              Subscriber<ResponseEmptyValue> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("content", feedback);
        // The image field is left out entirely when no image id is given, rather than sent empty.
        if (!TextUtils.isEmpty(feedbackImgId)) {
            parameter.put("image", feedbackImgId);
        }
        // Adds the app version code, a fixed "Android" source and the system version so feedback
        // can be matched to a build.
        parameter.put("av", AppUtil.getAppVersionCode(App.getInstance()));
        parameter.put("from", "Android");
        parameter.put("sv", AppUtil.getSystemVersion());
        return execute(apiService().submitFeedback(parameter), subscriber);
    }

    public static Subscription checkTheoryActivation(final Subscriber<ResponseEmptyValue> subscriber) {
        // Wraps the caller's subscriber so the activation result is stored in prefs before being
        // forwarded.
        return execute(apiService().checkTheoryActivation(new RequestEmptyValue()),
                new ErrorSubscriber<ResponseEmptyValue>() {

                    @Override
                    public void onNext(ResponseEmptyValue t) {
                        // Any successful reply counts as activated.
                        UserInfoPrefs.getInstance().saveTheoryActivation(true);
                        subscriber.onNext(t);
                    }

                    @Override
                    public void onCompleted() {
                        subscriber.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        // Any error, including network failure, stores false before the error is
                        // passed on.
                        UserInfoPrefs.getInstance().saveTheoryActivation(false);
                        subscriber.onError(ex);
                    }
                });
    }

    public static Subscription getJp3SchoolConfig(Subscriber<Jp3SchoolConfig> subscriber) {

        return execute(apiService().getJp3SchoolConfig(new RequestEmptyValue()), subscriber);
    }

    public static Subscription getUserIdCard() {

        // Fire-and-forget sync of the ID card number into the stored user; no caller subscriber is
        // involved.
        return execute(apiService().getUserIdCard(new RequestEmptyValue()),
                new SimpleErrorSubscriber<IdCardRequest>() {

                    @Override
                    public void onNext(IdCardRequest idCardRequest) {
                        if (idCardRequest != null) {
                            UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
                            // The stored user is changed only when one exists and the server
                            // returned a non-empty number, so an empty reply never erases a saved
                            // one.
                            if (userInfo != null && !TextUtils.isEmpty(idCardRequest.idcard)) {
                                userInfo.idcard = idCardRequest.idcard;
                                UserInfoPrefs.getInstance().saveUserInfo(userInfo);
                            }
                        }
                    }
                });
    }

    public static Subscription getUserIdCardV2(SimpleErrorSubscriber<IdCardRequest> simpleErrorSubscriber) {
        // Same request as getUserIdCard but the result goes to the caller and nothing is saved.
        return execute(apiService().getUserIdCard(new RequestEmptyValue()), simpleErrorSubscriber);
    }

    public static Subscription getServerTime(Subscriber<ServerTime> subscriber) {

        return execute(apiService().getServerTime(new RequestEmptyValue()), subscriber);
    }

    public static Subscription getClassCode(int subject, Subscriber<String> subscriber) {

        return execute(apiService().getClassCode(new RequestEmptyValue()), subscriber);
    }

    public static Subscription getImageId(String pictureUrl, long takePicTime,
                                          Subscriber<UploadImageId> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("image_url", pictureUrl);
        // The photo time is sent as the long the caller provides.
        parameter.put("photo_time", takePicTime);
        return execute(apiService().getImageId(parameter), subscriber);
    }

    public static Subscription uploadClassHour(ClassHour classHour, List<ProcessPhotoAndTime> list,
                                               Subscriber<ResponseEmptyValue> subscriber) {
        // Subjects 1 and 4 pass through; any other subject is sent as part 0.
        int subjectNum = 0;
        switch (classHour.subject) {
            case 1:
                subjectNum = 1;
                break;
            case 4:
                subjectNum = 4;
                break;
        }
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("part", subjectNum);
        // Class code "5" maps to type 1 and every other code to type 3; classCode must be non-null
        // or equals throws.
        parameter.put("type", classHour.classCode.equals("5") ? 1 : 3);
        parameter.put("start_time", classHour.studyBeginTime);

        // A heartBeatTime above 1000 is handled as a timestamp in milliseconds: it becomes
        // submit_time and the duration is derived in minutes from the start time.
        if (classHour.heartBeatTime > 1000) {
            parameter.put("submit_time", classHour.heartBeatTime);
            // Example: start 1,000,000 ms and heartbeat 1,600,000 ms give (600,000 / 1000) / 60 =
            // 10 minutes, using integer division.
            parameter.put("duration", (classHour.heartBeatTime - classHour.studyBeginTime) / 1000 / 60);
        } else {
            // Otherwise studyEndTime is the submit time and heartBeatTime itself is sent as the
            // duration.
            parameter.put("submit_time", classHour.studyEndTime);//单位是毫秒
            parameter.put("duration", classHour.heartBeatTime);//培训时长
        }

        // The first two slots hold the start and end photo ids, followed by the process photos in
        // list order; with three process photos the array has five entries.
        long[] images = new long[list.size() + 2];
        images[0] = classHour.studyBeginPhotoId;
        images[1] = classHour.studyEndPhotoId;

        for (int i = 0; i < list.size(); i++) {
            ProcessPhotoAndTime bb = list.get(i);
            images[i + 2] = bb.getTrainingPhotoImageId();
        }
        parameter.put("images", images);


        return execute(apiService().uploadClassHour(parameter), subscriber);
    }

    public static Subscription getStudyInfo(Subscriber<StudyInfo> subscriber) {

        return execute(apiService().getStudyInfo(new RequestEmptyValue()), subscriber);
    }

    public static Subscription getTrainValidTimeDay(Subscriber<TrainValidTimeDay> subscriber) {

        return execute(apiService().getTrainValidTimeDay(new RequestEmptyValue()), subscriber);
    }

    public static Subscription getOSSUploadToken(Subscriber<TemporaryTokenData> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        // Requests an upload token of type 2 for object storage uploads.
        parameter.put("type", 2);
        return execute(apiService().getOSSUploadToken(parameter), subscriber);
    }

    /**
     * 更新题库
     */
    public static Subscription updateTopicLib() {
        // Convenience form whose result is handled by a SimpleSubscriber.
        return updateTopicLib(new SimpleSubscriber<>());
    }

    public static Subscription updateTopicLib(final Subscriber<TopicUpdateResult> subscriber) {
        // A negative stored version means no library has been installed yet, so the whole file is
        // downloaded instead of asking for differences.
        final long localTopicLibVersion = AppPrefs.getInstance().getLocalTopicLibVersion();
        if (localTopicLibVersion < 0) {
            return downloadAllTopics(subscriber);
        }

        // Single-element arrays act as mutable holders the anonymous functions can write: the
        // update info is kept for the deletion step and the flag records that a full download took
        // over.
        final TopicUpdateInfo[] tempTopicUpdateInfo = new TopicUpdateInfo[1];
        final boolean[] fullDownload = new boolean[1];

        HashMap<String, Object> parameter = new HashMap<>();
        // The server answers with lists of ids to insert, update and delete relative to this
        // version, or with an "already latest" error.
        parameter.put("version", localTopicLibVersion);

        Observable<TopicUpdateResult> observable =
                apiService().getTopicInfo(parameter).map(new ApiResponseFunc<TopicUpdateInfo>())
                        .onErrorResumeNext(new ApiOnErrorFunc())
                        .flatMap(new Func1<TopicUpdateInfo, Observable<List<Topic>>>() {

                            @Override
                            public Observable<List<Topic>> call(TopicUpdateInfo topicUpdateInfo) {
                                if (topicUpdateInfo != null) {
                                    // A jump of 1000 or more forces a rebuild: local 2005 and
                                    // server 3010 differ by 1005, so every topic is deleted and
                                    // the file downloaded again; server 2100 differs by 95 and
                                    // takes the incremental path.
                                    if (topicUpdateInfo.version - localTopicLibVersion >= 1000) { // 大版本更新，删除本地数据应从头重新下载所有题目
                                        App.getDaoSession().getTopicDao().deleteAll();
                                        fullDownload[0] = true;
                                        // The full download runs as a separate subscription with
                                        // the same subscriber; this stream emits null, which
                                        // onNext below drops.
                                        downloadAllTopics(subscriber);
                                        return Observable.just(null);
                                    } else {
                                        // Kept so the next step can apply the delete list and
                                        // store the new version after the topics arrive.
                                        tempTopicUpdateInfo[0] = topicUpdateInfo;
                                        List<Long> queryTopids = new ArrayList<>();
                                        // Inserted and updated topics are fetched together in one
                                        // query since both end up written with insertOrReplace.
                                        for (long topicId : topicUpdateInfo.insert_list) {
                                            queryTopids.add(topicId);
                                        }
                                        for (long topicId : topicUpdateInfo.update_list) {
                                            queryTopids.add(topicId);
                                        }

                                        HashMap<String, Object> parameter = new HashMap<>();
                                        parameter.put("topic_ids", queryTopids);
                                        // The id list travels as topic_ids; an empty list is still
                                        // sent when the update only contains deletions.
                                        return apiService().queryTopic(parameter).map(new ApiResponseFunc<List<Topic>>()).onErrorResumeNext(new ApiOnErrorFunc());
                                    }
                                }
                                return Observable.just(null);
                            }
                        }).flatMap(new Func1<List<Topic>, Observable<TopicUpdateResult>>() {
                    @Override
                    public Observable<TopicUpdateResult> call(List<Topic> topicList) {
                        if (topicList != null) {
                            // Deletions are applied first, looking each id up locally and skipping
                            // ids that are not stored.
                            for (long topicId : tempTopicUpdateInfo[0].delete_list) {
                                Topic topic = DaoManager.getInstance().getTopicById(topicId);
                                if (topic != null) {
                                    App.getDaoSession().getTopicDao().delete(topic);
                                }
                            }
                            for (Topic topic : topicList) {
                                App.getDaoSession().getTopicDao().insertOrReplace(topic);
                            }
                            // The version is saved only after all writes, so an interrupted update
                            // leaves the old version and the same differences are asked for next
                            // time.
                            AppPrefs.getInstance().saveLocalTopicLibVersion(tempTopicUpdateInfo[0].version);

                            TopicUpdateResult topicUpdateResult = new TopicUpdateResult();
                            topicUpdateResult.isNeedUpdate = true;
                            App.isUpdateQuestion = true;
                            // A sticky EventAction lets screens that subscribe later still see
                            // that topics changed, while QuestionLoadFinishEvent notifies current
                            // listeners.
                            EventBus.getDefault().postSticky(new EventAction<>(18));
                            EventBus.getDefault().post(new QuestionLoadFinishEvent(true));
                            App.isUpdateQuestionFinish = true;
                            topicUpdateResult.version = tempTopicUpdateInfo[0].version;

                            return Observable.just(topicUpdateResult);
                        }
                        return Observable.just(null);
                    }
                });

        // The wrapper turns the server's "already latest version" error into a normal result with
        // isNeedUpdate false; any other error reaches the caller unchanged.
        return execute(observable, new ErrorSubscriber<TopicUpdateResult>() {

            @Override
            protected void onError(ApiException apiException) {
                if (apiException.code == ApiErrorTextUtil.ERROR_CODE_ALREADY_LATEST_VERSION) {
                    TopicUpdateResult topicUpdateResult = new TopicUpdateResult();
                    topicUpdateResult.isNeedUpdate = false;
                    subscriber.onNext(topicUpdateResult);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(apiException);
                }
            }

            @Override
            public void onCompleted() {
                // During a full download the inner download subscription completes the caller, so
                // completion from this stream is held back to avoid completing twice.
                if (!fullDownload[0]) {
                    subscriber.onCompleted();
                }
            }

            @Override
            public void onNext(TopicUpdateResult t) {
                // Null results come from the full-download and no-info branches and are not
                // forwarded.
                if (t != null) {
                    subscriber.onNext(t);
                }
            }
        }, null, null);
    }

    public static Subscription downloadAllTopics(final Subscriber<TopicUpdateResult> subscriber) {

        // Holds the latest-file info between the two flatMap steps, since the second step only
        // receives the HTTP response.
        final LatestTopicInfo[] tempLatestTopicInfo = new LatestTopicInfo[1];
        Observable<TopicUpdateResult> observable =
                apiService().getLatestTopicInfo(new RequestEmptyValue())
                        .map(new ApiResponseFunc<LatestTopicInfo>())
                        .onErrorResumeNext(new ApiOnErrorFunc())
                        .flatMap(new Func1<LatestTopicInfo, Observable<Response<ResponseBody>>>() {

                            @Override
                            public Observable<Response<ResponseBody>> call(LatestTopicInfo latestTopicInfo) {
                                tempLatestTopicInfo[0] = latestTopicInfo;

                                // Status 2 marks the file as ready; any other status fails the
                                // stream with an ApiException asking the user to log in again.
                                if (latestTopicInfo.status == 2) { // 文件已生成，可直接下载
                                    return apiService().downloadFile(tempLatestTopicInfo[0].url);
                                } else {
                                    return Observable.error(new ApiException("获取题库文件失败：文件生成中，请退出重新登录", 0));
                                }
                            }
                        })
                        .flatMap(new Func1<Response<ResponseBody>, Observable<TopicUpdateResult>>() {

                            @Override
                            public Observable<TopicUpdateResult> call(Response<ResponseBody> responseBodyResponse) {
                                // The result always reports isNeedUpdate true, since a full
                                // download replaces the library.
                                TopicUpdateResult topicUpdateResult = new TopicUpdateResult();
                                topicUpdateResult.isNeedUpdate = true;
                                try {
                                    // The name keeps the last slash: a URL ending in /lib_12.zip
                                    // gives "/lib_12.zip", which FileUtil.fromFilesDir resolves
                                    // against the files directory.
                                    String fileName = tempLatestTopicInfo[0].url.substring(tempLatestTopicInfo[0].url.lastIndexOf("/"));
                                    File topicFile = FileUtil.fromFilesDir(App.getInstance(), fileName);
                                    // The body is streamed to disk with Okio; the finally block
                                    // closes the sink even when the copy fails, and the
                                    // IOException is then returned as an error.
                                    BufferedSink bufferedSink = Okio.buffer(Okio.sink(topicFile));
                                    try {
                                        bufferedSink.writeAll(responseBodyResponse.body().source());
                                    } finally {
                                        bufferedSink.close();
                                    }
                                    // The version comes from the file contents, not from the info
                                    // reply, and is stored only after the database write finished.
                                    topicUpdateResult.version = saveTopicFileToDB(topicFile);
                                    AppPrefs.getInstance().saveLocalTopicLibVersion(topicUpdateResult.version);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return Observable.error(e);
                                }
                                return Observable.just(topicUpdateResult);
                            }
                        });

        return execute(observable, subscriber, null, null);
    }

    private static long saveTopicFileToDB(File topicFile) {
        // The archive is unpacked next to itself into a directory named after the file without its
        // extension, so lib_12.zip unpacks into lib_12.
        String unZipPath = topicFile.getParent() + File.separator + topicFile.getName().substring(0, topicFile.getName().lastIndexOf("."));
        FileUtil.upZipFile(topicFile, unZipPath);
        String jsonFileName = "json.txt";
        // The archive must contain json.txt holding a TopicLib; its topic_list and version are
        // what get stored.
        String topicLibDate = FileUtil.readString(new File(unZipPath, jsonFileName));
        TopicLib topicLib = new Gson().fromJson(topicLibDate, new TypeToken<TopicLib>() {
        }.getType());
        // The insert is queued on a greenDAO async session, and this thread waits for it to
        // finish before the event below is posted and the version is returned.
        App.getDaoSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                App.getDaoSession().getTopicDao().insertOrReplaceInTx(topicLib.topic_list);
            }
        }).waitForCompletion();
        // Listeners are notified only after the wait above, so they read a fully written table.
        EventBus.getDefault().post(new QuestionLoadFinishEvent(true));
        App.isUpdateQuestionFinish = true;
        // The downloaded archive and a json.txt in the files directory are removed afterwards.
        FileUtil.deleteFile(topicFile);
        FileUtil.deleteFile(FileUtil.fromFilesDir(App.getInstance(), jsonFileName));
        return topicLib.version;
    }

    public static Subscription faceRecognition(String imageUrl, Subscriber<ResponseFaceRecognition> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("image", imageUrl);
        // The extra isIRFaceMatch flag is sent only when the stored face-match setting is on.
        if (UserInfoPrefs.getInstance().getIsFaceMatch()) {
            parameter.put("isIRFaceMatch", 1);
        }
        return execute(apiService().faceRecognition(parameter), subscriber);
    }

    public static Subscription queryFaceRecognitionResult(String id, Subscriber<List<FaceRecognitionResult>> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        // The endpoint takes a list, so the single id is wrapped in a one-element list.
        parameter.put("ids", Collections.singletonList(id));
        return execute(apiService().queryFaceRecognitionResult(parameter), subscriber);
    }

    public static Subscription getVideoInfoList(List<Long> videoIdArray, Subscriber<List<VideoInfo>> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("video_ids", videoIdArray);
        return execute(apiService().getVideoInfoList(parameter), subscriber);
    }

    public static Subscription getArticleInfoList(List<Long> articleIdArray, Subscriber<List<ArticleInfo>> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("ids", articleIdArray);
        return execute(apiService().getArticleInfoList(parameter), subscriber);
    }

    public static Subscription getVideoUrl(String videoId, Subscriber<VideoUrlInfo> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("play_id", videoId);
        return execute(apiService().getVideoUrl(parameter), subscriber);
    }

    /**
     * 获取考核技能
     */
    public static Observable<List<Skill>> getQuerySkillListObservable(int subject) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("part", subject);
        parameter.put("train_type", getCurrUserTrainType());
        // The list is requested for the user's current train type; getUpdateSkillDataObservable
        // uses it to replace the stored skills of one subject.
        return apiService().querySkillList(parameter)
                .map(new ApiResponseFunc<List<Skill>>())
                .onErrorResumeNext(new ApiOnErrorFunc());
    }

    /**
     * 获取虚拟考核技能
     */
    public static Observable<List<CarfeelSkill>> getQueryCarfeelSkillListObservable(int subject) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("part", subject);
        // Same request shape as the regular list but with the fixed train type "SIM".
        parameter.put("train_type", "SIM");
        return apiService().queryCarfeelSkillList(parameter)
                .map(new ApiResponseFunc<List<CarfeelSkill>>())
                .onErrorResumeNext(new ApiOnErrorFunc());
    }

    /**
     * 获取考核技能详情
     */
    public static Observable<SkillDetail> getQuerySkillDetailObservable(final long skillId) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("id", skillId);
        // The server's modules and clues do not carry their skill id, so it is filled in from the
        // request before anything is stored.
        return apiService().querySkillDetail(parameter)
                .map(new ApiResponseFunc<SkillDetail>())
                .onErrorResumeNext(new ApiOnErrorFunc())
                .map(new Func1<SkillDetail, SkillDetail>() { // 设置技能ID

                    @Override
                    public SkillDetail call(SkillDetail ResponseSkillDetail) {
                        // Null lists are left as they are; only existing entries get the id.
                        if (ResponseSkillDetail.modules != null) {
                            for (ExamModule examModule : ResponseSkillDetail.modules) {
                                examModule.skill_id = skillId;
                            }
                        }
                        if (ResponseSkillDetail.clues != null) {
                            for (Clue clue : ResponseSkillDetail.clues) {
                                clue.skill_id = skillId;
                            }
                        }
                        return ResponseSkillDetail;
                    }
                });
    }

    /**
     * 获取虚拟考核技能详情
     */
    public static Observable<CarfeelSkillDetail> getQueryCarfeelSkillDetailObservable(final long skillId) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("id", skillId);
        // Carfeel version of the detail query; the same skill id is copied onto CarfeelExamModule
        // and CarfeelClue entries.
        return apiService().queryCarfeelSkillDetail(parameter)
                .map(new ApiResponseFunc<CarfeelSkillDetail>())
                .onErrorResumeNext(new ApiOnErrorFunc())
                .map(new Func1<CarfeelSkillDetail, CarfeelSkillDetail>() { // 设置技能ID

                    @Override
                    public CarfeelSkillDetail call(CarfeelSkillDetail ResponseSkillDetail) {
                        if (ResponseSkillDetail.modules != null) {
                            for (CarfeelExamModule examModule : ResponseSkillDetail.modules) {
                                examModule.skill_id = skillId;
                            }
                        }
                        if (ResponseSkillDetail.clues != null) {
                            for (CarfeelClue clue : ResponseSkillDetail.clues) {
                                clue.skill_id = skillId;
                            }
                        }
                        return ResponseSkillDetail;
                    }
                });
    }

    public static Observable<List<SkillDetail>> getUpdateSkillDataObservable(final int subject) {
        // Replaces one subject's skills, exam modules and clues with fresh server data in one
        // stream.
        return getQuerySkillListObservable(subject).flatMap(new Func1<List<Skill>, Observable<List<SkillDetail>>>() {

            @Override
            public Observable<List<SkillDetail>> call(List<Skill> skillList) {
                if (skillList != null && !skillList.isEmpty()) {
                    // Old skills of the subject are deleted before the new list is inserted, so
                    // skills removed on the server disappear locally.
                    DaoManager.getInstance().deleteSkillBySubject(subject);
                    App.getDaoSession().getSkillDao().insertOrReplaceInTx(skillList);
                    List<Observable<SkillDetail>> allObservableList = new ArrayList<>();
                    for (Skill skill : skillList) {
                        allObservableList.add(getQuerySkillDetailObservable(skill.id));
                    }
                    // One detail request per skill runs through zip; the combiner runs only when
                    // every request has delivered, and an error in any of them fails the whole
                    // refresh before modules and clues are replaced.
                    return Observable.zip(allObservableList.toArray(new Observable[0]), new FuncN<List<SkillDetail>>() {
                        @Override
                        public List<SkillDetail> call(Object... objects) {
                            List<SkillDetail> skillDetailList = new ArrayList<SkillDetail>();
                            List<ExamModule> allExamModuleList = new ArrayList<ExamModule>();
                            List<Clue> allClueList = new ArrayList<Clue>();
                            // Zip hands results over as Object, so each is checked and cast back
                            // to SkillDetail.
                            for (Object object : objects) {
                                if (object instanceof SkillDetail) {
                                    SkillDetail skillDetail = (SkillDetail) object;
                                    if (skillDetail.modules != null && !skillDetail.modules.isEmpty()) {
                                        allExamModuleList.addAll(skillDetail.modules);
                                    }
                                    if (skillDetail.clues != null && !skillDetail.clues.isEmpty()) {
                                        for (Clue clue : skillDetail.clues) {
                                            // Clues are tagged with the subject so
                                            // deleteClueBySubject can find them on the next
                                            // refresh.
                                            clue.part = subject;
                                        }
                                        allClueList.addAll(skillDetail.clues);
                                    }
                                    skillDetailList.add(skillDetail);
                                }
                            }
                            // Modules and clues of the subject are deleted and reinserted after
                            // all details are in, so a partial set never replaces the stored one.
                            DaoManager.getInstance().deleteExamModuleBySubject(subject);
                            App.getDaoSession().getExamModuleDao().insertOrReplaceInTx(allExamModuleList);
                            DaoManager.getInstance().deleteClueBySubject(subject);
                            App.getDaoSession().getClueDao().insertOrReplaceInTx(allClueList);
                            return skillDetailList;
                        }
                    });
                }
                // An empty or null skill list emits an empty result and leaves the stored skills,
                // modules and clues untouched.
                return Observable.just(new ArrayList<SkillDetail>());
            }
        });
    }

    public static Observable<List<CarfeelSkillDetail>> getUpdateCarfeelSkillDataObservable(final int subject) {
        // Carfeel counterpart of getUpdateSkillDataObservable, writing to the carfeel skill,
        // module and clue tables by subject.
        return getQueryCarfeelSkillListObservable(subject).flatMap(new Func1<List<CarfeelSkill>, Observable<List<CarfeelSkillDetail>>>() {

            @Override
            public Observable<List<CarfeelSkillDetail>> call(List<CarfeelSkill> skillList) {
                if (skillList != null && !skillList.isEmpty()) {
                    // Stored carfeel skills of the subject are replaced only when the server
                    // returns a non-empty list.
                    DaoManager.getInstance().deleteCarfeelSkillBySubject(subject);
                    App.getDaoSession().getCarfeelSkillDao().insertOrReplaceInTx(skillList);
                    List<Observable<CarfeelSkillDetail>> allObservableList = new ArrayList<>();
                    for (CarfeelSkill skill : skillList) {
                        allObservableList.add(getQueryCarfeelSkillDetailObservable(skill.id));
                    }
                    return Observable.zip(allObservableList.toArray(new Observable[0]), new FuncN<List<CarfeelSkillDetail>>() {
                        @Override
                        public List<CarfeelSkillDetail> call(Object... objects) {
                            List<CarfeelSkillDetail> skillDetailList = new ArrayList<CarfeelSkillDetail>();
                            List<CarfeelExamModule> allExamModuleList = new ArrayList<CarfeelExamModule>();
                            List<CarfeelClue> allClueList = new ArrayList<CarfeelClue>();
                            for (Object object : objects) {
                                if (object instanceof CarfeelSkillDetail) {
                                    CarfeelSkillDetail skillDetail = (CarfeelSkillDetail) object;
                                    if (skillDetail.modules != null && !skillDetail.modules.isEmpty()) {
                                        allExamModuleList.addAll(skillDetail.modules);
                                    }
                                    if (skillDetail.clues != null && !skillDetail.clues.isEmpty()) {
                                        for (CarfeelClue clue : skillDetail.clues) {
                                            clue.part = subject;
                                        }
                                        allClueList.addAll(skillDetail.clues);
                                    }
                                    skillDetailList.add(skillDetail);
                                }
                            }
                            // As in the regular version, the subject's carfeel modules and clues
                            // are swapped only after all detail requests succeeded.
                            DaoManager.getInstance().deleteCarfeelExamModuleBySubject(subject);
                            App.getDaoSession().getCarfeelExamModuleDao().insertOrReplaceInTx(allExamModuleList);
                            DaoManager.getInstance().deleteCarfeelClueBySubject(subject);
                            App.getDaoSession().getCarfeelClueDao().insertOrReplaceInTx(allClueList);
                            return skillDetailList;
                        }
                    });
                }
                // An empty server list leaves all carfeel tables as they are.
                return Observable.just(new ArrayList<CarfeelSkillDetail>());
            }
        });
    }

    /**
     * 获取课程
     */
    public static Observable<Course> getQueryCourseDataObservable(final int subject) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("part", subject);
        parameter.put("train_type", getCurrUserTrainType());
        // Fetches the course tree of one subject and rewrites the stored course, lessons and
        // sections for it.
        return apiService().queryCourseData(parameter).map(new ApiResponseFunc<Course>())
                .onErrorResumeNext(new ApiOnErrorFunc<Course>() {
                    @Override
                    public Observable<Course> call(Throwable throwable) {
                        ApiException apiException = ExceptionMgr.handleException(throwable);
                        // The no-data code and 1001903002 are treated as "no course" and become a
                        // null value instead of an error, so a zip waiting on several subjects
                        // keeps going.
                        if (apiException.code == ApiErrorTextUtil.ERROR_CODE_NO_DATA || apiException.code == 1001903002) {
                            return Observable.just(null);
                        } else {
                            return Observable.error(apiException);
                        }
                    }
                })
                .map(new Func1<Course, Course>() {
                    @Override
                    public Course call(Course course) {
                        // Stored rows are deleted before the null check, so a "no course" answer
                        // clears the subject's local course data.
                        DaoManager.getInstance().deleteCourseBySubject(subject);
                        DaoManager.getInstance().deleteLessonBySubject(subject);
                        DaoManager.getInstance().deleteSectionBySubject(subject);
                        if (course ==null){
                            return null;
                        }
                        course.part = subject;
                        if (course.lessons != null && !course.lessons.isEmpty()) {
                            // One Random serves all sections of this course when ids must be
                            // generated.
                            Random random = new Random();
                            for (Lesson lesson : course.lessons) {
                                lesson.courseId = course.id;
                                lesson.part = subject;
                                if (lesson.sections != null && !lesson.sections.isEmpty()) {
                                    for (int i = 0; i < lesson.sections.size(); i++) {
                                        Section section = lesson.sections.get(i);
                                        if (section.id == 0) {
                                            // A section sent with id 0 gets a generated id:
                                            // nanoTime times 1000 plus a number below 1000, for
                                            // example 5,000,000,000 ns gives 5,000,000,000,000
                                            // plus up to 999.
                                            section.id = System.nanoTime() * 1000 + random.nextInt(1000) ;
                                        }
                                        // Each section is tagged with subject, course and lesson
                                        // ids so the delete-by-subject calls and lesson lookups
                                        // find it.
                                        section.part = subject;
                                        section.courseId = course.id;
                                        section.lessonId = lesson.id;
                                    }
                                    App.getDaoSession().getSectionDao().insertOrReplaceInTx(lesson.sections);
                                }
                            }
                            // Lessons are written after their sections, then the course last.
                            App.getDaoSession().getLessonDao().insertOrReplaceInTx(course.lessons);
                        }
                        App.getDaoSession().getCourseDao().insertOrReplace(course);
                        return course;
                    }

                });
    }

    /**
     * 获取考试课程
     */
    public static Observable<ExamCourse> getQueryExamCourseDataObservable(final int subject) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("part", subject);
        parameter.put("train_type", getCurrUserTrainType());
        // Exam-course counterpart of getQueryCourseDataObservable with the same tolerated error
        // codes.
        return apiService().queryExamCourseData(parameter).map(new ApiResponseFunc<ExamCourse>())
                .onErrorResumeNext(new ApiOnErrorFunc<ExamCourse>() {
                    @Override
                    public Observable<ExamCourse> call(Throwable throwable) {
                        ApiException apiException = ExceptionMgr.handleException(throwable);
                        if (apiException.code == ApiErrorTextUtil.ERROR_CODE_NO_DATA || apiException.code == 1001903002) {
                            return Observable.just(null);
                        } else {
                            return Observable.error(apiException);
                        }
                    }
                }).map(new Func1<ExamCourse, ExamCourse>() {
                    @Override
                    public ExamCourse call(ExamCourse examCourse) {

                        // Only the exam course is deleted before the null check; stored exam
                        // lessons are replaced only when new lessons arrive.
                        DaoManager.getInstance().deleteExamCourseBySubject(subject);
                        if (examCourse ==null){
                            return null;
                        }
                        if (examCourse.lessons != null && !examCourse.lessons.isEmpty()) {
                            for (ExamLesson lesson : examCourse.lessons) {
                                lesson.courseId = examCourse.id;
                                lesson.part = subject;
                            }
                            // Lessons get the course id and subject before the subject's old
                            // lessons are swapped for them.
                            DaoManager.getInstance().deleteExamLessonBySubject(subject);
                            App.getDaoSession().getExamLessonDao().insertOrReplaceInTx(examCourse.lessons);
                        }
                        App.getDaoSession().getExamCourseDao().insertOrReplace(examCourse);
                        return examCourse;
                    }

                });
    }

    public static void updateAllTrainingData() {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("train_type", getCurrUserTrainType());
        // Asks for the server's data versions for the current train type, then refreshes only the
        // parts whose versions moved.
        Observable<TrainingDataVersion> observable = apiService().queryTrainingDataVersion(parameter)
                .map(new ApiResponseFunc<TrainingDataVersion>())
                .onErrorResumeNext(new ApiOnErrorFunc())
                .flatMap(new Func1<TrainingDataVersion, Observable<TrainingDataVersion>>() {
                    @Override
                    public Observable<TrainingDataVersion> call(TrainingDataVersion trainingDataVersion) {
                        // The stored version may be null on first run, which forces both
                        // refreshes.
                        TrainingDataVersion currentVersion = AppPrefs.getInstance().getTrainingDataVersion();
                        List<Observable<Boolean>> allObservableList = new ArrayList<>();
                        // Skills refresh when there is no stored version, the server's skill
                        // version is higher, or the train type differs from the one used for the
                        // last skill request, since skills depend on the train type.
                        if (currentVersion == null
                                || trainingDataVersion.skill_version > currentVersion.skill_version
                                || !getCurrUserTrainType().equalsIgnoreCase(UserInfoPrefs.getInstance().getLastRequestVehType())) {
                            // The train type is recorded before the refresh runs, so it is stored
                            // even if the refresh later fails.
                            UserInfoPrefs.getInstance().setLastRequestVehType(getCurrUserTrainType());
                            List<Observable<List<SkillDetail>>> skillList = new ArrayList<>();
                            // Skill data is refreshed for subjects 1 and 4 only.
                            skillList.add(getUpdateSkillDataObservable(1));
                            skillList.add(getUpdateSkillDataObservable(4));
                            Observable<Boolean> updateAllSkillDataObservable = Observable.zip(skillList.toArray(new Observable[0]), new FuncN<Boolean>() {
                                @Override
                                public Boolean call(Object... objects) {
                                    return true;
                                }
                            });
                            allObservableList.add(updateAllSkillDataObservable);
                        }
                        // A higher course version refreshes regular courses for subjects 1 to 4
                        // and exam courses for subjects 1 and 4.
                        if ((currentVersion == null || trainingDataVersion.course_version > currentVersion.course_version)) {
                            List<Observable<Course>> courseList = new ArrayList<>();
                            courseList.add(getQueryCourseDataObservable(1));
                            courseList.add(getQueryCourseDataObservable(2));
                            courseList.add(getQueryCourseDataObservable(3));
                            courseList.add(getQueryCourseDataObservable(4));
                            Observable<Boolean> updateAllCourseDataObservable = Observable.zip(courseList.toArray(new Observable[0]), new FuncN<Boolean>() {
                                @Override
                                public Boolean call(Object... objects) {
                                    return true;
                                }
                            });
                            allObservableList.add(updateAllCourseDataObservable);
                            List<Observable<ExamCourse>> examCourseList = new ArrayList<>();
                            examCourseList.add(getQueryExamCourseDataObservable(1));
                            examCourseList.add(getQueryExamCourseDataObservable(4));
                            Observable<Boolean> updateAllExamCourseDataObservable = Observable.zip(examCourseList.toArray(new Observable[0]), new FuncN<Boolean>() {
                                @Override
                                public Boolean call(Object... objects) {
                                    return true;
                                }
                            });
                            allObservableList.add(updateAllExamCourseDataObservable);
                        }
                        // With nothing to refresh the stored version is emitted and written back
                        // unchanged in onNext below.
                        if (allObservableList.isEmpty()) {
                            return Observable.just(currentVersion);
                        } else {
                            // Every inner combiner returns true, so the result is true whenever
                            // all refreshes finish; any inner error fails the zip instead of
                            // producing false.
                            Observable<Boolean> updateAllTrainingDataObservable = Observable.zip(allObservableList.toArray(new Observable[0]), new FuncN<Boolean>() {
                                @Override
                                public Boolean call(Object... args) {
                                    for (Object object : args) {
                                        if (object instanceof Boolean && !((Boolean) object)) {
                                            return false;
                                        }
                                    }
                                    return true;
                                }
                            });
                            return updateAllTrainingDataObservable.map(new Func1<Boolean, TrainingDataVersion>() {
                                @Override
                                public TrainingDataVersion call(Boolean allSuccess) {
                                    // The server's versions are emitted only after the refreshes,
                                    // so they are saved only once the data they describe is
                                    // stored.
                                    return trainingDataVersion;
                                }
                            });
                        }
                    }
                });
        ServerApi.execute(observable, new SimpleSubscriber<TrainingDataVersion>() {
            @Override
            public void onNext(TrainingDataVersion trainingDataVersion) {
                // On any error onNext is never called, the old version stays, and the next call
                // retries the refresh.
                AppPrefs.getInstance().updateTrainingDataVersion(trainingDataVersion);
            }
        }, null, null);
    }

    public static Subscription updateTrainingSetting() {
        // Fire-and-forget form that only caches the setting in AppPrefs.
        return execute(apiService().getTrainingSetting(new RequestEmptyValue()), new SimpleErrorSubscriber<TrainingSetting>() {
            @Override
            public void onNext(TrainingSetting trainingSetting) {
                AppPrefs.getInstance().saveTrainingSetting(trainingSetting);
            }
        });
    }

    public static Subscription getInitTopic(int subject, Subscriber<ResponseInitTopic> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("part", subject);
        parameter.put("train_type", getCurrUserTrainType());
        return execute(apiService().getInitTopic(parameter), subscriber);
    }

    public static Subscription getTrainingSetting(Subscriber<TrainingSetting> subscriber) {
        return execute(apiService().getTrainingSetting(new RequestEmptyValue()), subscriber);
    }

    public static Subscription getRecommendSkills(int subject, Subscriber<List<RecommendSkill>> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("part", subject);
        parameter.put("train_type", getCurrUserTrainType());
        return execute(apiService().getRecommendSkills(parameter), subscriber);
    }

    /**
     * Same request as the other overload with an added array of skill ids.
     */
    public static Subscription getRecommendSkills(int subject, long[] skilIds, Subscriber<List<RecommendSkill>> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("part", subject);
        parameter.put("train_type", getCurrUserTrainType());
        parameter.put("skill_ids", skilIds);
        return execute(apiService().getRecommendSkills(parameter), subscriber);
    }

    public static Subscription getSkillStats(final int subject, final Subscriber<SkillStats> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("part", subject);
        parameter.put("train_type", UserInfoPrefs.getInstance().getCurrUserTrainType().toString());
        // Wraps the caller's subscriber: fresh stats are cached per subject, and on failure the
        // cached stats are served instead.
        return execute(apiService().getSkillStats(parameter),
                new ApiExceptionSubscriber<SkillStats>() {

                    @Override
                    public void onNext(SkillStats skillStats) {
                        UserInfoPrefs.getInstance().saveSkillStats(subject, skillStats);
                        subscriber.onNext(skillStats);
                    }

                    @Override
                    public void onCompleted() {
                        subscriber.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        // Fallback: with cached stats the caller gets them plus completion as if
                        // the request succeeded; the error reaches the caller only when nothing is
                        // cached.
                        SkillStats skillStats = UserInfoPrefs.getInstance().getSkillStats(subject);
                        if (skillStats == null) {
                            subscriber.onError(ex);
                        } else {
                            subscriber.onNext(skillStats);
                            subscriber.onCompleted();
                        }
                    }
                });
    }

    public static Subscription submitTrainRecord(int subject, final int count, final long useTime,
                                                 final int trainType, List<SubmitTrainRecord.TopicInfo> topicList, List<SubmitTrainRecord.Skill> skillList,
                                                 Subscriber<ResponseEmptyValue> subscriber) {
        // Builds the observable with getSubmitTrainRecordObservable, which is already mapped, so
        // null functions are passed.
        return execute(getSubmitTrainRecordObservable(subject, count, useTime, trainType, topicList, skillList), subscriber, null, null);
    }

    public static Observable<ResponseEmptyValue> getSubmitTrainRecordObservable(int subject, final int count, final long useTime,
                                                                                final int trainType, List<SubmitTrainRecord.TopicInfo> topicList, List<SubmitTrainRecord.Skill> skillList) {
        // The same observable is reused by submitRecordAndLog, which passes useTime in seconds.
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("part", subject);
        parameter.put("train_type", getCurrUserTrainType());
        parameter.put("count", count);
        parameter.put("time", useTime);
        parameter.put("type", trainType);
        parameter.put("topic_list", topicList);
        parameter.put("skills", skillList);
        return apiService().submitTrainRecord(parameter)
                .map(new ApiResponseFunc<ResponseEmptyValue>())
                .onErrorResumeNext(new ApiOnErrorFunc());
    }

    public static Subscription updateInteraction(int subject, int interactionAdd, Subscriber<ResponseEmptyValue> subscriber) {
        // Interaction changes travel through the complex-record endpoint with correct and match
        // counts of zero.
        return commitComplexRecord(0, 0, subject, interactionAdd, subscriber);
    }

    public static Subscription getActivityValue(int subject, Subscriber<IntValueWrapper> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("subject", subject);
        parameter.put("train_type", getCurrUserTrainType());
        return execute(apiService().getActivityValue(parameter), subscriber);
    }

    public static Subscription getRandomTrainingLog(final int count, int subject, Subscriber<List<TrainingLog>> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("count", count);
        parameter.put("vehicle_type", getCurrUserTrainType());
        parameter.put("subject", subject);
        return execute(apiService().getRandomTrainingLog(parameter), subscriber);
    }

    public static Subscription getRandomMatchOpponent(final int count, final int difficult,
                                                      int subject, final Subscriber<List<MatchOpponent>> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("count", count);
        parameter.put("diff_type", difficult);
        parameter.put("vehicle_type", getCurrUserTrainType());
        parameter.put("subject", subject);
        // After mapping, each opponent is tagged with the requested difficulty, which the server
        // reply does not carry.
        return execute(apiService().getRandomMatchOpponent(parameter)
                .map(new ApiResponseFunc<List<MatchOpponent>>())
                .onErrorResumeNext(new ApiOnErrorFunc())
                .map(new Func1<List<MatchOpponent>, List<MatchOpponent>>() { // 设置对手难度

                    @Override
                    public List<MatchOpponent> call(List<MatchOpponent> matchOpponentList) {
                        // A null list from the server would throw here and reach the subscriber as
                        // an error.
                        for (MatchOpponent matchOpponent : matchOpponentList) {
                            matchOpponent.difficult = difficult;
                        }
                        return matchOpponentList;
                    }
                }), subscriber, null, null);
    }

    public static Subscription getExamSimulationSetting(final int subject, final Subscriber<ExamSimulationSetting> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("part", subject);
        parameter.put("train_type", getCurrUserTrainType());
        // Same cache-or-error pattern as getSkillStats, with the setting cached per subject in
        // AppPrefs.
        return execute(apiService().getExamSimulationSetting(parameter), new ApiExceptionSubscriber<ExamSimulationSetting>() {

            @Override
            public void onNext(ExamSimulationSetting examSimulationSetting) {
                AppPrefs.getInstance().saveExamSimulationSetting(subject, examSimulationSetting);
                subscriber.onNext(examSimulationSetting);
            }

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            protected void onError(ApiException ex) {
                // Served from cache when available, so the simulation can start offline with the
                // last known setting.
                ExamSimulationSetting examSimulationSetting = AppPrefs.getInstance().getExamSimulationSetting(subject);
                if (examSimulationSetting == null) {
                    subscriber.onError(ex);
                } else {
                    subscriber.onNext(examSimulationSetting);
                    subscriber.onCompleted();
                }
            }
        });
    }

    public static Subscription requestSkipAnswerCardCount(Subscriber<IntValueWrapper> subscriber) {
        return execute(apiService().requestSkipAnswerCardCount(new RequestEmptyValue()), subscriber);
    }

    public static Subscription requestAddSkipAnswerCard(int addValue, Subscriber<ResponseEmptyValue> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("count", addValue);
        return execute(apiService().requestAddSkipAnswerCard(parameter), subscriber);
    }

    public static Subscription requestUseSkipAnswerCard(int useValue, Subscriber<ResponseEmptyValue> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("count", useValue);
        return execute(apiService().requestUseSkipAnswerCard(parameter), subscriber);
    }

    public static Subscription commitComplexRecord(int correctCount, int matchOrExamCount,
                                                   int subject, int addInteraction, Subscriber<ResponseEmptyValue> subscriber) {
        return execute(getCommitComplexRecordObservable(correctCount, matchOrExamCount, subject, addInteraction), subscriber, null, null);
    }

    public static Observable<ResponseEmptyValue> getCommitComplexRecordObservable(int correctCount, int matchOrExamCount,
                                                                                  int subject, int addInteraction) {
        // Keys: count holds the correct count, amount the match or exam count, value the
        // interaction added.
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("count", correctCount);
        parameter.put("amount", matchOrExamCount);
        parameter.put("subject", subject);
        parameter.put("train_type", getCurrUserTrainType());
        parameter.put("value", addInteraction);
        return apiService().commitComplexRecord(parameter)
                .map(new ApiResponseFunc<ResponseEmptyValue>())
                .onErrorResumeNext(new ApiOnErrorFunc());
    }

    public static Subscription getLatestExams(final int index, final int count,
                                              final int subject, final int type, final Subscriber<List<LatestExam>> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("size", count);
        parameter.put("index", index);
        parameter.put("vehicle_type", getCurrUserTrainType());
        // A subject of 0 or below omits the field, asking for exams of every subject.
        if (subject > 0) {
            parameter.put("subject", subject);
        }
        parameter.put("type", type);
        return execute(apiService().getLatestExams(parameter), subscriber);
    }

    public static Subscription requestTrainStatistic(Subscriber<Map<String, Object>> subscriber) {
        // Cache-or-error pattern again: the statistics map is saved on success and replayed from
        // UserInfoPrefs when the request fails.
        return execute(apiService().requestTrainStatistic(new RequestEmptyValue()),
                new ApiExceptionSubscriber<Map<String, Object>>() {

                    @Override
                    public void onNext(Map<String, Object> dataMap) {
                        UserInfoPrefs.getInstance().saveTrainStatistic(dataMap);
                        subscriber.onNext(dataMap);
                    }

                    @Override
                    public void onCompleted() {
                        subscriber.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        Map<String, Object> dataMap = UserInfoPrefs.getInstance().getTrainStatistic();
                        if (dataMap == null) {
                            subscriber.onError(ex);
                        } else {
                            subscriber.onNext(dataMap);
                            subscriber.onCompleted();
                        }
                    }
                });
    }

    /********************* 线索相关接口 ******************************/

    public static void getMyBaseClue() {
        // Two independent requests, for parts 1 and 4; each saves its clue set under its own part
        // and one failing does not stop the other.
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("part", 1);
        parameter.put("train_type", getCurrUserTrainType());
        execute(apiService().getMyClue(parameter), new SimpleSubscriber<MyBaseClue>() {
            @Override
            public void onNext(MyBaseClue myBaseClue) {
                super.onNext(myBaseClue);
                if (myBaseClue != null) {
                    UserInfoPrefs.getInstance().saveMyBaseClue(myBaseClue, 1);
                }
            }
        });

        HashMap<String, Object> parameter4 = new HashMap<>();
        parameter4.put("part", 4);
        parameter4.put("train_type", getCurrUserTrainType());
        execute(apiService().getMyClue(parameter4), new SimpleSubscriber<MyBaseClue>() {
            @Override
            public void onNext(MyBaseClue myBaseClue) {
                super.onNext(myBaseClue);
                if (myBaseClue != null) {
                    UserInfoPrefs.getInstance().saveMyBaseClue(myBaseClue, 4);
                }
            }
        });
    }

    public static void addRecommendClues(List<TrainingClue> trainingClueList, SimpleErrorSubscriber subscriber) {
        // One add request per clue; flatMap lets them run concurrently and emits an empty string
        // per success, so the subscriber sees one onNext per clue.
        Observable<String> observable = Observable.from(trainingClueList).flatMap(new Func1<TrainingClue, Observable<String>>() {
            @Override
            public Observable<String> call(TrainingClue trainingClue) {
                HashMap<String, Object> parameter = new HashMap<>();
                parameter.put("skill_id", trainingClue.skill_id);
                parameter.put("clue_id", trainingClue.clue_id);
                // Each request is mapped on its own so an error from any clue ends the merged
                // stream with that error.
                Observable<ResponseEmptyValue> observable = apiService().addMyObtainClues(parameter)
                        .map(new ApiResponseFunc<ResponseEmptyValue>())
                        .onErrorResumeNext(new ApiOnErrorFunc());
                return observable.flatMap(new Func1<ResponseEmptyValue, Observable<String>>() {
                    @Override
                    public Observable<String> call(ResponseEmptyValue responseEmptyValue) {
                        return Observable.just("");
                    }
                });
            }
        });
        execute(observable, subscriber, null, null);
    }

    public static Subscription getRecommendClues(Map<String, Integer> condition, Subscriber<List<TrainingClue>> subscriber) {
        return execute(apiService().getTrainingClue(condition), subscriber);
    }

    /********************* 活动和日历 ******************************/

    public static Subscription getActivityRecordList(int subject, String vehType, Subscriber<List<ActivityRecord>> subscriber) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("subject", subject);
        params.put("train_type", vehType);
        // Asks for seven records.
        params.put("size", 7);
        return execute(apiService().getActivityRecordList(params), subscriber);
    }

    /********************* 余额 ******************************/
    public static Subscription queryBalance(Subscriber<ResponseBalanceInfo> subscriber) {
        return execute(apiService().queryBalance(new RequestEmptyValue()), subscriber);
    }

    public static Subscription cost(int amount, Subscriber<ResponseEmptyValue> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("amount", amount);
        return execute(apiService().cost(parameter), subscriber);
    }

    /********************* 线索权限 ******************************/
    public static Subscription buyCluePermission(long amount, long duration, Subscriber<CluePermission> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("amount", amount);
        parameter.put("train_type", getCurrUserTrainType());
        parameter.put("duration", duration);
        return execute(apiService().buyCluePermission(parameter), subscriber);
    }

    public static Subscription getCluePermissionInfo(Subscriber<CluePermission> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("train_type", getCurrUserTrainType());
        return execute(apiService().getCluePermissionInfo(parameter), subscriber);
    }

    /********************* 训练记录 ******************************/
    public static Subscription addLog(MyTrainingLog addLog, Subscriber<ResponseEmptyValue> subscriber) {
        return execute(ServerApi.getAddLogObservable(addLog), subscriber, null, null);
    }

    public static Observable<ResponseEmptyValue> getAddLogObservable(MyTrainingLog addLog) {
        return apiService().addLog(addLog)
                .map(new ApiResponseFunc<ResponseEmptyValue>())
                .onErrorResumeNext(new ApiOnErrorFunc());
    }

    public static Subscription requestLogList(int index, int count, int type, Subscriber<List<MyTrainingLogInfo>> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("index", index);
        parameter.put("count", count);
        parameter.put("type", type);
        return execute(apiService().requestLogList(parameter), subscriber);
    }

    public static Subscription requestLogCount(int type, Subscriber<IntValueWrapper> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("type", type);
        return execute(apiService().requestLogCount(parameter), subscriber);
    }

    /********************* 题库资源 ******************************/
    public static Subscription updateResourceStats(List<Long> topicIds, List<Long> imageIds,
                                                   List<Long> videoIds, Subscriber<ResourceStatsVersion> subscriber) {
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("topic_ids", topicIds);
        parameter.put("image_ids", imageIds);
        parameter.put("video_ids", videoIds);
        return execute(apiService().updateResourceStats(parameter).map(new ApiResponseFunc<ResourceStatsVersion>())
                .onErrorResumeNext(new ApiOnErrorFunc()).map(new Func1<ResourceStatsVersion, ResourceStatsVersion>() {

                    @Override
                    public ResourceStatsVersion call(ResourceStatsVersion resourceStatsVersion) {
                        // Stored as it passes through so queryResourceStats can send these
                        // versions next time.
                        UserInfoPrefs.getInstance().saveResourceStatsVersion(resourceStatsVersion);
                        return resourceStatsVersion;
                    }
                }), subscriber, null, null);
    }

    public static Subscription queryResourceStats(Subscriber<ResourceStats> subscriber) {
        // Without stored versions a fresh ResourceStatsVersion is sent, so the server compares
        // against its default field values.
        ResourceStatsVersion resourceStatsVersion = UserInfoPrefs.getInstance().getResourceStatsVersion();
        if (resourceStatsVersion == null) {
            resourceStatsVersion = new ResourceStatsVersion();
        }
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("topic_version", resourceStatsVersion.topic_version);
        parameter.put("image_version", resourceStatsVersion.image_version);
        parameter.put("video_version", resourceStatsVersion.video_version);
        return execute(apiService().queryResourceStats(parameter), subscriber);
    }

    public static Subscription uploadLearnData(TopicSummaryRequest topicSummaryRequest) {
        return execute(apiService().uploadLearnData(topicSummaryRequest), new SimpleSubscriber<ResponseEmptyValue>());
    }

    public static Subscription changeLearnDataState(String id, Subscriber<ResponseEmptyValue> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("id", id);
        parameter.put("status", 2);
        return execute(apiService().changeLearnDataState(parameter), subscriber);
    }

    public static Subscription getLearnDataList(int subject, Subscriber<List<MyLastTopicSummary>> subscriber) {
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("subject", subject);
        parameter.put("train_type", getCurrUserTrainType());
        parameter.put("size", 1);
        new SimpleDateFormat("yyyyMMdd");
        parameter.put("not_date", "20230614");
        return execute(apiService().getLearnDataList(parameter), subscriber);
    }

    /********************* 保险题库 ******************************/
    public static Subscription addInsureTopicRecord(RequestInsureTopicRecord record, Subscriber<ResponseEmptyValue> subscriber) {
        return execute(apiService().addInsureTopicRecord(record), subscriber);
    }

    public static Subscription getInsureTopicRecord(Subscriber<List<InsureTopicRecord>> subscriber) {
        return execute(apiService().getInsureTopicRecordList(new RequestEmptyValue()), subscriber);
    }

    /********************* 题目收藏 ******************************/
    public static Subscription addTopicCollection(int subject, long topicId, Subscriber<RequestEmptyValue> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("train_type", getCurrUserTrainType());
        parameter.put("part", subject);
        // Collection endpoints take a list, so the single topic id is wrapped; removal uses the
        // same shape.
        parameter.put("topic_ids", Collections.singletonList(topicId));
        return execute(apiService().addTopicCollection(parameter), subscriber);
    }

    public static Subscription removeTopicCollection(int subject, long topicId, Subscriber<RequestEmptyValue> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("train_type", getCurrUserTrainType());
        parameter.put("part", subject);
        parameter.put("topic_ids", Collections.singletonList(topicId));
        return execute(apiService().removeTopicCollection(parameter), subscriber);
    }

    public static Subscription queryTopicCollectionList(int subject, Subscriber<ResponseTopicCollection> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("train_type", getCurrUserTrainType());
        parameter.put("part", subject);
        return execute(apiService().queryTopicCollectionList(parameter), subscriber);
    }

    /********************* 增值服务 ******************************/
    public static Subscription getPrivilegeDetails(long id) {
        final Map<String, Object> params = new ArrayMap<>();
        params.put("id", id);

        // Chain: privilege details, then the details of each product id it lists, then the
        // combined entity is cached in AppPrefs.
        Observable observable = apiService().getPrivilegeDetails(params)
                .map(new ApiResponseFunc<StudyPrivilegeEntity>())
                .onErrorResumeNext(new ApiOnErrorFunc())
                .flatMap(new Func1<StudyPrivilegeEntity, Observable<StudyPrivilegeEntity>>() {
                    @Override
                    public Observable<StudyPrivilegeEntity> call(StudyPrivilegeEntity studyPrivilegeEntity) {
                        // A null entity ends the chain with null and nothing is cached.
                        if (studyPrivilegeEntity != null) {
                            long[] productIds = studyPrivilegeEntity.product_id;
                            final Map<String, Object> params1 = new ArrayMap<>();
                            params1.put("collection", productIds);

                            return apiService().getPrivilegeServiceDetails(params1)
                                    .map(new ApiResponseFunc<List<StudyPrivilegeDetailsEntity>>())
                                    .onErrorResumeNext(new ApiOnErrorFunc())
                                    .flatMap(new Func1<List<StudyPrivilegeDetailsEntity>, Observable<StudyPrivilegeEntity>>() {
                                        @Override
                                        public Observable<StudyPrivilegeEntity> call(List<StudyPrivilegeDetailsEntity> detailsList) {
                                            // When the product list comes back null the entity is
                                            // still cached, just without privilegeDetailsList.
                                            if (detailsList != null) {
                                                studyPrivilegeEntity.privilegeDetailsList = detailsList;
                                            }

                                            Log.d("ServerApi", "学习特权详情：" + studyPrivilegeEntity.toString());
                                            AppPrefs.getInstance().savePrivilegeMsg(studyPrivilegeEntity);
                                            return Observable.just(studyPrivilegeEntity);
                                        }
                                    });
                        }
                        return Observable.just(null);
                    }
                });
        return execute(observable, null, null, null);
    }

    /**
     * 创建学习特权订单
     *
     * @param payType      支付类型 1 微信支付 2 支付宝支付
     * @param studyCycle   学习周期
     */
    public static Subscription createPrivilegeOrder(final int payType, long id, int studyCycle, Subscriber<String> subscriber) {
        // Creates an order for the goods and number of study cycles, then requests payment data
        // for it.
        final Map<String, Object> params = new ArrayMap<>();
        params.put("goods_id", id);
        params.put("count", studyCycle);

        Observable observable = apiService().createPrivilegeOrder(params)
                .map(new ApiResponseFunc<StudyPrivilegeOrderReq>())
                .onErrorResumeNext(new ApiOnErrorFunc())
                .flatMap(new Func1<StudyPrivilegeOrderReq, Observable<String>>() {
                    @Override
                    public Observable<String> call(StudyPrivilegeOrderReq studyPrivilegeOrderReq) {
                        // Once an order exists an OrderEvent with its id is sent before the
                        // payment request, so listeners learn the order number even if payment
                        // setup fails.
                        if (studyPrivilegeOrderReq != null) {
                            Log.e("ServerApi", "studyPrivilegeOrderReq：" + studyPrivilegeOrderReq.toString());
                            final Map<String, Object> params1 = new ArrayMap<>();
                            params1.put("order_no", studyPrivilegeOrderReq.id);
                            //发送订单消息事件
                            EventManager.sendEvent(new OrderEvent(studyPrivilegeOrderReq.id));

                            // payType 1 goes to payByWeChat and 2 to payByAlipay; any other value
                            // ends the stream with null after the order was created.
                            if (payType == 1) {
                                return apiService().payByWeChat(params1)
                                        .map(new ApiResponseFunc<StudyPrivilegeOrder>())
                                        .onErrorResumeNext(new ApiOnErrorFunc())
                                        .flatMap(new Func1<StudyPrivilegeOrder, Observable<String>>() {
                                            @Override
                                            public Observable<String> call(StudyPrivilegeOrder studyPrivilegeOrder) {
                                                // The payment data is handed over as a Gson JSON
                                                // string so both payment types reach the caller in
                                                // one form.
                                                if (studyPrivilegeOrder != null) {
                                                    Gson gson = new Gson();
                                                    String jsonStr = gson.toJson(studyPrivilegeOrder);
                                                    return Observable.just(jsonStr);
                                                }

                                                return Observable.just(null);
                                            }
                                        });
                            } else if (payType == 2) {
                                // Same handling as the payType 1 branch, only through payByAlipay.
                                return apiService().payByAlipay(params1)
                                        .map(new ApiResponseFunc<StudyPrivilegeOrder>())
                                        .onErrorResumeNext(new ApiOnErrorFunc())
                                        .flatMap(new Func1<StudyPrivilegeOrder, Observable<String>>() {
                                            @Override
                                            public Observable<String> call(StudyPrivilegeOrder studyPrivilegeOrder) {
                                                if (studyPrivilegeOrder != null) {
                                                    Gson gson = new Gson();
                                                    String jsonStr = gson.toJson(studyPrivilegeOrder);
                                                    return Observable.just(jsonStr);
                                                }

                                                return Observable.just(null);
                                            }
                                        });
                            }
                        }

                        return Observable.just(null);
                    }
                });

        return execute(observable, subscriber, null, null);
    }

    /**
     * 查看订单是否有效
     */
    public static Subscription checkPrivilegeOrder(long id, Subscriber<StudyPrivilegeOrderReq> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("id", id);
        return execute(apiService().checkPrivilegeOrder(parameter), subscriber);
    }

    /**
     * 查看订单是否有效
     */
    public static Subscription checkValidPrivilegeOrder(Subscriber<List<StudyPrivilegeOrderReq>> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        // Sends a fixed list of eight product codes as strings; the reply lists the user's orders
        // for them.
        String[] stringList = new String[]{"101", "102", "201", "401", "402", "403", "404", "405"};
        parameter.put("product", stringList);
        return execute(apiService().checkPrivilegeOrderValid(parameter), subscriber);
    }

    /********************* 预约训练 ******************************/

    public static Subscription createPrepareExam(PrepareExamEntity entity, Subscriber<PrepareExamIdResponse> subscriber) {
        // Copies the five fields of the entity into the request.
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("mark", entity.mark);
        parameter.put("subject", entity.subject);
        parameter.put("vehicle", entity.vehicle);
        parameter.put("start_time", entity.start_time);
        parameter.put("end_time", entity.end_time);
        return execute(apiService().createPrepareExam(parameter), subscriber);
    }

    public static void getStuPrepareExam(Subscriber<Boolean> subscriber) {
        // Subjects 1 and 4 are queried together; the zip emits true only after both finished and
        // errors if either fails.
        List<Observable<String>> listRequest = new ArrayList<>();
        listRequest.add(getStuPrepareExamObservable(1));
        listRequest.add(getStuPrepareExamObservable(4));
        //实现同步
        Observable<Boolean> allObservable = Observable.zip(listRequest, (Object[] args) -> {
                    return true;
                }
        );
        execute(allObservable, subscriber, null, null);
    }

    /**
     * 获取已预约的考试
     */
    private static Observable<String> getStuPrepareExamObservable(int subject) {
        // Asks for one record per subject and saves the first one returned into the local
        // database.
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        // 获取最近的一场考试
        parameter.put("size", 1);
        parameter.put("subject", subject);
        parameter.put("vehicle", getCurrUserTrainType());
        return apiService().getPrepareExam(parameter).map(new ApiResponseFunc<List<PrepareExamMessage>>())
                .onErrorResumeNext(new ApiOnErrorFunc()).flatMap(new Func1<List<PrepareExamMessage>, Observable<String>>() {
                    @Override
                    public Observable<String> call(List<PrepareExamMessage> templateList) {
                        // An empty reply saves nothing, so a previously saved exam stays in place.
                        if (templateList != null && templateList.size() > 0) {
                            DaoManager.getInstance().savePrepareExamMsgByService(templateList.get(0));
                        }
                        return Observable.just("");
                    }
                });
    }

    /**
     * 更改预约状态
     */
    public static Subscription changePrepareExamState(String id, int status, Subscriber<RequestEmptyValue> subscriber) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("id", id);
        parameter.put("status", status);
        return execute(apiService().changePrepareExamState(parameter), subscriber);
    }

    /**
     * 获取子任务类型的详细信息
     */
    public static void getSubTaskTypeDetails() {
        // Caches every subtask type; getCurrentTask later needs these entries to build its result,
        // so this call must have filled the table first.
        execute(apiService().getSubTaskTypeDetails(new RequestEmptyValue()), new ApiExceptionSubscriber<List<SubTaskTypeDetails>>() {
            @Override
            protected void onError(ApiException ex) {
                Log.e("ServerApi", "getSubTaskTypeDetails 失败：" + ex.msg);
            }

            @Override
            public void onNext(List<SubTaskTypeDetails> subTaskTypeDetailsList) {
                if (subTaskTypeDetailsList != null) {
                    DaoManager.getInstance().saveSubTaskTypeDetailsList(subTaskTypeDetailsList);
                }
            }
        });
    }

    /**
     * 返回当前待完成的任务
     */
    public static Subscription getCurrentTask(Subscriber<List<SubTaskTypeDetails>> subscriber) {
        // Turns the first main task's first branch task into a list of locally stored
        // SubTaskTypeDetails, filled with progress from the server.
        Observable<List<SubTaskTypeDetails>> listObservable = apiService().getCurrentTask(new RequestEmptyValue()).map(new ApiResponseFunc<PageListData<StudyMainTaskDetails>>())
                .onErrorResumeNext(new ApiOnErrorFunc()).flatMap(new Func1<PageListData<StudyMainTaskDetails>, Observable<List<SubTaskTypeDetails>>>() {
                    @Override
                    public Observable<List<SubTaskTypeDetails>> call(PageListData<StudyMainTaskDetails> mainTaskDetailsPageListData) {
                        // Any missing level (no page, no main task, no branch task, no steps) ends
                        // in a null result.
                        if (mainTaskDetailsPageListData != null && mainTaskDetailsPageListData.datas != null && mainTaskDetailsPageListData.datas.size() > 0) {
                            List<StudySubTaskDetails> studySubTaskDetailsList = mainTaskDetailsPageListData.datas.get(0).branchTaskResults;
                            if (studySubTaskDetailsList != null && studySubTaskDetailsList.size() > 0) {
                                List<StudySubTaskStep> studySubTaskStepList = studySubTaskDetailsList.get(0).steps;
                                if (studySubTaskStepList != null && studySubTaskStepList.size() > 0) {
                                    List<SubTaskTypeDetails> subTaskTypeDetailsList = new ArrayList<>();
                                    for (StudySubTaskStep studySubTaskStep : studySubTaskStepList) {
                                        // Steps whose type is not in the local table are skipped,
                                        // so an empty table from getSubTaskTypeDetails yields an
                                        // empty list.
                                        SubTaskTypeDetails details = DaoManager.getInstance().getSubTaskTypeDetails(studySubTaskStep.t);
                                        if (details != null) {
                                            String stepNumSerial = studySubTaskStep.i;
                                            try {
                                                details.setFinishSum(studySubTaskStep.n);
                                                details.setTaskId(studySubTaskDetailsList.get(0).id);
                                                details.setStepSerialNumber(stepNumSerial);
                                                // leftDays is in milliseconds and becomes whole
                                                // days: 172,800,000 gives 2; 100,000,000 gives 1.
                                                details.setSurplusDays((int) (mainTaskDetailsPageListData.datas.get(0).leftDays / (24 * 60 * 60 * 1000)));
                                                // A step is finished when done d reaches needed n,
                                                // and the count shown never exceeds n: d=5, n=3
                                                // gives finished with 3; d=2, n=3 gives unfinished
                                                // with 2.
                                                if (studySubTaskStep.d >= studySubTaskStep.n) {
                                                    details.setFinish(true);
                                                    details.setFinishCount(studySubTaskStep.n);
                                                } else {
                                                    details.setFinish(false);
                                                    details.setFinishCount(studySubTaskStep.d);
                                                }
                                                // The index is the number after the last dash of the
                                                // step serial, so "3-2" sets index 2; serials
                                                // without a dash keep the default index.
                                                if (stepNumSerial.contains("-")) {
                                                    int currentNum = Integer.parseInt(stepNumSerial.substring(stepNumSerial.lastIndexOf("-") + 1));
                                                    details.setIndex(currentNum);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            subTaskTypeDetailsList.add(details);
                                        }
                                    }

                                    // Ordered with the Comparable implementation of
                                    // SubTaskTypeDetails; details that threw while being filled
                                    // are still included.
                                    Collections.sort(subTaskTypeDetailsList);
                                    return Observable.just(subTaskTypeDetailsList);
                                }
                            }
                        }
                        return Observable.just(null);
                    }
                });

        return execute(listObservable, subscriber, null, null);
    }

    /**
     * 更新任务已完成的进度
     */
    public static void updateTaskProgress(long taskId, String stepId, int progress, Subscriber<ResponseEmptyValue> subscriber) {
        // The step id and finished count are sent for the task; no Subscription is returned.
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", taskId);
        params.put("step_id", stepId);
        params.put("count", progress);
        execute(apiService().updateTaskFinishCount(params), subscriber);
    }

    /**
     * 判所有數據是否上報成功
     */
    static List<Observable<ResponseEmptyValue>> submitAllObservableList = new ArrayList<Observable<ResponseEmptyValue>>();
    /**
     * Holds the same observables as the list, keyed by endpoint path, filled in step with it by
     * submitRecordAndLog.
     */
    static HashMap<String, Observable<ResponseEmptyValue>> submitAllObservableHashMap = new HashMap<String, Observable<ResponseEmptyValue>>();
    /**
     * Set true by every submitRecordAndLog call and cleared only by reSetSubmitRecordAndLogState.
     */
    static boolean submitRecordAndLogState = false;

    /**
     * Must be called after a submission is done; until then submitRecordAndLog keeps reusing the
     * observables built for the earlier result.
     */
    public static void reSetSubmitRecordAndLogState() {
        submitAllObservableList.clear();
        submitAllObservableHashMap.clear();
        submitRecordAndLogState = false;
        Log.e("結果", "重置reSetSubmitRecordAndLogState");
    }

    /**
     * 提交本次训练结果及日志记录
     *
     * @param subject           科目类型
     * @param useTime           本次使用时长
     * @param type              1-训练，2-对战，3-初始化
     * @param subtype           对战子类型
     * @param exp               本次获得经验
     * @param useCardCount      本次训练使用跳过卡数
     * @param addCardCount      本次训练新增跳过卡数
     * @param interaction       本次训练互动度增加度
     * @param count             本次训练题目数量
     */
    public static Subscription submitRecordAndLog(int subject, long useTime, int type, int subtype, int exp,
                                                  int useCardCount, int addCardCount, int interaction, int count,
                                                  List<OpponentModel4Log> pk_users,
                                                  List<SubmitTrainRecord.TopicInfo> topicList, List<SubmitTrainRecord.Skill> skillList,
                                                  Subscriber<Boolean> subscriber) {
        // These statics make submissions one at a time: while the list is not empty, new arguments
        // are ignored and the stored requests are sent again.
        submitRecordAndLogState = true;
        // The requests are built only for the first attempt; a retry resubscribes the same
        // observables, which sends the same data again.
        if (submitAllObservableList.size() == 0) {
            MyTrainingLog myTrainingLog = new MyTrainingLog();
            myTrainingLog.train_type = getCurrUserTrainType();
            myTrainingLog.part = subject;
            myTrainingLog.type = type;
            myTrainingLog.subtype = subtype;
            // Counts are set only with a topic list; right_count is counted from the answers, not
            // taken from a caller.
            if (topicList != null) {
                myTrainingLog.count = count;
                int right_count = 0;
                for (SubmitTrainRecord.TopicInfo ti : topicList) {
                    if (ti.isRight()) {
                        right_count++;
                    }
                }
                myTrainingLog.right_count = right_count;
            }
            // The log keeps milliseconds while the train record below receives useTime / 1000
            // seconds, for example 95,000 ms becomes 95.
            myTrainingLog.time = useTime; // 单位为ms
            myTrainingLog.exp = exp;
            myTrainingLog.fa_use = useCardCount;
            myTrainingLog.fa_add = addCardCount;
            myTrainingLog.activity = interaction;
            myTrainingLog.pk_users = pk_users;
            if (skillList != null) {
                List<ProgressModel> progressModels = new ArrayList<>();
                for (SubmitTrainRecord.Skill skill : skillList) {
                    ProgressModel progressModel = new ProgressModel();
                    progressModel.id = skill.id;
                    progressModel.progress = skill.progress;
                    progressModels.add(progressModel);
                }
                myTrainingLog.skills = progressModels;
            }
            // Types 11, 12 and 13 get a percentage score: 8 right of 10 gives 8 * 100 / 10 = 80,
            // using integer division.
            switch (type) {
                case 11:
                case 12:
                case 13:
                    myTrainingLog.score = myTrainingLog.right_count * 100 / myTrainingLog.count;
                    break;
            }
            Observable<ResponseEmptyValue> logObservable = getAddLogObservable(myTrainingLog);
            // Non-training types are always logged; a training session (type 1) is logged only
            // when it earned experience or skip cards.
            if (type != 1) {
                submitAllObservableList.add(logObservable);
                submitAllObservableHashMap.put("log/create", logObservable);
            } else if (exp > 0 || addCardCount > 0) {
                //训练没有更新数据不去上报
                submitAllObservableList.add(logObservable);
                submitAllObservableHashMap.put("log/create", logObservable);
            }
            // The train record and complex record are always sent, so even an unlogged training
            // session reports its answers and interaction.
            Observable<ResponseEmptyValue> submitTrainRecordObservable = ServerApi.getSubmitTrainRecordObservable(subject, count, useTime / 1000, type, topicList, skillList);
            submitAllObservableList.add(submitTrainRecordObservable);
            submitAllObservableHashMap.put("train/submit/record", submitTrainRecordObservable);

            // Only the interaction value is sent here; correct and match counts are zero.
            Observable<ResponseEmptyValue> complexRecordObservable = ServerApi.getCommitComplexRecordObservable(0, 0, subject, interaction);
            submitAllObservableList.add(complexRecordObservable);
            submitAllObservableHashMap.put("train/complex/record", complexRecordObservable);
        }

        //实现同步
        Observable<Boolean> allObservable = Observable.zip(submitAllObservableList, (Object[] args) -> {
            // Runs only when every request succeeded, setting the flag for the current-skill "new"
            // label; any failure errors the zip and the subscriber.
            UserInfoPrefs.getInstance().saveShowNewLabelCurrentSkill(true);
                    return true;
                }
        );
        // The reset is left to the caller, so a failed submission can be retried with the stored
        // requests.
        return execute(allObservable, subscriber, null, null);
    }

    /**
     * 提交初始化答题结果及日志记录
     */
    public static Subscription submitInitResult(int subject, long useTime, List<SubmitTrainRecord.TopicInfo> topicList,
                                                List<SubmitTrainRecord.Skill> skillList, Subscriber<Boolean> subscriber) {
        int count;
        if (topicList == null) {
            count = 0;
        } else {
            count = topicList.size();
        }

        // Init answers are sent as type 3 with no experience, cards, interaction or opponents;
        // count is the number of topics, or 0 without a list.
        return submitRecordAndLog(subject, useTime, 3, 0, 0, 0, 0, 0, count, null, topicList, skillList, subscriber);
    }

    /**
     * 提交随机训练结果及日志记录
     */
    public static Subscription submitTrainingResult(int subject, long useTime, int exp, int addCardCount, List<SubmitTrainRecord.TopicInfo> topicList,
                                                    List<SubmitTrainRecord.Skill> skillList, Subscriber<Boolean> subscriber) {
        int count;
        if (topicList == null) {
            count = 0;
        } else {
            count = topicList.size();
        }

        // Training results are type 1 with the current interaction multiplier; count comes from
        // the list size.
        return submitRecordAndLog(subject, useTime, 1, 0, exp, 0, addCardCount,
                TrainingHelper.getCurrentInteractionIncreaseMultiplier(), count, null, topicList, skillList, subscriber);
    }

    /**
     * 提交对战结果及日志记录
     *
     * @param useCardCount  本次对战使用跳过卡总数
     */
    public static Subscription submitMatchResult(int subject, long useTime, int matchType, int exp, int addCardCount, int useCardCount,
                                                 List<OpponentModel4Log> pk_users, List<SubmitTrainRecord.TopicInfo> topicList,
                                                 List<SubmitTrainRecord.Skill> skillList, Subscriber<Boolean> subscriber) {
        int count;
        if (topicList == null) {
            count = 0;
        } else {
            count = topicList.size();
        }

        // Match results are type 2 with the match type as subtype, opponents for the log, and the
        // total skip cards used.
        return submitRecordAndLog(subject, useTime, 2, matchType, exp, useCardCount, addCardCount,
                TrainingHelper.getCurrentInteractionIncreaseMultiplier(), count, pk_users, topicList, skillList, subscriber);
    }

    /**
     * 提交全真模拟结果
     *
     * @param useTime       考试时长
     * @param count         考试题目数
     * @param topicList     考试部分topicId集合
     * @param skillList     考试部分skillId集合
     */
    public static Subscription submitExamResult(int subject, int type, long useTime, int count, List<SubmitTrainRecord.TopicInfo> topicList,
                                                List<SubmitTrainRecord.Skill> skillList, Subscriber<Boolean> subscriber) {
        // The exam type is passed through unchanged, so types 11 to 13 get a score computed from
        // count and the right answers.
        return submitRecordAndLog(subject, useTime, type, 0, 0, 0, 0,
                TrainingHelper.getCurrentInteractionIncreaseMultiplier(), count, null, topicList, skillList, subscriber);
    }

    /********************* 虚拟培训题库资源 ******************************/

    /**
     * 虚拟培训题库更新
     */
    public static Subscription updateCarfeelTopicLib() {
        // Convenience form for the carfeel topic library, handled by a SimpleSubscriber.
        return updateCarfeelTopicLib(new SimpleSubscriber<>());
    }

    public static Subscription updateCarfeelTopicLib(final Subscriber<CarfeelTopicUpdateResult> subscriber) {
        // A negative stored carfeel version starts with the whole-file download, as in
        // updateTopicLib.
        final long localTopicLibVersion = AppPrefs.getInstance().getLocalCarfeelTopicLibVersion();
        if (localTopicLibVersion < 0) {
            return downloadAllCarfeelTopics(subscriber);
        }

        // Holders shared by the anonymous functions: the update info for deletions and a flag
        // telling the wrapper a full download took over completion.
        final CarfeelTopicUpdateInfo[] tempTopicUpdateInfo = new CarfeelTopicUpdateInfo[1];
        final boolean[] fullDownload = new boolean[1];

        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("version", localTopicLibVersion);

        Observable<CarfeelTopicUpdateResult> observable =
                apiService().getCarfeelTopicInfo(parameter).map(new ApiResponseFunc<CarfeelTopicUpdateInfo>())
                        .onErrorResumeNext(new ApiOnErrorFunc())
                        .flatMap(new Func1<CarfeelTopicUpdateInfo, Observable<List<CarfeelTopic>>>() {

                            @Override
                            public Observable<List<CarfeelTopic>> call(CarfeelTopicUpdateInfo topicUpdateInfo) {
                                if (topicUpdateInfo != null) {
                                    // The same 1000-version threshold as updateTopicLib decides
                                    // between a full carfeel rebuild and an incremental update.
                                    if (topicUpdateInfo.version - localTopicLibVersion >= 1000) { // 大版本更新，删除本地数据应从头重新下载所有题目
                                        App.getDaoSession().getCarfeelTopicDao().deleteAll();
                                        fullDownload[0] = true;
                                        // The full download reports to the same subscriber on its
                                        // own subscription; this stream emits null, which the
                                        // wrapper drops.
                                        downloadAllCarfeelTopics(subscriber);
                                        return Observable.just(null);
                                    } else {
                                        tempTopicUpdateInfo[0] = topicUpdateInfo;
                                        List<Long> queryTopids = new ArrayList<>();
                                        for (long topicId : topicUpdateInfo.insert_list) {
                                            queryTopids.add(topicId);
                                        }
                                        for (long topicId : topicUpdateInfo.update_list) {
                                            queryTopids.add(topicId);
                                        }

                                        HashMap<String, Object> parameter = new HashMap<>();
                                        parameter.put("topic_ids", queryTopids);
                                        // Inserted and updated carfeel topics are fetched in one
                                        // query by topic_ids.
                                        return apiService().queryCarfeelTopic(parameter).map(new ApiResponseFunc<List<CarfeelTopic>>()).onErrorResumeNext(new ApiOnErrorFunc());
                                    }
                                }
                                return Observable.just(null);
                            }
                        }).flatMap(new Func1<List<CarfeelTopic>, Observable<CarfeelTopicUpdateResult>>() {
                    @Override
                    public Observable<CarfeelTopicUpdateResult> call(List<CarfeelTopic> topicList) {
                        if (topicList != null) {
                            // Local deletions run first, then the returned topics are written with
                            // insertOrReplace.
                            for (long topicId : tempTopicUpdateInfo[0].delete_list) {
                                CarfeelTopic topic = DaoManager.getInstance().getCarfeelTopicById(topicId);
                                if (topic != null) {
                                    App.getDaoSession().getCarfeelTopicDao().delete(topic);
                                }
                            }
                            for (CarfeelTopic topic : topicList) {
                                App.getDaoSession().getCarfeelTopicDao().insertOrReplace(topic);
                            }
                            // The version is stored after every write, so an interrupted update
                            // asks for the same differences again.
                            AppPrefs.getInstance().saveLocalCarfeelTopicLibVersion(tempTopicUpdateInfo[0].version);

                            CarfeelTopicUpdateResult topicUpdateResult = new CarfeelTopicUpdateResult();
                            topicUpdateResult.isNeedUpdate = true;
                            // Unlike updateTopicLib no sticky EventAction is posted; only the
                            // carfeel load event is sent.
                            App.isUpdateCarfeelQuestion = true;
                            EventBus.getDefault().post(new CarfeelQuestionLoadFinishEvent(true));
                            App.isUpdateCarfeelQuestionFinish = true;
                            topicUpdateResult.version = tempTopicUpdateInfo[0].version;
                            return Observable.just(topicUpdateResult);
                        }
                        return Observable.just(null);
                    }
                });
        // "Already latest version" becomes a normal result with isNeedUpdate false; other errors
        // reach the caller.
        return execute(observable, new ErrorSubscriber<CarfeelTopicUpdateResult>() {

            @Override
            protected void onError(ApiException apiException) {
                if (apiException.code == ApiErrorTextUtil.ERROR_CODE_ALREADY_LATEST_VERSION) {
                    CarfeelTopicUpdateResult topicUpdateResult = new CarfeelTopicUpdateResult();
                    topicUpdateResult.isNeedUpdate = false;
                    subscriber.onNext(topicUpdateResult);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(apiException);
                }
            }

            @Override
            public void onCompleted() {
                // Completion is withheld when the full download is responsible for completing the
                // caller.
                if (!fullDownload[0]) {
                    subscriber.onCompleted();
                }
            }

            @Override
            public void onNext(CarfeelTopicUpdateResult t) {
                if (t != null) {
                    subscriber.onNext(t);
                }
            }
        }, null, null);
    }

    public static Subscription downloadAllCarfeelTopics(final Subscriber<CarfeelTopicUpdateResult> subscriber) {

        // Holds the latest carfeel file info for the step that only sees the HTTP response.
        final LatestCarfeelTopicInfo[] tempLatestTopicInfo = new LatestCarfeelTopicInfo[1];
        Observable<CarfeelTopicUpdateResult> observable =
                apiService().getLatestCarfeelTopicInfo(new RequestEmptyValue())
                        .map(new ApiResponseFunc<LatestCarfeelTopicInfo>())
                        .onErrorResumeNext(new ApiOnErrorFunc())
                        .flatMap(new Func1<LatestCarfeelTopicInfo, Observable<Response<ResponseBody>>>() {

                            @Override
                            public Observable<Response<ResponseBody>> call(LatestCarfeelTopicInfo latestTopicInfo) {
                                tempLatestTopicInfo[0] = latestTopicInfo;

                                // Only status 2 proceeds to download; other statuses fail with an
                                // ApiException telling the user to log in again.
                                if (latestTopicInfo.status == 2) { // 文件已生成，可直接下载
                                    return apiService().downloadFile(tempLatestTopicInfo[0].url);
                                } else {
                                    return Observable.error(new ApiException("获取练车感题库文件失败：文件生成中，请退出重新登录", 0));
                                }
                            }
                        })
                        .flatMap(new Func1<Response<ResponseBody>, Observable<CarfeelTopicUpdateResult>>() {

                            @Override
                            public Observable<CarfeelTopicUpdateResult> call(Response<ResponseBody> responseBodyResponse) {
                                CarfeelTopicUpdateResult topicUpdateResult = new CarfeelTopicUpdateResult();
                                topicUpdateResult.isNeedUpdate = true;
                                try {
                                    // The file name includes the leading slash of the last URL
                                    // segment and is resolved in the files directory.
                                    String fileName = tempLatestTopicInfo[0].url.substring(tempLatestTopicInfo[0].url.lastIndexOf("/"));
                                    File topicFile = FileUtil.fromFilesDir(App.getInstance(), fileName);
                                    // The sink is closed in finally; IOExceptions from writing or
                                    // closing become the stream's error.
                                    BufferedSink bufferedSink = Okio.buffer(Okio.sink(topicFile));
                                    try {
                                        bufferedSink.writeAll(responseBodyResponse.body().source());
                                    } finally {
                                        bufferedSink.close();
                                    }
                                    // The version is read from the archive and saved only after
                                    // the database insert completed.
                                    topicUpdateResult.version = saveCarfeelTopicFileToDB(topicFile);
                                    AppPrefs.getInstance().saveLocalCarfeelTopicLibVersion(topicUpdateResult.version);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return Observable.error(e);
                                }
                                return Observable.just(topicUpdateResult);
                            }
                        });

        return execute(observable, subscriber, null, null);
    }

    private static long saveCarfeelTopicFileToDB(File topicFile) {
        // The archive unpacks into a sibling directory named after it without the extension.
        String unZipPath = topicFile.getParent() + File.separator + topicFile.getName().substring(0, topicFile.getName().lastIndexOf("."));
        FileUtil.upZipFile(topicFile, unZipPath);
        String jsonFileName = "json.txt";
        // json.txt must hold a CarFeelTopicLib whose data list is inserted and whose version is
        // returned.
        String topicLibDate = FileUtil.readString(new File(unZipPath, jsonFileName));
        CarFeelTopicLib topicLib = new Gson().fromJson(topicLibDate, new TypeToken<CarFeelTopicLib>() {
        }.getType());
        // The insert runs in a greenDAO async session transaction and this thread waits for it
        // before notifying listeners.
        App.getDaoSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                App.getDaoSession().getCarfeelTopicDao().insertOrReplaceInTx(topicLib.data);
            }
        }).waitForCompletion();
        // The load event and finish flag are set only after the wait, then the archive and the
        // files-directory json.txt are deleted.
        EventBus.getDefault().post(new CarfeelQuestionLoadFinishEvent(true));
        App.isUpdateCarfeelQuestionFinish = true;
        FileUtil.deleteFile(topicFile);
        FileUtil.deleteFile(FileUtil.fromFilesDir(App.getInstance(), jsonFileName));
        return topicLib.version;
    }

    /********************* 虚拟培训感素材资源 ******************************/

    /**
     * 虚拟培训感素材更新
     */
    public static Subscription updateCarfeelMaterialLib() {
        // Convenience form for the carfeel material library, handled by a SimpleSubscriber.
        return updateCarfeelMaterialLib(new SimpleSubscriber<>());
    }

    public static Subscription updateCarfeelMaterialLib(final Subscriber<CarfeelMaterialUpdateResult> subscriber) {
        // Material sync follows the topic pattern: negative version means full download, otherwise
        // ask for differences since the stored version.
        final long localMaterialLibVersion = AppPrefs.getInstance().getLocalCarfeelMaterialLibVersion();
        if (localMaterialLibVersion < 0) {
            return downloadAllCarfeelMaterials(subscriber);
        }

        final CarfeelMaterialUpdateInfo[] tempMaterialUpdateInfo = new CarfeelMaterialUpdateInfo[1];
        final boolean[] fullDownload = new boolean[1];

        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("version", localMaterialLibVersion);

        Observable<CarfeelMaterialUpdateResult> observable =
                apiService().getCarfeelMaterialInfo(parameter).map(new ApiResponseFunc<CarfeelMaterialUpdateInfo>())
                        .onErrorResumeNext(new ApiOnErrorFunc())
                        .flatMap(new Func1<CarfeelMaterialUpdateInfo, Observable<List<CarfeelMaterial>>>() {

                            @Override
                            public Observable<List<CarfeelMaterial>> call(CarfeelMaterialUpdateInfo materialUpdateInfo) {
                                if (materialUpdateInfo != null) {
                                    // A jump of 1000 or more deletes all materials and switches to
                                    // the full download.
                                    if (materialUpdateInfo.version - localMaterialLibVersion >= 1000) { // 大版本更新，删除本地数据应从头重新下载所有素材
                                        App.getDaoSession().getCarfeelMaterialDao().deleteAll();
                                        fullDownload[0] = true;
                                        downloadAllCarfeelMaterials(subscriber);
                                        return Observable.just(null);
                                    } else {
                                        tempMaterialUpdateInfo[0] = materialUpdateInfo;
                                        // Inserted and updated material ids are merged into one
                                        // "ids" query.
                                        List<Long> queryMaterialids = new ArrayList<>();
                                        for (long materialId : materialUpdateInfo.insert_list) {
                                            queryMaterialids.add(materialId);
                                        }
                                        for (long materialId : materialUpdateInfo.update_list) {
                                            queryMaterialids.add(materialId);
                                        }

                                        HashMap<String, Object> parameter = new HashMap<>();
                                        parameter.put("ids", queryMaterialids);
                                        return apiService().queryCarfeelMaterial(parameter).map(new ApiResponseFunc<List<CarfeelMaterial>>()).onErrorResumeNext(new ApiOnErrorFunc());
                                    }
                                }
                                return Observable.just(null);
                            }
                        }).flatMap(new Func1<List<CarfeelMaterial>, Observable<CarfeelMaterialUpdateResult>>() {
                    @Override
                    public Observable<CarfeelMaterialUpdateResult> call(List<CarfeelMaterial> materialList) {
                        if (materialList != null) {
                            // Materials on the delete list are removed when stored locally;
                            // unknown ids are skipped.
                            for (long materialId : tempMaterialUpdateInfo[0].delete_list) {
                                CarfeelMaterial material = DaoManager.getInstance().getCarfeelMaterialById(materialId);
                                if (material != null) {
                                    App.getDaoSession().getCarfeelMaterialDao().delete(material);
                                }
                            }
                            for (CarfeelMaterial material : materialList) {
                                App.getDaoSession().getCarfeelMaterialDao().insertOrReplace(material);
                            }
                            // The version is saved after the writes and before listeners are
                            // notified.
                            AppPrefs.getInstance().saveLocalCarfeelMaterialLibVersion(tempMaterialUpdateInfo[0].version);

                            CarfeelMaterialUpdateResult materialUpdateResult = new CarfeelMaterialUpdateResult();
                            materialUpdateResult.isNeedUpdate = true;
                            App.isUpdateCarfeelMaterial = true;
                            EventBus.getDefault().post(new CarfeelMaterialLoadFinishEvent(true));
                            App.isUpdateCarfeelMaterialFinish = true;
                            materialUpdateResult.version = tempMaterialUpdateInfo[0].version;
                            return Observable.just(materialUpdateResult);
                        }
                        return Observable.just(null);
                    }
                });
        // Same wrapper rules as the topic updates: "already latest" becomes isNeedUpdate false,
        // nulls are dropped, completion is withheld after a full-download takeover.
        return execute(observable, new ErrorSubscriber<CarfeelMaterialUpdateResult>() {

            @Override
            protected void onError(ApiException apiException) {
                if (apiException.code == ApiErrorTextUtil.ERROR_CODE_ALREADY_LATEST_VERSION) {
                    CarfeelMaterialUpdateResult materialUpdateResult = new CarfeelMaterialUpdateResult();
                    materialUpdateResult.isNeedUpdate = false;
                    subscriber.onNext(materialUpdateResult);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(apiException);
                }
            }

            @Override
            public void onCompleted() {
                if (!fullDownload[0]) {
                    subscriber.onCompleted();
                }
            }

            @Override
            public void onNext(CarfeelMaterialUpdateResult MaterialUpdateResult) {
                if (MaterialUpdateResult != null) {
                    subscriber.onNext(MaterialUpdateResult);
                }
            }
        }, null, null);
    }

    public static Subscription downloadAllCarfeelMaterials(final Subscriber<CarfeelMaterialUpdateResult> subscriber) {

        // Holds the latest material file info between the two flatMap steps.
        final LatestCarfeelMaterialInfo[] tempLatestMaterialInfo = new LatestCarfeelMaterialInfo[1];
        Observable<CarfeelMaterialUpdateResult> observable =
                apiService().getLatestCarfeelMaterialInfo(new RequestEmptyValue())
                        .map(new ApiResponseFunc<LatestCarfeelMaterialInfo>())
                        .onErrorResumeNext(new ApiOnErrorFunc())
                        .flatMap(new Func1<LatestCarfeelMaterialInfo, Observable<Response<ResponseBody>>>() {

                            @Override
                            public Observable<Response<ResponseBody>> call(LatestCarfeelMaterialInfo latestMaterialInfo) {
                                tempLatestMaterialInfo[0] = latestMaterialInfo;

                                // Status 2 means the file can be downloaded; other statuses fail
                                // with an ApiException.
                                if (latestMaterialInfo.status == 2) { // 文件已生成，可直接下载
                                    return apiService().downloadFile(tempLatestMaterialInfo[0].url);
                                } else {
                                    return Observable.error(new ApiException("获取练车感素材文件失败：文件生成中，请退出重新登录", 0));
                                }
                            }
                        })
                        .flatMap(new Func1<Response<ResponseBody>, Observable<CarfeelMaterialUpdateResult>>() {

                            @Override
                            public Observable<CarfeelMaterialUpdateResult> call(Response<ResponseBody> responseBodyResponse) {
                                CarfeelMaterialUpdateResult materialUpdateResult = new CarfeelMaterialUpdateResult();
                                materialUpdateResult.isNeedUpdate = true;
                                try {
                                    String fileName = tempLatestMaterialInfo[0].url.substring(tempLatestMaterialInfo[0].url.lastIndexOf("/"));
                                    File materialFile = FileUtil.fromFilesDir(App.getInstance(), fileName);
                                    // Streams the body into the files directory and closes the
                                    // sink even when writing fails.
                                    BufferedSink bufferedSink = Okio.buffer(Okio.sink(materialFile));
                                    try {
                                        bufferedSink.writeAll(responseBodyResponse.body().source());
                                    } finally {
                                        bufferedSink.close();
                                    }
                                    // Version comes from the archive contents and is stored after
                                    // the insert.
                                    materialUpdateResult.version = saveCarfeelMaterialFileToDB(materialFile);
                                    AppPrefs.getInstance().saveLocalCarfeelMaterialLibVersion(materialUpdateResult.version);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return Observable.error(e);
                                }
                                return Observable.just(materialUpdateResult);
                            }
                        });

        return execute(observable, subscriber, null, null);
    }

    private static long saveCarfeelMaterialFileToDB(File MaterialFile) {
        // Unpacks the material archive into a directory named after it without its extension, then
        // reads json.txt as a CarFeelMaterialLib.
        String unZipPath = MaterialFile.getParent() + File.separator + MaterialFile.getName().substring(0, MaterialFile.getName().lastIndexOf("."));
        FileUtil.upZipFile(MaterialFile, unZipPath);
        String jsonFileName = "json.txt";
        String MaterialLibDate = FileUtil.readString(new File(unZipPath, jsonFileName));
        CarFeelMaterialLib MaterialLib = new Gson().fromJson(MaterialLibDate, new TypeToken<CarFeelMaterialLib>() {
        }.getType());
        // Waits for the async transaction so the load event is posted only after all materials are
        // stored.
        App.getDaoSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                App.getDaoSession().getCarfeelMaterialDao().insertOrReplaceInTx(MaterialLib.data);
            }
        }).waitForCompletion();
        EventBus.getDefault().post(new CarfeelMaterialLoadFinishEvent(true));
        App.isUpdateCarfeelMaterialFinish = true;
        FileUtil.deleteFile(MaterialFile);
        FileUtil.deleteFile(FileUtil.fromFilesDir(App.getInstance(), jsonFileName));
        return MaterialLib.version;
    }

    /********************* 虚拟培训题库资源：版本更新等 ******************************/

    public static void updateAllCarfeelTrainingData() {
        // Carfeel data versions are queried with the fixed train type "SIM" and compared with the
        // separately stored carfeel version.
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("train_type", "SIM");
        Observable<TrainingDataVersion> observable = apiService().queryTrainingDataVersion(parameter)
                .map(new ApiResponseFunc<TrainingDataVersion>())
                .onErrorResumeNext(new ApiOnErrorFunc())
                .flatMap(new Func1<TrainingDataVersion, Observable<TrainingDataVersion>>() {
                    @Override
                    public Observable<TrainingDataVersion> call(TrainingDataVersion trainingDataVersion) {
                        TrainingDataVersion currentVersion = AppPrefs.getInstance().getCarfeelTrainingDataVersion();
                        List<Observable<Boolean>> allObservableList = new ArrayList<>();
                        // Only the skill version is checked, and only subject 1 is refreshed.
                        if (currentVersion == null
                                || trainingDataVersion.skill_version > currentVersion.skill_version) {
                            List<Observable<List<CarfeelSkillDetail>>> skillList = new ArrayList<>();
                            skillList.add(getUpdateCarfeelSkillDataObservable(1));
                            Observable<Boolean> updateAllSkillDataObservable = Observable.zip(skillList.toArray(new Observable[0]), new FuncN<Boolean>() {
                                @Override
                                public Boolean call(Object... objects) {
                                    return true;
                                }
                            });
                            allObservableList.add(updateAllSkillDataObservable);
                        }

                        // With nothing to refresh the stored carfeel version is emitted and
                        // written back unchanged.
                        if (allObservableList.isEmpty()) {
                            return Observable.just(currentVersion);
                        } else {
                            Observable<Boolean> updateAllTrainingDataObservable = Observable.zip(allObservableList.toArray(new Observable[0]), new FuncN<Boolean>() {
                                @Override
                                public Boolean call(Object... args) {
                                    for (Object object : args) {
                                        if (object instanceof Boolean && !((Boolean) object)) {
                                            return false;
                                        }
                                    }
                                    return true;
                                }
                            });
                            return updateAllTrainingDataObservable.map(new Func1<Boolean, TrainingDataVersion>() {
                                @Override
                                public TrainingDataVersion call(Boolean allSuccess) {
                                    // The server's versions are returned only after the skill
                                    // refresh, so onNext saves them only when the data is stored.
                                    return trainingDataVersion;
                                }
                            });
                        }
                    }
                });
        ServerApi.execute(observable, new SimpleSubscriber<TrainingDataVersion>() {
            @Override
            public void onNext(TrainingDataVersion trainingDataVersion) {
                AppPrefs.getInstance().updateCarfeelTrainingDataVersion(trainingDataVersion);
            }
        }, null, null);
    }

    /********************* 虚拟培训：新接口******************************/

    /**
     * 获取当前状态
     */
    public static void getSkillStateInfoList(Subscriber sub) {
        // Raw request with null functions, so the subscriber receives whatever the unmapped
        // observable emits.
        Map<String, Object> map = new HashMap<>();
        map.put("part", 1);
        map.put("train_type", "SIM");
        execute(apiService().getSkillStatsDetail(map), sub, null, null);
    }

    /**
     * 获取灰名单
     */
    public static void getSkillTaskTake(ApiExceptionSubscriber<List<SkillTaskTakeEntity>> sub) {
        Map<String, Object> map = new HashMap<>();
        // Both overloads use the skill chosen in SkillPrefs; this one asks for a single record.
        map.put("skill_id", SkillPrefs.getInstance().getSelcectSkillId());
        map.put("size", 1);
        execute(apiService().getSkillTaskTake(map), sub);
    }

    /**
     * 获取灰名单
     */
    public static void getSkillTaskTake(ApiExceptionSubscriber<List<SkillTaskTakeEntity>> sub, long taskid) {
        Map<String, Object> map = new HashMap<>();
        map.put("skill_id", SkillPrefs.getInstance().getSelcectSkillId());
        map.put("task_id", taskid);
        // This overload adds the task id and asks for up to 46 records.
        map.put("size", 46);
        execute(apiService().getSkillTaskTake(map), sub);
    }

    /**
     * 获取象币余额
     */
    public static void queryBalance(ApiExceptionSubscriber<CarFeelBalanceEntity> sub) {
        Map<String, Object> map = new HashMap<>();
        // Balances are requested for slot types 301, 311, 321 and 303, the same four summed in
        // queryBalance().
        int[] array = new int[4];
        array[0] = 301;
        array[1] = 311;
        array[2] = 321;
        array[3] = 303;
        map.put("slots", array);
        execute(apiService().queryBalance(map), sub);
    }

    /**
     * 获取充值记录
     */
    public static void queryRechargeList(ApiExceptionSubscriber<PageListData<RechargeListEntity>> sub) {
        Map<String, Object> map = new HashMap<>();
        // Fetches the first page of 30 records of type 1.
        map.put("index", 1);
        map.put("count", 30);
        map.put("type", 1);
        execute(apiService().queryRechargeList(map), sub);
    }

    /**
     * 获取充值挡位列表
     */
    public static void currency(ApiExceptionSubscriber<ResponseEmptyValue> sub) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 1);
        execute(apiService().currency(map), sub);
    }

    /**
     * Fire-and-forget balance sync that stores two totals in SkillPrefs.
     */
    public static void queryBalance() {
        Map<String, Object> map = new HashMap<>();
        int[] array = new int[4];
        array[0] = 301;
        array[1] = 311;
        array[2] = 321;
        array[3] = 303;
        map.put("slots", array);
        execute(apiService().queryBalance(map), new ApiExceptionSubscriber<CarFeelBalanceEntity>() {
            @Override
            public void onNext(CarFeelBalanceEntity carFeelBalanceEntity) {
                int elephant_money = 0;
                int reward_medal = 0;
                // An empty or null slot list returns before saving, so the stored totals keep
                // their old values.
                if (carFeelBalanceEntity.getSlots() == null || carFeelBalanceEntity.getSlots().size() == 0) {
                    return;
                }
                // Balances of types 301, 311 and 321 are added into elephant_money and type 303
                // into reward_medal; slots of any other type are ignored, so 10, 20, 5 and 7 give
                // 35 and 7.
                for (CarFeelBalanceEntity.SlotsBean sb : carFeelBalanceEntity.getSlots()) {
                    switch (sb.getType()) {
                        case 301:
                            elephant_money += sb.getBalance();
                            break;
                        case 311:
                            elephant_money += sb.getBalance();
                            break;
                        case 321:
                            elephant_money += sb.getBalance();
                            break;
                        case 303:
                            reward_medal += sb.getBalance();
                            break;
                    }
                }
                SkillPrefs.getInstance().setElephantMoney(elephant_money);
                SkillPrefs.getInstance().setReward_medal(reward_medal);
            }

            @Override
            protected void onError(ApiException ex) {

            }
        });
    }

    /**
     * 获取培训券
     */
    public static void trainTickets(ApiExceptionSubscriber<TrainTicketsEntity> sub) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 1);
        execute(apiService().trainTickets(map), sub);

    }

    /**
     * 提交训练记录
     */
    public static void submitCarFeelRecord(ApiExceptionSubscriber<SkillTaskRecordEntity> sub,
                                           String record_id, long skill_id, long task_id, ArrayList<Integer> materials,
                                           int gear, double score, int count, int right_count) {
        // Boxed Integer materials are unboxed into a long array; a null entry would throw here
        // before any request is made.
        long[] materialsArray = new long[materials.size()];
        for (int i = 0; i < materials.size(); i++) {
            materialsArray[i] = materials.get(i);
        }
        Map<String, Object> map = new HashMap<>();
        // Besides the caller's values, the record is sent with fixed type 1, part 1 and train type
        // "SIM".
        map.put("type", 1);
        map.put("record_id", record_id);
        map.put("skill_id", skill_id);
        map.put("task_id", task_id);
        map.put("materials", materialsArray);
        map.put("gear", gear);
        map.put("score", score);
        map.put("part", 1);
        map.put("train_type", "SIM");
        map.put("count", count);
        map.put("right_count", right_count);
        execute(apiService().submitRecord(map), sub);
    }

    /**
     * 提交错题
     */
    public static void subMitErrorTopic(ApiExceptionSubscriber<ResponseEmptyValue> sub, ArrayList<Long> ids) {
        // The ids list is sent as the single "ids" field; removeErrorTopic uses the same shape.
        HashMap<String, ArrayList<Long>> hashMap = new HashMap<>();
        hashMap.put("ids", ids);
        execute(apiService().submitErrorTopic(hashMap), sub);
    }


    /**
     * 获取错题
     */
    public static void getAllErrorTopic() {
        // Replaces local error topics through DaoManager on success; failures are ignored and the
        // local data stays.
        execute(apiService().getErrorTopic(new RequestEmptyValue()), new ApiExceptionSubscriber<ErrorTopicEntity>() {
            @Override
            protected void onError(ApiException ex) {

            }

            @Override
            public void onNext(ErrorTopicEntity errorTopicEntity) {
                DaoManager.getInstance().updateErrorTopic(errorTopicEntity);
            }
        });
    }

    /**
     * 移除错题
     */
    public static void removeErrorTopic(ApiExceptionSubscriber<ResponseEmptyValue> sub, ArrayList<Long> ids) {
        HashMap<String, ArrayList<Long>> hashMap = new HashMap<>();
        hashMap.put("ids", ids);
        execute(apiService().removeErrorTopic(hashMap), sub);
    }

    /**
     * 获取技能及视频列表
     */
    public static void getSkillData() {
        // Caches the skill list, starts one detail fetch per skill, and tells listeners the data
        // is ready.
        execute(apiService().getSkillData(new RequestEmptyValue()),
                new ApiExceptionSubscriber<ArrayList<SkillSubjectDataEntity>>() {
                    @Override
                    public void onNext(ArrayList<SkillSubjectDataEntity> d) {
                        SkillDataCache skillDataCache = new SkillDataCache();
                        // The server list is copied into a new SkillDataCache, whose JSON is what
                        // gets stored.
                        skillDataCache.skillSubjectDataEntityPageListData.addAll(d);
                        for (SkillSubjectDataEntity sub : skillDataCache.skillSubjectDataEntityPageListData) {
                            for (SkillSubjectDataEntity.SkillsBean ss : sub.getSkills()) {
                                // Each detail fetch is separate and fire-and-forget;
                                // querySkillDetail stores its own result, and the event below does
                                // not wait for them.
                                ServerApi.querySkillDetail(ss.getId());
                            }
                        }

                        String jsStr = new Gson().toJson(skillDataCache);
                        // An empty list is not saved, so the previously cached JSON stays.
                        if (skillDataCache.skillSubjectDataEntityPageListData != null && skillDataCache.skillSubjectDataEntityPageListData.size() > 0) {
                            UserInfoPrefs.getInstance().saveSkillData(jsStr);
                        }
                        EventBus.getDefault().post(new EventAction<>(3));
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        // On the no-data code the server's skill data is initialised and the fetch
                        // starts over when that succeeds; each further no-data reply repeats this
                        // cycle, and other errors are ignored.
                        if (ex.code == ApiErrorTextUtil.ERROR_CODE_NO_DATA) {
                            initSkillData(new ApiExceptionSubscriber<ResponseEmptyValue>() {
                                @Override
                                protected void onError(ApiException ex) {

                                }

                                @Override
                                public void onNext(ResponseEmptyValue responseEmptyValue) {
                                    getSkillData();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 初始化技能
     */
    public static void initSkillData(ApiExceptionSubscriber<ResponseEmptyValue> sub) {
        // Used by getSkillData as the step before fetching again after a no-data reply.
        execute(apiService().initSkillData(new RequestEmptyValue()), sub);
    }

    /**
     * 获取培训相关配置：技能闯关
     */
    public static void getTrainSkillSetting() {
        execute(apiService().getTrainSkillSetting(new RequestEmptyValue()),
                new ApiExceptionSubscriber<TrainSkillSettingEntity>() {
                    @Override
                    public void onNext(TrainSkillSettingEntity trainSkillSettingEntity) {
                        // Three settings are copied into SkillPrefs; querySkillJsonData later
                        // compares the balance against lowest_amount.
                        SkillPrefs.getInstance().setSpend_sec(trainSkillSettingEntity.spend_sec);
                        SkillPrefs.getInstance().setLowest_amount(trainSkillSettingEntity.lowest_amount);
                        SkillPrefs.getInstance().setReward_ratio(trainSkillSettingEntity.reward_ratio);

                    }

                    @Override
                    protected void onError(ApiException ex) {

                    }
                });
    }

    /**
     * 单个技能提交结果
     */
    public static void commitTrainSkillResult(ApiExceptionSubscriber<ResponseEmptyValue> sub, String part,
                                              String skill_id, String module_id, String video_id, String time,
                                              String pay_type, String price, String pass, String topic_num, String right_num) {

        // Every field is sent as a string exactly as the caller passes it.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("part", part);
        hashMap.put("skill_id", skill_id);
        hashMap.put("module_id", module_id);
        hashMap.put("video_id", video_id);
        hashMap.put("time", time);
        hashMap.put("pay_type", pay_type);
        hashMap.put("price", price);
        hashMap.put("pass", pass);
        hashMap.put("topic_num", topic_num);
        hashMap.put("right_num", right_num);
        execute(apiService().commitTrainSkillResult(hashMap), sub);

    }

    /**
     * Fetches one carfeel skill detail and stores its JSON under the skill id; failures leave the
     * old entry.
     */
    public static void querySkillDetail(int skillId) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("id", skillId);
        execute(apiService().queryCarfeelSkillDetail(parameter), new ApiExceptionSubscriber<CarfeelSkillDetail>() {
            @Override
            public void onNext(CarfeelSkillDetail carfeelSkillDetail) {
                if (carfeelSkillDetail != null) {
                    UserInfoPrefs.getInstance().saveSkillItemData(carfeelSkillDetail.id + "", new Gson().toJson(carfeelSkillDetail));
                }
            }

            @Override
            protected void onError(ApiException ex) {

            }
        });
    }

    public static void querySkillJsonData(String video_Id, String videoUrl, Activity activity, String project, long module_id, String img, int skillid) {
        String url = "https://oss.example/app/findSkill/" + ("release".equals("debug") ? "develop/json/" : "release/json/") + video_Id + ".json";
        apiService().download(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An empty body shows the failure toast and starts nothing.
                if (response.body() == null) {
                    ToastUtil.showToast(activity, "视频资源获取失败，请重试");
                    return;
                }
                try {
                    // The raw body is parsed straight into SkillJsonDataEntity with Gson, without
                    // the ApiResponseFunc wrapper used elsewhere.
                    String jsonStr = new String(response.body().bytes());
                    SkillJsonDataEntity skillJsonDataEntity = new Gson().fromJson(jsonStr, SkillJsonDataEntity.class);
                    //数据解析，打乱顺序
                    for (int i = 0; i < skillJsonDataEntity.getTopics().size(); i++) {
                        // For each topic the options are rebuilt in random order and written back
                        // at the same position.
                        SkillJsonDataEntity.TopicsBean topicsBean = skillJsonDataEntity.getTopics().get(i);
                        List<SkillJsonDataEntity.TopicsBean.OptionsBean> tempList = new ArrayList<>();
                        HashMap<Integer, Integer> has = new HashMap();
                        Random random = new Random();
                        //随机数
                        while (has.size() < topicsBean.getOptions().size()) {
                            // Random indices are drawn until every index has been taken once;
                            // repeats are skipped, so four options end as some order of 0 to 3
                            // with none missing or doubled.
                            int num = random.nextInt(topicsBean.getOptions().size());
                            if (!has.containsKey(num)) {
                                has.put(num, num);
                                SkillJsonDataEntity.TopicsBean.OptionsBean data = topicsBean.getOptions().get(num);
                                tempList.add(data);
                            }
                        }
                        // The shuffled list replaces the original options on the topic.
                        topicsBean.setOptions(tempList);
                        skillJsonDataEntity.getTopics().set(i, topicsBean);
                    }
                    //判断象币余额
                    long elephantMoney = SkillPrefs.getInstance().getElephantMoney();
                    // The balance is checked after parsing: 30 coins with lowest_amount 50 shows a
                    // toast saying 20 are missing and opens the recharge screen with the stored
                    // reward medal count.
                    if (elephantMoney < SkillPrefs.getInstance().getLowest_amount()) {
                        ToastUtil.showToast(activity, "象币余额不足扣除本次消耗，还差" + (SkillPrefs.getInstance().getLowest_amount() - elephantMoney) + "，请充值~");
                        InvestXcoinActivity.intentTo(activity, (int) SkillPrefs.getInstance().getReward_medal());
                    } else {
                        // With enough balance the training screen opens with the parsed and
                        // shuffled data; video_Id must be numeric for Long.parseLong.
                        TrainSkillActivity.start(activity, videoUrl, Long.parseLong(video_Id), skillJsonDataEntity, project, skillid, module_id, img);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(activity, "视频资源获取失败，请重试");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtil.showToast(activity, "视频资源获取失败，请重试");
            }
        });
    }

    public static void payElephantMoney() {
        // Nothing is sent when the locally stored native_elephant_money is 0.
        if (DaoManager.getInstance().getSkillNativeEntity().native_elephant_money == 0) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "1");
        // The amount is sent as a string built from the stored value.
        hashMap.put("amount", "" + DaoManager.getInstance().getSkillNativeEntity().native_elephant_money);
        execute(apiService().payElephantMoney(hashMap), new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            public void onNext(ResponseEmptyValue s) {
                // After the server accepts the payment, the stored amount for the current user is
                // set to 0 so the same amount is not paid again.
                SkillNativeEntity skillNativeEntity = DaoManager.getInstance().getSkillNativeEntity(UserInfoPrefs.getInstance().getUserInfo().user_id);
                skillNativeEntity.setNative_elephant_money(0L);
                DaoManager.getInstance().saveSkillNativeEntity(skillNativeEntity);
            }

            @Override
            protected void onError(ApiException ex) {

            }
        });
    }

    public static void loadFirstFlow(ApiExceptionSubscriber<ArrayList<SkillFlowEntity>> apiExceptionSubscriber) {
        // Returns without a request when the stored native_elephant_money is 0.
        if (DaoManager.getInstance().getSkillNativeEntity().native_elephant_money == 0) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        // Asks for the first record (index 1, count 1, time 0), all as strings.
        hashMap.put("index", "1");
        hashMap.put("count", "1");
        hashMap.put("time", "0");
        execute(apiService().loadFirstFlow(hashMap), apiExceptionSubscriber);
    }

    public static void downloadCoruseJson(Activity activity) {
        // Downloads the course JSON directly; any failure falls back to JP3Api.loadNetCourseData
        // for the same activity.
        String url = "https://oss.example/classroom/netCourse.json";
        apiService().download(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null) {
                    JP3Api.loadNetCourseData(activity);
                    return;
                }
                try {
                    String jsonStr = new String(response.body().bytes());
                    // A readable body is handed to JP3Api.saveCourseNative as text without parsing
                    // here.
                    JP3Api.saveCourseNative(jsonStr);
                } catch (IOException e) {
                    JP3Api.loadNetCourseData(activity);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                JP3Api.loadNetCourseData(activity);

            }
        });
    }

    public static void checkClass() {
        HashMap<String, String> hashMap = new HashMap<>();
        // Sends type "300"; any successful reply marks the user as in class, any error clears the
        // flag.
        hashMap.put("type", "300");
        execute(apiService().checkClass(hashMap), new ApiExceptionSubscriber<String>() {
            @Override
            public void onNext(String s) {
                UserInfoPrefs.getInstance().setOnClass(true);
            }

            @Override
            protected void onError(ApiException ex) {
                UserInfoPrefs.getInstance().setOnClass(false);
            }
        });
    }

    public static void downloadCheatsJson(Activity activity) {
        // Downloads the cheats JSON; every failure path shows a toast and posts a sticky
        // EventAction(20, false) so a waiting screen can stop loading.
        String url = "https://cheats.example/rarebook.json";
        apiService().download(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() == null) {
                        ToastUtil.showToast(activity, "加载秘籍数据失败，请重试!");
                        EventBus.getDefault().postSticky(new EventAction(20, false));
                        return;
                    }

                    String jsonStr = new String(response.body().bytes());
                    // The same sticky event is posted with true by saveCheats when it finishes,
                    // and with false if parsing returns null.
                    saveCheats(jsonStr);
                } catch (Exception e) {
                    ToastUtil.showToast(activity, "加载秘籍数据失败，请重试!");
                    EventBus.getDefault().postSticky(new EventAction(20, false));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtil.showToast(activity, "加载秘籍数据失败，请重试!");
                EventBus.getDefault().postSticky(new EventAction(20, false));
            }
        });
    }

    /**
     * 保存秘籍
     */
    public static void saveCheats(String cheatsJsonStr) {

        // A null parse result posts the failure event and stores nothing.
        CheatsJson cheatsJsons = new Gson().fromJson(cheatsJsonStr, CheatsJson.class);
        if (cheatsJsons == null) {
            EventBus.getDefault().postSticky(new EventAction(20, false));
            return;
        }
        // Read states are captured before any delete, so they can be copied onto the new card rows
        // below.
        HashMap<Long, Boolean> oldData = DaoManager.getInstance().getCheatsALlState();
        boolean deleteAll = false;
        // A version higher than the last stored one wipes all stored cheats before the new rows
        // are inserted; the same or a lower version keeps them.
        if (cheatsJsons.getVer() > UserInfoPrefs.getInstance().getLastCheatsVersionCode()) {
            deleteAll = true;
        }
        if (deleteAll) {
            DaoManager.getInstance().deleteALlCheats();
        }
        // The version is stored before the rows are written.
        UserInfoPrefs.getInstance().setLastCheatsVersionCode(cheatsJsons.getVer());
        //获取二维列表
        ArrayList<CheatsEntity> cheatsList = new ArrayList<>();
        // Three levels become one flat list: a title row per entry, a chapter row per content item
        // with the title as parent, and a card row per URL with the chapter as chapter_id.
        for (int f = 0; f < cheatsJsons.getData().size(); f++) {
            CheatsJson.Data title = cheatsJsons.getData().get(f);
            CheatsEntity t = new CheatsEntity();
            t.setParent_id(0L);
            t.setChapter_id(0L);
            t.setUrl(title.getLogo());
            // Title ids join the decimal digits of index and version: index 3 and version 7 give
            // "37", so 37.
            t.setCheats_id(Long.valueOf("" + title.getIndex() + cheatsJsons.getVer()));
            t.setSubject((long) title.getSubject());
            t.setTitle(title.getTitle());
            long parentid = t.getCheats_id();
            cheatsList.add(t);

            for (int k = 0; k < title.getContent().size(); k++) {
                CheatsJson.Data.ContentBean contentBean = title.getContent().get(k);
                CheatsEntity child = new CheatsEntity();
                child.setParent_id(parentid);
                child.setChapter_id(0L);
                child.setSubject((long) title.getSubject());
                // Chapter ids append version and content index to the parent id: parent 37,
                // version 7, index 2 give 3772.
                child.setCheats_id(Long.valueOf("" + parentid + cheatsJsons.getVer() + contentBean.getIndex()));
                child.setTitle(contentBean.getTitle());
                cheatsList.add(child);
                long chapter_id = child.getCheats_id();
                for (int f_ = 0; f_ < contentBean.getCards().size(); f_++) {
                    String url = contentBean.getCards().get(f_);
                    CheatsEntity child_ = new CheatsEntity();
                    child_.setParent_id(0L);
                    child_.setChapter_id(chapter_id);
                    child_.setSubject((long) title.getSubject());
                    // Card ids append version and card position: chapter 3772, version 7, position
                    // 0 give 377270.
                    child_.setCheats_id(Long.valueOf("" + chapter_id + cheatsJsons.getVer() + f_));
                    child_.setUrl(url);
                    // A card whose id already existed keeps its stored read state; new cards keep
                    // the entity's default.
                    if (oldData.size() > 0 && oldData.containsKey(child_.cheats_id)) {
                        child_.setRead_state(oldData.get(child_.cheats_id));
                    }
                    cheatsList.add(child_);
                }

            }

        }


        // deleteAll is passed on so DaoManager knows whether the table was just cleared.
        DaoManager.getInstance().insertCheats(cheatsList, deleteAll);

        EventBus.getDefault().postSticky(new EventAction(20, true));

    }

    /**
     * 加载专题类型
     */
    public static void loadStudyType(ApiExceptionSubscriber<SpecialTopicStudyTypeEntity> apiExceptionSubscriber) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Sends key_id "2" and hands the result to the caller.
        hashMap.put("key_id", "2");
        execute(apiService().queryStudyTypeList(hashMap), apiExceptionSubscriber);
    }

    /**
     * 加载中心配置
     */
    public static void queryJobTrainConfig() {
        execute(apiService().queryJobTrainConfig(new RequestEmptyValue()), new ApiExceptionSubscriber<Jp3SchoolConfig>() {
            @Override
            public void onNext(Jp3SchoolConfig jp3SchoolConfig) {
                if (jp3SchoolConfig != null) {
                    // isprocessphoto above 0 turns the training check on, and the same number is
                    // stored as the training valid minutes.
                    UserInfoPrefs.getInstance().saveIsTrainingCheck(jp3SchoolConfig.getIsprocessphoto() <= 0 ? false : true);
                    UserInfoPrefs.getInstance().saveTrainingValidTrainMin(jp3SchoolConfig.getIsprocessphoto());
                    UserInfoPrefs.getInstance().saveIsFaceVerify(jp3SchoolConfig.getIsappfaceverify() == 1 ? true : false);
                    UserInfoPrefs.getInstance().saveIsFaceMatch(jp3SchoolConfig.getIsstaticlivingverify() == 1 ? true : false);
                    // The valid training time is stored with a minimum of 1, so 0 or a negative
                    // value is saved as 1.
                    UserInfoPrefs.getInstance().saveValidTrainMin(jp3SchoolConfig.getValidtraintime() < 1 ? 1 : jp3SchoolConfig.getValidtraintime());
                    UserInfoPrefs.getInstance().isRandomPhoto(jp3SchoolConfig.getIsrandomphoto());
                }
                // The job-training shop is queried only when isjobtrain is 1; every other path,
                // including errors, calls notifyJob(false).
                if (jp3SchoolConfig != null && jp3SchoolConfig.getIsjobtrain() == 1) {

                    queryJobTrainShop(new ApiExceptionSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            notifyJob(true);
                        }

                        @Override
                        protected void onError(ApiException ex) {
                            notifyJob(false);
                        }
                    });
                } else {
                    notifyJob(false);
                }
            }

            @Override
            protected void onError(ApiException ex) {
                notifyJob(false);
            }
        });
    }

    public static void notifyJob(boolean istrainjob) {

        // The job-training flag becomes true only when the server allowed it and the current train
        // type text is "A2" or "B2"; for example an allowed "C1" user is stored as false.
        boolean istrain = true;
        if (istrainjob) {
            String sp = UserInfoPrefs.getInstance().getCurrUserTrainTypeText();
            istrain = (sp.equals("A2") || sp.equals("B2")) ? true : false;
        } else {
            istrain = false;
        }
        // The flag is saved before EventAction(25) is posted, so listeners read the new value.
        UserInfoPrefs.getInstance().setIsWorkTrain(istrain);
        EventBus.getDefault().post(new EventAction<>(25));
    }

    public static void queryJobTrainShop(ApiExceptionSubscriber<String> apiExceptionSubscriber) {
        execute(apiService().queryJobTrainShop(new RequestEmptyValue()), apiExceptionSubscriber);
    }

    /**
     * 获取从业视频历史记录
     */
    public static void queryJobTrainVideoDuration(ApiExceptionSubscriber<ArrayList<JobRecordMin>> apiExceptionSubscriber) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Reads the stored user's id; a missing stored user makes getUserInfo() return null and
        // this line throw.
        hashMap.put("user_id", "" + UserInfoPrefs.getInstance().getUserInfo().user_id);
        hashMap.put("part", "" + UserInfoPrefs.getInstance().getLastSelectedSubject());
        hashMap.put("train_type", UserInfoPrefs.getInstance().getCurrUserTrainType().toString());
        // Uses the last selected subject, the current train type and fixed type "4";
        // reSetJobTrainVideoDuration sends the same fields.
        hashMap.put("type", "4");
        execute(apiService().queryJobTrainVideoDuration(hashMap), apiExceptionSubscriber);
    }

    public static void reSetJobTrainVideoDuration(ApiExceptionSubscriber<String> apiExceptionSubscriber) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", "" + UserInfoPrefs.getInstance().getUserInfo().user_id);
        hashMap.put("part", "" + UserInfoPrefs.getInstance().getLastSelectedSubject());
        hashMap.put("train_type", UserInfoPrefs.getInstance().getCurrUserTrainType().toString());
        hashMap.put("type", "4");
        execute(apiService().reSetJobTrainVideoDuration(hashMap), apiExceptionSubscriber);
    }

    /**
     * 上传视频统计信息
     */
    public static void uploadJobTrainVideoDuration(JobTrainDB job, ApiExceptionSubscriber<String> apiExceptionSubscriber) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("user_id", UserInfoPrefs.getInstance().getUserInfo().user_id);
        ArrayList<VideoRecord> videos = new ArrayList<>();
        videos.add(new VideoRecord(job.v_id, job.record_duration));
        // One record per call: the job's video id and recorded duration, under the key "vidios".
        hashMap.put("vidios", videos);
        hashMap.put("part", job.subject);
        hashMap.put("train_type", UserInfoPrefs.getInstance().getCurrUserTrainType().toString());
        hashMap.put("type", 4);
        execute(apiService().uploadJobTrainVideoDuration(hashMap), apiExceptionSubscriber);
    }

    public static Subscription uploadJobTrainHour(ClassHour classHour, Subscriber<ResponseEmptyValue> subscriber, List<Long> training_photo_id) {
        // Same subject mapping as uploadClassHour: 1 and 4 pass through, anything else becomes 0.
        int subjectNum = 0;
        switch (classHour.subject) {
            case 1:
                subjectNum = 1;
                break;
            case 4:
                subjectNum = 4;
                break;
        }
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("part", subjectNum);
        // Job training hours are always type 3 with content_type 1, and studyEndTime and
        // heartBeatTime are sent as they are.
        parameter.put("type", 3);
        parameter.put("content_type", 1);
        parameter.put("start_time", classHour.studyBeginTime);
        parameter.put("submit_time", classHour.studyEndTime);//单位是毫秒
        parameter.put("duration", classHour.heartBeatTime);//培训时长

        // Start and end photo ids go first, then the training photo ids in list order.
        long[] images = new long[training_photo_id.size() + 2];
        images[0] = classHour.studyBeginPhotoId;
        images[1] = classHour.studyEndPhotoId;
        for (int i = 0; i < training_photo_id.size(); i++) {
            long tr_id = training_photo_id.get(i);
            images[i + 2] = tr_id;
        }
        parameter.put("images", images);
        return execute(apiService().uploadClassHour(parameter), subscriber);
    }

    /**
     * 获取从业课程
     */
    public static void getQueryCourseData(BaseActivity mContext) {
        // The course is loaded for the last selected subject with the fixed train type "CYZG"
        // while a progress dialog is shown.
        final int subject = UserInfoPrefs.getInstance().getLastSelectedSubject();//科目
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("part", subject);
        parameter.put("train_type", "CYZG");
        mContext.showProgressDialog("加载从业练习数据中...");
        execute(apiService().queryCourseDataV2(parameter), new ApiExceptionSubscriber<JobTrainCourse>() {
            @Override
            public void onNext(JobTrainCourse course) {
                // Stored job-training rows of the subject are deleted before the null check, so an
                // empty reply clears them.
                DaoManager.getInstance().deleteJobTrainCourseBySubject(subject);
                DaoManager.getInstance().deleteJobTrainLessonBySubject(subject);
                DaoManager.getInstance().deleteJobTrainSectionBySubject(subject);

                // A null course dismisses the dialog and stays on the current screen.
                if (course == null) {
                    ToastUtil.showToast(mContext, "暂无从业练习数据，请稍后重试～");
                    mContext.dismissProgressDialog();
                    return;
                }

                course.part = subject;
                if (course.lessons != null && !course.lessons.isEmpty()) {
                    Random random = new Random();
                    for (JobTrainLesson lesson : course.lessons) {
                        lesson.courseId = course.id;
                        lesson.part = subject;
                        if (lesson.sections != null && !lesson.sections.isEmpty()) {
                            for (int i = 0; i < lesson.sections.size(); i++) {
                                JobTrainSection section = lesson.sections.get(i);
                                if (section.id == 0) {
                                    // Sections without an id get nanoTime times 1000 plus a random
                                    // number below 1000, as in getQueryCourseDataObservable.
                                    section.id = System.nanoTime() * 1000 + random.nextInt(1000);
                                }
                                section.part = subject;
                                section.courseId = course.id;
                                section.lessonId = lesson.id;
                            }
                            App.getDaoSession().getJobTrainSectionDao().insertOrReplaceInTx(lesson.sections);
                        }
                    }
                    App.getDaoSession().getJobTrainLessonDao().insertOrReplaceInTx(course.lessons);
                }

                App.getDaoSession().getJobTrainCourseDao().insertOrReplace(course);
                // The face-recognition screen opens only after sections, lessons and the course
                // are stored.
                JobTrainFaceRecognitionActivity.start(mContext, false);
                mContext.dismissProgressDialog();
            }

            @Override
            protected void onError(ApiException ex) {
                // Errors dismiss the dialog and leave stored rows untouched, since deletion
                // happens only in onNext.
                mContext.dismissProgressDialog();
                ToastUtil.showToast(mContext, "加载从业练习数据异常，请稍后重试～");
            }
        });
    }

    /**
     * 加载所有从业的时长信息
     */
    public static void queryCourseDataMin() {
        // Collects the video ids of every section of the job-training course, then
        // queryCourseDataTotalMin turns them into a "watched/total minutes" text.
        final int subject = UserInfoPrefs.getInstance().getLastSelectedSubject();//科目
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("part", subject);
        parameter.put("train_type", "CYZG");
        execute(apiService().queryCourseDataV2(parameter), new ApiExceptionSubscriber<JobTrainCourse>() {
            @Override
            public void onNext(JobTrainCourse course) {
                // A null course or an error posts EventAction(27) with zero minutes for both
                // parts.
                if (course == null) {
                    String minTxt = "0分钟/0分钟";
                    EventBus.getDefault().post(new EventAction(27, minTxt));
                    return;
                }
                course.part = subject;
                // Ids are gathered lesson by lesson and section by section; empty lists add
                // nothing.
                ArrayList<Long> ids = new ArrayList<>();
                if (course.lessons != null && !course.lessons.isEmpty()) {
                    for (JobTrainLesson less : course.lessons) {
                        if (less.sections != null && !less.sections.isEmpty()) {
                            for (JobTrainSection section : less.sections) {
                                if (section.video_ids != null && !section.video_ids.isEmpty()) {
                                    ids.addAll(section.video_ids);
                                }
                            }
                        }
                    }
                }
                queryCourseDataTotalMin(ids);

            }

            @Override
            protected void onError(ApiException ex) {
                String minTxt = "0分钟/0分钟";
                EventBus.getDefault().post(new EventAction(27, minTxt));
            }
        });
    }

    /**
     * Shared by the nested callbacks of queryCourseDataTotalMin; both hold seconds until divided
     * by 60 for display.
     */
    static long maxMin = 0;
    static long curerrentMin = 0;

    private static void queryCourseDataTotalMin(ArrayList<Long> ids) {
        // Both counters are cleared before the request so values from an earlier call do not leak
        // into this one.
        maxMin = 0;
        curerrentMin = 0;
        getVideoInfoList(ids, new ApiExceptionSubscriber<List<VideoInfo>>() {
            @Override
            public void onNext(List<VideoInfo> videoInfos) {

                // The total is summed from the "time" field of each video's JSON remark; videos
                // with an empty remark add nothing.
                maxMin = 0;
                for (VideoInfo info : videoInfos) {
                    if (!TextUtils.isEmpty(info.remark)) {
                        try {
                            JSONObject jsonObject = new JSONObject(info.remark);
                            long timemin = jsonObject.getLong("time");
                            maxMin += timemin;

                        } catch (Exception e) {
                            e.printStackTrace();

                            // A remark that fails to parse posts the total found so far, capped
                            // text included, and continues with the next video.
                            long szMax = maxMin < 60 ? 0 : maxMin / 60;
                            long szCu = curerrentMin > szMax ? szMax : curerrentMin;
                            String minTxt = szCu + "分钟/" + szMax + "分钟";
                            EventBus.getDefault().post(new EventAction(27, minTxt));
                        }


                    }
                }
                // Watched time is requested only after the total is known, so both numbers in the
                // posted text come from this call.
                queryJobTrainVideoDuration(new ApiExceptionSubscriber<ArrayList<JobRecordMin>>() {
                    @Override
                    protected void onError(ApiException ex) {
                        curerrentMin = 0;
                        // If watched time cannot be loaded, 0 is shown as watched with the total
                        // in whole minutes.
                        String minTxt = curerrentMin + "分钟/" + (maxMin < 60 ? 0 : maxMin / 60) + "分钟";
                        EventBus.getDefault().post(new EventAction(27, minTxt));


                    }

                    @Override
                    public void onNext(ArrayList<JobRecordMin> jobRecordMins) {
                        curerrentMin = 0;
                        for (JobRecordMin data : jobRecordMins) {
                            curerrentMin += data.getTime();
                        }
                        long szMax = maxMin < 60 ? 0 : maxMin / 60;
                        // Seconds become whole minutes and watched is capped by total: total 150 s
                        // and watched 200 s give 2 and 3, shown as "2分钟/2分钟"; watched under 60 s
                        // shows 0.
                        long szCu = curerrentMin < 60 ? 0 : (curerrentMin / 60) > szMax ? szMax : (curerrentMin / 60);
                        String minTxt = szCu + "分钟/" + (maxMin < 60 ? 0 : maxMin / 60) + "分钟";
                        EventBus.getDefault().post(new EventAction(27, minTxt));
                    }
                });

            }

            @Override
            protected void onError(ApiException ex) {
                // If the video info request fails, the raw counter values are posted without
                // conversion.
                String minTxt = curerrentMin + "分钟/" + maxMin + "分钟";
                EventBus.getDefault().post(new EventAction(27, minTxt));

            }

        });
    }

    public static void UpdateJP3Config() {
        // Refreshes the same school settings as queryJobTrainConfig plus isstudentrecordtrain,
        // without the job-training check; errors are ignored.
        getJp3SchoolConfig(new Subscriber<Jp3SchoolConfig>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Jp3SchoolConfig jp3SchoolConfig) {
                if (jp3SchoolConfig != null) {
                    UserInfoPrefs.getInstance().saveIsFaceMatch(jp3SchoolConfig.getIsstaticlivingverify() == 1 ? true : false);
                    UserInfoPrefs.getInstance().saveIsTrainingCheck(jp3SchoolConfig.getIsprocessphoto() <= 0 ? false : true);
                    UserInfoPrefs.getInstance().saveTrainingValidTrainMin(jp3SchoolConfig.getIsprocessphoto());
                    UserInfoPrefs.getInstance().saveIsFaceVerify(jp3SchoolConfig.getIsappfaceverify() == 1 ? true : false);
                    UserInfoPrefs.getInstance().saveIsstudentrecordtrain(jp3SchoolConfig.getIsstudentrecordtrain() == 1 ? true : false);
                    // Valid training time is stored with a minimum of 1, matching
                    // queryJobTrainConfig.
                    UserInfoPrefs.getInstance().saveValidTrainMin(jp3SchoolConfig.getValidtraintime() >= 1 ? jp3SchoolConfig.getValidtraintime() : 1);
                    UserInfoPrefs.getInstance().isRandomPhoto(jp3SchoolConfig.getIsrandomphoto());
                }
            }
        });

    }

    public static void onUploadVideoProgress(UploadVideoProgressReq data) {
        // EventAction(32, true) is posted whether the upload succeeds or fails, so listeners only
        // learn that the attempt finished.
        execute(apiService().uploadVideoProgress(data), new Subscriber<ResponseEmptyValue>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(new EventAction(32, true));
            }

            @Override
            public void onNext(ResponseEmptyValue data) {
                EventBus.getDefault().post(new EventAction(32, true));
            }
        });
    }
    /**
     * Passes the request object through unchanged and hands the result to the caller.
     */
    public static void onLoadVideoProgressList(VideoProgressReq data,Subscriber<ArrayList<VideoProgress>> subscriber) {
        execute(apiService().loadVideoProgressList(data), subscriber);
    }




}
