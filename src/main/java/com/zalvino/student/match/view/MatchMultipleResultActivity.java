/*
 * Shows a ranking list for a multiple-opponent match. requestData fills the list with ten plain
 * Object entries, and each row's setData leaves the inflated row as it is. The back button leaves
 * the screen. The error-review button opens MatchErrorReviewActivity through its intentTo with no
 * topic list and no answer map.
 */
package com.zalvino.student.match.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 多人对抗赛排名页
 */
@Deprecated
public class MatchMultipleResultActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_opponents;
    private OpponentsAdapter mOpponentsAdapter = new OpponentsAdapter();

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, MatchMultipleResultActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent and initData have empty bodies, so a new Intent changes nothing on screen.
        handleIntent(intent);
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_multiple_result);

        handleIntent(getIntent());
        initView();
        initData();
        requestData();
    }

    private void handleIntent(Intent intent) {

    }

    private void initView() {
        // Both buttons go through onClick, which switches on the view id.
        this.findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        this.findViewById(R.id.btn_error_review).setOnClickListener(this);

        rv_opponents = (RecyclerView) this.findViewById(R.id.rv_opponents);
        rv_opponents.setAdapter(mOpponentsAdapter);
    }

    private void initData() {

    }

    private void requestData() {
        // Clearing first means a repeated requestData still leaves exactly ten rows. Each add
        // triggers a full notifyDataSetChanged.
        mOpponentsAdapter.clear();
        mOpponentsAdapter.add(new Object());
        mOpponentsAdapter.add(new Object());
        mOpponentsAdapter.add(new Object());
        mOpponentsAdapter.add(new Object());
        mOpponentsAdapter.add(new Object());
        mOpponentsAdapter.add(new Object());
        mOpponentsAdapter.add(new Object());
        mOpponentsAdapter.add(new Object());
        mOpponentsAdapter.add(new Object());
        mOpponentsAdapter.add(new Object());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_error_review:
                MatchErrorReviewActivity.intentTo(this, null, null);
                break;
        }
    }

    class OpponentsAdapter extends RecyclerView.Adapter<OpponentsAdapterViewHolder> {

        /**
         * Backing list; getItemCount and onBindViewHolder both index into it.
         */
        private List<Object> mDataList = new ArrayList<>();

        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_match_multiple_result;

        @Override
        public OpponentsAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OpponentsAdapterViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(ITEM_VIEW_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(OpponentsAdapterViewHolder holder, int position) {
            holder.setData(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Each call refreshes the whole list rather than inserting a single row.
         */
        public void add(Object data) {
            mDataList.add(data);
            notifyDataSetChanged();
        }

        public void addAll(List<Object> dataList) {
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }

        public void clear() {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

    class OpponentsAdapterViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name_1;
        private TextView tv_name_2;

        public OpponentsAdapterViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Receives the row's Object. The body is empty, so each row keeps its layout exactly as
         * inflated.
         */
        public void setData(Object data) {
        }
    }
}
