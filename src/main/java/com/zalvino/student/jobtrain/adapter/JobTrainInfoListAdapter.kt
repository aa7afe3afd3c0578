/*
 * Lists, in a RecyclerView, practice class-hour records whose training photos were flagged, with
 * one message row each. Each row has a button that opens face recognition for its record.
 * onCreateViewHolder inflates the row, InfoViewHolder finds its text view once, and
 * onBindViewHolder fills in the message and wires up the button.
 */
package com.zalvino.student.jobtrain.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zalvino.lib.common.utils.TextViewUtils
import com.zalvino.student.R
import com.zalvino.student.api.data.jobtrain.JobTrainDB
import com.zalvino.student.jobtrain.activity.JobTrainFaceRecognitionActivity

import kotlinx.android.extensions.LayoutContainer

class JobTrainInfoListAdapter(var mActivity: Activity, var mUnfinishedclassHours: List<JobTrainDB>) : RecyclerView.Adapter<JobTrainInfoListAdapter.InfoViewHolder>() {

    override fun onBindViewHolder(holder: InfoViewHolder, position: Int) {
        val classHour = mUnfinishedclassHours[position]
        // A subject of 1 reads as 科目一, and any other value reads as 科目四.
        TextViewUtils.setTextOrEmpty(holder.tv_content!!, "您上次从业练习${if (classHour.subject == 1L) "科目一" else "科目四"}${calculateClassTimeMinutes(classHour)}培训照片有异常")
        holder.itemView.findViewById<View>(R.id.btn_handle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Passes the record's _id so the face recognition screen acts on this record.
                JobTrainFaceRecognitionActivity.start(mActivity, true, classHour._id)
            }

        })
    }

    /**
     * 格式化时间--》分钟
     */
    fun calculateClassTimeMinutes(classHour: JobTrainDB): String {
        // Durations of 60 or more are shown in whole minutes, truncated, and shorter ones in
        // seconds. For example, 150 gives "2分钟" and 45 gives "45秒".
        return if (classHour.duration >= 60) "${(classHour.duration / 60).toInt()}分钟" else "${classHour.duration}秒"
    }

    override fun getItemCount(): Int {
        return mUnfinishedclassHours.size
    }

    /**
     * containerView defaults to itemView, which LayoutContainer uses as the root for view lookups.
     */
    class InfoViewHolder(itemView: View, override val containerView: View? = itemView) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        var tv_content: TextView? = null

        init {
            tv_content = itemView.findViewById(R.id.tv_content)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoViewHolder {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params while leaving the attaching to the RecyclerView.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.list_item_class_hour_unfinished_info, parent, false)
        return InfoViewHolder(v)
    }
}
