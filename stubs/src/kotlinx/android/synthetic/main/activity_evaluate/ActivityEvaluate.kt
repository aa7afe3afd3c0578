// Stand-in for the synthetic view properties the old Kotlin Android Extensions plugin generated for
// res/layout/activity_evaluate.xml (the plugin cannot run in this build): one property per view id, on Activity, View and
// support Fragment, looked up with findViewById.
package kotlinx.android.synthetic.main.activity_evaluate

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalvino.student.R

/**
 * Each read calls findViewById again, unlike the plugin, which caches the views it finds on an
 * Activity. Because the declared type is non-null, reading this when the layout has no such id
 * throws at once, whereas the plugin's property gives null.
 */
val Activity.btn_back: TextView get() = findViewById(R.id.btn_back)
/**
 * On a View the plugin also looks the id up on every read, so only the missing-id case differs, as
 * on the Activity property.
 */
val View.btn_back: TextView get() = findViewById(R.id.btn_back)
/**
 * Reading this before the fragment has a view, or after that view is destroyed, throws through
 * view!!, unlike the plugin, which gives null when the fragment has no view.
 */
val Fragment.btn_back: TextView get() = view!!.findViewById(R.id.btn_back)

val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val View.tv_title: TextView get() = findViewById(R.id.tv_title)
val Fragment.tv_title: TextView get() = view!!.findViewById(R.id.tv_title)

val Activity.iv_avatar: ImageView get() = findViewById(R.id.iv_avatar)
val View.iv_avatar: ImageView get() = findViewById(R.id.iv_avatar)
val Fragment.iv_avatar: ImageView get() = view!!.findViewById(R.id.iv_avatar)

val Activity.tv_coach_name: TextView get() = findViewById(R.id.tv_coach_name)
val View.tv_coach_name: TextView get() = findViewById(R.id.tv_coach_name)
val Fragment.tv_coach_name: TextView get() = view!!.findViewById(R.id.tv_coach_name)

val Activity.ry_subject1: RelativeLayout get() = findViewById(R.id.ry_subject1)
val View.ry_subject1: RelativeLayout get() = findViewById(R.id.ry_subject1)
val Fragment.ry_subject1: RelativeLayout get() = view!!.findViewById(R.id.ry_subject1)

val Activity.tv_subject1: TextView get() = findViewById(R.id.tv_subject1)
val View.tv_subject1: TextView get() = findViewById(R.id.tv_subject1)
val Fragment.tv_subject1: TextView get() = view!!.findViewById(R.id.tv_subject1)

val Activity.iv_check: ImageView get() = findViewById(R.id.iv_check)
val View.iv_check: ImageView get() = findViewById(R.id.iv_check)
val Fragment.iv_check: ImageView get() = view!!.findViewById(R.id.iv_check)

val Activity.ry_subject2: RelativeLayout get() = findViewById(R.id.ry_subject2)
val View.ry_subject2: RelativeLayout get() = findViewById(R.id.ry_subject2)
val Fragment.ry_subject2: RelativeLayout get() = view!!.findViewById(R.id.ry_subject2)

val Activity.tv_subject2: TextView get() = findViewById(R.id.tv_subject2)
val View.tv_subject2: TextView get() = findViewById(R.id.tv_subject2)
val Fragment.tv_subject2: TextView get() = view!!.findViewById(R.id.tv_subject2)

val Activity.iv_check2: ImageView get() = findViewById(R.id.iv_check2)
val View.iv_check2: ImageView get() = findViewById(R.id.iv_check2)
val Fragment.iv_check2: ImageView get() = view!!.findViewById(R.id.iv_check2)

val Activity.ry_subject3: RelativeLayout get() = findViewById(R.id.ry_subject3)
val View.ry_subject3: RelativeLayout get() = findViewById(R.id.ry_subject3)
val Fragment.ry_subject3: RelativeLayout get() = view!!.findViewById(R.id.ry_subject3)

val Activity.iv_check3: ImageView get() = findViewById(R.id.iv_check3)
val View.iv_check3: ImageView get() = findViewById(R.id.iv_check3)
val Fragment.iv_check3: ImageView get() = view!!.findViewById(R.id.iv_check3)

val Activity.ry_subject4: RelativeLayout get() = findViewById(R.id.ry_subject4)
val View.ry_subject4: RelativeLayout get() = findViewById(R.id.ry_subject4)
val Fragment.ry_subject4: RelativeLayout get() = view!!.findViewById(R.id.ry_subject4)

val Activity.iv_check4: ImageView get() = findViewById(R.id.iv_check4)
val View.iv_check4: ImageView get() = findViewById(R.id.iv_check4)
val Fragment.iv_check4: ImageView get() = view!!.findViewById(R.id.iv_check4)

