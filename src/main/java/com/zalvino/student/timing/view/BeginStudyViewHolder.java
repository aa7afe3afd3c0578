/*
 * Inflates the begin-study layout with no parent and wires its subject RadioGroup. Each check
 * stores the matching subject in the shared StudyDialogHelper.sSelectedSubject and shows only that
 * subject's selection marker. The caller takes the tree from getView and attaches it.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import com.zalvino.student.R;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.timing.utils.StudyDialogHelper;

/**
 * 开始学习 布局
 */

public class BeginStudyViewHolder {

  private View mRootView;

  private View iv_subject1_selected;
  private View iv_subject4_selected;

  public BeginStudyViewHolder(Context context) {
    // With a null root, the layout params of the XML root are not applied until the caller adds
    // the view to a parent.
    mRootView = View.inflate(context, R.layout.view_begin_study, null);

    iv_subject1_selected = mRootView.findViewById(R.id.iv_subject1_selected);
    iv_subject4_selected = mRootView.findViewById(R.id.iv_subject4_selected);

    RadioGroup rg_subject = (RadioGroup) mRootView.findViewById(R.id.rg_subject);
    rg_subject.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the two subject ids are handled; any other id, including -1 from a cleared check,
        // leaves both markers and the selected subject as they were.
        switch (checkedId) {
          case R.id.rb_subject1:
            StudyDialogHelper.sSelectedSubject = Subject.SUBJECT_1.value();
            iv_subject1_selected.setVisibility(View.VISIBLE);
            iv_subject4_selected.setVisibility(View.GONE);
            break;

          case R.id.rb_subject4:
            StudyDialogHelper.sSelectedSubject = Subject.SUBJECT_4.value();
            iv_subject1_selected.setVisibility(View.GONE);
            iv_subject4_selected.setVisibility(View.VISIBLE);
            break;
        }
      }
    });

    View tv_check_rules = mRootView.findViewById(R.id.tv_check_rules);
    tv_check_rules.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // do nothing
      }
    });

  }

  /**
   * Returns the same view on every call, because it is inflated once in the constructor.
   */
  public View getView() {
    return mRootView;
  }
}
