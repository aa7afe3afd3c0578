/*
 * Runs a timed car-feel training session over a list of materials passed in the launching intent,
 * one material at a time, and submits the score once the list is used up. For each material,
 * loadChangeTopic picks a playback path from the first source's type. Progress is counted in
 * seconds in currentProgress: a one-second tick (change) advances it for most types, and for video
 * a 320 ms poll of the video position (showProgress) sets it. topicCheck compares that progress
 * with the current fragment's start and end seconds to show a question panel and later clear it.
 * Brake, clutch, wheel and selection listeners score each release or tap against
 * currentMin..currentMax and bump rightCount, and overSubMitTask sends rightCount * scoreTips. The
 * shared flags overTask and cacheUpdate stop the delayed loops.
 */
package com.zalvino.student.carfeel.activity

import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.KeyEvent
import android.view.View

import com.http.download.DownloadManager
import com.http.download.FileDownloadTask
import com.http.download.listener.OnDownloadingListener
import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber
import com.zalvino.lib.common.CommonDialog
import com.zalvino.lib.common.ToastUtil
import com.zalvino.lib.common.utils.LogUtil
import com.zalvino.student.R
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.api.data.carfeel.CarFeelTaskInfo
import com.zalvino.student.api.data.carfeel.SkillTaskRecordEntity
import com.zalvino.student.api.data.carfeel.TrainTicketsEntity
import com.zalvino.student.app.App
import com.zalvino.student.carfeel.adapter.TaskSelectedAdapter
import com.zalvino.student.carfeel.entity.CarfeelMaterial
import com.zalvino.student.carfeel.entity.FragmentBean
import com.zalvino.student.carfeel.entity.SouSetBean
import com.zalvino.student.carfeel.widgets.BrakeView
import com.zalvino.student.carfeel.widgets.ClutchView
import com.zalvino.student.carfeel.widgets.WheelView
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.db.DaoManager
import com.zalvino.student.misc.view.LoadingDialog
import com.zalvino.student.prefs.SkillPrefs
import com.zalvino.student.utils.GlideHelper

import java.io.File
import java.io.IOException
import java.io.Serializable
import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_train_car_feel_task.*
import org.greenrobot.eventbus.EventBus

/**
 * Registers itself with the MediaPlayer in initAudio as its buffering, prepared and completion
 * listener, so the audio path is driven by these callbacks.
 */
