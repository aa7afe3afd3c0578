/*
 * Shows a student's training-hour totals per subject, a list of unfinished class hours and a
 * job-training list, and drives the upload of finished class hours. On each resume it asks the
 * server for study info, fills the labels and progress bars from it, and then reloads both lists
 * from local storage; while the heartbeat loop runs the lists are emptied instead. Event-bus
 * subscribers reload the lists on request and react to upload success or failure, and an upload
 * dialog, when present, is pushed forward by ProgressForwardHandler and finished on success. The
 * unfinished list is a companion field that InfoListAdapter reads directly, so it is refilled in
 * place before the adapter is notified. View lookups go through a helper that needs the inflated
 * root view, so UI-filling methods must run after onCreateView.
 */
package com.zalvino.student.timing.fragment

import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber
import com.zalvino.lib.common.ToastUtil
import com.zalvino.lib.common.utils.TextViewUtils
import com.zalvino.student.R
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.api.data.jobtrain.JobTrainDB
import com.zalvino.student.api.data.study.StudyInfo
import com.zalvino.student.camera.view.FaceRecognitionActivity
import com.zalvino.student.common.base.view.BaseFragment
import com.zalvino.student.common.entity.Subject
import com.zalvino.student.db.DaoManager
import com.zalvino.student.event.EventManager
import com.zalvino.student.event.UploadClassHourEvent
import com.zalvino.student.jobtrain.adapter.JobTrainInfoListAdapter
import com.zalvino.student.jobtrain.util.JobTrainHelper
import com.zalvino.student.main.view.MainActivity
import com.zalvino.student.misc.view.JourneyActivityV2
import com.zalvino.student.timing.db.ClassHour
import com.zalvino.student.timing.utils.ClassHourUtil
import com.zalvino.student.timing.utils.StudyDialogHelper
import com.zalvino.student.timing.view.NewClassHourListActivity
import com.zalvino.student.timing.view.UploadingDialog
import com.zalvino.student.utils.AdvertisementUtils

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Random

import kotlinx.android.extensions.LayoutContainer

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Hosted by MainActivity: onActivityCreated casts the activity to it, so any other host throws
 * ClassCastException there.
 */
class NewClassHourFragment : BaseFragment() {

    private var advertisementUtils: AdvertisementUtils? = null
    private var container: ViewGroup? = null
    /**
     * Set from the server flags in handleStudyInfo and passed to JourneyActivityV2 by every click
     * handler; it stays false until a first successful fetch.
     */
    private var isShowSupervisionTime = false
    var mAdapter: InfoListAdapter? = null
    var jobTrainAdapter: JobTrainInfoListAdapter? = null
    /**
     * Set true in onCreate and false in onDestroy, so it marks whether this fragment is alive.
     */
    var sIsShowing = false
    var mProgressForwardHandler: ProgressForwardHandler? = null
    private var mUploadingDialog: UploadingDialog? = null
    /**
     * Formats hour values with up to two decimals and no trailing zeros, e.g. 3.456 gives "3.46"
     * and 2.0 gives "2".
     */
    var df = DecimalFormat("0.##")
    /**
     * 用来快速生成伪进度数据
     */
    private var mRandom = Random()
    /**
     * Refilled in place by updateUIWithLocalData and handed to JobTrainInfoListAdapter in
     * onActivityCreated; the adapter is notified after every refill.
     */
    var mJobtrainList: ArrayList<JobTrainDB> = arrayListOf()
    /**
     * Used to cancel the fake-progress message on success, while ProgressForwardHandler checks
     * MSG_ON_PROGRESS_FORWARD, so both must keep the same value or removeMessages stops matching.
     */
    private val msgOnProgressForward = 1

    companion object {
        val TAG = "NewClassHourFragment"

        /**
         * The only message code ProgressForwardHandler acts on; any other what value is ignored.
         */
        var MSG_ON_PROGRESS_FORWARD = 1
        var ITEM_VIEW_RESOURCE = R.layout.list_item_class_hour_unfinished_info
        /**
         * Kept in the companion so InfoListAdapter, a nested class without an outer reference, can
         * index it directly; it is shared by every instance of this fragment.
         */
        var mUnfinishedclassHours = arrayListOf<ClassHour>()


        var instances: NewClassHourFragment? = null
        /**
         * Returns the stored instance, creating a new fragment under the class lock only when the
         * field is null.
         */
        fun getInstance(): NewClassHourFragment? {
            if (instances == null) {
                synchronized(NewClassHourFragment::class.java) {
                    instances = NewClassHourFragment()
                }
            }
            return instances
        }
    }

