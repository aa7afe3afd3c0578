/*
 * Shows the selected skill's modules as a task list under a header with the user's avatar, a
 * credit figure, per-level module counts and a recommended task. onViewCreated builds the header
 * and adapter and then wires listeners, ending with rv_data.refresh(). That refresh runs
 * onRefresh, which clears mDataList and calls rquestData. rquestData fetches skill states, fills
 * the list from modules that have a local record and requests the last task taken, which sets
 * lastTaskId for the start button. The counters, progress, totalRatio, skillsBean and lastTaskId
 * fields carry state between these callbacks. onResume redraws the header from local storage, and
 * an EventAction with code 0 reloads the list.
 */
package com.zalvino.student.carfeel.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.ApiErrorTextUtil;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.carfeel.CarFeelSkillStateInfo;
import com.zalvino.student.api.data.carfeel.CarFeelTaskInfo;
import com.zalvino.student.api.data.carfeel.SkillTaskTakeEntity;
import com.zalvino.student.app.App;
import com.zalvino.student.carfeel.activity.CarFeelPersionalActivity;
import com.zalvino.student.carfeel.activity.ChangeSkillActivity;
import com.zalvino.student.carfeel.activity.TaskStartActivity;
import com.zalvino.student.carfeel.adapter.CarFeelTaskAdapter;
import com.zalvino.student.carfeel.entity.CarfeelExamModule;
import com.zalvino.student.carfeel.entity.CarfeelSkill;
import com.zalvino.student.carfeel.xrecyclerview.RoundImageView;
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerView;
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerViewTool;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.prefs.SkillPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.xsj.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarFeelFragment extends BaseFragment {

    public static final String TAG = CarFeelFragment.class.getSimpleName();
    /**
     * Set by getInstance and cleared by onDestroy.
     */
    private static CarFeelFragment instance = null;
    @BindView(R.id.xry)
    XRecyclerView rv_data;
    @BindView(com.zalvino.student.R.id.tv_header_title)
    TextView tv_header_title;
    public static final int PAGE_SIZE = 20;
    /**
     * Task rows shown by the adapter, rebuilt on each refresh. App.mCarFeelTaskList is assigned
     * this same list object, not a copy.
     */
    private ArrayList<CarFeelTaskInfo> mDataList = new ArrayList<>();
    private CarFeelTaskAdapter mAdapter;
    private View headerView;
    private ImageView iv_skill_icon;
    private TextView tv_skill_name;
    private TextView tv_skill_upload;
    private ImageView iv_upload_icon;
    private RoundImageView iv_pic;
    private TextView tv_skill_title_name;
    private TextView tv_last_study_score;
    private TextView tv_recommend_task;
    private TextView tv_task_over_detail;
    private TextView tv_start_task;
    private TextView tv_task_title;
    /**
     * True while tv_header_title is shown after scrolling down, so the show and hide branches each
     * fire once per transition.
     */
    boolean show_headerBar = false;
    /**
     * Last scroll state from onScrollStateChanged. onScrolled reads it because that callback does
     * not receive the state.
     */
    private int newState;
    private int dy;
    private boolean isTop;
    /**
     * Module counts per level for the selected skill, reset at the start of each rquestData call
     * and shown in the header summary.
     */
    int failCount = 0;
    int passCount = 0;
    int wellCount = 0;
    int excellentCount = 0;

    boolean isClick = false;
    private CarFeelSkillStateInfo.SkillsBean skillsBean;
    private CarfeelSkill carFeelSkill;
    /**
     * progress and totalRatio feed the credit figure progress / totalRatio * 10. They persist
     * between fetches, so onResume redraws the title with the last values received.
     */
    private float progress;
    private double totalRatio;
    private SkillTaskTakeEntity skillTaskTakeEntity;
    /**
     * Module id that the start button opens. 0 means no recommendation, and the button then
     * reports that there is no task.
     */
    int lastTaskId = 0;

    /**
     * One shared fragment instance is handed to every caller until it is destroyed. The method lock and the inner class
     * lock both guard the single creation.
     */
    public static synchronized CarFeelFragment getInstance() {
        if (instance == null) {
            synchronized (CarFeelFragment.class) {
                if (instance == null) {
                    instance = new CarFeelFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so events can arrive while no view is
        // bound. For that reason onEventNotify checks rv_data for null.
        EventManager.register(this);
        View view = inflater.inflate(com.zalvino.student.R.layout.fragment_car_feel_new, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
        // The static reference is cleared only if it still points to this fragment, so a newer
        // instance created by getInstance is not dropped.
        synchronized (CarFeelFragment.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Order matters here. The header views must exist before initListener attaches click handlers
     * to them, and the adapter must exist before initListener registers its item click listener.
     */
    private void initViews(View v) {
        initHead();
        XRecyclerViewTool.initLoad(getActivity(), rv_data, "拼命为小主加载ding...", "加载完毕....", false, 2);
        mAdapter = new CarFeelTaskAdapter(mDataList, getActivity());
        rv_data.setAdapter(mAdapter);
        rv_data.addHeaderView(headerView);
        initListener();
    }


    private void initHead() {
        // The header is inflated without a parent and is not part of the fragment layout, so
        // ButterKnife does not bind it. Its views are looked up by hand here instead.
        headerView = LayoutInflater.from(getActivity()).inflate(com.zalvino.student.R.layout.layout_infohead, null, false);
        iv_skill_icon = headerView.findViewById(com.zalvino.student.R.id.iv_skill_icon);
        tv_skill_name = headerView.findViewById(com.zalvino.student.R.id.tv_skill_name);
        tv_skill_upload = headerView.findViewById(com.zalvino.student.R.id.tv_skill_upload);
        iv_upload_icon = headerView.findViewById(com.zalvino.student.R.id.iv_upload_icon);
        iv_pic = headerView.findViewById(com.zalvino.student.R.id.iv_pic);
        tv_skill_title_name = headerView.findViewById(com.zalvino.student.R.id.tv_skill_title_name);
        tv_last_study_score = headerView.findViewById(com.zalvino.student.R.id.tv_last_study_score);
        tv_task_over_detail = headerView.findViewById(com.zalvino.student.R.id.tv_task_over_detail);
        tv_recommend_task = headerView.findViewById(com.zalvino.student.R.id.tv_recommend_task);
        tv_start_task = headerView.findViewById(com.zalvino.student.R.id.tv_start_task);
        tv_task_title = headerView.findViewById(R.id.tv_task_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNotify(EventAction eventAction) {
        switch (eventAction.code) {
            case 0:
                if (rv_data != null) {
                    rv_data.refresh();
                }
                break;
        }
    }

    private void refreshInfo() {
        UserInfo mUserInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (mUserInfo != null) {
            GlideHelper.loadUserAvater(iv_pic, mUserInfo.icon);
        }
        // Looks up the selected skill in the local database. If none is found, only the avatar is
        // updated and the header text keeps its previous contents.
        carFeelSkill = DaoManager.getInstance().getCarFeelSkill(1, SkillPrefs.getInstance().getSelcectSkillId());
        if (carFeelSkill == null) {
            return;
        }
        if (!TextUtils.isEmpty(carFeelSkill.logo)) {
            // Only the part of logo before the first "#" is used as the image source. info has
            // every "#" removed before display.
            GlideHelper.loadIntoView(getActivity(), carFeelSkill.logo.split("#")[0], iv_skill_icon, com.zalvino.student.R.drawable.img_default_image);
        }
        tv_skill_name.setText(carFeelSkill.info.replace("#", ""));
        // The credit is shown with one decimal, rounded half up. For example, progress 2 and
        // totalRatio 3 give 2 / 3 * 10 = 6.666…, shown as 6.7. The zero check also keeps the
        // division finite, because the BigDecimal constructor rejects infinite or NaN doubles.
        tv_skill_title_name.setText(carFeelSkill.name + " " + (progress == 0 || totalRatio == 0 ? 0 : new BigDecimal(progress / totalRatio * 10).setScale(1, BigDecimal.ROUND_HALF_UP)) + "学分");
        tv_header_title.setText(carFeelSkill.info.replace("#", ""));
    }

    private void initListener() {
        tv_skill_upload.setOnClickListener(v -> ToastUtil.showToast(getActivity(), "上报"));
        iv_upload_icon.setOnClickListener(v -> ToastUtil.showToast(getActivity(), "上报"));
        tv_skill_title_name.setOnClickListener(v -> ChangeSkillActivity.Companion.start(getActivity()));
        tv_start_task.setOnClickListener(view -> {
            // lastTaskId stays 0 until requestLastTaskTake picks a module, so a tap before that
            // response shows the no-task toast.
            if (lastTaskId < 1) {
                ToastUtil.showToast(getActivity(), "当前暂无任务~");
                return;
            }
            // Opens the row whose id matches lastTaskId. If that module has no row in mDataList
            // because it lacks a local record, nothing opens.
            for (CarFeelTaskInfo carFeelTaskInfo : mDataList) {
                if (lastTaskId == carFeelTaskInfo.id) {
                    TaskStartActivity.Companion.start(getActivity(), carFeelTaskInfo);
                }
            }
        });


        mAdapter.setOnOtemClickListener(position -> TaskStartActivity.Companion.start(getActivity(), mDataList.get(position)));
        rv_data.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                showProgressDialog();
                rquestData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        rv_data.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isTop = recyclerView.canScrollVertically(-1);
                CarFeelFragment.this.dy = dy;
                GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

                // 向下滑出现
                int first = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                // Shows the title when content scrolls down (dy > 0) while the list is dragging
                // (1) or settling (2), once the item at position 0 is no longer fully visible.
                if (dy > 0 && !show_headerBar && (newState == 1 || newState == 2) && first > 0) {
                    show_headerBar = true;
                    tv_header_title.setVisibility(View.VISIBLE);
                    Log.e("y轴", "显示");
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
                CarFeelFragment.this.newState = state;
                GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

                int first = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                // Hides the title only when scrolling has stopped (0, idle) and position 0 is
                // fully visible again.
                if (first == 0 && show_headerBar && state == 0) {
                    show_headerBar = false;
                    tv_header_title.setVisibility(View.GONE);
                    Log.i(TAG, "滑动到顶部");
                }

                int last = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                // Reaching the last item is only logged. No further data is requested.
                if (last == gridLayoutManager.getItemCount() - 1) {
                    Log.i(TAG, "滑动到底部");
                }

            }

        });
        // Triggers the first load through the loading listener set above, so that listener must be
        // registered before this call.
        rv_data.refresh();
        iv_pic.setOnClickListener(v -> CarFeelPersionalActivity.intentTo(getContext()));
    }

    private void rquestData() {
        // The counters are incremented only in the success callback, so after a failed request
        // they stay at zero.
        failCount = 0;
        wellCount = 0;
        passCount = 0;
        excellentCount = 0;
        // Ends the list's pull-refresh state at once when no rows are held. The progress dialog
        // shown in onRefresh remains until either callback dismisses it.
        if (mDataList.size() == 0) {
            rv_data.refreshComplete();
        }
        // 重新获取余额
        ServerApi.queryBalance();
        ServerApi.getSkillStateInfoList(new ApiExceptionSubscriber<ApiResponse<CarFeelSkillStateInfo>>() {
            @Override
            public void onNext(ApiResponse<CarFeelSkillStateInfo> carFeelSkillStateInfoApiResponse) {
                isClick = true;
                // totalRatio is recomputed from scratch as the sum of the selected skill's module
                // ratios.
                totalRatio = 0;

                // Starts the last-task request before the loop below sets skillsBean and the
                // counters. Its callback reads whatever values those fields hold when it runs.
                requestLastTaskTake();
                for (CarFeelSkillStateInfo.SkillsBean skillsBean : carFeelSkillStateInfoApiResponse.data.skills) {
                    // Only the skill matching the stored selected id is used, and only when
                    // refreshInfo found a local record for it. Otherwise no rows are added and the
                    // credit reads 0.
                    if (skillsBean.id == SkillPrefs.getInstance().getSelcectSkillId() && carFeelSkill != null) {
                        CarFeelFragment.this.skillsBean = skillsBean;
                        progress = skillsBean.progress == 0 ? 0 : skillsBean.progress;
                        for (CarFeelSkillStateInfo.SkillsBean.ModulesBean modulesBean : skillsBean.modules) {
                            CarFeelTaskInfo carFeelTaskInfo = new CarFeelTaskInfo();
                            carFeelTaskInfo.id = modulesBean.id;
                            carFeelTaskInfo.progress = modulesBean.progress;
                            carFeelTaskInfo.ratio = modulesBean.ratio;
                            totalRatio += modulesBean.ratio;
                            carFeelTaskInfo.num = modulesBean.num;
                            carFeelTaskInfo.snum = modulesBean.snum;
                            carFeelTaskInfo.level = modulesBean.level;
                            // Level 0 counts as failed only when num is above 0. A level 0 module
                            // with num 0 falls into no group.
                            if (carFeelTaskInfo.level == 0 && carFeelTaskInfo.num > 0) {
                                failCount++;
                            }
                            if (carFeelTaskInfo.level == 1) {
                                passCount++;
                            }
                            if (carFeelTaskInfo.level == 2) {
                                wellCount++;
                            }
                            if (carFeelTaskInfo.level == 3) {
                                excellentCount++;
                            }
                            // A module without a local exam-module record is left out of the list.
                            // Its ratio and level still count in totalRatio and the counters, so
                            // the credit denominator can include modules that are not shown.
                            CarfeelExamModule carfeelExamModule = DaoManager.getInstance().getCarfeelExamModule(carFeelTaskInfo.id);
                            if (carfeelExamModule != null) {
                                carFeelTaskInfo.taskName = carfeelExamModule.name;
                                carFeelTaskInfo.taskLogo = carfeelExamModule.code;
                                mDataList.add(carFeelTaskInfo);
                            }
                        }
                    }
                }
                // Because the same list object is assigned, later clears and adds here are visible
                // through App.mCarFeelTaskList.
                App.mCarFeelTaskList = mDataList;

                if (tv_skill_title_name != null) {
                    tv_skill_title_name.setText((carFeelSkill == null ? "" : carFeelSkill.name + " ") + (progress == 0 || totalRatio == 0 ? 0 : new BigDecimal(progress / totalRatio * 10).setScale(1, BigDecimal.ROUND_HALF_UP)) + "学分");
                }
                if (tv_task_title != null) {
                    // Task progress is the excellent count over the number of shown rows, so 3
                    // excellent of 8 rows reads 3/8. The credit part uses the same formula as the
                    // title, out of 10.
                    tv_task_title.setText("任务进度" + excellentCount + "/" + mDataList.size() + ",学分进度" + (progress == 0 || totalRatio == 0 ? 0 : new BigDecimal(progress / totalRatio * 10).setScale(1, BigDecimal.ROUND_HALF_UP)) + "/10");
                }
                // Rows were added without per-item notifications, so one full refresh is needed
                // before the dialog closes.
                mAdapter.notifyDataSetChanged();
                dismissProgressDialog();
            }

            @Override
            protected void onError(ApiException ex) {
                // On failure the list stays as onRefresh left it, which is empty.
                isClick = false;
                dismissProgressDialog();
            }
        });
    }

    private void requestLastTaskTake() {
        // Reset so that an id from an earlier load is not used while this request is in flight.
        lastTaskId = 0;
        ServerApi.getSkillTaskTake(new ApiExceptionSubscriber<List<SkillTaskTakeEntity>>() {
            @Override
            public void onNext(List<SkillTaskTakeEntity> skillTaskTakeEntityApiResponse) {
                // With no past attempts, the recommendation is the skillsBean module with the
                // lowest progress. Ties keep the earliest module because the comparison is strict.
                // For example, progresses 30, 10, 10 for ids 5, 6, 7 give lastTaskId 6.
                if (skillTaskTakeEntityApiResponse.size() == 0) {
                    // 未做过任务时的显示
                    tv_last_study_score.setText("0");
                    tv_recommend_task.setText(carFeelSkill == null ? "" : carFeelSkill.name);
                    // skillsBean is set in rquestData's loop. If it is null or has no modules,
                    // only the score and the skill name are filled.
                    if (skillsBean == null || skillsBean.modules == null || skillsBean.modules.size() == 0) {
                        return;
                    }
                    tv_task_over_detail.setText("待学习" + skillsBean.modules.size() + "个");
                    int min_score = skillsBean.modules.get(0).progress;
                    lastTaskId = skillsBean.modules.get(0).id;
                    for (CarFeelSkillStateInfo.SkillsBean.ModulesBean modulesBean : skillsBean.modules) {
                        if (modulesBean.progress < min_score) {
                            min_score = modulesBean.progress;
                            lastTaskId = modulesBean.id;
                        }
                    }
                    CarfeelExamModule carfeelExamModule = DaoManager.getInstance().getCarfeelExamModule(lastTaskId);
                    tv_recommend_task.setText(carfeelExamModule == null ? "" : carfeelExamModule.name);
                    return;
                }

                // With past attempts, the first entry supplies the score and lastTaskId. The
                // summary shows the four level counts gathered in rquestData.
                skillTaskTakeEntity = skillTaskTakeEntityApiResponse.get(0);
                tv_last_study_score.setText("" + skillTaskTakeEntity.getScore());
                tv_task_over_detail.setText("不及格" + failCount + "个，及格" + passCount + "个，良好" + wellCount + "个，优秀" + excellentCount + "个");
                tv_recommend_task.setText("");
                lastTaskId = skillTaskTakeEntity.getTask_id();
                CarfeelExamModule carfeelExamModule = DaoManager.getInstance().getCarfeelExamModule(lastTaskId);
                tv_recommend_task.setText(carfeelExamModule == null ? "" : carfeelExamModule.name);
            }

            @Override
            protected void onError(ApiException ex) {
                // A no-data error is handled the same way as an empty list. Any other error leaves
                // the header unchanged and lastTaskId at 0.
                if (ex.code == ApiErrorTextUtil.ERROR_CODE_NO_DATA) {
                    if (tv_last_study_score != null) {
                        tv_last_study_score.setText("0");
                        tv_recommend_task.setText(carFeelSkill == null ? "" : carFeelSkill.name);
                        if (skillsBean == null || skillsBean.modules == null || skillsBean.modules.size() == 0) {
                            return;
                        }
                        tv_task_over_detail.setText("待学习" + skillsBean.modules.size() + "个");
                        int min_score = skillsBean.modules.get(0).progress;
                        lastTaskId = skillsBean.modules.get(0).id;
                        for (CarFeelSkillStateInfo.SkillsBean.ModulesBean modulesBean : skillsBean.modules) {
                            if (modulesBean.progress < min_score) {
                                min_score = modulesBean.progress;
                                lastTaskId = modulesBean.id;
                            }
                        }
                        CarfeelExamModule carfeelExamModule = DaoManager.getInstance().getCarfeelExamModule(lastTaskId);
                        tv_recommend_task.setText(carfeelExamModule == null ? "" : carfeelExamModule.name);
                    }
                }
            }
        });
    }

}
