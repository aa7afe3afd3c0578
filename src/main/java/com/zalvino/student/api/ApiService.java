/*
 * Declares the app's server calls for Retrofit, which builds the implementation at run time from
 * these annotations. Each path is resolved against the configured base URL, and each @Body object
 * is serialized by the registered converter. Most methods return an RxJava 1 Observable of
 * ApiResponse<T>, so a caller subscribes and then reads the envelope's code, message and data;
 * nothing is sent before subscription. No headers are declared here; the token header is added
 * outside this interface, by the interceptor that HttpHeaderUtil feeds. The two download calls
 * take absolute URLs, and those calls and dwz2long return bodies without the ApiResponse envelope.
 */
package com.zalvino.student.api;

import com.xw.ext.ali.oss.entity.TemporaryTokenData;
import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.zalvino.student.api.data.FaceRecognitionResult;
import com.zalvino.student.api.data.IntValueWrapper;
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
import com.zalvino.student.api.data.carfeel.CarFeelSkillStateInfo;
import com.zalvino.student.api.data.carfeel.CarfeelMaterialUpdateInfo;
import com.zalvino.student.api.data.carfeel.CarfeelTopicUpdateInfo;
import com.zalvino.student.api.data.carfeel.LatestCarfeelMaterialInfo;
import com.zalvino.student.api.data.carfeel.LatestCarfeelTopicInfo;
import com.zalvino.student.api.data.carfeel.RechargeListEntity;
import com.zalvino.student.api.data.carfeel.SkillTaskRecordEntity;
import com.zalvino.student.api.data.carfeel.SkillTaskTakeEntity;
import com.zalvino.student.api.data.carfeel.TrainTicketsEntity;
import com.zalvino.student.api.data.errortopic.ErrorTopicEntity;
import com.zalvino.student.api.data.jobtrain.JobRecordMin;
import com.zalvino.student.api.data.login.IsJP3Student;
import com.zalvino.student.api.data.login.IsMobileExist;
import com.zalvino.student.api.data.login.JP3StudentInfo;
import com.zalvino.student.api.data.login.LoginPublicKey;
import com.zalvino.student.api.data.login.LoginSecret;
import com.zalvino.student.api.data.login.ResponseWXAuth;
import com.zalvino.student.api.data.login.TokenData;
import com.zalvino.student.api.data.match.MatchOpponent;
import com.zalvino.student.api.data.skill.SkillFlowEntity;
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity;
import com.zalvino.student.api.data.study.SpecialTopicStudyTypeEntity;
import com.zalvino.student.api.data.study.StudyInfo;
import com.zalvino.student.api.data.timing.Jp3SchoolConfig;
import com.zalvino.student.api.data.timing.ServerTime;
import com.zalvino.student.api.data.timing.TrainValidTimeDay;
import com.zalvino.student.api.data.timing.UploadImageId;
import com.zalvino.student.api.data.topic.LatestTopicInfo;
import com.zalvino.student.api.data.topic.TopicUpdateInfo;
import com.zalvino.student.api.data.training.CluePermission;
import com.zalvino.student.api.data.training.ExamSimulationSetting;
import com.zalvino.student.api.data.training.MyTrainingLog;
import com.zalvino.student.api.data.training.MyTrainingLogInfo;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SkillDetail;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.api.data.training.TrainingDataVersion;
import com.zalvino.student.api.data.training.TrainingLog;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.api.jp3.entity.UploadVideoProgressReq;
import com.zalvino.student.api.jp3.entity.VideoProgress;
import com.zalvino.student.api.jp3.entity.VideoProgressReq;
import com.zalvino.student.carfeel.entity.CarfeelMaterial;
import com.zalvino.student.carfeel.entity.CarfeelSkill;
import com.zalvino.student.carfeel.entity.CarfeelSkillDetail;
import com.zalvino.student.carfeel.entity.CarfeelTopic;
import com.zalvino.student.clue.entity.MyBaseClue;
import com.zalvino.student.clue.entity.TrainingClue;
import com.zalvino.student.common.entity.ActivityRecord;
import com.zalvino.student.common.entity.ArticleInfo;
import com.zalvino.student.common.entity.Course;
import com.zalvino.student.common.entity.ExamCourse;
import com.zalvino.student.common.entity.IdCardRequest;
import com.zalvino.student.common.entity.JobTrainCourse;
import com.zalvino.student.common.entity.PageListData;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.common.entity.VideoUrlInfo;
import com.zalvino.student.exam.entity.LatestExam;
import com.zalvino.student.init.entity.PrepareExamIdResponse;
import com.zalvino.student.init.entity.PrepareExamMessage;
import com.zalvino.student.insure.entity.InsureTopicRecord;
import com.zalvino.student.insure.entity.RequestInsureTopicRecord;
import com.zalvino.student.summary.entity.MyLastTopicSummary;
import com.zalvino.student.summary.entity.TopicSummaryRequest;
import com.zalvino.student.task.entity.StudyMainTaskDetails;
import com.zalvino.student.task.entity.StudyPrivilegeDetailsEntity;
import com.zalvino.student.task.entity.StudyPrivilegeEntity;
import com.zalvino.student.task.entity.StudyPrivilegeOrderReq;
import com.zalvino.student.task.entity.SubTaskTypeDetails;
import com.zalvino.student.task.entity.order.StudyPrivilegeOrder;
import com.zalvino.student.topic.entity.Topic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * ServerApi 的接口定义, 基础地址 https://api.example/
 * <p>
 * 除文件下载和短网址外都是 POST, 请求体为 JSON, 返回 {code, message, data}。
 * 路径与参数见 notes/api_paths.md。
 */
