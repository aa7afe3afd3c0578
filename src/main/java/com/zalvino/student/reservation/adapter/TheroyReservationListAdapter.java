/*
 * Shows a student's theory-training reservations as RecyclerView rows and lets a pending one be
 * cancelled. The adapter owns the list, which callers fill with addAll and empty with clear. Each
 * ViewHolder binds one TheroyReserve: a status label and colour picked from a numeric status, the
 * order number, the date and time span, the subject, the class mode, the class name and the
 * address. Only a row in status 1 shows the cancel button. Its click opens a confirmation dialog,
 * then JP3Api.cancelReserveV2 runs, and on success the adapter's OnDataChangedListener is told so
 * the host can reload.
 */
package com.zalvino.student.reservation.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.zalvino.student.api.data.TheroyReserve;
import com.zalvino.student.api.jp3.JP3Api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TheroyReservationListAdapter extends RecyclerView.Adapter<TheroyReservationListAdapter.ViewHolder> {


    private static final int ITEM_RESOURCE = R.layout.list_item_theroy_reserve;
    /**
     * Only addAll and clear change this list, and both call notifyDataSetChanged, so every row is
     * redrawn after either call.
     */
    private List<TheroyReserve> mDataList = new ArrayList<>();
    /**
     * Context kept for the confirmation dialog, the toasts and the ProgressSubscriber used while
     * cancelling.
     */
    private Context mContext;
    public TheroyReservationListAdapter(Context context) {
        mContext = context;
    }
    @Override
    public TheroyReservationListAdapter.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        return new TheroyReservationListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_RESOURCE, parent, false));
    }

    @Override
    public void onBindViewHolder(TheroyReservationListAdapter.ViewHolder holder, int position) {
        holder.bind(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Appends instead of replacing, so a refresh needs clear first or rows are duplicated;
     * ArrayList.addAll throws on a null list.
     */
    public void addAll(List<TheroyReserve> dataList) {
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        /**
         * btn_cancel_order is a TextView that acts as the cancel button.
         */
        private TextView tv_status, tv_id, tv_train_type, tv_train_time, tv_subject_part, tv_class_mode, tv_coach_name, tv_place_name, tv_cost_time, btn_cancel_order;
        /**
         * Item from the latest bind, so onClick acts on whatever this recycled holder currently
         * shows.
         */
        private TheroyReserve mReserve;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_id = itemView.findViewById(R.id.tv_id);
            tv_train_type = itemView.findViewById(com.zalvino.xsj.R.id.tv_train_type);
            tv_train_time = itemView.findViewById(R.id.tv_train_time);
            tv_subject_part = itemView.findViewById(R.id.tv_subject_part);
            tv_class_mode = itemView.findViewById(R.id.tv_class_mode);
            tv_coach_name = itemView.findViewById(com.zalvino.xsj.R.id.tv_coach_name);
            tv_place_name = itemView.findViewById(R.id.tv_place_name);
            tv_cost_time = itemView.findViewById(R.id.tv_cost_time);
            btn_cancel_order = itemView.findViewById(R.id.btn_cancel_order);
            btn_cancel_order.setOnClickListener(this);
            tv_class_mode.setOnClickListener(this);
        }
        public void bind(TheroyReserve reserve){
            // A null item returns early, leaving the views and mReserve from the previous bind in
            // place.
            if (reserve == null)
                return;
            mReserve = reserve;
            // Hidden first because holders are recycled; only status 1 shows it again, so a row
            // reused from a pending item doesn't keep the button.
            btn_cancel_order.setVisibility(View.GONE);
            // Codes: 1 awaiting training, 2 in training, 3 cancelled, 4 completed, 5 expired, 15
            // awaiting confirmation, 16 reservation failed. Any other code leaves the status text
            // and colour from the previous bind.
            switch (reserve.getStatus()){
                case 1://待培训
                    tv_status.setText("待培训");
                    tv_status.setTextColor(Color.parseColor("#1CB57E"));
                    btn_cancel_order.setText("取消预约");
                    btn_cancel_order.setVisibility(View.VISIBLE);
                    break;
                case 2://培训中
                    tv_status.setText("培训中");
                    tv_status.setTextColor(Color.parseColor("#6078EA"));
                    break;
                case 3://取消
                    tv_status.setText("已取消");
                    tv_status.setTextColor(Color.parseColor("#8D99A4"));
                    break;
                case 4://完成
                    tv_status.setText("已完成");
                    tv_status.setTextColor(Color.parseColor("#B97A25"));
                    btn_cancel_order.setVisibility(View.GONE);
                    break;
                case 5://已过期
                    tv_status.setText("已过期");
                    tv_status.setTextColor(Color.parseColor("#8D99A4"));
                    break;
                case 15://待确认
                    tv_status.setText("待确认");
                    tv_status.setTextColor(Color.parseColor("#1CB57E"));
                    break;
                case 16://预约失败
                    tv_status.setText("预约失败");
                    tv_status.setTextColor(Color.parseColor("#8D99A4"));
                    break;
            }
            tv_id.setText(reserve.getOrder_num());
            // Only null hides the train type; an empty string keeps the view visible but blank.
            tv_train_type.setVisibility(reserve.getTraintype()==null?View.GONE:View.VISIBLE);//为null不显示
            tv_train_type.setText(reserve.getTraintype());

            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Produces the day as yyyy-MM-dd, a space, then begin time and end time joined by " -
            // "; the time parts are shown as received.
            tv_train_time.setText(formatDate.format(reserve.getTrainday())+" "+reserve.getBegintime() +" - "+  reserve.getEndtime());
            tv_subject_part.setText(getSubjectpart(reserve.getSubjectpart()));
            // Type 0 shows "--", 1 the centralized-classroom label, and any other value the
            // simulated-training label.
            tv_class_mode.setText(reserve.getType()==0 ?"--":(reserve.getType()==1?"集中课堂":"模拟培训"));
            tv_coach_name.setText(reserve.getClass_name());
            tv_place_name.setText(reserve.getAddress());
        }
        /**
         * Maps subject codes 1 to 4 to the four subject labels; any other value falls back to the
         * subject-one label.
         */
        public String getSubjectpart(int subject_part){
            String subjectpart="科目一";
            switch (subject_part){
                case 1:
                    subjectpart="科目一";
                    break;
                case 2:
                    subjectpart="科目二";
                    break;
                case 3:
                    subjectpart="科目三";
                    break;
                case 4:
                    subjectpart="科目四";
                    break;
            }
            return subjectpart;
        }

        @Override
        public void onClick(View v) {
            // Only the cancel button is acted on, and the status is checked again at click time so
            // only a status-1 reservation gets the prompt.
            if (v.getId() == R.id.btn_cancel_order) {
                if (mReserve==null)return;
                if (mReserve.getStatus()==1){
                    WarnDialog.submitWarn(mContext, "确认取消预约？", (dialog, which) -> {
                        cancelReserve(mReserve.getId());
                    }).show();
                }
            }

        }

        /**
         * The ProgressSubscriber is built on mContext. A failure toasts the server's message.
         * Success toasts a confirmation and calls the adapter's OnDataChanged; the list itself is
         * not changed here, so the row keeps its old status until the host reloads.
         */
        private void cancelReserve(String reserveId) {
            JP3Api.cancelReserveV2(reserveId, new ProgressSubscriber<String>(mContext) {
                @Override
                protected void onError(ApiException ex) {
                    ToastUtil.showToast(mContext, ex.msg);
                }

                @Override
                public void onNext(String s) {
                        ToastUtil.showToast(mContext, "学员取消预约成功");
                    OnDataChanged();
                }
            });
        }
    }

    /**
     * 通知列表数据发生变化
     */
    void OnDataChanged() {
        // With no listener set, a successful cancel ends at the toast.
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.OnDataChanged();
        }
    }
    /**
     * Implemented by the host to reload the data; since addAll only appends, a reload through
     * clear then addAll is what replaces the rows.
     */
    public interface OnDataChangedListener {
        void OnDataChanged();
    }
    public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        this.mOnDataChangedListener = onDataChangedListener;
    }
    /**
     * Null until setOnDataChangedListener is called.
     */
    private OnDataChangedListener mOnDataChangedListener = null;
}
