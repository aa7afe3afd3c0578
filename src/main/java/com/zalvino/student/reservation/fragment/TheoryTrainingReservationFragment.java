/*
 * Shows the student's theory training reservations as a paged list with pull-to-refresh and
 * load-more, fetched through JP3Api for the order date held by the hosting
 * TrainingReservationListActivityV2. A PresenterBindPageInfo with page size 20 drives the loading
 * and calls back here to fill the adapter and switch the multi-state view. When a load fails with
 * code 553, the fragment either logs in again with the saved password or asks for one in a dialog,
 * then reloads. The activity's mTriedLogin flag is shared state that limits this to one automatic
 * login per failing load. getActivity() is cast to that activity type throughout.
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
import com.zalvino.student.api.data.TheroyTrainingReservation;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.api.jp3.entity.ResponseLogin;
import com.zalvino.student.carfeel.xrecyclerview.DividerItemDecoration;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.widget.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.login.view.LoginVerificationDialog;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.reservation.adapter.TheroyTrainingReservationListAdapter;
import com.zalvino.student.reservation.view.TrainingReservationListActivityV2;
import com.zalvino.xsj.R;

import java.util.List;

import rx.Subscriber;

/**
 * 理论预约（我的预约）
 */
public class TheoryTrainingReservationFragment extends BaseFragment {
    /**
     * These three views are assigned by ButterKnife.bind in onCreateView. mLoadingView is not
     * bound; it is created in initData.
     */
    @BindView(com.zalvino.student.R.id.lay_refresh)
    TwinklingRefreshLayout lay_refresh;
    TwinklingRefreshLayoutLoadingView mLoadingView;
    @BindView(R.id.lay_multi_state_view)
    MultiStateView lay_multi_state_view;
    @BindView(com.zalvino.student.R.id.rv_reserve)
    RecyclerView rv_reserve;
    private TheroyTrainingReservationListAdapter mAdapter = new TheroyTrainingReservationListAdapter();
    private View view;
    private PresenterBindPageInfo<TheroyTrainingReservation> mPresenter;
    private LoginVerificationDialog loginVerificationDialog;
    /**
     * Remembers the isRefresh value of the latest dialog request, because the dialog and its
     * callback are created once and reused.
     */
    private boolean loginVerificationIsRefresh;