public interface ApiService {

    /********************* 登录与账号 ******************************/

    @POST("user/auth-code/send")
    Observable<ApiResponse<ResponseEmptyValue>> requestSendAuthCode(@Body Map<String, Object> params);

    /**
     * A Map<String, Object> body goes out as one JSON object whose keys and values the caller
     * chooses. Nothing here checks them, so a misspelt key reaches the server and shows up only in
     * the response.
     */
    @POST("user/login/secret")
    Observable<ApiResponse<LoginSecret>> getLoginSecret(@Body Map<String, Object> params);

    @POST("user/token")
    Observable<ApiResponse<TokenData>> getToken(@Body Map<String, Object> params);

    /**
     * Shares body and result types with getToken and differs only in path, so switching versions
     * changes just the method name at the call site.
     */
    @POST("user/token/v2")
    Observable<ApiResponse<TokenData>> getTokenV2(@Body Map<String, Object> params);

    @POST("user/token/renew")
    Observable<ApiResponse<TokenData>> tokenRenewal(@Body Map<String, Object> params);

    /**
     * The renewed TokenData reaches later request headers only if a caller passes it on, for
     * example through HttpHeaderUtil.setHeaderData; this interface stores nothing.
     */
    @POST("user/token/renew/v2")
    Observable<ApiResponse<TokenData>> tokenRenewalV2(@Body Map<String, Object> params);

    @POST("user/info")
    Observable<ApiResponse<UserInfo>> getUserInfo(@Body RequestEmptyValue params);

    @POST("user/jp3-student/check")
    Observable<ApiResponse<IsJP3Student>> checkIsJP3Student(@Body Map<String, Object> params);

    /**
     * Has the same empty body as getUserInfo but a different path and result type, JP3StudentInfo.
     */
    @POST("user/jp3-student/info")
    Observable<ApiResponse<JP3StudentInfo>> getJP3StudentInfo(@Body RequestEmptyValue params);

    @POST("user/wechat/code")
    Observable<ApiResponse<ResponseWXAuth>> uploadWechatCode(@Body Map<String, Object> params);

    /**
     * The key comes back as LoginPublicKey data.
     */
    @POST("user/public-key")
    Observable<ApiResponse<LoginPublicKey>> getPublicKey(@Body Map<String, Object> params);

    @POST("user/jp3/login")
    Observable<ApiResponse<ResponseEmptyValue>> jp3Login(@Body Map<String, Object> params);

    /**
     * The path mirrors jp3Login, but the result type differs: this call yields a LoginSecret,
     * while jp3Login yields only the envelope.
     */
    @POST("user/login/jp3")
    Observable<ApiResponse<LoginSecret>> loginByJP3(@Body Map<String, Object> params);

