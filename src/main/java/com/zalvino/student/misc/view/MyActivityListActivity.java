/*
 * Shows the signed-in student's activity log as a list with pull-to-refresh and load-more. Each
 * request fetches one page of raw log records from ServerApi. Each record's JSON body is parsed
 * into a MyTrainingLog stamped with the record's time, and mDataList holds the growing list sorted
 * newest first. The adapter and ItemViewHolder read that shared list and render each entry by its
 * type and subtype, adding opponent or challenger avatars for match entries. mPage and mNoMore
 * carry the paging state between calls: a refresh resets both, and the list reloads each time the
 * screen resumes.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.match.OpponentModel4Log;
import com.zalvino.student.api.data.training.MyTrainingLog;
import com.zalvino.student.api.data.training.MyTrainingLogInfo;
import com.zalvino.student.app.App;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.common.widget.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Also acts as the click listener for the back button, which initView registers.
 */
@Deprecated
public class MyActivityListActivity extends BaseActivity implements View.OnClickListener {

    private MultiStateView lay_multi_state_view;
    private TwinklingRefreshLayout lay_refresh;
    private TwinklingRefreshLayoutLoadingView loadingView;
    private RecyclerView rv_data;
    /**
     * Created once in initView; changes to mDataList are followed by notifyDataSetChanged so the
     * rows match the list.
     */
    private RecyclerView.Adapter mAdapter;