    // 在根视图中查找控件
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewById(id: Int): T = view!!.findViewById<View>(id) as T


    /**
     * Registers for event-bus delivery before any view exists, so subscribers can be called while
     * view is null; onDestroy unregisters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventManager.register(this)
        sIsShowing = true
        mProgressForwardHandler = ProgressForwardHandler(this)
        // One second after creation, starts uploading all finished class hours and runs
        // JobTrainHelper.ALl(); the outcome of the upload comes back later as an
        // UploadClassHourEvent.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                ClassHourUtil.uploadAllFinishededClassHours(activity)
                JobTrainHelper.ALl()
            }
        }, 1000)


    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container; this becomes the root that the private
        // findViewById helper searches.
        return inflater.inflate(R.layout.fragment_class_hour_list_new, container, false)
    }

    /**
     * Wires clicks and adapters once the view exists; every findViewById here relies on view being
     * non-null.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The back button is always hidden, since this screen cannot be left by going back.
        var btn_back = findViewById<ImageView>(R.id.btn_back)
        //不能返回
        btn_back.visibility = View.GONE
        // Opens the journey screen without a subject; the last argument is whether the subject-4
        // row is currently shown, which handleStudyInfo sets from part4_limit.
        findViewById<TextView>(R.id.btn_journey).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                JourneyActivityV2.intentTo(
                    getActivity(),
                    isShowSupervisionTime,
                    findViewById<LinearLayout>(R.id.ll_subject_4).visibility == View.VISIBLE
                )
            }
        })
        // Rows 1 to 3 pass their subject number and read the subject-4 visibility at click time,
        // so they follow the latest server data.
        findViewById<LinearLayout>(R.id.ll_subject_1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                JourneyActivityV2.intentTo(
                    getActivity(),
                    1,
                    isShowSupervisionTime,
                    findViewById<LinearLayout>(R.id.ll_subject_4).visibility == View.VISIBLE
                )
            }
        })
        findViewById<LinearLayout>(R.id.ll_subject_2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                JourneyActivityV2.intentTo(
                    getActivity(),
                    2,
                    isShowSupervisionTime,
                    findViewById<LinearLayout>(R.id.ll_subject_4).visibility == View.VISIBLE
                )
            }
        })
        findViewById<LinearLayout>(R.id.ll_subject_3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                JourneyActivityV2.intentTo(
                    getActivity(),
                    3,
                    isShowSupervisionTime,
                    findViewById<LinearLayout>(R.id.ll_subject_4).visibility == View.VISIBLE
                )
            }
        })
        // Row 4 passes true outright, since it can only be clicked while it is visible.
        findViewById<LinearLayout>(R.id.ll_subject_4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                JourneyActivityV2.intentTo(getActivity(), 4, isShowSupervisionTime, true)
            }
        })
        findViewById<ImageView>(R.id.iv_how).setOnClickListener {
        }
        // Adapters are created before MainActivity is asked to refresh, so an event arriving
        // afterwards has an adapter to notify.
        mAdapter = InfoListAdapter(getActivity() as Activity)
        findViewById<RecyclerView>(R.id.rv_class_hour_unfinished_info).adapter = mAdapter
        jobTrainAdapter = JobTrainInfoListAdapter(getActivity() as Activity, mJobtrainList)
        findViewById<RecyclerView>(R.id.ry_job).adapter = jobTrainAdapter
        (getActivity() as MainActivity).refreshTimeingUI()
    }

    /**
     * Fetches fresh study info on every resume; the local lists are reloaded in both the success
     * and the error path.
     */
    override fun onResume() {
        super.onResume()
        getStudyInfo()
    }

