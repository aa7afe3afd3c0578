/*
 * Lists the user's reservations in a RecyclerView. addAll appends Reserve items and clear empties
 * them, and each is followed by a full refresh. Each row's holder renders status text and colour
 * from orderStatus, the date and time range, subject, class mode, coach, place and a cost line
 * whose wording depends on the JP3 student config type. The action button either opens an
 * evaluation screen for completed orders or, after confirmation, cancels through JP3Api and then
 * notifies the OnDataChangedListener so the owner can reload. The adapter's Context is cast to
 * Activity on the evaluation path, so it must be an Activity there.
 */
package com.zalvino.student.reservation.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.mine.view.EeserveEvaluateDetaiShowlActivity;
import com.zalvino.student.mine.view.EeserveEvaluateDetailActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.reservation.entity.Reserve;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyReservationListAdapter extends RecyclerView.Adapter<MyReservationListAdapter.ViewHolder> {
    /**
     * Inner (non-static) class, so it uses the adapter's mContext and OnDataChanged; it keeps the
     * last bound Reserve for onClick to read.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_status;
        private TextView tv_id;
        private TextView tv_train_type;
        private TextView tv_train_time;
        private TextView tv_subject_part;
        private TextView tv_class_mode;
        private TextView tv_coach_name;
        private TextView tv_place_name;
        private TextView tv_cost_time_title;
        private TextView tv_cost_time;
        private TextView btn_cancel_order;
        /**
         * Set by bind and read by onClick; it stays null until a non-null reserve is bound, which
         * makes both click paths return early.
         */
        private Reserve mReserve;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_id = (TextView) itemView.findViewById(R.id.tv_id);
            tv_train_type = (TextView) itemView.findViewById(com.zalvino.xsj.R.id.tv_train_type);
            tv_train_time = (TextView) itemView.findViewById(R.id.tv_train_time);
            tv_subject_part = (TextView) itemView.findViewById(R.id.tv_subject_part);
            tv_class_mode = (TextView) itemView.findViewById(R.id.tv_class_mode);
            tv_coach_name = (TextView) itemView.findViewById(com.zalvino.xsj.R.id.tv_coach_name);
            tv_place_name = (TextView) itemView.findViewById(R.id.tv_place_name);
            tv_cost_time_title = (TextView) itemView.findViewById(R.id.tv_cost_time_title);
            tv_cost_time = (TextView) itemView.findViewById(R.id.tv_cost_time);
            btn_cancel_order = (TextView) itemView.findViewById(R.id.btn_cancel_order);
            // Both clickable views share this holder as listener, and onClick dispatches by view
            // id.
            btn_cancel_order.setOnClickListener(this);
            tv_class_mode.setOnClickListener(this);
        }


        public void bind(Reserve reserve) {
            // A null reserve returns before any view is touched, so the row keeps whatever it
            // showed before.
            if (reserve == null) {
                return;
            }
            mReserve = reserve;
            //预约状态
            btn_cancel_order.setVisibility(View.GONE);
            if (reserve.orderStatus != null) {
                tv_status.setVisibility(View.VISIBLE);
                switch (reserve.orderStatus) {
                    case JXQX:
                        tv_status.setText("驾校已取消");
                        tv_status.setTextColor(Color.parseColor("#8D99A4"));
                        break;
                    case DCM:
                        tv_status.setText("待确认");
                        tv_status.setTextColor(Color.parseColor("#1CB57E"));
                        break;
                    case DPX:
                        tv_status.setText("待培训");
                        tv_status.setTextColor(Color.parseColor("#1CB57E"));
                        btn_cancel_order.setText("取消预约");
                        btn_cancel_order.setVisibility(View.VISIBLE);
                        break;
                    case PXZ:
                        tv_status.setText("培训中");
                        tv_status.setTextColor(Color.parseColor("#6078EA"));
                        break;
                    case YWC:
                        tv_status.setText("已完成");
                        tv_status.setTextColor(Color.parseColor("#B97A25"));
                        // For completed orders the button appears only when isDisableevaluate() is
                        // true. Its label is "去评价" when no evaluation exists (evaluate_id <= 0)
                        // and "查看评价" otherwise.
                        btn_cancel_order.setVisibility(UserInfoPrefs.getInstance().isDisableevaluate() ? View.VISIBLE : View.GONE);
                        btn_cancel_order.setText(UserInfoPrefs.getInstance().isDisableevaluate() && reserve.evaluate_id <= 0 ? "去评价" : "查看评价");
                        break;
                    case XYQX:
                        tv_status.setText("学员已取消");
                        tv_status.setTextColor(Color.parseColor("#8D99A4"));
                        break;
                    case YGQ:
                        tv_status.setText("已过期");
                        tv_status.setTextColor(Color.parseColor("#8D99A4"));
                        break;
                    case RFL:
                        tv_status.setText("预约失败");
                        tv_status.setTextColor(Color.parseColor("#8D99A4"));
                        break;
                }
            } else {
                tv_status.setVisibility(View.GONE);
            }

            tv_id.setText(reserve.id);
            //预约类型（训练类型）
            if (reserve.trainType != null) {
                tv_train_type.setVisibility(View.VISIBLE);
                tv_train_type.setText(reserve.trainType.desc);
            } else {
                tv_train_type.setVisibility(View.GONE);
            }

            //时间
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            tv_train_time.setText(
                    formatDate.format(reserve.trainDay) + " " + reserve.beginTime + " - " + reserve.endTime);
            //训练科目
            tv_subject_part.setText(reserve.subjectPart == null ? "" : reserve.subjectPart.getName());
            //训练方式
            tv_class_mode.setText(reserve.classMode != null ? reserve.classMode.getText() : "");
            //教练名
            tv_coach_name.setText(reserve.coachName);
            //训练场地
            tv_place_name.setText(reserve.placeName);
            //时长
            int type = 0;
            // The type stays 0 when the config type is zero or negative, so those cases use the
            // minutes display.
            if (UserInfoPrefs.getInstance().getJP3StudentConfigInfo().getType() > 0) {
                type = UserInfoPrefs.getInstance().getJP3StudentConfigInfo().getType();
            }
            // Type 0 shows cost in minutes, 1 a dynamic amount in yuan, and 2 and 3 both show the
            // normal amount plus a makeup-training amount. Any other type leaves the two cost
            // views as they were last set.
            switch (type) {
                case 0:
                    tv_cost_time_title.setText("扣费额: ");
                    tv_cost_time.setText(reserve.costTime + "分钟");
                    break;
                case 1:
                    tv_cost_time_title.setText("扣费金额: ");
                    tv_cost_time.setText(reserve.dyna_amt + "元");
                    break;
                case 2:
                    tv_cost_time_title.setText("正常金额: ");
                    tv_cost_time.setText(reserve.batch_per_amt + "元, 补训金额:" + reserve.dyna_amt + "元");
                    break;
                case 3:
                    tv_cost_time_title.setText("正常金额: ");
                    tv_cost_time.setText(reserve.batch_per_amt + "元, 补训金额:" + reserve.dyna_amt + "元");
                    break;
            }

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_cancel_order) {
                if (mReserve == null) {
                    return;
                }
                // The button is only visible for DPX and YWC. YWC opens the read-only evaluation
                // view when an evaluation exists and the evaluation entry screen otherwise, so the
                // default branch is the DPX cancellation.
                switch (mReserve.orderStatus) {
                    case YWC:
                        if (mReserve.evaluate_id > 0) {
                            EeserveEvaluateDetaiShowlActivity.Companion.start((Activity)mContext, mReserve);
                        } else {
                            EeserveEvaluateDetailActivity.Companion.start((Activity)mContext, mReserve);
                        }
                        break;

                    default:
                        // Cancellation runs only after the user confirms in the warning dialog;
                        // the callback reads mReserve.id when the confirm button is pressed.
                        WarnDialog.submitWarn(mContext,
                                "确认取消预约？",
                                (dialog, which) -> {
                                    cancelReserve(mReserve.id);
                                }).show();
                        break;
                }
            } else if (id == R.id.tv_class_mode) {
                if (mReserve == null) {
                    return;
                }
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so it needs no call permission.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + mReserve.mobile));
                mContext.startActivity(intent);
            }
        }

        private void cancelReserve(String id) {
            // On error the API's message is shown as a toast. On success a toast is shown and
            // OnDataChanged is called; mDataList itself is not changed, so the listener has to
            // reload the list.
            JP3Api.cancelReserve(id, new ProgressSubscriber<String>(mContext) {
                @Override
                protected void onError(ApiException ex) {
                    ToastUtil.showToast(mContext, ex.msg);
                }

                @Override
                public void onNext(String s) {
                    ToastUtil.showToast(mContext, "取消预约成功");
                    OnDataChanged();
                }
            });
        }

    }

    /**
     * Supplied by the constructor and used for dialogs, toasts, the API subscriber and starting
     * activities from the holders.
     */
    private Context mContext;

    private static final int ITEM_RESOURCE = R.layout.list_item_my_reserve;
    /**
     * Owned by the adapter and filled only through addAll and cleared through clear.
     */
    private List<Reserve> mDataList = new ArrayList<>();

    public MyReservationListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(ITEM_RESOURCE, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // 绑定数据
        viewHolder.bind(mDataList.get(i));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void addAll(List<Reserve> dataList) {
        // Items are appended after the existing ones with no de-duplication, so a caller replacing
        // the list must call clear first.
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public interface OnDataChangedListener {
        void OnDataChanged();
    }

    /**
     * Package-private so the holder can call it after a successful cancellation; it does nothing
     * when no listener is set.
     */
    void OnDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.OnDataChanged();
        }
    }

    private OnDataChangedListener mOnDataChangedListener = null;

    public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        mOnDataChangedListener = onDataChangedListener;
    }
}
