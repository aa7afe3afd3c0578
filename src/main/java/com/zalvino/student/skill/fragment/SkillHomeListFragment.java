/*
 * Shows one skill subject as pages of four skills, with page dots and a header of totals. initPage
 * parses the cached skill JSON, picks the subject at the saved subject position and builds one
 * SkillHomeListItemFragment per page in a PageAdapter. It then draws the dots and fills the header
 * through initHeadData. EventBus events with code 2 (back to the first page) or code 4 (keep the
 * page) rebuild the pages through resetInit. resetInit clears the child fragment manager's
 * internal fragment lists before calling initPage again.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.skill.SkillDataCache;
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.skill.adapter.PageAdapter;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SkillHomeListFragment extends BaseFragment {

    private View view;

    @BindView(com.zalvino.xsj.R.id.vp)
    ViewPager vp;
    /**
     * Survives rebuilds, so code 4 reopens the same page through setCurrentItem while code 2 first
     * sets it to 0.
     */
    private int currentPosition = 0;
    @BindView(R.id.ry_top_hint)
    RelativeLayout ry_top_hint;
    @BindView(R.id.ly_dot)
    LinearLayout ly_dot;

    @BindView(R.id.ry_skill_head)
    RelativeLayout ry_skill_head;
    @BindView(R.id.tv_skill_tag_name)
    TextView tv_skill_tag_name;
    @BindView(R.id.tv_skill_vail_score)
    TextView tv_skill_vail_score;
    @BindView(R.id.tv_skill_score)
    TextView tv_skill_score;
    @BindView(R.id.tv_skill_vail)
    TextView tv_skill_vail;

    private PageAdapter pageAdapter;
    private int totalPage;
    private SkillSubjectDataEntity skillSubjectDataEntity;
    private BigDecimal currentBigDecimal;

    public static Fragment newInstance() {
        SkillHomeListFragment skillFragment = new SkillHomeListFragment();
        return skillFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_skill_list, container, false);
        ButterKnife.bind(this, view);
        // Events can arrive from here until onDestroy, and the handlers use the bound views.
        EventManager.register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventAction eventAction) {
        // Code 2 resets the page to 0 before rebuilding, code 4 rebuilds at the current page, and
        // any other code is ignored.
        switch (eventAction.code) {
            case 2:
                currentPosition = 0;
                resetInit();
                break;
            case 4:
                resetInit();
        }
    }

    public void resetInit() {
        // The dots are cleared even when no pages have been built yet.
        ly_dot.removeAllViews();
        // pageAdapter stays null until an initPage call gets past its data check, so until then an
        // event only clears the dots.
        if (pageAdapter == null) {
            return;
        }
        if (vp.getAdapter() != null) {
            //manager只是一个类FragmentManagerImpl 而我们需要的是FragmentManagerImpl对象
            Class<? extends FragmentManager> aClass = getChildFragmentManager().getClass();
            try {
                // Reads mAdded and mActive from the runtime class of the child manager and empties
                // them, dropping the old pages' fragments before a new adapter is set.
                // getDeclaredField does not search superclasses, and any missing field or wrong
                // cast is caught and printed, after which the rebuild still runs.
                Field f = aClass.getDeclaredField("mAdded");
                f.setAccessible(true);
                ArrayList<Fragment> mAdded = (ArrayList<Fragment>) f.get(getChildFragmentManager());
                mAdded.clear();
                f = aClass.getDeclaredField("mActive");
                f.setAccessible(true);
                SparseArray<Fragment> mActive = (SparseArray<Fragment>) f.get(getChildFragmentManager());
                mActive.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initPage();
    }


    private void initPage() {
        // Used as an index into the subject list. An index outside the list makes List.get throw
        // IndexOutOfBoundsException.
        int position = UserInfoPrefs.getInstance().getSelectSkillSubjectPosition();
        if (new Gson().fromJson(UserInfoPrefs.getInstance().getSkillData(), SkillDataCache.class) != null && new Gson().fromJson(UserInfoPrefs.getInstance().getSkillData(), SkillDataCache.class).skillSubjectDataEntityPageListData != null) {

            } else {
            // The toast text is shown to the user, and the method returns before any pages are
            // built.
            ToastUtil.showToast(getActivity(), "初始化技巧数据失败，请退出重试");
            return;
        }
        skillSubjectDataEntity = new Gson().fromJson(UserInfoPrefs.getInstance().getSkillData(), SkillDataCache.class).skillSubjectDataEntityPageListData.get(position);
        //算出页码
        totalPage = skillSubjectDataEntity.getSkills().size() / 4;
        // This gives the ceiling of size / 4. With 9 skills, 9/4 = 2 with 1 left over, so there
        // are 3 pages; 8 skills give 2 pages, and 0 skills give 0.
        totalPage = skillSubjectDataEntity.getSkills().size() - (totalPage * 4) > 0 ? totalPage + 1 : totalPage;
        ArrayList<Fragment> mFraList = new ArrayList<>();
        for (int i = 0; i < totalPage; i++) {
            // Each page receives only its zero-based index and reads its own four skills from the
            // cached data.
            mFraList.add(SkillHomeListItemFragment.newInstance(true, i));
        }
        // With zero or one page the dots are hidden but keep their layout space.
        ly_dot.setVisibility(totalPage < 2 ? View.INVISIBLE : View.VISIBLE);
        pageAdapter = new PageAdapter(getChildFragmentManager(), mFraList);
        vp.setAdapter(pageAdapter);
        // Clearing first stops rebuilds from stacking listeners on the same pager.
        vp.clearOnPageChangeListeners();
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Storing the position before redrawing makes the new page's dot the blue one.
                currentPosition = position;
                onDrawDot();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Draws the dots for the current position now; later swipes redraw them through
        // onPageSelected.
        onDrawDot();
        initHeadData();
        vp.setCurrentItem(currentPosition);
    }

    /**
     * Counts fully completed skills and is reset on each call.
     */
    int successSkill = 0;

    public void initHeadData() {
        double allProgress = 0;
        double allRatio = 0;
        successSkill = 0;
        // A skill counts as complete when every one of its modules has progress equal to its
        // ratio. A skill with no modules therefore also counts, since 0 matches a size of 0.
        for (SkillSubjectDataEntity.SkillsBean bean : skillSubjectDataEntity.getSkills()) {
            allProgress += bean.getProgress();
            int success = 0;
            for (SkillSubjectDataEntity.SkillsBean.ModulesBean mbean : bean.getModules()) {
                allRatio += mbean.getRatio();
                success = mbean.getProgress() == mbean.getRatio() ? ++success : success;
            }
            if (success == bean.getModules().size()) {
                successSkill++;
            }
        }
        // Example: 3 skills, progress sum 6, ratio sum 12 gives 6/12 * 30 = 15.0, rounded half up
        // to one decimal. A zero allRatio gives 0; NaN or infinity makes the BigDecimal
        // constructor throw NumberFormatException.
        currentBigDecimal = new BigDecimal(allRatio == 0 ? 0 : (allProgress / allRatio) * (skillSubjectDataEntity.getSkills().size() * 10)).setScale(1, BigDecimal.ROUND_HALF_UP);
        // Concatenating with "" displays "null" when the remark is null.
        tv_skill_tag_name.setText(skillSubjectDataEntity.getRemark() + "");
        // The maximum score is 10 per skill, so 3 skills show "30".
        tv_skill_score.setText(skillSubjectDataEntity.getSkills().size() * 10 + "");
        // The scale of 1 makes the text always show one decimal, for example "15.0".
        tv_skill_vail_score.setText(currentBigDecimal + "");
        tv_skill_vail.setText(successSkill + "");

    }

    public void changeUi(boolean state) {
        // The null check lets this run while the view is not bound.
        if (ry_top_hint != null) {
            ry_top_hint.setVisibility(state ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Adds one dot per page and colours the one at currentPosition blue. getDimension returns
     * pixels as a float, which the casts truncate.
     */
    public void onDrawDot() {
        ly_dot.removeAllViews();
        for (int i = 0; i < totalPage; i++) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.width = (int) getActivity().getResources().getDimension(R.dimen.dp_5);
            params.height = (int) getActivity().getResources().getDimension(R.dimen.dp_5);
            params.setMargins((int) getResources().getDimension(R.dimen.dp_8), 0, 0, 0);
            imageView.setLayoutParams(params);
            imageView.setImageResource(currentPosition == i ? R.drawable.blue_dot_shape : R.drawable.gray_dot_shape);
            ly_dot.addView(imageView);
        }
    }

}
