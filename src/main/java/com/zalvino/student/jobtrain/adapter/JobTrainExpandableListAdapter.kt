/*
 * Feeds an ExpandableListView with training lessons as groups and their sections as children. It
 * works from the lesson list, the hosting activity and a map of expansion flags keyed by group
 * position as a string. Group rows show a numbered lesson name and an arrow whose angle comes from
 * that map. Child rows read total and watched time for the section's first video from shared maps
 * on JobTrainVideoListActivity, then draw a progress ring and minute text. Tapping a child loads
 * video info from the server and opens the study detail screen for the first result.
 */
package com.zalvino.student.jobtrain.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber
import com.zalvino.lib.common.ToastUtil
import com.zalvino.lib.common.view.RingPercentView
import com.zalvino.student.R
import com.zalvino.student.api.ServerApi
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.common.entity.JobTrainLesson
import com.zalvino.student.common.entity.JobTrainSection
import com.zalvino.student.common.entity.VideoInfo
import com.zalvino.student.jobtrain.activity.JobTrainVideoListActivity
import com.zalvino.student.jobtrain.activity.JobTrainVideoStudyDetailActivity
import com.zalvino.student.utils.clickNoRepeat

/**
 * The fields are public vars held by reference, so changes made to mGroupArray or itemExpandList
 * appear only when the list redraws its rows.
 */
