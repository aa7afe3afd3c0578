/*
 * Application subclass that sets up process-wide state at startup and exposes it through statics.
 * onCreate runs the setup needed on every start: cipher keys, the log helper, the download
 * configuration, flags read from preferences, analytics pre-init and the foreground/background
 * callbacks. It calls initALl only when the first-splash flag is false. initALl starts the ad SDK
 * and InitializeService, falls back to running init() inline if that throws, then starts crash
 * reporting and full analytics. Static fields serve as shared flags and caches for other screens,
 * and getProxy, getDaoSession and gson hand out shared single instances.
 */
package com.zalvino.student.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.ProxyCacheException;
import com.google.gson.Gson;
import com.http.download.DownloadConfiguration;
import com.http.download.DownloadManager;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.tencent.bugly.Bugly;
import com.umeng.commonsdk.UMConfigure;
import com.xw.ext.weixin.share.WechatShareManager;
import com.zalvino.lib.common.utils.AESCipherUtil;
import com.zalvino.lib.common.utils.AppMaintenance;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.utils.LogUtil;
import com.zalvino.student.BuildConfig;
import com.zalvino.student.R;
import com.zalvino.student.api.HttpHeaderUtil;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.carfeel.CarFeelTaskInfo;
import com.zalvino.student.api.jp3.entity.ResponsePopularize;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.push.MyMessageIntentService;
import com.zalvino.student.specialstudy.entity.SpecialTopicStudyTakeEntity;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.utils.AliyunEmasInitUtils;
import com.zalvino.student.utils.LogImpl;
import com.zalvino.student.utils.UpdateHelper;
import com.zalvino.xsj.greendao.DaoSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

public class App extends Application {

    /**
     * Set by initDaoSession, which init() calls; until then getDaoSession returns null.
     */
    private static DaoSession sDaoSession;
    /**
     * Created in onCreate before initALl runs; initALl, the trackCustom methods and onExitApp all
     * dereference it, so they need onCreate to have run first.
     */
    private static ExtraAppUtil sExtraAppUtil;

    //缓存所有专项学习类型
    public static HashMap<Integer,SpecialTopicStudyTakeEntity> allSpecialStudyTake = new HashMap<>();
    //CarFeel 打卡task
    public static ArrayList<CarFeelTaskInfo> mCarFeelTaskList;
    public static ArrayList<Topic> mTopicList = new ArrayList<>();



    //心跳计时是否进行中
    public static boolean isHeartbeatLooping = true;
    //是否视频学习中
    public static boolean isOnVideoStudy = false;

    public static boolean isClassStudy = false;

    public static boolean isNewStudy = true;


    /**
     * Assigned partway through onCreate; getInstance returns null before that, and getProxy would
     * throw because it dereferences the result at once.
     */
    private static App instance = null;

    public boolean isUpdateSpecialTopicStudyType = false;

    public static App getInstance() {
        return instance;
    }

    /**
     * Raised through setInitializeFinished; the fallback branch of initALl sets it after running
     * init() on the calling thread.
     */
    private static boolean sIsInitializeFinished = false;

    private static final Gson sGson = new Gson();

    public static boolean isUpdateQuestion = false;
    public static boolean isUpdateQuestionFinish = false;
    public static boolean isUpdateCarfeelQuestion = false;
    public static boolean isUpdateCarfeelQuestionFinish = false;
    public static boolean isUpdateCarfeelMaterial = false;
    public static boolean isUpdateCarfeelMaterialFinish = false;

    //断点续传的线程控制
    public static ScheduledExecutorService executorService = new ScheduledThreadPoolExecutor(5,
            new BasicThreadFactory.Builder().namingPattern("xsj-schedule-pool-%d").daemon(true).build());

    //启动广告
    public static ResponsePopularize responsePopularize = null;

    /**
     * Read from UserInfoPrefs once in onCreate, so a later change to the stored secret is seen
     * here only if something reassigns this field.
     */
    public static String loginSecret;

    //视频缓存代理
    private HttpProxyCacheServer proxy;

    private boolean showCumulativeTimingWarning = true;

