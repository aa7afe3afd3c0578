/*
 * Shows the user's own reservations in a paged, pull-to-refresh list, backed by the same paging
 * presenter pattern. Views and the presenter are set up in onCreateView, and the first refresh
 * starts in onActivityCreated. Each load shows a progress dialog, which loadDataFinished hides.
 * Each load also fetches the app config and stores its disable-evaluate flag in user preferences.
 * When the adapter reports a data change, the list reloads from the first page.
 */
package com.zalvino.student.reservation.fragment;

import android.os.Bundle;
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
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.widget.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.reservation.adapter.MyReservationListAdapter;
import com.zalvino.student.reservation.entity.Reserve;
import com.zalvino.xsj.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class TrainingReservationListFragment extends BaseFragment {

  @BindView(com.zalvino.student.R.id.lay_refresh)
  TwinklingRefreshLayout lay_refresh;
  @BindView(R.id.lay_multi_state_view)
  MultiStateView lay_multi_state_view;
  @BindView(com.zalvino.student.R.id.rv_list)
  RecyclerView rv_list;

  private View view;
  private MyReservationListAdapter mAdapter;
  private PresenterBindPageInfo<Reserve> presenter;
  private TwinklingRefreshLayoutLoadingView loadingView;

  public TrainingReservationListFragment() {
  }

  public static Fragment newInstance() {
    return new TrainingReservationListFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(com.zalvino.student.R.layout.fragment_me_training, container, false);
    ButterKnife.bind(this, view);
    // The adapter must exist before initData, which attaches it to the list and registers its
    // data-change listener.
    mAdapter = new MyReservationListAdapter(getActivity());
    initData();
    initPresenter();
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    loadData(true);
  }

  /**
   * 初始化加载数据
   */
  private void initData() {
    lay_refresh.setHeaderView(new SinaRefreshView(getActivity()));
    loadingView = new TwinklingRefreshLayoutLoadingView(getActivity());
    lay_refresh.setBottomView(loadingView);
    lay_refresh.setOnRefreshListener(new RefreshListenerAdapter() {

      @Override
      public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        loadData(true);
      }

      @Override
      public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        loadData(false);
      }
    });

    rv_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    rv_list.setAdapter(mAdapter);
    // A change reported by the adapter triggers a full refresh instead of an update to single
    // rows.
    mAdapter.setOnDataChangedListener(() -> loadData(true));
  }

  /**
   * 初始化Presenter
   */
  private void initPresenter() {
    // Presenter for Reserve pages, created with the value 20. It needs no host activity state, so
    // onLoad calls the API directly.
    presenter = new PresenterBindPageInfo<>(20);
    presenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<Reserve>() {

      @Override
      public void onSuccess(List<Reserve> list, boolean isRefresh) {
        // A null page is treated as empty, so a refresh shows the empty state and a load-more adds
        // nothing.
        if (list == null) {
          list = new ArrayList<>();
        }
        if (isRefresh) {
          mAdapter.clear();
          if (list == null || list.size() == 0) {
            lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            // Unlike the other fragment, this hides only the list; the refresh layout stays
            // visible so the user can pull to refresh again.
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
        // Only a failed refresh switches to the empty state; a failed load-more keeps the rows
        // already shown.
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
      public void onLoad(Subscriber<PageInfo<Reserve>> subscriber, int pageIndex, int pageSize) {
        JP3Api.requestReserveList( pageIndex, pageSize,subscriber);
      }
    });

  }

  private void loadDataFinished(boolean isRefresh) {
    // Hides the progress dialog that loadData shows; this runs on both the error and completion
    // paths.
    dismissProgressDialog();
    if (isRefresh) {
      lay_refresh.finishRefreshing();
    } else {
      lay_refresh.finishLoadmore();
    }
  }

  /**
   * 加载数据
   */
  private void loadData(boolean isRefresh) {
    showProgressDialog();
    presenter.loadData(isRefresh);

    // The config request runs on every load, including load-more. Its errors are ignored, and
    // evaluation is marked disabled only when the value is exactly 1.
    JP3Api.getAppCofig(new ProgressSubscriber<AppEvaluateConfig>(getActivity()) {
      @Override
      protected void onError(ApiException ex) {

      }

      @Override
      public void onNext(AppEvaluateConfig config) {
       UserInfoPrefs.getInstance().disableevaluate(config.getDisableevaluate()==1);
      }
    });
  }
}
