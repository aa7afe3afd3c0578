/*
 * Lists a student's journey records, filtered by subject, with pull-to-refresh and paged load-more
 * through a PresenterBindPageInfo whose callbacks fill JourneyListAdapter and switch
 * MultiStateView between loading, content, empty and error. A dropdown popup sets mSubject,
 * highlights its row and triggers a full reload, and each page request reads mSubject at the
 * moment it is made. When a page fails with code 553, the activity logs in again with the saved
 * password or asks for one through LoginVerificationDialog, then reloads; mTriedLogin limits this
 * to one automatic attempt per load. The static intentTo overloads open JourneyActivityV2 rather
 * than this screen.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.R;
import com.zalvino.student.api.data.PresenterBindPageInfo;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.api.jp3.entity.ResponseLogin;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.common.widget.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.login.view.LoginVerificationDialog;
import com.zalvino.student.misc.adapter.JourneyListAdapter;
import com.zalvino.student.misc.entity.Journey;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.AdvertisementUtils;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.Iterator;
import java.util.List;

import rx.Subscriber;

public class JourneyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the initial subject; it holds the same text as the key
     * JourneyActivityV2 writes.
     */
    private static final String SUBJECT = "subject";
    private RecyclerView rv_data;
    private MultiStateView lay_multi_state_view;
    private TwinklingRefreshLayout lay_refresh;
    private JourneyListAdapter mAdapter;
    private PresenterBindPageInfo<Journey> mPresenter;
    private ViewGroup container;
    private AdvertisementUtils advertisementUtils;
    private PopupWindow mPopupWindow;
    private TextView tv_all;
    private TextView tv_subject1;
    private TextView tv_subject2;
    private TextView tv_subject3;
    private TextView tv_subject4;
    private TextView iv_filter;
    /**
     * The popup row currently marked selected; setSelectedItem clears it before marking a new one,
     * so at most one row shows the check drawable.
     */
    private TextView mLastSelectedItem = null;
    /**
     * Subject filter sent with each page request: 0 selects all subjects and 1 to 4 select a
     * single subject; any other value leaves no popup row highlighted.
     */
    private int mSubject = 0;
    private TwinklingRefreshLayoutLoadingView mLoadingView;
    private LoginVerificationDialog loginVerificationDialog;
    /**
     * The isRefresh value that the reused login dialog's callback passes on to loginJP3; each
     * showLoginVerificationDialog call overwrites it.
     */
    private boolean mLoginIsRefresh = false;
    /**
     * Set once an automatic login has been tried for the current load, so a second 553 failure
     * shows the empty state instead of starting another login; loadData(true), onCompleted and a
     * failed login clear it.
     */
    private boolean mTriedLogin = false;
    private static final String SHOW_SUPERVISE_TIME ="SHOW_SUPERVISE_TIME";
    /**
     * Forwards to JourneyActivityV2; none of these overloads start this activity.
     */
    public static void intentTo(Context context) {
        JourneyActivityV2.intentTo(context);
    }
    public static void intentTo(Context context,int subject) {
       JourneyActivityV2.intentTo(context,subject);
    }
    public static void intentTo(Context context,boolean isShowSupervisionTime) {
        JourneyActivityV2.intentTo(context,isShowSupervisionTime);
    }
    public static void intentTo(Context context,int subject,boolean isShowSupervisionTime) {
        JourneyActivityV2.intentTo(context,subject,isShowSupervisionTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_journey);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // Read before initViews so that initPopupWindow highlights the row for the requested
        // subject; defaults to 0 (all).
        mSubject = getIntent().getIntExtra(SUBJECT, 0);
        boolean isShow = getIntent().getBooleanExtra(SHOW_SUPERVISE_TIME,false);
        mAdapter = new JourneyListAdapter(isShow);
        initViews();
        initPresenter();
        // Closes the popup, which is not showing yet, sets the filter label and starts the first
        // refresh.
        onSelectedSubject();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page each time the screen returns to the foreground, which
        // replaces any list shown before.
        loadData(true);
    }

    @Override
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    private void initViews() {
        // Built first because it only needs mSubject; iv_filter is not used until
        // onSelectedSubject runs after initViews.
        initPopupWindow();
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(v -> onBackPressed());
        iv_filter = (TextView) findViewById(R.id.iv_filter);
        iv_filter.setOnClickListener(this);

        lay_multi_state_view = (MultiStateView) findViewById(com.zalvino.xsj.R.id.lay_multi_state_view);

        lay_refresh = (TwinklingRefreshLayout) findViewById(R.id.lay_refresh);
        lay_refresh.setHeaderView(new SinaRefreshView(this));
        //底部加载视图
        mLoadingView = new TwinklingRefreshLayoutLoadingView(this);
        TextView header = new TextView(this);
        header.setHeight(200);
        header.setText("我是头部");
        lay_refresh.addFixedExHeader(header);
        lay_refresh.setBottomView(mLoadingView);
        // Pull-down restarts at the first page; pull-up asks the presenter for the next page.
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

        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        rv_data.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Leaves a 1-pixel gap under every row.
        rv_data.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = 1;
            }
        });
        rv_data.setAdapter(mAdapter);


        container = (ViewGroup) findViewById(R.id.container);
    }

    private void initPopupWindow() {
        View popupWindowView = getLayoutInflater().inflate(R.layout.popup_journey_select_subject, null, false);
        //内容，宽度，高度
        mPopupWindow = new PopupWindow(popupWindowView, AppUtil.dp2px(this, 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        //能否获取焦点
        mPopupWindow.setFocusable(true);
        //能否点击pop外部
        mPopupWindow.setOutsideTouchable(true);
        //消失监听
        mPopupWindow.setOnDismissListener(() -> setBackgroundAlpha(1f)  );
        //触摸监听
        popupWindowView.setOnTouchListener((v, event) -> {
            // Any touch that reaches the popup's root view closes it; returning false leaves the
            // event unconsumed.
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            return false;
        });

        tv_all = (TextView) popupWindowView.findViewById(R.id.tv_all);
        tv_all.setOnClickListener(this);
        tv_subject1 = (TextView) popupWindowView.findViewById(com.zalvino.xsj.R.id.tv_subject1);
        tv_subject1.setOnClickListener(this);
        tv_subject2 = (TextView) popupWindowView.findViewById(com.zalvino.xsj.R.id.tv_subject2);
        tv_subject2.setOnClickListener(this);
        tv_subject3 = (TextView) popupWindowView.findViewById(R.id.tv_subject3);
        tv_subject3.setOnClickListener(this);
        tv_subject4 = (TextView) popupWindowView.findViewById(R.id.tv_subject4);
        tv_subject4.setOnClickListener(this);

        // Marks the row matching the initial subject; a value outside 0 to 4 leaves every row
        // unselected.
        switch (mSubject) {
            case 0:
                setSelectedItem(tv_all);
                break;
            case 1:
                setSelectedItem(tv_subject1);
                break;
            case 2:
                setSelectedItem(tv_subject2);
                break;
            case 3:
                setSelectedItem(tv_subject3);
                break;
            case 4:
                setSelectedItem(tv_subject4);
                break;
        }
    }

    private void initPresenter() {
        // Requests pages of 20 items; onLoad receives the page index and size that the presenter
        // computed.
        mPresenter = new PresenterBindPageInfo<>(20);
        mPresenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<Journey>() {
            @Override
            public void onLoad(Subscriber<PageInfo<Journey>> subscriber, int pageIndex, int pageSize) {
                // mSubject is read when the request is made, so changing the subject and then
                // calling loadData(true) queries with the new filter.
                JP3Api.requestHistoryEvent(pageIndex, pageSize, mSubject, subscriber);
            }

            @Override
            public void onSuccess(List<Journey> list, boolean isRefresh) {
                // A null page shows the empty state and leaves the adapter untouched, even during
                // load-more.
                if (list == null) {
                    lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    return;
                }

                // Removes null entries in place; stepping i back makes sure the element that
                // shifts into slot i is checked as well.
                for (int i=0; i<list.size(); i++) {
                    if (list.get(i) == null) {
                        list.remove(i);
                        i--;
                    }
                }


                if (isRefresh) {
                    mAdapter.clear();
                }

                // The empty state is shown only when nothing is left to display: an empty refresh,
                // or an empty page while the adapter is also empty. Example: an empty third page
                // with 40 rows already shown keeps the content state.
                if (list.isEmpty() && (isRefresh || mAdapter.getItemCount() == 0)) {
                    lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                } else {
                    lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_CONTENT);

                    Iterator<Journey> it = list.iterator();
                    while (it.hasNext()) {
                        Journey journey = it.next();
                        // This filter runs on the page before it reaches the adapter; removing
                        // through the iterator avoids index shifts during the pass.
                        switch (journey.type) {
                            case MK:
                                // 去掉模拟考记录
                                it.remove();
                                break;
                        }
                    }

                    mAdapter.addAll(list);
                }
            }

            @Override
            public void onError(boolean isRefresh, ApiException ex) {
                // Stops the header or footer spinner first, so the layout is never left in its
                // loading state whichever branch follows.
                loadDataFinished(isRefresh);
                // With no saved password the user is asked for one; with a saved password, one
                // automatic login is tried unless mTriedLogin shows it already ran for this load.
                if (ex.code == 553) {
                    String password = UserInfoPrefs.getInstance().getPassword();
                    if (TextUtils.isEmpty(password)) {
                        lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        showLoginVerificationDialog(isRefresh);
                    } else {
                        if (mTriedLogin) {
                            lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        } else {
                            loginJP3(password, isRefresh);
                        }
                    }
                } else if (isRefresh) {
                    lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_ERROR);
                }
            }

            @Override
            public void onCompleted(boolean isRefresh) {
                loadDataFinished(isRefresh);
                // A finished load ends the login cycle, so a later 553 may trigger a fresh
                // automatic login.
                mTriedLogin = false;
            }

            @Override
            public void onNoneMoreData() {
                // Switches the footer hint once the presenter reports no further pages;
                // loadData(true) resets it.
                mLoadingView.setHintNoneMoreData();
            }
        });
    }

    /**
     * Finishes the spinner that matches the request kind: the header for a refresh, the footer for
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
     * A refresh clears the adapter, the login-attempt flag and the no-more-data hint, and shows
     * the loading view before the request, so old rows never mix with the new first page.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            mTriedLogin = false;
            mAdapter.clear();
            mLoadingView.setHintMoreData();
            lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
        mPresenter.loadData(isRefresh);
    }

    /**
     * Logs in with the saved phone number and the given password, then repeats the load that
     * failed.
     */
    private void loginJP3(final String password, final boolean isRefresh) {
        // Set before the request, so a 553 arriving while this login is pending shows the empty
        // state instead of starting a second login.
        mTriedLogin = true;
        String userName = UserInfoPrefs.getInstance().getUserPhoneNum();
        JP3Api.login(userName, password, new ApiExceptionSubscriber<ResponseLogin>() {
            @Override
            protected void onError(ApiException ex) {
                // Cleared on failure so that a later load may try again.
                mTriedLogin = false;
                lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                // On code 110313 a toast asks the user to verify again and the dialog reopens; any
                // other failure only shows the server's message.
                if (ex.code == 110313) {
                    ToastUtil.showToast(JourneyActivity.this, "登录密码错误，请重新验证");
                    showLoginVerificationDialog(isRefresh);
                } else {
                    ToastUtil.showToast(JourneyActivity.this, ex.msg);
                }
            }

            @Override
            public void onNext(ResponseLogin responseLogin) {
                // Only a successful login stores the password, so the next 553 can log in without
                // asking.
                UserInfoPrefs.getInstance().savePassword(password);
                loadData(isRefresh);
                // Set after loadData because a refresh clears the flag; if the reload fails with
                // 553 again, onError then shows the empty state instead of logging in again.
                mTriedLogin = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_filter:
                boolean showing = mPopupWindow.isShowing();
                if (!showing) {
                    // Opens below the filter button, shifted 60dp left and 2dp down; a second tap
                    // closes it and restores the window alpha.
                    mPopupWindow.showAsDropDown(v, AppUtil.dp2px(v.getContext(), -60), AppUtil.dp2px(v.getContext(), 2));
                } else {
                    mPopupWindow.dismiss();
                    setBackgroundAlpha(1f);
                }
                break;
            // Each row stores its subject number, moves the highlight to itself and reloads from
            // the first page with the popup closed.
            case R.id.tv_all:
                mSubject = 0;
                setSelectedItem(tv_all);
                onSelectedSubject();
                break;
            case com.zalvino.xsj.R.id.tv_subject1:
                mSubject = 1;
                setSelectedItem(tv_subject1);
                onSelectedSubject();
                break;
            case com.zalvino.xsj.R.id.tv_subject2:
                mSubject = 2;
                setSelectedItem(tv_subject2);
                onSelectedSubject();
                break;
            case R.id.tv_subject3:
                mSubject = 3;
                setSelectedItem(tv_subject3);
                onSelectedSubject();
                break;
            case R.id.tv_subject4:
                mSubject = 4;
                setSelectedItem(tv_subject4);
                onSelectedSubject();
                break;
        }
    }

    private void onSelectedSubject() {
        mPopupWindow.dismiss();
        loadData(true);
        // 0 shows the fixed all-subjects label; other values take their text from
        // Subject.getSubjectText.
        if (mSubject == 0) {
            iv_filter.setText("全部");
        } else {
            iv_filter.setText(Subject.getSubjectText(mSubject));
        }
    }

    /**
     * Moves the selected state and the right-side check drawable from the previous row to
     * textView, so only one row is highlighted.
     */
    private void setSelectedItem(TextView textView) {
        if (mLastSelectedItem != null) {
            mLastSelectedItem.setSelected(false);
            mLastSelectedItem.setCompoundDrawables(null, null, null, null);
        }
        Drawable drawableRight = textView.getContext().getResources().getDrawable(R.drawable.selector_icon_transparent_right_purple);
        if (drawableRight != null) {
            // 这一步必须要做,否则不会显示.
            drawableRight.setBounds(0, 0, AppUtil.dp2px(textView.getContext(), 14), AppUtil.dp2px(textView.getContext(), 14));
        }
        textView.setCompoundDrawables(null, null, drawableRight, null);
        textView.setSelected(true);
        mLastSelectedItem = textView;
    }

    private void showLoginVerificationDialog(final boolean isRefresh) {
        // Created only once; its callback reads the isRefresh value from the latest call. Later
        // calls reuse that dialog.
        mLoginIsRefresh = isRefresh;
        if (loginVerificationDialog == null) {
            loginVerificationDialog = new LoginVerificationDialog(this, password -> loginJP3(password, mLoginIsRefresh));
        }
        // Closes a dialog that is already open and shows it again, so the same instance is never
        // shown twice.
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


    @Override
    protected void onDestroy() {
        // Closes the dialog and the popup before super.onDestroy, so neither window stays attached
        // to the finished activity.
        dismissLoginVerificationDialog();
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
        if (advertisementUtils != null) {
            advertisementUtils.onDestroy();
        }
    }
}
