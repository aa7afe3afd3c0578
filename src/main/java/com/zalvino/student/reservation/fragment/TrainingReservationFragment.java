/*
 * Shows a paged, pull-to-refresh list of training reservations, filtered by coach name, phase and
 * date values read from the host activity. Pull-down and load-more gestures call loadData, which
 * hands off to a paging presenter whose onLoad callback issues the API request and whose callbacks
 * fill the adapter and set the empty, loading or content state. When a load fails with code 553,
 * the fragment logs in again with the saved password, or asks for one through a dialog, then
 * reloads. The host activity's mTriedLogin flag limits this to one automatic login per refresh.
 */
package com.zalvino.student.reservation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.api.data.PresenterBindPageInfo;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.api.jp3.entity.ResponseLogin;
import com.zalvino.student.carfeel.xrecyclerview.DividerItemDecoration;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.widget.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.login.view.LoginVerificationDialog;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.reservation.adapter.TrainingReservationListAdapter;
import com.zalvino.student.reservation.entity.TrainingReservation;
import com.zalvino.student.reservation.view.TrainingReservationListActivityV2;
import com.zalvino.xsj.R;

import java.util.List;

import rx.Subscriber;

public class TrainingReservationFragment extends BaseFragment {

  @BindView(com.zalvino.student.R.id.lay_refresh)
  TwinklingRefreshLayout lay_refresh;
  @BindView(R.id.lay_multi_state_view)
  MultiStateView lay_multi_state_view;
  @BindView(com.zalvino.student.R.id.rv_reserve)
  RecyclerView rv_reserve;

  private View view;
  /**
   * Paging presenter; it is assigned in initPresenter, which must run before the first loadData
   * call.
   */
  private PresenterBindPageInfo<TrainingReservation> mPresenter;
  private TrainingReservationListAdapter mAdapter = new TrainingReservationListAdapter();
  TwinklingRefreshLayoutLoadingView mLoadingView;
  private LoginVerificationDialog loginVerificationDialog;
  /**
   * Refresh mode of the load that opened the password dialog; the dialog's callback is created
   * only once, so it reads this field to get the latest value.
   */
  private boolean loginVerificationRefresh;

  public TrainingReservationFragment() {
  }

