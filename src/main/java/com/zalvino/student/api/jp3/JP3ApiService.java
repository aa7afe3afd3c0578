/*
 * Declares the app's Retrofit endpoints, each a POST that returns an RxJava 1 Observable wrapping
 * an ApiResponse of the parsed result. Annotations with a full URL override the Retrofit
 * instance's base URL, so these calls go to their own hosts. Relative paths resolve against that
 * base URL. Request bodies are Map, RequestEmptyValue or typed request entities, serialized by the
 * Retrofit instance's converter. Nothing runs until an Observable is subscribed.
 */
package com.zalvino.student.api.jp3;

import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.zalvino.student.api.data.AdInterval;
import com.zalvino.student.api.data.AppEvaluateConfig;
import com.zalvino.student.api.data.EvaluateCoachEntity;
import com.zalvino.student.api.data.EvaluateDetailEntity;
import com.zalvino.student.api.data.EvaluateSchoolEntity;
import com.zalvino.student.api.data.JP3StudentConfigInfo;
import com.zalvino.student.api.data.SchoolConfigEntity;
import com.zalvino.student.api.data.TheroyReserve;
import com.zalvino.student.api.data.TheroyTrainingReservation;
import com.zalvino.student.api.jp3.entity.ExtensionResult;
import com.zalvino.student.api.jp3.entity.RequestStartSimulator;
import com.zalvino.student.api.jp3.entity.RequestTeachProductDetails;
import com.zalvino.student.api.jp3.entity.ResponseLogin;
import com.zalvino.student.api.jp3.entity.ResponsePopularize;
import com.zalvino.student.api.jp3.entity.ResponsePublicKey;
import com.zalvino.student.api.jp3.entity.ResponseQRScanLogin;
import com.zalvino.student.api.jp3.entity.SimulatorOrder;
import com.zalvino.student.api.jp3.entity.TeachProductDetails;
import com.zalvino.student.misc.entity.Journey;
import com.zalvino.student.reservation.entity.CoachScheduling;
import com.zalvino.student.reservation.entity.PeriodBalance;
import com.zalvino.student.reservation.entity.RequestPageList;
import com.zalvino.student.reservation.entity.Reserve;
import com.zalvino.student.reservation.entity.TrainingReservation;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface JP3ApiService {

    /**
     * 获取教学产品详细信息
     */
    @POST("https://api-main.example/stuapp/teach/product/details")
    Observable<ApiResponse<TeachProductDetails>> requestTeachProductDetails(@Body RequestTeachProductDetails rqsEntity);

    /**
     * The full URL bypasses the base URL, and the string map becomes the request body's key-value
     * object.
     */
    @POST("https://api-main.example/app/config/popularize/data")
    Observable<ApiResponse<ResponsePopularize>> getAppPopularize(@Body Map<String, String> params);

    /**
     * RequestEmptyValue stands in for a body on endpoints that take no parameters, so the request
     * still carries a serialized object.
     */
    @POST("https://api-main.example/app/config/application/data")
    Observable<ApiResponse<AppEvaluateConfig>> getAppCofig(@Body RequestEmptyValue rqsEntity);

    /**
     * Simulator training start returns only a String payload inside ApiResponse; callers read
     * success from the wrapper, not from a typed entity.
     */
    @POST("app/order/starttrian")
    Observable<ApiResponse<String>> startSimulatorTrain(@Body RequestStartSimulator rqsEntity);

    @POST("app/machine/scan")
    Observable<ApiResponse<String>> verifyMachine(@Body Map<String, String> rqsEntity);

    /**
     * Retrofit sends paths verbatim, so this reservation-cancel path under "orders" and the
     * simulator-cancel path under "order" below must stay spelled as written.
     */
    @POST("app/orders/cancle")
    Observable<ApiResponse<String>> cancelReserve(@Body Map<String, String> rqsEntity);

    @POST("app/order/cancel")
    Observable<ApiResponse<String>> cancelSimulatorOrder(@Body Map<String, String> rqsEntity);

    /**
     * Returns a single SimulatorOrder, which the caller can check with isExpired and the format
     * helpers on that class.
     */
    @POST("app/order/payortrianorder")
    Observable<ApiResponse<SimulatorOrder>> requestUserBlockedOrder(@Body Map<String, String> maps);

    @POST("app/theory/order/zj/student/cancel")
    Observable<ApiResponse<String>> submitCancelReservation(@Body Map<String, String> rqsEntity);

    /**
     * Map<String, Object> lets callers mix numbers, strings and lists in one body, unlike the
     * String-only maps above.
     */
    @POST("app/theory/order/zj/student/add")
    Observable<ApiResponse<String>> submitReservationV2(@Body Map<String, Object> rqsEntity);

    /**
     * Unlike submitReservationV2, this endpoint answers with a Long rather than a String.
     */
    @POST("app/orders/create")
    Observable<ApiResponse<Long>> submitReservation(@Body Map<String, Object> rqsEntity);

    @POST("https://api-main.example/stuapp/teach/order/auth")
    Observable<ApiResponse<String>> requestTeachOrderAuth(@Body Map<String, String> maps);

    /**
     * The path has no "app/" prefix, so it resolves to a different location under the base URL
     * than its neighbours.
     */
    @POST("login-qr-set")
    Observable<ApiResponse<ResponseQRScanLogin>> qrScanLogin(@Body Map<String, String> rqsMaps);

    /**
     * Paged theory lists come back as PageInfo, so paging fields travel inside the Map body.
     */
    @POST("app/theory/order/zj/course/list")
    Observable<ApiResponse<PageInfo<TheroyTrainingReservation>>> getTheorySchedulingList(@Body Map<String, Object> maps);

    @POST("app/theory/order/zj/class/list")
    Observable<ApiResponse<PageInfo<TheroyTrainingReservation>>> getTheoryTrainingReservationList(@Body Map<String, Object> maps);

    @POST("app/theory/order/zj/student/list")
    Observable<ApiResponse<PageInfo<TheroyReserve>>> loadTheroyTrainingReservationList(@Body Map<String, Object> maps);

    /**
     * Uses the base-services host rather than the main host used by the teaching-product calls.
     */
    @POST("https://api-base.example/app/config/theory/data")
    Observable<ApiResponse<SchoolConfigEntity>> loadSchoolConfig(@Body Map<String, String> params);

    @POST("app/scheduling/coach/newpagelist")
    Observable<ApiResponse<PageInfo<TrainingReservation>>> getTrainingReservationList(@Body Map<String, Object> maps);

    /**
     * The only call here that uses the web host.
     */
    @POST("https://api-web.example/app/student-archives/before/train/valid")
    Observable<ApiResponse<ExtensionResult>> queryXWExtension(@Body Map<String, String> maps);

    @POST("app/student-archives/personinfo")
    Observable<ApiResponse<JP3StudentConfigInfo>> getJP3info(@Body RequestEmptyValue datas);

    @POST("app/user/changepwd")
    Observable<ApiResponse<ResponseEmptyValue>> changePassword(@Body Map<String, Object> maps);

    @POST("https://api-base.example/userapi/secret/regkey")
    Observable<ApiResponse<ResponsePublicKey>> getPublicKey(@Body RequestEmptyValue data);

    @POST("app/scheduling/newlist")
    Observable<ApiResponse<List<CoachScheduling>>> getCoachSchedulingList(@Body Map<String, Object> params);

    @POST("app/student/elephant/login")
    Observable<ApiResponse<ResponseLogin>> login(@Body Map<String, Object> params);

    @POST("app/student/period_balance")
    Observable<ApiResponse<PeriodBalance>> requestPeriodBalance();

    @POST("https://api-main.example/stuapp/history_event/pagelist")
    Observable<ApiResponse<PageInfo<Journey>>> requestHistoryEvent(@Body Map<String, Object> maps);

    /**
     * Paging for reservations uses the typed RequestPageList, while the other paged calls use
     * maps.
     */
    @POST("app/orders/student/newpagelist")
    Observable<ApiResponse<PageInfo<Reserve>>> reserveList(@Body RequestPageList requestPageList);

    @POST("https://api-main.example/app/orders/evaluate/coach/data")
    Observable<ApiResponse<EvaluateDetailEntity>> loadEvealuateDetail(@Body Map<String, String> params);

    @POST("https://api-main.example/app/orders/evaluate/coach/add")
    Observable<ApiResponse<String>> commitEvaluate(@Body Map<String, String> params);

    /**
     * Coach and school evaluations post typed entities to relative paths and return a Long.
     */
    @POST("app/evaluate/coach/add")
    Observable<ApiResponse<Long>> evaluateCoach(@Body EvaluateCoachEntity params);

    @POST("app/evaluate/school/add/simver")
    Observable<ApiResponse<Long>> evaluateSchool(@Body EvaluateSchoolEntity params);

    /**
     * Ad interval settings are fetched with an empty-value body, like the application config.
     */
    @POST("app/adsinternal/data")
    Observable<ApiResponse<AdInterval>> loadADInterval(@Body RequestEmptyValue params);
}
