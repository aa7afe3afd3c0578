// Stand-in for the synthetic view properties the old Kotlin Android Extensions plugin generated for
// res/layout/activity_video_study_outline.xml (the plugin cannot run in this build): one property per view id, on Activity, View and
// support Fragment, looked up with findViewById.
package kotlinx.android.synthetic.main.activity_video_study_outline

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.zalvino.student.R

val Activity.btn_back: TextView get() = findViewById(R.id.btn_back)
val View.btn_back: TextView get() = findViewById(R.id.btn_back)
val Fragment.btn_back: TextView get() = view!!.findViewById(R.id.btn_back)

val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val View.tv_title: TextView get() = findViewById(R.id.tv_title)
val Fragment.tv_title: TextView get() = view!!.findViewById(R.id.tv_title)

val Activity.tv_time: TextView get() = findViewById(R.id.tv_time)
val View.tv_time: TextView get() = findViewById(R.id.tv_time)
val Fragment.tv_time: TextView get() = view!!.findViewById(R.id.tv_time)

val Activity.tv_progress: TextView get() = findViewById(R.id.tv_progress)
val View.tv_progress: TextView get() = findViewById(R.id.tv_progress)
val Fragment.tv_progress: TextView get() = view!!.findViewById(R.id.tv_progress)

val Activity.tv_time_exit: TextView get() = findViewById(R.id.tv_time_exit)
val View.tv_time_exit: TextView get() = findViewById(R.id.tv_time_exit)
val Fragment.tv_time_exit: TextView get() = view!!.findViewById(R.id.tv_time_exit)

val Activity.tv_restart_study: TextView get() = findViewById(R.id.tv_restart_study)
val View.tv_restart_study: TextView get() = findViewById(R.id.tv_restart_study)
val Fragment.tv_restart_study: TextView get() = view!!.findViewById(R.id.tv_restart_study)

val Activity.vp: ViewPager get() = findViewById(R.id.vp)
val View.vp: ViewPager get() = findViewById(R.id.vp)
val Fragment.vp: ViewPager get() = view!!.findViewById(R.id.vp)
