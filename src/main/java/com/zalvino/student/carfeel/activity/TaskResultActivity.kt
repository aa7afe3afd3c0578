/*
 * Shows the result of a finished car-feel task and lets the user start a new training round from
 * it. onCreate reads the score, task id, take record and task info from the intent. initData then
 * fills the header from the take record, loads the per-item results from the server into a
 * RecyclerView, and picks the training materials from the local database. The retry button runs
 * startTask, which checks a stored balance, requests a train ticket from the server, and on
 * success hands the picked materials to TrainTaskActivity. The intent extras must be read before
 * initData, because initData and initTrainData dereference takeResult and carFeelTaskInfo with !!.
 */
package com.zalvino.student.carfeel.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber
import com.zalvino.lib.common.CommonDialog
import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.R
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.data.carfeel.CarFeelTaskInfo
import com.zalvino.student.api.data.carfeel.SkillTaskRecordEntity
import com.zalvino.student.api.data.carfeel.SkillTaskTakeEntity
import com.zalvino.student.api.data.carfeel.TrainTicketsEntity
import com.zalvino.student.carfeel.adapter.TaskResultAdapter
import com.zalvino.student.carfeel.entity.CarfeelMaterial
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.db.DaoManager
import com.zalvino.student.prefs.SkillPrefs
import com.zalvino.student.utils.StatusBarUtil
import java.util.HashMap
import java.util.Random

class TaskResultActivity : BaseActivity() {
    var score: Long = 0
    /**
     * Id sent to getSkillTaskTake; it is 0 when the extra is missing.
     */
    var task_Id: Long = 0
    var takeResult: SkillTaskRecordEntity? = null
    var carFeelTaskInfo: CarFeelTaskInfo? = null
    /**
     * Rows for TaskResultAdapter, refilled on each successful getSkillTaskTake response.
     */
    var mList = ArrayList<SkillTaskTakeEntity>()
    /**
     * Every material for the task's topic ids, in topic-id order, with duplicates kept.
     */
    var mMaterAilList = ArrayList<CarfeelMaterial>()
    /**
     * The subset that startTask passes on, holding at most five entries.
     */
    var mSelectedMaterAilList = ArrayList<CarfeelMaterial>()

    var direction: Int = 0
    var interaction: Int = 0
    var min_answer_time: Int = 0
    var max_answer_time: Int = 0

