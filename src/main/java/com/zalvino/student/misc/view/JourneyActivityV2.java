/*
 * Shows the journey list as tabs under a TabLayout tied to a ViewPager, one JourneyFragment for
 * each of subjects 1 to 3, plus subject 4 unless the is_show_sub4 extra is false. The intentTo
 * overloads write the subject, supervision-time and is_show_sub4 extras. onCreate and initViews
 * read them back to build matching fragment and title lists and to choose the starting tab.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.misc.fragment.JourneyFragment;
import com.zalvino.student.skill.adapter.PageTitleAdapter;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;

public class JourneyActivityV2 extends BaseActivity {
    @BindView(R.id.tblayout)
    TabLayout tblayout;
    @BindView(com.zalvino.xsj.R.id.vp)
    ViewPager vp;
    /**
     * Same key text as in JourneyActivity, whose intentTo calls forward here.
     */
    private static final String SUBJECT = "subject";
    private static final String SHOW_SUPERVISE_TIME ="SHOW_SUPERVISE_TIME";
    private int mSubject = 0;
    /**
     * With no subject extra, onCreate falls back to 1 and the first tab opens.
     */
    public static void intentTo(Context context) {
        Intent intent = new Intent(context, JourneyActivityV2.class);
        context.startActivity(intent);
    }
    public static void intentTo(Context context,int subject) {
        Intent intent = new Intent(context, JourneyActivityV2.class);
        intent.putExtra(SUBJECT, subject);
        context.startActivity(intent);
    }
    public static void intentTo(Context context,boolean isShowSupervisionTime) {
        Intent intent = new Intent(context, JourneyActivityV2.class);
        intent.putExtra(SHOW_SUPERVISE_TIME,isShowSupervisionTime);
        context.startActivity(intent);
    }
    public static void intentTo(Context context,boolean isShowSupervisionTime,boolean is_show_sub4) {
        Intent intent = new Intent(context, JourneyActivityV2.class);
        intent.putExtra(SHOW_SUPERVISE_TIME,isShowSupervisionTime);
        intent.putExtra("is_show_sub4",is_show_sub4);
        context.startActivity(intent);
    }
    public static void intentTo(Context context,int subject,boolean isShowSupervisionTime) {
        Intent intent = new Intent(context, JourneyActivityV2.class);
        intent.putExtra(SUBJECT,subject);
        intent.putExtra(SHOW_SUPERVISE_TIME,isShowSupervisionTime);
        context.startActivity(intent);
    }
    public static void intentTo(Context context,int subject,boolean isShowSupervisionTime,boolean is_show_sub4) {
        Intent intent = new Intent(context, JourneyActivityV2.class);
        intent.putExtra(SUBJECT,subject);
        intent.putExtra("is_show_sub4",is_show_sub4);
        intent.putExtra(SHOW_SUPERVISE_TIME,isShowSupervisionTime);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journey_v2);
        // Fills tblayout and vp through the generated binding; it must follow setContentView so
        // that the views exist.
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // A missing extra defaults to subject 1, which is the first tab.
        mSubject = getIntent().getIntExtra(SUBJECT, 1);
        initViews();
    }
    private void initViews() {
        boolean isShow = getIntent().getBooleanExtra(SHOW_SUPERVISE_TIME,false);
        // A missing extra means the fourth subject's tab is shown.
        boolean is_show_sub4 = getIntent().getBooleanExtra("is_show_sub4",true);
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(v -> onBackPressed());
        tblayout.setupWithViewPager(vp);
        ArrayList<Fragment> mFraList = new ArrayList<>();
        ArrayList<String> mTitleFraList = new ArrayList<>();
        // Each fragment gets the same supervision-time flag and its own subject number, so list
        // position i holds subject i+1.
        mFraList.add(JourneyFragment.newInstance(isShow,1));
        mFraList.add(JourneyFragment.newInstance(isShow,2));
        mFraList.add(JourneyFragment.newInstance(isShow,3));
        if(is_show_sub4){
            mFraList.add(JourneyFragment.newInstance(isShow,4));
        }
        // Titles must keep the same order and count as mFraList, because the adapter pairs them by
        // position.
        mTitleFraList.add("科目一");
        mTitleFraList.add("科目二");
        mTitleFraList.add("科目三");
        if(is_show_sub4){
            mTitleFraList.add("科目四");
        }
        vp.setAdapter(new PageTitleAdapter(getSupportFragmentManager(),mFraList,mTitleFraList));
        // Subject n opens tab n-1, and 0 or a negative value opens the first tab. Example: subject
        // 3 selects index 2.
        vp.setCurrentItem(mSubject>0?mSubject-1:0);
        // Keeps every tab's fragment alive, so switching tabs does not rebuild their lists.
        vp.setOffscreenPageLimit(mFraList.size());
    }
}
