// Stand-in for the synthetic view properties the old Kotlin Android Extensions plugin generated for
// res/layout/activity_task_success_result.xml (the plugin cannot run in this build): one property per view id, on Activity, View and
// support Fragment, looked up with findViewById.
package kotlinx.android.synthetic.main.activity_task_success_result

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalvino.student.R

/**
 * As with the other properties here, nothing is cached, and a missing id, or a fragment with no
 * view, throws instead of giving null as the plugin does.
 */
val Activity.iv_bg: ImageView get() = findViewById(R.id.iv_bg)
val View.iv_bg: ImageView get() = findViewById(R.id.iv_bg)
val Fragment.iv_bg: ImageView get() = view!!.findViewById(R.id.iv_bg)

val Activity.tv_close: TextView get() = findViewById(R.id.tv_close)
val View.tv_close: TextView get() = findViewById(R.id.tv_close)
val Fragment.tv_close: TextView get() = view!!.findViewById(R.id.tv_close)

val Activity.tv_task_title: TextView get() = findViewById(R.id.tv_task_title)
val View.tv_task_title: TextView get() = findViewById(R.id.tv_task_title)
val Fragment.tv_task_title: TextView get() = view!!.findViewById(R.id.tv_task_title)

val Activity.tv_task_score: TextView get() = findViewById(R.id.tv_task_score)
val View.tv_task_score: TextView get() = findViewById(R.id.tv_task_score)
val Fragment.tv_task_score: TextView get() = view!!.findViewById(R.id.tv_task_score)

val Activity.tv_task_state: TextView get() = findViewById(R.id.tv_task_state)
val View.tv_task_state: TextView get() = findViewById(R.id.tv_task_state)
val Fragment.tv_task_state: TextView get() = view!!.findViewById(R.id.tv_task_state)

val Activity.tv_task_reward: TextView get() = findViewById(R.id.tv_task_reward)
val View.tv_task_reward: TextView get() = findViewById(R.id.tv_task_reward)
val Fragment.tv_task_reward: TextView get() = view!!.findViewById(R.id.tv_task_reward)

val Activity.tv_task_expend: TextView get() = findViewById(R.id.tv_task_expend)
val View.tv_task_expend: TextView get() = findViewById(R.id.tv_task_expend)
val Fragment.tv_task_expend: TextView get() = view!!.findViewById(R.id.tv_task_expend)

val Activity.tv_task_rule: TextView get() = findViewById(R.id.tv_task_rule)
val View.tv_task_rule: TextView get() = findViewById(R.id.tv_task_rule)
val Fragment.tv_task_rule: TextView get() = view!!.findViewById(R.id.tv_task_rule)

val Activity.tv_task_reward_money: TextView get() = findViewById(R.id.tv_task_reward_money)
val View.tv_task_reward_money: TextView get() = findViewById(R.id.tv_task_reward_money)
val Fragment.tv_task_reward_money: TextView get() = view!!.findViewById(R.id.tv_task_reward_money)

val Activity.tv_task_reward_meadl: TextView get() = findViewById(R.id.tv_task_reward_meadl)
val View.tv_task_reward_meadl: TextView get() = findViewById(R.id.tv_task_reward_meadl)
val Fragment.tv_task_reward_meadl: TextView get() = view!!.findViewById(R.id.tv_task_reward_meadl)

val Activity.tv_next_task_title: TextView get() = findViewById(R.id.tv_next_task_title)
val View.tv_next_task_title: TextView get() = findViewById(R.id.tv_next_task_title)
val Fragment.tv_next_task_title: TextView get() = view!!.findViewById(R.id.tv_next_task_title)

val Activity.ry_task_reset: RelativeLayout get() = findViewById(R.id.ry_task_reset)
val View.ry_task_reset: RelativeLayout get() = findViewById(R.id.ry_task_reset)
val Fragment.ry_task_reset: RelativeLayout get() = view!!.findViewById(R.id.ry_task_reset)

val Activity.tv_back_home: TextView get() = findViewById(R.id.tv_back_home)
val View.tv_back_home: TextView get() = findViewById(R.id.tv_back_home)
val Fragment.tv_back_home: TextView get() = view!!.findViewById(R.id.tv_back_home)
