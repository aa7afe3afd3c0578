/*
 * A screen with two tabs, each showing a reservation list. A ViewPager holds the training
 * reservation list at index 0 and the theory training list at index 1. Each tab is a TextView with
 * an indicator view beneath it. Tab taps and page swipes both go through changeBar, which records
 * the current index in bar_position and restyles both tabs, keeping the highlight in step with the
 * visible page. The initial tab styling comes from the layout, because changeBar is not called
 * before the first page is selected.
 */
package com.zalvino.student.reservation.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.reservation.fragment.TheroyTrainingReservationListFragment;
import com.zalvino.student.reservation.fragment.TrainingReservationListFragment;
import com.zalvino.student.skill.adapter.PageAdapter;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;

public class MyReservationListActivity extends BaseActivity {
    private Fragment trainingReservationFragment, simFra;
    private ViewPager vp;
    ArrayList<Fragment> mFraList = new ArrayList<>();

    private TextView tv_training, tv_sim_training;
    private View v_training, vsim__training;
    int bar_position = 0;

    /**
     * Callers start this screen with the returned intent; it carries no extras.
     */
    public static Intent actionView(Context context) {
        return new Intent(context, MyReservationListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_training_reservation_list);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initViews();
    }

    private void initViews() {
        vp = (ViewPager) findViewById(com.zalvino.xsj.R.id.vp);
        // The page listener is registered before the adapter is set, so every later page change
        // updates the tabs.
        initLisn();

        // Leaves the list holding exactly the two fragments added below, at indices 0 and 1.
        mFraList.clear();
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(v -> finish());
        tv_training = (TextView) findViewById(R.id.tv_training);
        tv_sim_training = (TextView) findViewById(R.id.tv_sim_training);
        v_training = findViewById(R.id.v_training);
        vsim__training = findViewById(R.id.vsim__training);

        // changeBar runs first and sets bar_position, which is then used as the target page. If
        // the page actually changes, onPageSelected calls changeBar again with the same index.
        tv_training.setOnClickListener(v -> {
            changeBar(0);
            vp.setCurrentItem(bar_position);
        });
        tv_sim_training.setOnClickListener(v -> {
            changeBar(1);
            vp.setCurrentItem(bar_position);
        });

        trainingReservationFragment = TrainingReservationListFragment.newInstance();
        simFra = TheroyTrainingReservationListFragment.newInstance();
        // The insertion order fixes the page indices that changeBar compares against: 0 for
        // training, 1 for theory.
        mFraList.add(trainingReservationFragment);
        mFraList.add(simFra);
        vp.setAdapter(new PageAdapter(getSupportFragmentManager(), mFraList));
    }

    private void initLisn() {
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeBar(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Expects 0 or 1. For index 1, the theory tab turns gray_33 with its indicator visible, and
     * the training tab turns gray_99 with its indicator GONE.
     */
    private void changeBar(int index) {
        bar_position = index;
        tv_training.setTextColor(getResources().getColor(index == 0 ? R.color.gray_33 : R.color.gray_99));
        tv_sim_training.setTextColor(getResources().getColor(index == 1 ? R.color.gray_33 : R.color.gray_99));
        v_training.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        vsim__training.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
    }
}