    @POST("user/wechat/login")
    Observable<ApiResponse<LoginSecret>> wechatLogin(@Body Map<String, Object> params);

    @POST("user/wechat/direct-login")
    Observable<ApiResponse<LoginSecret>> wechatDirectLogin(@Body Map<String, Object> params);

    /**
     * Same body and result types as wechatDirectLogin; only the path differs.
     */
    @POST("user/wechat/direct-login/v2")
    Observable<ApiResponse<LoginSecret>> wechatDirectLoginV2(@Body Map<String, Object> params);

    @POST("user/mobile/exist")
    Observable<ApiResponse<IsMobileExist>> checkMobileExist(@Body Map<String, Object> params);

    /**
     * Takes no parameters, so the bind is tied to whatever the request headers identify.
     */
    @POST("user/jp3/bind")
    Observable<ApiResponse<ResponseEmptyValue>> Jp5BindJp3(@Body RequestEmptyValue params);

    @POST("user/vehicle-type")
    Observable<ApiResponse<ResponseEmptyValue>> updateVehicleType(@Body Map<String, Object> params);

    /**
     * Calls typed ResponseEmptyValue report their outcome only through the envelope's code and
     * message, so there is no data to read.
     */
    @POST("user/location")
    Observable<ApiResponse<ResponseEmptyValue>> uploadLocation(@Body Map<String, Object> params);

    @POST("user/push-device")
    Observable<ApiResponse<ResponseEmptyValue>> updateAliyunDeviceID(@Body Map<String, Object> params);

    @POST("user/init-data")
    Observable<ApiResponse<ResponseEmptyValue>> uploadUserInitData(@Body Map<String, Object> params);

    @POST("user/feedback")
    Observable<ApiResponse<ResponseEmptyValue>> submitFeedback(@Body Map<String, Object> params);

    @POST("user/share-times/add")
    Observable<ApiResponse<ResponseEmptyValue>> addShareTimes(@Body RequestEmptyValue params);

    /**
     * The data is parsed into IdCardRequest, the same class used elsewhere as a request type.
     */
    @POST("user/idcard")
    Observable<ApiResponse<IdCardRequest>> getUserIdCard(@Body RequestEmptyValue params);

    /**
     * The result type comes from the OSS extension library, so its fields are defined there, not
     * in this app's data package.
     */
    @POST("oss/upload-token")
    Observable<ApiResponse<TemporaryTokenData>> getOSSUploadToken(@Body Map<String, Object> params);

    @GET("tool/dwz2long")
    Observable<ResponseDwz2Long> dwz2long(@Query("url") String url);

    /********************* 计时学时 ******************************/

    @POST("timing/theory/activation")
    Observable<ApiResponse<ResponseEmptyValue>> checkTheoryActivation(@Body RequestEmptyValue params);

    /**
     * Jp3SchoolConfig is also the result type of queryJobTrainConfig, so a change to that class
     * affects both calls.
     */
    @POST("timing/school/config")
    Observable<ApiResponse<Jp3SchoolConfig>> getJp3SchoolConfig(@Body RequestEmptyValue params);

    @POST("timing/server-time")
    Observable<ApiResponse<ServerTime>> getServerTime(@Body RequestEmptyValue params);

    /**
     * Here data is a bare string rather than an object, so any structure inside it is up to the
     * caller to parse.
     */
    @POST("timing/class-code")
    Observable<ApiResponse<String>> getClassCode(@Body RequestEmptyValue params);

    @POST("timing/image/id")
    Observable<ApiResponse<UploadImageId>> getImageId(@Body Map<String, Object> params);

    @POST("timing/class-hour/upload")
    Observable<ApiResponse<ResponseEmptyValue>> uploadClassHour(@Body Map<String, Object> params);

    @POST("timing/study-info")
    Observable<ApiResponse<StudyInfo>> getStudyInfo(@Body RequestEmptyValue params);

    @POST("timing/valid-time-day")
    Observable<ApiResponse<TrainValidTimeDay>> getTrainValidTimeDay(@Body RequestEmptyValue params);

