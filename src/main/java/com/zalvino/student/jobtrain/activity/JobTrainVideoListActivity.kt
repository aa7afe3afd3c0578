/*
 * Shows the job-training lessons for the last selected subject in an expandable list, and lets the
 * user continue a video, reset all video progress, or end the session. onCreate creates a local
 * training record keyed by currentId and starts a check loop that runs once a second. onResume,
 * recordLocal, showExitDialog and subMit copy the companion currentDuration into that record.
 * loadData rebuilds the list, and loadHourData then chains two requests: video info fills videoMap
 * and totalMinMap, then watched durations fill recordMinMap and per-video preference keys, after
 * which refreshState picks the button mode. The companion values are shared by all instances;
 * start clears some of them and loadHourData clears the rest.
 */
package com.zalvino.student.jobtrain.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView

import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber
import com.zalvino.lib.common.ToastUtil
import com.zalvino.lib.common.view.CommonBtnLRDialog
import com.zalvino.lib.common.view.MultiStateView
import com.zalvino.lib.common.view.WarnDialog
import com.zalvino.student.R
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.api.data.jobtrain.JobRecordMin
import com.zalvino.student.api.data.jobtrain.JobTrainDB
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.common.entity.JobTrainLesson
import com.zalvino.student.common.entity.VideoInfo
import com.zalvino.student.db.DaoManager
import com.zalvino.student.event.EventManager
import com.zalvino.student.jobtrain.adapter.JobTrainExpandableListAdapter
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.timing.view.JobTrainEndStudyDialog
import com.zalvino.student.utils.StatusBarUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.json.JSONObject

class JobTrainVideoListActivity : BaseActivity() {

    /**
     * Replaced by a new instance on each setAdapter call and null until the first loadData, so
     * every use goes through the safe call.
     */
    var mExpandableListAdapter: JobTrainExpandableListAdapter? = null

    var mLessonList = arrayListOf<JobTrainLesson>()
    var mSubject: Int = 1
    /**
     * Set from the clock when the instance is created, this is the key of the local training
     * record in DaoManager and the id passed to the face-recognition screen.
     */
    var currentId = System.currentTimeMillis()
    /**
     * Set once a non-random check has launched; it then stops both further launches and the
     * rescheduling in runTrainingCheck.
     */
    var isChecked: Boolean = false
    /**
     * Counts runTrainingCheck ticks, one per posted second, so 60 ticks make one minute.
     */
    var isCheckedTime = 0

    /**
     * Whole minutes, derived in loadHourData by integer division of summed seconds: 150 gives 2.
     */
    var totalVideoMin: Long = 0

    var totalVideoRecordMin: Long = 0

    /**
     * Set only by refreshState: 0 makes the main button continue the last video, and 1 makes it
     * offer a reset.
     */
    var train_type = 0

    var handler = Handler()

    companion object {

        // Read here as seconds: at 60 or more the timed exit button shows, and dividing by 60
        // gives whole minutes for the exit check.
        var currentDuration: Long = 0

        var mUploadedPicUrl = ""
        var mLocalSavePicturePath = ""

        // Keyed by video id. It holds each video's "time" from its remark JSON, and videos with an
        // empty remark get no entry.
        var totalMinMap = hashMapOf<Long, Long>()
        var recordMinMap =  hashMapOf<Long, Long>()
        var videoMap =  hashMapOf<Long, VideoInfo>()

        // Cleared by start; the detail dialog turns each entry into a "key:value" string.
        var videoRecordMap = HashMap<String, Long>()

        // Because these fields live in the companion, start clears the duration and record map
        // itself, so a new session begins at zero before onCreate runs.
        fun start(context: Context, mUploadedPicUrl: String, mLocalSavePicturePath: String) {
            val intent = Intent(context, JobTrainVideoListActivity::class.java)
            intent.putExtra("mLocalSavePicturePath", mLocalSavePicturePath)
            intent.putExtra("mUploadedPicUrl", mUploadedPicUrl)
            context.startActivity(intent)
            currentDuration = 0
            videoRecordMap.clear()
        }
    }

