// Stand-in for the synthetic view properties the old Kotlin Android Extensions plugin generated for
// res/layout/activity_job_train_show_detail.xml (the plugin cannot run in this build): one property per view id, on Activity, View and
// support Fragment, looked up with findViewById.
package kotlinx.android.synthetic.main.activity_job_train_show_detail

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.hyphenate.easeui.widget.EaseTitleBar
import com.zalvino.student.R

val Activity.lay_title_bar: EaseTitleBar get() = findViewById(R.id.lay_title_bar)
val View.lay_title_bar: EaseTitleBar get() = findViewById(R.id.lay_title_bar)
val Fragment.lay_title_bar: EaseTitleBar get() = view!!.findViewById(R.id.lay_title_bar)

val Activity.tv_min: TextView get() = findViewById(R.id.tv_min)
val View.tv_min: TextView get() = findViewById(R.id.tv_min)
val Fragment.tv_min: TextView get() = view!!.findViewById(R.id.tv_min)

val Activity.xry: RecyclerView get() = findViewById(R.id.xry)
val View.xry: RecyclerView get() = findViewById(R.id.xry)
val Fragment.xry: RecyclerView get() = view!!.findViewById(R.id.xry)
