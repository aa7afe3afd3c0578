/*
 * Gates entry to training on the task's materials, then passes the task details to
 * TrainTaskActivity as intent extras; onCreate here reads the same extras back. start checks every
 * CarfeelMaterial for a non-empty sou_set. Any material with a null or empty set stops the launch
 * with a toast; otherwise each argument is put under its own key. onCreate reads those keys, with
 * missing ints defaulting to 0, before it inflates its layout and binds views.
 */
package com.zalvino.student.carfeel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.data.carfeel.CarFeelTaskInfo;
import com.zalvino.student.api.data.carfeel.TrainTicketsEntity;
import com.zalvino.student.carfeel.entity.CarfeelMaterial;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;

public class TaskSettingActivity extends BaseActivity {

    /**
     * The keys written here are the same strings onCreate reads. A mismatch gives the reader its
     * default of 0 or null, not an error.
     */
    static public void start(Activity mActivity, ArrayList<CarfeelMaterial> content, String taskName, int taskId,
                             int reward_meadl, int reward_money, int expend_reward_money,
                             TrainTicketsEntity taskData, int fraCount, CarFeelTaskInfo carFeelTaskInfo) {

        // The flag starts true, so an empty content list passes the check and the launch goes
        // ahead.
        boolean checkSourceState = true;//资源是否齐全
        for (CarfeelMaterial carfeelMaterial : content) {
            // The loop does not break at the first missing set, but one bad material among many is
            // still enough to block the launch.
            if (carfeelMaterial.getSou_set() == null || carfeelMaterial.getSou_set().size() == 0) {
                checkSourceState = false;
            }
        }
        if (!checkSourceState) {
            ToastUtil.showToast(mActivity, "当前任务素材资源缺失，请您先培训其他任务");
            return;
        }
        Intent intent = new Intent(mActivity, TrainTaskActivity.class);
        // content, taskData and carFeelTaskInfo travel as Serializable extras, which is why
        // onCreate casts them back from getSerializableExtra.
        intent.putExtra("data", content);
        intent.putExtra("taskId", taskId);
        intent.putExtra("taskName", taskName);
        intent.putExtra("reward_meadl", reward_meadl);
        intent.putExtra("reward_money", reward_money);
        intent.putExtra("expend_reward_money", expend_reward_money);
        intent.putExtra("taskData", taskData);
        intent.putExtra("fraCount", fraCount);
        intent.putExtra("carFeelTaskInfo", carFeelTaskInfo);
        mActivity.startActivity(intent);
    }

    ArrayList<CarfeelMaterial> content;
    int taskId;
    int reward_meadl;
    int reward_money;
    int expend_reward_money;
    String taskName;
    TrainTicketsEntity taskData;
    int fraCount;
    Activity mActivity;
    CarFeelTaskInfo carFeelTaskInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The unchecked cast relies on the sender putting an ArrayList of CarfeelMaterial under
        // "data"; getSerializableExtra returns null when the key is absent.
        content = (ArrayList<CarfeelMaterial>) getIntent().getSerializableExtra("data");
        taskId = getIntent().getIntExtra("taskId", 0);
        reward_meadl = getIntent().getIntExtra("reward_meadl", 0);
        reward_money = getIntent().getIntExtra("reward_money", 0);
        fraCount = getIntent().getIntExtra("fraCount", 0);
        expend_reward_money = getIntent().getIntExtra("expend_reward_money", 0);
        taskName = getIntent().getStringExtra("taskName");
        taskData = (TrainTicketsEntity) getIntent().getSerializableExtra("taskData");
        carFeelTaskInfo = (CarFeelTaskInfo) getIntent().getSerializableExtra("carFeelTaskInfo");
        setContentView(R.layout.activity_task_setting);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // ButterKnife.bind must follow setContentView so the layout's views exist when the
        // bindings are looked up.
        ButterKnife.bind(this);
    }


}
