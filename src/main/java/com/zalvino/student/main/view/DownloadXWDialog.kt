/*
 * Shows a centered download prompt that cannot be cancelled by touching outside, filled from the
 * shared App.responsePopularize data. onCreate sizes the window, binds the lateinit views and
 * applies the promotion text, icon and force flag before wiring the click handlers, so no handler
 * runs with unbound views. When force is 1 the close button is hidden and neither button dismisses
 * the dialog.
 */
package com.zalvino.student.main.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.zalvino.student.R
import com.zalvino.student.app.App

//显示提示页
class DownloadXWDialog(context:Context)
    : Dialog(context,R.style.TipsDialog){

    private var listener:OnDownloadListener? = null
    private lateinit var ivClose:ImageView
    private lateinit var tvInfo:TextView
    private lateinit var ivIcon:ImageView
    private lateinit var tvDownload:TextView

    interface OnDownloadListener{
        fun downloadYellowFir()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_download_xw,null)
        setContentView(view)
        setCanceledOnTouchOutside(false)
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val screenWidth = display.width // 屏幕宽度
        // The width is the screen width minus twice R.dimen.dp_28. On a 1080px screen where that
        // dimension resolves to 84px, the dialog is 1080 - 168 = 912px wide.
        window?.setLayout((screenWidth-context.resources.getDimension(R.dimen.dp_28)*2).toInt(),FrameLayout.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.CENTER)
        ivClose = findViewById<ImageView>(R.id.ivClose)
        tvInfo = findViewById<TextView>(R.id.tvInfo)
        ivIcon = findViewById<ImageView>(R.id.ivIcon)
        tvDownload = findViewById<TextView>(R.id.tvDownload)
        App.responsePopularize?.apply {
            // The describe text replaces the layout's default text only when download is non-null.
            download?.let {
                tvInfo.text = describe
            }
            icon?.let {
                Glide.with(context).load(it).placeholder(R.drawable.xsj_to_xw_study).into(ivIcon)
            }
            if (force == 1){
                //强制弹框
                ivClose.visibility = View.GONE
            }
        }
        setListener()
    }

    private fun setListener(){
        ivClose.setOnClickListener {
            // Taps are ignored when there is no promotion data or it is forced, so a forced prompt
            // stays open.
            if (App.responsePopularize == null || App.responsePopularize?.force == 1)return@setOnClickListener
            dismiss()
        }
        tvDownload.setOnClickListener {
            // The dialog dismisses only for non-forced data, but the listener below is called on
            // every tap.
            if (App.responsePopularize != null && App.responsePopularize?.force != 1){
                dismiss()
            }
            listener?.downloadYellowFir()
        }
    }

    fun setOnDownloadListener(listener: OnDownloadListener){
        this.listener = listener
    }
}
