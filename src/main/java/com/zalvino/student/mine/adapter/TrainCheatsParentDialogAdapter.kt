/*
 * Shows one row per entry of mTitle, and each row holds a seven-column grid of the mList entries
 * whose chapter_id equals that row's cheats_id. Before an entry goes to its grid, its position in
 * the full mList is written into its index field. The grid is driven by TrainCheatsDialogAdapter.
 * A tap in a grid comes back through OnSelectListener and is passed on to the dialog's dismiss
 * listener together with the row position.
 */
package com.zalvino.student.mine.adapter

import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zalvino.student.R
import com.zalvino.student.api.data.cheats.CheatsEntity
import com.zalvino.student.mine.widget.CheatsMenuDailog

/**
 *
 * describe：秘籍弹窗父适配器
 */
class TrainCheatsParentDialogAdapter(
    var mContext: Activity,//上下文
    var mTitle: ArrayList<CheatsEntity>,//父集合
    var mList: ArrayList<CheatsEntity>,//子集合
    var current: Int,//当前题目
    var onDismissListener: CheatsMenuDailog.OnDismissListener//点击回调
) : RecyclerView.Adapter<TrainCheatsParentDialogAdapter.VH>() {

    override fun getItemCount() = mTitle.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(mContext).inflate(R.layout.adapter_train_cheats_parent, parent, false))
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.tv_name?.text = mTitle[position].title.toString()
        //设置gridlayout布局
        holder.ry?.layoutManager = GridLayoutManager(mContext, 7)
        //设置子适配器数据
        val mChild: ArrayList<CheatsEntity> = ArrayList()
        //过滤数据，仅添加本地数据属于标题下面的数据
        mList.forEachIndexed { index, cheatsEntity ->
            if (cheatsEntity.chapter_id == mTitle[position].cheats_id)
                // The index stored is the position in mList, not in mChild, so it still points at
                // the right item after filtering. For example, an entry at mList[5] that lands at
                // mChild[0] keeps index 5. This changes the shared entity objects themselves.
                mChild.add(cheatsEntity.apply { this.index = index })//保存位置
        }
        // A new filtered list and child adapter are built every time a row is bound.
        holder.ry?.adapter = TrainCheatsDialogAdapter(
            mContext,
            mChild,
            current,
            R.layout.adapter_train_cheats_dialog,
            object : OnSelectListener {
                override fun onDismissListener(result_index: Int) {
                    // The position is the one captured when this row was bound, and it is sent
                    // along with the child's result index.
                    onDismissListener.onDismissListener(position, result_index)//传递父位置，子位置
                }
            })
    }

    class VH(item: View) : RecyclerView.ViewHolder(item) {
        var tv_name = item.findViewById<TextView>(R.id.tv_name)
        var ry = item.findViewById<RecyclerView>(com.zalvino.xsj.R.id.ry)
    }

    interface OnSelectListener {
        fun onDismissListener(result_index: Int)//点击的回调
    }
}