    public static Fragment newInstance() {
        return new TheoryTrainingReservationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(com.zalvino.student.R.layout.fragment_training, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must exist before initData runs, since initData ends by starting the first
        // load.
        initPresenter();
        initData();
    }

    private void initData() {
        // 下拉刷新
        lay_refresh.setHeaderView(new SinaRefreshView(getActivity()));
        mLoadingView = new TwinklingRefreshLayoutLoadingView(getActivity());
        lay_refresh.setBottomView(mLoadingView);
        lay_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Pull-down restarts from the first page; pull-up asks the presenter for the next
                // page.
                loadData(true);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                loadData(false);
            }
        });
        rv_reserve.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv_reserve.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        rv_reserve.setAdapter(mAdapter);
        loadData(true);
    }

    private void initPresenter() {
        mPresenter = new PresenterBindPageInfo<TheroyTrainingReservation>(20);
        mPresenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<TheroyTrainingReservation>() {

            @Override
            public void onSuccess(List<TheroyTrainingReservation> list, boolean isRefresh) {
                // A refresh replaces the list. An empty first page shows the empty state and hides
                // the whole refresh layout.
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
                    // Later pages are appended as they arrive.
                    mAdapter.addAll(list);
                }
            }

            @Override
            public void onError(boolean isRefresh, ApiException ex) {
                // The refresh or load-more animation is finished first, whichever branch follows.
                loadDataFinished(isRefresh);
                // Only code 553 leads to the login recovery below; every other error just shows
                // the empty state.
                if (ex.code == 553) {
                    String password = UserInfoPrefs.getInstance().getPassword();
                    // With no saved password, the user must enter one, so the dialog is shown.
                    if (TextUtils.isEmpty(password)) {
                        // 没有记住密码，弹出登录输入框
                        lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        showLoginVerificationDialog(isRefresh);
                    } else {
                        // 记住密码，登录JP3重新获取数据
                        FragmentActivity context = getActivity();
                        if (context != null) {
                            TrainingReservationListActivityV2 activity = (TrainingReservationListActivityV2) context;
                            // mTriedLogin is true once a login has been attempted for this load,
                            // so a repeated 553 ends with a toast instead of another login.
                            if (activity.mTriedLogin) {
                                lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                                ToastUtil.showToast(getActivity(), "尝试获取数据失败");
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
                // A completed load clears mTriedLogin so that a later 553 may start a new
                // automatic login. The activity is checked first because it may be closing when
                // the request ends.
                loadDataFinished(isRefresh);
                FragmentActivity activity = getActivity();
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing())
                    ((TrainingReservationListActivityV2) activity).mTriedLogin = false;
            }

            @Override
            public void onNoneMoreData() {
                mLoadingView.setHintNoneMoreData();
            }

            @Override
            public void onLoad(Subscriber<PageInfo<TheroyTrainingReservation>> subscriber, int pageIndex, int pageSize) {
                // Without an attached activity, no request is sent.
                FragmentActivity context = getActivity();
                if (context != null)
                    JP3Api.getTheoryTrainingReservationList(pageIndex, pageSize, ((TrainingReservationListActivityV2) context).mOrderDate, subscriber);
            }
        });
    }

    private void loadDataFinished(boolean isRefresh) {
// 下拉刷新
        if (isRefresh) {
            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }
    }

    public void loadData(boolean isRefresh) {
        // A refresh resets mTriedLogin, empties the adapter, resets the load-more hint and shows
        // the loading state before the presenter asks for the first page. A load-more keeps all of
        // these as they are.
        if (isRefresh) {
            FragmentActivity activity = getActivity();
            if (activity != null) ((TrainingReservationListActivityV2) activity).mTriedLogin = false;
            mAdapter.clear();
            mLoadingView.setHintMoreData();
            lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
        mPresenter.loadData(isRefresh);
    }

    /**
     * 登录JP3
     *
     * @param password  密码
     * @param isRefresh 是否刷新页面
     */
    private void loginJP3(String password, boolean isRefresh) {
        FragmentActivity activity = getActivity();
        // Set before the request so that a 553 arriving during the reload is not answered with a
        // second automatic login.
        if (activity != null) ((TrainingReservationListActivityV2) activity).mTriedLogin = true;

        String userName = UserInfoPrefs.getInstance().getUserPhoneNum();

        JP3Api.login(userName, password, new ApiExceptionSubscriber<ResponseLogin>() {
            @Override
            protected void onError(ApiException ex) {
                FragmentActivity activity = getActivity();
                // A failed login clears the flag, so the next attempt, from the dialog or a later
                // load, may log in again.
                if (activity != null) ((TrainingReservationListActivityV2) activity).mTriedLogin = false;
                lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                // Code 110313 reopens the password dialog with the same isRefresh; any other code
                // shows the server message.
                if (ex.code == 110313){
                    ToastUtil.showToast(getActivity(), "登录密码错误，请重新验证");
                    showLoginVerificationDialog(isRefresh);
                }else{
                    ToastUtil.showToast(getActivity(), ex.msg);
                }

            }

            @Override
            public void onNext(ResponseLogin responseLogin) {
                // 登录成功
                UserInfoPrefs.getInstance().savePassword(password);
                // 重新调用理转练排班列表
                loadData(isRefresh);
                // A refreshing loadData clears mTriedLogin, so the flag is set again after the
                // reload starts. Otherwise a second 553 on the reloaded data would lead into
                // another automatic login.
                FragmentActivity current = getActivity();
                if (current != null) ((TrainingReservationListActivityV2) current).mTriedLogin = true;
            }
        });
    }

    /**
     * 密码验证弹窗
     *
     * @param isRefresh 是否刷新页面
     */
    private void showLoginVerificationDialog(boolean isRefresh) {
        loginVerificationIsRefresh = isRefresh;
        if (loginVerificationDialog == null) {
            // Created once. The callback reads loginVerificationIsRefresh at call time, so it uses
            // the value stored by the most recent request, not the first one.
            loginVerificationDialog = new LoginVerificationDialog(getActivity(),
                    password -> loginJP3(password, loginVerificationIsRefresh));
        }
        // Dismissing first makes the isShowing check below false, so the dialog is shown again on
        // every call.
        dismissLoginVerificationDialog();
        if (!loginVerificationDialog.isShowing()) {
            loginVerificationDialog.show();
        }
    }

    /**
     * 隐藏密码验证弹窗
     */
    private void dismissLoginVerificationDialog() {
        if (loginVerificationDialog != null && loginVerificationDialog.isShowing()) {
            loginVerificationDialog.dismiss();
        }
    }
}