    /**
     * Returns a ResponseFaceRecognition for the submitted Map. Results are read separately through
     * queryFaceRecognitionResult, whose data is a list.
     */
    @POST("timing/face/recognition")
    Observable<ApiResponse<ResponseFaceRecognition>> faceRecognition(@Body Map<String, Object> params);

    @POST("timing/face/result")
    Observable<ApiResponse<List<FaceRecognitionResult>>> queryFaceRecognitionResult(@Body Map<String, Object> params);

    /**
     * The body is Map<String, String>, so every value is serialized as a JSON string even when it
     * holds a number.
     */
    @POST("timing/class/check")
    Observable<ApiResponse<String>> checkClass(@Body Map<String, String> params);

    /********************* 题库 ******************************/

    @POST("topic/lib/diff")
    Observable<ApiResponse<TopicUpdateInfo>> getTopicInfo(@Body Map<String, Object> params);

    /**
     * Returns the matching topics as a list in data. An empty list is a normal, successful reply.
     */
    @POST("topic/query")
    Observable<ApiResponse<List<Topic>>> queryTopic(@Body Map<String, Object> params);

    /**
     * Needs no parameters. Its LatestTopicInfo differs from the diff result that getTopicInfo
     * returns for a given Map.
     */
    @POST("topic/lib/latest")
    Observable<ApiResponse<LatestTopicInfo>> getLatestTopicInfo(@Body RequestEmptyValue params);

    /**
     * 下载服务端给出的文件(题库/练车感 zip), 整个响应体
     */
    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadFile(@Url String url);

    /**
     * 下载静态文件(json)
     */
    @GET
    Call<ResponseBody> download(@Url String url);

    /**
     * The update returns a ResourceStatsVersion, while queryResourceStats returns the stats
     * themselves as ResourceStats.
     */
    @POST("resource/stats/update")
    Observable<ApiResponse<ResourceStatsVersion>> updateResourceStats(@Body Map<String, Object> params);

    @POST("resource/stats/query")
    Observable<ApiResponse<ResourceStats>> queryResourceStats(@Body Map<String, Object> params);

    /**
     * The data type here is RequestEmptyValue, not the ResponseEmptyValue used by most calls
     * without a result; removeTopicCollection does the same.
     */
    @POST("topic/collection/add")
    Observable<ApiResponse<RequestEmptyValue>> addTopicCollection(@Body Map<String, Object> params);

    @POST("topic/collection/remove")
    Observable<ApiResponse<RequestEmptyValue>> removeTopicCollection(@Body Map<String, Object> params);

    /**
     * The list comes wrapped in ResponseTopicCollection rather than as a bare List.
     */
    @POST("topic/collection/list")
    Observable<ApiResponse<ResponseTopicCollection>> queryTopicCollectionList(@Body Map<String, Object> params);

    @POST("topic/init")
    Observable<ApiResponse<ResponseInitTopic>> getInitTopic(@Body Map<String, Object> params);

    /**
     * Each key in the body maps to an ArrayList<Long>, which is serialized as a JSON array of
     * numbers; removeErrorTopic uses the same shape.
     */
    @POST("topic/error/submit")
    Observable<ApiResponse<ResponseEmptyValue>> submitErrorTopic(@Body Map<String, ArrayList<Long>> params);

    @POST("topic/error/remove")
    Observable<ApiResponse<ResponseEmptyValue>> removeErrorTopic(@Body Map<String, ArrayList<Long>> params);

    /**
     * Needs no parameters; the whole list comes back inside one ErrorTopicEntity.
     */
    @POST("topic/error/list")
    Observable<ApiResponse<ErrorTopicEntity>> getErrorTopic(@Body RequestEmptyValue params);

    /**
     * Uses a typed body, so the JSON field names come from RequestInsureTopicRecord rather than
     * from map keys chosen by the caller.
     */
    @POST("insure/record/add")
    Observable<ApiResponse<ResponseEmptyValue>> addInsureTopicRecord(@Body RequestInsureTopicRecord params);

    @POST("insure/record/list")
    Observable<ApiResponse<List<InsureTopicRecord>>> getInsureTopicRecordList(@Body RequestEmptyValue params);

