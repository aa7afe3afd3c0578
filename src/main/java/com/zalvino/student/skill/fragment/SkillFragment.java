/*
 * Hosts a vertical pager of skill pages. Once the activity is created, it parses the cached skill
 * JSON from UserInfoPrefs. Only if that JSON holds subject page data does it install a
 * SkillHomePageAdapter on the child fragment manager and open the first page. Otherwise the pager
 * stays without an adapter. Every resume, including the first, calls ServerApi.queryBalance.
 */
package com.zalvino.student.skill.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.skill.SkillDataCache;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.skill.adapter.SkillHomePageAdapter;
import com.zalvino.student.skill.widget.VerticalViewPager;

public class SkillFragment extends BaseFragment {
    @BindView(R.id.vvp)
    VerticalViewPager vvp;
    private View view;
    private SkillHomePageAdapter skillHomePageAdapter;

    public static Fragment newInstance() {
        SkillFragment fragment = new SkillFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_skill, container, false);
        // Binding here sets vvp before onActivityCreated runs initPage.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPage();
    }

    private void initPage() {
        // The parsed cache only guards setup. The adapter is created without it.
        SkillDataCache skillDataCache = new Gson().fromJson(UserInfoPrefs.getInstance().getSkillData(), SkillDataCache.class);
        // Returning here leaves skillHomePageAdapter null and the pager empty.
        if (skillDataCache == null || skillDataCache.skillSubjectDataEntityPageListData == null) {
            return;
        }
        // All three callbacks are empty, so page changes trigger nothing here.
        vvp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Using the child manager keeps the page fragments owned by this fragment.
        skillHomePageAdapter = new SkillHomePageAdapter(getChildFragmentManager());
        // Passes 2 as the offscreen page limit before the adapter is attached.
        vvp.setOffscreenPageLimit(2);
        vvp.setAdapter(skillHomePageAdapter);
        vvp.setCurrentItem(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first one.
        ServerApi.queryBalance();
    }

}
