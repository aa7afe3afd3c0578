/*
 * Shows a list of match opponents, each row with an avatar, a name, a line of training minutes and
 * correct answers, and a challenge button. Tapping the button requests recommended skills for the
 * subject last set through setSubject. When the skills arrive, it opens the single match screen
 * with that opponent and those skills and records a click event. add, addAll and clear change the
 * backing list, and each one refreshes the whole list afterward.
 */
package com.zalvino.student.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.match.MatchOpponent;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.app.App;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.match.view.InMatchSingleActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class ChallengeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows map to this list by position. Each change goes through add, addAll or clear, so the
     * view is refreshed after every change.
     */
    private List<MatchOpponent> mDataList = new ArrayList<>();
    private Context mContext;
    /**
     * Subject sent with challenge requests; it is 1 until setSubject is called.
     */
    private int mSubject = 1;

    public ChallengeListAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is one row type, so viewType is not used.
        return new ChallengeViewHolder(LayoutInflater.from(parent.getContext()).inflate(ChallengeViewHolder.ITEM_VIEW_RESOURCE, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ChallengeViewHolder.
        ChallengeViewHolder viewHolder = (ChallengeViewHolder) holder;
        viewHolder.setData(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void add(MatchOpponent data) {
        mDataList.add(data);
        notifyDataSetChanged();
    }

    public void addAll(List<MatchOpponent> dataList) {
        // Appends after the existing rows without checking for duplicates, so adding the same
        // opponent twice shows it twice.
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Only affects challenges started afterward. A request already in flight keeps the subject
     * captured when it started.
     */
    public void setSubject(int subject) {
        mSubject = subject;
    }

    /**
     * Fetches recommended skills for the current subject, then opens the single match. The subject
     * is taken when the request starts, so the match gets the same subject as the skills.
     */
    private void challenge(MatchOpponent opponent) {
        final int subject = mSubject;
        ServerApi.getRecommendSkills(subject, new SimpleErrorSubscriber<List<RecommendSkill>>(mContext) {
            @Override
            public void onNext(List<RecommendSkill> recommendSkills) {
                // A null result ends the flow here: no match opens and no click event is recorded.
                if (recommendSkills == null) {
                    return; // 未获取到推荐技能
                }
                // The privilege state is read when the response arrives, not when the button was
                // tapped.
                InMatchSingleActivity.intentTo(mContext, subject, opponent, recommendSkills, UserInfoPrefs.getInstance().getStudyPrivilegeState());
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_PK);
            }
        });
    }

    class ChallengeViewHolder extends RecyclerView.ViewHolder {
        public static final int ITEM_VIEW_RESOURCE = R.layout.list_item_home_challenge;

        private ImageView iv_avatar;
        private TextView tv_name;
        private TextView tv_challenge_info;
        private View btn_challenge;

        public ChallengeViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(com.zalvino.xsj.R.id.iv_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_challenge_info = itemView.findViewById(R.id.tv_challenge_info);
            btn_challenge = itemView.findViewById(R.id.btn_challenge);
        }

        public void setData(MatchOpponent data) {
            GlideHelper.loadCircleImage(iv_avatar.getContext(), data.user_head, iv_avatar, R.drawable.ic_default_user_avatar);
            TextViewUtils.setTextOrDefault(tv_name, data.user_name, "玩家");
            // train_time is divided by 60 for the minutes. With whole-number fields, 150 and 5
            // correct give "2分钟5题", so partial minutes are dropped.
            TextViewUtils.setTextOrEmpty(tv_challenge_info, (data.train_time / 60) + "分钟" + data.topic_correct + "题");
            // The listener is set again on every bind, so a recycled row challenges the opponent
            // it now shows, not an earlier one.
            btn_challenge.setOnClickListener(v -> challenge(data));
        }
    }
}
