/*
 * Hosts the outline screen for one subject and runs the on-screen study timer that drives
 * class-hour bookkeeping while a study session is active. Creation reads the subject from the
 * launching intent, fills the title and progress text, and hosts a single outline fragment in the
 * pager. EventBus events in onRefreshEvent start, stop or pause a handler loop; each tick adds one
 * second to totalTime, redraws and broadcasts the clock, and, while the heartbeat loops, saves
 * heartbeat minutes and cumulative study time through ClassHourUtil. The timing state lives in
 * companion fields, so it is process-wide and onDestroy has to reset it.
 */
package com.zalvino.student.misc.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.util.Log
import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber
import com.zalvino.lib.common.ToastUtil
import com.zalvino.lib.common.view.WarnDialog
import com.zalvino.student.R
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.api.data.study.StudyInfo
import com.zalvino.student.app.App
import com.zalvino.student.camera.view.FaceRecognitionActivity
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.common.entity.VideoInfo
import com.zalvino.student.db.DaoManager
import com.zalvino.student.event.EventManager
import com.zalvino.student.event.TimingEvent
import com.zalvino.student.home.view.HomeFragment3
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.skill.adapter.PageAdapter
import com.zalvino.student.timing.utils.ClassHourUtil
import com.zalvino.student.timing.utils.StudyDialogHelper
import com.zalvino.student.utils.StatusBarUtil
import com.zalvino.student.utils.clickNoRepeat
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_video_study_outline.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The clock only advances while isRun is true and ClassHourUtil reports a heartbeat loop; the
 * other screens reach this activity only through EventBus events and the companion fields.
 */
class VideoStudyOutlineActivity : BaseActivity() {


    /**
     * Lets the code-16 over-time notice post only once per activity instance; saveCumulativeTiming
     * clears it after the first post.
     */
    var tipAgain = true

    /**
     * The span of study time saved per cumulative save; at 60000 ms trySaveCumulativeTiming works
     * out a one-minute step.
     */
    var timeInterval = 60 * 1000L
    var handler = Handler()
    var mFraList = ArrayList<Fragment>()
    /**
     * The minute of the clock at the last cumulative save, or -1 before the first tick has given
     * it a baseline.
     */
    private var lastMin = -1
    /**
     * Counts ticks rather than wall-clock time, so totalTime grows by exactly 1000 ms per run; it
     * reschedules itself only when isRun is still true after the redraw.
     */
    var runnable: () -> Unit = {
        totalTime += 1000L
        updateTiming()
        if (isRun) {
            looperTimerTask()
        }

    }
    /**
     * Checked by the runnable after each tick; clearing it lets at most one already-posted tick
     * run and then ends the loop.
     */
    var isRun = false