  public static Fragment newInstance() {
    return new TrainingReservationFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(com.zalvino.student.R.layout.fragment_training, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The presenter is set up first because initData ends with loadData(true), which uses
    // mPresenter.
    initPresenter();
    initData();

  }

  /**
   * 初始化加载数据
   */
  private void initData() {
    lay_refresh.setHeaderView(new SinaRefreshView(getActivity()));
    mLoadingView = new TwinklingRefreshLayoutLoadingView(getActivity());
    lay_refresh.setBottomView(mLoadingView);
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

    // Vertical list with a divider between rows. The adapter is created with the fragment, so
    // items it holds from an earlier view are attached again here.
    rv_reserve.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    rv_reserve.addItemDecoration(new DividerItemDecoration(getActivity(),1));
    rv_reserve.setAdapter(mAdapter);
    // First load starts as a refresh, so the list is cleared and the loading state is shown.
    loadData(true);



  }

  /**
   * 初始化Presenter
   */
  private void initPresenter() {
    // Presenter for TrainingReservation pages, created with the value 20. Its listener below
    // supplies the request (onLoad) and handles the results.
    mPresenter = new PresenterBindPageInfo<>(20);
    mPresenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<TrainingReservation>() {

      @Override
      public void onSuccess(List<TrainingReservation> list, boolean isRefresh) {
        for (TrainingReservation trainingReservation: list){
          // Group reservations that have no photo get a fixed default image URL before they reach
          // the adapter.
          if (trainingReservation.mode == TrainingReservation.AppointType.GROUP&&TextUtils.isEmpty(trainingReservation.photoUrl)) {
            trainingReservation.photoUrl = "http://img.example/pic/default-img/coach_group.png";
          }
        }
        // A refresh replaces the list. An empty first page shows the empty state and hides the
        // refresh layout. A load-more page is appended.
        if (isRefresh) {
          mAdapter.clear();

          if (list.size() == 0) {
            lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            lay_refresh.setVisibility(View.GONE);
          } else {
            lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            lay_refresh.setVisibility(View.VISIBLE);
            mAdapter.addAll(list);
          }
        } else {
          mAdapter.addAll(list);
        }
      }

      @Override
      public void onError(boolean isRefresh, ApiException ex) {
        loadDataFinished(isRefresh);

        // Code 553 starts the re-login path. With no saved password the user is asked for one;
        // with a saved password one automatic login is tried. If mTriedLogin is already set, a
        // failure toast is shown instead, which stops repeated login attempts.
        if (ex.code == 553) {
          String password= UserInfoPrefs.getInstance().getPassword();
          if (TextUtils.isEmpty(password)) {
            lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            showLoginVerificationDialog(isRefresh);
          } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
              // Assumes the host activity is TrainingReservationListActivityV2; any other host
              // makes this cast throw.
              if(((TrainingReservationListActivityV2) activity).mTriedLogin){
                lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                ToastUtil.showToast(getActivity(),"尝试获取数据失败");
              } else {
                loginJP3(password, isRefresh);
              }
            }

          }
        } else {
          lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        }
      }

      @Override
      public void onCompleted(boolean isRefresh) {
        // A finished load clears mTriedLogin, but only while the host activity is not finishing or
        // destroyed, so the next 553 may trigger a new login.
        loadDataFinished(isRefresh);

        FragmentActivity activity=getActivity();

        if (activity != null) {
          if(!(activity.isDestroyed()||activity.isFinishing())){
            ((TrainingReservationListActivityV2) activity).mTriedLogin=false;
          }
        }
      }

      @Override
      public void onNoneMoreData() {
        mLoadingView.setHintNoneMoreData();
      }

      @Override
      public void onLoad(Subscriber<PageInfo<TrainingReservation>> subscriber, int pageIndex, int pageSize) {
        FragmentActivity activity=getActivity();
        if (activity!=null) {
          // The filter values come from the host activity's fields on every page request. If the
          // fragment is detached, no request is made and the subscriber is never called.
          JP3Api.getTrainingReservationList(pageIndex, pageSize,((TrainingReservationListActivityV2) activity).mCoachName,((TrainingReservationListActivityV2) activity).mSelectedPhase,((TrainingReservationListActivityV2) activity).mOrderDate,subscriber);

        }
      }
    });

  }

  /**
   * Stops the animation that matches the request: the header for a refresh, the footer for
   * load-more.
   */
  private void loadDataFinished(boolean isRefresh) {
    if (isRefresh) {
      lay_refresh.finishRefreshing();
    } else {
      lay_refresh.finishLoadmore();
    }
  }

  /**
   * 加载数据
   */
  public void loadData(boolean isRefresh) {
    //刷新
    if (isRefresh) {
      FragmentActivity activity=getActivity();
      if(activity!=null){
      ((TrainingReservationListActivityV2) activity).mTriedLogin=false;
      }
      mAdapter.clear();
      mLoadingView.setHintMoreData();
      lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    mPresenter.loadData(isRefresh);
  }

  /**
   * Sets mTriedLogin before the login request, so a 553 that arrives while the login is running
   * does not start a second login.
   */
  private void loginJP3(String password, boolean isRefresh) {
    FragmentActivity activity=getActivity();
    if(activity!=null) {
      ((TrainingReservationListActivityV2) activity).mTriedLogin = true;
    }
    String userName= UserInfoPrefs.getInstance().getUserPhoneNum();
    JP3Api.login(userName, password, new ApiExceptionSubscriber<ResponseLogin>() {

      @Override
      protected void onError(ApiException ex) {
        FragmentActivity activity=getActivity();
        if(activity!=null) {
          ((TrainingReservationListActivityV2) activity).mTriedLogin = false;
        }
        lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        // Code 110313 shows the wrong-password toast and opens the password dialog again. Any
        // other login error only shows the server message.
        if (ex.code == 110313) {
          ToastUtil.showToast(getActivity(), "登录密码错误，请重新验证");
          showLoginVerificationDialog(isRefresh);
        } else {
          ToastUtil.showToast(getActivity(), ex.msg);
        }
      }

      @Override
      public void onNext(ResponseLogin responseLogin) {
        // The password is saved only after a successful login, so a password typed in the dialog
        // is kept only if it works.
        UserInfoPrefs.getInstance().savePassword(password);

        // loadData(true) clears mTriedLogin. It is set again right after, so if the reload also
        // returns 553, the failure toast is shown instead of another login. Example: 553, then
        // login OK, reload, then 553 again gives the toast with no third request.
        loadData(isRefresh);
        FragmentActivity activity=getActivity();
        if(activity!=null) {
          ((TrainingReservationListActivityV2) activity).mTriedLogin = true;
        }
      }
    });
  }

  private void showLoginVerificationDialog(final boolean isRefresh) {
    loginVerificationRefresh = isRefresh;
    if (loginVerificationDialog == null) {
      // The dialog is built once and reused. Its callback logs in with the typed password and the
      // refresh mode stored just above.
      loginVerificationDialog = new LoginVerificationDialog(getActivity(), password -> loginJP3(password,loginVerificationRefresh));
    }
    // A dialog that is already open is closed first, then shown again.
    dismissLoginVerificationDialog();
    if (!loginVerificationDialog.isShowing()) {
      loginVerificationDialog.show();
    }
  }

  private void dismissLoginVerificationDialog() {
    if (loginVerificationDialog != null && loginVerificationDialog.isShowing()) {
      loginVerificationDialog.dismiss();
    }
  }
}
