/*
 * Shows a subject's study-hour summary as a fixed header above a paged, pull-to-refresh list of
 * journey records. onCreateView reads the subject and a display flag from the arguments, binds the
 * header views and builds a PresenterBindPageInfo whose listener fills the list. onActivityCreated
 * then starts the first reset load. Every page request made through onLoad also fetches StudyInfo,
 * and handleStudyInfo writes its fields into the header. When a page fails with code 553, the
 * listener either logs in again with the saved password or asks for one in a dialog, and a
 * successful login reloads the same kind of page; the mTriedLogin flag, shared by the listener,
 * loadData and loginJP3, limits the automatic login to one attempt per load cycle.
 */
package com.zalvino.student.misc.fragment;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.PresenterBindPageInfo;
import com.zalvino.student.api.data.study.StudyInfo;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.api.jp3.entity.ResponseLogin;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.widget.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.login.view.LoginVerificationDialog;
import com.zalvino.student.misc.adapter.JourneyListAdapter;
import com.zalvino.student.misc.entity.Journey;
import com.zalvino.student.prefs.UserInfoPrefs;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

import rx.Subscriber;

public class JourneyFragment extends BaseFragment implements View.OnClickListener {
    private MultiStateView lay_multi_state_view;
    private TwinklingRefreshLayout lay_refresh;
    /**
     * Most header fields come in four copies, one per subject 1 to 4. All four sets are filled on
     * every StudyInfo update, but only the block matching mSubject is visible.
     */
    private TextView tv_time_service_hours_1, tv_time_service_hours_2, tv_time_service_hours_3, tv_time_service_hours_4;
    private TextView tv_total_hours_1, tv_total_hours_2, tv_total_hours_3, tv_total_hours_4;
    private TextView tv_examine_hours_1, tv_examine_hours_2, tv_examine_hours_3, tv_examine_hours_4;
    private TextView tv_un_examine_hours_1, tv_un_examine_hours_2, tv_un_examine_hours_3, tv_un_examine_hours_4;
    private TextView tv_filter_hours_1, tv_filter_hours_2, tv_filter_hours_3, tv_filter_hours_4;
    private TextView tv_fail_hours_1, tv_fail_hours_2, tv_fail_hours_3, tv_fail_hours_4;

    private LinearLayout ll_subject_1, ll_subject_2, ll_subject_3, ll_subject_4;

    private TextView tv_tag, tv_tag2, tv_tag3, tv_tag4;

    private ProgressBar pb_subject_1, pb_subject_2, pb_subject_3, pb_subject_4;

    private LinearLayout ly_filter_1, ly_fail_1,
            ly_filter_2, ly_fail_2,
            ly_filter_3, ly_fail_3,
            ly_filter_4, ly_fail_4;

    private LinearLayout ll_examine_1, ll_examine_2, ll_examine_3, ll_examine_4;
    private TextView tv_time_service_mileage_2, tv_time_service_mileage_3;

    private TextView tv_class_hours_1, tv_study_hours_1;
    private TextView tv_sim_hours_2, tv_at_hours_2;
    private TextView tv_sim_hours_3, tv_at_hours_3;
    private TextView tv_class_hours_4, tv_study_hours_4;

    private RecyclerView rv_data;
    private TwinklingRefreshLayoutLoadingView mLoadingView;
    private JourneyListAdapter mAdapter;
    private PresenterBindPageInfo<Journey> mPresenter;
    private boolean isLoaded;
    /**
     * Subject number taken from the arguments. It picks the visible header block and is also
     * passed to each journey request; a value outside 1 to 4 hides all four blocks.
     */
    private int mSubject = 0;


