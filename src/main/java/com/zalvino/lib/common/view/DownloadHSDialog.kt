/*
 * Shows a centred dialog that stays open on outside taps and passes download-text taps to the
 * listener stored by setOnDownloadListener. The listener is read at tap time, so it can be set
 * before or after the dialog is shown.
 */
package com.zalvino.lib.common.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.zalvino.lib.common.R

class DownloadHSDialog(context: Context) : Dialog(context, R.style.TipsDialog) {

    private lateinit var tvDownload: TextView
    private var tvInfo: TextView? = null
    private lateinit var ivClose: ImageView
    private var listener: OnDownloadListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_download_hs, null)
        setContentView(view)
        setCanceledOnTouchOutside(false)
        //调整dialog背景大小
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val width = display.width
        // The width is the screen width minus twice dp_28. For example, a 1080 px screen with
        // dp_28 at 84 px gives 912 px.
        window?.setLayout(
            (width - context.resources
                .getDimension(R.dimen.dp_28) * 2).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        window?.setGravity(Gravity.CENTER)
        ivClose = findViewById(R.id.ivClose)
        ivClose.visibility = View.GONE
        tvDownload = findViewById<TextView>(R.id.tvDownload)
        // This must run after findViewById, because it reads the lateinit view fields.
        setListener()
    }

    private fun setListener() {
        ivClose.setOnClickListener { }
        tvDownload.setOnClickListener {
            // If no listener is set, the tap does nothing.
            listener?.downloadYellowFir()
        }
    }

    fun setOnDownloadListener(listener: OnDownloadListener) {
        this.listener = listener
    }

    interface OnDownloadListener {
        fun downloadYellowFir()
    }
}
