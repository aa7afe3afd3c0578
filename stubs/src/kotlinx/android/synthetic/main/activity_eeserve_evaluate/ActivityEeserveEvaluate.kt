// Stand-in for the synthetic view properties the old Kotlin Android Extensions plugin generated for
// res/layout/activity_eeserve_evaluate.xml (the plugin cannot run in this build): one property per view id, on Activity, View and
// support Fragment, looked up with findViewById.
package kotlinx.android.synthetic.main.activity_eeserve_evaluate

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerView
import com.zalvino.student.R

val Activity.btn_back: TextView get() = findViewById(R.id.btn_back)
val View.btn_back: TextView get() = findViewById(R.id.btn_back)
val Fragment.btn_back: TextView get() = view!!.findViewById(R.id.btn_back)

val Activity.xry: XRecyclerView get() = findViewById(R.id.xry)
val View.xry: XRecyclerView get() = findViewById(R.id.xry)
val Fragment.xry: XRecyclerView get() = view!!.findViewById(R.id.xry)