val Activity.tv_coach_score_title: TextView get() = findViewById(R.id.tv_coach_score_title)
val View.tv_coach_score_title: TextView get() = findViewById(R.id.tv_coach_score_title)
val Fragment.tv_coach_score_title: TextView get() = view!!.findViewById(R.id.tv_coach_score_title)

val Activity.tv_train_evaluate_title: TextView get() = findViewById(R.id.tv_train_evaluate_title)
val View.tv_train_evaluate_title: TextView get() = findViewById(R.id.tv_train_evaluate_title)
val Fragment.tv_train_evaluate_title: TextView get() = view!!.findViewById(R.id.tv_train_evaluate_title)

val Activity.iv_evaluate_star1: ImageView get() = findViewById(R.id.iv_evaluate_star1)
val View.iv_evaluate_star1: ImageView get() = findViewById(R.id.iv_evaluate_star1)
val Fragment.iv_evaluate_star1: ImageView get() = view!!.findViewById(R.id.iv_evaluate_star1)

val Activity.iv_evaluate_star2: ImageView get() = findViewById(R.id.iv_evaluate_star2)
val View.iv_evaluate_star2: ImageView get() = findViewById(R.id.iv_evaluate_star2)
val Fragment.iv_evaluate_star2: ImageView get() = view!!.findViewById(R.id.iv_evaluate_star2)

val Activity.iv_evaluate_star3: ImageView get() = findViewById(R.id.iv_evaluate_star3)
val View.iv_evaluate_star3: ImageView get() = findViewById(R.id.iv_evaluate_star3)
val Fragment.iv_evaluate_star3: ImageView get() = view!!.findViewById(R.id.iv_evaluate_star3)

val Activity.iv_evaluate_star4: ImageView get() = findViewById(R.id.iv_evaluate_star4)
val View.iv_evaluate_star4: ImageView get() = findViewById(R.id.iv_evaluate_star4)
val Fragment.iv_evaluate_star4: ImageView get() = view!!.findViewById(R.id.iv_evaluate_star4)

val Activity.iv_evaluate_star5: ImageView get() = findViewById(R.id.iv_evaluate_star5)
val View.iv_evaluate_star5: ImageView get() = findViewById(R.id.iv_evaluate_star5)
val Fragment.iv_evaluate_star5: ImageView get() = view!!.findViewById(R.id.iv_evaluate_star5)

val Activity.tv_train_evaluate_hint: TextView get() = findViewById(R.id.tv_train_evaluate_hint)
val View.tv_train_evaluate_hint: TextView get() = findViewById(R.id.tv_train_evaluate_hint)
val Fragment.tv_train_evaluate_hint: TextView get() = view!!.findViewById(R.id.tv_train_evaluate_hint)

val Activity.tv_service_attibude_title: TextView get() = findViewById(R.id.tv_service_attibude_title)
val View.tv_service_attibude_title: TextView get() = findViewById(R.id.tv_service_attibude_title)
val Fragment.tv_service_attibude_title: TextView get() = view!!.findViewById(R.id.tv_service_attibude_title)

val Activity.iv_service_attibude_star1: ImageView get() = findViewById(R.id.iv_service_attibude_star1)
val View.iv_service_attibude_star1: ImageView get() = findViewById(R.id.iv_service_attibude_star1)
val Fragment.iv_service_attibude_star1: ImageView get() = view!!.findViewById(R.id.iv_service_attibude_star1)

val Activity.iv_service_attibude_star2: ImageView get() = findViewById(R.id.iv_service_attibude_star2)
val View.iv_service_attibude_star2: ImageView get() = findViewById(R.id.iv_service_attibude_star2)
val Fragment.iv_service_attibude_star2: ImageView get() = view!!.findViewById(R.id.iv_service_attibude_star2)

val Activity.iv_service_attibude_star3: ImageView get() = findViewById(R.id.iv_service_attibude_star3)
val View.iv_service_attibude_star3: ImageView get() = findViewById(R.id.iv_service_attibude_star3)
val Fragment.iv_service_attibude_star3: ImageView get() = view!!.findViewById(R.id.iv_service_attibude_star3)

val Activity.iv_service_attibude_star4: ImageView get() = findViewById(R.id.iv_service_attibude_star4)
val View.iv_service_attibude_star4: ImageView get() = findViewById(R.id.iv_service_attibude_star4)
val Fragment.iv_service_attibude_star4: ImageView get() = view!!.findViewById(R.id.iv_service_attibude_star4)

val Activity.iv_service_attibude_star5: ImageView get() = findViewById(R.id.iv_service_attibude_star5)
val View.iv_service_attibude_star5: ImageView get() = findViewById(R.id.iv_service_attibude_star5)
val Fragment.iv_service_attibude_star5: ImageView get() = view!!.findViewById(R.id.iv_service_attibude_star5)

