/*
 * Shows one booked training session taken from the launching intent and lets the student rate it
 * on three five-star rows: overall, service attitude and training result. The student can also add
 * free text, and all of it is submitted through JP3Api.commitEvaluate. onCreate fills the header
 * from the Reserve first and only then wires the click listeners. Each star tap stores a score in
 * one of three Int fields and redraws that row. The commit handler reads those fields and will not
 * submit while any of them is still zero. A successful call closes the screen; a failed one keeps
 * it open so the ratings can be sent again.
 */
package com.zalvino.student.mine.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.xw.ext.http.retrofit.api.ProgressSubscriber
import com.xw.ext.http.retrofit.api.error.ApiException
import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.R
import com.zalvino.student.api.jp3.JP3Api
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.reservation.entity.Reserve
import com.zalvino.student.utils.StatusBarUtil

import java.text.SimpleDateFormat
import java.util.Locale

class EeserveEvaluateDetailActivity : BaseActivity() {

    var mList: ArrayList<String> = ArrayList<String>()

    companion object {
        // Puts no extra on the intent, so initData finds nothing under "data" and calls finish
        // right after the layout is set.
        fun start(activity: Activity) {
            val intent = Intent(activity, EeserveEvaluateDetailActivity::class.java)
            activity.startActivity(intent)
        }

        // The extra key "data" must stay the same as the key initData reads with
        // getSerializableExtra; otherwise the screen closes on open.
        fun start(mContext:Activity,mReserve:Reserve) {
            val intent = Intent(mContext, EeserveEvaluateDetailActivity::class.java)
            intent.putExtra("data",mReserve)
            mContext.startActivity(intent)
        }
    }

    /**
     * Stays null until initData assigns it from the intent extra, and nothing else writes it. The
     * header fields and the commit request both read it.
     */
    var mReserve: Reserve? = null