    //记录列表分组的开闭状态。
    var itemExpandList = hashMapOf<String, Boolean >()

    /**
     * The order matters: extras go into the companion fields before the local record is built from
     * mLocalSavePicturePath. refreshData runs while both totals are still 0, so the progress text
     * shows 0 until loadHourData finishes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, Color.WHITE)
        setContentView(R.layout.activity_work_train)
        EventManager.register(this)
        mUploadedPicUrl = intent.getStringExtra("mUploadedPicUrl")
        mLocalSavePicturePath = intent.getStringExtra("mLocalSavePicturePath")

        initView()

        refreshData()

        onListener()
        // Whether the record is found or newly created, its start fields are overwritten and it is
        // saved before the check loop starts.
        var  localTrainData = DaoManager.getInstance().getJobTrainData(currentId)
        if(localTrainData == null){
            localTrainData = JobTrainDB()
        }
        localTrainData._id = currentId
        localTrainData.subject = UserInfoPrefs.getInstance().lastSelectedSubject.toLong()
        localTrainData.duration = 0
        localTrainData.start_time = System.currentTimeMillis()
        localTrainData.start_localPath = mLocalSavePicturePath
        DaoManager.getInstance().saveJobTrainData(localTrainData)

        runTrainingCheck()
    }

    /**
     * Runs on every return to this screen, so lessons and durations are fetched again and the
     * current duration is saved to the local record.
     */
    override fun onResume() {
        super.onResume()
        loadData()
        val tvTimeExit = findViewById<TextView>(R.id.tv_time_exit)
        tvTimeExit.visibility = if(currentDuration >= 60) View.VISIBLE else View.GONE
        recordLocal()
    }

    /**
     * 本地记录数据
     */
    fun recordLocal() {
        // Does nothing when no record exists for currentId, and any exception is ignored, so the
        // screen keeps running.
        try {
            val  localTrainData = DaoManager.getInstance().getJobTrainData(currentId)
            if(localTrainData == null){
                return
            }
            localTrainData.duration = currentDuration
            localTrainData.end_time = System.currentTimeMillis()
            DaoManager.getInstance().saveJobTrainData(localTrainData)
        } catch (e: Exception) {
        }
    }


    fun initView() {
        mSubject = UserInfoPrefs.getInstance().lastSelectedSubject
        // A subject of 1 picks the first title, and any other value picks the second.
        findViewById<TextView>(R.id.tv_title).text = if (mSubject == 1) "科目一" else "科目四"
        // The open or closed state is stored under the group position as a string in the map
        // shared with the adapter, and the list is then redrawn.
        findViewById<ExpandableListView>(R.id.elv_scheme).setOnGroupExpandListener { groupPosition ->
            itemExpandList.put("$groupPosition", true)
            mExpandableListAdapter?.notifyDataSetChanged()
        }

        findViewById<ExpandableListView>(R.id.elv_scheme).setOnGroupCollapseListener { groupPosition ->
            itemExpandList.put("$groupPosition", false)
            mExpandableListAdapter?.notifyDataSetChanged()
        }
    }

    fun refreshData() {
        // minOf caps the watched figure at the total, so 35 watched of 30 shows 30/30.
        findViewById<TextView>(R.id.tv_progress).text = "已看视频时长：${minOf(totalVideoRecordMin, totalVideoMin)}分钟/${totalVideoMin}分钟"
        findViewById<TextView>(R.id.tv_restart_study).text = if (train_type == 0) "继续学习" else "重置"
    }

    /**
     * 监听+点击事件
     */
    fun onListener() {
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            showExitDialog()
        }

        findViewById<TextView>(R.id.tv_restart_study).setOnClickListener {
            reSetAndGotoDetail()
        }

