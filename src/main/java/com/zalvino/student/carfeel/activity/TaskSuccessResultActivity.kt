/*
 * Shows the result screen after a car-feel task round is passed, and prepares and launches the
 * next round. onCreate reads the round's score, task id and record from the intent. initData then
 * fetches skill state from the server and builds the task list. When the request returns,
 * randomNextTopic picks the next task, initTaskInfo fills the labels and initTrainData draws up to
 * five materials from the local database. startTask requests a train ticket, advances the gear
 * stored in SkillPrefs and opens TrainTaskActivity; leaving any other way resets the gear.
 */
package com.zalvino.student.carfeel.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.xw.ext.http.retrofit.api.data.ApiResponse
import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber
import com.zalvino.lib.common.CommonDialog
import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.R
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.data.carfeel.CarFeelSkillStateInfo
import com.zalvino.student.api.data.carfeel.CarFeelTaskInfo
import com.zalvino.student.api.data.carfeel.SkillTaskRecordEntity
import com.zalvino.student.api.data.carfeel.TrainTicketsEntity
import com.zalvino.student.app.App
import com.zalvino.student.carfeel.entity.CarfeelMaterial
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.db.DaoManager
import com.zalvino.student.utils.GlideHelper
import com.zalvino.student.utils.StatusBarUtil

import java.math.BigDecimal
import java.util.Random

import kotlinx.android.synthetic.main.activity_task_success_result.*

class TaskSuccessResultActivity : BaseActivity() {
    // Score of the round just finished. It is added to the stored taskScore for display, and into
    // the stored total when the gear does not wrap.
    var score: Long = 0
    var task_Id: Long = 0
    var takeResult: SkillTaskRecordEntity? = null
    // Set true only inside the successful ticket callback, so onDestroy skips the gear reset when
    // the next round is being launched.
    var isNextTask = false
    // Stays null until randomNextTopic finds the current task id in mCarFeelTaskList; startTask
    // and initTaskInfo dereference it with !!.
    private var nextCarFeelTaskInfo: CarFeelTaskInfo? = null
    var mCarFeelTaskList  =  ArrayList<CarFeelTaskInfo>()
    // Full pool of materials for the chosen task; initTaskInfo clears it before initTrainData
    // refills it.
    private var mMaterAilList = ArrayList<CarfeelMaterial>()
    // Up to five materials drawn from the pool; an empty list means the next round cannot start.
    private var mSelectedMaterAilList = ArrayList<CarfeelMaterial>()
    // The four values from here on are aggregates recomputed over the selected materials in
    // initTrainData and shown as the play rules.
    private var direction = 0
    private var interaction = 0
    private var min_answer_time = 0
    private var max_answer_time = 0
    // The reward and cost values keep these defaults unless a setter changes them; reward_meadl
    // and expend_reward_money are forwarded to TrainTaskActivity.
    private var reward_meadl = 1
    private var reward_money = 50
    private var expend_reward_money = 50

    companion object {
        /**
         * Packs the extras under the same keys onCreate reads; the record is read back with
         * getSerializableExtra.
         */
        fun start(
            context: Context,
            taskId: Long,
            score: Long,
            takeResult: SkillTaskRecordEntity
        ) {
            val intent = Intent(context, TaskSuccessResultActivity::class.java)
            intent.putExtra("task_Id", taskId)
            intent.putExtra("score", score)
            intent.putExtra("takeResult", takeResult)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_success_result)
        StatusBarUtil.setTranslucentStatus(this)
        // Missing extras default to 0, while a missing record leaves takeResult null and makes the
        // !! in initData throw.
        score = intent.getLongExtra("score", 0)
        task_Id = intent.getLongExtra("task_Id", 0)
        takeResult = intent.getSerializableExtra("takeResult") as SkillTaskRecordEntity?
        initData()
        // Listeners are attached while the initData request may still be pending; pressing retry
        // before it returns hits the empty-selection check in startTask.
        initListener()
    }

