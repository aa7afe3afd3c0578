/*
 * Shows study privilege services in a RecyclerView, with one row per StudyPrivilegeServiceDetails
 * holding an icon, a name and a description. addAll replaces the whole backing list and redraws,
 * and clear empties it. onBindViewHolder passes each row its data and whether it is the last row,
 * so the divider under the last row can be hidden.
 */
package com.zalvino.student.task.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.task.entity.StudyPrivilegeServiceDetails;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class StudyPrivilegeAdapter extends RecyclerView.Adapter<StudyPrivilegeAdapter.StudyPrivilegeViewHolder> {

    /**
     * addAll copies the caller's elements into this list, so later structural changes to the
     * caller's list show only after addAll is called again.
     */
    private List<StudyPrivilegeServiceDetails> list = new ArrayList<>();

    @Override
    public StudyPrivilegeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new StudyPrivilegeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(StudyPrivilegeViewHolder.ITEM_RESOURCE, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(StudyPrivilegeViewHolder holder, int position) {
        holder.bind(position, list.get(position), position == (list.size() - 1));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Clearing first makes this a replace rather than an append.
     */
    public void addAll(List<StudyPrivilegeServiceDetails> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        this.list.clear();
        notifyDataSetChanged();
    }

    public class StudyPrivilegeViewHolder extends RecyclerView.ViewHolder {
        public static final int ITEM_RESOURCE = R.layout.item_study_privilege;

        private ImageView iv_privilege_icon;
        private TextView tv_line;
        private TextView tv_service_name;
        private TextView tv_service_details;
        private View view_line;

        public StudyPrivilegeViewHolder(View itemView) {
            super(itemView);
            iv_privilege_icon = itemView.findViewById(R.id.iv_privilege_icon);
            tv_line = itemView.findViewById(R.id.tv_line);
            tv_service_name = itemView.findViewById(R.id.tv_service_name);
            tv_service_details = itemView.findViewById(R.id.tv_service_details);
            view_line = itemView.findViewById(R.id.view_line);
        }

        public void bind(int position, StudyPrivilegeServiceDetails details, boolean last) {
            // img_default_image is passed to GlideHelper as the fallback image for this view.
            GlideHelper.loadIntoView(itemView.getContext(), details.image, iv_privilege_icon, R.drawable.img_default_image);
            TextViewUtils.setTextOrEmpty(tv_service_name, details.name);
            // The same name text goes into both tv_line and tv_service_name.
            TextViewUtils.setTextOrEmpty(tv_line, details.name);
            TextViewUtils.setTextOrEmpty(tv_service_details, details.description);
            // The divider is set in both directions because recycled holders keep the visibility
            // from their previous row.
            view_line.setVisibility(last ? View.GONE : View.VISIBLE);
        }
    }
}