    /**
     * Keyed by user_id from UserInfoPrefs, so each user gets a separate show/hide choice for the
     * cumulative timing warning; the map lives only in memory and is lost when the process ends.
     */
    private Map<Long,Boolean> showWarning = new HashMap<Long,Boolean>();

    /**
     * Starts as an empty string rather than null, so getAliyunDeviceId returns "" until
     * setAliyunDeviceId is called.
     */
    private String aliyunDeviceId="";

    public String getAliyunDeviceId() {
        return aliyunDeviceId;
    }

    public void setAliyunDeviceId(String aliyunDeviceId) {
        this.aliyunDeviceId = aliyunDeviceId;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }

    /**
     * Creates the cache server on the first call and returns the same one afterwards; it relies on
     * onCreate having set instance.
     */
    public static HttpProxyCacheServer getProxy() {
        App app = App.getInstance();
        return (app.proxy == null) ? (app.proxy = app.newProxy()) : app.proxy;
    }

    /**
     * 断点续传配置
     */
    public void initAudioConfig() {
        //设置断点续传的配置
        DownloadConfiguration configuration = (new DownloadConfiguration.Builder(getApplicationContext()))
                //配置缓存地址
                .setCacheDir(this.getExternalCacheDir())
                .setTaskExecutor(executorService)
                .setThreadPriority(5)
                //配置线程数
                .setThreadPoolCoreSize(5)
                .build();
        // The download manager is given the static executorService, so its download tasks run on
        // that shared pool of daemon threads named xsj-schedule-pool-N.
        DownloadManager.getInstance(this).init(configuration);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        //本机加解密密钥，读取已保存的密码等之前
        AESCipherUtil.init(this);
        //日志收集对象
        sExtraAppUtil = new ExtraAppUtil(this);
        //初始化音频断点续传的配置
        initAudioConfig();
        // Set only after the cipher, log-helper and download steps, so code reached from those
        // steps gets null from getInstance.
        instance = this;
        //严格计时 1：true
        isOnVideoStudy =UserInfoPrefs.getInstance().getJP3SchoolInfo().getIsstricttime() == 1;
        loginSecret = UserInfoPrefs.getInstance().getLoginSecret();
        // A stored topic library version above zero is treated as an already finished question
        // update; version 0 or below leaves the flag false.
        if (AppPrefs.getInstance().getLocalTopicLibVersion() > 0){
            isUpdateQuestionFinish = true;
        }
        // Only the analytics pre-init runs here; the full init happens in initALl, so it is
        // skipped on starts where the first-splash flag is still set.
        initPreUMeng();

        AppMaintenance.registerApp(this, HttpHeaderUtil::restoreHttpHeaderData);
        // The callback pauses study timing when the app goes to the background and resumes it when
        // the app returns.
        AppMaintenance.addAppActiveCallback(new OnAppActiveCallbackImpl());

        // While the first-splash flag is set, none of the third-party SDK setup in initALl runs
        // from onCreate.
        if (!AppPrefs.getInstance().getIsFirstSplash()) {
            initALl();
        }

        ProxyCacheException.setVersionName(this);

    }

    public void initPreUMeng(){

        // 友盟SDK调试模式
        UMConfigure.setLogEnabled(BuildConfig.DEBUG);

        UMConfigure.preInit(this, Constants.UMENG_KEY, Constants.CHANNEL);


    }


    public void initUmeng(){

        // 友盟初始化
        UMConfigure.init(this, Constants.UMENG_KEY, Constants.CHANNEL,
                UMConfigure.DEVICE_TYPE_PHONE, null);



    }

    /**
     * If ad SDK setup or InitializeService.start throws, init() runs directly and the
     * initialization flag is set, so logging, WeChat share, the database and the update model
     * still come up; Bugly and full analytics init run in both paths.
     */
    public void initALl() {

        sExtraAppUtil.init();

        try {
            GDTAdSdk.init(instance, getString(R.string.gdt_appid));
            //设置渠道号
            GlobalSetting.setChannel(9);
            GlobalSetting.setEnableMediationTool(true);


            InitializeService.start(instance);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("Init",String.valueOf(e.getMessage()));
            init();
            setInitializeFinished(true);
        }

        //给增加bugly 捕获异常
        Bugly.init(getApplicationContext(), this.getString(R.string.bugly_id), true);
        initUmeng();
    }