val Activity.iv_service_attibude_hint: TextView get() = findViewById(R.id.iv_service_attibude_hint)
val View.iv_service_attibude_hint: TextView get() = findViewById(R.id.iv_service_attibude_hint)
val Fragment.iv_service_attibude_hint: TextView get() = view!!.findViewById(R.id.iv_service_attibude_hint)

val Activity.tv_train_result_title: TextView get() = findViewById(R.id.tv_train_result_title)
val View.tv_train_result_title: TextView get() = findViewById(R.id.tv_train_result_title)
val Fragment.tv_train_result_title: TextView get() = view!!.findViewById(R.id.tv_train_result_title)

val Activity.tv_train_result_star1: ImageView get() = findViewById(R.id.tv_train_result_star1)
val View.tv_train_result_star1: ImageView get() = findViewById(R.id.tv_train_result_star1)
val Fragment.tv_train_result_star1: ImageView get() = view!!.findViewById(R.id.tv_train_result_star1)

val Activity.tv_train_result_star2: ImageView get() = findViewById(R.id.tv_train_result_star2)
val View.tv_train_result_star2: ImageView get() = findViewById(R.id.tv_train_result_star2)
val Fragment.tv_train_result_star2: ImageView get() = view!!.findViewById(R.id.tv_train_result_star2)

val Activity.tv_train_result_star3: ImageView get() = findViewById(R.id.tv_train_result_star3)
val View.tv_train_result_star3: ImageView get() = findViewById(R.id.tv_train_result_star3)
val Fragment.tv_train_result_star3: ImageView get() = view!!.findViewById(R.id.tv_train_result_star3)

val Activity.tv_train_result_star4: ImageView get() = findViewById(R.id.tv_train_result_star4)
val View.tv_train_result_star4: ImageView get() = findViewById(R.id.tv_train_result_star4)
val Fragment.tv_train_result_star4: ImageView get() = view!!.findViewById(R.id.tv_train_result_star4)

val Activity.tv_train_result_star5: ImageView get() = findViewById(R.id.tv_train_result_star5)
val View.tv_train_result_star5: ImageView get() = findViewById(R.id.tv_train_result_star5)
val Fragment.tv_train_result_star5: ImageView get() = view!!.findViewById(R.id.tv_train_result_star5)

val Activity.iv_train_result_hint: TextView get() = findViewById(R.id.iv_train_result_hint)
val View.iv_train_result_hint: TextView get() = findViewById(R.id.iv_train_result_hint)
val Fragment.iv_train_result_hint: TextView get() = view!!.findViewById(R.id.iv_train_result_hint)

val Activity.tv_star_title: TextView get() = findViewById(R.id.tv_star_title)
val View.tv_star_title: TextView get() = findViewById(R.id.tv_star_title)
val Fragment.tv_star_title: TextView get() = view!!.findViewById(R.id.tv_star_title)

val Activity.tv_star1: ImageView get() = findViewById(R.id.tv_star1)
val View.tv_star1: ImageView get() = findViewById(R.id.tv_star1)
val Fragment.tv_star1: ImageView get() = view!!.findViewById(R.id.tv_star1)

val Activity.tv_star2: ImageView get() = findViewById(R.id.tv_star2)
val View.tv_star2: ImageView get() = findViewById(R.id.tv_star2)
val Fragment.tv_star2: ImageView get() = view!!.findViewById(R.id.tv_star2)

val Activity.tv_star3: ImageView get() = findViewById(R.id.tv_star3)
val View.tv_star3: ImageView get() = findViewById(R.id.tv_star3)
val Fragment.tv_star3: ImageView get() = view!!.findViewById(R.id.tv_star3)

val Activity.tv_star4: ImageView get() = findViewById(R.id.tv_star4)
val View.tv_star4: ImageView get() = findViewById(R.id.tv_star4)
val Fragment.tv_star4: ImageView get() = view!!.findViewById(R.id.tv_star4)

val Activity.tv_star5: ImageView get() = findViewById(R.id.tv_star5)
val View.tv_star5: ImageView get() = findViewById(R.id.tv_star5)
val Fragment.tv_star5: ImageView get() = view!!.findViewById(R.id.tv_star5)

val Activity.tv_star_hint: TextView get() = findViewById(R.id.tv_star_hint)
val View.tv_star_hint: TextView get() = findViewById(R.id.tv_star_hint)
val Fragment.tv_star_hint: TextView get() = view!!.findViewById(R.id.tv_star_hint)

val Activity.tv_push_commit: TextView get() = findViewById(R.id.tv_push_commit)
val View.tv_push_commit: TextView get() = findViewById(R.id.tv_push_commit)
val Fragment.tv_push_commit: TextView get() = view!!.findViewById(R.id.tv_push_commit)
