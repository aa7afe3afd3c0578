/*
 * Shows a paged list of the signed-in user's training log entries with native express ads mixed
 * into the rows. Pull-to-refresh and load-more both call requestData, which asks the server for
 * the next page. The reply's JSON bodies are parsed, sorted newest first and filtered by uiType on
 * a worker thread. The handler then appends them to mDataList on the thread that built the
 * fragment, and one ad per five entries is requested. onADLoaded inserts the returned ad views
 * into the same mDataList. The adapter reads that shared Object list directly and picks a row type
 * by whether an element is an ad view, so every change to the list must be followed by a notify
 * call.
 */
package com.zalvino.student.main.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zalvino.student.utils.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class InteractionFragment extends BaseFragment {

    public static final String TAG = InteractionFragment.class.getSimpleName();
    /**
     * Page size sent to the server; a reply shorter than this marks the last page, e.g. 13 entries
     * against 20 sets mNoMore.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Argument key written by newInstance and read back into uiType in onCreate.
     */
    public static final String TYPE = "type";

    private RecyclerView rv_data;
    private MultiStateView lay_multi_state_view;
    private InteractionAdapter mAdapter;

    /**
     * Display-ordered rows holding MyTrainingLog entries and NativeExpressADView ads side by side;
     * the adapter indexes straight into it, so positions here are adapter positions.
     */
    private List<Object> mDataList = new ArrayList<>();
    /**
     * Set when a page comes back empty or short; while true, load-more closes the footer without a
     * request, and only a refresh clears it.
     */
    private boolean mNoMore = false;
    /**
     * Pages received so far, counted in onNext even for an empty page; the next request asks for
     * this plus one.
     */
    private int mLoadedPages = 0;

    private TwinklingRefreshLayout lay_refresh;
    private TwinklingRefreshLayoutLoadingView loadingView;

    /**
     * Built once on the first ad request and reused for every later load.
     */
    private NativeExpressAD mADManager;
    /**
     * Ad batch from the latest onADLoaded; requestData destroys these views and removes them from
     * mDataList before the next page is fetched.
     */
    private List<NativeExpressADView> mAdViewList;
    /**
     * Sets both how many ads are requested (one per this many rows) and the spacing used when
     * inserting them.
     */
    private final int MAX_ITEM_COUNT_AD = 5;
    /**
     * Last known adapter position of each ad view; onBindViewHolder rewrites it on every bind, and
     * onADClosed reads it to find the row to remove.
     */
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<>();

    /**
     * Selects the list mode: 1 keeps only log types 2, 23 and 24 and shows the interaction layout;
     * any other value keeps every parsed entry and shows the result layout, which setGetTypeUi
     * fills only when the value is 2.
     */
    private int uiType = 1;

    /**
     * Stores the mode in the arguments bundle so it is read back in onCreate, including after the
     * fragment is recreated.
     */
    public static InteractionFragment newInstance(int type) {
        InteractionFragment fragment = new InteractionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments uiType keeps its default of 1.
        if (bundle != null){
            uiType = bundle.getInt(TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interaction_discover, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The first load only starts here when the visibility hint arrived before the views
        // existed; setUserVisibleHint just records the flag, so a fragment that is hidden at this
        // point waits for a refresh or an outside requestData call.
        if (isVisibleToUser) {
            requestData(true);
        }
    }

    private boolean isVisibleToUser;

    /**
     * Only records the flag that onViewCreated checks.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View view) {
        // The back button comes from a layout shared through another resource class; it is hidden
        // when the inflated layout has one.
        View btn_back = view.findViewById(com.zalvino.xsj.R.id.btn_back);
        if (btn_back != null)
            btn_back.setVisibility(View.GONE);

        lay_multi_state_view = (MultiStateView) view.findViewById(com.zalvino.xsj.R.id.lay_multi_state_view);
        lay_refresh = (TwinklingRefreshLayout) view.findViewById(R.id.lay_refresh);
        // Pull down restarts from page 1 and pull up loads the next page, both through
        // requestData.
        lay_refresh.setHeaderView(new SinaRefreshView(getContext()));
        loadingView = new TwinklingRefreshLayoutLoadingView(getContext());
        lay_refresh.setBottomView(loadingView);
        lay_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                requestData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                requestData(false);
            }
        });

        rv_data = (RecyclerView) view.findViewById(R.id.rv_data);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(layoutManager);

        // The adapter is created last, so requestData returns early while it is still null.
        mAdapter = new InteractionAdapter();
        rv_data.setAdapter(mAdapter);
    }



    /**
     * Loads one page: refresh=true starts over from page 1 and clears the list first,
     * refresh=false appends the next page unless mNoMore is set; both paths close the matching
     * refresh or load-more spinner through loadDataFinished.
     */
    public void requestData(final boolean refresh) {
        showProgressDialog();
        if (mAdapter == null) {
            return;
        }
        if (refresh) {
            // Clearing and notifying before the request makes the old rows disappear while the
            // first page is loading.
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
            mNoMore = false;
            mLoadedPages = 0;
        } else {
            if (mNoMore) {
                // No request at the end of the data; the footer is closed so the spinner does not
                // stay open.
                loadDataFinished(refresh);
                return;
            }
        }
        // Ad views from the last load are destroyed, taken out of the list and their positions
        // dropped on both refresh and load-more. A new batch is requested after the data arrives.
        if (mAdViewList!=null && mAdViewList.size()>0){
            for (NativeExpressADView view : mAdViewList) {
                if (view != null) {
                    view.destroy();
                    // view is typed as the ad class, so this is the remove(Object) overload and
                    // drops the element itself, not an index.
                    mDataList.remove(view);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        // Positions are re-recorded as the new ad batch is bound, so old entries would only point
        // at stale rows.
        if (mAdViewPositionMap != null && mAdViewPositionMap.size()>0){
            mAdViewPositionMap.clear();
        }
        // The page number is one more than the number of pages loaded so far. A refresh has
        // already reset that count, so it always asks for page 1.
        ServerApi.requestLogList(mLoadedPages + 1, PAGE_SIZE, 0, new ApiExceptionSubscriber<List<MyTrainingLogInfo>>() {
            @Override
            protected void onError(ApiException ex) {
                // On a refresh, code 9 shows the empty state with no toast, and any other code shows
                // the error state. A load-more keeps the entries shown. Other codes also toast the
                // server's message.
                if (ex.code == ApiErrorTextUtil.ERROR_CODE_NO_DATA) {
                    // empty state
                    if (refresh) lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                } else {
                    // error state
                    if (refresh) lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    ToastUtil.showToast(getContext(), ex.msg);
                }
                // Runs on both error paths so the refresh or load-more spinner always closes.
                loadDataFinished(refresh);
            }

            @Override
            public void onNext(List<MyTrainingLogInfo> myTrainingLogInfoList) {
                // content state
                lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                loadDataFinished(refresh);

                if (refresh) {
                    // Cleared again so a refresh reply replaces whatever the list holds when it
                    // arrives.
                    mDataList.clear();
                }
                mLoadedPages++;

                // An empty page ends paging; on a refresh it also shows the empty state.
                if (myTrainingLogInfoList == null || myTrainingLogInfoList.isEmpty()) {
                    if (refresh) {
                        // empty state
                        lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    }
                    loadingView.setHintNoneMoreData();
                    mAdapter.notifyDataSetChanged();
                    mNoMore = true;
                    return;
                }

                if (myTrainingLogInfoList.size() < PAGE_SIZE) {
                    loadingView.setHintNoneMoreData();
                    mNoMore = true;
                }

                // Parsing and sorting run on a worker thread from ThreadManager; mDataList is only
                // touched in the block posted back through handler.
                ThreadManager.getInstance().execute(() -> {
                    List<MyTrainingLog> myTrainingLogList = new ArrayList<>();
                    MyTrainingLog myTrainingLog;
                    for (MyTrainingLogInfo myTrainingLogInfo : myTrainingLogInfoList) {
                        // Entries with no body are skipped, so a page may yield fewer rows than it
                        // held.
                        if (myTrainingLogInfo == null || TextUtils.isEmpty(myTrainingLogInfo.body)) {
                            continue;
                        }
                        myTrainingLog = null;
                        try {
                            // The body is JSON for a MyTrainingLog and the entry's own time is
                            // copied over createTime; any exception here leaves myTrainingLog
                            // null, so the entry is dropped.
                            myTrainingLog = App.gson().fromJson(myTrainingLogInfo.body, MyTrainingLog.class);
                            myTrainingLog.createTime = myTrainingLogInfo.time;
                        } catch (Exception e) {
                            // entries that cannot be parsed are skipped
                        }
                        if (myTrainingLog != null) {
                            myTrainingLogList.add(myTrainingLog);
                        }
                    }

                    // Newest first by createTime, e.g. times 300, 100, 200 become 300, 200, 100;
                    // only this page is sorted, and earlier pages already in the list are not
                    // re-sorted with it.
                    Collections.sort(myTrainingLogList, (obj1, obj2) -> {
                        if (obj1.createTime > obj2.createTime) {
                            return -1;
                        } else if (obj1.createTime < obj2.createTime) {
                            return 1;
                        } else {
                            return 0;
                        }
                    });
                    final List<MyTrainingLog> logsToAdd;
                    // In mode 1 only types 2, 23 and 24 survive, so a full page of other types
                    // adds no rows yet still counts as a loaded page.
                    if (uiType == 1){
                        List<MyTrainingLog> finalMyTrainingLogList = new ArrayList<>();
                        for (int i=0;i<myTrainingLogList.size();i++){
                            if (myTrainingLogList.get(i).type == 2 ||
                                    myTrainingLogList.get(i).type == 23 ||
                                    myTrainingLogList.get(i).type == 24){
                                finalMyTrainingLogList.add(myTrainingLogList.get(i));
                            }
                        }
                        logsToAdd = finalMyTrainingLogList;
                    }else{
                        logsToAdd = myTrainingLogList;
                    }

                    // handler was built with the looper of the thread that created the fragment,
                    // so the append and notify happen back on that thread.
                    handler.post(() -> {
                        mDataList.addAll(logsToAdd);
                        mAdapter.notifyDataSetChanged();
                        // Ads are requested again after every page, since requestData removed the
                        // previous batch.
                        initNativeExpressAD();
                    });
                });
            }
        });
    }

    /**
     * Closes the progress dialog and the spinner that matches the kind of load.
     */
    private void loadDataFinished(boolean refresh) {
        dismissProgressDialog();
        if (refresh) {
            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }
    }

    /**
     * Constructed during field initialisation, so it posts to the thread that created the
     * fragment.
     */
    private Handler handler = new Handler();
    /**
     * Supplies the random offset for each ad position in onADLoaded.
     */
    private Random random = new Random();

    /**
     * Asks for one ad per MAX_ITEM_COUNT_AD rows currently in the list, e.g. 43 entries request 8
     * ads and fewer than 5 request 0; the results arrive in onADLoaded.
     */
    private void initNativeExpressAD() {
        if (mADManager == null){
            // Chooses between two ad string resources with even odds; the choice is fixed for the
            // fragment's life because the manager is only built once.
            int rd = Math.random() > 0.5? 1: 0;

            mADManager = new NativeExpressAD(
                    getActivity(),
                    new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                    rd==1?getActivity().getString(R.string.gdt_left_words_right_pic):getActivity().getString(R.string.gdt_left_pic_right_words),
                    nativeExpressADListener);
            mADManager.setMaxVideoDuration(10);
        }

        int count = mDataList.size() / MAX_ITEM_COUNT_AD;
        mADManager.loadAD(count);
        dismissProgressDialog();
    }

    private NativeExpressAD.NativeExpressADListener nativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {

        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            Log.i(TAG, "onADLoaded: " + adList.size());
            mAdViewList = adList;
            // 每MAX_ITEM_COUNT_AD项数据中随机插入一个广告
            for (int i = 0; i < mAdViewList.size(); i++) {
                int ran = random.nextInt(3)+1;
                // Position is i*5 + (1..3) + i, e.g. offsets 2, 3, 1 give 2, 9 and 13; ad i lands
                // at most at 6i+3 and ad i+1 at least at 6i+7, so positions only grow and no
                // insert disturbs one made before it.
                int position = i * MAX_ITEM_COUNT_AD + ran + i;
                Log.i(TAG, "onADLoaded position: "+position);
                // Ads whose position falls past the end are not shown; they stay in mAdViewList
                // and are destroyed on the next load.
                if (position < mDataList.size()) {
                    NativeExpressADView ad = mAdViewList.get(i);

                    // 视频广告
                    if (ad.getBoundData().getAdPatternType() == 2) {
                        // Only video ads get the media listener, which just logs playback events.
                        ad.setMediaListener(mediaListener);
                    }
                    // The inserted position is recorded now; onBindViewHolder replaces it once the
                    // row is bound.
                    mAdViewPositionMap.put(ad, position);
                    mAdapter.addADViewToPosition(position, mAdViewList.get(i));
                }
            }
            // One full refresh after all inserts, since addADViewToPosition does not notify.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onRenderFail");
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onRenderSuccess");
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onADExposure");
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onADClicked");
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onADClosed");
            // The row is removed at the position last recorded for this ad, which onBindViewHolder
            // keeps in step with the list.
            if (mAdapter != null && mAdViewPositionMap != null && nativeExpressADView != null) {
                // 将关闭的广告从列表中移除
                int removedPosition = mAdViewPositionMap.get(nativeExpressADView);
                mAdapter.removeADView(removedPosition);
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onADLeftApplication");
        }

        @Override
        public void onNoAD(AdError adError) {
            Log.i(TAG, String.format("onNoAD, error code: %d, error msg: %s",
                    adError.getErrorCode(), adError.getErrorMsg()));
        }
    };

    /**
     * Logs the video player state for each playback event of a video ad; playback is not otherwise
     * controlled here.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoInit: "
                    + getVideoInfo(nativeExpressADView.getBoundData()
                    .getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoLoading: "
                    + getVideoInfo(nativeExpressADView.getBoundData()
                    .getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
            Log.i(TAG, "onVideoReady: "
                    + getVideoInfo(nativeExpressADView.getBoundData()
                    .getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoStart: "
                    + getVideoInfo(nativeExpressADView.getBoundData()
                    .getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPause: "
                    + getVideoInfo(nativeExpressADView.getBoundData()
                    .getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoCached: "
                    + getVideoInfo(nativeExpressADView.getBoundData()
                    .getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoComplete: "
                    + getVideoInfo(nativeExpressADView.getBoundData()
                    .getProperty(AdData.VideoPlayer.class)));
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
    };

    /**
     * Formats state, duration and current position; without a player it returns null, which the
     * log lines print as text.
     */
    private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            return "state:" + videoPlayer.getVideoState() + ",duration:"
                    + videoPlayer.getDuration() + ",position:"
                    + videoPlayer.getCurrentPosition();
        }
        return null;
    }

    /**
     * Inner class, so it works on the fragment's mDataList and mAdViewPositionMap directly.
     */
    public class InteractionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int TYPE_DATA = 0;
        private final int TYPE_AD = 1;

        /**
         * Inserts only at an existing index from 0 to size-1, so an ad is never appended after the
         * last row; the caller must notify.
         */
        public void addADViewToPosition(int position, NativeExpressADView nativeExpressADView) {
            if (position >= 0 && position < mDataList.size() && nativeExpressADView != null)
                mDataList.add(position, nativeExpressADView);
        }

        public void removeADView(int position) {
            // position is an int, so this is the index overload of remove.
            mDataList.remove(position);
            mAdapter.notifyItemRemoved(position); // 动画形式去除广告
            // 对于被去除的广告后面的广告需要重新刷新position，否则无法找到这些广告
            mAdapter.notifyItemRangeChanged(0, mDataList.size());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layoutId = R.layout.list_item_study_dynamic;
            if (viewType == TYPE_AD) {
                layoutId = R.layout.item_express_ad;
            }
            View rootView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new ItemViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // An ad row moves its view into this holder's container and renders it; a row already
            // holding the same view is left untouched.
            if (TYPE_AD == type) {
                try {
                    NativeExpressADView adView = (NativeExpressADView) mDataList.get(position);
                    mAdViewPositionMap.put(adView, position); // 广告view当前的位置
                    // 保证一个容器中只有一个广告
                    if (viewHolder.container.getChildCount() > 0
                            && viewHolder.container.getChildAt(0) == adView) {
                        return;
                    }
                    if (viewHolder.container.getChildCount() > 0) {
                        viewHolder.container.removeAllViews();
                    }
                    // 将要添加的广告view，从旧的ViewContanier中移除,防止ad嵌套添加
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }

                    viewHolder.container.addView(adView);

                    // Rendering happens after the view is attached to the container.
                    adView.render();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any element that is not an ad view is treated as a log entry.
                viewHolder.bind((MyTrainingLog) mDataList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The row type is decided by the element's class, so an ad inserted or removed
            // anywhere changes the types of all rows after it.
            return mDataList.get(position) instanceof NativeExpressADView ? TYPE_AD : TYPE_DATA;
        }
    }

    /**
     * Holds the views for both row layouts; bind fills the log fields and resets visibilities
     * every time because holders are reused across rows.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup container;

        private TextView tv_subject;
        private ImageView iv_my_avatar;
        private ImageView iv_challenger_avatar_1;
        private ImageView iv_opponent_avatar_1;
        private ImageView iv_opponent_avatar_2;
        private ImageView iv_opponent_avatar_3;
        private View lay_challengers;
        private View lay_opponents;
        private View lay_more_opponents;
        private TextView tv_type;
        private TextView tv_content;
        private TextView tv_time;

        private TextView tvExp;
        private TextView tvQuestionTip;
        private TextView tvExamResult;

        private LinearLayout llGet;

        private LinearLayout llNoExam;
        private LinearLayout llExam;
        private LinearLayout llInteraction;

        public ItemViewHolder(View itemView) {
            super(itemView);
            llInteraction = (LinearLayout) itemView.findViewById(R.id.ll_interaction);
            llGet = (LinearLayout) itemView.findViewById(R.id.ll_get);

            iv_my_avatar = (ImageView) itemView.findViewById(R.id.iv_my_avatar);
            iv_challenger_avatar_1 = (ImageView) itemView.findViewById(R.id.iv_challenger_avatar_1);
            iv_opponent_avatar_1 = (ImageView) itemView.findViewById(R.id.iv_opponent_avatar_1);
            iv_opponent_avatar_2 = (ImageView) itemView.findViewById(R.id.iv_opponent_avatar_2);
            iv_opponent_avatar_3 = (ImageView) itemView.findViewById(R.id.iv_opponent_avatar_3);
            lay_challengers = itemView.findViewById(R.id.lay_challengers);
            lay_opponents = itemView.findViewById(R.id.lay_opponents);
            lay_more_opponents = itemView.findViewById(R.id.lay_more_opponents);

            tv_content = (TextView) itemView.findViewById(R.id.tv_content);

            tvExp = (TextView) itemView.findViewById(R.id.tv_exp);
            tvQuestionTip = (TextView) itemView.findViewById(R.id.tv_question_tip);

            llNoExam = (LinearLayout) itemView.findViewById(R.id.ll_no_exam);
            llExam = (LinearLayout) itemView.findViewById(R.id.ll_exam);

            tvExamResult = (TextView) itemView.findViewById(R.id.tv_exam_result);

            tv_subject = (TextView) itemView.findViewById(com.zalvino.xsj.R.id.tv_subject);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_time = (TextView) itemView.findViewById(com.zalvino.xsj.R.id.tv_time);
            container = (ViewGroup) itemView.findViewById(R.id.express_ad_container);
        }

        public void bind(MyTrainingLog myTrainingLog) {
            // The left avatar is the signed-in user from prefs; without a stored user the image
            // load is skipped.
            final UserInfo user = UserInfoPrefs.getInstance().getUserInfo();
            if (user != null) {
                GlideHelper.loadCircleImage(itemView.getContext(), user.icon, iv_my_avatar, R.drawable.ic_default_user_avatar);
            }

            TextViewUtils.setTextOrGone(tv_subject, Subject.valueOf(myTrainingLog.part).getName());

            tv_time.setText(DateTimeUtils.friendlyTime(myTrainingLog.createTime));

            // Tapping a row opens the detail screen for this entry and records a click event.
            itemView.setOnClickListener(v -> {
                MyActivityDetailActivity.intentTo(itemView.getContext(), myTrainingLog);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_DYNAMIC_DETAIL);
            });

            // Made visible first because the branches below may hide it, and a reused holder may
            // have been hidden by an earlier row.
            tv_type.setVisibility(View.VISIBLE);
            // Mode 1 fills the interaction area: a zone label, a success or failure text and
            // opponent or challenger avatars.
            if (uiType == 1){
                llInteraction.setVisibility(View.VISIBLE);
                llGet.setVisibility(View.GONE);
                tv_content.setVisibility(View.VISIBLE);
                lay_challengers.setVisibility(View.GONE);
                lay_opponents.setVisibility(View.GONE);
                switch (myTrainingLog.type) {
                    case 2:
                    case 23:
                    case 24:
                        tv_content.setVisibility(View.VISIBLE);
                        // Subtypes 1 and 3 share one label and 2 and 4 the other; any other
                        // subtype hides the label but keeps its space.
                        switch (myTrainingLog.subtype){
                            case 1:
                                tv_type.setText("普通赛区");
                                break;
                            case 2:
                                tv_type.setText("魔鬼赛区");
                                break;
                            case 3:
                                tv_type.setText("普通赛区");
                                break;
                            case 4:
                                tv_type.setText("魔鬼赛区");
                                break;
                            default:
                                tv_type.setVisibility(View.INVISIBLE);
                                break;
                        }

                        // The result counts the successful flags of the listed users: with three
                        // or more, at least two must be set, e.g. true, false, true gives success;
                        // with one or two, only the first user's flag decides.
                        boolean isSuccess = true;
                        if (myTrainingLog.pk_users == null || myTrainingLog.pk_users.isEmpty()) {
                            // 没有对手，按成功处理
                        } else {
                            if (myTrainingLog.pk_users.size() >= 3) {
                                // 三人对战
                                int winNum = 0;
                                for (OpponentModel4Log pkUser : myTrainingLog.pk_users) {
                                    if (pkUser.successful) {
                                        winNum++;
                                    }
                                }

                                isSuccess = winNum >= 2;
                            } else {
                                // 一对一对战
                                OpponentModel4Log pkUser = myTrainingLog.pk_users.get(0);
                                isSuccess = pkUser.successful;
                            }
                        }

                        setChallengeState(isSuccess);
                        // Type 2 shows up to three opponent avatars, while types 23 and 24 show
                        // one challenger avatar.
                        switch (myTrainingLog.type) {
                            case 2:
                                setOpponents(myTrainingLog.pk_users);
                                break;
                            case 23:
                            case 24:
                                setChallenger(myTrainingLog.pk_users);
                                break;
                        }
                        break;
                    default:
                        // Unknown types hide both the label and the result text.
                        tv_type.setVisibility(View.GONE);
                        tv_content.setVisibility(View.GONE);
                        break;
                }
            }else{
                // Other modes swap to the result area; types 1, 2, 23 and 24 show experience
                // gains, types 11 to 13 show an exam score, and unknown types hide the label.
                llInteraction.setVisibility(View.GONE);
                llGet.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.GONE);
                switch (myTrainingLog.type) {
                    case 1:
                        setGetTypeUi(false, myTrainingLog);
                        tv_type.setText("训练场");
                        break;
                    case 2:
                        setGetTypeUi(false, myTrainingLog);
                        if (myTrainingLog.subtype == 1){
                            tv_type.setText("普通赛区");
                        }else if (myTrainingLog.subtype == 2){
                            tv_type.setText("魔鬼赛区");
                        }else if (myTrainingLog.subtype == 3){
                            tv_type.setText("普通赛区");
                        }else if (myTrainingLog.subtype == 4){
                            tv_type.setText("魔鬼赛区");
                        }else{
                            tv_type.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 23:
                    case 24:
                        setGetTypeUi(false, myTrainingLog);
                        if (myTrainingLog.subtype == 1){
                            tv_type.setText("普通赛区");
                        }else if (myTrainingLog.subtype == 2){
                            tv_type.setText("魔鬼赛区");
                        }else if (myTrainingLog.subtype == 3){
                            tv_type.setText("普通赛区");
                        }else if (myTrainingLog.subtype == 4){
                            tv_type.setText("魔鬼赛区");
                        }else{
                            tv_type.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 11:
                        setGetTypeUi(true, myTrainingLog);
                        tv_type.setText("全真考场");
                        break;
                    case 12:
                        setGetTypeUi(true, myTrainingLog);
                        tv_type.setText("冲刺考场");
                        break;
                    case 13:
                        setGetTypeUi(true, myTrainingLog);
                        tv_type.setText("重点题专项考场");
                        break;

                    default:
                        tv_type.setVisibility(View.GONE);
                        tv_content.setVisibility(View.GONE);
                        break;
                }
            }
        }

        /**
         * Green text for success, red for failure.
         */
        private void setChallengeState(boolean isSuccess) {
            tv_content.setText(isSuccess ? "成功" : "失败");
            tv_content.setTextColor(Color.parseColor(isSuccess ? "#85D5B2" : "#FF7979"));
        }

        /**
         * Only the first user's avatar is shown, and the opponents row is hidden in favour of the
         * challenger row.
         */
        private void setChallenger(List<OpponentModel4Log> pkUsers) {
            if (pkUsers == null || pkUsers.isEmpty()) {
                lay_challengers.setVisibility(View.GONE);
                return;
            }

            lay_opponents.setVisibility(View.GONE);
            lay_challengers.setVisibility(View.VISIBLE);
            OpponentModel4Log pkUser = pkUsers.get(0);
            GlideHelper.loadCircleImage(itemView.getContext(), pkUser.image, iv_challenger_avatar_1, R.drawable.ic_default_user_avatar);
        }

        /**
         * Shows up to three avatars, e.g. two users fill the first two slots and hide the third;
         * with one user the extra-opponents group is hidden.
         */
        private void setOpponents(List<OpponentModel4Log> pkUsers) {
            if (pkUsers == null || pkUsers.isEmpty()) {
                lay_opponents.setVisibility(View.GONE);
                return;
            }

            lay_challengers.setVisibility(View.GONE);
            lay_opponents.setVisibility(View.VISIBLE);

            OpponentModel4Log pkUser = pkUsers.get(0);
            GlideHelper.loadCircleImage(itemView.getContext(), pkUser.image, iv_opponent_avatar_1, R.drawable.ic_default_user_avatar);
            if (pkUsers.size() > 1) {
                lay_more_opponents.setVisibility(View.VISIBLE);
                pkUser = pkUsers.get(1);
                GlideHelper.loadCircleImage(itemView.getContext(), pkUser.image, iv_opponent_avatar_2, R.drawable.ic_default_user_avatar);
                if (pkUsers.size() > 2) {
                    pkUser = pkUsers.get(2);
                    iv_opponent_avatar_3.setVisibility(View.VISIBLE);
                    GlideHelper.loadCircleImage(itemView.getContext(), pkUser.image, iv_opponent_avatar_3, R.drawable.ic_default_user_avatar);
                } else {
                    iv_opponent_avatar_3.setVisibility(View.GONE);
                }
            } else {
                lay_more_opponents.setVisibility(View.GONE);
            }
        }

        /**
         * Acts only in mode 2; exam types show the score in green from 60 up and red below, e.g.
         * 59 is red, while other types show experience and the second gain as "+5"-style text.
         */
        private void setGetTypeUi(boolean isOfficialSubject, MyTrainingLog myTrainingLog) {
            if (uiType == 2){
                if (isOfficialSubject) {
                    llExam.setVisibility(View.VISIBLE);
                    llNoExam.setVisibility(View.GONE);
                    tvExamResult.setText(myTrainingLog.score+"");
                    tvExamResult.setTextColor(Color.parseColor(myTrainingLog.score >= 60 ? "#85D5B2" : "#FF7979"));
                }else{
                    llExam.setVisibility(View.GONE);
                    llNoExam.setVisibility(View.VISIBLE);
                    tvExp.setText("+"+myTrainingLog.exp);
                    tvQuestionTip.setText("+"+myTrainingLog.fa_add);
                }
            }
        }

    }

}
