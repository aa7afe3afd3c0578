// Stand-in for the synthetic view properties the old Kotlin Android Extensions plugin generated for
// res/layout/activity_train_car_feel_task.xml (the plugin cannot run in this build): one property per view id, on Activity, View and
// support Fragment, looked up with findViewById.
package kotlinx.android.synthetic.main.activity_train_car_feel_task

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.easefun.polyvsdk.video.PolyvVideoView
import com.zalvino.student.carfeel.widgets.BrakeView
import com.zalvino.student.carfeel.widgets.ClutchView
import com.zalvino.student.carfeel.widgets.SubsctionProgressBar
import com.zalvino.student.carfeel.widgets.WheelView
import com.zalvino.student.R

/**
 * Each access calls findViewById again and caches nothing, unlike the plugin's generated Activity
 * code, which keeps found views in a cache and looks each id up once.
 */
val Activity.btn_back: TextView get() = findViewById(R.id.btn_back)
val View.btn_back: TextView get() = findViewById(R.id.btn_back)
/**
 * When the fragment has no view, such as before onCreateView or after onDestroyView, view!! throws
 * here, unlike the plugin's generated Fragment lookup, which returns null when getView() is null.
 */
val Fragment.btn_back: TextView get() = view!!.findViewById(R.id.btn_back)

val Activity.tv_task_title: TextView get() = findViewById(R.id.tv_task_title)
val View.tv_task_title: TextView get() = findViewById(R.id.tv_task_title)
val Fragment.tv_task_title: TextView get() = view!!.findViewById(R.id.tv_task_title)

val Activity.tv_task_reward_money: TextView get() = findViewById(R.id.tv_task_reward_money)
val View.tv_task_reward_money: TextView get() = findViewById(R.id.tv_task_reward_money)
val Fragment.tv_task_reward_money: TextView get() = view!!.findViewById(R.id.tv_task_reward_money)

val Activity.tv_task_reward_meadl: TextView get() = findViewById(R.id.tv_task_reward_meadl)
val View.tv_task_reward_meadl: TextView get() = findViewById(R.id.tv_task_reward_meadl)
val Fragment.tv_task_reward_meadl: TextView get() = view!!.findViewById(R.id.tv_task_reward_meadl)

val Activity.train_load_topic: TextView get() = findViewById(R.id.train_load_topic)
val View.train_load_topic: TextView get() = findViewById(R.id.train_load_topic)
val Fragment.train_load_topic: TextView get() = view!!.findViewById(R.id.train_load_topic)

val Activity.train_image: ImageView get() = findViewById(R.id.train_image)
val View.train_image: ImageView get() = findViewById(R.id.train_image)
val Fragment.train_image: ImageView get() = view!!.findViewById(R.id.train_image)

val Activity.train_video: PolyvVideoView get() = findViewById(R.id.train_video)
val View.train_video: PolyvVideoView get() = findViewById(R.id.train_video)
val Fragment.train_video: PolyvVideoView get() = view!!.findViewById(R.id.train_video)

val Activity.train_audio: TextView get() = findViewById(R.id.train_audio)
val View.train_audio: TextView get() = findViewById(R.id.train_audio)
val Fragment.train_audio: TextView get() = view!!.findViewById(R.id.train_audio)

val Activity.train_progress: SubsctionProgressBar get() = findViewById(R.id.train_progress)
val View.train_progress: SubsctionProgressBar get() = findViewById(R.id.train_progress)
val Fragment.train_progress: SubsctionProgressBar get() = view!!.findViewById(R.id.train_progress)

val Activity.tv_topic_title: TextView get() = findViewById(R.id.tv_topic_title)
val View.tv_topic_title: TextView get() = findViewById(R.id.tv_topic_title)
val Fragment.tv_topic_title: TextView get() = view!!.findViewById(R.id.tv_topic_title)

val Activity.tv_topic_tips: TextView get() = findViewById(R.id.tv_topic_tips)
val View.tv_topic_tips: TextView get() = findViewById(R.id.tv_topic_tips)
val Fragment.tv_topic_tips: TextView get() = view!!.findViewById(R.id.tv_topic_tips)

val Activity.train_load: TextView get() = findViewById(R.id.train_load)
val View.train_load: TextView get() = findViewById(R.id.train_load)
val Fragment.train_load: TextView get() = view!!.findViewById(R.id.train_load)

val Activity.train_select: LinearLayout get() = findViewById(R.id.train_select)
val View.train_select: LinearLayout get() = findViewById(R.id.train_select)
val Fragment.train_select: LinearLayout get() = view!!.findViewById(R.id.train_select)

val Activity.tv_select_topic_tips: TextView get() = findViewById(R.id.tv_select_topic_tips)
val View.tv_select_topic_tips: TextView get() = findViewById(R.id.tv_select_topic_tips)
val Fragment.tv_select_topic_tips: TextView get() = view!!.findViewById(R.id.tv_select_topic_tips)

val Activity.rv_select: RecyclerView get() = findViewById(R.id.rv_select)
val View.rv_select: RecyclerView get() = findViewById(R.id.rv_select)
val Fragment.rv_select: RecyclerView get() = view!!.findViewById(R.id.rv_select)

val Activity.ry_wheel: RelativeLayout get() = findViewById(R.id.ry_wheel)
val View.ry_wheel: RelativeLayout get() = findViewById(R.id.ry_wheel)
val Fragment.ry_wheel: RelativeLayout get() = view!!.findViewById(R.id.ry_wheel)

val Activity.train_wheel: WheelView get() = findViewById(R.id.train_wheel)
val View.train_wheel: WheelView get() = findViewById(R.id.train_wheel)
val Fragment.train_wheel: WheelView get() = view!!.findViewById(R.id.train_wheel)

val Activity.train_bk: BrakeView get() = findViewById(R.id.train_bk)
val View.train_bk: BrakeView get() = findViewById(R.id.train_bk)
val Fragment.train_bk: BrakeView get() = view!!.findViewById(R.id.train_bk)

val Activity.train_clutch: ClutchView get() = findViewById(R.id.train_clutch)
val View.train_clutch: ClutchView get() = findViewById(R.id.train_clutch)
val Fragment.train_clutch: ClutchView get() = view!!.findViewById(R.id.train_clutch)

val Activity.ry_score: RelativeLayout get() = findViewById(R.id.ry_score)
val View.ry_score: RelativeLayout get() = findViewById(R.id.ry_score)
val Fragment.ry_score: RelativeLayout get() = view!!.findViewById(R.id.ry_score)

val Activity.iv_score_pic: ImageView get() = findViewById(R.id.iv_score_pic)
val View.iv_score_pic: ImageView get() = findViewById(R.id.iv_score_pic)
val Fragment.iv_score_pic: ImageView get() = view!!.findViewById(R.id.iv_score_pic)

val Activity.tv_score: TextView get() = findViewById(R.id.tv_score)
val View.tv_score: TextView get() = findViewById(R.id.tv_score)
val Fragment.tv_score: TextView get() = view!!.findViewById(R.id.tv_score)

val Activity.tv_score_tips: TextView get() = findViewById(R.id.tv_score_tips)
val View.tv_score_tips: TextView get() = findViewById(R.id.tv_score_tips)
val Fragment.tv_score_tips: TextView get() = view!!.findViewById(R.id.tv_score_tips)
