/*
 * Lists chapter cheat categories, inflating each row from layoutId and filling it from the
 * matching ChapterCheatsEntity. VH looks up every row view as nullable, so a layout without one of
 * them just skips that field. Tapping a row either shows a toast saying the category is empty or
 * opens TrainCheatsDetailPageActiviy for that chapter. Before opening, it resets the saved reading
 * position when nothing has been read yet.
 */
package com.zalvino.student.mine.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.R
import com.zalvino.student.api.data.cheats.ChapterCheatsEntity
import com.zalvino.student.mine.view.TrainCheatsDetailPageActiviy
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.utils.GlideHelper

import java.util.ArrayList

class TrainCheatsAdapter(var mContext: Activity, var mList: ArrayList<ChapterCheatsEntity>, var layoutId: Int) : RecyclerView.Adapter<TrainCheatsAdapter.VH>() {

    override fun getItemCount(): Int = mList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = VH(LayoutInflater.from(mContext).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val chapter = mList[position]

        // The divider is hidden only on the last row, so no line trails the list.
        holder.v_line?.visibility = if (position == mList.size - 1) View.GONE else View.VISIBLE
        // The same url goes into all three logo views, each showing the default image as its
        // placeholder.
        GlideHelper.loadIntoView(mContext, chapter.url.toString(), holder.iv_logo, R.drawable.img_default_image)
        GlideHelper.loadIntoView(mContext, chapter.url.toString(), holder.iv_logo2, R.drawable.img_default_image)
        GlideHelper.loadIntoView(mContext, chapter.url.toString(), holder.iv_logo3, R.drawable.img_default_image)
        holder.tv_number?.text = chapter.total.toString()
        holder.tv_name?.text = chapter.name.toString()
        // For total 20 and readCount 5, this shows "共20道题，您已经完成5道题".
        holder.tv_msg?.text = "共" + chapter.total + "道题，您已经完成" + chapter.readCount + "道题"

        holder.itemView.setOnClickListener {
            // A chapter with total 0 only shows a toast and never opens the detail page.
            if (chapter.total == 0) ToastUtil.showToast(mContext, "当前分类暂无秘籍~")
            else {
                // When readCount is 0, the stored last index for this cheatsId is set to 0 before
                // the detail page is started.
                if (chapter.readCount == 0) UserInfoPrefs.getInstance().setLastCheatsIndex(chapter.cheatsId.toInt(), 0)
                TrainCheatsDetailPageActiviy.start(mContext, chapter.cheatsId.toInt(), chapter.name.toString())
            }
        }
    }

    class VH(item: View) : RecyclerView.ViewHolder(item) {
        var v_line: View? = item.findViewById(R.id.v_line)
        var iv_logo: ImageView? = item.findViewById(R.id.iv_logo)
        var iv_logo2: ImageView? = item.findViewById(R.id.iv_logo2)
        var iv_logo3: ImageView? = item.findViewById(R.id.iv_logo3)
        var tv_number: TextView? = item.findViewById(R.id.tv_number)
        var tv_name: TextView? = item.findViewById(R.id.tv_name)
        var tv_msg: TextView? = item.findViewById(R.id.tv_msg)

    }
}
