// Stand-in for the synthetic view properties the old Kotlin Android Extensions plugin generated for
// res/layout/activity_topic_error_start.xml (the plugin cannot run in this build): one property per view id, on Activity, View and
// support Fragment, looked up with findViewById.
package kotlinx.android.synthetic.main.activity_topic_error_start

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.zalvino.student.R

val Activity.btn_back: TextView get() = findViewById(R.id.btn_back)
val View.btn_back: TextView get() = findViewById(R.id.btn_back)
val Fragment.btn_back: TextView get() = view!!.findViewById(R.id.btn_back)

val Activity.tv_error_number: TextView get() = findViewById(R.id.tv_error_number)
val View.tv_error_number: TextView get() = findViewById(R.id.tv_error_number)
val Fragment.tv_error_number: TextView get() = view!!.findViewById(R.id.tv_error_number)

val Activity.tv_start: TextView get() = findViewById(R.id.tv_start)
val View.tv_start: TextView get() = findViewById(R.id.tv_start)
val Fragment.tv_start: TextView get() = view!!.findViewById(R.id.tv_start)

val Activity.tv_subject: TextView get() = findViewById(R.id.tv_subject)
val View.tv_subject: TextView get() = findViewById(R.id.tv_subject)
val Fragment.tv_subject: TextView get() = view!!.findViewById(R.id.tv_subject)

val Activity.xry: RecyclerView get() = findViewById(R.id.xry)
val View.xry: RecyclerView get() = findViewById(R.id.xry)
val Fragment.xry: RecyclerView get() = view!!.findViewById(R.id.xry)
