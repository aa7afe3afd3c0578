/*
 * Lists the user's collected questions for one subject. Every onResume starts a pull refresh,
 * whose onRefresh asks the server for the collected topic ids and resolves them to Topic rows
 * through DaoManager. The results fill mTopicList, which the adapter reads directly. A popup
 * switches between subject 1 and subject 4; the choice is saved to UserInfoPrefs, the list is
 * cleared and reloaded, and the filter label is updated. Load-more is turned off, and tapping a
 * row opens TopicCollectionBrowseActivity with the whole list and that row's position.
 */
package com.zalvino.student.topic.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.ApiErrorTextUtil;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.ResponseTopicCollection;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.common.widget.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicCollectionListActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private TextView iv_filter;

    private PopupWindow mPopupWindow;
    private TextView tv_subject1;
    private TextView tv_subject4;
    private TextView mLastSelectedItem = null;

    private MultiStateView lay_multi_state_view;
    private TwinklingRefreshLayout lay_refresh;
    private TwinklingRefreshLayoutLoadingView mLoadingView;
    private RecyclerView rv_data;
    private DataListAdapter mAdapter = new DataListAdapter();
    /**
     * This list is shared with DataListAdapter and the row click handler. Every change to it is
     * followed by notifyDataSetChanged.
     */
    private List<Topic> mTopicList = new ArrayList<>();

    /**
     * onCreate overwrites this from the saved preference before initView runs. The order matters
     * because initPopupWindow uses the value to preselect an item and label the filter.
     */
    private int mSubject = 1;

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, TopicCollectionListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_collection_list);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means the list and its count reflect changes made on screens
        // opened from here.
        lay_refresh.startRefresh();
    }

    private void initView() {
        tv_title = (TextView) findViewById(com.zalvino.xsj.R.id.tv_title);
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(v -> onBackPressed());

        iv_filter = (TextView) findViewById(R.id.iv_filter);
        iv_filter.setOnClickListener(this);
        initPopupWindow();

        lay_multi_state_view = (MultiStateView) findViewById(com.zalvino.xsj.R.id.lay_multi_state_view);
        lay_refresh = (TwinklingRefreshLayout) findViewById(R.id.lay_refresh);
        lay_refresh.setHeaderView(new SinaRefreshView(this));
        mLoadingView = new TwinklingRefreshLayoutLoadingView(this);
        lay_refresh.setBottomView(mLoadingView);
        lay_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // No paging is done: load-more ends at once and shows the no-more-data hint.
                lay_refresh.finishLoadmore();
                mLoadingView.setHintNoneMoreData();
            }
        });

        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        rv_data.setAdapter(mAdapter);
    }

    private void initPopupWindow() {
        View popupWindowView = getLayoutInflater().inflate(R.layout.popup_select_subject_white, null, false);
        // The popup is 140dp wide. Being focusable and touchable outside lets a tap outside it
        // dismiss it.
        mPopupWindow = new PopupWindow(popupWindowView, AppUtil.dp2px(this, 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Any dismissal restores the background alpha to 1.
        mPopupWindow.setOnDismissListener(() -> {
            setBackgroundAlpha(1f);
        });
        // A touch on the popup content dismisses it but returns false, so the touch still reaches
        // the subject item and its click handler.
        popupWindowView.setOnTouchListener((v, event) -> {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            return false;
        });

        tv_subject1 = (TextView) popupWindowView.findViewById(com.zalvino.xsj.R.id.tv_subject1);
        tv_subject1.setOnClickListener(this);
        tv_subject4 = (TextView) popupWindowView.findViewById(R.id.tv_subject4);
        tv_subject4.setOnClickListener(this);

        // Only subjects 1 and 4 have menu items. Any other saved value leaves no item marked,
        // though the filter text is still set from Subject.
        switch (mSubject) {
            case 1:
                setSelectedItem(tv_subject1);
                break;
            case 4:
                setSelectedItem(tv_subject4);
                break;
        }

        iv_filter.setText(Subject.getSubjectText(mSubject));
    }

    private void loadData() {
        tv_title.setText("收藏");
        // The title drops its count while the request runs. Each callback then writes "收藏(n)".
        ServerApi.queryTopicCollectionList(mSubject, new ApiExceptionSubscriber<ResponseTopicCollection>() {
            @Override
            protected void onError(ApiException ex) {
                onLoadDataFinished();
                // The no-data error code is treated as an empty collection, not a failure. Other
                // errors keep the current list and show the server message.
                if (ex.code == ApiErrorTextUtil.ERROR_CODE_NO_DATA) {
                    mTopicList.clear();
                    mAdapter.notifyDataSetChanged();
                    tv_title.setText("收藏(0)");
                } else {
                    ToastUtil.showToast(TopicCollectionListActivity.this, ex.msg);
                }
            }

            @Override
            public void onNext(ResponseTopicCollection responseTopicCollection) {
                onLoadDataFinished();
                if (responseTopicCollection == null || responseTopicCollection.topic_ids == null) {
                    mTopicList.clear();
                    mAdapter.notifyDataSetChanged();
                    tv_title.setText("收藏(0)");
                    return;
                }
                mTopicList.clear();
                // The server returns only ids; the Topic objects come from the local database. The
                // title count is the size of the resolved list, not the number of ids.
                mTopicList.addAll(DaoManager.getInstance().getTopicByIds(responseTopicCollection.topic_ids));
                mAdapter.notifyDataSetChanged();
                tv_title.setText("收藏(" + mTopicList.size() + ")");
            }
        });
    }

    /**
     * This also closes the progress dialog opened by a subject switch. It stops both refresh
     * indicators, whichever one started the load.
     */
    private void onLoadDataFinished() {
        dismissProgressDialog();
        lay_refresh.finishRefreshing();
        lay_refresh.finishLoadmore();
        mLoadingView.setHintNoneMoreData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_filter) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                setBackgroundAlpha(1f);

            } else {
                // The popup drops below the filter button, shifted 60dp left and 4dp down.
                mPopupWindow.showAsDropDown(v, AppUtil.dp2px(v.getContext(), -60), AppUtil.dp2px(v.getContext(), 4));
            }
        } else if (id == com.zalvino.xsj.R.id.tv_subject1) {
            mSubject = 1;
            setSelectedItem(tv_subject1);
            onSelectedSubject();
        } else if (id == R.id.tv_subject4) {
            mSubject = 4;
            setSelectedItem(tv_subject4);
            onSelectedSubject();
        }
    }

    private void onSelectedSubject() {
        // The new subject is saved and the old rows are cleared before the request, so the
        // previous subject's topics never appear under the new label while loading.
        showProgressDialog("科目切换中...");
        UserInfoPrefs.getInstance().saveLastSelectedSubject(mSubject);
        mPopupWindow.dismiss();

        mTopicList.clear();
        mAdapter.notifyDataSetChanged();

        loadData();

        iv_filter.setText(Subject.getSubjectText(mSubject));
    }

    /**
     * Only one item is marked at a time: the previous item loses its selected state and right-hand
     * icon first.
     */
    private void setSelectedItem(TextView itemView) {
        if (mLastSelectedItem != null) {
            mLastSelectedItem.setSelected(false);
            mLastSelectedItem.setCompoundDrawables(null, null, null, null);
        }

        Drawable img = itemView.getContext().getResources().getDrawable(R.drawable.selector_icon_transparent_right_purple);
        if (img != null) {
            // setCompoundDrawables uses the drawable's own bounds, so they are set to 14x14dp
            // here, or the icon would not draw.
            img.setBounds(0, 0, AppUtil.dp2px(itemView.getContext(), 14), AppUtil.dp2px(itemView.getContext(), 14));
        }
        itemView.setCompoundDrawables(null, null, img, null);
        itemView.setSelected(true);

        mLastSelectedItem = itemView;
    }

    class DataListAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(ViewHolder.ITEM_RESOURCE, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(mTopicList.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mTopicList.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public static final int ITEM_RESOURCE = R.layout.list_item_topic_collection;

        private TextView tv_content;
        private TextView tv_tag;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_tag = (TextView) itemView.findViewById(com.zalvino.xsj.R.id.tv_tag);
        }

        public void bind(Topic topic, int position) {
            // Rows are numbered from 1. Position 0 with content "abc" displays "1.abc".
            tv_content.setText((position + 1) + "." + topic.content);
            tv_tag.setText(topic.key);

            itemView.setOnClickListener(v -> {
                // The browse screen receives the whole shared list and the tapped position, so it
                // can start at this question.
                TopicCollectionBrowseActivity.intentTo(TopicCollectionListActivity.this, mTopicList, position);
            });
        }
    }

}
