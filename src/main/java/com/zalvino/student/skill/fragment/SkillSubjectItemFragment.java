/*
 * Shows one page of up to four skill subjects in a two-column grid, plus a banner area driven by
 * the first flow record from the server. The parent pager passes a page index and an optional
 * finished subject as arguments; onCreate reads them, and reRsetData slices the cached subject
 * list for this page. reRsetData runs again on every resume: it refills the shared list in place
 * and queries the server again. Once the view is bound, initData attaches the grid adapter to that
 * same list. An event with code 1 only redraws the grid.
 */
package com.zalvino.student.skill.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.skill.SkillDataCache;
import com.zalvino.student.api.data.skill.SkillFlowEntity;
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity;
import com.zalvino.student.carfeel.activity.XcoinAccountActivity;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.skill.adapter.SkillSubjectItemAdapter;
import com.zalvino.xsj.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SkillSubjectItemFragment extends Fragment {
    private boolean isShowHead;
    private int position;
    private SkillSubjectItemAdapter adapter;
    /**
     * The adapter holds this same list, so when reRsetData clears and refills it in place, the
     * adapter shows the change after a notify.
     */
    ArrayList<SkillSubjectDataEntity> mData = new ArrayList<>();
    @BindView(R.id.ry)
    RecyclerView ry;
    @BindView(com.zalvino.student.R.id.tv_dynamic1)
    TextView tv_dynamic1;
    @BindView(com.zalvino.student.R.id.tv_dynamic2)
    TextView tv_dynamic2;
    @BindView(com.zalvino.student.R.id.ry_vaildata)
    RelativeLayout ry_vaildata;
    @BindView(com.zalvino.student.R.id.ry_normal)
    RelativeLayout ry_normal;
    View view;
    Handler handler = new Handler();
    SkillSubjectDataEntity overSkillSubjectDataEntity;

    /**
     * The finished subject may be null. It travels as a Serializable argument, so it comes back
     * with the fragment's arguments.
     */
    public static Fragment newInstance(boolean isShowHead, int position, SkillSubjectDataEntity overSkillSubjectDataEntity) {
        SkillSubjectItemFragment fragment = new SkillSubjectItemFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowHead", isShowHead);
        bundle.putInt("position", position);
        bundle.putSerializable("overSkillSubjectDataEntity", overSkillSubjectDataEntity);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowHead = getArguments().getBoolean("isShowHead", false);
        // Converted to 1-based here, so the slice in reRsetData starts at (position - 1) * 4.
        position = getArguments().getInt("position", 0) + 1;
        overSkillSubjectDataEntity = (SkillSubjectDataEntity) getArguments().getSerializable("overSkillSubjectDataEntity");
        // Fills mData before onCreateView, so the adapter built in initData starts with this
        // page's subjects.
        reRsetData();
    }

    public void reRsetData() {
        ArrayList<SkillSubjectDataEntity> skillSubjectDataEntities = new Gson().fromJson(UserInfoPrefs.getInstance().getSkillData(), SkillDataCache.class).skillSubjectDataEntityPageListData;
        mData.clear();
        // this page shows the four subjects belonging to its (1-based) position
        for (int i = (position * 4) - 4; i < position * 4; i++) {
            // Example: with 10 subjects, page index 2 becomes position 3 and scans indices 8 to
            // 11, but only 8 and 9 exist, so the page shows two subjects.
            if (skillSubjectDataEntities.size() > i) {
                mData.add(skillSubjectDataEntities.get(i));
            }
        }
        // Null on the call from onCreate, because the adapter is created only in initData.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The request is sent on every call, so each resume fetches the flow again.
        ServerApi.loadFirstFlow(new ApiExceptionSubscriber<ArrayList<SkillFlowEntity>>() {
            @Override
            protected void onError(ApiException ex) {
                ry_normal.setVisibility(View.VISIBLE);
                ry_vaildata.setVisibility(View.GONE);
            }

            @Override
            public void onNext(ArrayList<SkillFlowEntity> res) {
                // The two areas never show together: an empty or null result shows the normal
                // area, and any record shows the other one.
                ry_normal.setVisibility((res == null || res.size() == 0) ? View.VISIBLE : View.GONE);
                ry_vaildata.setVisibility(res == null || res.size() <= 0 ? View.GONE : View.VISIBLE);
                if (res != null && res.size() != 0) {
                    for (SkillSubjectDataEntity skillSubjectDataEntity : new Gson().fromJson(UserInfoPrefs.getInstance().getSkillData(), SkillDataCache.class).skillSubjectDataEntityPageListData) {
                        // Matches each subject's part against the first record's part; if several
                        // subjects share that part, the last match sets the text.
                        if (skillSubjectDataEntity.getPart() == res.get(0).part) {
                            SkillSubjectItemFragment.this. tv_dynamic2.setText("在"+skillSubjectDataEntity.getRemark()+"中找技巧获得"+ res.get(0).gold + "象币入账");

                        }

                    }


                }
            }
        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(com.zalvino.student.R.layout.fragment_skill_subject_item,container,false);
        // Registered here and unregistered in onDestroy, so the handler below keeps receiving
        // events until the fragment itself is destroyed.
        EventManager.register(this);
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Runs on every resume, so returning to the page rebuilds its slice from the latest cached
        // data.
        reRsetData();
    }

    @OnClick(com.zalvino.student.R.id.tv_dynamic1_detail)
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the account screen from this page's host activity.
            case com.zalvino.student.R.id.tv_dynamic1_detail:
                XcoinAccountActivity.intentTo(SkillSubjectItemFragment.this.getActivity());
                break;
        }
    }

    private void initData() {
        // Two columns, so a full page of four subjects fills two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        ry.setLayoutManager(layoutManager);
        adapter = new SkillSubjectItemAdapter(getActivity(), mData);
        ry.setAdapter(adapter);
        // Without a finished subject, tv_dynamic1 keeps the text from the layout.
        if (overSkillSubjectDataEntity == null) {
            return;
        }
        tv_dynamic1.setText(overSkillSubjectDataEntity.getRemark() + "学分已修满待上报");
    }

    /**
     * Delivered on the main thread because the handler touches the adapter; codes other than 1 are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventAction eventAction) {
        switch (eventAction.code) {
            case 1:
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
                break;

        }

    }
}