    /**
     * Parsed entries and the adapter's backing list.
     */
    private List<MyTrainingLog> mDataList = new ArrayList<>();
    /**
     * Pages received since the last refresh. Entries that are skipped don't shift the next page.
     */
    private int mPage = 0;
    /**
     * Set once a page comes back empty or shorter than PAGE_SIZE. While it is set, a load-more
     * only stops its animation and sends no request. Only a refresh clears it.
     */
    private boolean mNoMore = false;
    /**
     * Number of items asked for per request; a page with fewer records than this is taken as the
     * last one.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Starts this screen from the given Context with no extras.
     */
    public static void intentTo(Context mContext) {
        mContext.startActivity(new Intent(mContext, MyActivityListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_activity_list);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the foreground, so the list is reloaded from
        // page 1 each time.
        rquestData(true);
    }

    private void initView() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        lay_multi_state_view = findViewById(com.zalvino.xsj.R.id.lay_multi_state_view);
        lay_refresh = findViewById(R.id.lay_refresh);
        SinaRefreshView sinaRefreshView = new SinaRefreshView(this);
        lay_refresh.setHeaderView(sinaRefreshView);
        TwinklingRefreshLayoutLoadingView loadingView = new TwinklingRefreshLayoutLoadingView(this);
        // Kept in a field so the response handler can switch its hint to the no-more-data state.
        this.loadingView = loadingView;
        lay_refresh.setBottomView(loadingView);
        // Pulling down refreshes from page 1; pulling up appends the next page.
        lay_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                rquestData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                rquestData(false);
            }
        });

        rv_data = findViewById(R.id.rv_data);
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(lm);
        mAdapter = new MyActivityListAdapter();
        rv_data.setAdapter(mAdapter);
    }

    /**
     * Loads one page. A refresh clears the list first, so it always asks for page 1. A load-more
     * asks for the page after the pages received, e.g. 2 pages received gives page 3.
     */
    private void rquestData(boolean isRefresh) {
        if (isRefresh) {
            // Resetting before the request makes the page number come out as 1. The notify drops
            // the stale rows at once.
            mDataList.clear();
            mPage = 0;
            mAdapter.notifyDataSetChanged();
            mNoMore = false;
        } else {
            // Past the last page: the load-more animation is stopped at once, with no request
            // sent.
            if (mNoMore) {
                loadDataFinished(isRefresh);
                return;
            }
        }

        // Next page number, after the pages already received
        ServerApi.requestLogList(mPage + 1, PAGE_SIZE, 0, new ApiExceptionSubscriber<List<MyTrainingLogInfo>>() {
            @Override
            public void onNext(List<MyTrainingLogInfo> myTrainingLogInfoList) {
                // The indicator is stopped before anything else for every response, so the early
                // return below cannot leave it spinning.
                loadDataFinished(isRefresh);

                // Cleared again so the refresh result replaces whatever the list holds when the
                // response arrives.
                if (isRefresh) {
                    mDataList.clear();
                }

                // An empty or null page ends paging but is not counted as a received page, so
                // mPage stays the same.
                if (myTrainingLogInfoList == null || myTrainingLogInfoList.isEmpty()) {
                    loadingView.setHintNoneMoreData();
                    mAdapter.notifyDataSetChanged();
                    mNoMore = true;
                    return;
                }

                // Counted only for non-empty pages. For example, after a refresh that returned 20
                // records mPage is 1, and the next load-more asks for page 2.
                mPage++;
                // A short page, e.g. 13 records with PAGE_SIZE 20, is still added but marks the
                // end.
                if (myTrainingLogInfoList.size() < PAGE_SIZE) {
                    loadingView.setHintNoneMoreData();
                    mNoMore = true;
                }

                for (MyTrainingLogInfo myTrainingLogInfo : myTrainingLogInfoList) {
                    // Null records and records without a body are skipped here, yet they were
                    // already counted in the page-size check above.
                    if (myTrainingLogInfo == null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(myTrainingLogInfo.body)) {
                        continue;
                    }

                    MyTrainingLog myTrainingLog = null;
                    // A parse exception, or a null result from Gson that makes the createTime
                    // assignment throw, leaves myTrainingLog null, and the record is dropped.
                    try {
                        myTrainingLog = App.gson().fromJson(myTrainingLogInfo.body, MyTrainingLog.class);
                        // The list time comes from the record wrapper, not from the parsed body.
                        myTrainingLog.createTime = myTrainingLogInfo.time;
                    } catch (Exception ignored) {
                    }
                    if (myTrainingLog != null) {
                        mDataList.add(myTrainingLog);
                    }
                }
                // The whole list, earlier pages included, is re-sorted by createTime in descending
                // order; e.g. times 5, 9, 7 end up as 9, 7, 5. Collections.sort is stable, so
                // entries with equal times keep their arrival order.
                Collections.sort(mDataList, (o1, o2) -> {
                    if (o1.createTime > o2.createTime) {
                        return -1;
                    } else if (o1.createTime < o2.createTime) {
                        return 1;
                    }
                    return 0;
                });

                mAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onError(ApiException ex) {
                // mPage is left unchanged, so the next load-more asks for the same page again; the
                // server's message is shown as a toast.
                loadDataFinished(isRefresh);
                ToastUtil.showToast(MyActivityListActivity.this, ex.msg);
            }
        });
    }

    /**
     * Dismisses the progress dialog, then stops the animation that matches the request kind: the
     * header for a refresh, the footer for a load-more.
     */
    private void loadDataFinished(boolean isRefresh) {
        dismissProgressDialog();
        if (isRefresh) {
            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.zalvino.xsj.R.id.btn_back) {
            onBackPressed();
        }
    }

    /**
     * Renders mDataList directly: its size is the row count, and each position binds the entry at
     * that index.
     */
    class MyActivityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_my_activity, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            MyTrainingLog myTrainingLog = mDataList.get(position);
            itemViewHolder.bind(myTrainingLog);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    /**
     * Holds one row's views. Rows are recycled, so bind must reset each view whose state differs
     * between entry kinds.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tv_subject;
        TextView tv_type;
        TextView tv_content;
        TextView tv_time;
        ImageView iv_my_avatar;
        ImageView iv_challenger_avatar_1;
        ImageView iv_opponent_avatar_1;
        ImageView iv_opponent_avatar_2;
        ImageView iv_opponent_avatar_3;
        View lay_challengers;
        View lay_opponents;
        View lay_more_opponents;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_my_avatar = itemView.findViewById(R.id.iv_my_avatar);
            iv_challenger_avatar_1 = itemView.findViewById(R.id.iv_challenger_avatar_1);
            iv_opponent_avatar_1 = itemView.findViewById(R.id.iv_opponent_avatar_1);
            iv_opponent_avatar_2 = itemView.findViewById(R.id.iv_opponent_avatar_2);
            iv_opponent_avatar_3 = itemView.findViewById(R.id.iv_opponent_avatar_3);
            lay_challengers = itemView.findViewById(R.id.lay_challengers);
            lay_opponents = itemView.findViewById(R.id.lay_opponents);
            lay_more_opponents = itemView.findViewById(R.id.lay_more_opponents);
            tv_subject = itemView.findViewById(com.zalvino.xsj.R.id.tv_subject);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(com.zalvino.xsj.R.id.tv_time);
        }

        /**
         * Fills a row from one entry. It sets the current user's avatar, the subject name and a
         * friendly time, then a label, a message and avatars chosen by type. A tap opens
         * MyActivityDetailActivity for this entry.
         */
        public void bind(MyTrainingLog myTrainingLog) {
            UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
            // The user's avatar is loaded only when user info is stored.
            if (userInfo != null) {
                GlideHelper.loadCircleImage(itemView.getContext(), userInfo.icon, iv_my_avatar, R.drawable.ic_default_user_avatar);
            }
            TextViewUtils.setTextOrGone(tv_subject, Subject.valueOf(myTrainingLog.part).getName());
            tv_time.setText(DateTimeUtils.friendlyTime(myTrainingLog.createTime));

            itemView.setOnClickListener(v -> {
                MyActivityDetailActivity.intentTo(itemView.getContext(), myTrainingLog);
            });

            // Resets what an earlier binding of a recycled row may have changed: the label is
            // shown and both avatar groups are hidden. Each case below turns on only what it
            // needs.
            tv_type.setVisibility(View.VISIBLE);
            lay_challengers.setVisibility(View.GONE);
            lay_opponents.setVisibility(View.GONE);

            switch (myTrainingLog.type) {
                case 1: {
                    tv_type.setText("训练场");
                    tv_type.setTextColor(Color.parseColor("#17AA87"));
                    tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_1917aa87);
                    tv_content.setText("我在训练场获得了经验值和闯关答案提醒");
                    break;
                }
                case 3: {
                    tv_content.setText("我通过了初始化评测。");
                    // INVISIBLE rather than GONE keeps the label's space in the layout.
                    tv_type.setVisibility(View.INVISIBLE);
                    break;
                }
                case 11: {
                    tv_type.setText("全真考场");
                    tv_type.setTextColor(Color.parseColor("#F68800"));
                    tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_19f68800);
                    tv_content.setText("我在全真考场得分已更新。");
                    break;
                }
                case 12: {
                    tv_type.setText("冲刺考场");
                    tv_type.setTextColor(Color.parseColor("#E4211F"));
                    tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_19e4211f);
                    tv_content.setText("我在冲刺考场得分已更新。");
                    break;
                }
                // Match entries: the label comes from subtype, and the message is built from
                // opponent names, a result flag and a zone phrase.
                case 2:
                case 23:
                case 24: {
                    switch (myTrainingLog.subtype) {
                        case 1: {
                            tv_type.setText("单人普通赛");
                            tv_type.setTextColor(Color.parseColor("#6271D2"));
                            tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_196271d2);
                            break;
                        }
                        case 2: {
                            tv_type.setText("单人魔鬼赛");
                            tv_type.setTextColor(Color.parseColor("#A362D2"));
                            tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_19a362d2);
                            break;
                        }
                        // Other subtypes get no label.
                        default: {
                            tv_type.setVisibility(View.INVISIBLE);
                            break;
                        }
                    }

                    // Stays true when pk_users is null or empty.
                    boolean challengeSuccessful = true;

                    String opponentNames = null;
                    if (myTrainingLog.pk_users != null && !myTrainingLog.pk_users.isEmpty()) {
                        // With one or two users, only the first is named and its flag alone
                        // decides success; e.g. with two users the message shows just the first
                        // name.
                        if (myTrainingLog.pk_users.size() < 3) {
                            opponentNames = myTrainingLog.pk_users.get(0).name;
                            challengeSuccessful = myTrainingLog.pk_users.get(0).successful;
                        } else {
                            opponentNames = myTrainingLog.pk_users.get(0).name
                                    + "、" + myTrainingLog.pk_users.get(1).name
                                    + "和" + myTrainingLog.pk_users.get(2).name;
                            for (OpponentModel4Log pkUser : myTrainingLog.pk_users) {
                                if (!pkUser.successful) {
                                    challengeSuccessful = false;
                                    break;
                                }
                            }
                        }
                    }
                    // Falls back to a generic word when there are no users or the first user's
                    // name is empty.
                    if (TextUtils.isEmpty(opponentNames)) {
                        opponentNames = "对手";
                    }

                    // Stays empty for subtypes other than 1 and 2, so the message then carries no
                    // zone phrase.
                    String pkType = "";
                    switch (myTrainingLog.subtype) {
                        case 1: {
                            pkType = "在单人普通赛区";
                            break;
                        }
                        case 2: {
                            pkType = "在单人魔鬼赛区";
                            break;
                        }
                    }

                    // Type 2 and type 24 show the opponents avatar group, and type 23 shows the
                    // challenger avatar; types 23 and 24 use fixed wording for the outcome.
                    switch (myTrainingLog.type) {
                        case 2: {
                            setOpponents(myTrainingLog.pk_users);
                            // With more than one user the message leaves out the result; with one
                            // user it states success or failure from challengeSuccessful.
                            if (myTrainingLog.pk_users != null && myTrainingLog.pk_users.size() > 1) {
                                tv_content.setText("我" + pkType + "挑战了" + opponentNames + "，点击查看挑战详情。");
                            } else {
                                tv_content.setText("我" + pkType + "挑战" + opponentNames + (challengeSuccessful ? "成功" : "失败") + "。");
                            }
                            break;
                        }
                        case 23: {
                            setChallenger(myTrainingLog.pk_users);
                            tv_content.setText("我" + pkType + "被" + opponentNames + "挑战成功");
                            break;
                        }
                        case 24: {
                            setOpponents(myTrainingLog.pk_users);
                            tv_content.setText("我" + pkType + "被" + opponentNames + "挑战失败");
                            break;
                        }
                    }

                    break;
                }
                default: {
                    // Unknown types show no label and empty text, so no stale text from a recycled
                    // row remains.
                    tv_type.setVisibility(View.INVISIBLE);

                    tv_content.setText("");
                    break;
                }
            }
        }

        /**
         * Shows up to three opponent avatars. With one user only avatar 1 shows and the extra
         * group is hidden; with two, avatars 1 and 2 show; with three or more, avatars 1 to 3 show
         * and later users are not shown. A null or empty list hides the whole group.
         */
        private void setOpponents(List<OpponentModel4Log> pk_users) {
            if (pk_users == null || pk_users.isEmpty()) {
                lay_opponents.setVisibility(View.GONE);
                return;
            }

            lay_opponents.setVisibility(View.VISIBLE);

            OpponentModel4Log opponentModel;
            opponentModel = pk_users.get(0);
            GlideHelper.loadCircleImage(itemView.getContext(), opponentModel.image, iv_opponent_avatar_1, R.drawable.ic_default_user_avatar);

            // Made visible first, then hidden again below when there is only one user.
            lay_more_opponents.setVisibility(View.VISIBLE);
            if (pk_users.size() > 2) {
                opponentModel = pk_users.get(2);
                GlideHelper.loadCircleImage(itemView.getContext(), opponentModel.image, iv_opponent_avatar_3, R.drawable.ic_default_user_avatar);
            }
            if (pk_users.size() > 1) {
                opponentModel = pk_users.get(1);
                GlideHelper.loadCircleImage(itemView.getContext(), opponentModel.image, iv_opponent_avatar_2, R.drawable.ic_default_user_avatar);
            } else {
                lay_more_opponents.setVisibility(View.GONE);
            }
        }

        /**
         * Shows only the first user's avatar in the challenger group; the other users are not
         * displayed.
         */
        private void setChallenger(List<OpponentModel4Log> pk_users) {
            if (pk_users == null || pk_users.isEmpty()) {
                lay_challengers.setVisibility(View.GONE);
                return;
            }

            lay_challengers.setVisibility(View.VISIBLE);

            OpponentModel4Log opponentModel;
            opponentModel = pk_users.get(0);
            GlideHelper.loadCircleImage(itemView.getContext(), opponentModel.image, iv_challenger_avatar_1, R.drawable.ic_default_user_avatar);
        }
    }
}
