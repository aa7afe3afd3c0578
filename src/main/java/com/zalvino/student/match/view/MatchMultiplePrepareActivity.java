/*
 * Prepares a multiple-opponent match. It reads a subject from the launching Intent, asks the
 * server for recommended skills for that subject and lists them, and shows opponent names in a
 * multi-select list capped at three picks. The opponent adapter keeps the selection order, which
 * decides both which pick is dropped when a fourth is made and the numbered badge on each selected
 * row. The start button opens InMatchMultipleActivity and closes this screen. The inner adapters
 * read the skill and opponent lists directly from activity fields.
 */
package com.zalvino.student.match.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.EasyAdapter;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 多人对抗赛准备页
 */
@Deprecated
public class MatchMultiplePrepareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for the subject int; intentTo writes it and handleIntent reads it.
     */
    public static final String INTENT_EXTRA_SUBJECT = "intent_extra_subject";

    private RecyclerView rv_skills;
    private RecyclerView rv_opponents;

    /**
     * Both adapters are inner classes whose item counts come straight from the activity's lists
     * below.
     */
    private SkillListAdapter mSkillListAdapter = new SkillListAdapter();
    private OpponentAdapter mOpponentAdapter = new OpponentAdapter();

    private List<RecommendSkill> mSkillListList = new ArrayList<>();
    private List<String> mOpponentData = new ArrayList<>();
    // 科目
    private int mSubject = -1;

    /**
     * The subject travels as an Intent extra, which getIntent still returns after the screen is
     * recreated.
     */
    public static void intentTo(Context context, int subject) {
        Intent intent = new Intent(context, MatchMultiplePrepareActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new Intent for a running instance updates mSubject, but the skill list fetched in
        // onCreate is not requested again.
        handleIntent(intent);
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_multiple_prepare);

        // The subject is read before requestData because the skill request sends mSubject.
        handleIntent(getIntent());
        initView();
        initData();
        requestData();
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // Falls back to -1 when the extra is absent, the same as the field's initial value.
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, -1);
        }
    }

    private void initView() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        rv_opponents = (RecyclerView) findViewById(R.id.rv_opponents);
        findViewById(R.id.btn_start).setOnClickListener(this);

        rv_skills = (RecyclerView) findViewById(R.id.rv_skills);
        rv_skills.setAdapter(mSkillListAdapter);

        mOpponentAdapter.setSelectMode(EasyAdapter.SelectMode.MULTI_SELECT);
        rv_opponents.setAdapter(mOpponentAdapter);
        // Runs on each selection change, and only ordinary selections are checked against the cap.
        // Example: picking rows 0, 1, 2 and then 3 gives four selected positions, so the first in
        // the list, 0, is deselected, leaving 1, 2, 3.
        mOpponentAdapter.setOnItemMultiSelectListener((operation, itemPosition, isSelected) -> {
            if (EasyAdapter.Operation.ORDINARY == operation && isSelected) {
                // 最多选 3 个对手，超出时取消最早选中的
                if (mOpponentAdapter.getMultiSelectedPosition().size() > 3) {
                    int index = mOpponentAdapter.getMultiSelectedPosition().get(0);
                    mOpponentAdapter.setSelected(false, false, index);
                }
            }
            return true;
        });
    }

    private void initData() {

    }

    private void requestData() {
        // The skill request is asynchronous. The opponent names below go straight into
        // mOpponentData, which OpponentAdapter reads for its count and rows.
        getRecommendSkills();
        mOpponentData.add("张三");
        mOpponentData.add("李四");
        mOpponentData.add("王五");
        mOpponentData.add("赵六");
    }

    private void getRecommendSkills() {
        // Clearing first keeps repeated calls from adding the same skills twice.
        mSkillListAdapter.clear();
        ServerApi.getRecommendSkills(mSubject, new SimpleErrorSubscriber<List<RecommendSkill>>(this) {
            @Override
            public void onNext(List<RecommendSkill> recommendSkills) {
                // A null body is ignored and the list stays empty. Request errors are left to
                // SimpleErrorSubscriber.
                if (recommendSkills == null) {
                    return;
                }
                mSkillListAdapter.addAll(recommendSkills);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_start:
                // This screen finishes after starting the match, so Back from the match does not
                // return here.
                InMatchMultipleActivity.intentTo(this);
                finish();
                break;
        }
    }

    private class OpponentAdapter extends EasyAdapter<OpponentViewHolder> {

        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_opponent;

        @Override
        public OpponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OpponentViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(ITEM_VIEW_RESOURCE, parent, false));
        }

        @Override
        public int getItemCount() {
            // The count comes from the activity's list, so adding to mOpponentData changes what
            // this adapter reports.
            return mOpponentData.size();
        }

        @Override
        public void whenBindViewHolder(OpponentViewHolder holder, int position) {
            holder.setData(mOpponentData.get(position), position);
        }
    }

    private class OpponentViewHolder extends RecyclerView.ViewHolder {

        private View iv_selected_stroke;
        private ImageView iv_selected_br;
        private TextView tv_name;

        public OpponentViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_selected_stroke = itemView.findViewById(R.id.iv_selected_stroke);
            iv_selected_br = (ImageView) itemView.findViewById(R.id.iv_selected_br);
        }

        public void setData(String data, int position) {
            TextViewUtils.setTextOrEmpty(tv_name, data);
            // getMultiSelectedPosition is read as the picks in selection order, and a row's place
            // in it decides its badge.
            if (mOpponentAdapter.getMultiSelectedPosition().contains(position)) {
                iv_selected_stroke.setVisibility(View.VISIBLE);
                iv_selected_br.setVisibility(View.VISIBLE);
                int index = mOpponentAdapter.getMultiSelectedPosition().indexOf(position);
                // indexOf is zero-based, so adding one gives the badge number. Example: with picks
                // [2, 0], row 0 sits at index 1 and shows badge 2.
                switch (index + 1) {
                    case 1:
                        iv_selected_br.setImageResource(R.drawable.ic_selected_br_yellow_1);
                        break;

                    case 2:
                        iv_selected_br.setImageResource(R.drawable.ic_selected_br_yellow_2);
                        break;

                    case 3:
                        iv_selected_br.setImageResource(R.drawable.ic_selected_br_yellow_3);
                        break;
                }
            } else {
                // Both marks are hidden on unselected rows, since a recycled row may still show
                // them from an earlier bind.
                iv_selected_stroke.setVisibility(View.GONE);
                iv_selected_br.setVisibility(View.GONE);
            }
        }
    }

    public class SkillListAdapter extends RecyclerView.Adapter<SkillViewHolder> {

        @Override
        public SkillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SkillViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(SkillViewHolder.ITEM_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(SkillViewHolder holder, int position) {
            holder.bind(mSkillListList.get(position));
        }

        @Override
        public int getItemCount() {
            return mSkillListList.size();
        }

        public void addAll(List<RecommendSkill> dataList) {
            // Appends rather than replaces, so getRecommendSkills clears first when it wants a
            // fresh list.
            mSkillListList.addAll(dataList);
            notifyDataSetChanged();
        }

        public void clear() {
            mSkillListList.clear();
            notifyDataSetChanged();
        }
    }


    public class SkillViewHolder extends RecyclerView.ViewHolder {

        public static final int ITEM_RESOURCE = R.layout.list_item_match_skill;

        private ImageView iv_icon;
        private TextView tv_name;

        public SkillViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
        }

        public void bind(RecommendSkill data) {
            // Each recommended skill is matched by id to a locally stored Skill to get its logo
            // and name, with the green shape drawable passed to GlideHelper alongside the logo.
            Skill skill = DaoManager.getInstance().getSkillById(data.id);

            GlideHelper.loadIntoView(iv_icon.getContext(), skill.logo, iv_icon, R.drawable.shape_semicircle_rectangle_green);
            TextViewUtils.setTextOrEmpty(tv_name, skill.name);
        }
    }
}
