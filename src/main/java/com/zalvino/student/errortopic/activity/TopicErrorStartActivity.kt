/*
 * Shows how many wrong-answer questions the current user has for the last selected subject, with a
 * list grouped by type, and opens practice for all of them or for one group. initData reads the
 * subject and user id from UserInfoPrefs and queries DaoManager; it runs on every onResume and
 * again after the subject toggle, so the screen follows the stored preference. The start button
 * queries the same subject and user again at tap time.
 */
package com.zalvino.student.errortopic.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.R
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.db.DaoManager
import com.zalvino.student.errortopic.adapter.TopicErrorMainAdapter
import com.zalvino.student.errortopic.entity.ErrorTopic
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_topic_error_start.*

/**
 * 我的错题
 */
class TopicErrorStartActivity : BaseActivity() {
    companion object {
        /** 开启我的错题界面  */
        fun start(activity: Activity) {
            // No extras are passed; the screen reads the subject and the user from UserInfoPrefs
            // itself.
            activity.startActivity(Intent(activity, TopicErrorStartActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_error_start)
        StatusBarUtil.setStatusBarColor(this, Color.WHITE)
        initListener()
    }

    // Loading here rather than in onCreate means the count and list are queried again each time
    // the screen returns to the foreground, for example after a practice screen closes.
    override fun onResume() {
        super.onResume()
        initData()
    }

    /** 初始化数据  */
    private fun initData() {
        tv_error_number.text = "${DaoManager.getInstance().getAllErrorTopic(UserInfoPrefs.getInstance().lastSelectedSubject, UserInfoPrefs.getInstance().userInfo.user_id).size}"
        // Any stored value other than 1 is labelled as subject four.
        tv_subject.text = if (UserInfoPrefs.getInstance().lastSelectedSubject == 1) "科目一" else "科目四"
        // A new layout manager and adapter are built on every call, so the list is rebuilt
        // completely after a resume or a subject switch.
        xry.layoutManager = LinearLayoutManager(this)
        xry.adapter = TopicErrorMainAdapter(DaoManager.getInstance().getAllErrorTopicTypes(UserInfoPrefs.getInstance().lastSelectedSubject, UserInfoPrefs.getInstance().userInfo.user_id), this)
        (xry.adapter as TopicErrorMainAdapter).setItemclickListener(object : TopicErrorMainAdapter.OnItemclickListener {
            // Groups with no questions show a toast and do not navigate; otherwise the group's key
            // is handed to the practice screen.
            override fun setOnItemclickListener(position: Int, key: String?, mList: List<ErrorTopic>?) {
                if (mList!!.size == 0) {
                    ToastUtil.showToast(this@TopicErrorStartActivity, "此章节暂无错题")
                    return
                }
                TrainErrorTopicActivity.start(this@TopicErrorStartActivity, key)
            }

        })
    }

    /** 初始化事件监听  */
    private fun initListener() {
        btn_back.setOnClickListener { this.finish() }
        tv_start.setOnClickListener {
            // This is queried fresh on each tap rather than read from the count text, so it uses
            // the subject stored at that moment.
            val errorTopics = DaoManager.getInstance().getAllErrorTopic(UserInfoPrefs.getInstance().lastSelectedSubject, UserInfoPrefs.getInstance().userInfo.user_id)
            if (errorTopics == null || errorTopics.size == 0) {
                ToastUtil.showToast(this, "太棒了，您目前没有任何错题！")
                return@setOnClickListener
            }
            // Passes an empty key, where a group click passes that group's key.
            TrainErrorTopicActivity.start(this, "")
        }
        tv_subject.setOnClickListener {
            // Toggles between 1 and 4 and then reloads; any other stored value leaves the
            // preference and the screen unchanged.
            when (UserInfoPrefs.getInstance().lastSelectedSubject) {
                1 -> {
                    UserInfoPrefs.getInstance().saveLastSelectedSubject(4)
                    initData()
                }

                4 -> {
                    UserInfoPrefs.getInstance().saveLastSelectedSubject(1)
                    initData()
                }
            }
        }
    }
}