    /**
     * The body is a TopicSummaryRequest, while getLearnDataList returns MyLastTopicSummary items,
     * so uploads and reads use different classes.
     */
    @POST("learn/data/upload")
    Observable<ApiResponse<ResponseEmptyValue>> uploadLearnData(@Body TopicSummaryRequest params);

    @POST("learn/data/state")
    Observable<ApiResponse<ResponseEmptyValue>> changeLearnDataState(@Body Map<String, Object> params);

    @POST("learn/data/list")
    Observable<ApiResponse<List<MyLastTopicSummary>>> getLearnDataList(@Body Map<String, Object> params);

    /**
     * The body is Map<String, String>, so every parameter value goes out as a JSON string.
     */
    @POST("study/type/list")
    Observable<ApiResponse<SpecialTopicStudyTypeEntity>> queryStudyTypeList(@Body Map<String, String> params);

    /********************* 技能、课程、视频 ******************************/

    @POST("skill/list")
    Observable<ApiResponse<List<Skill>>> querySkillList(@Body Map<String, Object> params);

    /**
     * The skill list returns Skill items, while this detail call returns the richer SkillDetail
     * type.
     */
    @POST("skill/detail")
    Observable<ApiResponse<SkillDetail>> querySkillDetail(@Body Map<String, Object> params);

    @POST("course/data")
    Observable<ApiResponse<Course>> queryCourseData(@Body Map<String, Object> params);

    @POST("course/exam/data")
    Observable<ApiResponse<ExamCourse>> queryExamCourseData(@Body Map<String, Object> params);

    /**
     * The three course calls take the same kind of Map but return different types: Course,
     * ExamCourse and JobTrainCourse. The caller picks the type by picking the method.
     */
    @POST("course/data/v2")
    Observable<ApiResponse<JobTrainCourse>> queryCourseDataV2(@Body Map<String, Object> params);

    @POST("train/data/version")
    Observable<ApiResponse<TrainingDataVersion>> queryTrainingDataVersion(@Body Map<String, Object> params);

    /**
     * Takes no parameters, unlike getExamSimulationSetting, which takes a Map.
     */
    @POST("train/setting")
    Observable<ApiResponse<TrainingSetting>> getTrainingSetting(@Body RequestEmptyValue params);

    @POST("exam/simulation/setting")
    Observable<ApiResponse<ExamSimulationSetting>> getExamSimulationSetting(@Body Map<String, Object> params);

    @POST("video/info/list")
    Observable<ApiResponse<List<VideoInfo>>> getVideoInfoList(@Body Map<String, Object> params);

    @POST("article/info/list")
    Observable<ApiResponse<List<ArticleInfo>>> getArticleInfoList(@Body Map<String, Object> params);

    /**
     * Returns VideoUrlInfo for one request, separate from the VideoInfo list that getVideoInfoList
     * returns.
     */
    @POST("video/url")
    Observable<ApiResponse<VideoUrlInfo>> getVideoUrl(@Body Map<String, Object> params);

    /**
     * Progress is written with UploadVideoProgressReq and read back with VideoProgressReq as a
     * list of VideoProgress. Each side has its own typed body.
     */
    @POST("video/progress/upload")
    Observable<ApiResponse<ResponseEmptyValue>> uploadVideoProgress(@Body UploadVideoProgressReq params);

    /**
     * The data is declared as ArrayList, not List, so it is parsed into an ArrayList.
     */
    @POST("video/progress/list")
    Observable<ApiResponse<ArrayList<VideoProgress>>> loadVideoProgressList(@Body VideoProgressReq params);

    /********************* 训练、对战、考试 ******************************/

    @POST("train/recommend/skills")
    Observable<ApiResponse<List<RecommendSkill>>> getRecommendSkills(@Body Map<String, Object> params);

    @POST("train/skill/stats")
    Observable<ApiResponse<SkillStats>> getSkillStats(@Body Map<String, Object> params);

    /**
     * submitTrainRecord and commitComplexRecord use the same Map body and empty result and differ
     * only in path.
     */
    @POST("train/submit/record")
    Observable<ApiResponse<ResponseEmptyValue>> submitTrainRecord(@Body Map<String, Object> params);

    @POST("train/complex/record")
    Observable<ApiResponse<ResponseEmptyValue>> commitComplexRecord(@Body Map<String, Object> params);

