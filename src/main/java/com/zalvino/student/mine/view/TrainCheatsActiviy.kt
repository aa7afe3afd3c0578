/*
 * Lists chapter records read from DaoManager through TrainCheatsAdapter. Every onResume starts a
 * refresh, and the refresh listener calls onLoadData, which refills mData in place. The adapter
 * keeps a reference to that same list, so it shows the new contents after being notified. Only
 * refresh loads data, because load-more does nothing.
 */
package com.zalvino.student.mine.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.zalvino.student.R
import com.zalvino.student.api.data.cheats.ChapterCheatsEntity
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerView
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerViewTool
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.db.DaoManager
import com.zalvino.student.mine.adapter.TrainCheatsAdapter
import kotlinx.android.synthetic.main.activity_cheats.*

/**
 *
 * describe：训练秘籍
 */
class TrainCheatsActiviy : BaseActivity() {

  companion object {
    fun start(activity: Activity) {
      val intent = Intent(activity, TrainCheatsActiviy::class.java)
      activity.startActivity(intent)
    }
  }

  var mData = ArrayList<ChapterCheatsEntity>()

  //页面创建
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_cheats)
    onInit()
    onClicks()
  }

  //页面刷新
  override fun onResume() {
    super.onResume()
    // Because this runs on every resume, the list is read again from the database each time the
    // screen comes back into view.
    xry.refresh()
  }

  /**
   * 初始化控件
   */
  fun onInit() {
    //recyclerview
    XRecyclerViewTool.initLoad(this@TrainCheatsActiviy, xry, "拼命位小主加载中...", "没有更多了...",false)
    xry.setLoadingListener(object : XRecyclerView.LoadingListener {
      override fun onLoadMore() {
      }

      override fun onRefresh() {
        onLoadData()
      }
    })
    // The adapter holds this exact mData instance, so onLoadData must change the list in place and
    // never assign a new one.
    xry.adapter = TrainCheatsAdapter(this@TrainCheatsActiviy, mData, R.layout.adapter_train_cheats)
  }

  /**
   * 获取数据
   */
  fun onLoadData() {
    // Clearing and notifying first empties the shown list; the second notify shows the reloaded
    // rows.
    mData.clear()
    xry.adapter?.notifyDataSetChanged()
    // The database read happens synchronously on the calling thread, before refreshComplete ends
    // the indicator.
    mData.addAll(DaoManager.getInstance().chapterCheatsALl)
    xry.refreshComplete()
    xry.adapter?.notifyDataSetChanged()
  }

  /**
   * 点击事件
   */
  fun onClicks() {
    iv_back.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        finish()
      }
    })
  }

}
