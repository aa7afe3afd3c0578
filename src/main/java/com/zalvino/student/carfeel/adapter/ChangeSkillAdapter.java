/*
 * Lists skills as selectable cards and records the one the user taps. Each row is styled by the
 * item's isSelected flag and shows its logo, title, description and score text. On tap, the row
 * stores the skill id in SkillPrefs, posts EventAction(0) on the default EventBus and finishes the
 * hosting activity. The constructor keeps the given list by reference.
 */
package com.zalvino.student.carfeel.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvino.student.R;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.carfeel.CarFeelSkillInfo;
import com.zalvino.student.prefs.SkillPrefs;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ChangeSkillAdapter extends RecyclerView.Adapter {

    private final Activity mActivity;
    private final ArrayList<CarFeelSkillInfo> mList;

    public ChangeSkillAdapter(ArrayList<CarFeelSkillInfo> list, Activity activity) {
        mActivity = activity;
        mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(mActivity).inflate(R.layout.list_item_change_skill_, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final VH vh = (VH) holder;

        // isSelected drives every style choice below: the background, the check mark's visibility
        // and the three text colors.
        CarFeelSkillInfo item = mList.get(position);

        // Selected rows get the blue gradient background and white text. Other rows get the gray
        // shape, with a gray_33 title and gray_99 secondary text.
        vh.parent.setBackgroundResource(item.isSelected() ? R.drawable.blue_gradient_5 : R.drawable.gray_shape_5);
        vh.iv_check.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        vh.tv_title.setTextColor(mActivity.getResources().getColor(item.isSelected() ? R.color.white : R.color.gray_33));
        vh.tv_last_study_score.setTextColor(mActivity.getResources().getColor(item.isSelected() ? R.color.white : R.color.gray_99));
        vh.tv_skill_type.setTextColor(mActivity.getResources().getColor(item.isSelected() ? R.color.white : R.color.gray_99));

        // With an empty logo, iv_pic shows the default image.
        if (!TextUtils.isEmpty(mList.get(position).getLogo())) {
            // logo 格式为 "未选中图#选中图"
            String[] split = mList.get(position).getLogo().split("#");
            // A selected item uses the part after "#" when there is one, because split drops trailing
            // empty strings. For example, "a.png#b.png" shows a.png unselected and b.png selected,
            // while "a.png#" shows a.png in both states.
            GlideHelper.loadIntoView(mActivity, item.isSelected() && split.length > 1 ? split[1] : split[0], vh.iv_pic, R.drawable.img_default_image);
        } else {
            vh.iv_pic.setImageResource(R.drawable.img_default_image);
        }

        // These three texts are set on every bind, so a recycled row never keeps the previous
        // item's text.
        vh.tv_title.setText(mList.get(position).getSkillTitle());
        vh.tv_skill_type.setText(mList.get(position).getSkilldescript());
        vh.tv_last_study_score.setText(mList.get(position).getScoroInfo());

        // The listener captures the bind-time position and reads mList again when tapped, so it
        // acts on whatever item sits at that index at that moment.
        vh.itemView.setOnClickListener(v -> {//技能选择
            // The id is saved before the event is posted and the activity is finished.
            SkillPrefs.getInstance().setSelcectSkillId(mList.get(position).getSkillId());
            EventBus.getDefault().post(new EventAction(0));
            mActivity.finish();
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called on it.
        return mList == null ? 0 : mList.size();
    }

    class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.parent)
        RelativeLayout parent;
        @BindView(R.id.iv_icon)
        ImageView iv_pic;
        @BindView(com.zalvino.xsj.R.id.iv_check)
        ImageView iv_check;
        @BindView(com.zalvino.xsj.R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_last_study_score)
        TextView tv_last_study_score;
        @BindView(R.id.tv_skill_type)
        TextView tv_skill_type;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
