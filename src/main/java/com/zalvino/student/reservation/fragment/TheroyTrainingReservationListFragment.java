/*
 * Shows the student's theory class reservations in a paged list with pull-to-refresh and
 * load-more. A PresenterBindPageInfo with page size 20 fetches the pages through JP3Api and feeds
 * the adapter. Each load also shows a progress dialog and fetches the app config to store whether
 * evaluation is disabled. When the adapter reports a data change, a full refresh is scheduled one
 * second later on a Handler whose pending tasks are removed in onDestroyView.
 */
package com.zalvino.student.reservation.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.api.data.AppEvaluateConfig;
import com.zalvino.student.api.data.PresenterBindPageInfo;
import com.zalvino.student.api.data.TheroyReserve;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.widget.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.reservation.adapter.TheroyReservationListAdapter;
import com.zalvino.xsj.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 理论班详情
 */
public class TheroyTrainingReservationListFragment extends BaseFragment {
    @BindView(com.zalvino.student.R.id.lay_refresh)
    TwinklingRefreshLayout lay_refresh;
    @BindView(com.zalvino.student.R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.lay_multi_state_view)
    MultiStateView lay_multi_state_view;
    private View view;
    private TwinklingRefreshLayoutLoadingView loadingView;
    private TheroyReservationListAdapter mAdapter;
    private PresenterBindPageInfo<TheroyReserve> presenter;

    public static Fragment newInstance() {
        return new TheroyTrainingReservationListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Views are bound and the adapter is created before initData uses them. The first load
        // waits for onActivityCreated.
        view = inflater.inflate(com.zalvino.student.R.layout.fragment_me_training, container, false);
        ButterKnife.bind(this, view);
        mAdapter = new TheroyReservationListAdapter(getActivity());
        initData();
        initPresenter();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData(true);
    }

    private void initData() {
        // 下拉刷新
        lay_refresh.setHeaderView(new SinaRefreshView(getActivity()));
        loadingView = new TwinklingRefreshLayoutLoadingView(getActivity());
        lay_refresh.setBottomView(loadingView);
        lay_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                loadData(true);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                loadData(false);
            }
        });
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        rv_list.setAdapter(mAdapter);
        // The reload runs 1000 ms later on the Handler. A change reported again within that time
        // posts a second reload instead of replacing the first.
        mAdapter.setOnDataChangedListener(() -> handler.postDelayed(() -> loadData(true),1000));
    }

    /**
     * Created when the fragment is constructed, with the Looper of the constructing thread. It
     * therefore exists before onCreateView registers the listener that uses it.
     */
    Handler handler = new Handler();

    @Override
    public void onDestroyView() {
        // Removes pending delayed reloads so none runs after the view is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void initPresenter() {
        presenter = new PresenterBindPageInfo<>(20);
        presenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<TheroyReserve>() {


            @Override
            public void onSuccess(List<TheroyReserve> list, boolean isRefresh) {
                // A null page is treated as empty: a refresh shows the empty state, and a
                // load-more appends nothing.
                if (list == null)
                    list = new ArrayList<>();
                if (isRefresh) {
                    mAdapter.clear();
                    if (list == null || list.size() == 0) {
                        lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        // Only the list is hidden here; the refresh layout stays visible.
                        rv_list.setVisibility(View.GONE);
                    } else {
                        lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        rv_list.setVisibility(View.VISIBLE);
                        mAdapter.addAll(list);
                    }
                } else {
                    mAdapter.addAll(list);
                }
            }

            @Override
            public void onError(boolean isRefresh, ApiException ex) {
                // A failed load-more leaves the items already shown in place.
                if (isRefresh) lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                loadDataFinished(isRefresh);
            }

            @Override
            public void onCompleted(boolean isRefresh) {
                loadDataFinished(isRefresh);
            }

            @Override
            public void onNoneMoreData() {
                loadingView.setHintNoneMoreData();
            }


            @Override
            public void onLoad(Subscriber<PageInfo<TheroyReserve>> subscriber, int pageIndex, int pageSize) {
                JP3Api.loadTheroyTrainingReservationList(pageIndex, pageSize, subscriber);
            }
        });
    }

    private void loadDataFinished(boolean isRefresh) {
        // Closes the dialog opened by loadData, after an error as well as after completion.
        dismissProgressDialog();
        // 下拉刷新
        if (isRefresh) {
            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }
    }

    private void loadData(boolean isRefresh) {
        // Every load, including load-more and the delayed reload, opens the progress dialog and
        // also requests the app config.
        showProgressDialog();
        presenter.loadData(isRefresh);

        JP3Api.getAppCofig(new ProgressSubscriber<AppEvaluateConfig>(getActivity()) {
            @Override
            protected void onError(ApiException ex) {

            }

            @Override
            public void onNext(AppEvaluateConfig config) {
                // Evaluation is disabled only when the config value is exactly 1. Errors are
                // ignored and leave the stored setting unchanged.
                UserInfoPrefs.getInstance().disableevaluate(config.getDisableevaluate() == 1);
            }
        });

    }


}
