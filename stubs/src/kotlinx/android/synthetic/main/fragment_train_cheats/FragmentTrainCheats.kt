// Stand-in for the synthetic view properties the old Kotlin Android Extensions plugin generated for
// res/layout/fragment_train_cheats.xml (the plugin cannot run in this build): one property per view id, on Activity, View and
// support Fragment, looked up with findViewById.
package kotlinx.android.synthetic.main.fragment_train_cheats

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import com.zalvino.student.R

val Activity.iv_banner: ImageView get() = findViewById(R.id.iv_banner)
val View.iv_banner: ImageView get() = findViewById(R.id.iv_banner)
val Fragment.iv_banner: ImageView get() = view!!.findViewById(R.id.iv_banner)