    /**
     * Passed to TrainTaskActivity as the medal reward; this class never changes it.
     */
    var reward_meadl: Int = 1
    var reward_money: Int = 50
    var expend_reward_money: Int = 50

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_result)
        StatusBarUtil.setTranslucentStatus(this)
        score = intent.getLongExtra("score", 0)
        task_Id = intent.getLongExtra("task_Id", 0)
        takeResult = intent.getSerializableExtra("takeResult") as SkillTaskRecordEntity?
        carFeelTaskInfo = intent.getSerializableExtra("carFeelTaskInfo") as CarFeelTaskInfo?
        initData()
        initListener()
    }

    companion object {

        /**
         * Resets the gear in SkillPrefs, then opens this screen. onCreate reads the four extras
         * back under these same keys.
         */
        fun start(context: Context, task_id: Long, score: Long, takeResult: SkillTaskRecordEntity, carFeelTaskInfo: CarFeelTaskInfo) {
            SkillPrefs.getInstance().reSetGear()
            val intent = Intent(context, TaskResultActivity::class.java)
            intent.putExtra("score", score)
            intent.putExtra("takeResult", takeResult)
            intent.putExtra("task_Id", task_id)
            intent.putExtra("carFeelTaskInfo", carFeelTaskInfo)
            context.startActivity(intent)
        }
    }

    fun initData() {
        findViewById<TextView>(R.id.tv_task_score).setText("${score}")

        // The medal and currency come from the take record rather than the server call, so they
        // show at once.
        findViewById<TextView>(R.id.tv_task_reward_meadl).setText("${takeResult!!.medal}")
        findViewById<TextView>(R.id.tv_task_reward_money).setText("${takeResult!!.currency}")

        // Async call; the layout manager and adapter are attached only in onNext, so the list
        // stays unset until the data arrives.
        ServerApi.getSkillTaskTake(object : ApiExceptionSubscriber<List<SkillTaskTakeEntity>>() {
            override fun onNext(t: List<SkillTaskTakeEntity>?) {
                mList.clear()
                // t!! throws if the subscriber is handed a null list.
                mList.addAll(t!!)
                findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this@TaskResultActivity)
                findViewById<RecyclerView>(R.id.rv).adapter = TaskResultAdapter(mList, this@TaskResultActivity)
            }

            // On error the list stays empty and a toast tells the user.
            override fun onError(ex: ApiException?) {
                ToastUtil.showToast(this@TaskResultActivity, "服务繁忙,请稍后重试~")
            }

        }, task_Id)

        // Runs right after the request is sent, without waiting for the response, because it reads
        // only local data.
        initTrainData()
    }


    fun initListener() {
        findViewById<ImageView>(R.id.tv_close).setOnClickListener {
            finish()
        }

        findViewById<RelativeLayout>(R.id.ry_task_reset).setOnClickListener {
            startTask()
        }

        findViewById<TextView>(R.id.tv_back_home).setOnClickListener {
            finish()
        }
    }

    private fun initTrainData() {
        mSelectedMaterAilList.clear()
        direction = 0
        interaction = 0
        min_answer_time = 0
        max_answer_time = 0

        // Looks up the exam module stored for this task's id and takes its topic ids;
        // carFeelTaskInfo must be present.
        var topic_ids: List<Long> = DaoManager.getInstance().getCarfeelExamModule(carFeelTaskInfo!!.id).topic_ids

        // mapIndexed is used only to loop, and its result is discarded. Each id adds one material
        // via getMaterail.
        topic_ids.mapIndexed { index, id ->
            val carfeelMaterial = DaoManager.getInstance().getMaterail(id)
            mMaterAilList.add(carfeelMaterial)
        }

        // pick 5 distinct random materials when there are more than 5
        if (mMaterAilList.size > 5) {
            // The map keys record the indices already drawn, so repeats are skipped. With more
            // than five materials there are at least six distinct indices, so the loop always
            // ends. For example, with 8 materials the draws 3, 3, 7, 0, 5, 2 select indices 3, 7,
            // 0, 5 and 2, in that order.
            val map = HashMap<Int, Int>()

            var ran = Random()
            while (map.size < 5) {
                var num: Int = ran.nextInt(mMaterAilList.size)
                if (!map.containsKey(num)) {
                    map.put(num, num)
                    mSelectedMaterAilList.add(mMaterAilList.get(num))
                }
            }

        } else {

            // With five or fewer materials all of them are used, in their original order; an empty
            // list stays empty.
            mSelectedMaterAilList.addAll(mMaterAilList)

        }
    }

    fun startTask() {
        // toInt truncates the stored value. A zero result shows the recharge dialog without making
        // any network call.
        if (SkillPrefs.getInstance().getElephantMoney().toInt() != 0) {
            if (mSelectedMaterAilList.size != 0) {
                ServerApi.trainTickets(object : ApiExceptionSubscriber<TrainTicketsEntity>() {
                    override fun onNext(t: TrainTicketsEntity?) {
                        // Total fragment count of the selected materials, for example 2 + 3 + 1 =
                        // 6, passed on to TrainTaskActivity.
                        var frag_count: Int = 0
                        mSelectedMaterAilList.mapIndexed { index, entity ->
                            frag_count += entity.frag_count
                        }
                        // The ticket's amount and the ticket itself go to TrainTaskActivity
                        // together with the selected materials and the task's name and id.
                        TrainTaskActivity.start(this@TaskResultActivity, mSelectedMaterAilList, carFeelTaskInfo!!.taskName, carFeelTaskInfo!!.id.toInt(), reward_meadl, t!!.amount, expend_reward_money, t, frag_count, carFeelTaskInfo!!)
                        // Closes this screen so that going back from training does not return
                        // here.
                        finish()
                    }

                    override fun onError(ex: ApiException?) {
                        // These two server codes get the same recharge dialog as the local
                        // zero-balance check; any other error shows a retry-later toast.
                        if (ex!!.code.equals(1002020) || ex!!.code.equals(20009011)) {
                            CommonDialog(this@TaskResultActivity)
                                    .builder()
                                    .setTitle("余额不足")
                                    .setContentMsg("您的象币余额不足，请充值再继续使用")
                                    .setPositiveBtn("去充值", CommonDialog.OnPositiveListener {
                                        // Opens the recharge screen with the reward-medal value
                                        // from SkillPrefs converted to Int.
                                        InvestXcoinActivity.intentTo(this@TaskResultActivity, SkillPrefs.getInstance().getReward_medal().toInt())
                                    })
                                    .setNegativeBtn("取消", CommonDialog.OnNegativeListener {

                                    }).show()
                        } else {
                            ToastUtil.showToast(this@TaskResultActivity, "服务繁忙,请稍后重试~")
                        }
                    }

                })
            } else {
                // No materials were found for the task, so no ticket is requested.
                ToastUtil.showToast(this@TaskResultActivity, "当前任务暂无训练题目~")
            }

        } else {
            CommonDialog(this).builder()
                    .setTitle("余额不足")
                    .setContentMsg("您的象币余额不足，请充值再继续使用")
                    .setPositiveBtn("去充值", CommonDialog.OnPositiveListener {
                        InvestXcoinActivity.intentTo(this@TaskResultActivity, SkillPrefs.getInstance().getReward_medal().toInt())
                    })
                    .setNegativeBtn("取消", CommonDialog.OnNegativeListener {

                    }).show()
        }
    }

}
