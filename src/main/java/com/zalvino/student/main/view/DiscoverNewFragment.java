/*
 * Hosts two InteractionFragment pages in a ViewPager and keeps two text tabs in step with the
 * visible page. Tapping a tab restyles both tabs and scrolls the pager. A page change from a swipe
 * or a tap fires onPageSelected, which restyles the tabs and asks the newly shown page to reload
 * its data. The page listener reads tvInteraction and tvGet, which initViews assigns only after
 * attaching it. getInstance hands out one shared fragment, while newInstance builds a fresh one on
 * each call.
 */
package com.zalvino.student.main.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现 互动、拿结果
 */

public class DiscoverNewFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = DiscoverNewFragment.class.getSimpleName();

    /**
     * Shared fragment returned by getInstance; this class sets it once and never clears it.
     */
    private static DiscoverNewFragment instance = null;

    private TextView tvInteraction;
    private TextView tvGet;
    private ViewPager viewPager;

    private PagerAdapter pagerAdapter;

    /**
     * Creates the shared fragment on the first call and returns it afterwards; the check runs
     * under the class lock, so concurrent callers get the same object.
     */
    public static DiscoverNewFragment getInstance() {
        synchronized (DiscoverNewFragment.class) {
            if (instance == null) {
                synchronized (DiscoverNewFragment.class) {
                    if (instance == null) {
                        instance = DiscoverNewFragment.newInstance();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Always returns a new fragment with no arguments, independent of the shared instance.
     */
    public static DiscoverNewFragment newInstance() {
        DiscoverNewFragment fragment = new DiscoverNewFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_new, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        initViews(v);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View v) {
        viewPager = (ViewPager) v.findViewById(R.id.view_pager);
        // Page order fixes the tab mapping: position 0 belongs to tvInteraction and position 1 to
        // tvGet, and both onPageSelected and onClick rely on this order.
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(InteractionFragment.newInstance(1));
        fragments.add(InteractionFragment.newInstance(2));

        // The child fragment manager ties the pages to this fragment's lifecycle rather than to
        // the activity's.
        pagerAdapter = new PagerAdapter(fragments, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 or 1 leaves the tab styles unchanged; with two pages
                // none occurs.
                if (position == 0) {
                    setTabSelected(tvInteraction, true);
                    setTabSelected(tvGet, false);
                } else if (position == 1) {
                    setTabSelected(tvInteraction, false);
                    setTabSelected(tvGet, true);
                }
                // instantiateItem returns the page the pager already holds for this position. Any page
                // that is not an InteractionFragment would throw ClassCastException here.
                InteractionFragment currentFragment = (InteractionFragment) pagerAdapter.instantiateItem(viewPager, position);
                // Runs on every page change, including those from a tab tap, because
                // setCurrentItem to a different page also dispatches onPageSelected.
                currentFragment.requestData(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tvInteraction = (TextView) v.findViewById(R.id.tv_interaction);
        tvInteraction.setOnClickListener(this);
        tvGet = (TextView) v.findViewById(R.id.tv_get);
        tvGet.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Styles are applied here straight away; the page change that follows applies them
            // again and triggers the data load.
            case R.id.tv_interaction:
                setTabSelected(tvInteraction, true);
                setTabSelected(tvGet, false);
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.tv_get:
                setTabSelected(tvInteraction, false);
                setTabSelected(tvGet, true);
                viewPager.setCurrentItem(1, true);
                break;
        }
    }

    /**
     * A selected tab gets 18sp text, the accent color and a 40 by 3 dp drawable under the text; an
     * unselected tab gets 14sp text, the second color and no drawable.
     */
    private void setTabSelected(TextView textView, boolean selected) {
        if (selected) {
            textView.setTextSize(18);
            textView.setTextColor(Color.parseColor("#6156F4"));
            Drawable drawable = getResources().getDrawable(R.drawable.shape_semicircle_line_purple);
            // setCompoundDrawables draws with the drawable's current bounds, unlike the
            // WithIntrinsicBounds variant, so without this call the underline would have no size.
            drawable.setBounds(0, 0, AppUtil.dp2px(getContext(), 40), AppUtil.dp2px(getContext(), 3));
            textView.setCompoundDrawables(null, null, null, drawable);
        } else {
            textView.setTextSize(14);
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Serves a fixed list of prebuilt pages; getItem returns those instances instead of creating
     * new ones.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragmentList = new ArrayList<>();

        public PagerAdapter(List<BaseFragment> list, FragmentManager fm) {
            super(fm);
            // Copies the entries, so later changes to the caller's list do not alter the pager's
            // page count.
            fragmentList.addAll(list);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting POSITION_NONE makes every page count as changed, so each page is
            // instantiated again whenever notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }
}