    /**
     * The fragment must be built here, because onCreateView reads the arguments bundle
     * unconditionally. isshow is handed to the adapter, and subject selects both the header block
     * and the request filter.
     */
    public static Fragment newInstance(boolean isshow,int subject){
        JourneyFragment journeyFragment = new JourneyFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isshow",isshow);
        bundle.putInt("mSubject",subject);
        journeyFragment.setArguments(bundle);
        return journeyFragment;
    }
    /**
     * Root view of the fragment layout. initViews needs it because the header layout is inflated
     * separately into a local of the same name.
     */
    private View inflate ;
    boolean isShow = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_journey, container, false);
        Bundle arguments = getArguments();
        // Arguments are read before initViews because initHeader uses mSubject for visibility and
        // initViews attaches mAdapter, so the adapter must exist first.
        isShow = arguments.getBoolean("isshow");
        mSubject = arguments.getInt("mSubject");
        mAdapter = new JourneyListAdapter(isShow);
        initViews();
        initPresenter();
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs only here, after onCreateView has built the views and the presenter.
        // It is a reset load, so the list starts in the loading state.
        loadData(true);
    }

    /**
     * Sets up the refresh layout: a fixed header holding the class-hour summary, a loading footer,
     * and a listener that maps pull-down to a reset load and pull-up to an appending load.
     */
    private void initViews() {
        lay_multi_state_view = (MultiStateView)inflate.findViewById(com.zalvino.xsj.R.id.lay_multi_state_view);
        lay_refresh = (TwinklingRefreshLayout) inflate.findViewById(R.id.lay_refresh);
        lay_refresh.setHeaderView(new SinaRefreshView(getActivity()));
        mLoadingView = new TwinklingRefreshLayoutLoadingView(getActivity());
        // This local shadows the inflate field and holds only the header layout. The RecyclerView
        // below is therefore looked up through this.inflate, the fragment root.
        View inflate = View.inflate(getActivity(), R.layout.layout_class_hour, null);
        initHeader(inflate);
        lay_refresh.addFixedExHeader(inflate);
        lay_refresh.showRefreshingWhenOverScroll(false);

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

        rv_data = (RecyclerView)this.inflate.findViewById(R.id.rv_data);
        rv_data.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv_data.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A 1-pixel bottom offset under every row leaves a thin gap between list items.
                outRect.bottom = 1;
            }
        });
        rv_data.setAdapter(mAdapter);
    }


    /**
     * Only binds the header views; their text comes later from handleStudyInfo. mSubject is
     * already set, so just the matching ll_subject block stays visible. For example, mSubject 3
     * shows ll_subject_3 and hides the other three.
     */
    private void initHeader(View inflate) {
        ll_subject_1 =  inflate.findViewById(com.zalvino.xsj.R.id.ll_subject_1);
        ll_subject_2 =  inflate.findViewById(com.zalvino.xsj.R.id.ll_subject_2);
        ll_subject_3 =  inflate.findViewById(com.zalvino.xsj.R.id.ll_subject_3);
        ll_subject_4 =  inflate.findViewById(com.zalvino.xsj.R.id.ll_subject_4);

        ll_subject_1.setVisibility(mSubject == 1 ?View.VISIBLE:View.GONE);
        ll_subject_2.setVisibility(mSubject == 2  ? View.VISIBLE : View.GONE);
        ll_subject_3.setVisibility(mSubject == 3  ? View.VISIBLE : View.GONE);
        ll_subject_4.setVisibility(mSubject == 4  ? View.VISIBLE : View.GONE);

        ly_filter_1 =  inflate.findViewById(com.zalvino.xsj.R.id.ly_filter_1);
        ly_fail_1 =  inflate.findViewById(com.zalvino.xsj.R.id.ly_fail_1);
        ly_filter_2 =  inflate.findViewById(com.zalvino.xsj.R.id.ly_filter_2);
        ly_fail_2 =  inflate.findViewById(com.zalvino.xsj.R.id.ly_fail_2);
        ly_filter_3 =  inflate.findViewById(com.zalvino.xsj.R.id.ly_filter_3);
        ly_fail_3 =  inflate.findViewById(com.zalvino.xsj.R.id.ly_fail_3);
        ly_filter_4 =  inflate.findViewById(com.zalvino.xsj.R.id.ly_filter_4);
        ly_fail_4 =  inflate.findViewById(com.zalvino.xsj.R.id.ly_fail_4);

        tv_filter_hours_1 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_filter_hours_1);
        tv_fail_hours_1 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_fail_hours_1);
        tv_filter_hours_2 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_filter_hours_2);
        tv_fail_hours_2 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_fail_hours_2);
        tv_filter_hours_3 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_filter_hours_3);
        tv_fail_hours_3 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_fail_hours_3);
        tv_filter_hours_4 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_filter_hours_4);
        tv_fail_hours_4 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_fail_hours_4);


        tv_time_service_hours_1 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_time_service_hours_1);
        tv_time_service_hours_2 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_time_service_hours_2);
        tv_time_service_hours_3 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_time_service_hours_3);
        tv_time_service_hours_4 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_time_service_hours_4);

        tv_total_hours_1 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_total_hours_1);
        tv_total_hours_2 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_total_hours_2);
        tv_total_hours_3 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_total_hours_3);
        tv_total_hours_4 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_total_hours_4);

        tv_tag = inflate.findViewById(com.zalvino.xsj.R.id.tv_tag);
        tv_tag2 = inflate.findViewById(com.zalvino.xsj.R.id.tv_tag2);
        tv_tag3 = inflate.findViewById(com.zalvino.xsj.R.id.tv_tag3);
        tv_tag4 = inflate.findViewById(com.zalvino.xsj.R.id.tv_tag4);

        tv_examine_hours_1 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_examine_hours_1);
        tv_examine_hours_2 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_examine_hours_2);
        tv_examine_hours_3 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_examine_hours_3);
        tv_examine_hours_4 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_examine_hours_4);

        tv_un_examine_hours_1 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_un_examine_hours_1);
        tv_un_examine_hours_2 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_un_examine_hours_2);
        tv_un_examine_hours_3 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_un_examine_hours_3);
        tv_un_examine_hours_4 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_un_examine_hours_4);

        pb_subject_1 = (ProgressBar) inflate.findViewById(com.zalvino.xsj.R.id.pb_subject_1);
        pb_subject_2 = (ProgressBar) inflate.findViewById(com.zalvino.xsj.R.id.pb_subject_2);
        pb_subject_3 = (ProgressBar) inflate.findViewById(com.zalvino.xsj.R.id.pb_subject_3);
        pb_subject_4 = (ProgressBar) inflate.findViewById(com.zalvino.xsj.R.id.pb_subject_4);


        ll_examine_1 = inflate.findViewById(com.zalvino.xsj.R.id.ll_examine_1);
        ll_examine_2 = inflate.findViewById(com.zalvino.xsj.R.id.ll_examine_2);
        ll_examine_3 = inflate.findViewById(com.zalvino.xsj.R.id.ll_examine_3);
        ll_examine_4 = inflate.findViewById(com.zalvino.xsj.R.id.ll_examine_4);

        tv_time_service_mileage_2 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_time_service_mileage_2);
        tv_time_service_mileage_3 =  inflate.findViewById(com.zalvino.xsj.R.id.tv_time_service_mileage_3);

        tv_class_hours_1 =  inflate.findViewById(R.id.tv_class_hours_1);
        tv_study_hours_1 =  inflate.findViewById(R.id.tv_study_hours_1);
        tv_sim_hours_2 =  inflate.findViewById(R.id.tv_sim_hours_2);
        tv_at_hours_2 =  inflate.findViewById(R.id.tv_at_hours_2);
        tv_sim_hours_3 =  inflate.findViewById(R.id.tv_sim_hours_3);
        tv_at_hours_3 =  inflate.findViewById(R.id.tv_at_hours_3);
        tv_class_hours_4 =  inflate.findViewById(R.id.tv_class_hours_4);
        tv_study_hours_4 =  inflate.findViewById(R.id.tv_study_hours_4);
    }

    private void initPresenter() {
        // The presenter is constructed with the value 20 and later passes start and limit to
        // onLoad. The listener turns its callbacks into list, state-view and login changes.
        mPresenter = new PresenterBindPageInfo<>(20);
        mPresenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<Journey>() {
            @Override
            public void onSuccess(List<Journey> events, boolean isReset) {
                // An empty or null page changes the view only when it would have replaced the
                // list. On an appending load the existing rows stay and the state view is left as
                // it is.
                if (events == null || events.isEmpty()) {
                    if (isReset) lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    return;
                }
                isLoaded = true;
                // Nulls are removed in place, and the index steps back after each removal so the
                // element that slid into slot i is checked too. For example, [a, null, null, b]
                // becomes [a, b].
                for (int i = 0; i < events.size(); i++) {
                    if (events.get(i) == null) {
                        events.remove(i);
                        i--;
                    }
                }
                // Clearing happens only after the page is known to be non-empty. This comes on top
                // of the clear already done in loadData for reset loads.
                if (isReset) {
                    mAdapter.clear();
                }
                lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                // Removal goes through the iterator, so the list can shrink during traversal
                // without a ConcurrentModificationException.
                Iterator<Journey> iterator = events.iterator();
                while (iterator.hasNext()) {
                    Journey journey = iterator.next();
                    switch (journey.type) {
                        case MK:
                            iterator.remove();//模考不在路程页面显示
                            break;
                        default:
                            break;
                    }
                }
                // After filtering, a new empty Journey is appended to each page that still has
                // rows, so every batch handed to the adapter ends with that extra entry. A page
                // made only of MK entries adds nothing, yet the view has already switched to its
                // content state.
                if (events.size() > 0) {
                    Journey journey = new Journey();
                    events.add(journey);
                }
                mAdapter.addAll(events);
            }

            @Override
            public void onError(boolean isReset, ApiException apiException) {
                // The refresh or load-more indicator is stopped before the error is handled,
                // whatever the code.
                loadDataFinished(isReset);
                // Code 553 starts the login path. With no saved password, the user is asked for
                // one. With a saved password, one automatic loginJP3 attempt is made; if one was
                // already tried in this cycle, the list just shows empty.
                if (apiException.code == 553) {
                    String password = UserInfoPrefs.getInstance().getPassword();
                    if (TextUtils.isEmpty(password)) {
                        lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        showLoginVerificationDialog(isReset);
                    } else {
                        if (mTriedLogin) {
                            lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        } else {
                            loginJP3(password, isReset);
                        }
                    }
                } else if (isReset) {
                    lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }
            }

            @Override
            public void onCompleted(boolean isReset) {
                loadDataFinished(isReset);
                // A finished load clears the flag, so a later 553 may again try an automatic
                // login.
                mTriedLogin = false;
            }

            @Override
            public void onNoneMoreData() {
                mLoadingView.setHintNoneMoreData();
            }

            @Override
            public void onLoad(Subscriber<PageInfo<Journey>> subscriber, int start, int limit) {
                // Each page request, reset or load-more, also calls getStudyInfo, so the header
                // totals are refetched with every page.
                JP3Api.requestHistoryEvent(start, limit,mSubject,subscriber);
                getStudyInfo();
            }
        });
    }


    /**
     * Requests StudyInfo and passes each result to handleStudyInfo. Errors and completion are
     * ignored, so the header keeps its previous values on failure.
     */
    private void getStudyInfo(){
        ServerApi.getStudyInfo(new ErrorSubscriber<StudyInfo>() {
            @Override
            protected void onError(ApiException e) {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(StudyInfo studyInfo) {
                handleStudyInfo(studyInfo);
            }
        });
    }

    /**
     * Stops whichever indicator the load used: the pull-down refresh for reset loads, the bottom
     * load-more otherwise.
     */
    private void loadDataFinished(boolean isReset) {
        if (isReset) {

            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }
    }


    /**
     * A reset load clears the login flag, empties the list, restores the footer's more-data hint
     * and shows the loading state before the presenter call. An appending load goes straight to
     * the presenter.
     */
    private void loadData(boolean isReset) {
        if (isReset) {
            mTriedLogin = false;
            mAdapter.clear();
            mLoadingView.setHintMoreData();
            lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
        mPresenter.loadData(isReset);
    }

    /**
     * Created on first use in showLoginVerificationDialog and reused afterwards.
     */
    private LoginVerificationDialog loginVerificationDialog;
    /**
     * True once an automatic or dialog login has been started in the current load cycle. Reset
     * loads, completed loads and failed logins clear it.
     */
    private boolean mTriedLogin = false;
    /**
     * The load kind to repeat after a dialog login. It is kept in a field because the dialog
     * listener is created only once and would otherwise keep the isReset of its first call.
     */
    private boolean mDialogIsReset;

    /**
     * Logs in with the stored phone number and the given password, which comes either from prefs
     * or from the dialog.
     */
    private void loginJP3(final String password, final boolean isReset) {
        // Set before the asynchronous request, so the flag already reflects the attempt while the
        // request is pending.
        mTriedLogin = true;
        String userName = UserInfoPrefs.getInstance().getUserPhoneNum();
        JP3Api.login(userName, password, new ApiExceptionSubscriber<ResponseLogin>() {
            @Override
            protected void onError(ApiException apiException) {
                // A failed login clears the flag and shows the empty state. Error 110313 gets a
                // wrong-password toast and reopens the dialog; any other error shows the server
                // message.
                mTriedLogin = false;
                lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                if (apiException.code == 110313) {
                    ToastUtil.showToast(getActivity(), "登录密码错误，请重新验证");
                    showLoginVerificationDialog(isReset);
                } else {
                    ToastUtil.showToast(getActivity(), apiException.msg);
                }
            }

            @Override
            public void onNext(ResponseLogin responseLogin) {
                // The password is stored only after a successful login, so a rejected one never
                // replaces the saved value.
                UserInfoPrefs.getInstance().savePassword(password);
                loadData(isReset);
                // loadData clears the flag on a reset load, so it is set again here. A repeated
                // 553 on the reloaded data then shows the empty state instead of logging in once
                // more.
                mTriedLogin = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Records the load kind, builds the dialog on the first call, then closes any showing instance
     * before showing it. Each call therefore ends with the dialog open.
     */
    private void showLoginVerificationDialog(final boolean isReset) {
        mDialogIsReset = isReset;
        if (loginVerificationDialog == null) {
            loginVerificationDialog = new LoginVerificationDialog(getActivity(), new LoginVerificationDialog.OnLoginVerificationConfirmListener() {
                @Override
                public void onLoginVerificationConfirm(String password) {
                    loginJP3(password, mDialogIsReset);
                }
            });
        }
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


    /**
     * Writes the totals for all four subjects into the header; a null result leaves it unchanged.
     * The data, verifytime, pendingtime, unnormal_time and recordfailed_time hours go through df.
     * The class, remote, simulation and practical hours are concatenated as they come.
     */
    private void handleStudyInfo(StudyInfo studyInfo) {
        if (studyInfo == null) {
            return;
        }
        // The pattern 0.## drops trailing zeros and keeps at most two decimals. For example, 4.5
        // shows as 4.5, 2.0 as 2 and 3.336 as 3.34.
        DecimalFormat df = new DecimalFormat("0.##");
        tv_time_service_hours_1.setText(studyInfo.part1_data_min+"分钟  ("+df.format(studyInfo.part1_data)+"学时)");
        tv_total_hours_1.setText("共"+studyInfo.part1_limit+"学时");
        // Bar values are scaled by 100 so fractional hours survive the int cast. For example, a
        // limit of 16 and data of 4.567 give max 1600 and secondary progress 456, about 28
        // percent. Only the secondary progress is ever set.
        pb_subject_1.setMax(studyInfo.part1_limit *100);
        pb_subject_1.setSecondaryProgress((int) (studyInfo.part1_data * 100));
        tv_examine_hours_1.setText(studyInfo.part1_verifytime_min+"分钟  ("+df.format(studyInfo.part1_verifytime)+"学时)");
        tv_un_examine_hours_1.setText(studyInfo.part1_pendingtime_min+"分钟  ("+df.format(studyInfo.part1_pendingtime)+"学时)");

        tv_class_hours_1.setText("集中课堂: "+studyInfo.part1_class_min+"分钟("+studyInfo.part1_classtime+"学时)");
        tv_study_hours_1.setText("远程教学: "+studyInfo.part1_remotetime_min+"分钟("+studyInfo.part1_remotetime+"学时)");



        tv_time_service_hours_2.setText(studyInfo.part2_data_min+"分钟  ("+df.format(studyInfo.part2_data)+"学时)");
        tv_total_hours_2.setText("共"+studyInfo.part2_limit+"学时");
        pb_subject_2.setMax(studyInfo.part2_limit*100);
        pb_subject_2.setSecondaryProgress((int) (studyInfo.part2_data * 100));
        tv_examine_hours_2.setText(studyInfo.part2_verifytime_min+"分钟  ("+df.format(studyInfo.part2_verifytime)+"学时)");
        tv_un_examine_hours_2.setText(studyInfo.part2_pendingtime_min+"分钟  ("+df.format(studyInfo.part2_pendingtime)+"学时)");
        tv_time_service_mileage_2.setText(studyInfo.part2_mileage+"公里");
        tv_sim_hours_2.setText("模拟教学: "+studyInfo.part2_simutime_min+"分钟("+studyInfo.part2_simutime+"学时)");
        tv_at_hours_2.setText("实操培训: "+studyInfo.part2_realtime_min+"分钟("+studyInfo.part2_realtime+"学时)");

        tv_time_service_hours_3.setText(studyInfo.part3_data_min+"分钟  ("+df.format(studyInfo.part3_data)+"学时)");
        tv_total_hours_3.setText("共"+studyInfo.part3_limit+"学时");
        pb_subject_3.setMax(studyInfo.part3_limit *100);
        pb_subject_3.setSecondaryProgress((int) (studyInfo.part3_data * 100));
        tv_examine_hours_3.setText(studyInfo.part3_verifytime_min+"分钟  ("+df.format(studyInfo.part3_verifytime)+"学时)");
        tv_un_examine_hours_3.setText(studyInfo.part3_pendingtime_min+"分钟  ("+df.format(studyInfo.part3_pendingtime)+"学时)");
        tv_time_service_mileage_3.setText(studyInfo.part3_mileage+"公里");
        tv_sim_hours_3.setText("模拟教学: "+studyInfo.part3_simutime_min+"分钟("+studyInfo.part3_simutime+"学时)");
        tv_at_hours_3.setText("实操培训: "+studyInfo.part3_realtime_min+"分钟("+studyInfo.part3_realtime+"学时)");

        tv_time_service_hours_4.setText(studyInfo.part4_data_min+"分钟  ("+df.format(studyInfo.part4_data)+"学时)");
        tv_total_hours_4.setText("共"+studyInfo.part4_limit+"学时");
        pb_subject_4.setMax(studyInfo.part4_limit*100);
        pb_subject_4.setSecondaryProgress((int) (studyInfo.part4_data * 100));
        tv_examine_hours_4.setText(studyInfo.part4_verifytime_min+"分钟  ("+df.format(studyInfo.part4_verifytime)+"学时)");
        tv_un_examine_hours_4.setText(studyInfo.part4_pendingtime_min+"分钟  ("+df.format(studyInfo.part4_pendingtime)+"学时)");

        tv_class_hours_4.setText("集中课堂: "+studyInfo.part4_class_min+"分钟("+studyInfo.part4_classtime+"学时)");
        tv_study_hours_4.setText("远程教学: "+studyInfo.part4_remotetime_min+"分钟("+studyInfo.part4_remotetime+"学时)");


        // The examine rows appear when either flag equals 1. The filter and fail rows further down
        // depend on isviewcounttime alone.
        if (studyInfo.issupervisiontime == 1 || studyInfo.isviewcounttime == 1) {
            ll_examine_1.setVisibility(View.VISIBLE);
            ll_examine_2.setVisibility(View.VISIBLE);
            ll_examine_3.setVisibility(View.VISIBLE);
            ll_examine_4.setVisibility(View.VISIBLE);
        } else {
            ll_examine_1.setVisibility(View.GONE);
            ll_examine_2.setVisibility(View.GONE);
            ll_examine_3.setVisibility(View.GONE);
            ll_examine_4.setVisibility(View.GONE);
        }

        // Review tags are hidden only when isapplyforstatus is 2; any other value shows all four.
        tv_tag.setVisibility(studyInfo.isapplyforstatus == 2 ? View.GONE : View.VISIBLE);
        tv_tag2.setVisibility(studyInfo.isapplyforstatus == 2 ? View.GONE : View.VISIBLE);
        tv_tag3.setVisibility(studyInfo.isapplyforstatus == 2 ? View.GONE : View.VISIBLE);
        tv_tag4.setVisibility(studyInfo.isapplyforstatus == 2 ? View.GONE : View.VISIBLE);
        try {
            // A missing review gives empty tag text but state 0 for color and background, which
            // selects the blue defaults.
            tv_tag.setText(studyInfo.part1_review == null ? "" : getReviewStateTex((int) studyInfo.part1_review.status));
            tv_tag2.setText(studyInfo.part2_review == null ? "" : getReviewStateTex((int) studyInfo.part2_review.status));
            tv_tag3.setText(studyInfo.part3_review == null ? "" : getReviewStateTex((int) studyInfo.part3_review.status));
            tv_tag4.setText(studyInfo.part4_review == null ? "" : getReviewStateTex((int) studyInfo.part4_review.status));

            tv_tag.setTextColor(studyInfo.part1_review == null ? getReviewStateTextColor(0) : getReviewStateTextColor((int) studyInfo.part1_review.status));
            tv_tag2.setTextColor(studyInfo.part2_review == null ? getReviewStateTextColor(0) : getReviewStateTextColor((int) studyInfo.part2_review.status));
            tv_tag3.setTextColor(studyInfo.part3_review == null ? getReviewStateTextColor(0) : getReviewStateTextColor((int) studyInfo.part3_review.status));
            tv_tag4.setTextColor(studyInfo.part4_review == null ? getReviewStateTextColor(0) : getReviewStateTextColor((int) studyInfo.part4_review.status));

            tv_tag.setBackground(studyInfo.part1_review == null ? getReviewStateBg(0) : getReviewStateBg((int) studyInfo.part1_review.status));
            tv_tag2.setBackground(studyInfo.part2_review == null ? getReviewStateBg(0) : getReviewStateBg((int) studyInfo.part2_review.status));
            tv_tag3.setBackground(studyInfo.part3_review == null ? getReviewStateBg(0) : getReviewStateBg((int) studyInfo.part3_review.status));
            tv_tag4.setBackground(studyInfo.part4_review == null ? getReviewStateBg(0) : getReviewStateBg((int) studyInfo.part4_review.status));


            // Filter and fail rows are shown for all four subjects together, whichever subject
            // block is visible.
            ly_filter_1.setVisibility(studyInfo.isviewcounttime == 1 ? View.VISIBLE : View.GONE);
            ly_fail_1.setVisibility(studyInfo.isviewcounttime == 1 ? View.VISIBLE : View.GONE);
            ly_filter_2.setVisibility(studyInfo.isviewcounttime == 1 ? View.VISIBLE : View.GONE);
            ly_fail_2.setVisibility(studyInfo.isviewcounttime == 1 ? View.VISIBLE : View.GONE);
            ly_filter_3.setVisibility(studyInfo.isviewcounttime == 1 ? View.VISIBLE : View.GONE);
            ly_fail_3.setVisibility(studyInfo.isviewcounttime == 1 ? View.VISIBLE : View.GONE);
            ly_filter_4.setVisibility(studyInfo.isviewcounttime == 1 ? View.VISIBLE : View.GONE);
            ly_fail_4.setVisibility(studyInfo.isviewcounttime == 1 ? View.VISIBLE : View.GONE);


            tv_filter_hours_1.setText( studyInfo.part1_unnormal_time_min +"分钟  ("+df.format(studyInfo.part1_unnormal_time)+"学时)");
            tv_fail_hours_1.setText( studyInfo.part1_recordfailed_time_min + "分钟  ("+df.format(studyInfo.part1_recordfailed_time)+"学时)");
            tv_filter_hours_2.setText( studyInfo.part2_unnormal_time_min+"分钟  ("+df.format(studyInfo.part2_unnormal_time)+"学时)");
            tv_fail_hours_2.setText( studyInfo.part2_recordfailed_time_min+"分钟  ("+df.format(studyInfo.part2_recordfailed_time)+"学时)");
            tv_filter_hours_3.setText( studyInfo.part3_unnormal_time_min+"分钟  ("+df.format(studyInfo.part3_unnormal_time)+"学时)");
            tv_fail_hours_3.setText( studyInfo.part3_recordfailed_time_min+"分钟  ("+df.format(studyInfo.part3_recordfailed_time)+"学时)");
            tv_filter_hours_4.setText( studyInfo.part4_unnormal_time_min+"分钟  ("+df.format(studyInfo.part4_unnormal_time)+"学时)");
            tv_fail_hours_4.setText( studyInfo.part4_recordfailed_time_min+"分钟  ("+df.format(studyInfo.part4_recordfailed_time)+"学时)");
        }catch (Exception e){

        }


    }

    /**
     * Only state 1 selects the yellow background. Every other value, including the 0 used for
     * missing reviews, keeps the blue default.
     */
    public Drawable getReviewStateBg(int state) {
        int bg_id = R.drawable.blue_60_round_2;
        switch (state) {
            case 1:
                bg_id = R.drawable.yellow_60_round_2;
                break;
        }

        return getResources().getDrawable(bg_id);
    }

    /**
     * Matches getReviewStateBg: state 1 gives the yellow color, any other value the blue one.
     */
    public int getReviewStateTextColor(int state) {
        int bg_id = R.color.blue_60;
        switch (state) {
            case 1:
                bg_id = R.color.yellow_60;
                break;
        }

        return getResources().getColor(bg_id);
    }

    /**
     * State 1 returns 已报审 and any other value 未报审, lining up with the yellow and blue styling of
     * the two helpers above.
     */
    public String getReviewStateTex(int state) {
        String bg_id = "未报审";
        switch (state) {
            case 1:
                bg_id = "已报审";
                break;
        }

        return bg_id;
    }
}
