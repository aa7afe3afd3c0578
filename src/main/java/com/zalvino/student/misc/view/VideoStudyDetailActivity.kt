/*
 * Plays one VideoInfo passed in the launching intent, taking its video_url directly or fetching a
 * URL from the server by video_id, then handing it to the inherited player. While
 * App.isHeartbeatLooping is set, a one-second Handler loop counts idle seconds; touches and
 * onPause reset the count, and each full minute triggers a seen-check. Playback state and
 * lifecycle are published as EventBus EventAction codes and through static fields on
 * VideoStudyOutlineActivity, and incoming codes drive dialogs, the timer label and closing the
 * screen. In plus mode, each completion loads the next queued video in place.
 */
package com.zalvino.student.misc.view

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.easefun.polyvsdk.PolyvBitRate
import com.zalvino.lib.common.ToastUtil
import com.zalvino.lib.common.utils.TextViewUtils
import com.zalvino.lib.polyvsdk.player.PolyvPlayerPreviewView
import com.zalvino.lib.polyvsdk.util.PolyvScreenUtils
import com.zalvino.student.R
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.SimpleErrorSubscriber
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.api.data.ResourceStatsVersion
import com.zalvino.student.app.App
import com.zalvino.student.common.entity.VideoInfo
import com.zalvino.student.common.entity.VideoUrlInfo
import com.zalvino.student.db.DaoManager
import com.zalvino.student.event.EventManager
import com.zalvino.student.event.TimingEvent
import com.zalvino.student.home.view.HomeFragment3
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.timing.utils.StudyDialogHelper
import com.zalvino.student.timing.view.ForbidStudyDialog
import com.zalvino.student.timing.view.TimLimitDialog
import com.zalvino.student.utils.DataSyncUtil
import com.zalvino.student.utils.StatusBarUtil
import com.zalvino.student.utils.TrainingHelper
import com.zalvino.student.video.view.VideoActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoStudyDetailActivity : VideoActivity() {

  /**
   * Idle seconds since the last touch-up or onPause; the runnable adds one per tick.
   */
  var countTime = 0

  override fun getContentLayoutResID(): Int {
    return R.layout.activity_video_study_detail
  }

  var videoinfo: VideoInfo? = null

  override fun onPause() {
    super.onPause()
    countTime = 0

  }

  var handler = Handler()
  var isCountTime = true
  /**
   * In minutes: countTime is compared against checkTime * 60 seconds.
   */
  var checkTime = 15

  // 每秒执行一次，累计无操作时间
  var runnable: () -> Unit = {
    if (isCountTime && !isFinishing) {
      countTime++
      if (countTime == checkTime * 60 || countTime % 60 == 0) {
        // useLooper() selects which inherited check runs; the else branch uses videoinfo!!, so it
        // needs a loaded video.
        if (useLooper()) {
          startCheckUserSeen(checkTime)
        }
        else {
          checkUserSeen(videoinfo!!.id, true)
        }
      }
    }
    checkNotTouch()
  }

  /**
   * Queues the next tick one second ahead only while App.isHeartbeatLooping is true. If the flag
   * is false, the chain ends after the current tick and restarts only when this is called again.
   * It is called from onCreate and at the end of every tick.
   */
  fun checkNotTouch() {
    if (App.isHeartbeatLooping) {
      handler.postDelayed({
        runnable()
      }, 1000)
    }
  }

  /**
   * Touch-up events that reach the activity restart the idle count. Touches on videoView are
   * handled by the listener set in onCreate.
   */
  override fun onTouchEvent(event: MotionEvent?): Boolean {
    if (event!!.action == MotionEvent.ACTION_UP) {
      countTime = 0
      Log.e("校验", "触碰屏幕，无操作时间就会重置")
    }
    return super.onTouchEvent(event)
  }

  /**
   * isPlayEnd is read from a preference keyed by the user id joined to the video id. In plus mode,
   * code 9 carries true only while playing and not yet marked as ended.
   */
  override fun onPlayState(state: Boolean) {
    super.onPlayState(state)
    VideoStudyOutlineActivity.videoPlayState = state
    val userId = UserInfoPrefs.getInstance().userInfo.user_id.toString() + ""
    val isPlayEnd = UserInfoPrefs.getInstance().isNotFirstOpen(userId + videoinfo!!.id)
    if (VideoStudyOutlineActivity.isPlusMode) {
      EventBus.getDefault().post(EventAction<Boolean>(9, state && !isPlayEnd))
    }
  }

  override fun onStartPlaySuccess() {
    super.onStartPlaySuccess()
  }

  /**
   * In plus mode, the head of the shared queue is loaded through initData(info) and then removed,
   * so the queue shrinks by one on each completion until it is empty.
   */
  override fun onPlayCompletion() {
    super.onPlayCompletion()
    updateWatchedStat()
    if (VideoStudyOutlineActivity.isPlusMode && VideoStudyOutlineActivity.mVideoInfos.size > 0) {
      val videoInfo = VideoStudyOutlineActivity.mVideoInfos[0]
      initData(videoInfo)
      VideoStudyOutlineActivity.mVideoInfos.removeAt(0)
    }
  }

  /**
   * initView must run before initData because it sets videoinfo. Outside plus mode, code 9 is
   * posted as true at once instead of following play state.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    VideoStudyOutlineActivity.isVideoDetailPage = true
    if (!VideoStudyOutlineActivity.isPlusMode) {
      EventBus.getDefault().post(EventAction<Boolean>(9, true))
    }
    StatusBarUtil.setStatusBarColor(this, Color.WHITE)
    initView()
    initListener()
    initData()
    checkNotTouch()
    videoView.setOnTouchListener { v, event ->
      if (event!!.action == MotionEvent.ACTION_UP) {
        countTime = 0
        Log.e("校验", "触碰屏幕，无操作时间就会重置")
      }
      // Returning false leaves the touch for the video view to process as usual.
      false
    }
  }

  /**
   * Clearing isCountTime and removing all callbacks stops the idle ticks and the delayed preview
   * start. Codes 9 (false) and 32 (true) tell listeners the page is gone.
   */
  override fun onDestroy() {
    super.onDestroy()
    is_Back = true
    isCountTime = false
    handler.removeCallbacksAndMessages(null)
    EventBus.getDefault().post(EventAction<Boolean>(9, false))
    VideoStudyOutlineActivity.isVideoDetailPage = false
    EventBus.getDefault().post(EventAction<Boolean>(32, true))
  }

  /**
   * 初始化返回按钮和退出计时按钮
   */
  private fun initListener() {
    findViewById<ImageView>(R.id.btn_back).setOnClickListener({ v -> onBackPressed() })
    findViewById<TextView>(R.id.tv_time_exit).setOnClickListener({ stopAndUpload() })
  }

  private fun stopAndUpload() {
    VideoStudyOutlineActivity.startOrStopStudy(this@VideoStudyDetailActivity) // 停止学习
    HomeFragment3.newInstance().changeTimeController()
  }

  /**
   * Gates onBackPressed: it is cleared when the code 12 dialog is confirmed and set again by code
   * 10.
   */
  var isBack = true

  /**
   * 监听事件
   *
   * @param eventAction
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onRefreshEvent(eventAction: EventAction<*>) {
    // 23 shows the studying dialog, 10 closes the page, 12 stops idle counting and shows the
    // end-study dialog, 13 updates the timer label, 16 shows the timeout warning, and 17 shows the
    // forbid-study dialog.
    when (eventAction.code) {
      23 ->
        showStudyingDialog()
      10 -> {
        isBack = true
        finish()
      }
      12 -> {
        isCountTime = false
        StudyDialogHelper.showMakeUpEndStudyDialog3(this) { dialog, which ->
          run {
            isBack = false
            EventManager.sendEvent(TimingEvent(TimingEvent.EventType.NotActiveAfter30Min))
          }
        }
      }
      // The cast requires a String payload for code 13.
      13 -> findViewById<TextView>(R.id.tv_time).text = "正在计时 ${eventAction.data as String}"
      16->{//超时预警
        timeoutWarnning()
      }

      17->{
        val forbidStudyDialog = ForbidStudyDialog.newInstance(this)
        forbidStudyDialog.setOnClickOKListener(DialogInterface.OnClickListener { dialog, which ->
          HomeFragment3.newInstance().studyEndPic()
          HomeFragment3.newInstance().changeTimeController()

        })
        forbidStudyDialog.show()
      }
    }
  }
  /**
   * Confirm only dismisses the dialog, while close dismisses it and then stops and uploads the
   * study session.
   */
  private fun timeoutWarnning() {
    Log.e("mInfo", "弹出超时提示")
    var dialog = TimLimitDialog.start(this).setOnConfirmListener(object : TimLimitDialog.OnConfirmListener {
      override fun onComfirm(it: View?) {
        TimLimitDialog.dispose()
      }
    }).setOnCloseListener(object : TimLimitDialog.OnCloseListener {
      override fun onClose(it: View?) {
        TimLimitDialog.dispose()
        stopAndUpload()
      }
    })

  }

  private fun initView() {
    videoinfo = this.intent.getSerializableExtra("videoinfo") as VideoInfo
    if (videoinfo != null) {
      TextViewUtils.setTextOrEmpty(findViewById(R.id.tv_summary), videoinfo!!.video_summary)
    }
  }

  /**
   * 加载视频
   */
  protected fun initData() {
    if (videoinfo == null) {
      ToastUtil.showToast(this, "参数错误：没有视频信息")
      finish()
      return
    }
    if (TextUtils.isEmpty(videoinfo!!.video_url)) {
      if (TextUtils.isEmpty(videoinfo!!.video_id)) {
        ToastUtil.showToast(this, "参数错误：没有指定视频源")
        finish()
        return
      }
      val videoId = videoinfo!!.video_id
      initWithVideoId(videoId)
    } else initWithVideoData(videoinfo!!.video_url)
  }

  /**
   * 加载视频
   */
  protected fun initData(info: VideoInfo) {
    videoinfo = info
    if (videoinfo == null) {
      ToastUtil.showToast(this, "参数错误：没有视频信息")
      finish()
      return
    }
    UserInfoPrefs.getInstance().saveLastVideoInfo(videoinfo!!, VideoStudyOutlineActivity.mInitSubject.toString())
    TextViewUtils.setTextOrEmpty(findViewById(R.id.tv_summary), videoinfo!!.video_summary)
    if (TextUtils.isEmpty(videoinfo!!.video_url)) {
      if (TextUtils.isEmpty(videoinfo!!.video_id)) {
        ToastUtil.showToast(this, "参数错误：没有指定视频源")
        finish()
        return
      }
      val videoId = videoinfo!!.video_id
      initWithVideoId(videoId)
    } else initWithVideoData(videoinfo!!.video_url)
  }

  /**
   * 视频ID获取视频地址
   *
   * @param videoId
   */
  protected fun initWithVideoId(videoId: String) {
    ServerApi.getVideoUrl(videoId, object  : SimpleErrorSubscriber<VideoUrlInfo>(this) {
      override fun onNext(videoUrlInfo: VideoUrlInfo?) {
        // A null result leaves the player unloaded; errors go to SimpleErrorSubscriber.
        if (null == videoUrlInfo) return

        initWithVideoData(videoUrlInfo.url)
      }
    })
  }

  var mVideoUrl = ""

  /**
   * 初始化视频
   *
   * @param videoUrl
   */
  protected fun initWithVideoData(videoUrl: String) {
    mVideoUrl = videoUrl
    VideoStudyOutlineActivity.currentVideoId = videoinfo!!.video_id.toString()
    // 设置首屏
    firstStartView.setCallback(PolyvPlayerPreviewView.Callback { onStartVD() })
    // 播放视频
    var logoUrl = ""
    if (videoinfo != null) {
      if (!TextUtils.isEmpty(videoinfo!!.video_logo)) {
        logoUrl = videoinfo!!.video_logo
      }
    }
    play(mVideoUrl, PolyvBitRate.ziDong.num, false, false, logoUrl, videoinfo)
    handler.postDelayed(Runnable {
      if (!isDestroyed && videoView != null && firstStartView != null) {
        firstStartView.onstart()
      }
    }, 800)
  }

  /**
   * Guards against an empty URL, because initWithVideoData may not have run yet.
   */
  fun onStartVD() {
    if (TextUtils.isEmpty(mVideoUrl)) {
      ToastUtil.showToast(this, "没有视频地址，请联系管理员")
      finish()
      return
    }
    setVideoSource(mVideoUrl, 0, false)
  }

  override fun onBackPressed() {
    // In landscape, Back only returns to portrait and is consumed.
    if (PolyvScreenUtils.isLandscape(this) && mediaController != null) {
      mediaController.changeToPortrait()
      return
    }

    if (!isCompletion) {
      val position = videoView.currentPosition
      val duration = videoView.duration

      if (position > 0 && duration > 0) {
        // Integer percent: position 130000 with duration 240000 gives 54, which is above 50, so
        // the video counts as watched.
        val scale = position * 100 / duration

        if (scale > 50) {
          updateWatchedStat()
        }
      }
    }
    // Progress is recorded even when isBack blocks leaving.
    if (!isBack) return
    super.onBackPressed()
  }

  override fun onStartPlay() {}

  /**
   * Marks the video watched in the local DB, reports its id to the server and ignores the reply,
   * raises the unsubmitted interaction count for the selected subject by the training multiplier,
   * then triggers a sync.
   */
  protected fun updateWatchedStat() {
    if (null == videoinfo) return

    val videoId = videoinfo!!.id

    val videoIds = ArrayList<Long>()
    videoIds.add(videoId)
    DaoManager.getInstance().updateVideoIsWatched(videoId, true)

    ServerApi.updateResourceStats(null, null, videoIds, object : SimpleErrorSubscriber<ResourceStatsVersion>(this) {
      override fun onNext(resourceStatsVersion: ResourceStatsVersion?) {
      }
    })

    UserInfoPrefs.getInstance().increaseUnsubmittedInteraction(
        TeachingOutlineActivity.sSelectedSubject,
        TrainingHelper.getCurrentInteractionIncreaseMultiplier()
    )
    DataSyncUtil.syncInteraction()
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Hides the header in landscape so the video has the screen.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      findViewById<RelativeLayout>(R.id.ll_header).visibility = View.GONE
    }
    else {
      findViewById<RelativeLayout>(R.id.ll_header).visibility = View.VISIBLE
    }
  }

  companion object {

    /**
     * Saves the video as the last watched one before starting the activity.
     */
    fun intentTo(context: Context, videoinfo: VideoInfo) {
      val intent = Intent(context, VideoStudyDetailActivity::class.java)
      intent.putExtra("videoinfo", videoinfo)
      UserInfoPrefs.getInstance().saveLastVideoInfo(videoinfo, VideoStudyOutlineActivity.mInitSubject.toString())
      context.startActivity(intent)
    }
  }
}
