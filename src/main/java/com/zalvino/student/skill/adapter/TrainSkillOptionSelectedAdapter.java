/*
 * Binds one answer option per row, with the fixed type chosen at construction deciding which of
 * two view sets the row uses. The owner picks the marked row and its outcome through
 * setSelectPosition, or clears the mark with reSetPosition. It must then refresh the adapter,
 * because onBindViewHolder reads selectPosition and state on every bind. A tap rebinds all rows
 * and then reports the tapped position to any registered ItemClickListener.
 */
package com.zalvino.student.skill.adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvino.student.R;
import com.zalvino.student.api.data.skill.SkillJsonDataEntity;
import com.zalvino.student.utils.GlideHelper;

import java.util.List;

/**
 * Lists answer options; type 0 shows the image card and type 1 shows the text message. The
 * highlight and mark appear only on the row at selectPosition: selected with the right mark while
 * state is true, else the error mark.
 */
public class TrainSkillOptionSelectedAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    /**
     * The constructor keeps the caller's list object, and getmList returns that same object, so
     * edits made through either show on the next bind.
     */
    private final List<SkillJsonDataEntity.TopicsBean.OptionsBean> mList;
    private final int type;
    /**
     * -1 matches no row, so no row shows a background or a mark.
     */
    int selectPosition = -1;
    /**
     * Only used together with selectPosition; it has no effect while no row matches.
     */
    private boolean state;

    public List<SkillJsonDataEntity.TopicsBean.OptionsBean> getmList() {
        return mList;
    }

    public TrainSkillOptionSelectedAdapter(Activity activity, List<SkillJsonDataEntity.TopicsBean.OptionsBean> mList, int type) {
        this.activity = activity;
        this.mList = mList;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View mContentView = LayoutInflater.from(activity).inflate(R.layout.item_train_skill_option, viewGroup, false);
        return new VH(mContentView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final VH vh = (VH) viewHolder;
        // The option image is loaded on every bind, even when type is 1.
        GlideHelper.loadIntoView(activity, mList.get(position).getOimage(), vh.iv_icon, R.drawable.img_default_image);
        vh.carview.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        vh.tv_msg.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        // Every view's visibility, selection and image is set on each bind, because a recycled
        // holder keeps whatever its previous row set. For example, with type 0, selectPosition 2
        // and state false, row 2 shows iv_option_bg unselected plus skill_error, and every other
        // row hides both.
        vh.iv_option_bg.setVisibility(type == 0 && selectPosition == position ? View.VISIBLE : View.GONE);
        vh.iv_option_bg.setSelected(type == 0 && selectPosition == position && state ?
                true : false);
        vh.iv_option_state.setVisibility(type == 0 && selectPosition == position ? View.VISIBLE : View.GONE);
        vh.iv_option_state.setImageResource(type == 0 && selectPosition == position && state ? R.drawable.skill_right : R.drawable.skill_error);
        vh.iv_option2_bg.setVisibility(type == 1 && selectPosition == position ? View.VISIBLE : View.GONE);
        vh.iv_option2_bg.setSelected(type == 1 && selectPosition == position && state ?
                true : false);
        vh.iv_option_state2.setVisibility(type == 1 && selectPosition == position ? View.VISIBLE : View.GONE);
        vh.iv_option_state2.setImageResource(type == 1 && selectPosition == position && state ? R.drawable.skill_right : R.drawable.skill_error);
        // The lambda captures the position passed to this bind, and that value is what gets
        // reported.
        vh.itemView.setOnClickListener(view ->
        {
            // All rows are rebound before the listener is called.
            notifyDataSetChanged();
            if (itemClickListener != null) {
                itemClickListener.setOnItemClickListener(position);
            }
        });
    }

    public interface ItemClickListener {
        void setOnItemClickListener(int positon);
    }

    public ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Leaves state and the views unchanged until the adapter is refreshed.
     */
    public void reSetPosition() {
        selectPosition = -1;
    }

    /**
     * Only stores the values. Rows change on the next bind, so the caller must notify the adapter.
     */
    public void setSelectPosition(int selectPosition, boolean state) {
        this.selectPosition = selectPosition;
        this.state = state;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return mList == null ? 0 : mList.size();
    }

    public class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView iv_icon;
        @BindView(R.id.carview)
        CardView carview;
        @BindView(R.id.tv_msg)
        TextView tv_msg;
        @BindView(R.id.iv_option_bg)
        ImageView iv_option_bg;
        @BindView(R.id.iv_option_state)
        ImageView iv_option_state;
        @BindView(R.id.iv_option2_bg)
        ImageView iv_option2_bg;
        @BindView(R.id.iv_option_state2)
        ImageView iv_option_state2;

        public VH(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the annotated fields through
            // TrainSkillOptionSelectedAdapter$VH_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
