/*
 * Shows the signed-in user's activity feed as a paged, pull-to-refresh list, with native express
 * ads mixed in among the entries. rquestData fetches one page of log records, parses each record's
 * JSON body into a MyTrainingLog, sorts the page newest first and appends it to mDataList. It then
 * asks the ad SDK for one ad per five rows, and onADLoaded inserts the ads into mDataList.
 * MyActivityListAdapter renders that shared list, choosing a row kind by whether an element is an
 * ad view or a log. Paging state (mPage, mNoMore) and the last ad batch (mAdViewList) carry from
 * one request to the next, and a refresh resets them.
 */
package com.zalvino.student.main.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.ApiErrorTextUtil;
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
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.common.widget.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.misc.view.MyActivityDetailActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 发现
 */
@Deprecated
public class DiscoverFragment extends BaseFragment {

    /**
     * Rows requested per page, and the threshold for the last page: a page shorter than this sets
     * mNoMore.
     */
    public static final int PAGE_SIZE = 20;
    public static final String TAG = DiscoverFragment.class.getSimpleName();
    /**
     * Lazily created shared instance returned by getInstance; newInstance bypasses it.
     */
    private static DiscoverFragment instance = null;

    private MultiStateView lay_multi_state_view;
    private RecyclerView rv_data;
    private TwinklingRefreshLayout lay_refresh;
    private TwinklingRefreshLayoutLoadingView loadingView;
    private MyActivityListAdapter mAdapter;
    /**
     * Holds MyTrainingLog entries and NativeExpressADView entries in display order; its size
     * drives ad placement.
     */
    private List<Object> mDataList = new ArrayList<>();
    /**
     * Pages received since the last refresh. Ads and skipped records don't shift the next page.
     */
    private int mPage = 0;
    /**
     * Set once a page comes back empty or short; while true, a load-more finishes the loading
     * indicator without a request. Cleared only by a refresh.
     */
    private boolean mNoMore = false;

    /**
     * Rows per ad: the ad count is the list size divided by this, and it spaces the inserted ads.
     */
    private final int MAX_ITEM_COUNT_AD = 5;
    /**
     * The ad batch from the latest onADLoaded; the next rquestData destroys these views and
     * removes them from mDataList.
     */
    private List<NativeExpressADView> mAdViewList;
    /**
     * Created on the first initNativeExpressAD and reused for every later ad request.
     */
    private NativeExpressAD mADManager;
    /**
     * Ad view to list position, written when ads are inserted and each time an ad row is bound.
     */
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<>();
    /**
     * Supplies the random 1 to 3 row offset for each ad in onADLoaded.
     */
    private Random random = new Random();

    public DiscoverFragment() {
        // Required empty public constructor
    }

