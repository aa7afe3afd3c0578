/*
 * Evaluation list screen built on XRecyclerView, with EvaluateAdapter showing mList. Nothing in
 * this class adds to mList. Refresh and load-more each end their indicator after a two-second
 * delay through the shared handler. They never change the list. The back button closes the screen.
 */
package com.zalvino.student.mine.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View

import com.zalvino.student.R
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerView
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerViewTool
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.mine.adapter.EvaluateAdapter
import com.zalvino.student.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_eeserve_evaluate.*

/**
 *
 * describe：评价
 */
class EeserveEvaluateActivity : BaseActivity() {
  companion object {
    fun start(activity: Activity) {
      val intent = Intent(activity, EeserveEvaluateActivity::class.java)
      activity.startActivity(intent)
    }
  }

  var mList: ArrayList<String> = ArrayList()
  // A Handler created with no arguments binds to the looper of the thread that builds the
  // activity, so the delayed completions run on that thread.
  var handler = Handler()
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The status bar is coloured white before the layout is set.
    StatusBarUtil.setStatusBarColor(this@EeserveEvaluateActivity, Color.WHITE)
    setContentView(R.layout.activity_eeserve_evaluate)
    initData()
    initListener()
  }

  private fun initData() {
    XRecyclerViewTool.initLoadAndMore(this@EeserveEvaluateActivity, xry, "拼命为小主加载中...", "没有更多了~",false)
    xry.adapter = EvaluateAdapter(this@EeserveEvaluateActivity, mList)
    xry.setLoadingListener(object : XRecyclerView.LoadingListener {
      override fun onRefresh() {
        handler.postDelayed(Runnable {
          xry.refreshComplete()
        }, 2000)
      }

      override fun onLoadMore() {
        handler.postDelayed(Runnable {
          xry.loadMoreComplete()
        }, 2000)
      }
    })
    // Starting a refresh here fires onRefresh at once, so the indicator shows for two seconds when
    // the screen opens.
    xry.refresh()
  }

  private fun initListener() {
    btn_back.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        finish()
      }
    })
  }

}