class TrainTaskActivity : BaseActivity(), MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Reads every extra that start() puts, then builds the UI and queues the first material.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_train_car_feel_task)
        topicList.clear()
        // The cast throws if "data" is missing, so the activity has to be launched through
        // start().
        topicList.addAll(intent.getSerializableExtra("data") as ArrayList<CarfeelMaterial>)
        // Both extras are nullable here, but init, overSubMitTask and the result screen
        // dereference them with !!, so both must be supplied.
        taskData = intent.getSerializableExtra("taskData") as TrainTicketsEntity?
        carFeelTaskInfo = intent.getSerializableExtra("carFeelTaskInfo") as CarFeelTaskInfo?
        reward_meadl = intent.getIntExtra("reward_meadl", 0)
        reward_money = intent.getIntExtra("reward_money", 0)
        expend_reward_money = intent.getIntExtra("expend_reward_money", 0)
        taskName = intent.getStringExtra("taskName")
        task_id = intent.getIntExtra("taskId", 0)
        fraCount = intent.getIntExtra("fraCount", 0)
        // Gives the points for one correct fragment, truncated to an Int. With fraCount 3, 1/3*100
        // = 33.33 becomes 33, so three right answers give 99. The guard keeps a zero count from
        // producing an infinite float quotient.
        scoreTips = if (fraCount != 0) (1f / fraCount * 100).toInt() else 0

        changeShowUi()
        init()
        // The first call moves currentPosition from -1 to 0, so this queues the first material.
        loadChangeTopic()
        userListener()
    }

    var carFeelTaskInfo: CarFeelTaskInfo? = null
    var taskData: TrainTicketsEntity? = null
    var reward_meadl = 0
    var reward_money = 0
    var expend_reward_money = 0
    var taskName = ""
    var task_id = 0
    var fraCount = 0
    /**
     * Counts correct operations and choices in this session. Only the scoring listeners increment
     * it, and a wrong answer shows a deduction but leaves it unchanged.
     */
    var rightCount = 0
    /**
     * Counts failed submission attempts and is reset to 0 on success.
     */
    var faiCount = 0
    var scoreTips = 0
    /**
     * Indexes the fragment in currentcarFraList that topicCheck is waiting on. It advances when
     * progress reaches that fragment's etime.
     */
    var currentFraPosition = 0
    /**
     * Remembers which fragment's question has been shown, so repeated ticks or polls at the same
     * stime second do not rebuild the panel. A value of -1 means none has been shown yet.
     */
    private var shownFraPosition = -1

    /**
     * Holds the ids of every material in topicList, sent with the submission.
     */
    var materials = ArrayList<Int>()

    fun init() {
        // Collects ids in list order. mapIndexed is used only for its side effect, and its result
        // is discarded.
        topicList.mapIndexed { index, carfeelMaterial -> materials.add(carfeelMaterial.id) }
        tv_task_title.text = taskName
        tv_task_reward_meadl.text = reward_meadl.toString()
        tv_task_reward_money.text = reward_money.toString()
        btn_back.setOnClickListener { showBackDialog() }
        // Needs taskData to be non-null; the toast shows its amount.
        ToastUtil.showToast(this, "本次任务学习已扣除${taskData!!.amount}象币")
    }

    /**
     * Sends the session result; the score argument is the session score plus the locally stored
     * taskScore, while the pass check in onNext uses only the session score. On error it calls
     * itself again while faiCount is below 3, so faiCount 0, 1 and 2 retry and 3 stops: at most
     * four requests go out before the failure toast.
     */
    fun overSubMitTask() {
        showLoadProgress()
        ServerApi.submitCarFeelRecord(object : ApiExceptionSubscriber<SkillTaskRecordEntity>() {
            override fun onError(ex: ApiException) {
                disLoadDialog()
                if (faiCount < 3) {
                    faiCount++
                    overSubMitTask()
                } else {
                    ToastUtil.showToast(this@TrainTaskActivity, "提交失败")
                }
            }

            override fun onNext(t: SkillTaskRecordEntity?) {
                faiCount = 0
                disLoadDialog()
                // With scoreTips 33, two right answers give 66, which is above 59 and opens the
                // success screen. One right answer gives 33 and opens the result screen with
                // carFeelTaskInfo.
                if (((rightCount * scoreTips) > 59)) {
                    TaskSuccessResultActivity.start(this@TrainTaskActivity, task_id.toLong(), (rightCount * scoreTips).toLong(), t!!)
                } else {
                    TaskResultActivity.start(this@TrainTaskActivity, task_id.toLong(), (rightCount * scoreTips).toLong(), t!!, carFeelTaskInfo!!)
                }
                // Finishing after either start means back does not return to the finished session.
                finish()
            }
        }, taskData!!.id, SkillPrefs.getInstance().selcectSkillId.toLong(), task_id.toLong(), materials, SkillPrefs.getInstance().gear, (rightCount * scoreTips) + (SkillPrefs.getInstance().taskScore.toDouble()), fraCount, rightCount)
        Log.e("当前闯关", "挡位" + SkillPrefs.getInstance().gear + " 本地分数 " + SkillPrefs.getInstance().taskScore + " 当前闯关分数" + rightCount.toDouble() * scoreTips)
    }

    /**
     * Set once the last material is done or the activity is destroyed. change() and the repost in
     * showProgress check it and stop scheduling.
     */
    var overTask = false

    /**
     * Advances to the next material and resets the per-material fragment state. It then dispatches
     * playback by the first source's type after a one-second delay. Past the end of the list it
     * submits instead.
     */
    fun loadChangeTopic() {
        currentPosition++
        currentFraPosition = 0
        shownFraPosition = -1
        // Resetting both bounds to 0 leaves the valid range as 0..0 until a fragment's question
        // sets real bounds.
        currentMin = 0
        currentMax = 0
        // With 2 materials, the third call gives currentPosition 2 > 1 and ends the session.
        if (currentPosition > topicList.size - 1) {
            overSubMitTask()
            Log.e("结果:", "闯关结束,答对$rightCount 道题目 总分${scoreTips * rightCount},总题目 $fraCount 题 ,一共${materials.size}个素材")
            // Set after the submit call, so the next change() or showProgress repost stops
            // scheduling.
            overTask = true
        } else {
            train_video.visibility = View.GONE
            train_image.visibility = View.GONE
            train_audio.visibility = View.GONE
            train_load_topic.visibility = View.VISIBLE
            // init(url) later reads this material's id for the audio download key.
            currentcarfeelMaterial = topicList.get(currentPosition)
            Log.e("换题目", currentcarfeelMaterial!!.toString())
            // Treated as seconds: change() adds one per second and compares against it, and
            // showProgress divides the video position in milliseconds by 1000.
            currentTotalTime = currentcarfeelMaterial!!.total_time

            //分段
            currentcarFraList.clear()
            currentSourceList.clear()
            currentProgressTimeList.clear()
            // Both lists are dereferenced with !!, so every material needs a non-null fragment
            // list and sou_set; start() checks only sou_set.
            currentcarFraList.addAll(currentcarfeelMaterial!!.fragment!!)
            currentSourceList.addAll(currentcarfeelMaterial!!.sou_set!!)
            // Each fragment becomes "start:end" scaled to 0..1000 of the material's length. For
            // example, stime 10, etime 20 and total 40 give "250.0:500.0" for the progress bar.
            currentcarFraList.mapIndexed { index, fragmentBean ->
                val c = (fragmentBean.stime.toFloat() / (currentTotalTime) * 1000).toString() + ":" + (fragmentBean.etime.toFloat() / (currentTotalTime) * 1000).toString()
                currentProgressTimeList.add(c)
            }
            //分段和分段的题目查找
            drawProgress()

            train_wheel.reSetState()

            // Only the first source decides the playback path.
            if (currentSourceList.size > 0) {
                when (currentSourceList.get(0).type) {
                    // For type 5 the tick is not started here; playAudio starts it once the player
                    // reports prepared.
                    5 -> {
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                audioUrl = App.getProxy().getProxyUrl(currentSourceList.get(0).content)
                                source_id = currentSourceList.get(0).sid
                                initAudio()
                                train_load_topic.visibility = View.GONE
                                train_image.visibility = View.GONE
                                train_video.visibility = View.GONE
                                train_audio.visibility = View.VISIBLE
                            }
                        }, 1000)
                    }
                    // For type 1 all media views stay hidden, and the one-second tick alone drives
                    // progress.
                    1 -> {
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                change()
                                train_video.visibility = View.GONE
                                train_image.visibility = View.GONE
                                train_audio.visibility = View.GONE
                                train_load_topic.visibility = View.GONE
                            }
                        }, 1000)

                    }
                    // For type 4 the image is shown while the one-second tick drives progress.
                    4 -> {
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                change()
                                train_image.visibility = View.VISIBLE
                                train_video.visibility = View.GONE
                                train_audio.visibility = View.GONE
                                train_load_topic.visibility = View.GONE
                                GlideHelper.loadIntoView(this@TrainTaskActivity, currentSourceList.get(0).content, train_image, R.drawable.img_default_image)
                            }
                        }, 1000)
                    }
                    // For types 2 and 3 progress comes from the polled video position in
                    // showProgress, not from change().
                    2, 3 -> {
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                train_video.visibility = View.VISIBLE
                                train_image.visibility = View.GONE
                                train_audio.visibility = View.GONE
                                train_load_topic.visibility = View.GONE
                                videoUrl = currentSourceList.get(0).content
                                changeVideo()
                            }
                        }, 1000)

                    }
                }
            } else {
                // Without sources no tick or poll starts, so the session stays on this material.
                ToastUtil.showToast(this@TrainTaskActivity, "暂无素材资源~")
            }
        }


    }

    /**
     * Hands the scaled segment strings to the progress view.
     */
    fun drawProgress() {
        train_progress.setDataList(currentProgressTimeList)
    }


    /**
     * Brake and clutch report a percentage while moving and a release; the wheel reports degrees
     * and a release. Moving out of range shows a tip that stays up, and only the release scores
     * and counts.
     */
    private fun userListener() {
        train_bk.setMoveListener(object : BrakeView.MoveListener {
            override fun setMoveListener(progress: Int) {
                brakeNumber = progress
                tv_topic_tips.text = "刹车 $progress%"
                tv_topic_tips.postInvalidate()
                // The range check is inclusive: with min 30 and max 60, both 30 and 60 are in
                // range.
                if (progress in currentMin..currentMax) {
                    ry_score.visibility = View.GONE
                } else {
                    showTips("刹车超过范围请回调")
                }
            }

            override fun setMoveUpListener() {
                if (brakeNumber in currentMin..currentMax) {
                    showScore("满分操作", "+$scoreTips 分", true)
                    rightCount++
                } else {
                    showScore("操作失误", "-$scoreTips 分", false)
                }
                // -1 marks no brake input, which fails any range whose min is 0 or more if a
                // release comes before a move.
                brakeNumber = -1
                // Returning to panel 0 hides the brake view after each scored release.
                reSetState()
            }
        })


        train_clutch.setMoveListener(object : ClutchView.MoveListener {
            override fun setMoveListener(progress: Int) {
                clutchNumber = progress
                tv_topic_tips.text = "离合 $progress%"
                tv_topic_tips.postInvalidate()
                if (progress in currentMin..currentMax) {
                    ry_score.visibility = View.GONE
                } else {
                    showTips("离合超过范围请回调")
                }
            }

            override fun setMoveUpListener() {
                if (clutchNumber in currentMin..currentMax) {
                    showScore("满分操作", "+$scoreTips 分", true)
                    rightCount++
                } else {
                    showScore("操作失误", "-$scoreTips 分", false)
                }
                // Same -1 marker as the brake, so a release with no move is scored as a miss when
                // min is 0 or more.
                clutchNumber = -1
                reSetState()
            }


        })


        train_wheel.setOnDegreesListener(object : WheelView.OnDegreesListener {
            override fun setOnDegreesListener(mDegrees: Float) {
                ry_score.visibility = View.GONE
                tv_topic_tips.text = "方向盘旋转角度 ${mDegrees.toInt()}%"
                wheelNumber = mDegrees.toInt()
                // Moving compares the float degrees, while the release compares wheelNumber, the
                // truncated Int. With max 60, 60.7 shows the tip while moving but scores on
                // release.
                if (mDegrees < currentMin || mDegrees > currentMax) {
                    showTips("方向超过范围请回调")
                } else {
                    ry_score.visibility = View.GONE
                }
            }

            override fun onClickUpListener() {
                ry_score.visibility = View.GONE
                if (wheelNumber in currentMin..currentMax) {
                    showScore("满分操作", "+$scoreTips 分", true)
                    rightCount++
                } else {
                    showScore("操作失误", "-$scoreTips 分", false)
                }
                // The wheel resets to 0 rather than -1, so a release with no new move scores as
                // correct whenever 0 lies in the range.
                wheelNumber = 0
                reSetState()

            }


        })
    }

    var wheelNumber = 0
    var brakeNumber = -1
    var clutchNumber = -1

    /**
     * Shows one input panel for currentShowPosition 0 to 4: 0 loading, 1 selection, 2 wheel, 3
     * brake, 4 clutch. Any other value, such as topic type 6 or 7, hides all five.
     */
    fun changeShowUi() {
        train_load.visibility = if (currentShowPosition == 0) View.VISIBLE else View.GONE
        train_select.visibility = if (currentShowPosition == 1) View.VISIBLE else View.GONE
        ry_wheel.visibility = if (currentShowPosition == 2) View.VISIBLE else View.GONE
        train_bk.visibility = if (currentShowPosition == 3) View.VISIBLE else View.GONE
        train_clutch.visibility = if (currentShowPosition == 4) View.VISIBLE else View.GONE
    }

    /**
     * Runs the one-second tick for image, plain and audio materials. Each run adds one second and
     * moves the bar, then reposts itself until progress equals currentTotalTime. At that point it
     * returns to panel 0 and loads the next material; otherwise it checks the fragments. With
     * total 3 the ticks read 1, 2, 3, and the third loads the next material.
     */
    fun change() {
        // Only the scheduling is guarded; a run already posted still executes once after overTask
        // is set, unless onDestroy has cleared the handler.
        if (!overTask) {
            handler.postDelayed(object : Runnable {
                override fun run() {
                    if (currentProgress < currentTotalTime) {
                        currentProgress++
                        train_progress.setCurrentProgress((currentProgress / currentTotalTime) * 1000)
                        // Posts the next tick before topicCheck runs, so question handling does
                        // not delay the rhythm.
                        if (currentProgress.toInt() != currentTotalTime) change()
                    }
                    // Progress is truncated to an Int for the comparison, and since each tick adds
                    // exactly 1 it matches the total on the final tick.
                    if (currentProgress.toInt() == currentTotalTime) {
                        currentShowPosition = 0
                        changeShowUi()
                        currentProgress = 0f
                        train_progress.setCurrentProgress(0f)
                        loadChangeTopic()
                    } else {
                        topicCheck()
                    }
                }
            }, 1000)
        }
    }

    /**
     * Indexes the current material in topicList; it is -1 before the first load.
     */
    var currentPosition: Int = -1

    /**
     * Holds the elapsed seconds of the current material. change() or showProgress writes it and
     * topicCheck reads it.
     */
    internal var currentProgress = 0f

    var currentMax = 0

    /**
     * Clears the question texts and returns to panel 0. It is called after each scored input and
     * at a fragment's end second.
     */
    fun reSetState() {
        tv_topic_title.text = ""
        tv_topic_tips.text = ""
        currentShowPosition = 0
        changeShowUi()
    }

    /**
     * Looks only at the fragment at currentFraPosition, so fragments must be in time order. The
     * end check runs before the start check.
     */
    private fun topicCheck() {
        if (currentFraPosition < currentcarFraList.size) {
            val fragmentBean = currentcarFraList.get(currentFraPosition)
            // At the end second the question is cleared even if unanswered, and the index moves on
            // so the next fragment becomes the target.
            if (currentProgress.toInt() == fragmentBean.etime) {
                reSetState()
                // This condition always holds inside the outer check, so the increment always
                // happens.
                if (currentFraPosition <= currentcarFraList.size - 1) {
                    currentFraPosition++
                }
            } else if (currentProgress.toInt() == fragmentBean.stime && shownFraPosition != currentFraPosition) {
                shownFraPosition = currentFraPosition
                // The question comes from the local database by the fragment's simulId; a missing
                // row only shows a toast.
                val topic = DaoManager.getInstance().getCarfeelTopicById(fragmentBean.simulId)
                if (topic != null) {
                    val problemSet = topic.problem_set
                    // The topic type doubles as the panel index for changeShowUi.
                    currentShowPosition = topic.type
                    changeShowUi()
                    when (currentShowPosition) {
                        3 -> {
                            tv_topic_title.text = topic.prompt
                            // For range types, only the first problem's min and max define the
                            // valid range.
                            currentMin = problemSet.get(0).min
                            currentMax = problemSet.get(0).max
                        }
                        4 -> {
                            tv_topic_title.text = topic.prompt
                            currentMin = problemSet.get(0).min
                            currentMax = problemSet.get(0).max
                        }
                        6 -> {
                            tv_topic_title.text = topic.prompt
                            currentMin = problemSet.get(0).min
                            currentMax = problemSet.get(0).max
                        }
                        2 -> {
                            tv_topic_title.text = topic.prompt
                            currentMin = problemSet.get(0).min
                            currentMax = problemSet.get(0).max
                        }
                        // Lists every problem as a horizontal choice; a tap scores as correct when
                        // that problem's right flag is 1.
                        1 -> {
                            tv_select_topic_tips.text = topic.name.toString()
                            tv_topic_title.text = topic.prompt
                            // A new layout manager and adapter are built for each selection
                            // question.
                            rv_select.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                            rv_select.adapter = TaskSelectedAdapter(problemSet, this)
                            (rv_select.adapter as TaskSelectedAdapter<*>).setOnItemClick(object : TaskSelectedAdapter.onItemClick {
                                override fun setOnItemClick(position: Int) {
                                    Log.e("选择结果", if (problemSet.get(position).right == 1) "是" else "否")
                                    if (problemSet.get(position).right == 1) {
                                        showScore("正确选项", "+$scoreTips 分", true)
                                        rightCount++
                                    } else {
                                        showScore("错误选项", "-$scoreTips 分", false)
                                    }
                                    reSetState()
                                }
                            })
                        }
                        // Types 6 and 7 set a range, but changeShowUi shows no panel for them.
                        7 -> {
                            tv_topic_title.text = topic.prompt
                            currentMin = problemSet.get(0).min
                            currentMax = problemSet.get(0).max
                        }
                    }
                } else {
                    ToastUtil.showToast(this@TrainTaskActivity, "题目数据不存在~")
                }
            }
        }


    }

    var currentMin = 0
    var currentcarfeelMaterial: CarfeelMaterial? = null
    var topicList: ArrayList<CarfeelMaterial> = arrayListOf()
    /**
     * Stays -1 until the first material sets its total_time.
     */
    var currentTotalTime = -1

    var currentcarFraList: ArrayList<FragmentBean> = arrayListOf()
    var currentSourceList: ArrayList<SouSetBean> = arrayListOf()
    var currentProgressTimeList: ArrayList<String> = arrayListOf()
    /**
     * Holds the panel index that changeShowUi reads.
     */
    var currentShowPosition = 0

    /**
     * Becomes true once the video has been seen playing; the first not-playing poll after that is
     * taken as the video's end.
     */
    var isUpdateProgress = false


    var videoUrl = ""
    var handler = Handler()
    /**
     * Routes the URL through the app proxy, rebinds the video view and starts playback after 300
     * ms. It then resets the end flags and starts the poll.
     */
    fun changeVideo() {
        videoUrl = App.getProxy().getProxyUrl(videoUrl)
        train_video.release()
        train_video.setVideoPath(videoUrl)
        handler.postDelayed({
            train_video.resume()
            train_video.seekTo(0)
            train_video.start()
        }, 300)
        // Resetting these before polling keeps the previous video's end from carrying over.
        isUpdateProgress = false
        cacheUpdate = false
        showProgress()
    }

    /**
     * Set true when a video's end has been handled or the activity is destroyed, which stops
     * showProgress.
     */
    var cacheUpdate = false

    /**
     * Polls every 320 ms. For a 40-second material, a position of 12500 ms gives currentProgress
     * 12 and a bar value of 12.5 / 40 * 1000 = 312.5.
     */
    fun showProgress() {
        if (cacheUpdate) return
        // Before the video first plays nothing counts as its end, because isUpdateProgress is
        // still false.
        if (isUpdateProgress && !train_video.isPlaying) {
            // Forcing progress to the total lets topicCheck clear a fragment whose etime equals
            // the total before the next material loads.
            currentProgress = currentTotalTime.toFloat()
            topicCheck()
            LogUtil.e("进度:结束")
            cacheUpdate = true
            currentShowPosition = 0
            changeShowUi()
            currentProgress = 0f
            train_progress.setCurrentProgress(0f)
            loadChangeTopic()
        }

        if (train_video.isPlaying) {
            isUpdateProgress = true
            val i = train_video.currentPosition / 1000
            currentProgress = BigDecimal(i).setScale(0, BigDecimal.ROUND_HALF_UP).toFloat()
            train_progress.setCurrentProgress((train_video.currentPosition / 1000f / currentTotalTime) * 1000)
            topicCheck()
        }

        // Reposts only while neither flag is set.
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (!cacheUpdate && !overTask) showProgress()
            }

        }, 320)
    }

    /**
     * audio
     *
     */

    fun initAudio() {
        // Creates the player once and reuses it across audio materials; listeners are registered
        // only here.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer!!.setOnBufferingUpdateListener(this)
            mediaPlayer!!.setOnPreparedListener(this)
            mediaPlayer!!.setOnCompletionListener(this)
        }
        init(audioUrl)
    }

    var audioUrl = ""

    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {

    }


    /**
     * Holds the sid of the current audio source, which is part of the download key.
     */
    var source_id = 0

    var mediaPlayer: MediaPlayer? = null

    /**
     * Set in onPrepared and cleared in onCompletion. playAudio starts only when it is true, and
     * the download callback only resets the player while it is false.
     */
    var isPrepare = false

    /**
     * Starts playback and the one-second tick together, so audio materials are timed by change()
     * rather than by the player's position.
     */
    fun playAudio() {
        if (isPrepare) {
            mediaPlayer!!.start()
            change()
        }
    }

    fun pauseAudio() {
        // Needs the player to exist.
        if (mediaPlayer!!.isPlaying) {
            mediaPlayer!!.pause()
        }
    }

    /**
     * Loads the source two ways at once. A download keyed by material id and source id swaps the
     * player to the local file on success if it has not prepared yet, and a direct setDataSource
     * streams the URL. Either prepareAsync ends in onPrepared.
     */
    fun init(url: String) {
        DownloadManager.getInstance(this).downloadFile(0, "${currentcarfeelMaterial!!.id} $source_id", url, object : OnDownloadingListener {
            override fun onDownloadSucc(task: FileDownloadTask, outFile: File) {
                Log.e(this.javaClass.simpleName, "file : ${outFile.absolutePath}")
                if (!isPrepare) {
                    try {
                        mediaPlayer!!.reset()
                        mediaPlayer!!.setDataSource(outFile.absolutePath)
                        // prepareAsync returns at once; onPrepared then starts playback.
                        mediaPlayer!!.prepareAsync()// prepare自动播放
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    } catch (e: SecurityException) {
                        e.printStackTrace()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onDownloadFailed(task: FileDownloadTask, errorType: Int, msg: String) {
                Log.e(this.javaClass.simpleName, "ERR: $msg")
            }

        })
        // Streaming from the proxied URL starts without waiting for the download.
        try {
            mediaPlayer!!.reset()
            // 设置播放路径
            mediaPlayer!!.setDataSource(url)
            // 准备播放
            mediaPlayer!!.prepareAsync()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Releases the player and nulls it, so initAudio builds a new one next time.
     */
    fun stop() {
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    /**
     * Marks the player ready and starts playback along with the tick.
     */
    override fun onPrepared(mp: MediaPlayer) {
        isPrepare = true
        Log.e(this.javaClass.simpleName, "onPrepared")
        Log.e(this.javaClass.simpleName, "总长: " + mp.duration)
        playAudio()
    }

    /**
     * Clearing the flag lets the next audio material's download callback load its file.
     */
    override fun onCompletion(mp: MediaPlayer) {
        Log.e(this.javaClass.simpleName, "onCompletion")
        isPrepare = false
    }

    /**
     * Shows a green success or red error overlay and hides it after 1500 ms. The scoreTips
     * parameter is display text and shadows the field.
     */
    fun showScore(tips: String, scoreTips: String, state: Boolean) {
        ry_score.visibility = View.VISIBLE
        iv_score_pic.setImageResource(if (state) R.drawable.icon_train_success else R.drawable.icon_train_error)
        tv_score_tips.setTextColor(resources.getColor(if (state) R.color.green else R.color.red))
        tv_score.setTextColor(resources.getColor(if (!state) R.color.red else R.color.green))
        tv_score_tips.text = tips
        tv_score.text = scoreTips
        handler.postDelayed(object : Runnable {
            override fun run() {
                ry_score.visibility = View.GONE
            }
        }, 1500)
    }

    /**
     * Has no hide timer; the tip stays until a move back into range or a score hides it.
     */
    fun showTips(tips: String) {
        ry_score.visibility = View.VISIBLE
        iv_score_pic.setImageResource(R.drawable.icon_train_tips)
        tv_score_tips.setTextColor(resources.getColor(R.color.red))
        tv_score_tips.text = tips
        tv_score.text = ""
    }

    /**
     * The back key opens the confirmation dialog instead of finishing directly.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Confirming resets the stored gear and then finishes; cancelling does nothing.
     */
    fun showBackDialog() {
        CommonDialog(this).builder()
                .setTitle("退出培训")
                .setContentMsg("您确定要退出当前培训么?")
                .setPositiveBtn("确定", object : CommonDialog.OnPositiveListener {
                    override fun onPositive(view: View) {
                        SkillPrefs.getInstance().reSetGear()
                        finish()
                    }
                })
                .setNegativeBtn("取消", CommonDialog.OnNegativeListener { })
                .show()
    }


    companion object {
        /**
         * Refuses to launch if any material lacks sources; otherwise it packs the extras under the
         * keys onCreate reads.
         */
        fun start(mActivity: Activity, content: ArrayList<CarfeelMaterial>, taskName: String, taskId: Int, reward_meadl: Int
                  , reward_money: Int, expend_reward_money: Int, taskData: TrainTicketsEntity, fraCount: Int, carFeelTaskInfo: CarFeelTaskInfo) {
            var checkSourceState = true
            // Checks every material without stopping early, and any empty or null sou_set blocks
            // the launch.
            content.mapIndexed { index, carfeelMaterial ->
                if (carfeelMaterial.sou_set == null || carfeelMaterial.sou_set.size == 0) {
                    checkSourceState = false
                }
            }
            if (!checkSourceState) {
                ToastUtil.showToast(mActivity, "当前任务素材资源缺失，请您先培训其他任务")
                return
            }
            val intent = Intent(mActivity, TrainTaskActivity::class.java)
            intent.putExtra("data", content)
            intent.putExtra("taskId", taskId)
            intent.putExtra("taskName", taskName)
            intent.putExtra("reward_meadl", reward_meadl)
            intent.putExtra("reward_money", reward_money)
            intent.putExtra("expend_reward_money", expend_reward_money)
            // The casts select the putExtra(String, Serializable) overload.
            intent.putExtra("taskData", taskData as Serializable)
            intent.putExtra("fraCount", fraCount)
            intent.putExtra("carFeelTaskInfo", carFeelTaskInfo as Serializable)
            mActivity.startActivity(intent)
        }
    }

    /**
     * Posts EventAction(0, 0) on the default EventBus and sets both loop flags. It then removes
     * pending handler work and releases the video and audio players.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().post(EventAction(0, 0))
        overTask = true
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
        cacheUpdate = true;
        train_video.pause()
        train_video.release()
        train_video.destroy()
        if (mediaPlayer != null) {
            mediaPlayer!!.pause()
            mediaPlayer!!.release()
        }
        mediaPlayer = null
    }

    var mLoadingDialog: LoadingDialog? = null

    /** 加载对话框  */
    fun showLoadProgress() {
        // Creates the dialog lazily and reuses it on later calls.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog(this)
        }
        mLoadingDialog!!.setLoadingText("")
        // Made non-cancellable so the dialog cannot be dismissed while a submission is pending.
        mLoadingDialog!!.setCancelable(false)
        mLoadingDialog!!.setCanceledOnTouchOutside(false)
        mLoadingDialog!!.show()
    }

    /**
     * Called in both submission callbacks before a retry or navigation.
     */
    fun disLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog!!.dismiss()
        }
    }


}