    /**
     * Takes a typed MyTrainingLog body, while the read side, requestLogList, takes a Map and
     * returns MyTrainingLogInfo items.
     */
    @POST("log/create")
    Observable<ApiResponse<ResponseEmptyValue>> addLog(@Body MyTrainingLog params);

    /**
     * IntValueWrapper carries a single integer in data; requestSkipAnswerCardCount and
     * requestLogCount use the same wrapper.
     */
    @POST("train/activity/value")
    Observable<ApiResponse<IntValueWrapper>> getActivityValue(@Body Map<String, Object> params);

    @POST("train/log/random")
    Observable<ApiResponse<List<TrainingLog>>> getRandomTrainingLog(@Body Map<String, Object> params);

    @POST("match/opponent/random")
    Observable<ApiResponse<List<MatchOpponent>>> getRandomMatchOpponent(@Body Map<String, Object> params);

    @POST("skip-card/count")
    Observable<ApiResponse<IntValueWrapper>> requestSkipAnswerCardCount(@Body RequestEmptyValue params);

    /**
     * Adding and using skip cards both return only the envelope, so a caller re-reads the count
     * through requestSkipAnswerCardCount.
     */
    @POST("skip-card/add")
    Observable<ApiResponse<ResponseEmptyValue>> requestAddSkipAnswerCard(@Body Map<String, Object> params);

    @POST("skip-card/use")
    Observable<ApiResponse<ResponseEmptyValue>> requestUseSkipAnswerCard(@Body Map<String, Object> params);

    @POST("exam/latest")
    Observable<ApiResponse<List<LatestExam>>> getLatestExams(@Body Map<String, Object> params);

    /**
     * Data is an untyped Map<String, Object>, so the caller must look up keys and cast values
     * itself.
     */
    @POST("train/statistic")
    Observable<ApiResponse<Map<String, Object>>> requestTrainStatistic(@Body RequestEmptyValue params);

    @POST("log/list")
    Observable<ApiResponse<List<MyTrainingLogInfo>>> requestLogList(@Body Map<String, Object> params);

    @POST("log/count")
    Observable<ApiResponse<IntValueWrapper>> requestLogCount(@Body Map<String, Object> params);

    @POST("activity/record/list")
    Observable<ApiResponse<List<ActivityRecord>>> getActivityRecordList(@Body Map<String, Object> params);

    /********************* 线索、余额 ******************************/

    @POST("clue/my")
    Observable<ApiResponse<MyBaseClue>> getMyClue(@Body Map<String, Object> params);

    @POST("clue/obtain")
    Observable<ApiResponse<ResponseEmptyValue>> addMyObtainClues(@Body Map<String, Object> params);

    /**
     * The body is declared Map<String, Integer>, so only integer values can be passed.
     */
    @POST("clue/recommend")
    Observable<ApiResponse<List<TrainingClue>>> getTrainingClue(@Body Map<String, Integer> params);

    @POST("clue/permission/buy")
    Observable<ApiResponse<CluePermission>> buyCluePermission(@Body Map<String, Object> params);

    /**
     * Buying and querying return the same CluePermission type.
     */
    @POST("clue/permission/info")
    Observable<ApiResponse<CluePermission>> getCluePermissionInfo(@Body Map<String, Object> params);

    /**
     * Overloaded with the queryBalance declared for the carfeel path further down. Passing a
     * RequestEmptyValue picks this one, and passing a Map picks the other, which returns
     * CarFeelBalanceEntity.
     */
    @POST("balance/query")
    Observable<ApiResponse<ResponseBalanceInfo>> queryBalance(@Body RequestEmptyValue params);

    /**
     * Takes a Map body and returns only the envelope.
     */
    @POST("balance/cost")
    Observable<ApiResponse<ResponseEmptyValue>> cost(@Body Map<String, Object> params);

    /********************* 学习特权、订单、任务、预约考试 ******************************/

    @POST("privilege/details")
    Observable<ApiResponse<StudyPrivilegeEntity>> getPrivilegeDetails(@Body Map<String, Object> params);

    @POST("privilege/service/details")
    Observable<ApiResponse<List<StudyPrivilegeDetailsEntity>>> getPrivilegeServiceDetails(@Body Map<String, Object> params);

