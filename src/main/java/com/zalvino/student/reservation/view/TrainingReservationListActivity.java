/*
 * Shows a paged list of training reservations from JP3Api, with pull-down refresh, pull-up
 * load-more and a slide-in CoachFilterView. The filter's coach name, phase and order date go into
 * every page request. onResume and the filter's confirm both call loadData(true), and the
 * presenter's single listener fills the adapter and switches the multi-state view. When a load
 * fails with code 553, the activity logs in again, first with the saved password and otherwise
 * through a password dialog, then reloads. The mTriedLogin flag is shared by the error handler,
 * loadData and the login callbacks, and stops the saved password being retried in a loop.
 */
package com.zalvino.student.reservation.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.lib.common.view.BannerView;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.R;
import com.zalvino.student.api.data.PresenterBindPageInfo;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.api.jp3.entity.ResponseLogin;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.widget.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.login.view.LoginVerificationDialog;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.reservation.adapter.TrainingReservationListAdapter;
import com.zalvino.student.reservation.entity.TrainingReservation;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.List;

import rx.Subscriber;

/**
 * 实车预约列表页面
 */

public class TrainingReservationListActivity extends BaseActivity {

    private TwinklingRefreshLayout lay_refresh;
    private RecyclerView rv_reserve;
    /**
     * Created when the field is set, so initViews can attach it to the RecyclerView before the
     * presenter exists.
     */
    private TrainingReservationListAdapter mAdapter = new TrainingReservationListAdapter();

    private BannerView mBannerView;
    private MultiStateView lay_multi_state_view;
    private TwinklingRefreshLayoutLoadingView mLoadingView;

    /**
     * These three filter values are sent unchanged to getTrainingReservationList until the filter
     * panel's confirm replaces them.
     */
    private String mCoachName = "";
    private int mSelectedPhase = -1;
    private long mOrderDate = 0;
    //是否已尝试过用保存的密码自动登录，避免重复尝试
    private boolean mTriedLogin = false;

    /**
     * Hidden until the banner's right button slides it in; its onBack and the back key hide it
     * again.
     */
    CoachFilterView filter_view;

    private PresenterBindPageInfo<TrainingReservation> mPresenter;
    private LoginVerificationDialog loginVerificationDialog;