class JobTrainExpandableListAdapter(
        var mGroupArray: List<JobTrainLesson>,
        var mActivity: BaseActivity, var itemExpandList: HashMap<String, Boolean>
) :
        BaseExpandableListAdapter() {

    override fun getGroupCount(): Int {
        return mGroupArray.size
    }

    /**
     * The count comes from getChildrenRealCount, so a lesson whose sections are null has no
     * children.
     */
    override fun getChildrenCount(parentPos: Int): Int {
        return getChildrenRealCount(parentPos)
    }

    override fun getGroup(parentPos: Int): Any {
        return mGroupArray[parentPos]
    }

    /**
     * Null sections give null rather than an exception, but an out-of-range childPos still throws
     * from the list.
     */
    override fun getChild(parentPos: Int, childPos: Int): Any? {
        val sectionList = mGroupArray[parentPos].sections
        return if (sectionList != null) sectionList[childPos] else null;
    }

    override fun getGroupId(parentPos: Int): Long {
        return parentPos.toLong()
    }

    /**
     * A child's ID is just its position within the group, so children of different groups share
     * IDs.
     */
    override fun getChildId(parentPos: Int, childPos: Int): Long {
        return childPos.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Reuses convertView when one is given and inflates the group layout otherwise, then binds the
     * title and arrow for this lesson.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        var holder: GroupViewHolder? = null
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_teaching_outline_parent_v2, null)
        }
        if (view?.getTag(1) == null) {
            holder = GroupViewHolder()
            holder.tv_title = view?.findViewById(com.zalvino.xsj.R.id.tv_title)
            holder.iv_arrow = view?.findViewById(R.id.iv_arrow)
            view?.setTag(holder)
        } else {
            holder = view?.getTag(1) as GroupViewHolder
        }
        val ctl: JobTrainLesson = mGroupArray[groupPosition]
        holder.run {
            // Titles are numbered from 1, so group 0 named "Intro" shows "1.Intro".
            tv_title!!.text = ((groupPosition + 1).toString()) + "." + ctl.name

            // collapsed groups show the arrow rotated
            if (!itemExpandList["$groupPosition"]!!) {
                iv_arrow!!.rotation = 180f
            } else {
                iv_arrow!!.rotation = 0f
            }

        }
        return view
    }

    /**
     * Binds one section: the progress ring and percent from the shared time maps, the section
     * name, the watched and remaining minutes, and a bottom divider that is hidden on the group's
     * last child.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        var holder: ChildViewHolder? = null
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_job_teaching_outline_child_v2, null)
        }
        if (view?.tag == null) {
            holder = ChildViewHolder()
            holder.rpv_progress = view?.findViewById(R.id.rpv_progress)
            holder.tv_progress = view?.findViewById(com.zalvino.xsj.R.id.tv_progress)
            holder.tv_title = view?.findViewById(com.zalvino.xsj.R.id.tv_title)
            holder.tv_min = view?.findViewById(com.zalvino.xsj.R.id.tv_min)
            holder.view_bottom_line = view?.findViewById(R.id.view_bottom_line)
            view?.tag = holder
        } else {
            holder = view?.tag as ChildViewHolder
        }

        val ctl: JobTrainLesson = mGroupArray[groupPosition]
        val section = ctl.sections[childPosition]
        holder.run {

            //设置默认进度为0
            rpv_progress!!.setFirstProress(0, false, false);
            //获取视频视频时长
            val videoId = section.video_ids?.firstOrNull()
            // Only the section's first video id is looked up, and ids absent from either map count
            // as 0.
            var totalMin = if (JobTrainVideoListActivity.totalMinMap.containsKey(videoId)) JobTrainVideoListActivity.totalMinMap[videoId] else 0L

            //获取已观看视频时间时长
            var recordMin = if (JobTrainVideoListActivity.recordMinMap.containsKey(videoId)) JobTrainVideoListActivity.recordMinMap[videoId] else 0L

            // Percent is watched time over total time times 100. It stays 0 when either value is 0
            // or less and is capped at 100. For example, 150 watched of 600 gives 25, shown as
            // "25%".
            var percent = 0.0;
            if (totalMin!! > 0) {
                if (recordMin!! > 0)
                    percent = recordMin.toDouble() / totalMin.toDouble() * 100
                else
                    percent = 0.0
            }
            percent = if (percent > 100) 100.0 else percent;
            rpv_progress!!.setFirstProress(percent.toInt(), false, false);
            val str = "${percent.toInt()}%"
            tv_progress!!.text = str

            val title: String? = section.name
            // Both values become whole minutes by dividing by 60, and anything under 60 becomes 0.
            // Remaining is total minutes minus watched minutes, so 600 and 150 give 10 - 2 = 8.
            recordMin = if (recordMin!! >= 60L) recordMin / 60L else 0L
            totalMin = if (totalMin >= 60L) totalMin / 60L - recordMin else 0L
            tv_title!!.text = title.toString()
            // Remaining time is clamped to 0 for display when watched minutes exceed total
            // minutes.
            tv_min?.text = "已观看${recordMin}分钟，剩余${if (totalMin < 0L) 0L else totalMin}分钟"
            view_bottom_line!!.visibility = if (isLastChild) View.GONE else View.VISIBLE
        }

        // The listener is set again on every bind, so a reused row opens the section bound now,
        // not the one it showed before.
        view?.clickNoRepeat {
            gotoDetail(section)
        }
        return view
    }

    /**
     * 跳转到培训内容详情界面
     */
    fun gotoDetail(section: JobTrainSection?) {
        // The progress dialog shown here is dismissed in both the error and the success callback,
        // whichever one ends the request.
        mActivity.showProgressDialog()
        // All of the section's video ids are sent, but only the first returned VideoInfo is
        // opened. An empty result shows 暂无视频数据 instead.
        ServerApi.getVideoInfoList(section?.video_ids, object : ApiExceptionSubscriber<List<VideoInfo>>() {
            override fun onError(ex: ApiException) {
                mActivity.dismissProgressDialog()
                ToastUtil.showToast(mActivity, ex.msg.toString())
            }

            override fun onNext(list: List<VideoInfo>?) {
                mActivity.dismissProgressDialog()
                if (list?.size == 0) {
                    ToastUtil.showToast(mActivity, "暂无视频数据")
                } else {
                    JobTrainVideoStudyDetailActivity.start(mActivity, list?.get(0)!!)
                }
            }
        })
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * A null sections list counts as 0 children.
     */
    fun getChildrenRealCount(parentPos: Int): Int {
        val list = mGroupArray[parentPos].sections
        return  list?.size ?: 0
    }

    /**
     * Holds the looked-up views of a group row, so binding only sets values.
     */
    class GroupViewHolder {
        var tv_title: TextView? = null
        var iv_arrow: ImageView? = null
    }

    /**
     * Holds the looked-up views of a child row, which getChildView fills on each bind.
     */
    class ChildViewHolder {
        var tv_title: TextView? = null
        var tv_min: TextView? = null
        var rpv_progress: RingPercentView? = null
        var tv_progress: TextView? = null
        var view_bottom_line: View? = null
    }
}
