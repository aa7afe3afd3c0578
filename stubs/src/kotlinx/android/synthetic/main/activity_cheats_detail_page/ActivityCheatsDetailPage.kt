// Stand-in for the synthetic view properties the old Kotlin Android Extensions plugin generated for
// res/layout/activity_cheats_detail_page.xml (the plugin cannot run in this build): one property per view id, on Activity, View and
// support Fragment, looked up with findViewById.
package kotlinx.android.synthetic.main.activity_cheats_detail_page

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.hyphenate.easeui.widget.EaseTitleBar
import com.zalvino.student.R

val Activity.easy_bar: EaseTitleBar get() = findViewById(R.id.easy_bar)
val View.easy_bar: EaseTitleBar get() = findViewById(R.id.easy_bar)
val Fragment.easy_bar: EaseTitleBar get() = view!!.findViewById(R.id.easy_bar)

val Activity.vp: ViewPager get() = findViewById(R.id.vp)
val View.vp: ViewPager get() = findViewById(R.id.vp)
val Fragment.vp: ViewPager get() = view!!.findViewById(R.id.vp)

val Activity.iv_left_back: TextView get() = findViewById(R.id.iv_left_back)
val View.iv_left_back: TextView get() = findViewById(R.id.iv_left_back)
val Fragment.iv_left_back: TextView get() = view!!.findViewById(R.id.iv_left_back)

val Activity.tv_cheats_index: TextView get() = findViewById(R.id.tv_cheats_index)
val View.tv_cheats_index: TextView get() = findViewById(R.id.tv_cheats_index)
val Fragment.tv_cheats_index: TextView get() = view!!.findViewById(R.id.tv_cheats_index)

val Activity.iv_right_back: TextView get() = findViewById(R.id.iv_right_back)
val View.iv_right_back: TextView get() = findViewById(R.id.iv_right_back)
val Fragment.iv_right_back: TextView get() = view!!.findViewById(R.id.iv_right_back)
