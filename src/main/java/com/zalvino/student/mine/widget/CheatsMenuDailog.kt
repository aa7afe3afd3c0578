/*
 * Builds a full-screen dialog that lists the cheats titles and pages through
 * TrainCheatsParentDialogAdapter and shows an "n/total" header. When the adapter reports a choice,
 * the dialog passes the parent and page indexes to the caller's listener and then dismisses
 * itself. The back icon and the back key close it without calling the listener. The caller must
 * call show after building it.
 */
package com.zalvino.student.mine.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zalvino.student.R
import com.zalvino.student.api.data.cheats.CheatsEntity
import com.zalvino.student.mine.adapter.TrainCheatsParentDialogAdapter
import android.view.LayoutInflater

class CheatsMenuDailog(mContext: Context, mTitle:ArrayList<CheatsEntity>, mData:ArrayList<CheatsEntity>, parent_index:Int, index: Int, listener: OnDismissListener) {
    var mDialog: Dialog? = null
    /**
     * Starts as the index passed in and is the only value the header shows.
     */
    var result_index = 0
    var total = 0
    var parent_index = 0
    var tv_cheats_index: TextView? = null
    var xry: RecyclerView? = null
    init {
        this.result_index=index
        // The header's total is the size of the page list, not of the title list.
        this.total=mData.size
        val view = LayoutInflater.from(mContext).inflate(R.layout.common__cheats_menu_dialog, null)
        tv_cheats_index = view.findViewById(com.zalvino.xsj.R.id.tv_cheats_index)
        xry=view.findViewById(com.zalvino.xsj.R.id.xry)
        val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val width = wm.defaultDisplay.width
        mDialog = Dialog(mContext, R.style.TipsDialog)
        mDialog?.setContentView(view)
        mDialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mDialog?.window?.setGravity(Gravity.CENTER)
        view.findViewById<ImageView>(com.zalvino.xsj.R.id.iv_back).setOnClickListener {
            refreshIndex()
            mDialog?.dismiss()
        }
        mDialog?.setCancelable(true)
        // Touches outside do not close the dialog, but the back key still does because it stays
        // cancelable.
        mDialog?.setCanceledOnTouchOutside(false)
        xry?.layoutManager = LinearLayoutManager(mContext)
        // The context is cast to Activity here, so building the dialog from a context that is not
        // an Activity throws.
        xry?.adapter = TrainCheatsParentDialogAdapter(mContext as Activity,mTitle,mData,result_index, object : OnDismissListener {
            override fun onDismissListener(parent_index: Int, result_index: Int) {
                refreshIndex()
                // The caller gets the indexes before dismissal, so it can change its page while
                // the dialog is still on screen.
                listener.onDismissListener(parent_index,result_index)
                mDialog?.dismiss()
            }

        })
        // Fills the header once at construction, before show is called.
        refreshIndex()
    }

    fun refreshIndex() {
        // For example, result_index 0 with 5 pages gives "1/5", and only the "1" is black.
        var sp = (result_index + 1).toString() + "/" + total
        var stringBuilder: SpannableStringBuilder = SpannableStringBuilder(sp)
        var ss: ForegroundColorSpan = ForegroundColorSpan(Color.BLACK)
        stringBuilder.setSpan(ss, 0, (result_index + 1).toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_cheats_index?.text = stringBuilder
    }

    interface OnDismissListener {
        fun onDismissListener(parent_index:Int,result_index: Int)
    }


    fun show() {
        mDialog?.show()
    }
}