    /**
     * Each score uses 0 to mean "not rated yet" and 1..5 once a star is tapped. Only the
     * change*Star methods write them, and the commit handler blocks on any zero.
     */
    var evaluateStar = 0
    var servceStar = 0
    var resultStar = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, Color.WHITE)
        setContentView(R.layout.activity_eeserve_evaluate_detail)
        // initData must run before the commit button can be tapped, because the commit click
        // dereferences mReserve with !!.
        initData()
        initListener()
    }

    private fun initData() {
        // Expects a Reserve under "data". If the extra is missing or has another type, there is
        // nothing to rate and the screen closes. Every later use relies on mReserve being set here
        // and goes through !!.
        mReserve = intent.getSerializableExtra("data") as? Reserve ?: return finish()

        findViewById<TextView>(R.id.tv_train_subject).text = mReserve!!.subjectPart.getName()
        // Formats only the calendar day, as a zero-padded year-month-day. beginTime and endTime
        // are appended as they come, giving "<day> <beginTime> - <endTime>".
        val dateTimeFormat=SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        findViewById<TextView>(R.id.tv_train_date).text = ("" + dateTimeFormat.format(mReserve!!.trainDay) + " " + mReserve!!.beginTime + " - " + mReserve!!.endTime)
        findViewById<TextView>(R.id.tv_train_type).text = mReserve!!.classMode.text.toString()
        findViewById<TextView>(R.id.tv_train_address).text = mReserve!!.placeName.toString()
        findViewById<TextView>(R.id.tv_deduction_model).text = mReserve!!.costmode.text.toString()    //扣款方式
        // Appends the minutes suffix straight after the value, with no space; for example, a
        // costTime of 60 shows as "60分钟".
        findViewById<TextView>(R.id.tv_train_deduction).text = "${mReserve!!.costTime}" + "分钟"
        // Adds the coach suffix after the name, so the hint reads "<coachName>教练".
        findViewById<TextView>(R.id.tv_coach_score_title_hint).text = ("${mReserve!!.coachName}" + "教练")
    }

    private fun initListener() {
        // The checks run in a fixed order: overall, then service, then result. Only the first
        // missing score gets a toast, and the tap ends there, so each tap shows at most one
        // message.
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            if (evaluateStar == 0) {
                ToastUtil.showToast(this, "您还未给整体评价打分呢~")
                return@setOnClickListener
            }
            if (servceStar == 0) {
                ToastUtil.showToast(this, "您还未给服务态度打分呢~")
                return@setOnClickListener
            }
            if (resultStar == 0) {
                ToastUtil.showToast(this, "您还未给培训效果打分呢~")
                return@setOnClickListener
            }
            // Sends the coach id, the constant 1, the reservation id and the three scores in row
            // order. The comment text has leading and trailing whitespace trimmed. An empty
            // comment is still sent as an empty string, so only the star ratings are required.
            JP3Api.commitEvaluate(mReserve!!.coachid, 1, mReserve!!.id, evaluateStar, servceStar, resultStar, findViewById<EditText>(R.id.ed_info).text.toString().trim(), object : ProgressSubscriber<String>(this) {
                // The returned string is not read; any successful response simply closes the
                // screen.
                override fun onNext(t: String) {
                    finish()
                }

                // Shows one generic busy message whatever the ApiException holds. The activity
                // stays open with its stars and text intact, so tapping commit again resends the
                // same values.
                override fun onError(ex: ApiException) {
                    ToastUtil.showToast(this@EeserveEvaluateDetailActivity, "服务繁忙，请稍后重试~")
                }

            })
        }
        // Closes without submitting; any stars already chosen are discarded with the activity.
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            finish()
        }
        // Each of the five overall stars passes its own position, so tapping the third star sets
        // evaluateStar to 3. The other two rows below follow the same one-to-five pattern.
        findViewById<ImageView>(R.id.iv_evaluate_star1).setOnClickListener {
            changeEvaluateStar(1)
        }
        findViewById<ImageView>(R.id.iv_evaluate_star2).setOnClickListener {
            changeEvaluateStar(2)
        }
        findViewById<ImageView>(R.id.iv_evaluate_star3).setOnClickListener {
            changeEvaluateStar(3)
        }
        findViewById<ImageView>(R.id.iv_evaluate_star4).setOnClickListener {
            changeEvaluateStar(4)
        }
        findViewById<ImageView>(R.id.iv_evaluate_star5).setOnClickListener {
            changeEvaluateStar(5)
        }

        // Service attitude row: positions 1..5 go to changeServceStar, which writes servceStar.
        findViewById<ImageView>(R.id.iv_service_attibude_star1).setOnClickListener {
            changeServceStar(1)
        }
        findViewById<ImageView>(R.id.iv_service_attibude_star2).setOnClickListener {
            changeServceStar(2)
        }
        findViewById<ImageView>(R.id.iv_service_attibude_star3).setOnClickListener {
            changeServceStar(3)
        }
        findViewById<ImageView>(R.id.iv_service_attibude_star4).setOnClickListener {
            changeServceStar(4)
        }
        findViewById<ImageView>(R.id.iv_service_attibude_star5).setOnClickListener {
            changeServceStar(5)
        }

        // Training result row. The ids carry a tv_ prefix, but the code looks them up as ImageView
        // and passes positions 1..5 to changeResultStar.
        findViewById<ImageView>(R.id.tv_train_result_star1).setOnClickListener {
            changeResultStar(1)
        }
        findViewById<ImageView>(R.id.tv_train_result_star2).setOnClickListener {
            changeResultStar(2)
        }
        findViewById<ImageView>(R.id.tv_train_result_star3).setOnClickListener {
            changeResultStar(3)
        }
        findViewById<ImageView>(R.id.tv_train_result_star4).setOnClickListener {
            changeResultStar(4)
        }
        findViewById<ImageView>(R.id.tv_train_result_star5).setOnClickListener {
            changeResultStar(5)
        }
    }

    /**
     * Stores the score first and then redraws the overall row so that stars 1..position are
     * selected and the rest are not. It also sets the hint label to a word from "very poor" up to
     * "very good". A value outside 1..5 is still stored, but it matches no branch, so the stars
     * and label keep their previous look.
     */
    fun changeEvaluateStar(position: Int) {
        evaluateStar = position
        // Every branch sets all five stars explicitly, so a lower tap after a higher one clears
        // the extras. For example, tapping 4 and then 2 leaves stars 3 and 4 unselected and the
        // label reads "差".
        when (position) {
            1 -> {
                findViewById<ImageView>(R.id.iv_evaluate_star1).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star2).isSelected = false
                findViewById<ImageView>(R.id.iv_evaluate_star3).isSelected = false
                findViewById<ImageView>(R.id.iv_evaluate_star4).isSelected = false
                findViewById<ImageView>(R.id.iv_evaluate_star5).isSelected = false
                findViewById<TextView>(R.id.tv_train_evaluate_hint).text = "非常差"
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_evaluate_star1).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star2).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star3).isSelected = false
                findViewById<ImageView>(R.id.iv_evaluate_star4).isSelected = false
                findViewById<ImageView>(R.id.iv_evaluate_star5).isSelected = false
                findViewById<TextView>(R.id.tv_train_evaluate_hint).text = "差"
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_evaluate_star1).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star2).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star3).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star4).isSelected = false
                findViewById<ImageView>(R.id.iv_evaluate_star5).isSelected = false
                // The middle score, 3, selects stars 1 to 3 and shows the neutral word "一般".
                findViewById<TextView>(R.id.tv_train_evaluate_hint).text = "一般"
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_evaluate_star1).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star2).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star3).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star4).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star5).isSelected = false
                findViewById<TextView>(R.id.tv_train_evaluate_hint).text = "好"
            }
            5 -> {
                findViewById<ImageView>(R.id.iv_evaluate_star1).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star2).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star3).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star4).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star5).isSelected = true
                // Only a score of 5 selects every star in the row; the label shows the highest
                // word, "非常好".
                findViewById<TextView>(R.id.tv_train_evaluate_hint).text = "非常好"
            }
        }
    }

    /**
     * Same redraw rule as changeEvaluateStar, applied to the service attitude stars and their own
     * hint label. The score goes into servceStar, which the commit handler checks second.
     */
    fun changeServceStar(position: Int) {
        servceStar = position
        when (position) {
            1 -> {
                findViewById<ImageView>(R.id.iv_service_attibude_star1).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star2).isSelected = false
                findViewById<ImageView>(R.id.iv_service_attibude_star3).isSelected = false
                findViewById<ImageView>(R.id.iv_service_attibude_star4).isSelected = false
                findViewById<ImageView>(R.id.iv_service_attibude_star5).isSelected = false
                // The service hint uses the same five words, in the same order, as the overall
                // row.
                findViewById<TextView>(R.id.iv_service_attibude_hint).text = "非常差"
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_service_attibude_star1).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star2).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star3).isSelected = false
                findViewById<ImageView>(R.id.iv_service_attibude_star4).isSelected = false
                findViewById<ImageView>(R.id.iv_service_attibude_star5).isSelected = false
                findViewById<TextView>(R.id.iv_service_attibude_hint).text = "差"
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_service_attibude_star1).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star2).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star3).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star4).isSelected = false
                findViewById<ImageView>(R.id.iv_service_attibude_star5).isSelected = false
                findViewById<TextView>(R.id.iv_service_attibude_hint).text = "一般"
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_service_attibude_star1).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star2).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star3).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star4).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star5).isSelected = false
                findViewById<TextView>(R.id.iv_service_attibude_hint).text = "好"
            }
            5 -> {
                findViewById<ImageView>(R.id.iv_service_attibude_star1).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star2).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star3).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star4).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star5).isSelected = true
                findViewById<TextView>(R.id.iv_service_attibude_hint).text = "非常好"
            }
        }
    }

    /**
     * Same redraw rule again, for the training result stars and tv_train_result_hint. The score
     * goes into resultStar, which is the third check before commit and the last score sent.
     */
    fun changeResultStar(position: Int) {
        resultStar = position
        when (position) {
            1 -> {
                findViewById<ImageView>(R.id.tv_train_result_star1).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star2).isSelected = false
                findViewById<ImageView>(R.id.tv_train_result_star3).isSelected = false
                findViewById<ImageView>(R.id.tv_train_result_star4).isSelected = false
                findViewById<ImageView>(R.id.tv_train_result_star5).isSelected = false
                findViewById<TextView>(R.id.tv_train_result_hint).text = "非常差"
            }
            2 -> {
                findViewById<ImageView>(R.id.tv_train_result_star1).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star2).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star3).isSelected = false
                findViewById<ImageView>(R.id.tv_train_result_star4).isSelected = false
                findViewById<ImageView>(R.id.tv_train_result_star5).isSelected = false
                // A score of 2 selects only the first two result stars and shows "差".
                findViewById<TextView>(R.id.tv_train_result_hint).text = "差"
            }
            3 -> {
                findViewById<ImageView>(R.id.tv_train_result_star1).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star2).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star3).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star4).isSelected = false
                findViewById<ImageView>(R.id.tv_train_result_star5).isSelected = false
                findViewById<TextView>(R.id.tv_train_result_hint).text = "一般"
            }
            4 -> {
                findViewById<ImageView>(R.id.tv_train_result_star1).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star2).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star3).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star4).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star5).isSelected = false
                findViewById<TextView>(R.id.tv_train_result_hint).text = "好"
            }
            // Top score: all five result stars are selected and the hint reads "非常好". Each row
            // redraws on its own, so changing one row never resets another.
            5 -> {
                findViewById<ImageView>(R.id.tv_train_result_star1).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star2).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star3).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star4).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star5).isSelected = true
                findViewById<TextView>(R.id.tv_train_result_hint).text = "非常好"
            }
        }
    }
}