    fun initListener() {
        // Close and back-home both reset the gear before finishing.
        tv_close.setOnClickListener {
            com.zalvino.student.prefs.SkillPrefs.getInstance().reSetGear()
            finish()
        }
        // Retry starts the next round through the balance and ticket checks.
        ry_task_reset.setOnClickListener {
            startTask()
        }
        tv_back_home.setOnClickListener {
            com.zalvino.student.prefs.SkillPrefs.getInstance().reSetGear()

            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Gear is kept only when startTask launched the next round; every other exit resets it.
        if (!isNextTask) {
            com.zalvino.student.prefs.SkillPrefs.getInstance().reSetGear()
        }
    }

    fun startTask() {


        val prefs = com.zalvino.student.prefs.SkillPrefs.getInstance()

        //判断余额是否足够
        if (prefs.getElephantMoney().toInt() == 0) {

            // Only a locally stored balance of exactly zero stops here, before any server call.
            // The server can still refuse a nonzero balance, which onError handles with the same
            // dialog.
            CommonDialog(this).builder().setTitle("余额不足")
                .setContentMsg("您的象币余额不足，请充值再继续使用")
                .setPositiveBtn("去充值") {
                    InvestXcoinActivity.intentTo(
                        this,
                        com.zalvino.student.prefs.SkillPrefs.getInstance().reward_medal.toInt()
                    )

                }.setNegativeBtn("取消") { }.show()

            return
        }

        // Empty when the task data has not arrived, no next task was found, or the module has no
        // topics.
        if (mSelectedMaterAilList.size == 0) {
            ToastUtil.showToast(this, "当前任务暂无训练题目~")
            return
        }
        // On success the ticket's amount and the whole ticket entity are forwarded to the training
        // screen.
        ServerApi.trainTickets(object : ApiExceptionSubscriber<TrainTicketsEntity>() {
            override fun onNext(t: TrainTicketsEntity?) {
                isNextTask = true

                //闯关成功后挡位循环
                var nextIndex = com.zalvino.student.prefs.SkillPrefs.getInstance().gear
                // Gear cycles 1→2→3→1; any stored value of 3 or more wraps to 1.
                if (nextIndex >= 3) {
                    nextIndex = 1
                } else {
                    nextIndex += 1
                }
                com.zalvino.student.prefs.SkillPrefs.getInstance().gear = nextIndex

                // A wrap to 1 resets score and gear together. Otherwise the round's score is
                // accumulated, e.g. gear 1 with stored score 0 and round score 80 becomes gear 2
                // with stored score 80.
                if (com.zalvino.student.prefs.SkillPrefs.getInstance().gear == 1) {//重置分数和挡位
                    com.zalvino.student.prefs.SkillPrefs.getInstance().reSetGear()

                } else
                    com.zalvino.student.prefs.SkillPrefs.getInstance()
                        .setTaskScore(com.zalvino.student.prefs.SkillPrefs.getInstance().taskScore + score.toInt())
                Log.e(
                    "闯关成功",
                    "挡位" + com.zalvino.student.prefs.SkillPrefs.getInstance()
                        .gear + " 分数 " + com.zalvino.student.prefs.SkillPrefs.getInstance().taskScore
                )
                // Total fragment count of the selected materials, passed on to the training
                // screen.
                var fraCount = 0
                mSelectedMaterAilList.forEachIndexed { _, item ->
                    fraCount += item.frag_count
                }
                // nextCarFeelTaskInfo is non-null here because a non-empty selection is only built
                // after a next task was set; the ticket t is assumed non-null.
                TrainTaskActivity.start(
                    this@TaskSuccessResultActivity, mSelectedMaterAilList
                    , nextCarFeelTaskInfo!!.taskName, nextCarFeelTaskInfo!!.id.toInt(), reward_meadl, t!!.amount, expend_reward_money, t, fraCount, nextCarFeelTaskInfo!!
                )
                // Finishing after isNextTask is set keeps onDestroy from undoing the new gear.
                finish()
            }

            override fun onError(ex: ApiException?) {
                // These two server codes are treated as insufficient balance; any other error,
                // including a null ex after the !! check, ends in the generic busy toast or
                // throws.
                if (ex!!.code == 1002020 || ex.code == 20009011) {//余额不足
                    CommonDialog(this@TaskSuccessResultActivity).builder()
                            .setTitle("余额不足")
                            .setContentMsg("您的象币余额不足，请充值再继续使用")
                            .setPositiveBtn("去充值") { InvestXcoinActivity.intentTo(this@TaskSuccessResultActivity, com.zalvino.student.prefs.SkillPrefs.getInstance().reward_medal.toInt()) }
                            .setNegativeBtn("取消") { }
                            .show()
                } else {
                    ToastUtil.showToast(this@TaskSuccessResultActivity, "服务繁忙,请稍后重试~")
                }
            }
        })


    }

    fun getNextCarFeelTaskInfo(): CarFeelTaskInfo? {
        return nextCarFeelTaskInfo
    }

    fun setNextCarFeelTaskInfo(nextCarFeelTaskInfo: CarFeelTaskInfo?) {
        this.nextCarFeelTaskInfo = nextCarFeelTaskInfo
    }



    /**
     * 根据当前任务的等级选出下一个任务：
     * 等级0、1继续当前任务，等级2、3按概率继续当前任务或随机换一个任务
     */

    private fun randomNextTopic() {
        // The whole list is scanned for the current task id. nextInt(9) gives 0..8, so level 2
        // keeps the current task with chance 7/9 and level 3 with chance 1/9. Otherwise it picks
        // uniformly from the list, which can pick the current task again. Levels outside 0..3
        // leave the next task unset.
        val ran = Random()
        mCarFeelTaskList.forEachIndexed { index, item ->
            if (item.id == task_Id) {
                when (item.level.toInt()) {
                    0 -> {
                        nextCarFeelTaskInfo = item
                    }
                    1 -> {
                        nextCarFeelTaskInfo=item
                    }
                    2 -> {
                        if(ran.nextInt(9)<7){
                            nextCarFeelTaskInfo=item
                        }else{
                            nextCarFeelTaskInfo=mCarFeelTaskList[ran.nextInt(mCarFeelTaskList.size)]
                        }
                    }
                    3 -> {
                        if(ran.nextInt(9)<1){
                            nextCarFeelTaskInfo=item
                        }else{
                            nextCarFeelTaskInfo=mCarFeelTaskList[ran.nextInt(mCarFeelTaskList.size)]
                        }

                    }
                }
            }
        }
        // Returns without filling the screen when the current task id is not in the list or its
        // level is not handled.
        if (nextCarFeelTaskInfo == null) return
        Log.e("nextTopic", nextCarFeelTaskInfo!!.toString())
        initTaskInfo()
    }

    // Clears the list first so a repeated call does not duplicate tasks.
    fun initData() {
        mCarFeelTaskList.clear()
        // The displayed total is the stored score plus this round's score, e.g. stored 80 and
        // round 90 show 170.
        tv_task_score.text = (com.zalvino.student.prefs.SkillPrefs.getInstance().taskScore + score).toString()
        tv_task_reward_meadl.text=takeResult!!.medal.toString()
        tv_task_reward_money.text=takeResult!!.currency.toString()

        // Placeholders stay visible if the request fails or no next task is found.
        tv_task_state.text = "任务状态:--"
        tv_task_rule.text = "玩法规则:--"
        tv_task_reward.text = "最高奖励:--"
        tv_task_expend.text = "本次消耗:--"


        showProgressDialog()
        // Requests a balance refresh; nothing here waits for its result.
        ServerApi.queryBalance()
        ServerApi.getSkillStateInfoList(object :
            ApiExceptionSubscriber<ApiResponse<CarFeelSkillStateInfo>>() {
            override fun onNext(t: ApiResponse<CarFeelSkillStateInfo>?) {

                t!!.data.skills.forEach {

                    // Only modules of the skill selected in SkillPrefs are used, and a module
                    // without a local exam-module record is dropped. The list can therefore be
                    // shorter than the server's module list.
                    if (it.id == com.zalvino.student.prefs.SkillPrefs.getInstance().selcectSkillId) {
                        it.modules.forEach {
                            var mCarFeelTaskInfo = CarFeelTaskInfo()
                            mCarFeelTaskInfo.id = it.id.toLong()
                            mCarFeelTaskInfo.progress = it.progress
                            mCarFeelTaskInfo.ratio = it.ratio
                            mCarFeelTaskInfo.num = it.num
                            mCarFeelTaskInfo.snum = it.snum
                            mCarFeelTaskInfo.level = it.level
                            val carfeelExamModule = DaoManager.getInstance().getCarfeelExamModule(mCarFeelTaskInfo.id)
                            if(carfeelExamModule!= null){
                                mCarFeelTaskInfo.taskName = carfeelExamModule.name
                                mCarFeelTaskInfo.taskLogo = carfeelExamModule.code
                                mCarFeelTaskList.add(mCarFeelTaskInfo)
                            }


                        }
                    }
                }
                // Publishes the rebuilt list app-wide before choosing the next task.
                App.mCarFeelTaskList=mCarFeelTaskList
                dismissProgressDialog()
                randomNextTopic()
            }

            // After a failure no next task is chosen, so retry shows the no-topics toast.
            override fun onError(ex: ApiException?) {
                dismissProgressDialog()
                ToastUtil.showToast(this@TaskSuccessResultActivity, "服务繁忙,请稍后重试~")
            }

        })



    }

    fun getMMaterAilList(): ArrayList<CarfeelMaterial> {
        return mMaterAilList
    }

    fun setMMaterAilList(mMaterAilList: ArrayList<CarfeelMaterial>) {
        this.mMaterAilList = mMaterAilList
    }


    fun getMSelectedMaterAilList(): ArrayList<CarfeelMaterial> {
        return mSelectedMaterAilList
    }

    fun setMSelectedMaterAilList(mSelectedMaterAilList: ArrayList<CarfeelMaterial>) {
        this.mSelectedMaterAilList = mSelectedMaterAilList
    }

    fun getReward_meadl(): Int {
        return reward_meadl
    }

    fun setReward_meadl(reward_meadl: Int) {
        this.reward_meadl = reward_meadl
    }

    fun getReward_money(): Int {
        return reward_money
    }

    fun setReward_money(reward_money: Int) {
        this.reward_money = reward_money
    }

    fun getExpend_reward_money(): Int {
        return expend_reward_money
    }

    fun setExpend_reward_money(expend_reward_money: Int) {
        this.expend_reward_money = expend_reward_money
    }

    // Builds the status text for the chosen next task. Remaining credits are 10 − progress/ratio ×
    // 10, clamped at 0 and rounded half-up to one decimal. For example, progress 3 with ratio 4
    // gives 2.5, and progress 5 with ratio 4 gives −2.5, shown as 0.
    private fun initTaskInfo() {
        tv_task_title.text = "闯关成功"
        var state = "待学习(未修10学分)"
        if (nextCarFeelTaskInfo!!.num.toInt() == 0) {
            state = "待学习(未修10学分)"
        } else {
            val num = 10.0
            val df = num-(nextCarFeelTaskInfo!!.progress.toDouble()/ nextCarFeelTaskInfo!!.ratio.toDouble()*num) //保留一位小数，四舍五入
            val txetNum = if(df<=0) 0 else BigDecimal(num-(nextCarFeelTaskInfo!!.progress.toDouble()/ nextCarFeelTaskInfo!!.ratio.toDouble()*num)).setScale(1, BigDecimal.ROUND_HALF_UP)
            state = when (nextCarFeelTaskInfo!!.level) {
                0L -> "不及格(未修$txetNum"+"学分)"
                1L -> "及格(未修$txetNum"+"学分)"
                2L -> "良好(未修$txetNum"+"学分)"
                3L -> "优秀(未修$txetNum"+"学分)"
                else -> "待学习(未修10学分)"
            }

            }
        // Both lists are emptied so the pool does not grow when a next task is chosen again.
        mMaterAilList.clear()
        mSelectedMaterAilList.clear()
        tv_next_task_title.text = nextCarFeelTaskInfo!!.taskName.toString()
        tv_task_state.text = "任务状态:$state"
        tv_task_reward.text =
            "最高奖励:" + reward_meadl + "枚免充值勋章、" + reward_money + "象币"
        tv_task_expend.text = "本次消耗:" + expend_reward_money + "象币"

        // The task logo comes from the module code stored in taskLogo, with a drawable as
        // placeholder.
        GlideHelper.loadIntoView(this, nextCarFeelTaskInfo!!.taskLogo, iv_bg, R.drawable.bg_btn_examing);
        initTrainData()

    }
    fun getDirection(): Int {
        return direction
    }

    fun setDirection(direction: Int) {
        this.direction = direction
    }

    fun getInteraction(): Int {
        return interaction
    }

    fun setInteraction(interaction: Int) {
        this.interaction = interaction
    }

    fun getMin_answer_time(): Int {
        return min_answer_time
    }

    fun setMin_answer_time(min_answer_time: Int) {
        this.min_answer_time = min_answer_time
    }

    fun getMax_answer_time(): Int {
        return max_answer_time
    }

    fun setMax_answer_time(max_answer_time: Int) {
        this.max_answer_time = max_answer_time
    }

    // Aggregates are reset so values from an earlier selection never carry over.
    private fun initTrainData() {
        mSelectedMaterAilList.clear()
        direction = 0
        interaction = 0
        min_answer_time = 0
        max_answer_time = 0
        //获取模块下的题目库
        var topic_ids = com.zalvino.student.db.DaoManager.getInstance().getCarfeelExamModule(nextCarFeelTaskInfo!!.id).topic_ids
        topic_ids.forEach {
            var carfeelMaterial = DaoManager.getInstance().getMaterail(it)
            mMaterAilList.add(carfeelMaterial)
        }
        //mMaterAilList 总题库

        if (mMaterAilList.size > 5) {
            var hasOneMap = HashMap<Int, Int>()

            val ran = Random()
            while (hasOneMap.size < 5) {
                val n = ran.nextInt(mMaterAilList.size)
                if (!hasOneMap.containsKey(n)) {
                    hasOneMap.put(n, n)
                    mSelectedMaterAilList.add(mMaterAilList[n])
                }
            }
        } else {
            //如果题目库不超过5题，全部加入
            mSelectedMaterAilList.addAll(mMaterAilList)
        }
        // Direction and interaction counts are summed. The first item seeds the minimum answer
        // time, and the maximum starts from 0. For example, items with times (3, 8) and (2, 6)
        // give 2~8 s.
        mSelectedMaterAilList.forEachIndexed { index, it ->
            direction += it.direction
            interaction += it.interaction
            if (index == 0 || it.min_answer_time < min_answer_time) {
                min_answer_time = it.min_answer_time
            }
            if (it.max_answer_time > max_answer_time) {
                max_answer_time = it.max_answer_time
            }
        }

        // The rule text is built from the aggregates just computed.
        tv_task_rule.text =
            "玩法规则:本次任务需要完成" + direction + "个方向操作，一共" + interaction + "个交互点，每个交互点需要在" + min_answer_time + "~" + max_answer_time + "s时间内完成"
    }
}