    /**
     * Returns the shared instance, creating it on the first call; later calls return the same
     * object.
     */
    public static synchronized DiscoverFragment getInstance() {
        if (instance == null) {
            synchronized (DiscoverFragment.class) {
                if (instance == null) {
                    instance = newInstance();
                }
            }
        }
        return instance;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment DiscoverFragment.
     */
    public static DiscoverFragment newInstance() {
        DiscoverFragment fragment = new DiscoverFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_activity_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from the first page, discarding the entries and paging state held so
        // far.
        rquestData(true);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initViews(View view){
        // The back button is hidden when the layout has one; the check avoids a crash when it does
        // not.
        View btn_back = view.findViewById(com.zalvino.xsj.R.id.btn_back);
        if (btn_back != null) {
            btn_back.setVisibility(View.GONE);
        }
        lay_multi_state_view = view.findViewById(com.zalvino.xsj.R.id.lay_multi_state_view);

        lay_refresh = view.findViewById(R.id.lay_refresh);
        SinaRefreshView headerView = new SinaRefreshView(getContext());
        lay_refresh.setHeaderView(headerView);
        // Kept in a field so the response handler can switch it to the no-more-data hint.
        TwinklingRefreshLayoutLoadingView loadingView = this.loadingView = new TwinklingRefreshLayoutLoadingView(getContext());
        lay_refresh.setBottomView(loadingView);
        // Pull-down reloads from page 1; pull-up asks for the next page.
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

        rv_data = view.findViewById(R.id.rv_data);
        // Vertical, top-to-bottom list.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(layoutManager);
        mAdapter = new MyActivityListAdapter();
        rv_data.setAdapter(mAdapter);

    }

    private void rquestData(boolean refresh){
        // A refresh empties the list and paging state before the request, so the first page is
        // asked for even after earlier paging ended.
        if (refresh) {
            mDataList.clear();
            mPage = 0;
            // The adapter is told at once that the list is empty, so it does not bind rows that no
            // longer exist while the request is in flight.
            mAdapter.notifyDataSetChanged();
            mNoMore = false;
        } else if (mNoMore) {
            // No request is sent; only the load-more indicator is stopped.
            loadDataFinished(refresh);
            return;
        }
        // Ad views from the previous load are destroyed and taken out of the list before every
        // request, refresh or load-more alike. A new batch is placed after the data arrives.
        if (mAdViewList != null) {
            for (NativeExpressADView nativeExpressADView:
                 mAdViewList) {
                nativeExpressADView.destroy();
                mDataList.remove(nativeExpressADView);
            }
            mAdapter.notifyDataSetChanged();
        }
        // The page number comes from the pages already received. A refresh asks for page 1, and
        // one received page asks for page 2.
        ServerApi.requestLogList(mPage + 1, PAGE_SIZE, 0, new ApiExceptionSubscriber<List<MyTrainingLogInfo>>() {

            @Override
            protected void onError(ApiException ex) {
                // On a refresh, code 9 shows the empty state, the same state an empty refresh shows
                // in onNext, and any other error shows the error state. A load-more keeps the
                // entries shown. Other errors also toast the server message.
                if (ex.code == ApiErrorTextUtil.ERROR_CODE_NO_DATA) {
                    // 暂无数据
                    if (refresh) lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                } else {
                    if (refresh) lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    ToastUtil.showToast(getContext(), ex.msg);
                }
                loadDataFinished(refresh);
            }

            @Override
            public void onNext(List<MyTrainingLogInfo> myTrainingLogInfoList) {
                // Switched to content first; an empty refresh below switches it back to the empty
                // state.
                lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                loadDataFinished(refresh);
                if (refresh) {
                    // Emptied again so the refreshed page is not appended after entries that
                    // reached the list after the request was sent.
                    mDataList.clear();
                }
                // A null or empty page ends paging. On a refresh it also switches to the empty
                // state.
                if (myTrainingLogInfoList == null || myTrainingLogInfoList.isEmpty()) {
                    if (refresh) {
                        lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    }
                    loadingView.setHintNoneMoreData();
                    mAdapter.notifyDataSetChanged();
                    mNoMore = true;
                } else {
                    List<MyTrainingLog> myTrainingLogList = new ArrayList<>();
                    // Counts the page only when it held records, so the next load-more asks for
                    // the following page.
                    mPage++;
                    // A full page of 20 leaves paging open; a page of 13 is taken as the last one
                    // and ends paging now, without a further empty request.
                    if (myTrainingLogInfoList.size() < PAGE_SIZE) {
                        loadingView.setHintNoneMoreData();
                        mNoMore = true;
                    }

                    for (MyTrainingLogInfo myTrainingLogInfo :
                            myTrainingLogInfoList) {
                        // Records with a null or empty body are skipped and never reach the list.
                        if (myTrainingLogInfo != null && !TextUtils.isEmpty(myTrainingLogInfo.body)) {
                            MyTrainingLog myTrainingLog = null;
                            try {
                                // A body that fails to parse is dropped: the exception is
                                // swallowed and the log stays null. If parsing yields null,
                                // setting createTime throws, which is caught the same way.
                                myTrainingLog = App.gson().fromJson(myTrainingLogInfo.body, MyTrainingLog.class);
                                myTrainingLog.createTime = myTrainingLogInfo.time;
                            } catch (Exception e) {
                            }
                            if (myTrainingLog != null) {
                                myTrainingLogList.add(myTrainingLog);
                            }
                        }
                    }
                    // Sorts newest first by createTime, within this page only; pages are still
                    // appended in server order. Times 300, 100, 200 become 300, 200, 100.
                    Collections.sort(myTrainingLogList, (o1, o2) -> {
                        if (o1.createTime > o2.createTime) {
                            return -1;
                        } else if (o1.createTime < o2.createTime) {
                            return 1;
                        } else {
                            return 0;
                        }
                    });
                    mDataList.addAll(myTrainingLogList);
                    mAdapter.notifyDataSetChanged();

                    // Ads are requested only after the data rows are in place, because their count
                    // and positions depend on the list size.
                    initNativeExpressAD();
                }
            }
        });
    }

    /**
     * Stops the indicator that matches the request kind, finishing the refresh animation or the
     * load-more footer, and closes any progress dialog.
     */
    private void loadDataFinished(boolean isRefresh) {
        dismissProgressDialog();
        if (isRefresh) {
            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }
    }

    /**
     * Serves both row kinds: data rows use the text and avatar views through bind, ad rows use
     * only container. Lookups missing from the inflated layout stay null.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_my_avatar;
        ImageView iv_opponent_avatar_1;
        ImageView iv_opponent_avatar_2;
        ImageView iv_opponent_avatar_3;
        ImageView iv_challenger_avatar_1;
        View lay_challengers;
        View lay_opponents;
        View lay_more_opponents;
        TextView tv_subject;
        TextView tv_type;
        TextView tv_content;
        TextView tv_time;
        public ViewGroup container;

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

            // Host view for an ad row; onBindViewHolder places the ad view inside it.
            container = itemView.findViewById(R.id.express_ad_container);
        }

        /**
         * Fills a data row from one log. Because holders are recycled, the type label style and
         * the challenger and opponent layouts are reset before the type switch, so a reused row
         * keeps no styling from its previous log.
         */
        public void bind(MyTrainingLog myTrainingLog) {
            // The left avatar is always the signed-in user's, read from stored user info; it is
            // not loaded when no user info is stored.
            UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
            if (userInfo != null) {
                GlideHelper.loadCircleImage(itemView.getContext(), userInfo.icon, iv_my_avatar, R.drawable.ic_default_user_avatar);
            }

            TextViewUtils.setTextOrGone(tv_subject, Subject.valueOf(myTrainingLog.part).getName());
            tv_time.setText(DateTimeUtils.friendlyTime(myTrainingLog.createTime));
            // Tapping the row opens the detail screen for this log and records a click event.
            itemView.setOnClickListener(v -> {
                MyActivityDetailActivity.intentTo(itemView.getContext(), myTrainingLog);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_DYNAMIC_DETAIL);
            });
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setTextColor(Color.parseColor("#8D99A4"));
            tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_1979828b);
            lay_challengers.setVisibility(View.GONE);
            lay_opponents.setVisibility(View.GONE);
            // Result used only in the text for type 2 with at most one opponent; it stays true
            // when the log has no opponents.
            boolean success = true;
            switch (myTrainingLog.type) {
                // 训练场
                case 1:
                    tv_type.setText("训练场");
                    tv_type.setTextColor(Color.parseColor("#17AA87"));
                    tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_1917aa87);
                    tv_content.setText("我在训练场获得了经验值和闯关答案提醒");
                    break;
                // Types 2, 23 and 24 share one block: the subtype picks the label, then the
                // opponent names, the area phrase and the avatar layouts are built from pk_users.
                case 2:
                    // 攻击（挑战对手）
                case 23:
                    // 被挑战者攻击（挑战成功）
                case 24:
                    // 被挑战者攻击（挑战失败）
                    switch (myTrainingLog.subtype) {
                        case 1:
                            tv_type.setText("单人普通赛");
                            tv_type.setTextColor(Color.parseColor("#6271D2"));
                            tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_196271d2);
                            break;
                        case 2:
                            tv_type.setText("单人魔鬼赛");
                            tv_type.setTextColor(Color.parseColor("#A362D2"));
                            tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_19a362d2);
                            break;
                        case 3:
                            // Subtypes 3 and 4 set only the text and keep the grey color and
                            // background applied before the switch.
                            tv_type.setText("多人普通赛");
                            break;
                        case 4:
                            tv_type.setText("多人魔鬼赛");
                            break;
                        // An unknown subtype hides the label but keeps its space, since the
                        // visibility is INVISIBLE.
                        default:
                            tv_type.setVisibility(View.INVISIBLE);
                            break;
                    }

                    // Holds the names shown in the text; it stays null when pk_users is null or
                    // empty.
                    String opponentsName = null;
                    if (myTrainingLog.pk_users != null && !myTrainingLog.pk_users.isEmpty()) {
                        // With three or more opponents the first three names are joined; the
                        // result counts as success only if every opponent in the list, including
                        // any past the third, is marked successful.
                        if (myTrainingLog.pk_users.size() >= 3) {
                            opponentsName = myTrainingLog.pk_users.get(0).name +
                                    "、" + myTrainingLog.pk_users.get(1).name +
                                    "和" + myTrainingLog.pk_users.get(2).name;
                            success = true;
                            for (OpponentModel4Log opponent : myTrainingLog.pk_users) {
                                if (!opponent.successful) {
                                    success = false;
                                    break;
                                }
                            }
                        } else {
                            // With one or two opponents only the first is named and its flag alone
                            // decides success. With two users, the second name is not shown.
                            opponentsName = myTrainingLog.pk_users.get(0).name;
                            success = myTrainingLog.pk_users.get(0).successful;
                        }
                    }
                    // Falls back to a generic label when there is no opponent or the first name is
                    // empty.
                    if (TextUtils.isEmpty(opponentsName)) {
                        opponentsName = "对手";
                    }

                    // Stays empty for a subtype outside 1 to 4, so the text then carries no area
                    // phrase.
                    String areaText = "";
                    switch (myTrainingLog.subtype) {
                        case 1:
                            areaText = "在单人普通赛区";
                            break;
                        case 2:
                            areaText = "在单人魔鬼赛区";
                            break;
                        case 3:
                            areaText = "在多人普通赛区";
                            break;
                        case 4:
                            areaText = "在多人魔鬼赛区";
                            break;
                        default:
                            break;
                    }

                    switch (myTrainingLog.type) {
                        case 2:
                            setOpponents(myTrainingLog.pk_users);
                            // For type 2, more than one opponent gives a text that points to the
                            // details rather than stating a result.
                            if(myTrainingLog.pk_users != null && myTrainingLog.pk_users.size()>1){
                                tv_content.setText("我" + areaText + "挑战了" + opponentsName + "，点击查看挑战详情。");
                            }else{
                                tv_content.setText("我" + areaText + "挑战" + opponentsName + (success ? "成功" : "失败") + "。");
                            }
                            break;
                        case 23:
                            // Type 23 shows the challenger avatar layout; types 2 and 24 show the
                            // opponent avatars.
                            setChallenger(myTrainingLog.pk_users);
                            tv_content.setText("我" + areaText + "被" + opponentsName + "挑战成功");
                            break;
                        case 24:
                            setOpponents(myTrainingLog.pk_users);
                            tv_content.setText("我" + areaText + "被" + opponentsName + "挑战失败");
                            break;
                        default:
                            break;
                    }

                    break;
                case 11:
                    tv_type.setText("全真考场");
                    tv_type.setTextColor(Color.parseColor("#F68800"));
                    tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_19f68800);
                    tv_content.setText("我在全真考场得分已更新。");
                    break;
                case 12:
                    tv_type.setText("冲刺考场");
                    tv_type.setTextColor(Color.parseColor("#E4211F"));
                    tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_19e4211f);
                    tv_content.setText("我在冲刺考场得分已更新。");
                    break;
                // 初始化评测
                case 3:
                    tv_content.setText("我通过了初始化评测。");
                    tv_type.setVisibility(View.INVISIBLE);
                    break;
                case 13:
                    tv_type.setText("重点题专项考场");
                    tv_type.setTextColor(Color.parseColor("#E4211F"));
                    tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_19e4211f);
                    tv_content.setText("我在重点题专项考场得分已更新。");
                    break;
                // An unknown type hides the label and clears the text, so recycled rows do not
                // keep an older log's text.
                default:
                    tv_type.setVisibility(View.INVISIBLE);
                    tv_content.setText("");
                    break;
            }
        }

        /**
         * Shows only the first entry's avatar; an empty or null list hides the challenger layout.
         */
        private void setChallenger(List<OpponentModel4Log> opponentModelList) {
            if (opponentModelList != null && !opponentModelList.isEmpty()) {
                lay_challengers.setVisibility(View.VISIBLE);
                OpponentModel4Log opponent;
                opponent = opponentModelList.get(0);
                GlideHelper.loadCircleImage(itemView.getContext(), opponent.image, iv_challenger_avatar_1, R.drawable.ic_default_user_avatar);
            } else {
                lay_challengers.setVisibility(View.GONE);
            }

        }

        /**
         * The first avatar is always loaded when there is an opponent. The extra avatars load only
         * as far as the list reaches: index 1 needs two entries, index 2 needs three. With one
         * entry the extra-avatars layout is hidden.
         */
        private void setOpponents(List<OpponentModel4Log> opponentModelList) {
            if (opponentModelList != null && !opponentModelList.isEmpty()) {
                lay_opponents.setVisibility(View.VISIBLE);
                OpponentModel4Log opponent;
                opponent = opponentModelList.get(0);
                GlideHelper.loadCircleImage(itemView.getContext(), opponent.image, iv_opponent_avatar_1, R.drawable.ic_default_user_avatar);
                lay_more_opponents.setVisibility(View.VISIBLE);
                if (opponentModelList.size() > 2) {
                    opponent = opponentModelList.get(2);
                    GlideHelper.loadCircleImage(itemView.getContext(), opponent.image, iv_opponent_avatar_3, R.drawable.ic_default_user_avatar);
                }
                if (opponentModelList.size() > 1) {
                    opponent = opponentModelList.get(1);
                    GlideHelper.loadCircleImage(itemView.getContext(), opponent.image, iv_opponent_avatar_2, R.drawable.ic_default_user_avatar);
                } else {
                    lay_more_opponents.setVisibility(View.GONE);
                }
            } else {
                lay_opponents.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adapter over mDataList. The view type comes from each element's class, so inserting or
     * removing an ad view in the list is enough to change what renders at a position.
     */
    public class MyActivityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View-type codes; onCreateViewHolder compares against the literal 1 for ads, which equals
         * TYPE_AD.
         */
        private final int TYPE_DATA = 0;
        private final int TYPE_AD = 1;

        public MyActivityListAdapter() {
        }

        public void addADViewToPosition(int position, NativeExpressADView nativeExpressADView) {
            // Only inserts inside the current range; a position equal to the size (an append), a
            // negative position or a null view is ignored.
            if (position >= 0 && position < mDataList.size() && nativeExpressADView != null) {
                mDataList.add(position, nativeExpressADView);
                notifyItemInserted(position);
            }
        }

        /**
         * Removes the row at position and tells the view; position must be a valid index in
         * mDataList.
         */
        public void removeADView(int position) {
            mDataList.remove(position);
            mAdapter.notifyItemRemoved(position); // position为删除的位置
            // Rebinds the remaining rows so bound positions, including those recorded for ads, are
            // refreshed after the shift.
            mAdapter.notifyItemRangeChanged(0, mDataList.size() - 1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layoutResId;
            if (viewType == 1) {
                layoutResId = R.layout.item_express_ad;
            } else {
                layoutResId = R.layout.list_item_my_activity;
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            // Both layouts use ItemViewHolder; onBindViewHolder decides which of its views it
            // touches.
            ItemViewHolder holder = new ItemViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Ad rows host the shared ad view object itself; data rows are filled by bind.
            int type = getItemViewType(position);
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            if (TYPE_AD == type) {
                NativeExpressADView adView = (NativeExpressADView) mDataList.get(position);
                // Records the position the ad was last bound at, overwriting the value stored when
                // it was inserted.
                mAdViewPositionMap.put(adView, position); // 把每个广告在列表中位置记录下来
                // If this holder already shows this very ad view, the bind stops here, so the ad
                // is not re-added or rendered again.
                if (holder.container.getChildCount() > 0
                        && holder.container.getChildAt(0) == adView) {
                    return;
                }

                if (holder.container.getChildCount() > 0) {
                    holder.container.removeAllViews();
                }
                // An Android view can have only one parent, and addView fails on a view that
                // already has one, so the ad is detached from any holder it was shown in before.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                holder.container.addView(adView);
                // Rendering runs after the view is attached to the container.
                adView.render();
            } else {
                MyTrainingLog myTrainingLog = (MyTrainingLog) mDataList.get(position);
                holder.bind(myTrainingLog);
            }
        }

        @Override
        public int getItemCount() {
            if (mDataList != null)
                return mDataList.size();
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Decided by the element's class alone: an ad view is TYPE_AD, anything else is
            // treated as a MyTrainingLog.
            return mDataList.get(position) instanceof NativeExpressADView ? TYPE_AD : TYPE_DATA;
        }

    }

    /**
     * Requests one ad per five rows of the current list. The manager and its layout choice are
     * fixed on the first call; results arrive in nativeExpressADListener.
     */
    private void initNativeExpressAD() {
        if (mADManager == null) {
            // Picks one of two ad layout templates at random, about half the time each, read from
            // string resources.
            int layoutType = Math.random() > 0.5? 1: 0;
            ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            mADManager = new NativeExpressAD(getActivity(), adSize, layoutType == 1?getActivity().getString(R.string.gdt_left_words_right_pic):getActivity().getString(R.string.gdt_left_pic_right_words),
                    nativeExpressADListener);
            mADManager.setMaxVideoDuration(10); // 设置期望加载的视频时长的最大值
        }
        // Integer division over the whole list, data only since the old ads were removed before
        // the request: 23 rows ask for 4 ads, and fewer than 5 rows ask for 0.
        int adCount = mDataList.size() / MAX_ITEM_COUNT_AD;
        mADManager.loadAD(adCount);
    }

    /**
     * Ad SDK callbacks. onADLoaded places a new batch into the list and onADClosed removes a
     * closed ad's row; the other callbacks only log.
     */
    private NativeExpressAD.NativeExpressADListener nativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onNoAD(AdError adError) {
            // On failure no ads are inserted; the list keeps only data rows until the next load.
            Log.i(TAG, String.format("onNoAD, error code: %d, error msg: %s", adError.getErrorCode(),
                    adError.getErrorMsg()));
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            Log.i(TAG, "onADLoaded: " + list.size());
            // Stored so the next rquestData can destroy this batch and take it out of the list,
            // including ads that were never inserted.
            mAdViewList = list;
            for (int i = 0; i < mAdViewList.size() ; i++) {
                int rand = random.nextInt(3)+1;
                // The "+ i" skips the i ads already inserted ahead, so ad i has 5i plus 1 to 3
                // data rows before it. With offsets 2 and 1, ad 0 goes to position 2 and ad 1 to
                // 1*5+1+1 = 7.
                int position = i * MAX_ITEM_COUNT_AD + rand + i; // 根据每页数量求出位置
                Log.i(TAG, "onADLoaded position: " + position);
                // An ad whose position falls at or past the end of the list is not inserted. The
                // size grows as earlier ads go in, and addADViewToPosition checks the range again.
                if (position < mDataList.size()) {
                    NativeExpressADView adView = mAdViewList.get(i);
                    // Video ads also report playback events to mediaListener, which logs them.
                    if (adView.getBoundData().getAdPatternType() == 2) { // 视频广告
                        adView.setMediaListener(mediaListener);
                    }
                    // 成功获取广告之后记录 AdView 实例与其在列表Position的映射关系
                    mAdViewPositionMap.put(adView, position);
                    mAdapter.addADViewToPosition(position, mAdViewList.get(i));
                }
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
            Log.i(TAG, "onRenderFail");
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
            Log.i(TAG, "onRenderSuccess");
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
            Log.i(TAG, "onADExposure");
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            Log.i(TAG, "onADClicked");
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            // Removes a closed ad's row by its current index in the list.
            Log.i(TAG, "onADClosed");
            if (mAdapter != null && mAdViewPositionMap != null && adView != null) {
                // The ad view's current row, as rows ahead of it may have moved since it was bound.
                int removedPosition = mDataList.indexOf(adView);
                mAdapter.removeADView(removedPosition);
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView adView) {
            Log.i(TAG, "onADLeftApplication");
        }
    };

    /**
     * Logs video ad playback events, adding the player state, duration and position when the ad
     * data has a video player.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoInit: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoLoading: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
            Log.i(TAG, "onVideoReady: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoStart: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPause: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoComplete: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            Log.i(TAG, "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageClose");
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoCached: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }
    };

    /**
     * Formats the player's state, duration and current position into one log string; returns null
     * when there is no player, so the log line ends with "null".
     */
    private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            return "state:" + videoPlayer.getVideoState() + ",duration:" + videoPlayer.getDuration() + ",position:"
                    + videoPlayer.getCurrentPosition();
        } else {
            return null;
        }
    }

}
