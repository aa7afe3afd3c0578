/*
 * Hosts two reservation lists as ViewPager pages: a TrainingReservationFragment at index 0 and a
 * TheoryTrainingReservationFragment at index 1. Two tab labels with underlines track the current
 * page through changeBar, which records the index in bar_position. Tapping a label and swiping the
 * pager both end in changeBar. A slide-in CoachFilterView stores coach name, phase and order date
 * in public fields and asks only the fragment on the current page to reload.
 */
package com.zalvino.student.reservation.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.lib.common.view.BannerView;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.reservation.fragment.TheoryTrainingReservationFragment;
import com.zalvino.student.reservation.fragment.TrainingReservationFragment;
import com.zalvino.student.skill.adapter.PageAdapter;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;

/**
 * 实车预约列表页面
 */

public class TrainingReservationListActivityV2 extends BaseActivity {
    private BannerView mBannerView;


    CoachFilterView filter_view;


    public static void intentTo(Context context) {
        // Starts this activity with no extras; nothing is read from the intent.
        context.startActivity(new Intent(context, TrainingReservationListActivityV2.class));
    }
    private Fragment trainingReservationFragment;
    private TextView tv_training;
    private View v_training;
    private View vsim__training;
    private TextView tv_sim_training;
    private Fragment simFra;
    private ViewPager vp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_reservation_list);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initViews() {
        vp = findViewById(com.zalvino.xsj.R.id.vp);
        // The page listener is attached before the adapter is set, so swipes keep the labels in
        // sync from the first page change on.
        initLisn();
        // Cleared so the pager gets exactly the two fragments added below, at the indexes 0 and 1
        // that changeBar and onConfirm expect.
        mFraList.clear();
        mBannerView = findViewById(R.id.banner);

        tv_training = findViewById(R.id.tv_training);
        tv_sim_training = findViewById(R.id.tv_sim_training);
        v_training = findViewById(R.id.v_training);
        vsim__training = findViewById(R.id.vsim__training);
        tv_training.setOnClickListener(v -> {
            // changeBar runs before setCurrentItem; onPageSelected then calls changeBar again with
            // the same index, which leaves the labels unchanged.
            changeBar(0);
            vp.setCurrentItem(bar_position);
        });
        tv_sim_training.setOnClickListener(v -> {
            changeBar(1);
            vp.setCurrentItem(bar_position);
        });
        mBannerView.setBackText("", true);
        mBannerView.setRightBtnColor(getResources().getColor(R.color.purple));
        // Same slide-in as the single-list screen; onInAnimationEnd runs only after the animation
        // ends.
        mBannerView.setRightBtn("筛选", arg0 -> {
            Animation in = AnimationUtils.makeInAnimation(this, false);
            in.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    filter_view.onInAnimationEnd();
                }
            });
            filter_view.startAnimation(in);
            filter_view.setVisibility(View.VISIBLE);
        });

        // The order of the two add calls sets the page indexes that the switch in onConfirm relies
        // on.
        trainingReservationFragment = TrainingReservationFragment.newInstance();
        simFra = TheoryTrainingReservationFragment.newInstance();
        mFraList.add(trainingReservationFragment);
        mFraList.add(simFra);
        vp.setAdapter(new PageAdapter(getSupportFragmentManager(), mFraList));
        findViewById(R.id.iv_my_reservation).setOnClickListener(v -> {
            startActivity(MyReservationListActivity.actionView(this));
        });

        filter_view = findViewById(R.id.filter_view);
        filter_view.setOnBtnClickListener(new CoachFilterView.OnBtnClickListener() {
            @Override
            public void onConfirm(String coachName, int phase, long orderDate) {
                mCoachName = coachName;
                mSelectedPhase = phase;
                mOrderDate = orderDate;
                // Only the fragment on the visible page is asked to reload with the new filter;
                // the other page is not reloaded here. A bar_position other than 0 or 1 reloads
                // nothing.
                switch (bar_position){
                    case 0:
                        if (trainingReservationFragment != null) {
                            ((TrainingReservationFragment)(trainingReservationFragment)).loadData(true);
                        }
                        break;
                    case 1:
                        if (simFra != null) {
                            ((TheoryTrainingReservationFragment)(simFra)).loadData(true);
                        }
                        break;
                }

            }

            @Override
            public void onBack() {
                if (filter_view.getVisibility() == View.VISIBLE) {
                    Animation out = AnimationUtils.makeOutAnimation(TrainingReservationListActivityV2.this, true);
                    filter_view.startAnimation(out);
                    filter_view.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Written only by the filter's confirm; until then the defaults are an empty coach name, phase
     * -1 and date 0.
     */
    public String mCoachName = "";
    public int mSelectedPhase = -1;
    public long mOrderDate = 0;
    //是否已尝试过用保存的密码自动登录
    public boolean mTriedLogin = false;
    /**
     * Holds the pager's two fragments in page order.
     */
    ArrayList<Fragment> mFraList = new ArrayList<>();

    private void initLisn() {
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // A swipe updates the labels and bar_position just as a tap does.
                changeBar(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Index of the current page; it starts at 0 to match the pager's first page, before any
     * change.
     */
    int bar_position = 0;

    /**
     * For example, position 1 turns the first label to gray_99 and the second to gray_33, hides
     * v_training and shows vsim__training. Any value other than 0 or 1 dims both labels and hides
     * both underlines.
     */
    private void changeBar(int position) {
        bar_position = position;
        tv_training.setTextColor(getResources().getColor(position == 0 ? R.color.gray_33 : R.color.gray_99));
        tv_sim_training.setTextColor(getResources().getColor(position == 1 ? R.color.gray_33 : R.color.gray_99));
        v_training.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        vsim__training.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 关闭筛选框
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && filter_view.getVisibility() == View.VISIBLE) {
            filter_view.onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
