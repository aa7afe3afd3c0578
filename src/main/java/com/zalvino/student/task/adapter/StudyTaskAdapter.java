/*
 * Lists the day's sub-tasks, each with its target amount, the amount left and a done or not-done
 * look. addAll replaces the backing list and clear empties it, and both redraw the whole list.
 * bind passes each row's SubTaskTypeDetails to showTextByType, which picks a unit from the
 * TaskType name and styles the row by isFinish. bind also hides the divider under the last row.
 */
package com.zalvino.student.task.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.task.entity.SubTaskTypeDetails;
import com.zalvino.student.task.entity.TaskType;

import java.util.ArrayList;
import java.util.List;

public class StudyTaskAdapter extends RecyclerView.Adapter<StudyTaskAdapter.StudyTaskViewHolder> {

    /**
     * Filled only by copying in addAll, so changes to the caller's list do not reach the adapter
     * until addAll runs again.
     */
    private List<SubTaskTypeDetails> list = new ArrayList<>();

    @Override
    public StudyTaskViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new StudyTaskViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(StudyTaskViewHolder.ITEM_RESOURCE, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(StudyTaskViewHolder holder, int position) {
        holder.bind(list.get(position), position == (list.size() - 1));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addAll(List<SubTaskTypeDetails> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        this.list.clear();
        notifyDataSetChanged();
    }

    public class StudyTaskViewHolder extends RecyclerView.ViewHolder {
        public static final int ITEM_RESOURCE = R.layout.item_study_task;

        private ImageView iv_task_state;
        private TextView tv_task_name;
        private TextView tv_task_count;
        private TextView tv_task_surplus_count;
        private View view_line;

        public StudyTaskViewHolder(View itemView) {
            super(itemView);
            iv_task_state = itemView.findViewById(R.id.iv_task_state);
            tv_task_name = itemView.findViewById(R.id.tv_task_name);
            tv_task_count = itemView.findViewById(R.id.tv_task_count);
            tv_task_surplus_count = itemView.findViewById(R.id.tv_task_surplus_count);
            view_line = itemView.findViewById(R.id.view_line);
        }

        public void bind(SubTaskTypeDetails subTaskTypeDetails, boolean last) {
            showTextByType(subTaskTypeDetails);
            TextViewUtils.setTextOrEmpty(tv_task_name, subTaskTypeDetails.getName());
            view_line.setVisibility(last ? View.GONE : View.VISIBLE);
        }

        private void showTextByType(SubTaskTypeDetails details) {
            // The unit comes from substrings of the task type's name: 次 for training and PK, 场 for
            // key topics and the two exam rooms, 题 for pre-exam questions and 条 for clues. For
            // example, training with finishSum 5 and finishCount 2 shows "5次" and "剩余3次". A name
            // matching none leaves both strings empty.
            TaskType taskType = TaskType.getTaskType(details.getId());
            String targetStr = "", unFinishStr = "";
            if (taskType.name.contains("训练场") || taskType.name.contains("普通PK") || taskType.name.contains("魔鬼PK")) {
                targetStr = details.getFinishSum() + "次";
                unFinishStr = "剩余" + (details.getFinishSum() - details.getFinishCount()) + "次";
            } else if (taskType.name.contains("重点题") || taskType.name.contains("全真考场") || taskType.name.contains("冲刺考场")) {
                targetStr = details.getFinishSum() + "场";
                unFinishStr = "剩余" + (details.getFinishSum() - details.getFinishCount()) + "场";
            } else if (taskType.name.contains("考前刷题")) {
                targetStr = details.getFinishSum() + "题";
                unFinishStr = "剩余" + (details.getFinishSum() - details.getFinishCount()) + "题";
            } else if (taskType.name.contains("线索")) {
                targetStr = details.getFinishSum() + "条";
                unFinishStr = "剩余" + (details.getFinishSum() - details.getFinishCount()) + "条";
            }
            TextViewUtils.setTextOrEmpty(tv_task_count, targetStr);

            // Each branch sets the icon, the text, the strike-through and all three colors,
            // because recycled holders keep the styling from their previous row. The flag is
            // removed with & ~ and added with |, so the other paint flags stay as they were.
            if (!details.isFinish()) {
                iv_task_state.setBackgroundResource(R.drawable.ic_task_un_finish);
                tv_task_surplus_count.setText(unFinishStr);
                tv_task_name.setPaintFlags(tv_task_name.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                tv_task_count.setPaintFlags(tv_task_count.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

                tv_task_name.setTextColor(Color.parseColor("#333333"));
                tv_task_count.setTextColor(Color.parseColor("#333333"));
                tv_task_surplus_count.setTextColor(Color.parseColor("#999999"));
            } else {
                iv_task_state.setBackgroundResource(R.drawable.ic_task_finish);
                tv_task_name.setPaintFlags(tv_task_name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tv_task_count.setPaintFlags(tv_task_count.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // Finished rows show 已完成 in place of the remaining amount, so unFinishStr is not
                // used here.
                tv_task_surplus_count.setText("已完成");

                tv_task_name.setTextColor(Color.parseColor("#E0E0E0"));
                tv_task_count.setTextColor(Color.parseColor("#E0E0E0"));
                tv_task_surplus_count.setTextColor(Color.parseColor("#E0E0E0"));
            }
        }
    }
}
