/*
 * Lists answer results with one row per task: the task's name from the local database and its
 * wrong and correct counts. The type parameter is not checked, but each bind casts the item to
 * SkillTaskTakeEntity, so the list must hold only that type.
 */
package com.zalvino.student.carfeel.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvino.student.R;
import com.zalvino.student.api.data.carfeel.SkillTaskTakeEntity;
import com.zalvino.student.carfeel.entity.CarfeelExamModule;
import com.zalvino.student.db.DaoManager;

import java.util.ArrayList;

/**
 * 任务答题结果适配器
 */
public class TaskResultAdapter<T> extends RecyclerView.Adapter {

    private final Activity mActivity;
    private final ArrayList<T> mList;

    public TaskResultAdapter(ArrayList<T> list, Activity activity) {
        mActivity = activity;
        mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(mActivity).inflate(R.layout.list_item_task_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final VH vh = (VH) holder;
        // A list element of any other type throws ClassCastException here.
        final SkillTaskTakeEntity item = (SkillTaskTakeEntity) mList.get(position);
        // The name comes from a DaoManager lookup by task_id on each bind; when no module is
        // found, the title is left empty.
        CarfeelExamModule examModule = DaoManager.getInstance().getCarfeelExamModule(item.getTask_id());
        vh.tv_task_title.setText(examModule != null ? examModule.getName() : "");
        // Wrong answers are derived as count minus correct; for a count of 10 and 7 correct, the
        // text reads 答错3题,答对7题.
        vh.tv_task_result.setText("答错" + (item.getCount() -item.getCorrect()) + "题,答对" + item.getCorrect() + "题");

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    class VH extends RecyclerView.ViewHolder {

        @BindView(com.zalvino.xsj.R.id.tv_task_title)
        TextView tv_task_title;
        @BindView(R.id.tv_task_result)
        TextView tv_task_result;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
