/*
 * Wraps a Retrofit service in a lazily created singleton and exposes static calls, run with
 * RxJava, that build request parameters, send each Observable through one shared execute path and
 * deliver results to the caller's Subscriber. Login and password change first fetch an RSA public
 * key, then send an encrypted form of the md5-hashed password. A successful login stores a new
 * HTTP header through JP3HttpHeaderUtil, and later requests depend on it. A server error code of
 * 553 starts a fresh login. loadJP3Info chains login, student config, school config and an
 * optional course download, saving each result in UserInfoPrefs, where several later calls read
 * their parameters. Bundled net-course JSON can also be parsed into DAO tables and preferences.
 */
package com.zalvino.student.api.jp3;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.xw.ext.http.retrofit.api.ApiModel;
import com.xw.ext.http.retrofit.api.ApiResponseFunc;
import com.xw.ext.http.retrofit.api.SimpleSubscriber;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiOnErrorFunc;
import com.xw.ext.http.retrofit.api.rsa.SecurityRSA;
import com.zalvino.lib.common.utils.ApiErrorTextUtil;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.BuildConfig;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.AdInterval;
import com.zalvino.student.api.data.AppEvaluateConfig;
import com.zalvino.student.api.data.EvaluateCoachEntity;
import com.zalvino.student.api.data.EvaluateDetailEntity;
import com.zalvino.student.api.data.EvaluateSchoolEntity;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.JP3StudentConfigInfo;
import com.zalvino.student.api.data.NetCourseEntity;
import com.zalvino.student.api.data.SchoolConfigEntity;
import com.zalvino.student.api.data.TheroyReserve;
import com.zalvino.student.api.data.TheroyTrainingReservation;
import com.zalvino.student.api.data.login.JP3StudentInfo;
import com.zalvino.student.api.jp3.entity.RequestStartSimulator;
import com.zalvino.student.api.jp3.entity.RequestTeachProductDetails;
import com.zalvino.student.api.jp3.entity.ResponseLogin;
import com.zalvino.student.api.jp3.entity.ResponsePopularize;
import com.zalvino.student.api.jp3.entity.ResponseQRScanLogin;
import com.zalvino.student.api.jp3.entity.SimulatorOrder;
import com.zalvino.student.api.jp3.entity.TeachProductDetails;
import com.zalvino.student.app.App;
import com.zalvino.student.common.entity.Course;
import com.zalvino.student.common.entity.Lesson;
import com.zalvino.student.common.entity.Section;
import com.zalvino.student.misc.entity.Journey;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.reservation.entity.CoachScheduling;
import com.zalvino.student.reservation.entity.PeriodBalance;
import com.zalvino.student.reservation.entity.RequestPageList;
import com.zalvino.student.reservation.entity.Reserve;
import com.zalvino.student.reservation.entity.TrainingReservation;
import com.zalvino.student.utils.ThreadManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

/**
 * Binds ApiModel to JP3ApiService. Every request here goes through the base class's api() and
 * toSubscribe(), always on the single instance returned by getInstance().
 */
public class JP3Api extends ApiModel<JP3ApiService> {

    static String username,password;
    static String version;
    /**
     * volatile is required for the double-checked locking below, so another thread cannot see a
     * reference to an instance that is only partly constructed.
     */
    private static volatile JP3Api instance = null;