    public static void intentTo(Context context) {
        context.startActivity(new Intent(context, TrainingReservationListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_reservation_list);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initViews();
        initPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page on every resume, including the first one after onCreate, so
        // returning from another screen shows fresh data and clears mTriedLogin.
        loadData(true);
    }

    private void initViews() {
        mBannerView = findViewById(R.id.banner);
        mBannerView.setBackText("", true);
        mBannerView.setRightBtnColor(getResources().getColor(R.color.purple));
        mBannerView.setRightBtn("筛选", arg0 -> {
            // Passing false slides the panel in from the right; onInAnimationEnd is only called
            // once that slide has finished.
            Animation in = AnimationUtils.makeInAnimation(this, false);
            in.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    filter_view.onInAnimationEnd();
                }
            });
            filter_view.startAnimation(in);
            filter_view.setVisibility(View.VISIBLE);
        });
        //设置刷新头部和加载底部的样式
        lay_refresh = findViewById(R.id.lay_refresh);
        SinaRefreshView refreshView = new SinaRefreshView(this);
        lay_refresh.setHeaderView(refreshView);
        mLoadingView = new TwinklingRefreshLayoutLoadingView(this);
        lay_refresh.setBottomView(mLoadingView);
        // Pull-down restarts from the first page and pull-up asks for the next one; both go
        // through loadData so the presenter keeps its own page count.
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

        lay_multi_state_view = findViewById(com.zalvino.xsj.R.id.lay_multi_state_view);
        //RecyclerView
        rv_reserve = findViewById(R.id.rv_reserve);
        rv_reserve.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_reserve.setAdapter(mAdapter);

        //我的预约
        findViewById(R.id.iv_my_reservation).setOnClickListener(v -> {
            startActivity(MyReservationListActivity.actionView(this));
        });

        filter_view = findViewById(R.id.filter_view);
        filter_view.setOnBtnClickListener(new CoachFilterView.OnBtnClickListener() {
            @Override
            public void onConfirm(String coachName, int phase, long orderDate) {
                mCoachName = coachName;
                mSelectedPhase = phase;
                mOrderDate = orderDate;
                // The new values take effect because loadData(true) restarts paging and onLoad
                // reads these fields at request time.
                loadData(true);
            }

            @Override
            public void onBack() {
                if (filter_view.getVisibility() == View.VISIBLE) {
                    Animation out = AnimationUtils.makeOutAnimation(TrainingReservationListActivity.this, true);
                    filter_view.startAnimation(out);
                    filter_view.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initPresenter() {
        // The page size of 20 is handed back as pageSize in every onLoad call.
        mPresenter = new PresenterBindPageInfo<>(20);
        mPresenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<TrainingReservation>() {
            @Override
            public void onSuccess(List<TrainingReservation> list, boolean isRefresh) {
                //给集团预约设置默认封面
                for (TrainingReservation info : list) {
                    // A group reservation with no photo gets a fixed default cover before it
                    // reaches the adapter; other entries keep their photoUrl, even if it is empty.
                    if (info.mode == TrainingReservation.AppointType.GROUP && TextUtils.isEmpty(info.photoUrl)) {
                        info.photoUrl = "http://images.example/pic/default-img/coach_group.png";
                    }
                }

                if (isRefresh) {
                    mAdapter.clear();
                    // An empty first page shows the empty state and hides the refresh layout, so
                    // pull-to-refresh is unavailable until a resume or filter confirm reloads with
                    // results.
                    if (list.size() == 0) {
                        lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        lay_refresh.setVisibility(View.GONE);
                    } else {
                        lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        lay_refresh.setVisibility(View.VISIBLE);
                        mAdapter.addAll(list);
                    }
                } else {
                    // Load-more only appends; the view state stays as the first page left it.
                    mAdapter.addAll(list);
                }
            }

            @Override
            public void onError(boolean isRefresh, ApiException e) {
                // Stops the refresh or load-more spinner first, so it does not keep spinning while
                // the login flow below runs.
                loadDataFinished(isRefresh);
                if (e.code == 553) { // 登录失效
                    // With no saved password the user must type one; with a saved one, a silent
                    // login is tried only once per refresh.
                    String password = UserInfoPrefs.getInstance().getPassword();
                    //没有保存密码则弹窗输入
                    if (TextUtils.isEmpty(password)) {
                        lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        showLoginVerificationDialog(isRefresh);
                    } else {
                        //如果曾经尝试过登录失败就不要尝试再登录
                        if (mTriedLogin) {
                            lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                            ToastUtil.showToast(TrainingReservationListActivity.this, "尝试获取数据失败");
                        } else {
                            loginJP3(password, isRefresh);
                        }
                    }
                } else {
                    // Only a failed refresh replaces the list with the error state; a failed
                    // load-more keeps the shown items and just shows the message.
                    if (isRefresh) lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    ToastUtil.showToast(TrainingReservationListActivity.this, e.msg);
                }
            }

            @Override
            public void onCompleted(boolean isRefresh) {
                loadDataFinished(isRefresh);
                // A finished load clears the flag, so a later expired session may use the saved
                // password again.
                mTriedLogin = false;
            }

            @Override
            public void onNoneMoreData() {
                mLoadingView.setHintNoneMoreData();
            }

            @Override
            public void onLoad(Subscriber<PageInfo<TrainingReservation>> subscriber, int page, int pageSize) {
                // Every page, not only the first, uses the current filter fields, so pages stay
                // consistent while the filter is unchanged.
                JP3Api.getTrainingReservationList(page, pageSize, mCoachName, mSelectedPhase, mOrderDate, subscriber);
            }
        });
    }

    private void loadDataFinished(boolean isRefresh) {
        if (isRefresh) {
            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }
    }

    private void loadData(boolean isRefresh) {
        // A refresh clears the list before the request, resets the "no more data" hint left by an
        // earlier last page, and shows the loading state; load-more skips all of this.
        if (isRefresh) {
            mTriedLogin = false;
            mAdapter.clear();
            mLoadingView.setHintMoreData();
            lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
        mPresenter.loadData(isRefresh);
    }

    /**
     * 验证密码登录
     */
    private void loginJP3(String password, boolean isRefresh) {
        // Marks that a login has been tried; a failed login clears the mark again in onError.
        mTriedLogin = true;
        String userName = UserInfoPrefs.getInstance().getUserPhoneNum();
        JP3Api.login(userName, password, new ApiExceptionSubscriber<ResponseLogin>() {
            @Override
            protected void onError(ApiException e) {
                mTriedLogin = false;
                lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                // Code 110313 gets a wrong-password toast and reopens the dialog; any other login
                // error only shows its message.
                if (e.code == 110313) {
                    ToastUtil.showToast(TrainingReservationListActivity.this, "登录密码错误，请重新验证");
                    showLoginVerificationDialog(isRefresh);
                } else {
                    ToastUtil.showToast(TrainingReservationListActivity.this, e.msg);
                }
            }

            @Override
            public void onNext(ResponseLogin login) {
                //保存密码
                UserInfoPrefs.getInstance().savePassword(password);
                // loadData(true) clears mTriedLogin, so the flag is set again afterwards: if this
                // reload also returns 553, the error handler shows the failure toast instead of
                // logging in again.
                loadData(isRefresh);
                mTriedLogin = true;
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 关闭筛选框
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && filter_view.getVisibility() == View.VISIBLE) {
            filter_view.onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 输入密码验证弹窗
     */
    private void showLoginVerificationDialog(boolean isRefresh) {
        if (loginVerificationDialog == null) {
            // The dialog is built once; its callback runs loginJP3 with the password the user
            // typed.
            loginVerificationDialog = new LoginVerificationDialog(this, s -> loginJP3(s, isRefresh));
        }
        // Any open instance is dismissed first, so the isShowing check below is false and the
        // dialog is shown again.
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
