/*
 * Shows a scrollable list of videos picked by id and hands a chosen video on to a detail screen. A
 * caller starts it through intentTo. That call packs the ids into a Serializable Item under "item"
 * and, in the second overload, adds a "state" flag. onCreate wires the adapter, copies the ids out
 * of the Intent, then loads the rows: from video data kept in UserInfoPrefs when "state" is true,
 * otherwise from ServerApi. While open it listens on the event bus for study-timing events that
 * update the timer label, show dialogs, block Back or close the screen.
 */
package com.zalvino.student.misc.view

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber
import com.zalvino.lib.common.ToastUtil
import com.zalvino.lib.common.utils.TextViewUtils
import com.zalvino.student.R
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.common.entity.VideoInfo
import com.zalvino.student.event.EventManager
import com.zalvino.student.event.TimingEvent
import com.zalvino.student.home.view.HomeFragment3
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.timing.utils.StudyDialogHelper
import com.zalvino.student.timing.view.ForbidStudyDialog
import com.zalvino.student.timing.view.TimLimitDialog
import com.zalvino.student.utils.GlideHelper
import com.zalvino.student.utils.StatusBarUtil

import java.io.Serializable

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoStudyListActivity : BaseActivity() {
    protected var mVideoListAdapter: VideoListAdapter = VideoListAdapter()
    companion object {
        // Copies the ids into a new Item so the whole list travels as one Serializable extra;
        // later changes to the caller's list do not reach the Item.
        public fun intentTo(context: Context, videoIdList : ArrayList<Long>){
            val intent = Intent(context, VideoStudyListActivity::class.java)
            val item = Item()
            item.videoIdList.addAll(videoIdList)
            val args = item as Serializable
            intent.putExtra("item", args)
            context.startActivity(intent)
        }

        //加入是否是网课视频的标识
        public fun intentTo(context: Context, videoIdList : ArrayList<Long>,state:Boolean){
            // Same as above, plus a "state" extra that getVideoInfoList reads to choose stored
            // prefs data (true) over a server request (false or absent).
            val intent = Intent(context, VideoStudyListActivity::class.java)
            val item = Item()
            item.videoIdList.addAll(videoIdList)
            val args = item as Serializable
            intent.putExtra("item", args)
            intent.putExtra("state", state)
            context.startActivity(intent)
        }

    }

    /**
     * Carrier for the id list in the launching Intent; initListener casts the "item" extra back to
     * this type.
     */
    class Item : Serializable{
        var videoIdList = ArrayList<Long>()
    }
    /**
     * When false, onBackPressed swallows Back; it is set false after the dialog shown for event
     * code 12 is confirmed and set true again by code 10.
     */
    var isBack = true
    /**
     * Filled only by initListener from the Intent; getVideoInfoList reads it, so it is still empty
     * if loading runs first.
     */
    var videoIdList = ArrayList<Long>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_study_list)
        StatusBarUtil.setStatusBarColor(this, Color.WHITE)
        // initListener must run before getVideoInfoList because it copies the ids into
        // videoIdList; reversing them would always show the no-data toast.
        initView()
        initListener()
        getVideoInfoList()
        // Registration comes after the first load, so non-sticky events posted before this point
        // never reach onRefreshEvent.
        EventManager.register(this)
    }

    /**
     * 先判断是否是网课
     */
    protected fun getVideoInfoList() {
        // Clears first so old rows disappear even if the server call later fails.
        mVideoListAdapter.clear()
        if (videoIdList.isNotEmpty()) {
            showProgressDialog()
            // A missing extra defaults to false, so the one-argument intentTo always takes the
            // server path.
            val state = getIntent().getBooleanExtra("state",false)
            if (state){
                var list = ArrayList<VideoInfo>()
                //得到视频列表原来的数据
                val netCourseVideoInfo = UserInfoPrefs.getInstance().getNetCourseVideoInfo()
                // The outer loop runs over stored videos and the inner one over requested ids.
                // Rows therefore follow the stored order, not the id order, and an id listed twice
                // yields two rows. For example, stored ids 5,3,7 and requested [3,5] give rows 5
                // then 3. Ids with no stored match are dropped without notice.
                netCourseVideoInfo.forEachIndexed { index, videoBean ->
                    videoIdList.forEachIndexed { index, l ->
                        if (l == videoBean.id){
                            val videoInfo = VideoInfo()
                            videoInfo.id = videoBean.id
                            videoInfo.video_id = videoBean.video_id
                            videoInfo.video_url = videoBean.video_url
                            videoInfo.video_index = videoBean.index
                            videoInfo.video_mode = videoBean.mode
                            videoInfo.status = videoBean.status
                            videoInfo.video_logo = videoBean.video_logo
                            list.add(videoInfo)
                        }

                    }
                }
                dismissProgressDialog()
                // The data here is built synchronously, so the progress dialog shown above closes
                // straight away.
                mVideoListAdapter.clear()
                mVideoListAdapter.addAll(list)
                mVideoListAdapter.notifyDataSetChanged()
            }else{
                // Asynchronous; onNext replaces the adapter contents with the result, and on
                // failure only the numeric error code is shown.
                ServerApi.getVideoInfoList(videoIdList, object : ApiExceptionSubscriber<List<VideoInfo>>() {
                    override fun onError(ex: ApiException) {
                        dismissProgressDialog()
                        ToastUtil.showToast(this@VideoStudyListActivity, ex.code.toString())
                    }

                    override fun onNext(videoInfos: List<VideoInfo>) {
                        dismissProgressDialog()
                        mVideoListAdapter.clear()
                        mVideoListAdapter.addAll(videoInfos)
                        mVideoListAdapter.notifyDataSetChanged()
                    }

                })
            }

        } else {
            ToastUtil.showToast(this, "没有视频数据")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventManager.unregister(this)
    }

    private fun initListener() {
        // Precondition: the Intent must carry an Item under "item", as both intentTo overloads
        // put; without it the cast throws and onCreate fails.
        val item = intent.getSerializableExtra("item") as Item
        videoIdList.addAll(item.videoIdList)
        findViewById<ImageView>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_time_exit).setOnClickListener {
            stopAndUpload() }
    }

    /**
     * Called both by the exit label and by closing the time-limit dialog, so both paths stop study
     * the same way.
     */
    private fun stopAndUpload() {
        VideoStudyOutlineActivity.startOrStopStudy(this)
        HomeFragment3.newInstance().changeTimeController()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(eventAction: EventAction<*>) {
        // Only these event codes are handled; any other EventAction is ignored.
        when (eventAction.code) {
            10 -> {
                isBack = true
                finish()
            }
            12 -> {
                StudyDialogHelper.showMakeUpEndStudyDialog3(this, DialogInterface.OnClickListener { dialog, which ->
                        isBack = false
                        // Confirming the dialog blocks Back and posts NotActiveAfter30Min to the
                        // timing logic.
                        EventManager.sendEvent(TimingEvent(TimingEvent.EventType.NotActiveAfter30Min))
                })
            }
            13 -> {
                // Expects data to be a String for this code; any other type makes the cast throw.
                findViewById<TextView>(R.id.tv_time).text = "计时 ${eventAction.data as String}"
            }
            16 -> {
                timeoutWarnning()
            }
            17 -> {
                val dialog = ForbidStudyDialog.newInstance(this)
                dialog.setOnClickOKListener(DialogInterface.OnClickListener { _, _ ->
                    HomeFragment3.newInstance().studyEndPic()
                    HomeFragment3.newInstance().changeTimeController()
                })
                dialog.show()
            }
        }
    }

    /**
     * 弹出超时提示
     */
    private fun timeoutWarnning() {
        Log.e("mInfo", "弹出超时提示")
        // Confirm only dismisses the dialog; close dismisses it and also stops study through
        // stopAndUpload.
        val dialog : TimLimitDialog= TimLimitDialog.start(this)
        dialog.setOnConfirmListener(TimLimitDialog.OnConfirmListener {
            TimLimitDialog.dispose()
        }).setOnCloseListener(TimLimitDialog.OnCloseListener {
            TimLimitDialog.dispose()
            stopAndUpload()
        })
    }

    /**
     * While Back is blocked, the screen can still close through finish() from the back button or
     * event 10.
     */
    override fun onBackPressed() {
        if (!isBack) {
            return
        }
        super.onBackPressed()
    }



    private fun initView() {
        findViewById<RecyclerView>(R.id.rv_videos).adapter = mVideoListAdapter

    }
    inner class VideoListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Each mutator below calls notifyDataSetChanged itself, so the RecyclerView is refreshed
         * after every change.
         */
        var mDataList: ArrayList<VideoInfo> = ArrayList()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_video, parent, false)
            return VideoViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val p = holder as VideoViewHolder
            p.setData(mDataList[position])
        }

        override fun getItemCount() = mDataList.size

        fun add(data: VideoInfo) {
            mDataList.add(data)
            notifyDataSetChanged()
        }

        fun addAll(dataList: List<VideoInfo>) {
            mDataList.addAll(dataList)
            notifyDataSetChanged()
        }

        fun clear() {
            mDataList.clear()
            notifyDataSetChanged()
        }


    }
    inner class VideoViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView)  {
        private val iv_cover : ImageView = itemView.findViewById(R.id.iv_cover)
        private val tv_summary : TextView = itemView.findViewById(R.id.tv_summary)
        fun setData(data: VideoInfo) {
            GlideHelper.loadRoundRectView(itemView.context,
                    data.video_logo,
                    iv_cover,
                    5,
                    R.drawable.img_default_video_rounded_5
            )

            TextViewUtils.setTextOrEmpty(tv_summary, data.video_summary)
            itemView.setOnClickListener {
                // Rebuilds the shared list on each tap so that it holds only the videos after the
                // tapped one. For example, rows with ids 1,2,3 and a tap on 2 leave [3]. If ids
                // repeat, collection starts after the first match.
                VideoStudyOutlineActivity.mVideoInfos.clear()
                var isAdd : Boolean = false
                mVideoListAdapter.mDataList.forEachIndexed { index, videoInfo ->
                    if (isAdd){
                        VideoStudyOutlineActivity.mVideoInfos.add(videoInfo)
                    }
                    if (videoInfo.id == data.id){
                        isAdd = true
                    }
                }
                // The shared list is filled before this start call, so it is already set when the
                // detail screen starts.
                VideoStudyDetailActivity.intentTo(itemView.context, data)
            }
        }
    }
}
