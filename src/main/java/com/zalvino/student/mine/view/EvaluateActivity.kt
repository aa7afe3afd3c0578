/*
 * Shows a rating screen for either a driving school or a coach, chosen by the integer type passed
 * in the launching Intent together with a JP3StudentConfigInfo record. initView relabels and hides
 * parts of one shared layout for each type, and initListener wires each star and subject row to a
 * setter that stores the chosen value in a field and redraws its row. The subject and the four
 * star fields are the shared state: the setters write them, and pushCommit reads them to build
 * either an EvaluateCoachEntity or an EvaluateSchoolEntity for JP3Api. Launch it through start so
 * both extras are present; onCreate runs initView before initListener, and initListener seeds
 * every rating at five.
 */
package com.zalvino.student.mine.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber
import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.R
import com.zalvino.student.api.data.EvaluateCoachEntity
import com.zalvino.student.api.data.EvaluateSchoolEntity
import com.zalvino.student.api.data.JP3StudentConfigInfo
import com.zalvino.student.api.jp3.JP3Api
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_evaluate.*

class EvaluateActivity : BaseActivity() {

    /**
     * 评价类型 0：驾校  1：教练
     */
    var type = 0;

    // Record passed in as the "res" extra. For type 0 or 1, initView and pushCommit dereference it
    // with !!, so a missing record throws a NullPointerException while the screen is being built.
    var res: JP3StudentConfigInfo? = null


    // Selected subject row, from 1 to 4. It starts at 1 to match iv_check being pre-selected in
    // initView. The coach flow hides rows 3 and 4, so there it can only be 1 or 2.
    var subject: Int = 1;

