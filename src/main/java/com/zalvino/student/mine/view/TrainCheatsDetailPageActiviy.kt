/*
 * Shows the pages of one cheats item in a ViewPager, one fragment per "lv_2" entry from the
 * database, and lets the user move between them by swiping, by the arrow buttons, or by picking
 * from a menu dialog built from the "lv_1" titles. Each change of page goes through refreshIndex,
 * which redraws the "n/total" label and marks the page read in the database. The page list,
 * current index, total and id live in the companion object, so they are shared by every open
 * instance. A sequence number decides which instance may save the last index and clear the shared
 * list on destroy.
 */
package com.zalvino.student.mine.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.zalvino.lib.common.ToastUtil
import com.zalvino.lib.common.pager.CoverCardTransformer
import com.zalvino.student.R
import com.zalvino.student.api.data.cheats.CheatsEntity
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.db.DaoManager
import com.zalvino.student.mine.fragment.TrainCheatsFragment
import com.zalvino.student.mine.widget.CheatsMenuDailog
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.skill.adapter.PageAdapter
import com.zalvino.student.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_cheats_detail_page.*

class TrainCheatsDetailPageActiviy : BaseActivity(){
    var mTitles=ArrayList<CheatsEntity>()
    private var mOpenSeq=0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cheats_detail_page)
        StatusBarUtil.setStatusBarColor(this, Color.WHITE)
        // mData is shared in the companion object, so it is emptied before onInit appends;
        // otherwise entries left by an earlier instance would shift every index.
        mData.clear()
        // Pre-incrementing gives each new instance a higher number than all before it, so an older
        // instance destroyed later sees a mismatch and leaves the shared state alone.
        mOpenSeq = ++lastOpenSeq
        onInit()
        onClicks()
    }

    fun onInit() {
        cheatsId=intent.getIntExtra("cheatsId",0)
        easy_bar.setTitle(intent.getStringExtra("name"))
        var map=DaoManager.getInstance().getCheatsALl(cheatsId.toLong())
        // Resumes at the index saved for this cheatsId when an earlier instance was destroyed.
        current=UserInfoPrefs.getInstance().getLastCheatsIndex(cheatsId)
        // The !! operators make a missing map or missing key throw here. total is the page count
        // used for the label and the fragment loop.
        total = map!!["lv_2"]!!.size
        mTitles.addAll( map!!["lv_1"]!!)
        val fra = ArrayList<Fragment>()
        mData.addAll( map!!["lv_2"]!!)
        for (i in 0 until total) {
            fra.add(TrainCheatsFragment.getInstance(mData[i].url) as Fragment)
        }
        vp.setPageTransformer(true, CoverCardTransformer())
        vp.adapter = PageAdapter(supportFragmentManager, fra)
        // A limit equal to the page count keeps every fragment alive instead of recreating them
        // while paging.
        vp.offscreenPageLimit = total
        vp.currentItem=current
        // The page listener is only added later in onClicks, so setting currentItem above does not
        // refresh the label; this call does it for the opening page.
        refreshIndex()

    }
    override fun onDestroy() {
        super.onDestroy()
        // Remembers the page per cheatsId so the next open of the same item resumes here.
        // Only the most recently opened instance owns the shared state.
        if (mOpenSeq == lastOpenSeq) {
            UserInfoPrefs.getInstance().setLastCheatsIndex(cheatsId,current)
            mData.clear()
        }
    }
    fun onClicks() {
        easy_bar.setLeftLayoutClickListener {
            finish()
        }
        tv_cheats_index.setOnClickListener {
            showChangePage()
        }
        iv_left_back.setOnClickListener {
            // At the first page the button only shows a toast. Otherwise setting currentItem also
            // fires onPageSelected, which refreshes a second time.
            if(current==0){
                ToastUtil.showToast(this,"没有上一页了～")
                return@setOnClickListener
            }
            current -= 1
            refreshIndex()
            vp.currentItem = current
        }
        iv_right_back.setOnClickListener {
            // mData.size equals total, so this blocks moving past the last page.
            if(current==mData.size-1) {
                ToastUtil.showToast(this,"没有更多了～")
                return@setOnClickListener
            }
            current += 1
            refreshIndex()
            vp.currentItem = current
        }
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                current = position
                refreshIndex()
            }

        })
    }

    fun showChangePage() {
        val dialog = CheatsMenuDailog(this,mTitles,mData,current,current, object : CheatsMenuDailog.OnDismissListener {
            override fun onDismissListener(parent_index: Int, result_index: Int) {
                current = result_index
                // Passing false jumps straight to the chosen page without the scrolling animation.
                vp.setCurrentItem(current,false)
                refreshIndex()
                updateState()
            }

        })
        dialog.show()
    }

    fun refreshIndex() {
        // For example, current 2 and total 10 gives "3/10".
        var sp = (current + 1).toString() + "/" + total
        var stringBuilder: SpannableStringBuilder = SpannableStringBuilder(sp)
        var ss: ForegroundColorSpan = ForegroundColorSpan(Color.BLACK)
        // The span ends after the digits of the current number, so in "3/10" only "3" is black and
        // "/10" keeps the TextView's own colour.
        stringBuilder.setSpan(ss, 0, (current + 1).toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_cheats_index.text = stringBuilder
        updateState()
    }

    fun updateState() {
        var entity:CheatsEntity=mData[current]
        // Anything but true counts as unread, so a page is written to the database only the first
        // time it is shown.
        if (entity.read_state != true) {
            entity.read_state=true
            mData[current] = entity
            DaoManager.getInstance().updateCheats(entity)
        }
    }

    companion object {
        /**
         * Shared by every instance and read by index in the click handlers, refreshIndex and
         * updateState.
         */
        var mData=ArrayList<CheatsEntity>()
        var current=0
        var total=0
        var cheatsId=0
        private var lastOpenSeq=0
        /**
         * Puts the extras that onInit reads back: "cheatsId" for the database lookup and "name"
         * for the title bar.
         */
        fun start(activity: Activity,cheatsId:Int,name:String) {
            val intent = Intent(activity, TrainCheatsDetailPageActiviy::class.java)
            intent.putExtra("cheatsId",cheatsId)
            intent.putExtra("name",name)
            activity.startActivity(intent)
        }
    }
}
