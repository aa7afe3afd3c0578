/*
 * Shows a progress dialog whose text includes the current month, first in a loading state and then
 * in a finished state. show resets to loading and schedules message 100 for 4000 ms later. Message
 * 100 switches to the finished state and schedules message 101 for 1500 ms after that, which
 * dismisses the dialog. dismiss clears every pending message, so closing the dialog early stops
 * the sequence. The handler holds the dialog only through a weak reference.
 */
package com.zalvino.student.main.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * 月度题库加载完成
 */

public class QuestionLoadDialog  extends BaseDialog{

    private TextView tevTip;
    private ImageView ivFinish;
    private ProgressBar progressBar;

    private MyHandler myHandler;

    public QuestionLoadDialog(Context context) {
        super(context);
        // Bound to the main looper, so the timed steps run on the UI thread.
        myHandler=new MyHandler(context,this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_question_load);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView(){
        tevTip=(TextView) findViewById(R.id.tev_tip);
        ivFinish=(ImageView) findViewById(R.id.iv_finish);
        progressBar=(ProgressBar) findViewById(R.id.pb_handling);
        initData();
    }

    private void initData(){
        loadFinish(false);
    }

    @Override
    public void show() {
        super.show();
        // Resets to loading on each show, because a reused dialog would otherwise still show the
        // finished state; Dialog.show runs onCreate on the first call, so the views exist by this
        // point.
        loadFinish(false);
        if (myHandler!=null){
            myHandler.isShowLoad();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (myHandler!=null){
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    private void loadFinish(boolean isFinish){
        // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12; March yields 3.
        int month=Calendar.getInstance().get(Calendar.MONTH)+1;
        if (isFinish){
            progressBar.setVisibility(View.GONE);
            ivFinish.setVisibility(View.VISIBLE);
            tevTip.setText(month+"月题库更新完成");
        }else {
            progressBar.setVisibility(View.VISIBLE);
            ivFinish.setVisibility(View.GONE);
            tevTip.setText(month+"月题库正在更新");

        }
    }

    /**
     * Runs the timed steps: message 100 marks the load finished and message 101 closes the dialog.
     */
    private final class MyHandler extends Handler {
        private WeakReference<QuestionLoadDialog> weakReference;
        MyHandler(Context context, QuestionLoadDialog dialog) {
            super(context.getMainLooper());
            weakReference=new WeakReference<QuestionLoadDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // Drops any other queued 100, such as one left by a repeated show, so the
                    // finished step runs once.
                    removeMessages(100);
                    // If the dialog has been collected, this step is skipped, but message 101 is
                    // still scheduled.
                    if (weakReference!=null&&weakReference.get()!=null){
                        weakReference.get().loadFinish(true);
                    }
                    sendEmptyMessageDelayed(101,1500);
                    break;
                case 101:
                    removeMessages(101);
                    if (weakReference!=null&&weakReference.get()!=null){
                        weakReference.get().dismiss();
                    }
                    break;
            }
        }

        /**
         * Starts the sequence; the loading state stays visible for 4000 ms.
         */
        private void isShowLoad(){
            sendEmptyMessageDelayed(100,4000);
        }
    }
}
