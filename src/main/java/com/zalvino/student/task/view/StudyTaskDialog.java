/*
 * Shows the current study task in a dialog that takes 90% of the screen width, with actions to
 * open the privilege purchase screen, the task catalogue or the unfinished task itself. The dialog
 * must be created (its views bound in initView) before setTaskList is called, because setTaskList
 * immediately calls refreshData and that writes to those views. refreshData reads the static
 * MainActivity.subTaskTypeDetailsList. It picks the first sub-task that is not yet complete and
 * remembers its id in needFinishTaskId. onClick then passes that id, together with the subject
 * given to setTaskList, to the task or privilege screens, and closes the dialog.
 */
package com.zalvino.student.task.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.task.TaskProgressUtils;
import com.zalvino.student.task.entity.SubTaskTypeDetails;

import java.util.ArrayList;
import java.util.List;

public class StudyTaskDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 学习特权到期时间
     */
    private TextView tvPrivilegeTerm;
    private ImageView ivCancel;
    private LinearLayout llNoMission;
    private TextView tvConfirm;
    private TextView tvCancel;
    private TextView tvMissionList;
    private LinearLayout llHaveMission;
    private TextView tvGoToLearn;
    private TextView tvMissionTitle;
    private TextView tvMission;
    private List<SubTaskTypeDetails> subTaskTypeDetailsList;
    private Activity mContext;
    /**
     * Id of the first unfinished sub-task found by refreshData; -1 means no task is pending, and
     * in that case the "go to learn" button is made unclickable.
     */
    private long needFinishTaskId = -1;
    /**
     * Subject passed in by setTaskList and forwarded unchanged to the task catalogue and to
     * TaskProgressUtils when a button is tapped.
     */
    private int chooseSubject;

    /**
     * An Activity rather than a plain Context is required because onCreate reads its WindowManager
     * to size the dialog and onClick launches screens from it.
     */
    public StudyTaskDialog(Activity context) {
        super(context);
        mContext = context;
        subTaskTypeDetailsList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_study_task);
        //宽度设为屏幕0.9
        DisplayMetrics dm = new DisplayMetrics();
        // On a 1080 px wide display the dialog becomes (int)(1080 * 0.9) = 972 px wide; the height
        // is left as the layout gives it.
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) (dm.widthPixels * 0.9);
        getWindow().setAttributes(p);
        // Touching outside does not close the dialog, so it can only be left through one of the
        // buttons handled in onClick.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        tvMissionTitle = (TextView) findViewById(R.id.tv_mission_title);
        tvMission = (TextView) findViewById(R.id.tv_mission);
        llNoMission = (LinearLayout) findViewById(R.id.ll_no_mission);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        llHaveMission = (LinearLayout) findViewById(R.id.ll_have_mission);
        tvGoToLearn = (TextView) findViewById(R.id.tv_go_to_learn);
        tvMissionList = (TextView) findViewById(R.id.tv_mission_list);
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        tvPrivilegeTerm = (TextView) findViewById(R.id.tv_privilege_term);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvGoToLearn.setOnClickListener(this);
        tvMissionList.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
    }

    /**
     * The incoming list is copied into the field rather than kept by reference. The views must
     * already exist, so call this only after the dialog has been shown.
     */
    public void setTaskList(List<SubTaskTypeDetails> mSubTaskTypeDetailsList, int subject) {
        subTaskTypeDetailsList.clear();
        subTaskTypeDetailsList.addAll(mSubTaskTypeDetailsList);
        chooseSubject = subject;
        refreshData();
    }

    private void refreshData() {
        // An empty shared list selects the no-mission layout with the purchase hint; any entries
        // select the current-task layout.
        if (MainActivity.subTaskTypeDetailsList.size() > 0) {
            String taskDetails = "任务已完成！";
            needFinishTaskId = -1;
            for (SubTaskTypeDetails subTaskTypeDetails : MainActivity.subTaskTypeDetailsList) {
                // The first sub-task with finishCount below finishSum wins and the loop stops; if
                // all are complete the text stays "任务已完成！" and needFinishTaskId stays -1.
                if (subTaskTypeDetails.getFinishCount() < subTaskTypeDetails.getFinishSum()) {
                    // Names containing "刷题" count questions, others count sessions; for example
                    // finishSum 50 gives "…完成50题的训练任务" or "…完成50次的训练任务".
                    if (subTaskTypeDetails.getName().contains("刷题")) {
                        taskDetails = "今天你要去" + subTaskTypeDetails.getName() + "完成" + subTaskTypeDetails.getFinishSum() + "题的训练任务";
                    } else {
                        taskDetails = "今天你要去" + subTaskTypeDetails.getName() + "完成" + subTaskTypeDetails.getFinishSum() + "次的训练任务";
                    }
                    needFinishTaskId = subTaskTypeDetails.getId();
                    break;
                }
            }
            llNoMission.setVisibility(View.GONE);
            llHaveMission.setVisibility(View.VISIBLE);
            tvMissionTitle.setText("当前任务");
            tvMission.setText(taskDetails);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_task_left);
            // setCompoundDrawables does not size the drawable itself, so bounds are set to its
            // intrinsic minimum size first or it would not be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvMission.setCompoundDrawables(drawable, null, null, null);
            tvMission.setCompoundDrawablePadding(10);

            // 学习特权到期时间
            tvPrivilegeTerm.setVisibility(View.GONE);
            // The list is known to be non-empty in this branch, so get(0) is in range; the
            // remaining days are read from the first entry only.
            tvPrivilegeTerm.setText(mContext.getString(R.string.surplus_day, String.valueOf(MainActivity.subTaskTypeDetailsList.get(0).getSurplusDays())));

            // Only the button's clickability and background change here; the listener stays
            // attached.
            if (needFinishTaskId == -1) {
                tvGoToLearn.setClickable(false);
                tvGoToLearn.setBackgroundResource(R.drawable.selector_btn_rectangle_gradient_golden_transparent);
            } else {
                tvGoToLearn.setClickable(true);
                tvGoToLearn.setBackgroundResource(R.drawable.selector_btn_rectangle_gradient_golden);
            }
        } else {
            llNoMission.setVisibility(View.VISIBLE);
            llHaveMission.setVisibility(View.GONE);
            tvMissionTitle.setText("温馨提示");
            tvMission.setText("全部打开所有科目的考试线索需要购买学习特权服务。");
            tvPrivilegeTerm.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The close icon and the cancel text share one branch and only dismiss.
            case R.id.iv_cancel: //关闭
            case R.id.tv_cancel: //取消
                dismiss();
                break;
            // Opens the privilege screen without a subject, unlike the task-list branch below.
            case R.id.tv_confirm: //确定（特权服务）
                StudyPrivilegeActivity.moveToActivity(mContext);
                dismiss();
                break;
            case R.id.tv_go_to_learn: //去学习
                // needFinishTaskId can still be -1 here if the button was made clickable by some
                // other path; it is passed through as is.
                TaskProgressUtils.getInstance().gotoFinishTaskById(needFinishTaskId, mContext, chooseSubject);
                dismiss();
                break;
            case R.id.tv_mission_list: //任务目录
                // The same activity as the confirm branch, opened with the chosen subject.
                StudyPrivilegeActivity.moveToActivity(mContext, chooseSubject);
                dismiss();
                break;
        }
    }
}
