/*
 * Shows a read-only detail page for one reservation and the evaluation attached to it. The
 * reservation arrives through the intent, and its evaluate_id is used to fetch the evaluation with
 * JP3Api.loadEvealuateDetail. When the fetch succeeds, onNext fills the text fields from the
 * Reserve and sets three rows of five stars from the entity's three levels. onCreate must call
 * setContentView before initData and initListener, because both of them and the callbacks look up
 * views with findViewById.
 */
package com.zalvino.student.mine.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.xw.ext.http.retrofit.api.ProgressSubscriber
import com.xw.ext.http.retrofit.api.error.ApiException
import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.R
import com.zalvino.student.api.data.EvaluateDetailEntity
import com.zalvino.student.api.jp3.JP3Api
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.reservation.entity.Reserve
import com.zalvino.student.utils.StatusBarUtil
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Holds the Reserve and the evaluation id between initData and the network callback, and draws the
 * result into the layout's text views and star rows.
 */
class EeserveEvaluateDetaiShowlActivity : BaseActivity() {
    /**
     * Set once in initData from the intent extra, then read with !! in every onNext line, so it
     * must be non-null by then.
     */
    var mReserve: Reserve? = null

    /**
     * Keeps -1 until initData copies the id from the Reserve, and that id is what the request
     * uses.
     */
    var evaluate_id: Long = -1

    companion object {

        /**
         * Stores the Reserve under the key "data"; initData reads it back with
         * getSerializableExtra under the same key, so both sides must change together.
         */
        fun start(activity: Activity, mReserve: Reserve) {
            val intent = Intent(activity, EeserveEvaluateDetaiShowlActivity::class.java)
            intent.putExtra("data", mReserve)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, Color.WHITE)
        // The layout has to be inflated here, before initData and initListener run their
        // findViewById lookups.
        setContentView(R.layout.activity_eeserve_evaluate_detail_show)
        initData()
        initListener()
    }

    var mList: ArrayList<String> = arrayListOf()

    private fun initData() {
        // The nullable cast gives null when the extra is missing, and the !! on the next line then
        // throws before any request is sent.
        mReserve = intent.getSerializableExtra("data") as Reserve?
        evaluate_id = mReserve!!.evaluate_id
        // The subscriber is built with this activity. Each outcome arrives in exactly one of the
        // two overrides below.
        JP3Api.loadEvealuateDetail(evaluate_id, object : ProgressSubscriber<EvaluateDetailEntity>(this) {
            override fun onError(ex: ApiException?) {
                // On failure only a toast is shown. The text views and stars keep whatever the
                // layout defines.
                ToastUtil.showToast(this@EeserveEvaluateDetaiShowlActivity, "加载数据异常，请稍后重试~")
            }

            // Every field except the comment text and the stars comes from the Reserve passed in
            // the intent, not from the fetched entity.
            override fun onNext(t: EvaluateDetailEntity?) {
                findViewById<TextView>(R.id.tv_train_subject).text = mReserve!!.subjectPart.getName()
                // The formatter uses the device's default locale. Only the day part of trainDay is
                // shown.
                val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                // Builds text like "<yyyy-MM-dd> <beginTime> - <endTime>" from the Reserve's date
                // and its start and end strings.
                findViewById<TextView>(R.id.tv_train_date).text = formatter.format(mReserve!!.trainDay).toString() + " " + mReserve!!.beginTime + " - " + mReserve!!.endTime
                val type: String
                // Maps the subject part's value to a training type. 2 and 3 give 实操培训, while 1, 4
                // and any other value give 理论培训. For example, value 3 shows 实操培训.
                when (mReserve!!.subjectPart.value()) {
                    1 -> type = "理论培训"
                    2 -> type = "实操培训"
                    3 -> type = "实操培训"
                    4 -> type = "理论培训"
                    else -> type = "理论培训"
                }
                findViewById<TextView>(R.id.tv_train_type).text = type.toString()
                findViewById<TextView>(R.id.tv_train_address).text = mReserve!!.placeName.toString()
                // Shows the display text of the Reserve's cost mode.
                findViewById<TextView>(R.id.tv_deduction_model).text = mReserve!!.costmode.text.toString()
                // Appends the unit 分钟 to the number, so a costTime of 30 shows as "30分钟".
                findViewById<TextView>(R.id.tv_train_deduction).text = "${mReserve!!.costTime}分钟"
                // Wraps the coach's name in brackets followed by 教练, such as "(name教练)".
                findViewById<TextView>(R.id.tv_coach_score_title_hint).text = "(${mReserve!!.coachName}教练)"
                // A null entity throws here, after the reservation fields above are already
                // filled.
                findViewById<TextView>(R.id.tv_info).text = t!!.content.toString()
                // Each level is converted with toInt() and passed to its own row. A value outside
                // 1–5 matches no branch and leaves that row unchanged.
                changeEvaluateStar(t.global_level.toInt())
                changeServceStar(t.service_level.toInt())
                changeResultStar(t.train_level.toInt())
            }

        })
    }

