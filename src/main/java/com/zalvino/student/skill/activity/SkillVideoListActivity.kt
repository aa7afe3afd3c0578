/*
 * Shows one skill's modules in a list and keeps them current. start() packs the skill count, the
 * skill and its detail into intent extras, and initUi reads them back by the same keys. initUi
 * then builds the hint text and gives the adapter both module lists. On each resume, refresh
 * rereads the cached skill data from UserInfoPrefs and passes the matching skill's modules to that
 * adapter.
 */
package com.zalvino.student.skill.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.google.gson.Gson
import com.zalvino.student.R
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.data.EventAction
import com.zalvino.student.api.data.skill.SkillDataCache
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity
import com.zalvino.student.carfeel.entity.CarfeelSkillDetail
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerView
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerViewTool
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.skill.adapter.SkillVideoItemAdapter
import com.zalvino.student.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_skill_video_list.*
import org.greenrobot.eventbus.EventBus

/**
 * 学员端-技巧视频列表
 */
class SkillVideoListActivity : BaseActivity() {

    // 技巧总数量
    var totalSkill: Int = 0
    // 所有技巧，可获取他的技巧id
    var skillsBean: SkillSubjectDataEntity.SkillsBean? = null
    // 详细技巧，包含所有学了和未学习的技巧模块
    var carfeelSkillDetail: CarfeelSkillDetail? = null
    var handler = Handler()

    companion object {

        // The two beans travel as Serializable extras, so initUi must use exactly these keys.
        fun start(mActivity: Activity, totalSkill: Int, skillsBean: SkillSubjectDataEntity.SkillsBean, carfeelSkillDetail: CarfeelSkillDetail) {
            val intent = Intent(mActivity, SkillVideoListActivity::class.java)
            intent.putExtra("totalSkill", totalSkill)
            intent.putExtra("skillsBean", skillsBean)
            intent.putExtra("carfeelSkillDetail", carfeelSkillDetail)
            mActivity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_skill_video_list)
        StatusBarUtil.setStatusBarColor(this, Color.WHITE)
        initUi()
    }

    override fun onResume() {
        super.onResume()
        ServerApi.getTrainSkillSetting() // 重新拉取一次设置
        // refresh casts ry.adapter, so it only runs once initUi has installed the adapter.
        if (ry.adapter != null) {
            refresh()
        }
    }

    /**
     * 刷新数据
     */
    fun refresh() {
        // Notifies EventBus subscribers before the cached data is reread.
        EventBus.getDefault().post(EventAction(4, 0))
        val mSkillDataCache = Gson().fromJson(UserInfoPrefs.getInstance().skillData, SkillDataCache::class.java)
        val mSkilSubjectList = mSkillDataCache.skillSubjectDataEntityPageListData
        // The stored subject position indexes the cached page list directly, so an out-of-range
        // value throws here.
        val mSkillSubjectDataEntity = mSkilSubjectList[UserInfoPrefs.getInstance().selectSkillSubjectPosition]
        // Matches by id and swaps in the cached copy of the same skill. If no id matches, the
        // intent-supplied skill is kept.
        mSkillSubjectDataEntity!!.skills.forEachIndexed { index, skillsBean ->
            if (this.skillsBean!!.id == skillsBean.id) {
                this.skillsBean = skillsBean
            }
        }

        (ry.adapter as SkillVideoItemAdapter).setModules(skillsBean!!.modules)
    }

    private fun initUi() {
        totalSkill = intent.getIntExtra("totalSkill", 0)
        skillsBean = intent.getSerializableExtra("skillsBean") as SkillSubjectDataEntity.SkillsBean?
        carfeelSkillDetail = intent.getSerializableExtra("carfeelSkillDetail") as CarfeelSkillDetail?
        btn_back.setOnClickListener {
            finish()
        }
        val hint = "找到以下 " + totalSkill + "个 巧点，即可完成本次技巧任务"
        val builder = SpannableStringBuilder(hint)
        // With totalSkill = 12 the hint reads "找到以下 12个 …": index 4 is the space and "个" sits at
        // 7, so black covers " 12个" (4 to 8).
        builder.setSpan(ForegroundColorSpan(Color.BLACK), 4, builder.indexOf("个") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_skill_number_hint.text = builder
        XRecyclerViewTool.initLoad(this, ry, "拼命为小主加载中...", "没有更多了...", false)
        // The !! calls throw if either extra was missing from the launching intent.
        ry.adapter = SkillVideoItemAdapter(this, skillsBean!!.modules, carfeelSkillDetail!!.modules, skillsBean!!.id)
        ry.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Pull-to-refresh reloads nothing; it only closes the indicator after 800 ms.
                handler.postDelayed(Runnable {
                    ry.refreshComplete()
                }, 800L)

            }

            override fun onLoadMore() {

            }

        })
        // Triggers that same refresh animation once when the screen opens.
        ry.refresh()
    }
}
