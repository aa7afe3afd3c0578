/*
 * Shows one car-feel training task and, when the user starts it, buys a ticket from the server
 * before opening the training screen. The task info arrives as a serializable intent extra.
 * onCreate reads it, then initData fills the labels and calls initTrainData, which loads materials
 * from the local database and picks the set to train on. initListener wires the buttons
 * afterwards. The selected list links the two: it is filled once in initTrainData, and the start
 * button refuses to run while it is empty.
 */
package com.zalvino.student.carfeel.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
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
import com.zalvino.student.api.data.carfeel.TrainTicketsEntity
import com.zalvino.student.carfeel.entity.CarfeelMaterial
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.db.DaoManager
import com.zalvino.student.prefs.SkillPrefs
import com.zalvino.student.utils.GlideHelper
import com.zalvino.student.utils.StatusBarUtil
import java.math.BigDecimal
import java.util.HashMap
import java.util.Random

class TaskStartActivity : BaseActivity() {
    var carFeelTaskInfo: CarFeelTaskInfo? = null
    var direction: Int = 0
    var interaction: Int = 0
    var max_answer_time: Int = 0
    var min_answer_time: Int = 0
    var mMaterAilList: ArrayList<CarfeelMaterial> = ArrayList()
    var mSelectedMaterAilList: ArrayList<CarfeelMaterial> = ArrayList()
    /**
     * Fixed reward and cost values. They are shown in the labels and passed on to the training
     * screen, next to the ticket amount the server returns.
     */
    var reward_meadl = 1
    var reward_money = 50//象币
    var expend_reward_money = 50//象币

    companion object {
        /**
         * The task goes in under the "data" key that onCreate reads back, so both sides must use
         * the same key.
         */
        fun start(context: Context, carFeelTaskInfo: CarFeelTaskInfo) {
            var intent = Intent(context, TaskStartActivity::class.java)
            intent.putExtra("data", carFeelTaskInfo)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_start)
        StatusBarUtil.setTranslucentStatus(this)
        // The cast permits null, but initData dereferences the task with !!, so opening this
        // screen without the extra throws.
        carFeelTaskInfo = intent.getSerializableExtra("data") as CarFeelTaskInfo?
        initData()
        initListener()
    }

    fun initData() {
        findViewById<TextView>(R.id.tv_task_title).text = "${carFeelTaskInfo!!.taskName}"
        var state = "待学习(未修10学分)"
        // A num of zero counts as not yet studied and keeps the default label.
        if (carFeelTaskInfo!!.num.toInt() == 0) {
            state = "待学习(未修10学分)"
        } else {
            // The unearned credit is 10 minus progress/ratio×10, clamped at 0 and rounded half-up
            // to one decimal. For example, progress 3 and ratio 4 give 10−7.5 = 2.5, while
            // progress 5 and ratio 4 give −2.5, which becomes 0. A level outside 0–3 leaves the
            // default label.
            var score = if (10.0 - (carFeelTaskInfo!!.progress.toDouble() / carFeelTaskInfo!!.ratio.toDouble() * 10) <= 0) 0 else BigDecimal(10.0 - (carFeelTaskInfo!!.progress.toDouble() / carFeelTaskInfo!!.ratio.toDouble() * 10)).setScale(1, BigDecimal.ROUND_HALF_UP)//保留小数点后1位
            when (carFeelTaskInfo!!.level) {
                0L -> {
                    state = "不及格(未修${score}学分)"
                }
                1L -> {
                    state = "及格(未修${score}学分)"
                }
                2L -> {
                    state = "良好(未修${score}学分)"
                }
                3L -> {
                    state = "优秀(未修${score}学分)"
                }
            }
        }
        // Both lists are emptied before initTrainData appends to them, so calling initData again
        // does not add duplicates.
        mMaterAilList.clear()
        mSelectedMaterAilList.clear()
        findViewById<TextView>(R.id.tv_task_state).text = "$state"
        // Placeholder text with zeros, replaced at the end of initTrainData once the selected
        // materials are totalled.
        findViewById<TextView>(R.id.tv_task_rule).text ="本次任务需要完成0个方向操作，一共0个交互点，每个交互点需要在0~0s时间内完成"
        findViewById<TextView>(R.id.tv_task_reward).text = "${reward_meadl}枚免充值勋章、${reward_money}象币"
        findViewById<TextView>(R.id.tv_task_expend).text = "${expend_reward_money}象币"
        GlideHelper.loadIntoView(this, carFeelTaskInfo!!.taskLogo, findViewById<ImageView>(R.id.iv_task_bg), R.drawable.img_default_image)
        GlideHelper.loadIntoView(this, carFeelTaskInfo!!.taskLogo, findViewById<ImageView>(R.id.iv_logo_bg), R.drawable.bg_btn_examing)
        initTrainData()
    }

    fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<RelativeLayout>(R.id.ry_start_task).setOnClickListener {
            // Checks only the locally stored balance. A nonzero balance can still be refused by
            // the server, which is handled in onError below.
            if ( SkillPrefs.getInstance().elephantMoney.toInt()== 0) {
                CommonDialog(this@TaskStartActivity).builder().setTitle("余额不足")
                        .setContentMsg("您的象币余额不足，请充值再继续使用")
                        .setPositiveBtn("去充值"){ view -> InvestXcoinActivity.intentTo(this@TaskStartActivity, SkillPrefs.getInstance().reward_medal.toInt())}
                        .setNegativeBtn("取消"){ view ->}.show()
            }else{
                if (mSelectedMaterAilList.size == 0) {
                    ToastUtil.showToast(this, "当前任务暂无训练题目~")
                    return@setOnClickListener
                }
                ServerApi.trainTickets(object : ApiExceptionSubscriber<TrainTicketsEntity>() {
                    override fun onNext(trainTicketsEntity: TrainTicketsEntity?) {
                        var fraCount = 0
                        // Adds up frag_count over the selected materials. The list returned by
                        // mapIndexed is discarded; only the side effect on fraCount is used.
                        mSelectedMaterAilList.mapIndexed { index, item -> fraCount += item.frag_count }
                        TrainTaskActivity.start(this@TaskStartActivity, mSelectedMaterAilList, carFeelTaskInfo!!.taskName, carFeelTaskInfo!!.id.toInt(), reward_meadl, trainTicketsEntity!!.amount, expend_reward_money, trainTicketsEntity, fraCount,carFeelTaskInfo!!)
                        finish()
                    }

                    override fun onError(ex: ApiException?) {
                        // These two server codes are treated as an insufficient balance and show
                        // the same recharge dialog as the local check. Any other error shows a
                        // generic busy toast.
                        if (ex!!.code == 1002020 || ex.code == 20009011) {// 用户余额不足以支付训练收取的象币，余额不足
                            CommonDialog(this@TaskStartActivity).builder().setTitle("余额不足")
                                    .setContentMsg("您的象币余额不足，请充值再继续使用")
                                    .setPositiveBtn("去充值"){view ->
                                        InvestXcoinActivity.intentTo(this@TaskStartActivity, SkillPrefs.getInstance().reward_medal.toInt())
                                    }.setNegativeBtn("取消"){}.show()
                        } else {
                            ToastUtil.showToast(this@TaskStartActivity, "服务繁忙,请稍后重试~")
                        }
                    }
                })
            }
        }
    }

    private fun initTrainData() {
        direction = 0
        interaction = 0
        min_answer_time = 0
        max_answer_time = 0
        // Looks up the exam module by task id, then resolves each of its topic ids into a material
        // from the database, in stored order.
        var topic_ids= DaoManager.getInstance().getCarfeelExamModule(carFeelTaskInfo!!.id).topic_ids
        topic_ids.mapIndexed { index, materailId -> mMaterAilList.add(DaoManager.getInstance().getMaterail(materailId)) }
        // With more than five materials, five distinct indices are drawn at random. The map's keys
        // record indices already used, so repeated draws are skipped until five are held. The
        // selection keeps draw order. With five or fewer, all are taken.
        if (mMaterAilList.size > 5) {//随机选取5道题
            var cacheMap = HashMap<Int, Int>()
            var ran = Random()
            while (cacheMap.size < 5) {
                var index = ran.nextInt(mMaterAilList.size)
                if (!cacheMap.containsKey(index)) {
                    val data = mMaterAilList[index]
                    cacheMap.put(index, index)
                    mSelectedMaterAilList.add(data)
                }
            }
        } else {
            mSelectedMaterAilList.addAll(mMaterAilList)
        }
        mSelectedMaterAilList.mapIndexed { index, carfeelMaterial ->
            direction += carfeelMaterial.direction
            interaction += carfeelMaterial.interaction
            // The minimum is seeded from the first item; because it starts at 0, later comparisons
            // would otherwise never lower it. The maximum starts at 0. For example, items (min 3,
            // max 8) and (min 2, max 6) give 2~8.
            if (index == 0 || carfeelMaterial.min_answer_time < min_answer_time) min_answer_time = carfeelMaterial.min_answer_time
            if (carfeelMaterial.max_answer_time > max_answer_time) max_answer_time = carfeelMaterial.max_answer_time
        }
        findViewById<TextView>(R.id.tv_task_rule).text = "本次任务需要完成" + direction + "个方向操作，一共" + interaction + "个交互点，每个交互点需要在" + min_answer_time + "~" + max_answer_time + "s时间内完成"
    }
}