    /**
     * advertisementUtils is released only if it was set; the safe call skips it when null.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventManager.unregister(this)
        sIsShowing = false
        advertisementUtils?.onDestroy()
    }

    /**
     * Delivered on the main thread, so the view and adapter changes below run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUpdateTiningUi(eventAction: EventAction<*>) {
        when (eventAction.code) {
            // Code 26 reloads both lists from local storage; updateUIWithLocalData touches only
            // adapters, so it is safe without a view.
            26 -> updateUIWithLocalData()
            19 -> {
                // Code 19 changes a view, so it returns early when the view is gone, because the
                // helper would throw on a null view.
                if (view == null) return
                if (ClassHourUtil.isHeartbeatLooping()) {
                    //正在进行状态的计时不显示
                    findViewById<RecyclerView>(R.id.rv_class_hour_unfinished_info).visibility = View.GONE
                } else {
                    findViewById<RecyclerView>(R.id.rv_class_hour_unfinished_info).visibility = View.VISIBLE
                }
            }
            else -> {
            }
        }
    }

    /**
     * Rebuilds the unfinished class-hour list and the job-training list from local storage and
     * notifies both adapters; works with or without an attached view.
     */
    fun updateUIWithLocalData() {
        // While the heartbeat loop runs, both lists are emptied and the adapters notified, so no
        // unfinished rows appear during an active session.
        if (ClassHourUtil.isHeartbeatLooping()) {
            mUnfinishedclassHours.clear()
            mAdapter?.notifyDataSetChanged()
            mJobtrainList.clear()
            jobTrainAdapter?.notifyDataSetChanged()
            return
        }
        // Clears before adding so repeated calls never duplicate entries in the shared companion
        // list.
        mUnfinishedclassHours.clear()
        mUnfinishedclassHours.addAll(ClassHourUtil.getAllUnfinishedClassHours())
        // 计时进行中时，排除最新开始的那条未完成课时
        if (ClassHourUtil.isHeartbeatLooping()) {
            // Reached only if the heartbeat loop started after the first check above; then the
            // entry with the latest studyBeginTime is dropped from the list.
            var latestUnfinishedClassHour: ClassHour? = null
            for (unfinishedclassHour in mUnfinishedclassHours) {
                // Skips entries not strictly later, so on a tie the first one wins: begin times
                // 100, 300, 300 keep the entry at index 1.
                if (latestUnfinishedClassHour != null && unfinishedclassHour.studyBeginTime <= latestUnfinishedClassHour.studyBeginTime) {
                    continue
                }
                latestUnfinishedClassHour = unfinishedclassHour
            }
            if (latestUnfinishedClassHour != null) {
                mUnfinishedclassHours.remove(latestUnfinishedClassHour)
            }
        }
        // Notifies only after the list is complete, so the adapter never binds a half-filled list.
        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }
        // The job-training list is rebuilt from the records DaoManager returns with an empty
        // photo.
        mJobtrainList.clear()
        mJobtrainList.addAll(DaoManager.getInstance().allJobTrainDataPhotoEmpty())
        jobTrainAdapter?.notifyDataSetChanged()
    }

    /**
     * 获取学习详细数据
     */
    fun getStudyInfo() {
        // Asynchronous; the callbacks run after the request ends, so the fragment may have lost
        // its view by then.
        ServerApi.getStudyInfo(object : ErrorSubscriber<StudyInfo?>() {
            override fun onCompleted() {}
            // On failure the server labels keep their old values, but the local lists are still
            // refreshed.
            override fun onError(ex: ApiException) {
                updateUIWithLocalData()
            }

            override fun onNext(studyInfo: StudyInfo?) {
                // Server data is written to views only when the view exists, because
                // handleStudyInfo uses the throwing lookup helper.
                if (view != null) handleStudyInfo(studyInfo)
                updateUIWithLocalData()
            }

        })
    }

    /**
     * Fills the totals, progress bars, review tags and detail rows of the four subjects from one
     * StudyInfo; a null input changes nothing.
     */
    fun handleStudyInfo(studyInfo: StudyInfo?) {
        if (studyInfo == null) return
        // Logs the whole StudyInfo at error level each time data arrives.
        Log.e("mInfo", "StudyInfo: " + studyInfo)
        uodateJobtrain(studyInfo)
        findViewById<TextView>(R.id.tv_time_service_hours_1).text = "${studyInfo.part1_data_min}分钟  ( ${df.format(studyInfo.part1_data)}学时)"
        findViewById<TextView>(R.id.tv_total_hours_1).text = "共${studyInfo.part1_limit}学时"
        // Hours are scaled by 100 so fractional hours show on an integer bar: a limit of 12 gives
        // max 1200.
        findViewById<ProgressBar>(R.id.pb_subject_1).max = (studyInfo.part1_limit * 100)
        // The value goes to secondaryProgress, and toInt truncates: 3.456 hours gives 345 out of
        // 1200.
        findViewById<ProgressBar>(R.id.pb_subject_1).secondaryProgress = (studyInfo.part1_data * 100).toInt()
        findViewById<TextView>(R.id.tv_examine_hours_1).text = "${studyInfo.part1_verifytime_min}分钟  (${df.format(studyInfo.part1_verifytime)}学时)"
        findViewById<TextView>(R.id.tv_un_examine_hours_1).text = "${studyInfo.part1_pendingtime_min}分钟  (${df.format(studyInfo.part1_pendingtime)}学时)"

        findViewById<TextView>(R.id.tv_time_service_hours_2).text = "${studyInfo.part2_data_min}分钟  (${df.format(studyInfo.part2_data)}学时)"
        findViewById<TextView>(R.id.tv_total_hours_2).text = "共${studyInfo.part2_limit}学时"
        findViewById<ProgressBar>(R.id.pb_subject_2).max = (studyInfo.part2_limit * 100)
        findViewById<ProgressBar>(R.id.pb_subject_2).secondaryProgress = (studyInfo.part2_data * 100).toInt()
        findViewById<TextView>(R.id.tv_examine_hours_2).text = "${studyInfo.part2_verifytime_min}分钟  (${df.format(studyInfo.part2_verifytime)}学时)"
        findViewById<TextView>(R.id.tv_un_examine_hours_2).text = "${studyInfo.part2_pendingtime_min}分钟  (${df.format(studyInfo.part2_pendingtime)}学时)"
        findViewById<TextView>(R.id.tv_time_service_mileage_2).text = "${studyInfo.part2_mileage}公里"

        findViewById<TextView>(R.id.tv_time_service_hours_3).text = "${studyInfo.part3_data_min}分钟  (${df.format(studyInfo.part3_data)}学时)"
        findViewById<TextView>(R.id.tv_total_hours_3).text = "共${studyInfo.part3_limit}学时"
        findViewById<ProgressBar>(R.id.pb_subject_3).max = (studyInfo.part3_limit * 100)
        findViewById<ProgressBar>(R.id.pb_subject_3).secondaryProgress = (studyInfo.part3_data * 100).toInt()
        findViewById<TextView>(R.id.tv_examine_hours_3).text = "${studyInfo.part3_verifytime_min}分钟  (${df.format(studyInfo.part3_verifytime)}学时)"
        findViewById<TextView>(R.id.tv_un_examine_hours_3).text = "${studyInfo.part3_pendingtime_min}分钟  (${df.format(studyInfo.part3_pendingtime)}学时)"
        findViewById<TextView>(R.id.tv_time_service_mileage_3).text = "${studyInfo.part3_mileage}公里"

        //总时长
        findViewById<TextView>(R.id.tv_time_service_hours_4).text =
            "${studyInfo.part4_data_min}分钟  (${df.format(studyInfo.part4_data)}学时)"

        //判断科四是否需要显示 科四学习总时间
        findViewById<LinearLayout>(R.id.ll_subject_4).visibility =
            if (studyInfo.part4_limit > 0) View.VISIBLE else View.GONE
        //目标学时
        findViewById<TextView>(R.id.tv_total_hours_4).text = "共${studyInfo.part4_limit}学时"
        // The subject-4 bar uses the same scaling; the row above it is shown only when part4_limit
        // is above 0, and the journey click handlers read that visibility.
        findViewById<ProgressBar>(R.id.pb_subject_4).max = (studyInfo.part4_limit * 100)
        findViewById<ProgressBar>(R.id.pb_subject_4).secondaryProgress = (studyInfo.part4_data * 100).toInt()
        //已审核的时间
        findViewById<TextView>(R.id.tv_examine_hours_4).text =
            "${studyInfo.part4_verifytime_min}分钟  (${df.format(studyInfo.part4_verifytime)}学时)"
        //已报审的时间
        findViewById<TextView>(R.id.tv_un_examine_hours_4).text =
            "${studyInfo.part4_pendingtime_min}分钟  (${df.format(studyInfo.part4_pendingtime)}学时)"


        /**
         * 监管信息查看权限：issupervisiontime 或 isviewcounttime 为 1 时可查看
         */
        isShowSupervisionTime = studyInfo.issupervisiontime == 1 || studyInfo.isviewcounttime == 1

        // The verified and pending rows of all four subjects follow the same rule stored in
        // isShowSupervisionTime just above: either flag equal to 1 shows them.
        findViewById<LinearLayout>(R.id.ll_examine_1).visibility =
            if (studyInfo.issupervisiontime == 1 || studyInfo.isviewcounttime == 1) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_examine_2).visibility =
            if (studyInfo.issupervisiontime == 1 || studyInfo.isviewcounttime == 1) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_examine_3).visibility =
            if (studyInfo.issupervisiontime == 1 || studyInfo.isviewcounttime == 1) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_examine_4).visibility =
            if (studyInfo.issupervisiontime == 1 || studyInfo.isviewcounttime == 1) View.VISIBLE else View.GONE

        // isapplyforstatus 为 2 时隐藏报审状态标签
        findViewById<TextView>(R.id.tv_tag).visibility = if (studyInfo.isapplyforstatus == 2) View.GONE else View.VISIBLE
        // All four review tags are hidden together when isapplyforstatus is 2 and shown for any
        // other value.
        findViewById<TextView>(R.id.tv_tag2).visibility = if (studyInfo.isapplyforstatus == 2) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_tag3).visibility = if (studyInfo.isapplyforstatus == 2) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_tag4).visibility = if (studyInfo.isapplyforstatus == 2) View.GONE else View.VISIBLE

        // A missing review object gives an empty tag; otherwise the status string is converted
        // with toInt, which throws NumberFormatException if it is not a whole number.
        findViewById<TextView>(R.id.tv_tag).text =
            if (studyInfo.part1_review == null) "" else getReviewStateTex(studyInfo.part1_review.status.toInt())
        findViewById<TextView>(R.id.tv_tag2).text =
            if (studyInfo.part2_review == null) "" else getReviewStateTex(studyInfo.part2_review.status.toInt())
        findViewById<TextView>(R.id.tv_tag3).text =
            if (studyInfo.part3_review == null) "" else getReviewStateTex(studyInfo.part3_review.status.toInt())
        findViewById<TextView>(R.id.tv_tag4).text =
            if (studyInfo.part4_review == null) "" else getReviewStateTex(studyInfo.part4_review.status.toInt())

        // A missing review uses state 0, which takes the blue colour, the same as any state other
        // than 1.
        findViewById<TextView>(R.id.tv_tag).setTextColor(if (studyInfo.part1_review == null) getReviewStateTextColor(0) else getReviewStateTextColor(
                studyInfo.part1_review.status.toInt()))
        findViewById<TextView>(R.id.tv_tag2).setTextColor(if (studyInfo.part2_review == null) getReviewStateTextColor(0) else getReviewStateTextColor(
                studyInfo.part2_review.status.toInt()))
        findViewById<TextView>(R.id.tv_tag3).setTextColor(if (studyInfo.part3_review == null) getReviewStateTextColor(0) else getReviewStateTextColor(
                studyInfo.part3_review.status.toInt()))
        findViewById<TextView>(R.id.tv_tag4).setTextColor(if (studyInfo.part4_review == null) getReviewStateTextColor(0) else getReviewStateTextColor(
                studyInfo.part4_review.status.toInt()))

        // The background follows the same state rule as the colour: yellow only for 1, blue for
        // null or anything else.
        findViewById<TextView>(R.id.tv_tag).background = if (studyInfo.part1_review == null) getReviewStateBg(0) else getReviewStateBg(
                studyInfo.part1_review.status.toInt())
        findViewById<TextView>(R.id.tv_tag2).background = if (studyInfo.part2_review == null) getReviewStateBg(0) else getReviewStateBg(
                studyInfo.part2_review.status.toInt())
        findViewById<TextView>(R.id.tv_tag3).background = if (studyInfo.part3_review == null) getReviewStateBg(0) else getReviewStateBg(
                studyInfo.part3_review.status.toInt())
        findViewById<TextView>(R.id.tv_tag4).background = if (studyInfo.part4_review == null) getReviewStateBg(0) else getReviewStateBg(
                studyInfo.part4_review.status.toInt())

        // The filtered and failed rows need isviewcounttime equal to 1, which is stricter than the
        // rule for the verified rows: issupervisiontime alone does not show them.
        findViewById<LinearLayout>(R.id.ly_filter_1).visibility =
            if (studyInfo.isviewcounttime == 1) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ly_fail_1).visibility =
            if (studyInfo.isviewcounttime == 1) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ly_filter_2).visibility =
            if (studyInfo.isviewcounttime == 1) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ly_fail_2).visibility =
            if (studyInfo.isviewcounttime == 1) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ly_filter_3).visibility =
            if (studyInfo.isviewcounttime == 1) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ly_fail_3).visibility =
            if (studyInfo.isviewcounttime == 1) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ly_filter_4).visibility =
            if (studyInfo.isviewcounttime == 1) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ly_fail_4).visibility =
            if (studyInfo.isviewcounttime == 1) View.VISIBLE else View.GONE
        // Each label shows the minutes field followed by the hours field formatted with df.
        findViewById<TextView>(R.id.tv_filter_hours_1).text =
            "${studyInfo.part1_unnormal_time_min}分钟  (${df.format(studyInfo.part1_unnormal_time)}学时)"
        findViewById<TextView>(R.id.tv_fail_hours_1).text =
            "${studyInfo.part1_recordfailed_time_min}分钟  (${df.format(studyInfo.part1_recordfailed_time)}学时)"
        findViewById<TextView>(R.id.tv_filter_hours_2).text =
            "${studyInfo.part2_unnormal_time_min}分钟  (${df.format(studyInfo.part2_unnormal_time)}学时)"
        findViewById<TextView>(R.id.tv_fail_hours_2).text =
            "${studyInfo.part2_recordfailed_time_min}分钟  (${df.format(studyInfo.part2_recordfailed_time)}学时)"
        findViewById<TextView>(R.id.tv_filter_hours_3).text =
            "${studyInfo.part3_unnormal_time_min}分钟  (${df.format(studyInfo.part3_unnormal_time)}学时)"
        findViewById<TextView>(R.id.tv_fail_hours_3).text =
            "${studyInfo.part3_recordfailed_time_min}分钟  (${df.format(studyInfo.part3_recordfailed_time)}学时)"
        findViewById<TextView>(R.id.tv_filter_hours_4).text =
            "${studyInfo.part4_unnormal_time_min}分钟  (${df.format(studyInfo.part4_unnormal_time)}学时)"
        findViewById<TextView>(R.id.tv_fail_hours_4).text =
            "${studyInfo.part4_recordfailed_time_min}分钟  (${df.format(studyInfo.part4_recordfailed_time)}学时)"
    }

    /**
     * Shows the job-training rows for subjects 1, 2 and 4 only when their valid time is above 0,
     * and fills their labels and bars; there is no row for subject 3.
     */
    fun uodateJobtrain(studyInfo: StudyInfo) {
        findViewById<RelativeLayout>(R.id.ry_jobtrain_1).visibility =
            if (studyInfo.cp1tt_valid_time > 0) View.VISIBLE else View.GONE

        findViewById<RelativeLayout>(R.id.ry_jobtrain_2).visibility =
            if (studyInfo.cp2tt_valid_time > 0) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.ry_jobtrain_4).visibility =
            if (studyInfo.cp4tt_valid_time > 0) View.VISIBLE else View.GONE

        // The minute count is truncated by toInt: 45.9 is shown as 45.
        findViewById<TextView>(R.id.tv_jobtrain_time_service_hours_1).text =
            "${studyInfo.cp1tt_time.toInt()}分钟  ( ${df.format(studyInfo.cp1tt_valid_time)}学时)"
        // Dividing by 60 is integer division here, so 150 becomes "共2学时".
        findViewById<TextView>(R.id.tv_jobtrain_total_hours_1).text = "共${studyInfo.p1joboutlinetime / 60}学时"
        // Bar max follows the rounded-down total: 150 gives 2 and then 200, while the valid time
        // is scaled by 100 in the same way as the subject bars.
        findViewById<ProgressBar>(R.id.pb_jobtrain_subject_1).max = (studyInfo.p1joboutlinetime / 60 * 100)
        findViewById<ProgressBar>(R.id.pb_jobtrain_subject_1).secondaryProgress =
            (studyInfo.cp1tt_valid_time * 100).toInt()

        findViewById<TextView>(R.id.tv_jobtrain_time_service_hours_2).text =
            "${studyInfo.cp2tt_time.toInt()}分钟  ( ${df.format(studyInfo.cp2tt_valid_time)}学时)"
        findViewById<TextView>(R.id.tv_jobtrain_total_hours_2).text = "共${studyInfo.p2joboutlinetime / 60}学时"
        findViewById<ProgressBar>(R.id.pb_jobtrain_subject_2).max = (studyInfo.p2joboutlinetime / 60 * 100)
        findViewById<ProgressBar>(R.id.pb_jobtrain_subject_2).secondaryProgress =
            (studyInfo.cp2tt_valid_time * 100).toInt()

        findViewById<TextView>(R.id.tv_jobtrain_time_service_hours_4).text =
            "${studyInfo.cp4tt_time.toInt()}分钟  ( ${df.format(studyInfo.cp4tt_valid_time)}学时)"
        findViewById<TextView>(R.id.tv_jobtrain_total_hours_4).text = "共${studyInfo.p4joboutlinetime / 60}学时"
        findViewById<ProgressBar>(R.id.pb_jobtrain_subject_4).max = (studyInfo.p4joboutlinetime / 60 * 100)
        findViewById<ProgressBar>(R.id.pb_jobtrain_subject_4).secondaryProgress =
            (studyInfo.cp4tt_valid_time * 100).toInt()
    }

    /**
     * State 1 gives the yellow background; every other value, including the 0 used for a missing
     * review, gives blue.
     */
    fun getReviewStateBg(state: Int): Drawable {
        var bg_id = R.drawable.blue_60_round_2
        if (state == 1) bg_id = R.drawable.yellow_60_round_2
        return resources.getDrawable(bg_id)
    }

    /**
     * Uses the same state mapping as getReviewStateBg, so the text colour and the background
     * always match.
     */
    fun getReviewStateTextColor(state: Int): Int {
        var bg_id = R.color.blue_60
        if (state == 1) bg_id = R.color.yellow_60
        return resources.getColor(bg_id)
    }

    /**
     * Only state 1 counts as submitted; every other value reads as not submitted.
     */
    fun getReviewStateTex(state: Int): String {
        return if (state == 1) "已报审" else "未报审";
    }

    /**
     * The view argument is not used; the result of the upload arrives later through the
     * UploadClassHourEvent subscriber.
     */
    fun onClickUpload(view: View?) {
        ClassHourUtil.uploadAllFinishededClassHours(getActivity())
    }

    /**
     * Handles upload results on the main thread; an event whose type is null is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun UploadClassHourEvent(event: UploadClassHourEvent) {

        event.eventType?.let {
            when (it) {
                UploadClassHourEvent.EventType.Success -> {
                    // Stops the fake-progress loop first so it cannot move the dialog after it has
                    // been set to 100.
                    if (mProgressForwardHandler != null) {
                        mProgressForwardHandler!!.removeMessages(msgOnProgressForward)
                    }

                    // -1 marks that there was no dialog, which later means no delayed dismiss is
                    // posted.
                    var timeToFinishMs: Long = -1
                    synchronized(NewClassHourFragment::class.java) {
                        if (mUploadingDialog != null) {
                            val integer = mUploadingDialog!!.progress
                            // The remaining percent times 30 ms gives the delay before dismissing:
                            // progress 70 gives (100 − 70) × 30 = 900 ms.
                            timeToFinishMs = (100 - integer) * 30.toLong()
                            if (mUploadingDialog != null) {
                                mUploadingDialog!!.progress = 100
                            }
                            if (mUploadingDialog != null) {
                                // The success toast and dialog are shown on dismiss, after the
                                // completed bar has been on screen for the computed delay, and the
                                // field is cleared there.
                                mUploadingDialog!!.setOnDismissListener(object :
                                    DialogInterface.OnDismissListener {
                                    override fun onDismiss(dialog: DialogInterface) {
                                        synchronized(NewClassHourFragment::class.java) {
                                            mUploadingDialog = null
                                        }
                                        ToastUtil.showToast(getActivity(), "上传学时成功")
                                        StudyDialogHelper.showUploadClassHourSuccessDialog(getActivity())
                                    }
                                })
                            }
                        } else {
                            // Without a dialog the toast appears only if the last upload sent at
                            // least one record, and the local lists are reloaded to drop the
                            // uploaded entries.
                            if (ClassHourUtil.sLastUploadAllFinishededClassHoursCount > 0) {
                                ToastUtil.showToast(getActivity(), "上传学时成功")
                                updateUIWithLocalData()
                            }
                        }
                    }
                    // Dismisses through the same handler after the delay; the null check allows
                    // for the dialog having been cleared in the meantime.
                    if (timeToFinishMs >= 0) {
                        if (mProgressForwardHandler != null) {
                            mProgressForwardHandler!!.postDelayed(object : Runnable {
                                override fun run() {
                                    synchronized(NewClassHourFragment::class.java) {
                                        if (mUploadingDialog != null) {
                                            mUploadingDialog!!.dismiss()
                                        }
                                    }
                                }
                            }, timeToFinishMs)
                        }
                    }

                    // Refetches server totals on every success, whether or not a dialog was shown.
                    getStudyInfo()
                }
                // On failure the dialog is closed at once and the failure dialog's button starts a
                // new upload of all finished class hours.
                UploadClassHourEvent.EventType.Fail -> {
                    synchronized(NewClassHourListActivity::class.java) {
                        if (mUploadingDialog != null) {
                            mUploadingDialog!!.dismiss()
                        }
                    }
                    StudyDialogHelper.showUploadClassHourFailedDialog(
                        getActivity()
                    ) { dialog, which ->
                        ClassHourUtil.uploadAllFinishededClassHours(
                            getActivity()
                        )
                    }
                    // The server message is shown only when it is non-empty.
                    if (!TextUtils.isEmpty(event.message)) {
                        ToastUtil.showToast(getActivity(), event.message)
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * 伪上传进度
     */
    class ProgressForwardHandler(var mActivity: NewClassHourFragment) : Handler() {
        /**
         * Each handled message raises the dialog's progress by a random 1 to 5 and schedules the
         * next step, until the progress reaches 90.
         */
        override fun handleMessage(msg: Message) {
            if (msg.what != MSG_ON_PROGRESS_FORWARD) {
                return
            }
            synchronized(NewClassHourListActivity::class.java) {
                if (mActivity.mUploadingDialog == null) {
                    return
                }
                val currentProgress = mActivity.mUploadingDialog!!.progress
                // At 90 or more no new message is sent, so the bar stops between 90 and 94 (89 +
                // 5) until the Success branch sets it to 100.
                if (currentProgress < 90) {
                    if (mActivity.mUploadingDialog != null) {
                        // nextInt(5) gives 0 to 4, so each step adds 1 to 5: from 88 a step of 5
                        // reaches 93 and the loop ends.
                        mActivity.mUploadingDialog!!.progress = currentProgress + 1 + mActivity.mRandom.nextInt(5)
                    }
                    // The next step comes 301 to 1300 ms later, since nextInt(1000) gives 0 to
                    // 999.
                    sendEmptyMessageDelayed(MSG_ON_PROGRESS_FORWARD,
                            301 + mActivity.mRandom.nextInt(1000).toLong()
                    )
                }
            }
        }
    }

    /**
     * Binds rows straight from the companion list, so the row count and contents change only when
     * updateUIWithLocalData refills it and notifies.
     */
    class InfoListAdapter(var mActivity: Activity) : RecyclerView.Adapter<InfoListAdapter.InfoViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoViewHolder {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_class_hour_unfinished_info, parent, false)
            return InfoViewHolder(view)
        }

        /**
         * Builds the warning text from the subject name and the session length in minutes and
         * wires the handle button for this row.
         */
        override fun onBindViewHolder(viewHolder: InfoViewHolder, position: Int) {
            val classHour: ClassHour = mUnfinishedclassHours[position]
            // An unknown subject code gives null, so the text is built with an empty subject name.
            val subject: Subject? = Subject.valueOf(classHour.subject)
            var name = ""
            if (subject != null) {
                name = subject.getName()
            }
            TextViewUtils.setTextOrEmpty(
                viewHolder.tv_content!!,
                "您上次" + name + calculateClassTimeMinutes(classHour) + "分钟培训照片有异常"
            )

            // The listener is set again on every bind, so a recycled row always opens face
            // recognition for the class hour it shows now.
            viewHolder.itemView.findViewById<View>(R.id.btn_handle).setOnClickListener {
                // Started through the activity with request code 1002, so the result goes to the
                // activity's onActivityResult and not to this fragment.
                mActivity.startActivityForResult(
                    FaceRecognitionActivity.actionView(viewHolder.itemView.context, classHour, true, true),
                    1002
                )
            }

        }

        /**
         * Returns the session length in minutes, reading heartBeatTime in two ways depending on
         * its size.
         */
        fun calculateClassTimeMinutes(classHour: ClassHour): Int {
            // Above 1000 it is taken as an end time in milliseconds: a begin time of 1,000,000 and
            // a heartbeat of 1,600,000 give 600 s, which is 10 minutes.
            return if (classHour.heartBeatTime > 1000) {
                var studyEndTime: Long = classHour.studyBeginTime
                if (classHour.heartBeatTime > 0) {
                    studyEndTime = classHour.heartBeatTime
                }
                val classTimeSeconds: Long = (studyEndTime - classHour.studyBeginTime) / 1000
                (classTimeSeconds / 60).toInt()
            } else {
                // At 1000 or below the value is returned as it stands as the minute count, so 45
                // gives 45.
                classHour.heartBeatTime.toInt()
            }
        }

        /**
         * Reads the shared list at call time, so it must be notified after each change to keep
         * RecyclerView consistent.
         */
        override fun getItemCount(): Int {
            return mUnfinishedclassHours.size
        }

        /**
         * containerView defaults to the item view to satisfy LayoutContainer, and the content
         * TextView is looked up once per holder.
         */
        class InfoViewHolder(itemView: View, override val containerView: View? = itemView) :
            RecyclerView.ViewHolder(itemView), LayoutContainer {
            var tv_content: TextView? = itemView.findViewById(R.id.tv_content)
        }
    }

}
