/*
 * Plays a job-training video and keeps a local JobTrainDB study record for it, then uploads that
 * record. onCreate reads the VideoInfo passed by start and writes an opening record keyed by
 * jobTrain_id. It then gets a playable URL, either directly or through ServerApi, and hands it to
 * the inherited player. While the video plays, onChangePosition rewrites the record's durations,
 * and completion or destruction sends it through uploadDuration, which also updates static totals
 * on JobTrainVideoListActivity. A flag in UserInfoPrefs keyed by user id plus video id marks
 * repeat viewings: for those the opening record is skipped and the completion and destroy uploads
 * are suppressed.
 */
package com.zalvino.student.jobtrain.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.easefun.polyvsdk.PolyvBitRate
import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber
import com.zalvino.lib.common.CommonDialog
import com.zalvino.lib.common.ToastUtil
import com.zalvino.lib.common.utils.TextViewUtils
import com.zalvino.lib.polyvsdk.player.PolyvPlayerPreviewView
import com.zalvino.lib.polyvsdk.util.PolyvScreenUtils
import com.zalvino.student.R
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.SimpleErrorSubscriber
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.api.data.jobtrain.JobTrainDB
import com.zalvino.student.common.entity.VideoInfo
import com.zalvino.student.common.entity.VideoUrlInfo
import com.zalvino.student.db.DaoManager
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.utils.StatusBarUtil
import com.zalvino.student.video.view.VideoActivity

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JobTrainVideoStudyDetailActivity : VideoActivity() {

    /**
     * Used only to delay the preview view's onstart call until after play has been set up.
     */
    var handler = Handler()

    /**
     * onCreate overwrites this with the launch time, so each opening of the screen gets its own
     * local record key.
     */
    var jobTrain_id: Long = 0 // 这是转岗的课时 id
    /**
     * Read in initView from a prefs key built from user id, video id and "Position";
     * onChangePosition counts duration only past this value.
     */
    var lastPosition: Int = 0  // 上次播放的位置 (这个播放位置，每个视频是单独存的）
    /**
     * Set on real completion, and also in onCreate for repeat viewings; either way it blocks the
     * uploads in onPlayCompletion and onDestroy.
     */
    var onPlayCompletion = false  //视频播放结束
    /**
     * Set by stopJonTrain so that position callbacks arriving after sign-out no longer rewrite the
     * record.
     */
    var isExit = false
    var videoinfo: VideoInfo? = null //视频基本信息
    var mVideoUrl: String = "" //视频地址

    override fun getContentLayoutResID(): Int = R.layout.activity_job_train_video_study_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, resources.getColor(R.color.gray_dd))
        jobTrain_id = System.currentTimeMillis()

        // Order matters: initView sets videoinfo and writes the opening record, and initData and
        // the repeat check after it both dereference videoinfo.
        initView()
        initListener()
        initData()

        //如果重复观看，就不再记录学习时间
        onPlayCompletion = UserInfoPrefs.getInstance().isNotFirstOpen(UserInfoPrefs.getInstance().userInfo.user_id.toString() + "" + videoinfo!!.video_id)  //是播放过的
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_time_exit).setOnClickListener { showExitDialog() }
    }

    override fun onChangePosition(currentPosition: Long, totalDuration: Long) {
        super.onChangePosition(currentPosition, totalDuration)

        // While canSeek is true, no record is written.
        if (canSeek) return
        //更新记录
        if (isExit) return //退出了就不记录了
        // Repeat viewings skip saveRecord, so the record may not exist yet; here it is created
        // without a start_time.
        var jobTrainDB = DaoManager.getInstance().getJobTrainData(jobTrain_id)
        if (jobTrainDB == null) {
            jobTrainDB = JobTrainDB()
        }
        jobTrainDB.v_id = videoinfo?.id!!.toLong()
        jobTrainDB._id = jobTrain_id
        jobTrainDB.subject = UserInfoPrefs.getInstance().lastSelectedSubject.toLong()

        // Counts only progress past lastPosition, otherwise 0. Example: lastPosition 200,
        // currentPosition 500, totalDuration 600000 gives 300 * 600000 / 1000 / 1000 = 180.
        jobTrainDB.duration = if (lastPosition < currentPosition) (currentPosition - lastPosition) * totalDuration / 1000 / 1000 else 0 //更新本次有效时长
        jobTrainDB.record_duration = currentPosition * totalDuration / 1000 / 1000  //更新记录时长

        // Snaps to the full length near the end. Example: totalDuration 600000, currentPosition
        // 990 gives 600 - 594 = 6, which is at most 10, so record_duration becomes 600 instead of
        // 594.
        if (totalDuration / 1000 - currentPosition * totalDuration / 1000 / 1000 <= 10)
        // 接近结束时，按总时长计算
            jobTrainDB.record_duration = totalDuration / 1000
        else
            jobTrainDB.record_duration = currentPosition * totalDuration / 1000 / 1000

        // A duration larger than totalDuration is discarded as 0.
        jobTrainDB.duration = if (totalDuration >= jobTrainDB.duration) jobTrainDB.duration else 0

        jobTrainDB.record_type = 1
        // Saved on every position callback, so the stored record holds the values from the latest
        // tick.
        DaoManager.getInstance().saveJobTrainData(jobTrainDB)  //更新时长
    }

    /**
     * Runs from the sign-out dialog: it stamps end_time on the record and passes the record key on
     * to face recognition.
     */
    fun stopJonTrain() {
        isExit = true  // 设置成退出了，这样就不再记录了
        val p = UserInfoPrefs.getInstance()
        // 判断是否重复播放了
        val isFinish = p.isNotFirstOpen(UserInfoPrefs.getInstance().userInfo.user_id.toString() + "" + videoinfo!!.video_id)

        // A repeat viewing that has reached completion just closes, without touching the record.
        if (onPlayCompletion && isFinish) {
            finish()
            return
        }
        var jobTrainDB = DaoManager.getInstance().getJobTrainData(jobTrain_id)
        // Expects the record written by saveRecord or onChangePosition to exist.
        jobTrainDB!!.end_time = System.currentTimeMillis()  //结束的时候
        DaoManager.getInstance().saveJobTrainData(jobTrainDB)
        // Passes the same jobTrain_id so the next screen works with this record.
        JobTrainFaceRecognitionActivity.start(this, true, jobTrain_id)
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Opened from tv_time_exit; only the confirm button calls stopJonTrain, and cancel only closes
     * the dialog.
     */
    fun showExitDialog() {
        CommonDialog(this).builder()
                .setTitle("温馨提示")
                .setContentMsg("您确定要签退结束当前学习么？")
                .setPositiveBtn("确定") { stopJonTrain() }
                .setNegativeBtn("取消") { }.show()

    }

    private fun initView() {
        // Reads the extra that start puts under the same "videoinfo" key.
        videoinfo = intent.getSerializableExtra("videoinfo") as VideoInfo

        lastPosition = UserInfoPrefs.getInstance().getLastPlayPosition(UserInfoPrefs.getInstance().userInfo.user_id.toString() + videoinfo!!.video_id + "Position").toInt()

        (findViewById<View>(R.id.tv_summary) as TextView).text = "--"
        TextViewUtils.setTextOrEmpty(findViewById<View>(R.id.tv_summary) as TextView, videoinfo?.video_summary)

        saveRecord()
    }

    /**
     * Writes the opening record, with duration 0 and start_time, only on a first viewing.
     */
    fun saveRecord() {
        //如果播放过，就不保存了
        if (UserInfoPrefs.getInstance().isNotFirstOpen(UserInfoPrefs.getInstance().userInfo.user_id.toString() + "" + videoinfo!!.video_id))  //是播放过的
            return

        var jobTrainDB = DaoManager.getInstance().getJobTrainData(jobTrain_id)
        if (jobTrainDB == null) jobTrainDB = JobTrainDB()

        jobTrainDB.v_id = videoinfo?.id!!.toLong()
        jobTrainDB._id = jobTrain_id
        jobTrainDB.subject = UserInfoPrefs.getInstance().lastSelectedSubject.toLong()

        jobTrainDB.duration = 0
        jobTrainDB.record_type = 1
        // start_time is set only here, so records created in onChangePosition have none.
        jobTrainDB.start_time = System.currentTimeMillis()  //开始播放的时候
        DaoManager.getInstance().saveJobTrainData(jobTrainDB)

    }

    /**
     * Uses video_url directly when present, and otherwise fetches a URL by video_id; with neither,
     * it shows a toast and closes.
     */
    protected fun initData() {
        if (videoinfo == null) {
            ToastUtil.showToast(this, "参数错误：没有视频信息")
            finish()
            return
        }

        if (TextUtils.isEmpty(videoinfo!!.video_url)) {
            //没有视频播放地址时，通过视频ID获取
            if (TextUtils.isEmpty(videoinfo!!.video_id)) {
                ToastUtil.showToast(this, "参数错误：没有指定视频源")
                finish()
                return
            }
            initWithVideoId(videoinfo!!.video_id)
        } else {
            initWithVideoData(videoinfo!!.video_url)
        }
    }

    /**
     * 请求要播放的视频的地址(remote)
     */
    protected fun initWithVideoId(videoId: String) {
        ServerApi.getVideoUrl(videoId, object : SimpleErrorSubscriber<VideoUrlInfo>(this) {

            // A null response returns without setting a source, so nothing is played.
            override fun onNext(videoUrlInfo: VideoUrlInfo?) {
                if (videoUrlInfo == null) {
                    return
                }
                initWithVideoData(videoUrlInfo.url)
            }
        })
    }

    /**
     * Stores the URL for onStartVD, wires the preview tap to it and loads the player with the
     * video_logo cover if there is one.
     */
    protected fun initWithVideoData(videoUrl: String) {
        mVideoUrl = videoUrl

        firstStartView.setCallback(object : PolyvPlayerPreviewView.Callback {
            override fun onClickStart() {
                // 点击屏幕开始播放视频
                onStartVD()
            }
        })

        var coverUrl = ""
        if (videoinfo != null) {
            if (!TextUtils.isEmpty(videoinfo!!.video_logo)) {
                coverUrl = videoinfo!!.video_logo
            }
        }
        play(mVideoUrl, PolyvBitRate.ziDong.num, false, false, coverUrl, videoinfo)

        // Calls onstart on the preview view 1100 ms after play is set up.
        handler.postDelayed(Runnable { firstStartView.onstart() }, 1100)
    }

    fun onStartVD() {
        // An empty URL can still reach here if initWithVideoData was given one.
        if (TextUtils.isEmpty(mVideoUrl)) {
            ToastUtil.showToast(this, "没有视频地址，请联系管理员")
            finish()
            return
        }
        // Starts at position 0; lastPosition is not used for seeking.
        setVideoSource(mVideoUrl, 0, false)
    }


    override fun onBackPressed() {
        // In landscape, back first returns to portrait and does not leave the screen.
        if (PolyvScreenUtils.isLandscape(this) && mediaController != null) {
            mediaController!!.changeToPortrait()
        } else {
            var progress = 0
            if (!isCompletion) {
                val position = videoView!!.currentPosition
                val duration = videoView!!.getDuration()
                if (position > 0 && duration > 0) {
                    progress = 100 * position / duration
                }
            }
            super.onBackPressed()
        }
    }


    override fun onStartPlay() {

    }

    /**
     * Only the first completion uploads, with isOver true; repeat viewings and later completions
     * only call super.
     */
    override fun onPlayCompletion() {
        if (!onPlayCompletion) {
            onPlayCompletion = true
            uploadDuration(true)
        }
        super.onPlayCompletion()
    }

    /**
     * The header is hidden in landscape and shown again in portrait.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 设置全屏或者半屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //全屏
            findViewById<RelativeLayout>(R.id.ll_header).visibility = View.GONE
        } else {
            //半屏
            findViewById<RelativeLayout>(R.id.ll_header).visibility = View.VISIBLE
        }
    }

    /**
     * Uploads unsent time when playback has not completed, unless canSeek is true.
     */
    override fun onDestroy() {
        // 当视频播放没有完成就退出，或者进入下一个视频的时候
        // 说明没有正常结束，此时就是要保存点东西
        if (!onPlayCompletion && !canSeek) {
            uploadDuration()
        }
        super.onDestroy()
        // Stores the lesson id after super.onDestroy runs.
        UserInfoPrefs.getInstance().saveLastJobTrainVideoId(videoinfo?.id!!)
    }

    /**
     * 统计视频播放时间，本地会记录，再成功上传后，这个记录会被删除
     */
    fun uploadDuration(isOver: Boolean = false) {

        // 得到这个播放记录
        var jobTrainDB = DaoManager.getInstance().getJobTrainData(jobTrain_id) ?: return

        // A missing record has already returned above; otherwise its duration is added to the
        // static total before any upload.
        JobTrainVideoListActivity.currentDuration = JobTrainVideoListActivity.currentDuration + jobTrainDB.duration

        // On completion, when totalMinMap has an entry for this video, that value replaces
        // record_duration and the record is saved again before upload.
        if (isOver) {
            if (JobTrainVideoListActivity.totalMinMap.containsKey(videoinfo!!.id)) {  //避免出现问题
                jobTrainDB.record_duration = (JobTrainVideoListActivity.totalMinMap.get(videoinfo!!.id))!!
                DaoManager.getInstance().saveJobTrainData(jobTrainDB) //重新保存
            }
        }


        //更新学习时长
        EventBus.getDefault().post(EventAction<Any>(29))

        //把数据上传到服务器
        ServerApi.uploadJobTrainVideoDuration(jobTrainDB, object : ApiExceptionSubscriber<String>() {
            // On success the local record is deleted and event 28 is posted; on failure the record
            // stays in the database and a toast is shown.
            override fun onNext(t: String?) {
                //上传成功了，删除本地记录
                DaoManager.getInstance().deleteJobTrainData(jobTrainDB)
                EventBus.getDefault().post(EventAction<Any>(28))  //上传成功后，更新云端已修学时
            }

            override fun onError(ex: ApiException) {
                ToastUtil.showToast(this@JobTrainVideoStudyDetailActivity, "更新观看记录失败")
            }
        })

        // Adds this session's duration to the per-summary total keyed by video_summary; this runs
        // right after the upload request starts, without waiting for its result.
        if (JobTrainVideoListActivity.videoRecordMap.containsKey(videoinfo?.video_summary)) {
            var duration = JobTrainVideoListActivity.videoRecordMap.get(videoinfo?.video_summary)
            duration = duration!! + jobTrainDB.duration
            JobTrainVideoListActivity.videoRecordMap.put(videoinfo?.video_summary!!, duration)
        } else {
            JobTrainVideoListActivity.videoRecordMap.put(videoinfo?.video_summary!!, jobTrainDB.duration)
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun ovEvent(ev: EventAction<*>) {
        val code = ev.code

        // Event 30 toggles between pause and play on the main thread, and is ignored while
        // videoView is null.
        if (code == 30) {  // 切换暂停/继续播放
            videoView ?: return
            if (videoView!!.isPlaying) {
                videoView!!.pause()
            } else {
                videoView!!.start()
            }
        }
    }


    companion object {

        /**
         * 启动播放
         */
        fun start(context: Context, videoinfo: VideoInfo) {
            // The VideoInfo is passed as Serializable under "videoinfo", the key initView reads.
            val intent = Intent(context, JobTrainVideoStudyDetailActivity::class.java)
            intent.putExtra("videoinfo", videoinfo as Serializable)
            context.startActivity(intent)
        }
    }
}
