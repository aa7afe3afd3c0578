/*
 * Lets the user choose a license type from every LicenseType value, either during first-time setup
 * or as a later change. The mIsInit flag from the intent sets the button label and where the flow
 * goes after upload. Pressing the button stores the choice in the static sSelectedLicenseType and
 * in prefs, then uploads its desc through ServerApi behind a progress dialog. Success, or
 * declining a retry after an error, leads to gotoNextAc. During setup, gotoNextAc saves the login
 * secret and initialized flag and opens MainActivity; otherwise it just closes the screen.
 * Creating the screen closes any of the login screens still open.
 */
package com.zalvino.student.init.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.adapter.EasyAdapter;
import com.zalvino.lib.common.utils.AppMaintenance;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.app.App;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.login.view.InputAuthCodeActivity;
import com.zalvino.student.login.view.InputPasswordActivity;
import com.zalvino.student.login.view.InputPhoneNumActivity;
import com.zalvino.student.login.view.WechatAuthActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectTrainTypeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the boolean that marks the first-time setup flow.
     */
    public static final String INTENT_EXTRA_IS_INIT = "INTENT_EXTRA_IS_INIT";
    /**
     * Holds the last confirmed choice for other classes to read; null until the button has been
     * pressed with a valid selection, and lost when the process ends.
     */
    public static LicenseType sSelectedLicenseType = null;
    private RecyclerView rv_train_type;
    private TextView btn_next;
    private TrainTypeAdapter mAdapter = new TrainTypeAdapter();
    private List<LicenseType> mTrainTypeData = new ArrayList<>();
    /**
     * Stays false when the intent has no extra, so the screen then acts as a plain edit that just
     * closes afterwards.
     */
    private boolean mIsInit;

    public static void intentTo(Context context, boolean isInit) {
        Intent intent = new Intent(context, SelectTrainTypeActivity.class);
        intent.putExtra(INTENT_EXTRA_IS_INIT, isInit);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        setContentView(R.layout.activity_select_train_type);
        Intent intent = getIntent();
        if (intent != null) {
            mIsInit = intent.getBooleanExtra(INTENT_EXTRA_IS_INIT, false);
        }

        // Closes the login-flow screens if they were created, so they are not left behind this
        // one.
        finishUnnecessaryActivity();
        initView();
        requestData();
    }

    private void initView() {
        rv_train_type = (RecyclerView) findViewById(R.id.rv_train_type);
        btn_next = (TextView) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        // 使用单选模式
        mAdapter.setSelectMode(EasyAdapter.SelectMode.SINGLE_SELECT);

        rv_train_type.setAdapter(mAdapter);
        // The setup flow shows a next-step label and the edit flow a confirm label; the click
        // handling is the same in both.
        if (mIsInit) {
            btn_next.setText("下一步");
        } else {
            btn_next.setText("确定");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next: {
                int selectedPosition = mAdapter.getSingleSelectedPosition();
                if (selectedPosition < 0) {
                    ToastUtil.showToast(this, "请先选择车型");
                    return;
                }
                // The selected position indexes mTrainTypeData, which holds the enum constants in
                // declaration order.
                sSelectedLicenseType = mTrainTypeData.get(selectedPosition);

                // Saved locally before the upload, so the choice is kept even when the server call
                // fails or the user cancels.
                UserInfoPrefs.getInstance().saveCurrUserTrainType(sSelectedLicenseType);
                // Disabling the button stops repeat uploads while the request runs; both callbacks
                // turn it back on.
                btn_next.setClickable(false);
                showProgressDialog();
                updateVehicleType();
                break;
            }
        }
    }

    private void requestData() {
        // Adds every enum constant in declaration order; notifyDataSetChanged is needed because
        // the adapter is already attached in initView.
        mTrainTypeData.addAll(Arrays.asList(LicenseType.values()));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 更新车型
     */
    private void updateVehicleType() {
        // Sends the type's desc string, not the enum name, and the callbacks run the next step.
        ServerApi.updateVehicleType(sSelectedLicenseType.desc, new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException ex) {
                btn_next.setClickable(true);
                dismissProgressDialogRightOff();
                ToastUtil.showToast(SelectTrainTypeActivity.this, ex.msg);
                // The toast shows the server message, then a dialog offers a retry that calls this
                // method again with the same sSelectedLicenseType, or a cancel that goes on to
                // gotoNextAc anyway.
                WarnDialog.normal(SelectTrainTypeActivity.this, "",
                        "上传数据失败，是否尝试重新上传？", "重试", "取消",
                        (dialog, which) -> {
                            updateVehicleType();
                        },
                        (dialog, which) -> {
                            gotoNextAc();
                        }).show();
            }

            @Override
            public void onNext(ResponseEmptyValue modelValue) {
                // On success the button is turned back on and the dialog closed before navigating.
                btn_next.setClickable(true);
                dismissProgressDialogRightOff();
                gotoNextAc();
            }
        });
    }

    /**
     * In setup mode it stores App.loginSecret and marks training as initialized before opening
     * MainActivity, so both are saved before the main screen starts; in edit mode it only closes
     * this screen.
     */
    private void gotoNextAc() {
        if (mIsInit) {
            UserInfoPrefs.getInstance().saveLoginSecret(App.loginSecret);
            UserInfoPrefs.getInstance().saveIsTrainingInitialized(true);
            MainActivity.intentTo(this);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 关闭不需要的activity
     */
    private void finishUnnecessaryActivity() {
        AppMaintenance.finishIfCreated(InputPhoneNumActivity.class.getName());
        AppMaintenance.finishIfCreated(InputPasswordActivity.class.getName());
        AppMaintenance.finishIfCreated(InputAuthCodeActivity.class.getName());
        AppMaintenance.finishIfCreated(WechatAuthActivity.class.getName());
    }

    private class TrainTypeAdapter extends EasyAdapter<TrainTypeViewHolder> {
        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_train_type;

        @Override
        public TrainTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TrainTypeViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(ITEM_VIEW_RESOURCE, parent, false));
        }

        @Override
        public int getItemCount() {
            return mTrainTypeData.size();
        }

        @Override
        public void whenBindViewHolder(TrainTypeViewHolder holder, int position) {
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

        /**
         * The icon comes from the type's resourceId2 and the text from its desc.
         */
        public void setData(LicenseType data, int position) {
            iv_icon.setImageResource(data.resourceId2);
            TextViewUtils.setTextOrEmpty(tv_text, data.desc);
            // The tick is visible only on the row the adapter marks as selected; every other row
            // hides it with GONE.
            if (itemView.isSelected()) {
                iv_selected.setVisibility(View.VISIBLE);
            } else {
                iv_selected.setVisibility(View.GONE);
            }
        }
    }

    private long exitTime = 0;  //点击退出按钮时间

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The same two-press exit as elsewhere: a second press within 2000 ms ends the
            // process. All cached user data is cleared only then, so a user who stays keeps it.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showToast(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                UserInfoPrefs.getInstance().clearAllCacheData();
                finish();
                App.getInstance().onExitApp();
                System.exit(0);
            }
            // Consumes the back key in both branches, so the default back handling does not run.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
