/*
 * Shows a total training duration and a list of training entries handed over by start. The data
 * travels through companion-object fields instead of Intent extras. start fills list and duration
 * before launching, and the adapter reads list directly. onSaveInstanceState and onCreate copy
 * both values to and from the bundle so a recreated activity can restore them. Each entry is a
 * "title:seconds" string that the adapter splits at the colon.
 */
package com.zalvino.student.jobtrain.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zalvino.student.R
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_job_train_show_detail.*

class JobTrainDetailActivity : BaseActivity() {
    companion object {
        /**
         * Shared by the activity and its adapter; each entry has the form title:seconds.
         */
        var list = ArrayList<String>()
        /**
         * Total time in seconds.
         */
        var duration = 0L

        fun start(mActivity: Activity, data: ArrayList<String>, durations: Long) {
            val intent = Intent(mActivity, JobTrainDetailActivity::class.java)
            // Cleared and then refilled, so each start replaces the previous entries instead of
            // appending to them.
            list.clear()
            list.addAll(data)
            duration = durations
            mActivity.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, Color.WHITE)
        setContentView(R.layout.activity_job_train_show_detail)
        // On recreation the bundle values overwrite the companion fields; if the list key is
        // missing, the current list is kept.
        savedInstanceState?.let {
            list = it.getStringArrayList("list") ?: list
            duration = it.getLong("duration", duration)
        }
        onListener()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList("list", list)
        outState.putLong("duration", duration)
    }

    fun onListener() {
        lay_title_bar.setLeftLayoutClickListener {
            finish()
        }
        // Under 60 the value shows as seconds, otherwise as whole minutes by integer division: 59
        // shows 59 seconds, and 150 shows 2 minutes.
        tv_min.text = "累计时长:${if (duration < 60) "${duration}秒" else "${duration / 60}分钟"}"
        xry.layoutManager = LinearLayoutManager(this)
        xry.adapter = JobTrainDetailAdapter(this)
    }

    class JobTrainDetailAdapter(var mActivity: Activity) : RecyclerView.Adapter<VH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(LayoutInflater.from(mActivity).inflate(R.layout.item_jobtrain_detail, parent, false))
        }

        /**
         * Reads the companion list, so the row count follows whatever start or a restore last
         * stored there.
         */
        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(vh: VH, position: Int) {
            // For example, "Safety:130" gives the title Safety and 130 seconds, which displays as
            // 2 minutes.
            val split = list[position].split(":")
            vh.tv_title?.text = "${split[0]}"
            vh.tv_min?.text = "有效培训时长:${if (split[1].toLong() < 60) "${split[1].toLong()}秒" else "${split[1].toLong() / 60}分钟"}"
            // The divider is hidden only on the last row.
            vh.v?.visibility = if (position == list.size - 1) View.GONE else View.VISIBLE

        }

    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        var tv_title: TextView? = view.findViewById(com.zalvino.xsj.R.id.tv_title)
        var tv_min: TextView? = view.findViewById(com.zalvino.xsj.R.id.tv_min)
        var v: View? = view.findViewById(R.id.v)
    }
}
