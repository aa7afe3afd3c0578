/*
 * The screen for choosing the licence type whose question bank the app uses. requestData fills the
 * list with every LicenseType value and marks the user's current one; the adapter runs in
 * single-select mode with cancelling a selection switched off. Confirming in a WarnDialog calls
 * updateVehicleType, which saves the type locally and sends it to the server. On success it resets
 * the stored training data version, starts the data refreshes, and after a delay posts
 * TrainTypeChangedEvent and closes the screen. A separate one-second timer started from the dialog
 * also dismisses the progress dialog and finishes the screen.
 */
package com.zalvino.student.mine.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.SimpleSubscriber;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.adapter.EasyAdapter;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.training.TrainingDataVersion;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.TrainTypeChangedEvent;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.DataSyncUtil;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 切换车型页面
 */
public class ChangeTrainTypeActivity extends BaseActivity implements View.OnClickListener {
    
    private RecyclerView rv_train_type;
    /**
     * The adapter counts and binds rows straight from mTrainTypeData, so adapter positions and
     * list indices are the same.
     */
    private TrainTypeAdapter mAdapter = new TrainTypeAdapter();
    private List<LicenseType> mTrainTypeData = new ArrayList<>();
    
    /**
     * 跳转到切换车型页面
     * @param context
     */
    public static void intentTo(Context context) {
        Intent intent = new Intent(context, ChangeTrainTypeActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_train_type);
        StatusBarUtil.setStatusBarColor(this, 0xFFFFFFFF);
        
        initView();
        requestData();
    }
    
    private void initView() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        
        rv_train_type = (RecyclerView) findViewById(R.id.rv_train_type);
        
        // 配置车型列表适配器
        mAdapter.setSelectMode(EasyAdapter.SelectMode.SINGLE_SELECT);
        mAdapter.setCanCancelSeleceted(false);
        rv_train_type.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_ok:
                // 获取选中的车型
                final int selectedPosition = mAdapter.getSingleSelectedPosition();
                if (selectedPosition < 0) {
                    ToastUtil.showToast(ChangeTrainTypeActivity.this, "请先选择车型");
                    return;
                }
                // This is a direct index into mTrainTypeData, which is valid because positions map
                // one-to-one onto that list.
                final LicenseType licenseType = mTrainTypeData.get(selectedPosition);
                if (licenseType == null) {
                    ToastUtil.showToast(ChangeTrainTypeActivity.this, "获取车型数据出错！");
                    return;
                }

                WarnDialog.showSimpleMessage(this, "您确定切换到" + licenseType.desc + "题库吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 开始更新车型
                        updateVehicleType(licenseType);

                        // Created on the UI thread inside the click callback, so the runnable runs
                        // on the main looper 1000 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                finish();
                            }
                        }, 1000);
                    }
                });

                break;
        }
    }
    
    private void updateVehicleType(final LicenseType licenseType) {
        final long showDialogTime = System.currentTimeMillis();

        // 更新车型，同步所有数据
        showProgressDialog("车型切换中...");

        // 先更新本地信息，作为临时显示信息，等收到更改车型成功才再次更新版本号，并进行其它数据更新
        UserInfoPrefs.getInstance().saveCurrUserTrainType(licenseType);
        
        ServerApi.updateVehicleType(licenseType.desc, new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException e) {
                ToastUtil.showToast(ChangeTrainTypeActivity.this, e.msg);
                dismissProgressDialog();
            }

            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                // The user info sync is started with a SimpleSubscriber whose result is not used
                // here.
                ServerApi.syncUserInfo(new SimpleSubscriber<>());
                
                if (1000 - (System.currentTimeMillis() - showDialogTime) < 0) {

                }

                syncTranData();

                // The 3000 ms delay gives the syncs started just above time to begin before the
                // dialog closes, the event is posted and the screen finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // The change event is sent only on this server-success path, never from
                        // onError.
                        EventManager.sendEvent(new TrainTypeChangedEvent());
                        finish();

                    }
                }, 3000);
            }
        });
    }

    /**
     * Stores a TrainingDataVersion with skill_version and course_version set to -1, which replaces
     * the saved versions, then starts the topic, training data and setting updates and clears the
     * global all-data-synced flag.
     */
    private void syncTranData() {
        //reset update last time
        TrainingDataVersion mUpdateLastTime = new TrainingDataVersion();
        mUpdateLastTime.skill_version = -1;
        mUpdateLastTime.course_version = -1;
        AppPrefs.getInstance().saveTrainingDataVersion(mUpdateLastTime);
        ServerApi.updateTopicLib();
        ServerApi.updateAllTrainingData();
        ServerApi.updateTrainingSetting();
        DataSyncUtil.sIsSyncAllDataOK = false;
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // 获取所有车型，填充到适配器中
        mTrainTypeData.addAll(Arrays.asList(LicenseType.values()));
        mAdapter.notifyDataSetChanged();
        
        // 标记初始化选中的车型
        LicenseType currUserTrainType = UserInfoPrefs.getInstance().getCurrUserTrainType();
        // indexOf returns -1 when the stored type is null or not found in the list.
        int selectedPos = mTrainTypeData.indexOf(currUserTrainType);
        mAdapter.setSelected(selectedPos);
    }
    
    private class TrainTypeAdapter extends EasyAdapter<TrainTypeViewHolder> {

        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_train_type_2;
        // 最大显示条目数，用于动态约束控件大小
        private final int MAX_ITEM_COUNT = 4;

        private TrainTypeAdapter() {
            
        }
        
        @Override
        public TrainTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflater = LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_RESOURCE, parent, false);
            TrainTypeViewHolder trainTypeViewHolder = new TrainTypeViewHolder(inflater);
            
            // 动态计算条目宽度
            int width = parent.getMeasuredWidth() / MAX_ITEM_COUNT;
            ViewGroup.LayoutParams params = inflater.getLayoutParams();
            // The width is applied only when the inflated view already has layout params from its
            // parent.
            if (params != null) {
                params.width = width;
                inflater.setLayoutParams(params);
            }

            return trainTypeViewHolder;
        }

        @Override
        public int getItemCount() {
            return mTrainTypeData.size();
        }

        @Override
        public void whenBindViewHolder(TrainTypeViewHolder holder, int position) {
            // The selected marker in setData follows itemView.isSelected(), so it shows whatever
            // selected state the item view has at the moment of binding.
            holder.setData(mTrainTypeData.get(position), position);
        }
    }

    private class TrainTypeViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_selected;
        private ImageView iv_icon;
        private TextView tv_text;

        public TrainTypeViewHolder(View itemView) {
            super(itemView);

            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_text = (TextView) itemView.findViewById(R.id.tv_text);
        }
        
        public void setData(LicenseType data, int position) {
            iv_icon.setImageResource(data.resourceId2);
            // setTextOrEmpty is used so that a missing desc does not leave stale text in a
            // recycled row.
            TextViewUtils.setTextOrEmpty(tv_text, data.desc);
            
            if (itemView.isSelected()) {
                iv_selected.setVisibility(View.VISIBLE);
            } else {
                iv_selected.setVisibility(View.GONE);
            }
        }
    }
}
