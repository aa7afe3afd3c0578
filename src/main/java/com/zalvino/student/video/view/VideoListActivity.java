/*
 * Lists videos for a set of ids passed in the intent. onCreate reads the title and the id list,
 * and initView binds the adapter. Every onResume clears the adapter and requests the VideoInfo
 * records from the server, showing a progress dialog until a reply or an error arrives. Each row
 * shows a cover and a summary, and tapping it opens VideoDetailActivity with a null title. The
 * adapter owns the list and redraws everything on each change.
 */
package com.zalvino.student.video.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity implements View.OnClickListener {

    public static final String INTENT_EXTRA_TITLE = "INTENT_EXTRA_TITLE";
    public static final String INTENT_EXTRA_VIDEO_ID_LIST = "INTENT_EXTRA_VIDEO_ID_LIST";

    /**
     * The ids travel as a Serializable ArrayList<Long> extra.
     */
    public static void intentTo(Context context, String title, ArrayList<Long> videoIdList) {
        Intent intent = new Intent(context, VideoListActivity.class);
        intent.putExtra(INTENT_EXTRA_TITLE, title);
        intent.putExtra(INTENT_EXTRA_VIDEO_ID_LIST, videoIdList);
        context.startActivity(intent);
    }

    protected TextView tv_title;
    protected RecyclerView rv_videos;
    protected VideoListAdapter mVideoListAdapter = new VideoListAdapter();

    protected String mTitle;
    /**
     * The initial empty list is replaced by the extra, which is null when the extra is absent.
     * getVideoInfoList treats null like an empty list.
     */
    protected ArrayList<Long> mVideoIdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        Intent intent = getIntent();
        if (intent != null) {
            mTitle = intent.getStringExtra(INTENT_EXTRA_TITLE);
            mVideoIdList = (ArrayList<Long>) intent.getSerializableExtra(INTENT_EXTRA_VIDEO_ID_LIST);
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means returning from a detail screen refetches the whole list.
        getVideoInfoList();
    }

    protected void initView() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(com.zalvino.xsj.R.id.tv_title);

        rv_videos = (RecyclerView) findViewById(com.zalvino.xsj.R.id.rv_videos);
        rv_videos.setAdapter(mVideoListAdapter);

        // The default title is used when mTitle is null or empty.
        TextViewUtils.setTextOrDefault(tv_title, mTitle, "视频");
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == com.zalvino.xsj.R.id.btn_back) {
            onBackPressed();
        }
    }

    /**
     * This is an inner class so that clicks can reach the activity's gotoVideoDetailActivity.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_video;

        private ImageView iv_cover;
        private TextView tv_summary;

        public VideoViewHolder(View itemView) {
            super(itemView);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_summary = (TextView) itemView.findViewById(com.zalvino.xsj.R.id.tv_summary);
        }

        public void setData(VideoInfo data) {
            // Loads the cover with a corner radius of 5 and a rounded placeholder drawable.
            GlideHelper.loadRoundRectView(itemView.getContext(),
                    data.video_logo,
                    iv_cover, 5,
                    R.drawable.img_default_video_rounded_5);
            TextViewUtils.setTextOrEmpty(tv_summary, data.video_summary);
            // The listener is replaced on every bind, so a recycled row opens the item it
            // currently shows.
            itemView.setOnClickListener(v -> {
                gotoVideoDetailActivity(itemView.getContext(), data, null);
            });
        }
    }

    public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<VideoInfo> mDataList = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row is a VideoViewHolder, which is what the cast in onBindViewHolder relies
            // on.
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(VideoViewHolder.ITEM_VIEW_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((VideoViewHolder) holder).setData(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * notifyDataSetChanged redraws all rows, not just the added one.
         */
        public void add(VideoInfo data) {
            mDataList.add(data);
            notifyDataSetChanged();
        }

        public void addAll(List<VideoInfo> dataList) {
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }

        public void clear() {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Protected so it can be overridden. The list passes a null title, so the detail screen titles
     * itself from the summary.
     */
    protected void gotoVideoDetailActivity(Context context, VideoInfo videoInfo, String title) {
        VideoDetailActivity.intentTo(context, videoInfo, title);
    }

    /**
     * 视频列表
     */
    protected void getVideoInfoList() {
        // Clearing before the check means an empty or missing id list leaves an empty list plus a
        // toast.
        mVideoListAdapter.clear();

        if (mVideoIdList == null || mVideoIdList.isEmpty()) {
            ToastUtil.showToast(this, "没有视频数据");
            return;
        }

        // The dialog is dismissed in both onError and onNext.
        showProgressDialog();
        ServerApi.getVideoInfoList(mVideoIdList, new ApiExceptionSubscriber<List<VideoInfo>>() {

            @Override
            protected void onError(ApiException ex) {
                dismissProgressDialog();
                ToastUtil.showToast(VideoListActivity.this, ex.msg);
            }

            @Override
            public void onNext(List<VideoInfo> videoInfos) {
                dismissProgressDialog();
                // Clearing again right before adding means only this reply's items are shown, even
                // if rows were added after the first clear.
                mVideoListAdapter.clear();
                mVideoListAdapter.addAll(videoInfos);
            }
        });
    }

}