        findViewById<TextView>(R.id.tv_time_exit).setOnClickListener {
            showExitDialog()
        }
    }

    /**
     * Clears the expand state and lessons before reading them from the database again. setAdapter
     * refills the expand map, and loadHourData then updates the totals asynchronously.
     */
    fun loadData() {
        itemExpandList.clear()
        mLessonList.clear()
        mLessonList.addAll(DaoManager.getInstance().getJobTrainLessonsBySubject(mSubject))
        setAdapter()
        loadHourData()
    }

    fun refreshState() {
        // A ratio of at least 98% counts as done, so 49 of 50 minutes gives 98.0 and true. Either
        // total at zero gives false.
        val reBool = if (totalVideoRecordMin > 0 && totalVideoMin > 0) totalVideoRecordMin.toDouble() / totalVideoMin.toDouble() * 100 >= 98 else false
        // Watched time at or above the total also selects reset mode, and that includes both
        // totals being 0.
        train_type = if (totalVideoRecordMin >= totalVideoMin || reBool) 1 else 0
        refreshData()
    }

    fun reSetAndGotoDetail() {
        if (mLessonList.isEmpty()) {
            ToastUtil.showToast(this, "暂无视频数据~")
            return
        }
        // In continue mode one id is sent to gotoDetail: the saved last video, or the fallback
        // below.
        if (train_type == 0) {
            var lastId = UserInfoPrefs.getInstance().lastJobTrainVideoId
            // A saved id of 0 means no last video, so the screen falls back to the first video of
            // the first section of the first lesson; with no video there the no-video toast shows.
            if (lastId == 0L) {
                lastId = mLessonList[0].sections.firstOrNull()?.video_ids?.firstOrNull() ?: run {
                    ToastUtil.showToast(this, "暂无视频数据~")
                    return
                }
            }
            gotoDetail(ArrayList<Long>().apply { add(lastId) })
        } else {
            // In reset mode a confirm dialog is shown. Only after the server confirms the reset
            // are the per-video preferences cleared and the list reloaded.
            CommonBtnLRDialog(this@JobTrainVideoListActivity).builder()
                    .setContentMsg("重置后所有视频进度将清空，可以继续观看视频计时！！")
                    .setPositiveBtn("确定重置"
                    ) {
                        ServerApi.reSetJobTrainVideoDuration(object : ApiExceptionSubscriber<String>() {
                            override fun onNext(t: String?) {
                                mLessonList.forEach { lesson ->
                                    lesson.sections.forEach {
                                        it.video_ids?.let {
                                            run {
                                                it.forEach { id ->
                                                    val insideId = if (videoMap.containsKey(id)) videoMap[id]?.video_id else 0

                                                    // Each preference key is user_id followed by the
                                                    // video_id from videoMap, or followed by 0 when the
                                                    // id is not in videoMap.
                                                    UserInfoPrefs.getInstance()
                                                            .resetFirstOpen(UserInfoPrefs.getInstance().userInfo.user_id.toString() + insideId.toString())
                                                    // The last video id is set to 0 for each video, so
                                                    // after a reset, continue mode falls back to the
                                                    // first video.
                                                    UserInfoPrefs.getInstance().saveLastJobTrainVideoId(0)
                                                    UserInfoPrefs.getInstance().saveLastPlayPosition(UserInfoPrefs.getInstance().userInfo.user_id.toString() + insideId.toString() + "Position", 0)
                                                }
                                            }
                                        }
                                    }
                                }
                                // The reload is posted through handler, so onDestroy drops it if
                                // the screen closes within the 500 ms.
                                handler.postDelayed({
                                    loadData()
                                }, 500)
                            }

                            override fun onError(ex: ApiException) {
                                ToastUtil.showToast(this@JobTrainVideoListActivity, "重置失败，请稍后重试")
                            }

                        })
                    }
                    .setNegativeBtn(
                            "取消"
                    ) {}
                    .show()
        }
    }

    /**
     * Both callbacks dismiss the progress dialog first. Only the first returned VideoInfo opens
     * the detail screen.
     */
    fun gotoDetail(ids: ArrayList<Long>) {
        showProgressDialog()
        ServerApi.getVideoInfoList(ids, object : ApiExceptionSubscriber<List<VideoInfo>>() {
            override fun onError(ex: ApiException) {
                dismissProgressDialog()
                ToastUtil.showToast(this@JobTrainVideoListActivity, ex.msg.toString())
            }

            override fun onNext(videoInfos: List<VideoInfo>?) {
                dismissProgressDialog()
                // Only a non-null empty list matches this check.
                if (videoInfos?.size == 0) {
                    ToastUtil.showToast(this@JobTrainVideoListActivity, "暂无视频数据")
                    return
                }
                JobTrainVideoStudyDetailActivity.start(this@JobTrainVideoListActivity, videoInfos!![0])
            }

        })
    }

    /**
     * Totals and companion maps are cleared before the requests, so a failed first request leaves
     * both totals at 0.
     */
    fun loadHourData() {
        totalMinMap.clear()
        recordMinMap.clear()
        videoMap.clear()
        totalVideoRecordMin = 0
        totalVideoMin = 0
        val ids = ArrayList<Long>()
        // Collects every video id of every section of every lesson, and any duplicate ids are
        // kept.
        mLessonList.forEach { lr -> lr.sections.forEach { ls -> ids.addAll(ls.video_ids) } }

        ServerApi.getVideoInfoList(ids, object : ApiExceptionSubscriber<List<VideoInfo>>() {
            override fun onError(ex: ApiException) {
                ToastUtil.showToast(this@JobTrainVideoListActivity, ex.msg.toString())
                refreshState()
                mExpandableListAdapter?.notifyDataSetChanged()
            }

            override fun onNext(videoInfos: List<VideoInfo>?) {
                var totaltime = 0L

                // Each video's length is the "time" key of its remark JSON, and those values are
                // added to totaltime.
                videoInfos?.forEach {
                    videoMap[it.id!!] = it
                    if (!TextUtils.isEmpty(it.remark)) {
                        val remark = JSONObject(it.remark)
                        val videoMin = remark.getLong("time")
                        totalMinMap[it.id!!] = videoMin
                        totaltime += videoMin
                    }
                }

                // Converts seconds to whole minutes: 59 gives 0 and 3599 gives 59.
                totalVideoMin = if (totaltime < 60) 0 else totaltime / 60

                mExpandableListAdapter?.notifyDataSetChanged()

                // This request is sent only after the video info succeeds, so totalMinMap and
                // videoMap are filled before it is used.
                ServerApi.queryJobTrainVideoDuration(object : ApiExceptionSubscriber<ArrayList<JobRecordMin>?>() {
                    override fun onNext(t: ArrayList<JobRecordMin>?) {
                        var recordTime = 0L
                        totalVideoRecordMin = 0
                        t?.forEach {
                            recordTime += it.time
                            recordMinMap[it.vidio_id.toLong()] = it.time.toLong()

                            val insideId = if (videoMap.containsKey(it.vidio_id.toLong())) videoMap[it.vidio_id.toLong()]?.video_id else 0

                            // A video whose recorded time equals its length is marked as already
                            // opened, and any other video has that mark reset.
                            if (totalMinMap.containsKey(it.vidio_id.toLong()) && totalMinMap[it.vidio_id.toLong()]!! - it.time == 0L) {
                                UserInfoPrefs.getInstance()
                                        .setNotFirstOpen(UserInfoPrefs.getInstance().userInfo.user_id.toString() + insideId.toString())
                            } else {
                                UserInfoPrefs.getInstance()
                                    .resetFirstOpen(UserInfoPrefs.getInstance().userInfo.user_id.toString() + insideId.toString())
                            }

                            // The position is saved in thousandths of the length: 45 of 180
                            // seconds saves 250. A video without a length saves 0.
                            UserInfoPrefs.getInstance()
                                    .saveLastPlayPosition(
                                            UserInfoPrefs.getInstance().userInfo.user_id.toString() + insideId.toString() + "Position",
                                            if (totalMinMap.containsKey(it.vidio_id.toLong())) (it.time.toDouble() / totalMinMap[it.vidio_id.toLong()]!!.toDouble() * 1000).toLong() else 0
                                    )

                        }

                        // Uses the same minute conversion as totalVideoMin, so 119 recorded
                        // seconds count as 1 minute.
                        totalVideoRecordMin = if (recordTime < 60) 0 else recordTime / 60
                        refreshState()
                        mExpandableListAdapter?.notifyDataSetChanged()
                    }

                    // When the record request fails, every collected id is treated as unwatched,
                    // with zero time, its first-open mark reset and position 0.
                    override fun onError(ex: ApiException) {
                        totalVideoRecordMin = 0
                        ids.forEach {
                            recordMinMap[it] = 0L

                            val insideId = if (videoMap.containsKey(it)) videoMap[it]?.video_id else 0
                            UserInfoPrefs.getInstance().resetFirstOpen(UserInfoPrefs.getInstance().userInfo.user_id.toString() + insideId.toString())
                            UserInfoPrefs.getInstance().saveLastPlayPosition(UserInfoPrefs.getInstance().userInfo.user_id.toString() + insideId.toString() + "Position", 0)
                        }
                        refreshState()
                        mExpandableListAdapter?.notifyDataSetChanged()
                    }

                })
            }
        })
    }

    /**
     * The adapter receives itemExpandList, so expand state written here and by the listeners is
     * the same map it reads.
     */
    fun setAdapter() {
        mExpandableListAdapter = JobTrainExpandableListAdapter(
                mLessonList,
                this@JobTrainVideoListActivity,
                itemExpandList
        )
        findViewById<ExpandableListView>(R.id.elv_scheme).setAdapter(mExpandableListAdapter)

        if (mLessonList.isEmpty()) {
            // The state is 2 for an empty lesson list and 0 otherwise.
            findViewById<MultiStateView>(R.id.lay_multi_state_view).viewState = 2
        } else {
            findViewById<MultiStateView>(R.id.lay_multi_state_view).viewState = 0
        }
       // 设置父条目默认展开。
        for (index in mLessonList.indices) {
            // Every group is expanded and also recorded as open in the map.
            findViewById<ExpandableListView>(R.id.elv_scheme).expandGroup(index)
            itemExpandList["$index"] = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the handler stops both the pending reloads and the runTrainingCheck loop, since
        // each tick is posted there.
        handler.removeCallbacksAndMessages(null)
        EventManager.unregister(this)
        ServerApi.queryCourseDataMin()

        try {
            // The record is loaded again here to check its stored duration before deciding whether
            // to delete it.
            val  localTrainData = DaoManager.getInstance().getJobTrainData(currentId)
            if (localTrainData != null && localTrainData.duration < 60) {
                //如果真实时常小于60s，就不做数据统计。
                DaoManager.getInstance().deleteJobTrainData(localTrainData)
            }
        } catch (e: Exception) {
           e.printStackTrace()
        }
    }

    /**
     * 监听手机返回键
     * */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed and sent to the same exit dialog as the back and timed exit
        // buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The loaded record gets the current duration and end time but is saved only through subMit.
     * The warning path deletes the record instead.
     */
    fun showExitDialog() {
        var  localTrainData = DaoManager.getInstance().getJobTrainData(currentId)
        localTrainData.duration = currentDuration
        localTrainData.end_time = System.currentTimeMillis()
        val   vaildTrainMin = UserInfoPrefs.getInstance().validTrainMin
        // Whole minutes are compared to validTrainMin: 299 seconds gives 4, which is below a limit
        // of 5, so the warning shows.
        val nowCurrentMin = (currentDuration/60).toInt()
        if(nowCurrentMin < vaildTrainMin){
            //培训时长不足有效分钟数，就不做数据统计。
            WarnDialog.showSimpleMessage(this@JobTrainVideoListActivity,
                    "您本次培训时间不足${vaildTrainMin}分钟，学时将不做统计。是否确认继续结束练习？", "结束练习", "取消", { _, _ ->
                if (localTrainData != null) {
                    DaoManager.getInstance().deleteJobTrainData(localTrainData)
                }
                finish()
            })
        }else{
            // Otherwise the end-study dialog shows the record. Its end button calls subMit, and
            // its detail button opens the list built from videoRecordMap.
            JobTrainEndStudyDialog(this@JobTrainVideoListActivity, "请查看学时记录并确定是否结束练习", "拍照结束练习", localTrainData,true)
                    .setOnClickEndListener(View.OnClickListener {
                        subMit()
                    })
                    .setOnShowDetailClickListener(View.OnClickListener {
                        val dataList = arrayListOf<String>()
                        videoRecordMap.forEach { t, u -> dataList.add("$t:$u") }
                        JobTrainDetailActivity.start(this@JobTrainVideoListActivity, dataList, currentDuration)
                    })
                    .show()
        }
    }

    /**
     * Saves the final duration and end time before opening face recognition with currentId, then
     * closes this screen.
     */
    fun subMit() {
        var  localTrainData = DaoManager.getInstance().getJobTrainData(currentId)
        localTrainData.duration = currentDuration
        localTrainData.end_time = System.currentTimeMillis()
        DaoManager.getInstance().saveJobTrainData(localTrainData)
        JobTrainFaceRecognitionActivity.start(this@JobTrainVideoListActivity, true, currentId)
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: EventAction<*>) {
        when (e.code) {
            // After 800 ms a toast shows and the list reloads. The timed exit button is updated at
            // once from currentDuration.
            28 -> {
                handler.postDelayed({
                    ToastUtil.showToast(this@JobTrainVideoListActivity, "上传观看记录完成～")
                    loadData()
                }, 800)

                findViewById<TextView>(R.id.tv_time_exit).visibility = if(currentDuration >= 60) View.VISIBLE else View.GONE
            }
            // Saves the current duration to the local record without reloading.
            29 -> {
                recordLocal()
            }
            else -> {}
        }
    }

    /**
     * Each call posts one tick 1 second later, and the tick posts the next one. The guard stops
     * scheduling once the screen is finishing or destroyed.
     */
    fun runTrainingCheck() {
        if(isDestroyed || isFinishing){
            return
        }
        handler.postDelayed(
                object : Runnable {
                    override fun run() {
                        isCheckedTime++

                        val isRandomPhoto = UserInfoPrefs.getInstance().isRandomPhoto == 1
                        var checkFlag = false
                        // Only every 60th tick can trigger. With trainingValidTrainMin of 10,
                        // random mode fires at minutes 10, 20, 30, and the other mode fires only
                        // at minute 10.
                        if (isCheckedTime % 60 == 0) {
                            val trainTimeMinutes = isCheckedTime / 60
                            val trainingValidTrainMin = UserInfoPrefs.getInstance().trainingValidTrainMin
                            // 随机拍照按间隔重复触发，否则只在到达指定分钟时触发
                            checkFlag = if (isRandomPhoto) trainTimeMinutes % trainingValidTrainMin == 0 else trainTimeMinutes == trainingValidTrainMin
                        }
                        // In non-random mode, once isChecked is set, neither a launch nor a
                        // reschedule happens, so the loop ends.
                        if (isRandomPhoto || !isChecked) {
                            if (UserInfoPrefs.getInstance().isTrainingCheck && checkFlag) {
                                // If the local record is missing, the tick returns early and does
                                // not reschedule, which ends the loop.
                                var localTrainData = DaoManager.getInstance().getJobTrainData(currentId)?:return
                                isChecked = true
                                JobTrainFaceRecognitionActivity.start(this@JobTrainVideoListActivity, false, localTrainData._id, true)
                            }
                        }
                        if (isRandomPhoto || !isChecked) {
                            runTrainingCheck()
                        }
                    }
                },
                1000
        )
    }
}
