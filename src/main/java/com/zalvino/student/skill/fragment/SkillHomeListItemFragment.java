/*
 * Shows one page of up to four skills from the selected subject in a vertical RecyclerView.
 * newInstance stores the zero-based page index in the arguments, and onActivityCreated turns it
 * into a one-based position. It then fills mData from the cached skill JSON and hands that list to
 * a SkillAdapter. Every resume refills the same list from the cache and refreshes the adapter.
 */
package com.zalvino.student.skill.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.zalvino.student.api.data.skill.SkillDataCache;
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.skill.adapter.SkillAdapter;
import com.zalvino.xsj.R;

import java.util.ArrayList;

public class SkillHomeListItemFragment extends BaseFragment {
    private View view;
    @BindView(R.id.ry)
    RecyclerView ry;
    private SkillSubjectDataEntity skillSubjectDataEntity;
    private int position;

    public static Fragment newInstance(boolean isShowHead, int position) {
        SkillHomeListItemFragment skillFragment = new SkillHomeListItemFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowHead", isShowHead);
        bundle.putInt("position", position);
        skillFragment.setArguments(bundle);
        return skillFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(com.zalvino.student.R.layout.fragment_skill_list_item, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adding 1 makes position one-based, so page 0 becomes 1.
        position = getArguments().getInt("position", 0) + 1;
        resetData();
        initData();
    }

    private void initData() {
        // A new layout manager and adapter are attached on each call.
        ry.setLayoutManager(new LinearLayoutManager(getActivity()));
        ry.setAdapter(new SkillAdapter(getActivity(), mData));
    }

    /**
     * The adapter receives this same list, so resetData changes it in place and
     * notifyDataSetChanged is enough to show new contents.
     */
    ArrayList<SkillSubjectDataEntity.SkillsBean> mData = new ArrayList<>();

    public void resetData() {
        mData.clear();
        // Uses the same saved subject position that SkillHomeListFragment indexes with, so both
        // read the same subject.
        skillSubjectDataEntity = new Gson().fromJson(UserInfoPrefs.getInstance().getSkillData(), SkillDataCache.class).skillSubjectDataEntityPageListData.get(UserInfoPrefs.getInstance().getSelectSkillSubjectPosition());
        // For example, position 2 covers indices 4 to 7. With 6 skills, the size check lets only
        // indices 4 and 5 through.
        for (int i = position * 4 - 4; i < position * 4; i++) {
            if (skillSubjectDataEntity.getSkills().size() > i) {
                mData.add(skillSubjectDataEntity.getSkills().get(i));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityCreated runs before the first onResume, so the adapter already exists then,
        // and the list is refilled on every resume, including the first.
        if (ry.getAdapter() != null) {
            resetData();
            ry.getAdapter().notifyDataSetChanged();
        }
    }
}
