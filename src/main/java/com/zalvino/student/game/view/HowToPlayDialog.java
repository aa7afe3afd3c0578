/*
 * Shows a dialog with fixed how-to-play text rendered from HTML, sized to 90% of the screen in
 * each direction and centered; it is closed with its confirm button, and touching outside it does
 * not cancel it.
 */
package com.zalvino.student.game.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;

/**
 * 游戏玩法说明
 */
public class HowToPlayDialog extends BaseDialog {
    /**
     * Used in onCreate to reach the window manager for the screen size, so it must be an Activity
     * or the cast there throws ClassCastException.
     */
    private Context mContext;
    /**
     * HTML markup shown through Html.fromHtml; &emsp; gives the paragraph indent.
     */
    private static final String sHowToPlay="" +
            "<br>&emsp;&emsp;我们为了方便你学习，把每个科目分成容易学习记忆的多个固定技能，" +
            "跟着游戏节奏玩，系统会自动根据你每个科目的弱项推荐来训练，系统带着你学习，不需要浪费多余的脑力，" +
            "整个全面突击游戏更多强化<strong>答案提醒</strong>的体验，更方便你的学习理解和强化记忆，所以尽情地放开大胆来玩吧！" +

            "<br><br><strong>训练场：</strong><br>" +
            "&emsp;&emsp;训练场是训练学习新知识的好地方，在这里我们不仅为你自动推荐匹配你当前的弱项技能，" +
            "而且每一题通过强化答案提醒让你更容易拿下每个知识考点，同时还可以赢取更多用于PK关卡的“闯关答案提醒”机会，" +
            "患有强迫症的你一定要把每一局的所有题目都消除(答对)完哦^^。" +

            "<br><br><strong>PK闯关：</strong><br>" +
            "&emsp;&emsp;不论单人还是多人，不论普通还是魔鬼，这里有让你肾上腺素激增的疯狂，PK掉每个人，乐趣更多，学得更多，还在等什么？^^" +
            "<br>";

    public HowToPlayDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Filled by ButterKnife.bind in onCreate, so it is null until onCreate has run.
     */
    @BindView(R.id.tv_content)
    TextView tv_content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_how_to_play);
        // Binding must come after setContentView, because the views it looks up exist only once
        // the layout is inflated.
        ButterKnife.bind(this);
        //设置触摸对话框以外的地方不能取消
        setCanceledOnTouchOutside(false);
        tv_content.setText(Html.fromHtml(sHowToPlay));
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The cast to int drops the fraction: a width of 1081 gives 972.9, stored as 972.
        layoutParams.width  = (int) (dm.widthPixels * 0.90);       //窗口宽度
        layoutParams.height = (int) (dm.heightPixels * 0.90);      //窗口高度
        layoutParams.gravity = Gravity.CENTER;      //窗口对齐属性
        getWindow().setAttributes(layoutParams);

        setCanceledOnTouchOutside(false);
    }


    @OnClick(R.id.bt_confirm)
    void onClickOkBtn(){
        dismiss();
    }

}
