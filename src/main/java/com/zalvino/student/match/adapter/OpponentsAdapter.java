/*
 * Shows a list of multiple-match results, one row per MultipleMatchResultEntity, each pairing the
 * current user's avatar, name, time used and correct count with an opponent's. Callers hand the
 * whole list to addAll, which replaces the adapter's copy and triggers a full rebind; RecyclerView
 * then creates holders from one layout and binds each row through the holder's setData. The holder
 * caches its views once in its constructor, and setData fills them and chooses the
 * win/lose/no-opponent visibility from the entity's matchState.
 */
package com.zalvino.student.match.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.data.match.MatchOpponent;
import com.zalvino.student.match.MultipleMatchResultEntity;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class OpponentsAdapter extends RecyclerView.Adapter<OpponentsAdapter.OpponentsAdapterViewHolder> {

    private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_match_multiple_result;

    /**
     * Owned by the adapter: addAll copies the caller's elements in, so later changes to the
     * caller's list do not reach the rows until addAll is called again.
     */
    private List<MultipleMatchResultEntity> mDataList = new ArrayList<>();
    /**
     * Held from construction and passed into every bind, so images load against this context
     * rather than the parent view's.
     */
    private Context mContext;

    public OpponentsAdapter(Context context) {
        mContext = context;
    }

    @Override
    public OpponentsAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(ITEM_VIEW_RESOURCE, viewGroup, false);
        OpponentsAdapterViewHolder opponentsAdapterViewHolder = new OpponentsAdapterViewHolder(view);
        return opponentsAdapterViewHolder;
    }

    @Override
    public void onBindViewHolder(OpponentsAdapterViewHolder viewHolder, int i) {
        // Position i is always below getItemCount(), because the list only changes inside addAll,
        // which notifies afterwards.
        viewHolder.setData(mContext, mDataList.get(i));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void addAll(List<MultipleMatchResultEntity> dataList) {
        // Replaces rather than appends, so each call shows exactly the given list; an empty list
        // clears all rows, and a null list throws after the clear has already run.
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * All lookups happen once in the constructor, and binding only sets values and visibility, so
     * a recycled holder keeps whatever setData last set on views it does not touch again.
     */
    class OpponentsAdapterViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivOpponentAvatar;
        private ImageView ivOpponentWinStroke;
        private ImageView ivOpponentState;
        private TextView tvNameOpponent;
        private TextView tvOpponentUseTime;
        private TextView tvOpponentRightNum;

        private ImageView ivMyAvatar;
        private ImageView ivMyState;
        private ImageView ivMyWinStroke;
        private TextView tvMyName;
        private TextView tvMyUseTime;
        private TextView tvMyRightNum;

        private LinearLayout llMatchMsg;
        private TextView tvNoMatch;

        public OpponentsAdapterViewHolder(View itemView) {
            super(itemView);

            ivOpponentAvatar = (ImageView) itemView.findViewById(R.id.iv_opponent_avatar);
            ivOpponentWinStroke = (ImageView) itemView.findViewById(R.id.iv_opponent_win_stroke);
            ivOpponentState = (ImageView) itemView.findViewById(R.id.iv_opponent_state);
            tvNameOpponent = (TextView) itemView.findViewById(R.id.tv_name_opponent);
            tvOpponentUseTime = (TextView) itemView.findViewById(R.id.tv_opponent_use_time);
            tvOpponentRightNum = (TextView) itemView.findViewById(R.id.tv_opponent_right_num);

            ivMyAvatar = (ImageView) itemView.findViewById(R.id.iv_my_avatar);
            ivMyState = (ImageView) itemView.findViewById(R.id.iv_my_state);
            ivMyWinStroke = (ImageView) itemView.findViewById(R.id.iv_my_win_stroke);
            tvMyName = (TextView) itemView.findViewById(R.id.tv_my_name);
            tvMyUseTime = (TextView) itemView.findViewById(R.id.tv_my_use_time);
            tvMyRightNum = (TextView) itemView.findViewById(R.id.tv_my_right_num);

            llMatchMsg = (LinearLayout) itemView.findViewById(R.id.ll_match_msg);
            tvNoMatch = (TextView) itemView.findViewById(R.id.tv_no_match);
        }

        public void setData(Context context, MultipleMatchResultEntity multipleMatchResultEntity) {
            // 设置用户数据
            GlideHelper.loadCircleImage(context, multipleMatchResultEntity.myAvatarUrl,
                    ivMyAvatar, R.drawable.ic_default_user_avatar);
            // The "（我）" suffix is added only to a non-empty name; otherwise the default is shown.
            String myName = multipleMatchResultEntity.myName;
            TextViewUtils.setTextOrDefault(tvMyName, TextUtils.isEmpty(myName) ? "我" : myName + "（我）", "我");
            tvMyUseTime.setText(formatSec2HHmm(multipleMatchResultEntity.myUseTime));
            tvMyRightNum.setText(multipleMatchResultEntity.myRightTopic + "题");

            // 如果有对手，就显示对手的数据
            MatchOpponent matchOpponent = multipleMatchResultEntity.matchOpponent;
            // With no opponent the opponent avatar, name, time and count are not written, so they
            // keep their values from any earlier bind of this holder.
            if (matchOpponent != null) {
                GlideHelper.loadCircleImage(context, matchOpponent.user_head,
                        ivOpponentAvatar, R.drawable.ic_default_user_avatar);
                TextViewUtils.setTextOrDefault(tvNameOpponent, matchOpponent.user_name, "对手");
                tvOpponentUseTime.setText(formatSec2HHmm(matchOpponent.train_time));
                // topic_correct is concatenated with the same unit suffix as the user's own count,
                // e.g. 7 becomes "7题".
                tvOpponentRightNum.setText(matchOpponent.topic_correct + "题");
            }

            // Only 1, 2 and 3 change visibility; any other value leaves the message block, the
            // no-match text and the four win/state icons as they were.
            switch (multipleMatchResultEntity.matchState) {
                case 1: // 我赢了
                    llMatchMsg.setVisibility(View.VISIBLE);
                    tvNoMatch.setVisibility(View.INVISIBLE);

                    showWinnerUi(true);
                    break;
                case 2: // 对手赢
                    llMatchMsg.setVisibility(View.VISIBLE);
                    tvNoMatch.setVisibility(View.INVISIBLE);

                    showWinnerUi(false);
                    break;
                case 3: // 没对手
                    // INVISIBLE rather than GONE keeps the space of the message block, so the
                    // no-match text appears without the row changing height.
                    llMatchMsg.setVisibility(View.INVISIBLE);
                    tvNoMatch.setVisibility(View.VISIBLE);

                    ivOpponentWinStroke.setVisibility(View.GONE);
                    ivOpponentState.setVisibility(View.GONE);
                    ivMyState.setVisibility(View.GONE);
                    ivMyWinStroke.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * 显示和隐藏谁赢了
         * @param isMyWin true 表示我赢了
         */
        private void showWinnerUi(boolean isMyWin) {
            // The two branches are exact mirrors: each pair of stroke and state icons is shown on
            // one side and hidden on the other, so only one side ever looks like the winner.
            if (isMyWin) {
                ivOpponentWinStroke.setVisibility(View.GONE);
                ivOpponentState.setVisibility(View.GONE);
                ivMyState.setVisibility(View.VISIBLE);
                ivMyWinStroke.setVisibility(View.VISIBLE);
            } else {
                ivOpponentWinStroke.setVisibility(View.VISIBLE);
                ivOpponentState.setVisibility(View.VISIBLE);
                ivMyState.setVisibility(View.GONE);
                ivMyWinStroke.setVisibility(View.GONE);
            }
        }

        /**
         * Splits seconds into hours, minutes and seconds, pads each to two digits, and drops
         * leading units that are zero; for example 3725 gives "01'02'05\"", 125 gives "02'05\"",
         * and 45 gives "45\"".
         */
        private String formatSec2HHmm(long timeSec) {
            long HH = timeSec / 60 / 60;
            long mm = timeSec / 60 % 60;
            long ss = timeSec % 60;
            String HH2 = HH < 10 ? "0" + HH : "" + HH;
            String mm2 = mm < 10 ? "0" + mm : "" + mm;
            String ss2 = ss < 10 ? "0" + ss : "" + ss;
            // Hours are tested as well because an exact hour such as 3600 has mm of 0 but HH of 1,
            // which must still reach the full three-part form.
            if (HH <= 0 && mm <= 0) {
                return ss2 + "\"";
            }
            if (HH <= 0) {
                return mm2 + "'" + ss2 + "\"";
            }
            return HH2 + "'" + mm2 + "'" + ss2 + "\"";
        }
    }
}
