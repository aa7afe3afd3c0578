/*
 * Shows the teaching outline for four subjects as a swipeable pager with one
 * TeachingOutlineFragment per subject and a hand-built row of four tab views above it. The
 * starting subject comes from an intent extra, and onTabSelected keeps the tab styling in step
 * with the pager, whether the change came from a swipe or a tab tap. The last selected subject
 * number (1 to 4) is also written to a static field that lives beyond this activity instance.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.SimpleFragmentStatePagerAdapter;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @see TeachingOutlineVideoListActivity
 * @see TeachingOutlineActivity
 * @see TeachingOutlineFragment
 */
public class TeachingOutlineActivity extends BaseActivity implements View.OnClickListener {
    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    /**
     * One-based subject number of the highlighted tab, updated on every tab selection; it starts
     * at 1 and is static, so it keeps the last value across instances of this activity.
     */
    public static int sSelectedSubject = 1;

    private List<View> mTabList = new ArrayList<>();
    /**
     * One-based subject number from the intent, or -1 when there is no intent or no extra; values
     * of 1 or less end up on the first page.
     */
    private int mInitSubject = -1;
    private SimpleFragmentStatePagerAdapter mPageAdapter;
    private ViewPager vp_data;
    private Fragment mSubject1Fragment;
    private Fragment mSubject2Fragment;
    private Fragment mSubject3Fragment;
    private Fragment mSubject4Fragment;

    /**
     * Starts this activity with the given one-based subject, for example 3 opens on the third
     * page, pager index 2.
     */
    public static void intentTo(Context context, int subject) {
        Intent intent = new Intent(context, TeachingOutlineActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaching_outline);
        // On KitKat and later the header is pushed down by the status bar height so its content
        // sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout llHeader = (LinearLayout) findViewById(com.zalvino.xsj.R.id.ll_header);
            llHeader.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        Intent intent = getIntent();
        if (intent != null) {
            mInitSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, -1);
        }
        initView();
    }

    private void initView() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        vp_data = (ViewPager) findViewById(R.id.vp_data);
        // A limit of 3 on each side keeps all four subject pages alive, so swiping does not
        // recreate them.
        vp_data.setOffscreenPageLimit(3);
        mPageAdapter = new SimpleFragmentStatePagerAdapter(getSupportFragmentManager());
        vp_data.setAdapter(mPageAdapter);
        mSubject1Fragment = TeachingOutlineFragment.newInstance(1);
        mSubject2Fragment = TeachingOutlineFragment.newInstance(2);
        mSubject3Fragment = TeachingOutlineFragment.newInstance(3);
        mSubject4Fragment = TeachingOutlineFragment.newInstance(4);
        mPageAdapter.add(new SimpleFragmentStatePagerAdapter.FragmentBean(mSubject1Fragment, "科一"));
        mPageAdapter.add(new SimpleFragmentStatePagerAdapter.FragmentBean(mSubject2Fragment, "科二"));
        mPageAdapter.add(new SimpleFragmentStatePagerAdapter.FragmentBean(mSubject3Fragment, "科三"));
        mPageAdapter.add(new SimpleFragmentStatePagerAdapter.FragmentBean(mSubject4Fragment, "科四"));
        // Tabs must be registered in index order 0 to 3, because initTab inserts each view into
        // mTabList at its index.
        initTab(R.id.tab_subject_1, "科一", 0);
        initTab(R.id.tab_subject_2, "科二", 1);
        initTab(R.id.tab_subject_3, "科三", 2);
        initTab(R.id.tab_subject_4, "科四", 3);
        vp_data.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Moving the pager to page mInitSubject - 1 fires onPageSelected, which styles the tabs.
        // Page 0 is already current, so setCurrentItem(0) would fire no callback; the first tab is
        // therefore styled directly here.
        if (mInitSubject > 1) {
            vp_data.setCurrentItem(mInitSubject - 1);
        } else {
            onTabSelected(0);
        }
    }

    /**
     * Sets the tab's title and makes a tap move the pager to index; the selection styling then
     * follows through onPageSelected.
     */
    private void initTab(int resourceID, String title, final int index) {
        final View tabView = findViewById(resourceID);
        TextView tv_title = (TextView) tabView.findViewById(com.zalvino.xsj.R.id.tv_title);
        tv_title.setText(title);
        tabView.setOnClickListener(v -> {
            vp_data.setCurrentItem(index);
        });
        mTabList.add(index, tabView);
    }

    private void onTabSelected(int index) {
        // Indexes past the registered tabs are ignored, so the static subject and the tab styles
        // stay unchanged.
        if (index >= mTabList.size()) {
            return;
        }
        // Stores the pager index as a one-based subject number, for example index 2 gives subject
        // 3.
        sSelectedSubject = index + 1;
        for (int i = 0; i < mTabList.size(); i++) {
            View view = mTabList.get(i);
            TextView tv_title = (TextView) view.findViewById(com.zalvino.xsj.R.id.tv_title);
            View indicatorView = view.findViewById(R.id.view_indicator);
            // Only the selected tab gets the larger white title and a visible indicator. Every
            // other tab is reset to the smaller gray title with an INVISIBLE indicator, so the row
            // keeps its layout.
            if (i == index) {
                tv_title.setTextSize(18);
                tv_title.setTextColor(getResources().getColor(R.color.white));
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                tv_title.setTextSize(14);
                tv_title.setTextColor(getResources().getColor(R.color.gray_ee));
                indicatorView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.zalvino.xsj.R.id.btn_back) {
            onBackPressed();
        }
    }
}
