/*
 * Builds a paged grid of skill subjects from the skill data cached in user preferences. initPage
 * parses that JSON, works out how many pages of four are needed, picks the first subject with a
 * fully completed skill, and gives each page a SkillSubjectItemFragment inside a ViewPager. When
 * there is more than one page, a row of dots under the pager marks the current page, and onDrawDot
 * rebuilds it whenever the selected page changes. ButterKnife must bind the views before initPage
 * runs, because initPage uses the pager and the dot container directly. cache reaches into the
 * child fragment manager to empty its fragment lists.
 */
package com.zalvino.student.skill.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.data.skill.SkillDataCache;
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.skill.adapter.SkillPageAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SkillSubjectFragment extends BaseFragment {
    View view;
    @BindView(R.id.viewpager)
    ViewPager vp;
    private ArrayList<Fragment> mFraList =new ArrayList<>();
    @BindView(R.id.ry_top_hint)
    RelativeLayout ry_top_hint;
    @BindView(R.id.ly_dot)
    LinearLayout ly_dot;
    private int currentPosition;
    @BindView(R.id.iv_)
    ImageView iv_;
    SkillSubjectDataEntity overSkillSubjectDataEntity;
    /**
     * Takes no arguments; all data is read from preferences when the view is created.
     */
    public static Fragment newInstance() {
        return new SkillSubjectFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view=inflater.inflate(R.layout.fragment_skill_subject,container,false);
        ButterKnife.bind(this, view);
        changeUi(false);
        // Turns the indicator image upside down; nothing else in this class changes its rotation.
        iv_.setRotation(180);
        initPage();
        return view;
    }

    private void initPage() {
        int WeekOfYear=0;
        // Parses the cached JSON afresh; this one list decides both the page count and the
        // finished subject.
        ArrayList<SkillSubjectDataEntity> skillSubjectDataEntities= new Gson().fromJson(UserInfoPrefs.getInstance().getSkillData(), SkillDataCache.class).skillSubjectDataEntityPageListData;
        if(skillSubjectDataEntities!=null&&skillSubjectDataEntities.size()!=0){
            // four subjects per page
            WeekOfYear= skillSubjectDataEntities.size()/4;
            // Rounds the page count up: 10 subjects give 10/4 = 2 with 2 left over, so 3 pages,
            // while 8 subjects give exactly 2.
            if(skillSubjectDataEntities.size()-(WeekOfYear*4)>0){
                WeekOfYear=WeekOfYear+1;
            }
            for (SkillSubjectDataEntity skillSubjectDataEntity : skillSubjectDataEntities){
                for (SkillSubjectDataEntity.SkillsBean skillsBean : skillSubjectDataEntity.getSkills()) {
                   // moduleTotal is the sum of the module ratios, the score a skill needs for full
                   // progress.
                   double moduleTotal=0;
                    for (SkillSubjectDataEntity.SkillsBean.ModulesBean modulesBean : skillsBean.getModules()) {
                        moduleTotal = moduleTotal+modulesBean.getRatio();
                    }
                   // the first subject whose skill progress reaches the full score is taken as finished
                   double  isOver =skillsBean.getProgress()/moduleTotal*(skillSubjectDataEntity.getSkills().size()*(float)10);
                    // The skill count appears on both sides, so in effect this asks whether
                    // progress equals moduleTotal: ratios 0.4 and 0.6 sum to 1.0, and progress 1.0
                    // with 3 skills gives 1.0/1.0*30 = 30, which matches 30. A moduleTotal of zero
                    // yields Infinity or NaN, which never matches.
                    if (isOver==skillSubjectDataEntity.getSkills().size()*(float)10&&overSkillSubjectDataEntity==null) {
                        overSkillSubjectDataEntity=skillSubjectDataEntity;
                    }
                }
            }
            mFraList.clear();
            for (int i = 0; i < WeekOfYear; i++) {
                    // Every page receives the same finished subject (or null) plus its zero-based
                    // index, which the page turns into its own slice of four subjects.
                    mFraList.add(SkillSubjectItemFragment.newInstance((overSkillSubjectDataEntity!=null), i, overSkillSubjectDataEntity));
            }
            // The offscreen limit equals the page count, so the pager keeps every page alive while
            // the user swipes.
            vp.setOffscreenPageLimit(mFraList.size());
            vp.setAdapter(new SkillPageAdapter(this.getChildFragmentManager(), mFraList));
            // Copied into a final local so the anonymous listener can read the page count.
            final int pageCount= WeekOfYear;
            vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                @Override
                public void onPageSelected(int position) {
                    // Stored before the redraw, because onDrawDot colours the dot whose index
                    // equals currentPosition.
                    currentPosition=position;
                    if(pageCount >1){
                        onDrawDot();
                    }
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            currentPosition=0;
            // A single page gets no dots, and ly_dot stays empty.
            if(WeekOfYear >1){
                onDrawDot();
            }
        }else {
            // Without data no adapter is set, so the pager stays blank and only the toast tells
            // the user.
            ToastUtil.showToast(getActivity(),"初始化技巧数据失败，请退出重试");
                 }
    }
    /**
     * Rebuilds the indicator from scratch, one dot per page fragment, so repeated calls never
     * stack extra dots. The dot at currentPosition uses the blue shape and the others the gray
     * one; each dot is dp_5 square with a dp_8 left margin.
     */
    public   void onDrawDot() {
        ly_dot.removeAllViews();
        for (int i = 0; i < mFraList.size(); i++) {
            ImageView image = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.width =(int)getActivity().getResources().getDimension(R.dimen.dp_5);
            lp.height =  (int)getActivity().getResources().getDimension(R.dimen.dp_5);
            lp.setMargins((int)getResources().getDimension(R.dimen.dp_8) ,0, 0, 0);
            image.setLayoutParams(lp);
            image.setImageResource(currentPosition==i?R.drawable.blue_dot_shape:R.drawable.gray_dot_shape);
            ly_dot.addView(image);
        }
    }
    public  void  changeUi(boolean isHasOverData){
    }
    public void cache() {
        // Skipped when initPage found no data, since no pager fragments were added then.
        if (null == vp.getAdapter()) {
            return;
        }
        // clears the child fragment manager's internal fragment lists via reflection
        Class<? extends FragmentManager> clazz = getChildFragmentManager().getClass();
        try {
            // getDeclaredField searches only the manager's runtime class, not its superclasses. A
            // missing field or a failed cast lands in the catch, and clearing stops at the first
            // failure.
            Field mAddedField = clazz.getDeclaredField("mAdded");
            mAddedField.setAccessible(true);
            ArrayList<Fragment> mAdded = (ArrayList<Fragment>) mAddedField.get(getChildFragmentManager());
            mAdded.clear();
            mAddedField = clazz.getDeclaredField("mActive");
            mAddedField.setAccessible(true);
            SparseArray<Fragment> mActive = (SparseArray<Fragment>) mAddedField.get(getChildFragmentManager());
            mActive.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