    companion object {

        val INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT"
        /**
         * Filled from the intent in onCreate; 1 and 5 share the part1 progress figures, and 5 also
         * selects the local video list in reStartStudy.
         */
        var mInitSubject = -1
        var isPlusMode=false


        fun intentTo(context: Context, subject: Int) {
            val intent = Intent(context, VideoStudyOutlineActivity::class.java)
            intent.putExtra(INTENT_EXTRA_SUBJECT, subject)
            context.startActivity(intent)
        }

        /**
         * Elapsed study time in milliseconds, grown only by runnable; companion fields outlive the
         * activity, which is why onDestroy zeroes this and the pause and resume stamps.
         */
        var totalTime: Long = 0
        var appPauseTime: Long = 0
        var appResumeTime: Long = 0
        var isVideoDetailPage = false
        var currentVideoId = ""
        var videoPlayState = false
        var isPauseIn = false


        /**
         * Cleared and refilled by reStartStudy before a video detail screen is opened.
         */
        var mVideoInfos = ArrayList<VideoInfo>()


        /**
         * While a heartbeat is running, a session shorter than validTrainMin minutes gets a
         * warning dialog whose confirm ends the study and deletes the latest unfinished class
         * hour; a longer one gets the normal end dialog. With no heartbeat, the begin dialog
         * starts a study for the chosen subject, and a choice of zero or less shows a toast while
         * the dialog stays open.
         */
        fun startOrStopStudy(mActviity: Activity) {
            if (ClassHourUtil.isHeartbeatLooping()) {
                val passedTimeMs = ClassHourUtil.getPassedTimeMsSinceStartStudy()
                // Example: with validTrainMin 45, a session of 30 minutes (1800000 ms) is under
                // 2700000 ms and takes the warning branch.
                if (passedTimeMs < UserInfoPrefs.getInstance().validTrainMin * 60 * 1000) {
                    WarnDialog.showSimpleMessage(mActviity,
                            "\u60a8\u672c\u6b21\u57f9\u8bad\u65f6\u95f4\u4e0d\u8db3" + UserInfoPrefs.getInstance().validTrainMin + "\u5206\u949f\uff0c\u5b66\u65f6\u5c06\u4e0d\u505a\u7edf\u8ba1\u3002\u662f\u5426\u786e\u8ba4\u7ee7\u7eed\u7ed3\u675f\u57f9\u8bad\uff1f",
                            "\u7ed3\u675f\u8ba1\u65f6", "\u53d6\u6d88",
                            DialogInterface.OnClickListener { dialog, which ->

                                ClassHourUtil.onStudyEnd()
                                // 删掉最后的学时记录（未完成的）
                                val classHour = ClassHourUtil.getLatestUnfinishedClassHour()
                                if (classHour != null) {
                                    DaoManager.getInstance().deleteClassHour(classHour)
                                }
                            })
                } else {
                    StudyDialogHelper.showEndStudyDialog(mActviity, DialogInterface.OnClickListener { dialog, which ->
                        HomeFragment3.newInstance().studyEndPic()
                    })
                }
            } else {
                StudyDialogHelper.showBeginStudyDialog(mActviity, DialogInterface.OnClickListener { dialog, which ->
                    val selectedSubject = StudyDialogHelper.sSelectedSubject
                    if (selectedSubject <= 0) {
                        ToastUtil.showToast(mActviity, "\u8bf7\u9009\u62e9\u79d1\u76ee")
                    } else {
                        dialog.dismiss()
                        HomeFragment3.newInstance().beginStudy_GetStudyInfo_N_TakePic(selectedSubject)
                    }
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_study_outline)
        // Plus mode is on only when the school setting equals 1; onRefreshEvent reads it to decide
        // whether playback events may restart the timer.
        isPlusMode= UserInfoPrefs.getInstance().jP3SchoolInfo.isstricttimeplus==1
        StatusBarUtil.setStatusBarColor(this, -0x1)
        mInitSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, -1)
        initView()
        loadSubjectData()
        initVP()
        initLi()
        // Registration is paired with the unregister in onDestroy, so onRefreshEvent only receives
        // events while this activity exists.
        EventManager.register(this)
    }

    /**
     * Shows the completed and required hours for the current subject; errors are ignored, and any
     * subject outside 1 to 5 leaves the progress text as it is.
     */
    private fun loadSubjectData() {
        ServerApi.getStudyInfo(object : ErrorSubscriber<StudyInfo>() {
            override fun onError(ex: ApiException) {

            }

            override fun onNext(studyInfo: StudyInfo) {
                // The pattern drops trailing zeros and keeps at most two decimals, so 3.0 shows as
                // "3", 12.5 as "12.5" and 7.456 as "7.46".
                val df = DecimalFormat("0.##")
                when(mInitSubject){
                    1,5 ->{
                        this@VideoStudyOutlineActivity.tv_progress
                                .text = "\u5df2\u5b8c\u6210\u5b66\u65f6:" + df.format(studyInfo.part1_data) + "/" + df.format(studyInfo.part1_limit)
                    }
                    2 ->{
                        this@VideoStudyOutlineActivity.tv_progress
                                .text = "\u5df2\u5b8c\u6210\u5b66\u65f6:" + df.format(studyInfo.part2_data) + "/" + df.format(studyInfo.part2_limit)
                    }
                    3 ->{
                        this@VideoStudyOutlineActivity.tv_progress
                                .text = "\u5df2\u5b8c\u6210\u5b66\u65f6:" + df.format(studyInfo.part3_data) + "/" + df.format(studyInfo.part3_limit)
                    }
                    4 ->{// 科目四
                        this@VideoStudyOutlineActivity.tv_progress
                                .text = "\u5df2\u5b8c\u6210\u5b66\u65f6:" + df.format(studyInfo.part4_data) + "/" + df.format(studyInfo.part4_limit)
                    }
                }
            }

            override fun onCompleted() {

            }
        })
    }


    private fun initLi() {
        tv_restart_study.clickNoRepeat {
            this@VideoStudyOutlineActivity.reStartStudy()
        }

    }

    /**
     * 继续学习
     */
    private fun reStartStudy() {
        // A saved last video for the subject is opened directly, skipping the lesson scan below.
        val vInfo = UserInfoPrefs.getInstance().getLastVideoInfo(mInitSubject.toString())
        if (vInfo!=null){
            VideoStudyDetailActivity.intentTo(this,vInfo)
        }else{
            // The first id of the first section that has any ids, taken in lesson and section
            // order; it stays -1 when no section has ids.
            var firstVideoId: Long = -1L
            val tmpIds = ArrayList<Long>()
            val mLessons = DaoManager.getInstance().getLessonsBySubject(VideoStudyOutlineActivity.mInitSubject)
            for (mLesson in mLessons) {
                val mSections = mLesson.sections
                for (mSection in mSections) {
                    if (firstVideoId == -1L && mSection.video_ids.size > 0) {
                        // The cast throws if an id is not a Long.
                        firstVideoId = mSection.video_ids.get(0) as Long
                    }
                    tmpIds.addAll(mSection.video_ids)
                }
            }
            mVideoInfos.clear()
            // Subject 5 builds its list from the locally stored course videos; the rest fetch
            // VideoInfo records from the server for every collected id.
            if (VideoStudyOutlineActivity.mInitSubject == 5) {
                val saveInfo = VideoInfo()

                for (tmpV in UserInfoPrefs.getInstance().netCourseVideoInfo) {
                    // saveInfo.id turns positive only after the iteration that matches
                    // firstVideoId, so the matched video is not added and every later entry is.
                    // Example: for ids 4, 7, 9 with firstVideoId 7, only 9 lands in mVideoInfos.
                    if (saveInfo.id > 0) {
                        val nextVideoInfo = VideoInfo()
                        nextVideoInfo.id = tmpV.id
                        nextVideoInfo.video_id = tmpV.video_id
                        nextVideoInfo.video_url = tmpV.video_url
                        nextVideoInfo.video_index = tmpV.index
                        nextVideoInfo.video_mode = tmpV.mode
                        nextVideoInfo.status = tmpV.status
                        nextVideoInfo.video_logo = tmpV.video_logo
                        nextVideoInfo.video_summary = tmpV.summary
                        mVideoInfos.add(nextVideoInfo)
                    }
                    if (tmpV.id == firstVideoId) {
                        saveInfo.id = tmpV.id
                        saveInfo.video_id = tmpV.video_id
                        saveInfo.video_url = tmpV.video_url
                        saveInfo.video_index = tmpV.index
                        saveInfo.video_mode = tmpV.mode
                        saveInfo.status = tmpV.status
                        saveInfo.video_logo = tmpV.video_logo
                        saveInfo.video_summary = tmpV.summary
                    }

                }
                // Opened even when no stored video matched firstVideoId, in which case saveInfo
                // keeps the values of a fresh VideoInfo.
                VideoStudyDetailActivity.intentTo(this, saveInfo)
            } else {
                showProgressDialog()
                ServerApi.getVideoInfoList(tmpIds, object : ApiExceptionSubscriber<List<VideoInfo>>() {
                    override fun onError(ex: ApiException) {
                        dismissProgressDialog()
                        ToastUtil.showToast(this@VideoStudyOutlineActivity, ex.code.toString())
                    }

                    override fun onNext(videoInfos: List<VideoInfo>) {
                        this@VideoStudyOutlineActivity.dismissProgressDialog()
                        // An empty result only shows a toast and opens nothing.
                        if (videoInfos.size == 0) {
                            ToastUtil.showToast(this@VideoStudyOutlineActivity, "\u6682\u65e0\u89c6\u9891\u6570\u636e")
                        } else {
                            //添加all video
                            var vid: VideoInfo? = null
                            for (tmpV in videoInfos) {
                                // All returned videos are kept, but the detail screen opens only
                                // when one of them carries firstVideoId.
                                if (firstVideoId == tmpV.id) {
                                    vid = tmpV
                                }
                                mVideoInfos.add(tmpV)
                            }
                            if (vid != null) {
                                VideoStudyDetailActivity.intentTo(this@VideoStudyOutlineActivity, vid)
                            }

                        }
                    }
                })
            }
        }
    }

    private fun initVP() {
        mFraList.add(TeachingOutlineFragmentV2.newInstance(mInitSubject))
        // The pager holds exactly one page, the outline fragment for mInitSubject.
        vp.adapter = PageAdapter(supportFragmentManager,mFraList);
    }

    /**
     * 每秒计时一次
     */
    private fun looperTimerTask() {
        // isRun is set before the heartbeat check, so with no heartbeat the flag is on but no tick
        // is scheduled.
        isRun = true
        if (ClassHourUtil.isHeartbeatLooping()) {
            handler.postDelayed({ runnable() }, 1000)

        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(eventAction: EventAction<Boolean>) {
        // Code 10 stops the timer and closes the screen; 12 shows a dialog whose button sends a
        // TimingEvent; 9 and 15 are described below.
        when (eventAction.code) {
            10 -> {
                stopTimeTask()
                finish()
            }
            // Acts only while the video detail page is marked open: true restarts the timer, false
            // stops it, and isPauseIn is cleared either way.
            9->if(isVideoDetailPage){
                if (eventAction.data){
                    // In plus mode the restart is skipped when the preference keyed by user id
                    // plus currentVideoId is already set or isPauseIn is true; outside plus mode
                    // every true event restarts.
                    val isPlayEnd = UserInfoPrefs.getInstance().isNotFirstOpen(UserInfoPrefs.getInstance().userInfo.user_id.toString() + currentVideoId)
                    if (isPlusMode){
                        if (!isPlayEnd && !isPauseIn) {
                            reStartTimeTask()
                        }
                    }else{
                        reStartTimeTask()
                    }
                }else{
                    stopTimeTask()
                }
                isPauseIn = false
            }
            12->{
                StudyDialogHelper.showMakeUpEndStudyDialog3(this, DialogInterface.OnClickListener { dialog, which ->
                    EventManager.sendEvent(TimingEvent(TimingEvent.EventType.NotActiveAfter30Min))
                })
            }
            // False clears isRun so the running loop ends after at most one more tick and stamps
            // the pause time; true stamps the resume time and redraws, but does not restart the
            // loop.
            15 ->if (!eventAction.data) {
                isRun=false
                appPauseTime = System.currentTimeMillis()
            } else {

                appResumeTime = System.currentTimeMillis()
                updateTiming()

            }

        }
    }

    private fun updateTiming() {
        // Example: totalTime 3725000 ms is 3725 s, giving 5 s, 62 % 60 = 2 min and 1 h, shown as
        // 01:02:05; hours do not wrap, so 100 hours shows as 100.
        var extraSeconds = (totalTime / 1000).toInt() % 60  // 单独的秒
        var extraMinutes = (totalTime / 1000 / 60).toInt() % 60   //单独的分
        var extraHours = ((totalTime / 1000 / 60).toInt()) / 60  //单独的小时
        val hhh = if (extraHours < 10) "0$extraHours" else extraHours.toString()
        val mmm = if (extraMinutes < 10) "0$extraMinutes" else extraMinutes.toString()
        val sss = if (extraSeconds < 10) "0$extraSeconds" else extraSeconds.toString()
        tv_time.text = "\u8ba1\u65f6 $hhh:$mmm:$sss"
        Log.e("\u65f6\u95f4", tv_time.text.toString())
        if (ClassHourUtil.isHeartbeatLooping()) {
            // number counts only the ticks that ran with a heartbeat, so the check below can pass
            // on every 60th such tick at most.
            number++
            var flag = 0 == number % 60 && (if (UserInfoPrefs.getInstance().isRandomPhoto() == 1) totalTime / 60 / 1000 % UserInfoPrefs.getInstance().trainingValidTrainMin == 0L else totalTime / 60 / 1000 == UserInfoPrefs.getInstance().trainingValidTrainMin.toLong())
            flag = if (UserInfoPrefs.getInstance().isTrainingCheck) flag else false
            // Code 23 is posted only if training checks are enabled and
            // FaceRecognitionActivity.isStart is false.
            val curMinFlag = if (flag && !FaceRecognitionActivity.isStart) true else false
            if (curMinFlag) {
                EventBus.getDefault().post(EventAction(23, true))
            }
            EventBus.getDefault().post(EventAction(13, " $hhh:$mmm:$sss"))
            val curMin = mmm.toInt()
            // hhh times 60 plus the minute field equals the whole elapsed minutes, so 01:02:05
            // saves 62.
            ClassHourUtil.saveHearBeatTime(hhh.toInt() * 60 + curMin)
            ClassHourUtil.checkStudyVideoTimeOut()
            trySaveCumulativeTiming(curMin)
        }
    }
    private var number = 0
    private var trainMinutes = 0
    private var trainValidTime:Long = 0
    /**
     * 累计学时
     * @param curMin
     */
    private fun trySaveCumulativeTiming(curMin: Int) {
        if (lastMin == -1) {
            lastMin = curMin
            return
        }
        // 60000 ms / 60 / 1000 gives 1.
        val min = (timeInterval / 60 / 1000).toInt()
        if (Math.abs(curMin - lastMin) == min || Math.abs(lastMin - 59) + curMin + 1 == min) {
            saveCumulativeTiming(timeInterval, System.currentTimeMillis())
            lastMin = curMin
        }
    }

    private fun saveCumulativeTiming(l: Long, lastTime: Long) {
        Log.e("mInfo", "\u4fdd\u5b58\u8bfe\u65f6\uff01")
        // App.isNewStudy resets the running total to this save's span; otherwise the span is
        // added. The flag is then cleared so later saves in the same study accumulate.
        if (App.isNewStudy) {
            trainValidTime = l
        } else {
            trainValidTime = trainValidTime + l
        }
        App.isNewStudy = false
        //记录累计学时
        ClassHourUtil.saveCumulativeTiming(l, lastTime)
        // Once isTrainValidTimeDay is set, no further daily-limit checks run.
        if (!ClassHourUtil.isTrainValidTimeDay) {
            trainMinutes = (trainValidTime / (60 * 1000)).toInt()
            // At whole multiples of 30 accumulated minutes, including 0 when the interval is under
            // a minute, the daily limit is requested while it is still null; any other save
            // compares the total against it.
            if (trainMinutes % 30 == 0 && ClassHourUtil.sTrainValidTimeDay == null) {
                ClassHourUtil.getTrainValidTimeDay()
            } else {
                // 比较超时情况
                if (ClassHourUtil.isTimeout(trainValidTime)) {
                    val overDailyStudyType = UserInfoPrefs.getInstance().jP3SchoolInfo.overdailystudytimeaction
                    // Any positive action latches isTrainValidTimeDay. Action 1 ends the study
                    // hour and posts code 17; action 2 posts code 16, once per activity instance.
                    if (overDailyStudyType > 0) {
                        ClassHourUtil.isTrainValidTimeDay = true
                    }
                    if (overDailyStudyType == 1) {
                        // 超时，停止学习
                        ClassHourUtil.endStudyHour()
                        EventBus.getDefault().post(EventAction<Any>(17))
                    } else if (overDailyStudyType == 2) {
                        if (tipAgain) {
                            EventBus.getDefault().post(EventAction<Any>(16))
                            tipAgain = false
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Defers the broadcast by 1500 ms on the same handler, so a later
        // removeCallbacksAndMessages in stopTimeTask, reStartTimeTask or onDestroy also cancels
        // it.
        if (handler == null) return
        handler.postDelayed({ updateTimingV2() }, 1500)
    }

    /**
     * Sends the same formatted time as updateTiming on code 13 without touching views or any
     * class-hour state.
     */
    private fun updateTimingV2() {
        var extraSeconds = (totalTime / 1000).toInt() % 60  // 单独的秒
        var extraMinutes = (totalTime / 1000 / 60).toInt() % 60   //单独的分
        var extraHours = ((totalTime / 1000 / 60).toInt()) / 60  //单独的小时
        val hhh = if (extraHours < 10) "0$extraHours" else extraHours.toString()
        val mmm = if (extraMinutes < 10) "0$extraMinutes" else extraMinutes.toString()
        val sss = if (extraSeconds < 10) "0$extraSeconds" else extraSeconds.toString()
        EventBus.getDefault().post(EventAction(13, " $hhh:$mmm:$sss"))
    }

    /**
     * 停止定时器
     */

    fun stopTimeTask() {
        isRun = false
        // Removing every pending callback also drops any deferred updateTimingV2 post from
        // onPause.
        handler?.removeCallbacksAndMessages(null)
        // The pause time is stamped only when App reports no heartbeat loop.
        if (!App.isHeartbeatLooping) appPauseTime = System.currentTimeMillis()
    }

    /**
     * 继续定时器
     */

    fun reStartTimeTask() {
        // The resume time is stamped only when App reports a heartbeat loop.
        if (App.isHeartbeatLooping) appResumeTime = System.currentTimeMillis()
        // Clearing pending ticks first keeps a single tick chain; a second chain would add two
        // seconds to totalTime per real second.
        handler?.removeCallbacksAndMessages(null)
        looperTimerTask()
    }

    override fun onBackPressed() {
        // While a heartbeat runs, back goes to the end-study dialog instead of closing the screen.
        if (ClassHourUtil.isHeartbeatLooping()) {
            stopAndUpload()
        } else {
            super.onBackPressed()
        }
    }


    private fun initView() {
        // Any subject other than 1 or 5 gets the third title.
        tv_title.text = when(mInitSubject){
            1 ->"\u79d1\u76ee\u4e00"
            5 ->"\u7f51\u7edc\u8bfe\u5802"
            else ->"\u79d1\u76ee\u56db"
        }

        // Routed through onBackPressed so the header back button gets the same heartbeat check as
        // the system back key.
        btn_back.setOnClickListener {
            this@VideoStudyOutlineActivity.onBackPressed()
        }
        tv_time_exit.setOnClickListener {
            this@VideoStudyOutlineActivity.stopAndUpload()
        }

    }

    /**
     * Runs the shared start or end dialog flow and then asks HomeFragment3 to update its time
     * controls.
     */
    private fun stopAndUpload(){
        startOrStopStudy(this@VideoStudyOutlineActivity)
        HomeFragment3.newInstance().changeTimeController()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventManager.unregister(this)
        // Clears isRun and pending callbacks so no tick touches this activity's views after it is
        // gone.
        isRun = false
        handler.removeCallbacksAndMessages(null)
        totalTime = 0L
        appPauseTime = 0L
        appResumeTime = 0L
    }
}
