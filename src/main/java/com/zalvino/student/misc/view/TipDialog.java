/*
 * Shows one prompt dialog at a time that suggests a next training or exam screen for a subject.
 * Each static show method first closes any dialog held in the shared static instance. It then
 * builds a new dialog, sets its image, text and OK action, and shows it. Setters called before
 * onCreate only store their values, and initView applies them once the layout exists.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.exam.view.ExamActivity;
import com.zalvino.student.exam.view.ExamSimulationActivity;
import com.zalvino.student.exam.view.ExamSprintActivity;
import com.zalvino.student.game.view.FullyTrainingActivity;

public class TipDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The dialog last shown by the static helpers; dismissInstance and onStop both clear it.
     */
    private static TipDialog instance = null;

    /**
     * Dismisses only a dialog that is still showing, and always drops the reference so the next
     * show call starts fresh.
     */
    private static void dismissInstance() {
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
        instance = null;
    }

    public static void showNavigateToGame(final Context context, int subject) {
        dismissInstance();

        instance = new TipDialog(context);
        instance.setImageResource(R.drawable.img_tip_kaochang);
        Subject subjectEnum = Subject.valueOf(subject);
        // An unknown subject code gives a null enum, and the subject name is then left out of the
        // sentence.
        instance.setText("你当前" + (subjectEnum == null ? "" : subjectEnum.getName())
                + "技能还能更进一步，智能推荐你到科目一游戏关卡进行训练。");
        instance.setOnClickOKListener(
                () -> FullyTrainingActivity.intentTo(context));
        instance.show();
    }

    public static void showNavigateToExam(final Context context, int subject) {
        dismissInstance();

        instance = new TipDialog(context);
        instance.setImageResource(R.drawable.img_tip_kaochang);
        Subject subjectEnum = Subject.valueOf(subject);
        instance.setText("你当前" + (subjectEnum == null ? "" : subjectEnum.getName())
                + "掌握得不错，可以到实战考场试下手气挑战一下。");
        instance.setOnClickOKListener(
                () -> ExamActivity.intentTo(context));
        instance.show();
    }

    public static void showNavigateToSimulationExam(final Context context, final int subject) {
        dismissInstance();

        instance = new TipDialog(context);
        instance.setImageResource(R.drawable.img_tip_kaochang);
        Subject subjectEnum = Subject.valueOf(subject);
        instance.setText("你当前" + (subjectEnum == null ? "" : subjectEnum.getName())
                + "掌握得不错，可以到全真考场试下手气挑战一下。");
        instance.setOnClickOKListener(
                () -> ExamSimulationActivity.intentTo(context, subject));
        instance.show();
    }

    public static void showNavigateToSprintExam(final Context context, final int subject) {
        dismissInstance();

        instance = new TipDialog(context);
        instance.setImageResource(R.drawable.img_tip_kaochang);
        Subject subjectEnum = Subject.valueOf(subject);
        instance.setText("你当前" + (subjectEnum == null ? "" : subjectEnum.getName())
                + "掌握得不错，可以到冲刺考场试下手气挑战一下。");
        instance.setOnClickOKListener(() -> ExamSprintActivity.intentTo(context, subject));
        instance.show();
    }
    private OnClickOKListener mOnClickOKListener;
    /**
     * -1 means no image has been set; initView applies only positive resource ids.
     */
    private int mImageResource = -1;
    /**
     * null means no text has been set; initView skips empty text, so the layout's own text stays.
     */
    private String mText = null;
    private ImageView iv_image;
    private TextView tv_tip;

    public TipDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_tip);
        // Only the OK, cancel and close buttons close the dialog; touches outside it do not.
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);

        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_tip = (TextView) findViewById(R.id.tv_tip);

        // Values set before onCreate were stored in the fields. After this point the setters write
        // to the views directly.
        if (mImageResource > 0) {
            iv_image.setImageResource(mImageResource);
        }

        if (!TextUtils.isEmpty(mText)) {
            tv_tip.setText(mText);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the static reference only if it still points to this dialog, so a newer dialog
        // from another show call is kept.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel || id == R.id.btn_close) {
            dismiss();
        } else if (id == R.id.btn_ok) {
            // The action runs first, then the dialog closes whether or not a listener was set.
            if (mOnClickOKListener != null) {
                mOnClickOKListener.onClickOK();
            }
            dismiss();
        }
    }

    /**
     * Before onCreate iv_image is null, so the id is kept for initView; afterwards it is applied
     * at once.
     */
    public void setImageResource(int imageResource) {
        if (iv_image != null) {
            iv_image.setImageResource(imageResource);
        } else {
            mImageResource = imageResource;
        }
    }

    public void setText(String text) {
        if (tv_tip != null) {
            tv_tip.setText(text);
        } else {
            mText = text;
        }
    }

    public void setOnClickOKListener(OnClickOKListener listener) {
        mOnClickOKListener = listener;
    }

    public interface OnClickOKListener {
        void onClickOK();
    }
}