    private fun initListener() {
        // The back button only closes this screen. Nothing is passed back.
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            finish()
        }
    }

    /**
     * Selects stars 1 through position and clears the rest, then sets the hint label. For example,
     * position 3 selects stars 1–3, clears stars 4–5 and sets the hint to 一般. Any value other than
     * 1–5 changes nothing.
     */
    fun changeEvaluateStar(position: Int) {
        when (position) {
            1 -> {
                findViewById<ImageView>(R.id.iv_evaluate_star1).isSelected = true
                (findViewById<ImageView>(R.id.iv_evaluate_star2)).isSelected = false
                findViewById<ImageView>(R.id.iv_evaluate_star3).isSelected = false
                findViewById<ImageView>(R.id.iv_evaluate_star4).isSelected = false
                findViewById<ImageView>(R.id.iv_evaluate_star5).isSelected = false
                // Labels rise from 非常差 at 1 through 差, 一般 and 好 to 非常好 at 5. The other two rows
                // use the same five labels.
                findViewById<TextView>(R.id.tv_train_evaluate_hint).text = "非常差"
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_evaluate_star1).isSelected = true
                (findViewById<ImageView>(R.id.iv_evaluate_star2)).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star3).isSelected = false
                findViewById<ImageView>(R.id.iv_evaluate_star4).isSelected = false
                findViewById<ImageView>(R.id.iv_evaluate_star5).isSelected = false
                findViewById<TextView>(R.id.tv_train_evaluate_hint).text = "差"
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_evaluate_star1).isSelected = true
                (findViewById<ImageView>(R.id.iv_evaluate_star2)).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star3).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star4).isSelected = false
                findViewById<ImageView>(R.id.iv_evaluate_star5).isSelected = false
                findViewById<TextView>(R.id.tv_train_evaluate_hint).text = "一般"
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_evaluate_star1).isSelected = true
                (findViewById<ImageView>(R.id.iv_evaluate_star2)).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star3).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star4).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star5).isSelected = false
                findViewById<TextView>(R.id.tv_train_evaluate_hint).text = "好"
            }
            5 -> {
                findViewById<ImageView>(R.id.iv_evaluate_star1).isSelected = true
                (findViewById<ImageView>(R.id.iv_evaluate_star2)).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star3).isSelected = true
                findViewById<ImageView>(R.id.iv_evaluate_star4).isSelected = true
                // At 5 every star is selected, so nothing is cleared.
                findViewById<ImageView>(R.id.iv_evaluate_star5).isSelected = true
                findViewById<TextView>(R.id.tv_train_evaluate_hint).text = "非常好"
            }
        }
    }

    /**
     * Works the same way as changeEvaluateStar for the service row. The hint view's id begins with
     * iv_ but is looked up as a TextView.
     */
    fun changeServceStar(position: Int) {
        when (position) {
            1 -> {
                findViewById<ImageView>(R.id.iv_service_attibude_star1).isSelected = true
                (findViewById<ImageView>(R.id.iv_service_attibude_star2)).isSelected = false
                findViewById<ImageView>(R.id.iv_service_attibude_star3).isSelected = false
                findViewById<ImageView>(R.id.iv_service_attibude_star4).isSelected = false
                findViewById<ImageView>(R.id.iv_service_attibude_star5).isSelected = false
                // Shares the same 1–5 label ladder as the other rows.
                findViewById<TextView>(R.id.iv_service_attibude_hint).text = "非常差"
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_service_attibude_star1).isSelected = true
                (findViewById<ImageView>(R.id.iv_service_attibude_star2)).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star3).isSelected = false
                findViewById<ImageView>(R.id.iv_service_attibude_star4).isSelected = false
                findViewById<ImageView>(R.id.iv_service_attibude_star5).isSelected = false
                findViewById<TextView>(R.id.iv_service_attibude_hint).text = "差"
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_service_attibude_star1).isSelected = true
                (findViewById<ImageView>(R.id.iv_service_attibude_star2)).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star3).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star4).isSelected = false
                findViewById<ImageView>(R.id.iv_service_attibude_star5).isSelected = false
                findViewById<TextView>(R.id.iv_service_attibude_hint).text = "一般"
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_service_attibude_star1).isSelected = true
                (findViewById<ImageView>(R.id.iv_service_attibude_star2)).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star3).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star4).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star5).isSelected = false
                findViewById<TextView>(R.id.iv_service_attibude_hint).text = "好"
            }
            5 -> {
                findViewById<ImageView>(R.id.iv_service_attibude_star1).isSelected = true
                (findViewById<ImageView>(R.id.iv_service_attibude_star2)).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star3).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star4).isSelected = true
                findViewById<ImageView>(R.id.iv_service_attibude_star5).isSelected = true
                findViewById<TextView>(R.id.iv_service_attibude_hint).text = "非常好"
            }
        }
    }

    /**
     * Works the same way for the result row. Its star ids begin with tv_ but are looked up as
     * ImageViews.
     */
    fun changeResultStar(position: Int) {
        when (position) {
            1 -> {
                findViewById<ImageView>(R.id.tv_train_result_star1).isSelected = true
                (findViewById<ImageView>(R.id.tv_train_result_star2)).isSelected = false
                findViewById<ImageView>(R.id.tv_train_result_star3).isSelected = false
                findViewById<ImageView>(R.id.tv_train_result_star4).isSelected = false
                findViewById<ImageView>(R.id.tv_train_result_star5).isSelected = false
                // Only the first star stays selected for the lowest score.
                findViewById<TextView>(R.id.tv_train_result_hint).text = "非常差"
            }
            2 -> {
                findViewById<ImageView>(R.id.tv_train_result_star1).isSelected = true
                (findViewById<ImageView>(R.id.tv_train_result_star2)).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star3).isSelected = false
                findViewById<ImageView>(R.id.tv_train_result_star4).isSelected = false
                findViewById<ImageView>(R.id.tv_train_result_star5).isSelected = false
                findViewById<TextView>(R.id.tv_train_result_hint).text = "差"
            }
            3 -> {
                findViewById<ImageView>(R.id.tv_train_result_star1).isSelected = true
                (findViewById<ImageView>(R.id.tv_train_result_star2)).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star3).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star4).isSelected = false
                findViewById<ImageView>(R.id.tv_train_result_star5).isSelected = false
                findViewById<TextView>(R.id.tv_train_result_hint).text = "一般"
            }
            4 -> {
                findViewById<ImageView>(R.id.tv_train_result_star1).isSelected = true
                (findViewById<ImageView>(R.id.tv_train_result_star2)).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star3).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star4).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star5).isSelected = false
                findViewById<TextView>(R.id.tv_train_result_hint).text = "好"
            }
            5 -> {
                findViewById<ImageView>(R.id.tv_train_result_star1).isSelected = true
                (findViewById<ImageView>(R.id.tv_train_result_star2)).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star3).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star4).isSelected = true
                findViewById<ImageView>(R.id.tv_train_result_star5).isSelected = true
                // Highest score: all five result stars are selected, and the hint reads 非常好.
                findViewById<TextView>(R.id.tv_train_result_hint).text = "非常好"
            }
        }
    }
}