    /**
     * Order creation, the order check and the validity check all return StudyPrivilegeOrderReq
     * data, one object here and a list in checkPrivilegeOrderValid.
     */
    @POST("privilege/order/create")
    Observable<ApiResponse<StudyPrivilegeOrderReq>> createPrivilegeOrder(@Body Map<String, Object> params);

    @POST("privilege/order/pay/wechat")
    Observable<ApiResponse<StudyPrivilegeOrder>> payByWeChat(@Body Map<String, Object> params);

    /**
     * Both pay calls take a Map and return the same StudyPrivilegeOrder type. Only the path
     * differs.
     */
    @POST("privilege/order/pay/alipay")
    Observable<ApiResponse<StudyPrivilegeOrder>> payByAlipay(@Body Map<String, Object> params);

    @POST("privilege/order/check")
    Observable<ApiResponse<StudyPrivilegeOrderReq>> checkPrivilegeOrder(@Body Map<String, Object> params);

    @POST("privilege/order/valid")
    Observable<ApiResponse<List<StudyPrivilegeOrderReq>>> checkPrivilegeOrderValid(@Body Map<String, Object> params);

    @POST("task/subtask/types")
    Observable<ApiResponse<List<SubTaskTypeDetails>>> getSubTaskTypeDetails(@Body RequestEmptyValue params);

    /**
     * Results come wrapped in PageListData, so the caller reads the items through that wrapper
     * even though no paging parameters are sent.
     */
    @POST("task/current")
    Observable<ApiResponse<PageListData<StudyMainTaskDetails>>> getCurrentTask(@Body RequestEmptyValue params);

    /**
     * Returns only the envelope, so the caller does not get an updated count back from this call.
     */
    @POST("task/progress")
    Observable<ApiResponse<ResponseEmptyValue>> updateTaskFinishCount(@Body Map<String, Object> params);

    /**
     * Creation returns just a PrepareExamIdResponse, and the entries are read through
     * getPrepareExam.
     */
    @POST("prepare-exam/create")
    Observable<ApiResponse<PrepareExamIdResponse>> createPrepareExam(@Body Map<String, Object> params);

    @POST("prepare-exam/list")
    Observable<ApiResponse<List<PrepareExamMessage>>> getPrepareExam(@Body Map<String, Object> params);

    /**
     * As with the collection calls, the data type here is RequestEmptyValue.
     */
    @POST("prepare-exam/state")
    Observable<ApiResponse<RequestEmptyValue>> changePrepareExamState(@Body Map<String, Object> params);

    /********************* 练车感(SIM) ******************************/

    @POST("carfeel/topic/lib/diff")
    Observable<ApiResponse<CarfeelTopicUpdateInfo>> getCarfeelTopicInfo(@Body Map<String, Object> params);

    /**
     * These carfeel topic calls mirror the plain topic ones (diff, query, latest) but use
     * carfeel-specific result types, so the two sets cannot share parsing.
     */
    @POST("carfeel/topic/query")
    Observable<ApiResponse<List<CarfeelTopic>>> queryCarfeelTopic(@Body Map<String, Object> params);

    @POST("carfeel/topic/lib/latest")
    Observable<ApiResponse<LatestCarfeelTopicInfo>> getLatestCarfeelTopicInfo(@Body RequestEmptyValue params);

    @POST("carfeel/material/lib/diff")
    Observable<ApiResponse<CarfeelMaterialUpdateInfo>> getCarfeelMaterialInfo(@Body Map<String, Object> params);

    /**
     * The same diff, query and latest pattern as the carfeel topic calls, applied to
     * CarfeelMaterial.
     */
    @POST("carfeel/material/query")
    Observable<ApiResponse<List<CarfeelMaterial>>> queryCarfeelMaterial(@Body Map<String, Object> params);

    @POST("carfeel/material/lib/latest")
    Observable<ApiResponse<LatestCarfeelMaterialInfo>> getLatestCarfeelMaterialInfo(@Body RequestEmptyValue params);

    @POST("carfeel/skill/list")
    Observable<ApiResponse<List<CarfeelSkill>>> queryCarfeelSkillList(@Body Map<String, Object> params);

