/*
 * Shows a list of CarFeelTaskInfo rows, each with a logo, a task name and a state line. The state
 * line reads "待学习" for an untried task; otherwise it is a level label plus credits, where credits
 * come from progress divided by ratio and are capped at 10. The adapter keeps the list it is given
 * and reads it on every bind, so changes to that list show after a notify call. A tap passes the
 * row position to the listener set through setOnOtemClickListener.
 */
package com.zalvino.student.carfeel.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.api.data.carfeel.CarFeelTaskInfo;
import com.zalvino.student.utils.GlideHelper;

import java.util.List;

/**
 * 车感任务（模块）列表适配器
 */
public class CarFeelTaskAdapter extends RecyclerView.Adapter {

    private final List<CarFeelTaskInfo> mList;
    private final Activity mActivity;
    private OnItemClickListener mOnItemClickListener;

    public CarFeelTaskAdapter(List<CarFeelTaskInfo> list, Activity activity) {
        mList = list;
        mActivity = activity;
    }

    /**
     * The listener may stay null; taps are then ignored.
     */
    public void setOnOtemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(mActivity).inflate(R.layout.list_item_car_feel_task, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        VH vh = (VH) holder;
        CarFeelTaskInfo item = mList.get(position);
        GlideHelper.loadIntoView(mActivity, item.taskLogo, vh.iv_task_logo, R.drawable.img_default_image);
        vh.tv_task_name.setText(item.taskName);
        vh.tv_task_state.setText(getStateText(item));
        // The position is captured when the row is bound, so the listener gets the index the row
        // had at that bind.
        vh.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * 未学过为“待学习”，否则按 level 显示 不及格/及格/良好/优秀 和已修学分（满分 10）
     */
    private static String getStateText(CarFeelTaskInfo item) {
        // Checking ratio == 0 here keeps the next line from dividing by zero.
        if (item.num == 0 || item.ratio == 0) {
            return "待学习";
        }
        // The cast makes the division fractional, and the credit is kept to one decimal place.
        // Example: progress 37, ratio 50 gives 0.74 × 100 = 74, rounded 74, /10 = 7.4, shown as
        // "7.4/10学分". With progress 60 the value 12.0 is capped to 10.0. Because credit is a
        // double, it always prints with a decimal, as in "10.0".
        double credit = Math.min(10, Math.round((double) item.progress / item.ratio * 100) / 10.0);
        String level;
        // Any level outside 0–3, including fractions cut down by the int cast, gets the default
        // label.
        switch ((int) item.level) {
            case 0:
                level = "不及格";
                break;
            case 1:
                level = "及格";
                break;
            case 2:
                level = "良好";
                break;
            case 3:
                level = "优秀";
                break;
            default:
                level = "已学习";
                break;
        }
        return level + " " + credit + "/10学分";
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    class VH extends RecyclerView.ViewHolder {
        ImageView iv_task_logo;
        TextView tv_task_name;
        TextView tv_task_state;

        VH(View itemView) {
            super(itemView);
            iv_task_logo = itemView.findViewById(R.id.iv_task_logo);
            tv_task_name = itemView.findViewById(R.id.tv_task_name);
            tv_task_state = itemView.findViewById(R.id.tv_task_state);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
