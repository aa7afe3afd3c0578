package com.zalvino.student.mine.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zalvino.student.R
import com.zalvino.student.api.data.cheats.CheatsEntity

import java.util.ArrayList

/**
 * Binds the numbered cheat buttons of a picker dialog, casting each item view directly, so the
 * root of layoutId must be a TextView. Background and text colour depend on read_state, and the
 * item whose index equals current gets its own highlight. A tap passes the item's index to the
 * supplied OnSelectListener.
 */
class TrainCheatsDialogAdapter(var mContext: Activity, var mList: ArrayList<CheatsEntity>, var current: Int, var layoutId: Int,var onDismissListener: TrainCheatsParentDialogAdapter.OnSelectListener) : RecyclerView.Adapter<TrainCheatsDialogAdapter.VH>() {

    override fun getItemCount(): Int = mList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = VH(LayoutInflater.from(mContext).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val cheats = mList[position]
        (holder.itemView as TextView).setBackgroundResource(if (!cheats.read_state) R.drawable.gray_line__shape_2 else R.drawable.blue_fc_round_2)
        // This overrides the read or unread background set just above, so the two calls must stay
        // in this order.
        if (current == cheats.index)  (holder.itemView as TextView).setBackgroundResource(R.drawable.blue_line_fc_round_2)
        (holder.itemView as TextView).setTextColor(mContext.resources.getColor(if (!cheats.read_state) R.color.gray_99 else R.color.blue_main))
        if (current == cheats.index)  (holder.itemView as TextView).setTextColor(mContext.resources.getColor(R.color.blue_main))
        (holder.itemView as TextView).text = (cheats.index + 1).toString()

        // The listener gets the zero-based index, not the label: the item showing 1 reports 0.
        holder.itemView.setOnClickListener { onDismissListener.onDismissListener(cheats.index) }
    }

    class VH(item: View) : RecyclerView.ViewHolder(item) {

    }
}
