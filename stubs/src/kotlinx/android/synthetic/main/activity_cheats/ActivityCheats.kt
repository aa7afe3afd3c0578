// Stand-in for the synthetic view properties the old Kotlin Android Extensions plugin generated for
// res/layout/activity_cheats.xml (the plugin cannot run in this build): one property per view id, on Activity, View and
// support Fragment, looked up with findViewById.
package kotlinx.android.synthetic.main.activity_cheats

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerView
import com.zalvino.student.R

val Activity.iv_back: TextView get() = findViewById(R.id.iv_back)
val View.iv_back: TextView get() = findViewById(R.id.iv_back)
val Fragment.iv_back: TextView get() = view!!.findViewById(R.id.iv_back)

val Activity.xry: XRecyclerView get() = findViewById(R.id.xry)
val View.xry: XRecyclerView get() = findViewById(R.id.xry)
val Fragment.xry: XRecyclerView get() = view!!.findViewById(R.id.xry)