    @POST("carfeel/skill/detail")
    Observable<ApiResponse<CarfeelSkillDetail>> queryCarfeelSkillDetail(@Body Map<String, Object> params);

    /**
     * Returns CarFeelSkillStateInfo, unlike the plain getSkillStats, which returns SkillStats. The
     * method names differ, so there is no overload here.
     */
    @POST("carfeel/skill/stats")
    Observable<ApiResponse<CarFeelSkillStateInfo>> getSkillStatsDetail(@Body Map<String, Object> params);

    @POST("carfeel/skill/task/take")
    Observable<ApiResponse<List<SkillTaskTakeEntity>>> getSkillTaskTake(@Body Map<String, Object> params);

    /**
     * Overloads the earlier queryBalance; a Map argument selects this carfeel version.
     */
    @POST("carfeel/balance")
    Observable<ApiResponse<CarFeelBalanceEntity>> queryBalance(@Body Map<String, Object> params);

    /**
     * Recharge records come paged in PageListData, like getCurrentTask.
     */
    @POST("carfeel/recharge/list")
    Observable<ApiResponse<PageListData<RechargeListEntity>>> queryRechargeList(@Body Map<String, Object> params);

    @POST("carfeel/currency")
    Observable<ApiResponse<ResponseEmptyValue>> currency(@Body Map<String, Object> params);

    @POST("carfeel/train-tickets")
    Observable<ApiResponse<TrainTicketsEntity>> trainTickets(@Body Map<String, Object> params);

    /**
     * Unlike most submit calls here, this one returns data, a SkillTaskRecordEntity.
     */
    @POST("carfeel/record/submit")
    Observable<ApiResponse<SkillTaskRecordEntity>> submitRecord(@Body Map<String, Object> params);

    /********************* 技能视频(象币) ******************************/

    @POST("skill-video/data")
    Observable<ApiResponse<ArrayList<SkillSubjectDataEntity>>> getSkillData(@Body RequestEmptyValue params);

    /**
     * Takes no parameters and returns only the envelope.
     */
    @POST("skill-video/data/init")
    Observable<ApiResponse<ResponseEmptyValue>> initSkillData(@Body RequestEmptyValue params);

    @POST("skill-video/setting")
    Observable<ApiResponse<TrainSkillSettingEntity>> getTrainSkillSetting(@Body RequestEmptyValue params);

    /**
     * Both this call and payElephantMoney send all values as strings, because the body is
     * Map<String, String>.
     */
    @POST("skill-video/result")
    Observable<ApiResponse<ResponseEmptyValue>> commitTrainSkillResult(@Body Map<String, String> params);

    @POST("skill-video/pay")
    Observable<ApiResponse<ResponseEmptyValue>> payElephantMoney(@Body Map<String, String> params);

    /**
     * Returns an ArrayList of SkillFlowEntity for a string-only body.
     */
    @POST("skill-video/flow")
    Observable<ApiResponse<ArrayList<SkillFlowEntity>>> loadFirstFlow(@Body Map<String, String> params);

    /********************* 从业资格(CYZG) ******************************/

    @POST("jobtrain/config")
    Observable<ApiResponse<Jp3SchoolConfig>> queryJobTrainConfig(@Body RequestEmptyValue params);

    /**
     * The shop data arrives as a bare string in data.
     */
    @POST("jobtrain/shop")
    Observable<ApiResponse<String>> queryJobTrainShop(@Body RequestEmptyValue params);

    @POST("jobtrain/video/duration")
    Observable<ApiResponse<ArrayList<JobRecordMin>>> queryJobTrainVideoDuration(@Body Map<String, String> params);

    /**
     * The query and reset calls take string-only bodies, while the upload below takes Map<String,
     * Object>, so numeric values can be sent as numbers only when uploading.
     */
    @POST("jobtrain/video/duration/reset")
    Observable<ApiResponse<String>> reSetJobTrainVideoDuration(@Body Map<String, String> params);

    /**
     * The reply is a string in data, like the reset call.
     */
    @POST("jobtrain/video/duration/upload")
    Observable<ApiResponse<String>> uploadJobTrainVideoDuration(@Body Map<String, Object> params);
}
