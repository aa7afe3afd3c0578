/*
 * Shows a dialog where the student picks a study subject before starting timed study; touching
 * outside the dialog does not close it. Each pick is written to the shared static
 * StudyDialogHelper.sSelectedSubject and App.isClassStudy, and posts an EventAction with code 14
 * saying whether the class subject is chosen. The subject-3 entry sits outside the RadioGroup, so
 * picking it clears the group, and the group's listener clears the entry's selected state. Begin
 * only forwards to the listener given to setOnClickBeginListener and does not dismiss the dialog.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.app.App;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.utils.StudyDialogHelper;

import org.greenrobot.eventbus.EventBus;

public class BeginStudyDialog extends BaseDialog implements View.OnClickListener {

  private DialogInterface.OnClickListener mOnClickBeginListener;

  public BeginStudyDialog(Context context) {
    super(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.dialog_begin_study);

    setCanceledOnTouchOutside(false);

    ServerApi.checkClass();

    initView();
  }

  private void initView() {

    findViewById(R.id.btn_begin).setOnClickListener(this);
    findViewById(R.id.btn_view_rules).setOnClickListener(this);
    // 网络课堂学校才显示科目3课堂入口
    TextView rb_subject3 = (TextView) findViewById(R.id.rb_subject3);
    RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_subject);
    LinearLayout rg_subject3 = (LinearLayout) findViewById(R.id.rg_subject3);
    // The class-subject row shows only when the stored school info has isnetclass equal to 1; any
    // other value hides it with GONE.
    rg_subject3.setVisibility(
        UserInfoPrefs.getInstance().getJP3SchoolInfo().getIsnetclass() == 1 ? View.VISIBLE
            : View.GONE);
    rb_subject3.setOnClickListener(v -> {
      if (!UserInfoPrefs.getInstance().isOnClass()) {
        ToastUtil.showToast(getContext(), "课堂未激活～");
        return;
      }
      // clearCheck fires the group listener with id -1, which unselects rb_subject3, posts false
      // and sets isClassStudy to false, so the lines below must run after it to restore those
      // values.
      radioGroup.clearCheck();
      StudyDialogHelper.sSelectedSubject = Subject.SUBJECT_X.value();
      rb_subject3.setSelected(true);
      //课堂开始科目3
      EventBus.getDefault().post(new EventAction<>(14, true));
      App.isClassStudy = true;
    });
    findViewById(R.id.btn_cancel).setOnClickListener(this);
    String text = getContext().getResources().getString(R.string.yxc_timing_rules_short);
    ((TextView) findViewById(R.id.tv_rules)).setText(Html.fromHtml(text));

    radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
      rb_subject3.setSelected(false);
      App.isClassStudy = false;
      EventBus.getDefault().post(new EventAction<>(14, false));
      // An id of -1 from clearCheck matches no case, so sSelectedSubject is left unchanged.
      switch (checkedId) {
        case R.id.rb_subject1:
          StudyDialogHelper.sSelectedSubject = Subject.SUBJECT_1.value();
          break;
        case R.id.rb_subject4:
          StudyDialogHelper.sSelectedSubject = Subject.SUBJECT_4.value();
          break;
      }
    });

    int subject = UserInfoPrefs.getInstance().getLastSelectedSubject();
    // Any stored value other than 1 preselects subject 4; the listener is already attached, so
    // this first check also sets sSelectedSubject, clears class study and posts false.
    radioGroup.check(subject == 1 ? R.id.rb_subject1 : R.id.rb_subject4);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_begin:
        // With no listener set, Begin does nothing; the listener receives this dialog and a which
        // value of 0.
        if (null != mOnClickBeginListener) {
          mOnClickBeginListener.onClick(this, 0);
        }
        break;

      case R.id.btn_cancel:
        dismiss();
        break;

      case R.id.btn_view_rules:
        TimingRulesActivity.intentTo(getContext());
        break;
    }
  }

  public void setOnClickBeginListener(DialogInterface.OnClickListener listener) {
    this.mOnClickBeginListener = listener;
  }
}
