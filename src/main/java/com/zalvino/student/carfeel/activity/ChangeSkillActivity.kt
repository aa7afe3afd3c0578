/*
 * Shows the skills stored in the local database as a pull-to-refresh list, each with a credit
 * string built from progress fetched from the server. Each refresh or load-more reads the local
 * skills, keys them by id, then requests skill states and appends to mList only the server entries
 * whose id matches a local skill. The adapter holds the same mList instance, so the list is
 * changed in place and the adapter is then notified.
 */
package com.zalvino.student.carfeel.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.Log
import com.xw.ext.http.retrofit.api.data.ApiResponse
import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber
import com.zalvino.student.R
import com.zalvino.student.api.ServerApi
import com.zalvino.student.api.data.carfeel.CarFeelSkillInfo
import com.zalvino.student.api.data.carfeel.CarFeelSkillStateInfo
import com.zalvino.student.carfeel.adapter.ChangeSkillAdapter
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerView
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerViewTool
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.db.DaoManager
import com.zalvino.student.prefs.SkillPrefs
import com.zalvino.student.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_change_skill.*
import java.math.BigDecimal

/**
 * 技能 列表
 */
class ChangeSkillActivity : BaseActivity() {

    lateinit var mAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>

    //数据源
    var mList: ArrayList<CarFeelSkillInfo> = arrayListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_skill)
        StatusBarUtil.setStatusBarColor(this, Color.WHITE)

        btn_back.setOnClickListener { v -> finish() }

        initData()

    }


    fun initData() {
        XRecyclerViewTool.initLoad(this, xry, "拼命为小主加载ing...", "加载完毕....", false)
        // The adapter gets mList itself, not a copy, so adding or clearing items here shows after
        // notifyDataSetChanged.
        mAdapter = ChangeSkillAdapter(mList!!, this) as RecyclerView.Adapter<RecyclerView.ViewHolder>
        xry.adapter = mAdapter
        xry.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Clearing first keeps a refresh from appending the same skills a second time.
                mList!!.clear()
                mAdapter.notifyDataSetChanged()
                showProgressDialog()
                rquestData()

            }

            override fun onLoadMore() {
                showProgressDialog()
                rquestData()
            }
        })
        xry.refresh()
    }


    fun rquestData() {
        // The refresh indicator is ended here only when mList is empty, as it is right after
        // onRefresh clears it.
        if (mList!!.size == 0) {
            xry.refreshComplete()
        }
        val mHashMap = HashMap<Int, CarFeelSkillInfo>()

        var list = DaoManager.getInstance().allCarFeelSkillList(1)
        list.mapIndexed { index, carfeelSkill ->
            Log.e(this::class.java.simpleName, carfeelSkill.toString())
            val info = CarFeelSkillInfo();
            info.logo = carfeelSkill.logo;
            info.skillTitle = carfeelSkill.name;
            info.skilldescript = carfeelSkill.info;
            info.skillId = carfeelSkill.id.toInt();
            // Marks as selected only the skill whose id equals the id saved in SkillPrefs.
            info.isSelected = SkillPrefs.getInstance().selcectSkillId == info.skillId;
            // Keying by skill id lets server entries be matched to local skills; a repeated id
            // keeps the later entry.
            mHashMap.put(info.skillId, info)

        }
        ServerApi.getSkillStateInfoList(object : ApiExceptionSubscriber<ApiResponse<CarFeelSkillStateInfo>>() {
            override fun onNext(t: ApiResponse<CarFeelSkillStateInfo>?) {
                // Server skills with no local match are skipped, and the list follows the server's
                // order.
                t!!.data.skills!!.mapIndexed { index, skillsBean -> if (mHashMap.containsKey(skillsBean.id)) {
                    val info = mHashMap[skillsBean.id]!!
                    //总分
                    var ratio = 0.0
                    skillsBean.modules!!.mapIndexed { i, modulesBean -> ratio += modulesBean.ratio }
                    // Credits are progress / (sum of module ratios) * 10, rounded half-up to one
                    // decimal. For example, progress 3 with ratios 2 and 3 gives 3/5*10, shown as
                    // "已修6.0学分". A zero progress, or a ratio sum below 1 after toInt, shows 0 and
                    // avoids dividing by zero.
                    info.scoroInfo = "总学分10分,已修" +
                            (if (skillsBean.progress == 0 || ratio.toInt() == 0) 0 else BigDecimal(skillsBean.progress.toDouble() / ratio * 10).setScale(1, 4)) +
                                    "学分"
                    mList.add(info)
                }}

                mAdapter.notifyDataSetChanged()
                dismissProgressDialog()
            }

            // On failure mList is left unchanged and only the dialog is closed.
            override fun onError(ex: ApiException?) {
                dismissProgressDialog()

            }

        })


    }

    companion object {


        /**
         * Opens this screen from any Context.
         */
        fun start(mContext: Context) {
            mContext.startActivity(Intent(mContext, ChangeSkillActivity::class.java))
        }
    }
}