    public void startLogService() {
    }

    public static void setInitializeFinished(boolean finished) {
        sIsInitializeFinished = finished;
    }

    public static boolean isInitializeFinished() {
        return sIsInitializeFinished;
    }

    public void init() {
        LogUtil.setLogImpl(new LogImpl());
        WechatShareManager.getInstance().init(this, this.getString(R.string.wx_app_id), true);
        initDaoSession();
        UpdateHelper.initUpdateModel();
    }



    /**
     * Creates the notification channel before registering for push; on success the push device id
     * is passed to AliyunEmasInitUtils, and on failure the error is only logged.
     */
    private void initCloudChannel(Context applicationContext) {
        createNotificationChannel();
        PushServiceFactory.init(applicationContext);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.setPushIntentService(MyMessageIntentService.class);
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                String deviceId = pushService.getDeviceId();
                AliyunEmasInitUtils.updateAliyunPushDeviceId(deviceId);
                Log.d(App.class.getSimpleName(), "init cloudchannel success. DeviceId: " + deviceId);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(App.class.getSimpleName(), "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    /**
     * Builds a high-importance channel with a red light and vibration under
     * Constants.ALIYUN_NOTIFY_CHANEL_ID; below API 26 the method does nothing, because
     * notification channels do not exist there.
     */
    private void createNotificationChannel() {
        // 创建NotificationChannel，仅适配8.0及以上
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager)getSystemService(
                    Context.NOTIFICATION_SERVICE);
            String id = Constants.ALIYUN_NOTIFY_CHANEL_ID;
            CharSequence name = "notification channel";
            String description = "notification description";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // 配置通知渠道的属性
            mChannel.setDescription(description);
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.enableVibration(true);
            // The array alternates wait and vibrate durations in milliseconds, and the first value
            // is the delay before vibration starts.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            //最后在notificationmanager中创建该通知渠道
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }


    public static void initDaoSession() {
        sDaoSession = DaoManager.getInstance().getDaoSession();
    }

    public static DaoSession getDaoSession() {
        return sDaoSession;
    }

    public static Gson gson() {
        return sGson;
    }

    /**
     * Adds the current app version as the "version" property, then hands the event to
     * ExtraAppUtil.
     */
    public void trackCustomOnClickEvent(String event_id) {
        Properties properties = new Properties();
        properties.setProperty("version", AppUtil.getAppVersionName(this));

        sExtraAppUtil.trackCustomKVEvent(this, event_id, properties);
    }

    /**
     * Sends a single key/value pair; a null key or value makes Properties.setProperty throw a
     * NullPointerException.
     */
    public void trackCustomKVEvent(Context context, String event_id, String key, String value) {
        Properties properties = new Properties();
        properties.setProperty(key, value);

        sExtraAppUtil.trackCustomKVEvent(context, event_id, properties);
    }


    public void onExitApp() {
        sExtraAppUtil.onExitApp();
    }


    /**
     * If the current user has no entry, or a null entry, this stores true and returns true, so the
     * first check for a user shows the warning; otherwise it returns the stored choice, e.g. false
     * after setShowCumulativeTimingWarning(false) for that user.
     */
    public boolean isShowCumulativeTimingWarning() {
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        long userId = userInfo.user_id;
        if(showWarning.containsKey(userId)) {
            Boolean result = showWarning.get(userId);
            if(result == null) {
                showWarning.put(userId,true);
                return true;
            }

            return result == null?true:result;
        }

        showWarning.put(userId,true);
        return true;
    }

    public void setShowCumulativeTimingWarning(boolean showCumulativeTimingWarning) {
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        long userId = userInfo.user_id;
        showWarning.put(userId,showCumulativeTimingWarning);
    }

    /**
     * Removes the entry for userId and returns true only if the removed value was TRUE; a missing
     * or false entry gives false.
     */
    public boolean removeWarningTaget(long userId) {
        return Boolean.TRUE.equals(showWarning.remove(userId));
    }
}