    //评价
    var evaluateStar: Int = 0;
    //服务
    var servceStar: Int = 0;
    //结果
    var resultStar: Int = 0;
    // Fourth rating, sent as teachquality only in the school request; its row is hidden in the
    // coach flow.
    var star: Int = 0;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluate)
        StatusBarUtil.setStatusBarColor(this, Color.WHITE)
        // A missing extra defaults to 0, so the school flow is used unless type 1 is passed.
        type = intent.getIntExtra("type", 0)
        // The cast is to a nullable type, so a missing extra yields null here instead of failing;
        // the failure comes later at the !! uses.
        res = intent.getSerializableExtra("res") as JP3StudentConfigInfo?
        initView()
        initListener()
    }

    private fun initView() {
        // Matches the default subject of 1, so the first row shows as checked before any click.
        iv_check.isSelected = (true)
        tv_title.text = if (type == 0) "评价驾校" else "评价教练"
        tv_coach_score_title.text = if (type == 0) "给驾校打个分" else "给教练打个分"
        // Only the school flow sets the three rating titles; in the coach flow they keep the text
        // from the layout.
        if (type == 0) {
            tv_train_evaluate_title.text = "教学方法"
            tv_service_attibude_title.text = "授课质量"
            tv_train_result_title.text = "学习环境"

            UserInfoPrefs.getInstance().userInfo
            tv_coach_name.text = "${res!!.schoolname}"

            iv_avatar.setImageResource(R.drawable.icon_school)

        } else if (type == 1) {
            tv_coach_name.text = "${res!!.coachname}"

            // Coach ratings use only two subjects. Rows 3 and 4 are hidden, and rows 1 and 2 are
            // relabelled as subjects two and three; pushCommit later turns row 1 into phase 2 and
            // row 2 into phase 3.
            ry_subject3.visibility = View.GONE
            ry_subject4.visibility = View.GONE

            tv_subject1.text = "科目二"
            tv_subject2.text = "科目三"
            // The fourth rating row is hidden because pushCommit sends no fourth rating for
            // coaches.
            tv_star_title.visibility = View.GONE
            tv_star1.visibility = View.GONE
            tv_star2.visibility = View.GONE
            tv_star3.visibility = View.GONE
            tv_star4.visibility = View.GONE
            tv_star5.visibility = View.GONE
            tv_star_hint.visibility = View.GONE
            iv_avatar.setImageResource(R.drawable.icon_coach)

        }
    }

    // Records the chosen row and selects exactly one check view, clearing the others; for example,
    // chnageSubject(3) leaves only iv_check3 selected. An index outside 1..4 is still stored, but
    // every check is cleared.
    fun chnageSubject(index: Int) {
        subject = index
        iv_check.isSelected = (index == 1)
        iv_check2.isSelected = (index == 2)
        iv_check3.isSelected = (index == 3)
        iv_check4.isSelected = (index == 4)
    }

    private fun initListener() {
        tv_push_commit.setOnClickListener {
            pushCommit()
        }
        btn_back.setOnClickListener {
            finish()
        }
        // Each subject row passes its own number, which pushCommit later maps to a phase.
        ry_subject1.setOnClickListener {
            chnageSubject(1)
        }
        ry_subject2.setOnClickListener {
            chnageSubject(2)
        }
        ry_subject3.setOnClickListener {
            chnageSubject(3)
        }
        ry_subject4.setOnClickListener {
            chnageSubject(4)
        }
        // Each group of five star views passes its position to the matching setter, so tapping the
        // third star of a row sets that row's rating to 3.
        iv_evaluate_star1.setOnClickListener {
            changeEvaluateStar(1)

        }
        iv_evaluate_star2.setOnClickListener {
            changeEvaluateStar(2)
        }
        iv_evaluate_star3.setOnClickListener {
            changeEvaluateStar(3)
        }
        iv_evaluate_star4.setOnClickListener {
            changeEvaluateStar(4)
        }
        iv_evaluate_star5.setOnClickListener {
            changeEvaluateStar(5)

        }


        iv_service_attibude_star1.setOnClickListener {
            changeServceStar(1)
        }
        iv_service_attibude_star2.setOnClickListener {
            changeServceStar(2)
        }
        iv_service_attibude_star3.setOnClickListener {
            changeServceStar(3)
        }
        iv_service_attibude_star4.setOnClickListener {
            changeServceStar(4)
        }
        iv_service_attibude_star5.setOnClickListener {
            changeServceStar(5)
        }


        tv_train_result_star1.setOnClickListener {
            changeResultStar(1)
        }
        tv_train_result_star2.setOnClickListener {
            changeResultStar(2)
        }
        tv_train_result_star3.setOnClickListener {
            changeResultStar(3)
        }
        tv_train_result_star4.setOnClickListener {
            changeResultStar(4)
        }
        tv_train_result_star5.setOnClickListener {
            changeResultStar(5)
        }

        tv_star1.setOnClickListener {
            changeStar(1)
        }
        tv_star2.setOnClickListener {
            changeStar(2)
        }
        tv_star3.setOnClickListener {
            changeStar(3)
        }
        tv_star4.setOnClickListener {
            changeStar(4)
        }
        tv_star5.setOnClickListener {
            changeStar(5)
        }

        // Runs after all listeners are set, so every rating starts at five stars with its hint
        // text. Submitting without touching anything sends five for each rating.
        changeEvaluateStar(5)
        changeServceStar(5)
        changeResultStar(5)
        changeStar(5)
    }

    private fun pushCommit() {
        // Any type other than 1 takes the school path, which matches the default of 0 in onCreate.
        if (type == 1) {
            val data = EvaluateCoachEntity()
            data.coachid = "${res!!.coachid}"
            data.hardwareoverall = resultStar
            data.serviceoverall = servceStar
            data.teachoverall = evaluateStar
            // Row indexes map to exam phases: subject 1 sends 2L and any other value sends 3L, so
            // tapping row 2 sends 3L.
            data.phase = if (subject == 1) 2L else 3L
            // The result arrives through the subscriber. Only success shows a toast and closes the
            // screen, so a failed submit leaves the user's choices in place for another try.
            JP3Api.evaluateCoach(data, object : ApiExceptionSubscriber<Long>() {
                override fun onNext(t: Long?) {
                    ToastUtil.showToast(this@EvaluateActivity, "评价成功~")
                    finish()
                }

                // Error code 202302 shows a message that this coach has already been rated; every
                // other code shows a fixed message that evaluation is not open.
                override fun onError(ex: ApiException?) {
                    ToastUtil.showToast(this@EvaluateActivity, if (ex!!.code == 202302) "该教练已经评价" else "该驾校未开放评价")
                }
            })

        } else {
            val data = EvaluateSchoolEntity()
            data.orgid = "${res!!.schoolid}"
            // The school request carries all four ratings and sends the subject row number
            // directly as phase, unlike the coach mapping above.
            data.hardwareoverall = resultStar
            data.serviceoverall = servceStar
            data.teachoverall = evaluateStar
            data.teachquality = star
            data.phase = subject
            JP3Api.evaluateSchool(data, object : ApiExceptionSubscriber<Long>() {
                override fun onNext(t: Long?) {
                    ToastUtil.showToast(this@EvaluateActivity, "评价成功~")
                    finish()
                }

                // Code 202306 shows the already-rated message and 202305 shows the not-open
                // message; any other code is shown as its bare number.
                override fun onError(ex: ApiException?) {
                    ToastUtil.showToast(
                            this@EvaluateActivity, if (ex!!.code == 202306) "该驾校已经评价" else if (ex.code == 202305) "该驾校未开放评价" else "${ex.code}"
                    )
                }
            })
        }

    }

    // Stores the teaching rating, selects stars 1 through index, clears the rest, and then sets a
    // word label: 1 very poor, 2 poor, 3 average, 4 good, 5 excellent. For index 3, stars 1–3 are
    // selected and stars 4–5 are cleared. There is no else branch, so a value outside 1..5 is
    // stored while the stars and hint stay as they were.
    fun changeEvaluateStar(index: Int) {
        evaluateStar = index
        when (index) {
            1 -> {
                iv_evaluate_star1.isSelected = (true)
                iv_evaluate_star2.isSelected = (false)
                iv_evaluate_star3.isSelected = (false)
                iv_evaluate_star4.isSelected = (false)
                iv_evaluate_star5.isSelected = (false)
                tv_train_evaluate_hint.text = "非常差"
            }
            2 -> {
                iv_evaluate_star1.isSelected = (true)
                iv_evaluate_star2.isSelected = (true)
                iv_evaluate_star3.isSelected = (false)
                iv_evaluate_star4.isSelected = (false)
                iv_evaluate_star5.isSelected = (false)
                tv_train_evaluate_hint.text = "差"
            }
            3 -> {
                iv_evaluate_star1.isSelected = (true)
                iv_evaluate_star2.isSelected = (true)
                iv_evaluate_star3.isSelected = (true)
                iv_evaluate_star4.isSelected = (false)
                iv_evaluate_star5.isSelected = (false)

                tv_train_evaluate_hint.text = "一般"
            }
            4 -> {
                iv_evaluate_star1.isSelected = (true)
                iv_evaluate_star2.isSelected = (true)
                iv_evaluate_star3.isSelected = (true)
                iv_evaluate_star4.isSelected = (true)
                iv_evaluate_star5.isSelected = (false)

                tv_train_evaluate_hint.text = "好"
            }
            5 -> {
                iv_evaluate_star1.isSelected = (true)
                iv_evaluate_star2.isSelected = (true)
                iv_evaluate_star3.isSelected = (true)
                iv_evaluate_star4.isSelected = (true)
                iv_evaluate_star5.isSelected = (true)

                tv_train_evaluate_hint.text = "超赞"
            }
        }
    }

    // Same fill-up-to-index pattern for the service row; servceStar is later sent as
    // serviceoverall in both requests.
    fun changeServceStar(index: Int) {
        servceStar = index
        when (index) {
            1 -> {
                iv_service_attibude_star1.isSelected = (true)
                iv_service_attibude_star2.isSelected = (false)
                iv_service_attibude_star3.isSelected = (false)
                iv_service_attibude_star4.isSelected = (false)
                iv_service_attibude_star5.isSelected = (false)
                iv_service_attibude_hint.text = "非常差"
            }
            2 -> {
                iv_service_attibude_star1.isSelected = (true)
                iv_service_attibude_star2.isSelected = (true)
                iv_service_attibude_star3.isSelected = (false)
                iv_service_attibude_star4.isSelected = (false)
                iv_service_attibude_star5.isSelected = (false)
                iv_service_attibude_hint.text = "差"
            }
            3 -> {
                iv_service_attibude_star1.isSelected = (true)
                iv_service_attibude_star2.isSelected = (true)
                iv_service_attibude_star3.isSelected = (true)
                iv_service_attibude_star4.isSelected = (false)
                iv_service_attibude_star5.isSelected = (false)
                iv_service_attibude_hint.text = "一般"
            }
            4 -> {
                iv_service_attibude_star1.isSelected = (true)
                iv_service_attibude_star2.isSelected = (true)
                iv_service_attibude_star3.isSelected = (true)
                iv_service_attibude_star4.isSelected = (true)
                iv_service_attibude_star5.isSelected = (false)
                iv_service_attibude_hint.text = "好"
            }
            5 -> {
                iv_service_attibude_star1.isSelected = (true)
                iv_service_attibude_star2.isSelected = (true)
                iv_service_attibude_star3.isSelected = (true)
                iv_service_attibude_star4.isSelected = (true)
                iv_service_attibude_star5.isSelected = (true)
                iv_service_attibude_hint.text = "超赞"
            }
        }
    }

    // Same pattern for the third row; resultStar is sent as hardwareoverall in both requests.
    fun changeResultStar(index: Int) {
        resultStar = index
        when (index) {
            1 -> {
                tv_train_result_star1.isSelected = (true)
                tv_train_result_star2.isSelected = (false)
                tv_train_result_star3.isSelected = (false)
                tv_train_result_star4.isSelected = (false)
                tv_train_result_star5.isSelected = (false)
                iv_train_result_hint.text = "非常差"
            }
            2 -> {
                tv_train_result_star1.isSelected = (true)
                tv_train_result_star2.isSelected = (true)
                tv_train_result_star3.isSelected = (false)
                tv_train_result_star4.isSelected = (false)
                tv_train_result_star5.isSelected = (false)
                iv_train_result_hint.text = "差"
            }
            3 -> {
                tv_train_result_star1.isSelected = (true)
                tv_train_result_star2.isSelected = (true)
                tv_train_result_star3.isSelected = (true)
                tv_train_result_star4.isSelected = (false)
                tv_train_result_star5.isSelected = (false)
                iv_train_result_hint.text = "一般"
            }
            4 -> {
                tv_train_result_star1.isSelected = (true)
                tv_train_result_star2.isSelected = (true)
                tv_train_result_star3.isSelected = (true)
                tv_train_result_star4.isSelected = (true)
                tv_train_result_star5.isSelected = (false)
                iv_train_result_hint.text = "好"
            }
            5 -> {
                tv_train_result_star1.isSelected = (true)
                tv_train_result_star2.isSelected = (true)
                tv_train_result_star3.isSelected = (true)
                tv_train_result_star4.isSelected = (true)
                tv_train_result_star5.isSelected = (true)
                iv_train_result_hint.text = "超赞"
            }
        }
    }

    // Same pattern for the fourth row. star feeds only the school request's teachquality; in the
    // coach flow its views are hidden but still updated by the initial changeStar(5) call.
    fun changeStar(index: Int) {
        star = index
        when (index) {
            1 -> {
                tv_star1.isSelected = (true)
                tv_star2.isSelected = (false)
                tv_star3.isSelected = (false)
                tv_star4.isSelected = (false)
                tv_star5.isSelected = (false)
                tv_star_hint.text = "非常差"
            }
            2 -> {
                tv_star1.isSelected = (true)
                tv_star2.isSelected = (true)
                tv_star3.isSelected = (false)
                tv_star4.isSelected = (false)
                tv_star5.isSelected = (false)
                tv_star_hint.text = "差"
            }
            3 -> {
                tv_star1.isSelected = (true)
                tv_star2.isSelected = (true)
                tv_star3.isSelected = (true)
                tv_star4.isSelected = (false)
                tv_star5.isSelected = (false)
                tv_star_hint.text = "一般"
            }
            4 -> {
                tv_star1.isSelected = (true)
                tv_star2.isSelected = (true)
                tv_star3.isSelected = (true)
                tv_star4.isSelected = (true)
                tv_star5.isSelected = (false)
                tv_star_hint.text = "好"
            }
            5 -> {
                tv_star1.isSelected = (true)
                tv_star2.isSelected = (true)
                tv_star3.isSelected = (true)
                tv_star4.isSelected = (true)
                tv_star5.isSelected = (true)
                tv_star_hint.text = "超赞"
            }
        }
    }

    companion object {
        /**
         * @param type 评价类型 0：驾校  1：教练
         */
        fun start(mActivity: Activity, type: Int, res: JP3StudentConfigInfo) {
            // The keys "type" and "res" must match the ones onCreate reads. onCreate reads res
            // back with getSerializableExtra and a cast.
            val i = Intent(mActivity, EvaluateActivity::class.java)
            i.putExtra("type", type)
            i.putExtra("res", res)
            mActivity.startActivity(i)
        }
    }
}