    /**
     * The first null check skips the lock once the instance exists. The second check, made inside
     * the lock, stops two racing threads from each building an instance.
     */
    public static JP3Api getInstance() {
        if (instance == null) {
            synchronized (JP3Api.class) {
                if (instance == null) {
                    instance = new JP3Api();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is private, so getInstance() is the only way to create the client.
     */
    private JP3Api() {
        // The debug flag comes from BuildConfig. The base URL and the service interface are fixed
        // here for the lifetime of the singleton.
        super(BuildConfig.DEBUG, "https://api.service.example/", JP3ApiService.class);
        setServerApiErrorMessageHandle(new ServerApiErrorMessageHandle() {
            @Override
            public String getApiErrorText(int code, String defaultMsg) {
                // Error 553 starts a background re-login with the stored phone number and
                // password. The current call does not wait for it and is not retried; it still
                // receives the mapped error text below.
                if (code == 553) {
                    JP3Api.login();
                }
                return ApiErrorTextUtil.getServerErrorText(code, defaultMsg);
            }

            @Override
            public String getErrorText(int code, String defaultMsg) {
                // For errors that are not server API errors, the library's default message is
                // passed through unchanged.
                return defaultMsg;
            }
        });
    }

    public static JP3ApiService apiService() {
        return getInstance().api();
    }

    /**
     * 通用接口处理
     */
    public static <T> Subscription execute(Observable observable, Subscriber<T> subscriber) {
        // This is the default pipeline used by most calls here: the library's standard response
        // mapper and error mapper.
        return execute(observable, subscriber, new ApiResponseFunc<T>(), new ApiOnErrorFunc<T>());
    }

    public static <T> Subscription execute(Observable observable, Subscriber<T> subscriber, Func1 responseFunc) {
        return execute(observable, subscriber, responseFunc, new ApiOnErrorFunc<T>());
    }

    /**
     * All execute overloads end here. The login and changePassword chains pass null for both
     * functions because they already apply ApiResponseFunc and ApiOnErrorFunc to each inner
     * request.
     */
    public static <T> Subscription execute(Observable observable, Subscriber<T> subscriber, Func1 responseFunc, Func1 errorFunc) {
        return getInstance().toSubscribe(observable, subscriber, responseFunc,errorFunc);
    }

    /**
     * Starts a login and does not handle its result. The 553 error handler in the constructor uses
     * this.
     */
    public static Subscription login() {
        return login(new SimpleSubscriber());
    }


    public static Subscription login(Subscriber<ResponseLogin> subscriber) {
        // Credentials are read from UserInfoPrefs on every call, so a password saved after an
        // earlier login is picked up.
        String userName = UserInfoPrefs.getInstance().getUserPhoneNum();
        String password = UserInfoPrefs.getInstance().getPassword();
        return login(userName, password, subscriber);
    }
    public static Subscription login(String userName,String password,Subscriber<ResponseLogin> subscriber){
        // The header is reset to the default data before the key request. Both the key request and
        // the login request are therefore sent with that default header, not with a token stored
        // by an earlier login.
        JP3HttpHeaderUtil.setHeaderData(JP3HttpHeaderUtil.defaultData());
        return execute(apiService().getPublicKey(new RequestEmptyValue()).map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc<>())
                .flatMap(responsePublicKey -> {
                    // The secret is expected in the form "exponent-modulus". If it has no '-',
                    // split[1] throws inside flatMap, and RxJava passes that exception to the
                    // subscriber as an error.
                    String[] split = responsePublicKey.secret.split("-");
                    String exponent = split[0];
                    String modulus = split[1];
                    // The plaintext is "<md5 of password>@<userName>@<current millis>". The
                    // timestamp makes each encryption of the same password produce different
                    // ciphertext.
                    String code = AppUtil.md5(false, password) + "@" + userName + "@" + String.valueOf(System.currentTimeMillis());
                    String encrypt = SecurityRSA.encrypt_hex(code, exponent, modulus);
                    //login
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("username", userName);
                    // The key id is appended after '@', so the ciphertext travels together with
                    // the id of the key that encrypted it.
                    params.put("password", encrypt + "@" + responsePublicKey.id);
                    params.put("version", AppUtil.getAppVersionName(App.getInstance()));
                    return apiService().login(params)
                            .map(new ApiResponseFunc<>())
                            .onErrorResumeNext(new ApiOnErrorFunc<>());
                }).map(responseLogin -> {
                    // The new header holds the returned token and the app version name, with tag
                    // taken from loginFlag and sign_t set to 1. This map runs before the
                    // subscriber's onNext, so the header is already in place when the caller hears
                    // of success.
                    JP3HttpHeaderData headerData = new JP3HttpHeaderData(responseLogin.tokenId, AppUtil.getAppVersionName(App.getInstance()));
                    headerData.tag=responseLogin.loginFlag;
                    headerData.sign_t=1;
                    JP3HttpHeaderUtil.setHeaderData(headerData);
                    return responseLogin;
                }), subscriber, null, null);
    }


    /**
     * Uses the same public-key handshake as login, but does not reset the header first. The
     * request therefore goes out with whatever header the current session has stored.
     */
    public static Subscription changePassword(String userName,String oldPassword,String newPassword,Subscriber<ResponseEmptyValue> subscriber){
        return execute(apiService().getPublicKey(new RequestEmptyValue()).map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc<>())
                .flatMap(responsePublicKey -> {
                    String[] split = responsePublicKey.secret.split("-");
                    String exponent = split[0];
                    String modulus = split[1];
                    String code = AppUtil.md5(false, oldPassword) + "@" + userName + "@" + String.valueOf(System.currentTimeMillis());
                    String encryptOld = SecurityRSA.encrypt_hex(code, exponent, modulus);
                    // Each password gets its own timestamp. Both ciphertexts use the same exponent
                    // and modulus and carry the same key id.
                    String code2 = AppUtil.md5(false, newPassword) + "@" + userName + "@" + String.valueOf(System.currentTimeMillis());
                    String encryptNew = SecurityRSA.encrypt_hex(code2, exponent, modulus);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("username", userName);
                    params.put("oldpassword", encryptOld + "@" + responsePublicKey.id);
                    params.put("newpassword", encryptNew + "@" + responsePublicKey.id);
                    return apiService().changePassword(params)
                            .map(new ApiResponseFunc<>())
                            .onErrorResumeNext(new ApiOnErrorFunc<>());
                }), subscriber, null, null);
    }

    /**
     * Unlike most calls below, this one returns the Subscription, so the caller can unsubscribe.
     */
    public static Subscription requestHistoryEvent(int pageIndex, int pageSize, int part, Subscriber<PageInfo<Journey>> subscriber){
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageindex", pageIndex);
        params.put("pagesize", pageSize);
        params.put("part", part);
        return execute(apiService().requestHistoryEvent(params), subscriber);
    }

    /**
     * The Subscription from execute is discarded here, so the caller cannot cancel this request
     * through this method.
     */
    public static void requestPeriodBalance(Subscriber<PeriodBalance> subscriber){
        execute(apiService().requestPeriodBalance(), subscriber);
    }

    public static void submitReservation(long classid, int subject, Subscriber<Long> subscriber){
        HashMap<String, Object> params = new HashMap<>();
        params.put("classid", classid);
        params.put("subject", subject);
        execute(apiService().submitReservation(params), subscriber);
    }
    /**
     * The enum, the short[] and the String[] go into the map as they are. The request converter
     * decides how they are written out.
     */
    public static void getCoachSchedulingList(long day, TrainingReservation.AppointType type,
                                              long targetId,final short[] subjectParts,
                                              final String[] trains,
                                              Subscriber<List<CoachScheduling>> subscriber){
        HashMap<String, Object> params = new HashMap<>();
        params.put("trainday", day);
        params.put("mode", type);
        params.put("targetid", targetId);
        params.put("subjectpart", subjectParts);
        params.put("traintype", trains);
        execute(apiService().getCoachSchedulingList(params), subscriber);
    }
    /**
     * A null name is still put under "targetname", because HashMap accepts null values.
     */
    public static void getTrainingReservationList(int pageIndex,int pageSize,String name,int subjectpart,long orderDate,
                                                         Subscriber<PageInfo<TrainingReservation>> subscriber){
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageindex", pageIndex);
        params.put("pagesize", pageSize);
        params.put("subjectpart", subjectpart);
        params.put("targetname", name);
        params.put("orderdate", orderDate);
        execute(apiService().getTrainingReservationList(params), subscriber);
    }

    /**
     * Sends a typed RequestPageList body instead of a map. The fields are set directly before the
     * call.
     */
    public static void requestReserveList(int pageIndex,int pageSize,Subscriber<PageInfo<Reserve>> subscriber){
        RequestPageList params=new RequestPageList();
        params.pageIndex=pageIndex;
        params.pageSize=pageSize;
        execute(apiService().reserveList(params), subscriber);
    }

    /**
     * 取消预约
     */
    public static void cancelReserve(String orderid,Subscriber<String> subscriber){
        Map<String,String> params=new HashMap<String, String>();
        params.put("id",orderid);
        execute(apiService().cancelReserve(params),subscriber);
    }
    /**
     * 二维码扫码登录
     */
    public static void qrScanLogin(String qrValue,Subscriber<ResponseQRScanLogin> subscriber) {
        Map<String,String> params=new HashMap<>();
        params.put("code",qrValue);
        execute(apiService().qrScanLogin(params),subscriber);
    }

    /**
     * 校验设备
     */
    public static void verifyMachine(String iMei,Subscriber<String> subscriber) {
        Map<String,String> params=new HashMap<>();
        params.put("imei",iMei);
        execute(apiService().verifyMachine(params),subscriber);
    }

    /**
     * 获取预约订单
     */
    public static void requestUserBlockedOrder(String iMei,Subscriber<SimulatorOrder> subscriber) {
        Map<String,String> params=new HashMap<>();
        params.put("imei",iMei);
        execute(apiService().requestUserBlockedOrder(params),subscriber);
    }

    /**
     * 取消订单
     */
    public static void cancelSimulatorOrder(String orderId,Subscriber<String> subscriber) {
        Map<String,String> params=new HashMap<>();
        params.put("id",orderId);
        execute(apiService().cancelSimulatorOrder(params),subscriber);
    }

    /**
     * 获取教练产品详情
     */
    public static void requestTeachProductDetails(String productId,Subscriber<TeachProductDetails> subscriber) {
        // The product id travels in a dedicated request object, not a map.
        RequestTeachProductDetails details=new RequestTeachProductDetails();
        details.productId=productId;
        execute(apiService().requestTeachProductDetails(details),subscriber);
    }

    public static void requestTeachOrderAuth(String authcode,Subscriber<String> subscriber){
        Map<String,String> params= new HashMap<String, String>();
        params.put("authcode",authcode);
        execute(apiService().requestTeachOrderAuth(params), subscriber);
    }

    public static void startSimulatorTrain(String orderId, String imei, Subscriber<String> subscriber){
        // The order id and the device IMEI are wrapped together in one request body.
        execute(apiService().startSimulatorTrain(new RequestStartSimulator(orderId, imei)), subscriber);
    }

    /**
     * 获取配置参数
     */
    public static void getAppCofig(Subscriber<AppEvaluateConfig> subscriber){
        Map<String,Object> params=new HashMap<>();
        execute(apiService().getAppCofig(new RequestEmptyValue()),subscriber);
    }

    /**
     * 获取广告
     */
    public static void getAppPopularize(String id,String systype,Subscriber<ResponsePopularize> subscriber){
        HashMap<String,String> params= new HashMap<>();
        params.put("id",id);
        params.put("systype",systype);
        execute(apiService().getAppPopularize(params),subscriber);
    }

    /**
     * 上传评价
     */
    public static void commitEvaluate(long target_id, int type, String order_id, int global_level, int service_level,
                                      int train_level, String content, Subscriber<String> subscriber) {
        // Each value is turned into a String with + "". A null order_id or content therefore
        // becomes the literal text "null", and numbers become their decimal text, for example 5
        // becomes "5".
        HashMap<String, String> map = new HashMap<>();
        map.put("target_id", target_id + "");
        map.put("type", type + "");
        map.put("order_id", order_id + "");
        map.put("global_level", global_level + "");
        map.put("service_level", service_level + "");
        map.put("train_level", train_level + "");
        map.put("content", content + "");
        execute(apiService().commitEvaluate(map), subscriber);
    }

    /**
     * 加载评价详情
     */
    public static void loadEvealuateDetail(long id,Subscriber<EvaluateDetailEntity> subscriber){
        HashMap<String, String> map = new HashMap<>();
        // The id is sent as decimal text, so 42 becomes "42".
        map.put("id", id + "");
        execute(apiService().loadEvealuateDetail(map), subscriber);
    }

    /**
     * 获取固定参数
     */
    public static void getJP3info(Subscriber<JP3StudentConfigInfo> subscriber){
        // The result is what jp3configLoad saves. Later calls then read the main school id and the
        // student id from that saved result.
        execute(apiService().getJP3info(new RequestEmptyValue()), subscriber);
    }

    /**
     * 预约 教练 评价
     */
    public static void evaluateCoach(EvaluateCoachEntity data, Subscriber<Long> subscriber) {
        execute(apiService().evaluateCoach(data), subscriber);
    }

    /**
     * 预约 驾校 评价
     */
    public static void evaluateSchool(EvaluateSchoolEntity data,Subscriber<Long> subscriber) {
        execute(apiService().evaluateSchool(data), subscriber);
    }

    /**
     * Starts the config chain: login, then student config, then school config. If login fails but
     * a saved header with a non-empty token exists, loading continues with that header; otherwise
     * the chain stops with no further action. The activity is carried through for the course
     * download at the end.
     */
    public static void loadJP3Info(FragmentActivity activity){
        login(new ApiExceptionSubscriber<ResponseLogin>() {
            @Override
            protected void onError(ApiException ex) {
                JP3HttpHeaderData jp3HttpHeaderData = UserInfoPrefs.getInstance().getJP3HttpHeaderData();
                if (jp3HttpHeaderData != null && !TextUtils.isEmpty(jp3HttpHeaderData.tokenid)) {
                    jp3configLoad(activity);
                }
            }

            @Override
            public void onNext(ResponseLogin responseLogin) {
                jp3configLoad(activity);
            }
        });

    }

    /**
     *加载学员固定参数
     */
    private static void jp3configLoad(FragmentActivity activity){
        // On success, the config is saved before the school config is requested with its school
        // id. Calls that read getJP3StudentConfigInfo only see data after this step has run.
        getJP3info(new ApiExceptionSubscriber<JP3StudentConfigInfo>() {
            @Override
            protected void onError(ApiException ex) {
                UserInfoPrefs.getInstance().getJP3HttpHeaderData();
            }

            @Override
            public void onNext(JP3StudentConfigInfo res) {
                UserInfoPrefs.getInstance().saveJP3StudentConfigInfo(res);
                loadSchoolConfig(res.getSchoolid(),activity);
            }
        });
    }

    /**
     * 加载学校参数
     */
    private static void loadSchoolConfig(int orgid,FragmentActivity activity){
        HashMap<String, String> data = new HashMap<>();
        data.put("orgid", orgid+"");
        execute(apiService().loadSchoolConfig(data), new ApiExceptionSubscriber<SchoolConfigEntity>() {
            @Override
            protected void onError(ApiException ex) {
                Log.e("mInfo","loadSchoolConfig="+ex.msg);
                UserInfoPrefs.getInstance().getJP3HttpHeaderData();
            }

            @Override
            public void onNext(SchoolConfigEntity res) {
                // The school config is stored as JSON, and isOnVideoStudy becomes true only when
                // isstricttime is exactly 1. The saved copy is then read back, and the course JSON
                // is downloaded only when isnetclass is 1.
                UserInfoPrefs.getInstance().saveJP3SchoolInfo(new Gson().toJson(res));
                App.isOnVideoStudy = res.getIsstricttime() == 1;
                if(UserInfoPrefs.getInstance().getJP3SchoolInfo().getIsnetclass()==1) //开通网络课程
                    ServerApi.downloadCoruseJson(activity);
            }
        });
    }

    /**
     * Loads bundled course data from the "netCourse.json" asset into the local database unless
     * video info was already saved.
     */
    public static void loadNetCourseData(Activity activity){
        // A non-empty saved video list marks earlier success, because saveCourseNative writes that
        // list last. A failed earlier run leaves it empty, so the import is attempted again.
        if(UserInfoPrefs.getInstance().getNetCourseVideoInfo().size()>0) return;
        // The asset read, JSON parse and database writes run on a ThreadManager thread, not on the
        // calling thread.
        ThreadManager.getInstance().execute(() -> {
            try {
                StringBuffer sb=new StringBuffer();
                InputStream is = activity.getAssets().open("netCourse.json");
                byte[] by = new byte[is.available()];
                int len=0;
                // Reads chunk after chunk until read returns -1, decoding each chunk as UTF-8 and
                // appending it, so the whole file is read even if available() was smaller than the
                // file.
                while ((len = is.read(by)) != -1){
                    sb.append(new String(by, 0, len, "UTF-8"));
                }
                is.close();
                Log.e("网络数据",sb.toString());
                saveCourseNative( sb.toString());
            }catch (Exception e){
                // A missing asset or malformed JSON is only logged. Nothing is saved, which leaves
                // the early-return check open for the next call.
                Log.e("网络数据", "loadNetCourseData error", e);
            }

        });
    }

    /**
     * Maps the parsed course, its lessons and their sections into DAO entities, all with part 5,
     * and writes them with insert-or-replace. Importing the same ids again overwrites the rows
     * instead of duplicating them. The video list is saved to preferences only after all database
     * writes.
     */
    public static void saveCourseNative(String sb){
        NetCourseEntity netCourseEntity= new Gson().fromJson(sb,NetCourseEntity.class);
        NetCourseEntity.CourseBean course = netCourseEntity.getCourse();
        Course courseDao=new Course();
        courseDao.setId(course.getId());
        courseDao.setName(course.getName());
        courseDao.setCode(course.getCode());
        courseDao.setImage(course.getImage());
        courseDao.setPart(5);
        courseDao.setDifficulty_index(course.getDifficulty_index());
        courseDao.setType(course.getType());
        courseDao.setTrain_type(course.getTrain_type());
        List<Lesson> lessons=new ArrayList<>();
        for (NetCourseEntity.CourseBean.LessonBean lessonBean:course.getLesson()){
            Lesson lessonsdao=new Lesson();
            lessonsdao.sections=new ArrayList<>();
            lessonsdao.setId(lessonBean.getId());
            lessonsdao.setName(lessonBean.getName());
            lessonsdao.setCode(lessonBean.getCode());
            lessonsdao.setDifficulty_index(lessonBean.getDifficulty_index());
            lessonsdao.setCourseId(course.getId());
            lessonsdao.setPart(5);
            for (NetCourseEntity.CourseBean.LessonBean.SectionsBean sectionsBean:lessonBean.getSections()){
                Section section=new Section();
                section.part=5;
                section.setId(sectionsBean.getId());
                // courseDao.id was already set from course.getId() above, so each section shares
                // its course's id.
                section.courseId=courseDao.id;
                section.lessonId=lessonBean.getId();
                section.setName(sectionsBean.getName());
                section.setCode(sectionsBean.getCode());
                section.setIndex_(sectionsBean.getIndex());
                section.setDifficulty_index(sectionsBean.getDifficulty_index());
                section.setVideo_ids(new ArrayList<>());
                // Each int video id is widened to Long to fit the section's list type.
                for (int id:sectionsBean.getVideo_ids()){
                    section.video_ids.add(Long.valueOf(id));
                }
                // Each section is written in its own transaction before its lesson. The course row
                // is written last, after all its lessons.
                App.getDaoSession().getSectionDao().insertOrReplaceInTx(section);
                lessonsdao.sections.add(section);
            }
            App.getDaoSession().getLessonDao().insertOrReplaceInTx(lessonsdao);
            lessons.add(lessonsdao);
        }
        courseDao.lessons=lessons;
        App.getDaoSession().getCourseDao().insertOrReplaceInTx(courseDao);
        List<NetCourseEntity.VideoBean> videoBeanList=netCourseEntity.getVideo();
        UserInfoPrefs.getInstance().saveNetCourseVideoInfo(new Gson().toJson(videoBeanList));
    }

    /**
     * 获取理论预约列表
     */
    public static void getTheoryTrainingReservationList(int pageIndex, int pageSize, long orderDate,
                                                        Subscriber<PageInfo<TheroyTrainingReservation>> subscriber) {
        // If reading the saved student config throws, the trace is printed, no request is sent and
        // the error goes to the subscriber's onError.
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("pageindex", pageIndex);
            params.put("pagesize", pageSize);
            // The organization comes from the saved student config, so this needs a successful
            // loadJP3Info first.
            params.put("orgId", UserInfoPrefs.getInstance().getJP3StudentConfigInfo().getMainshoolid());
            // A date of 0 or less leaves out the "orderDate" filter entirely.
            if (orderDate > 0) {
                params.put("orderDate", orderDate);
            }
            execute(apiService().getTheoryTrainingReservationList(params), subscriber);
        } catch (Exception e) {
            e.printStackTrace();
            subscriber.onError(e);
        }
    }

    /**
     * 获取理论排班列表
     */
    public static void getTheorySchedulingList(long type, String room_id, long subjectpart, long trainday,
                                               Subscriber<PageInfo<TheroyTrainingReservation>> subscriber) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            // Always asks for the first page with up to 100 rows, so this call has no paging.
            params.put("pageindex", 1);
            params.put("pagesize", 100);
            params.put("type", type);
            params.put("room_id", room_id);
            // A subjectpart of -1 is sent as 0; any other value is sent unchanged, for example 2
            // stays 2.
            params.put("subjectpart", (subjectpart == -1) ? 0 : subjectpart);
            params.put("orgid", UserInfoPrefs.getInstance().getJP3StudentConfigInfo().getMainshoolid());
            // As above, a trainday of 0 or less leaves out the day filter.
            if (trainday > 0) {
                params.put("trainday", trainday);
            }
            execute(apiService().getTheorySchedulingList(params), subscriber);
        } catch (Exception e) {
            e.printStackTrace();
            subscriber.onError(e);
        }
    }

    /**
     * 新的预约接口
     */
    public static void submitReservationV2(String course_id, Subscriber<String> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        // Only the course id is sent. The server identifies the student through the current
        // header.
        params.put("course_id", course_id);
        execute(apiService().submitReservationV2(params), subscriber);
    }

    /**
     * 获取预约的课程列表
     */
    public static void loadTheroyTrainingReservationList(int pageIndex, int pageSize, Subscriber<PageInfo<TheroyReserve>> subscriber) {
        // Same rule as above: if the saved config cannot be read, nothing is sent and the
        // subscriber gets the error through onError.
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("pageindex", pageIndex);
            params.put("pagesize", pageSize);
            // The student id comes from the saved student config that loadJP3Info stored.
            params.put("student_id", UserInfoPrefs.getInstance().getJP3StudentConfigInfo().getStudentid());
            execute(apiService().loadTheroyTrainingReservationList(params), subscriber);
        } catch (Exception e) {
            e.printStackTrace();
            subscriber.onError(e);
        }
    }

    /**
     * 取消预约的课程
     */
    public static void cancelReserveV2(String order_id, Subscriber<String> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        // Cancels through the submitCancelReservation endpoint, with the id sent under "order_id".
        execute(apiService().submitCancelReservation(params), subscriber);
    }

    public static void loadADInterval() {
        // Errors and completion are ignored. On success, only jp5interval is saved to AppPrefs.
        execute(apiService().loadADInterval(new RequestEmptyValue()), new Subscriber<AdInterval>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(AdInterval adInterval) {
                AppPrefs.getInstance().saveInterval(adInterval.jp5interval);
            }
        });
    }

    /**
     * 拉取拓展服
     * 尝试获取用户基本信息
     */
    public static void queryExtension(){
        // Fetches student info and saves it, then requests promotion data for that student id with
        // systype "2". Errors from either request are ignored, and nothing happens if the student
        // info is null.
        ServerApi.getJP3StudentInfo(new Subscriber<JP3StudentInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(JP3StudentInfo jp3StudentInfo) {
                if(jp3StudentInfo ==null) return;
                UserInfoPrefs.getInstance().saveJP3StudentInfo(jp3StudentInfo);
                HashMap<String, String> params = new HashMap<>();
                params.put("id", jp3StudentInfo.id+"");
                params.put("systype", "2");
                JP3Api.getAppPopularize(String.valueOf(jp3StudentInfo.id), "2", new Subscriber<ResponsePopularize>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponsePopularize response) {
                        // The null checks come first, because comparing a null Integer result with
                        // 1 would throw while unboxing. Only a result equal to 1 continues.
                        if(response==null||response.getResult()==null||response.getResult()!=1)
                            return;
                        App.responsePopularize=response;
                        // The response is stored in App before the event is posted, so listeners
                        // for EventAction 33 can read App.responsePopularize as soon as they
                        // receive it.
                        EventBus.getDefault().post(new EventAction<>(33));
                    }
                });
            }
        });
    }
}
