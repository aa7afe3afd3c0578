/*
 * Shows a video detail screen, inherited from VideoDetailActivity, with a list of related videos
 * beneath it built from an id list passed in the launching intent. getExtraData reads that id list
 * and initView binds the adapter. Every onResume refetches the related videos from the server,
 * leaving out the video now playing. Tapping a related video relaunches this activity for that
 * video with the same id list and finishes the current one. When a video counts as watched, the
 * local record, the server stats, the subject's interaction count and the interaction sync are
 * updated in that order.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.ResourceStatsVersion;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.DataSyncUtil;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TrainingHelper;
import com.zalvino.student.video.view.VideoDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class TeachingOutlineVideoDetailActivity extends VideoDetailActivity {

    public static final String INTENT_EXTRA_VIDEO_ID_LIST = "INTENT_EXTRA_VIDEO_ID_LIST";

    public static final String INTENT_EXTRA_VIDEO_INFO = "INTENT_EXTRA_VIDEO_INFO";
    public static final String INTENT_EXTRA_TITLE = "INTENT_EXTRA_TITLE";

    /**
     * Builds an explicit intent. The id list is put as a Serializable ArrayList and getExtraData
     * casts it back, so callers must pass an ArrayList, not any other List.
     */
    public static void intentTo(Context context,
                                VideoInfo videoInfo,
                                String title,
                                ArrayList<Long> videoIdList) {
        Intent intent = new Intent(context, TeachingOutlineVideoDetailActivity.class);
        intent.putExtra(INTENT_EXTRA_VIDEO_INFO, videoInfo);
        intent.putExtra(INTENT_EXTRA_TITLE, title);
        intent.putExtra(INTENT_EXTRA_VIDEO_ID_LIST, videoIdList);
        context.startActivity(intent);
    }

    /**
     * Ids of all videos in the outline section, including the one being played. getExtraData
     * replaces this list, and it becomes null if the extra is absent.
     */
    protected ArrayList<Long> mVideoIdList = new ArrayList<>();

    protected VideoListAdapter mVideoListAdapter = new VideoListAdapter();

    protected RecyclerView rv_videos;

    @Override
    protected int getContentLayoutResID() {
        return R.layout.activity_teaching_outline_video_detail;
    }

    @Override
    protected void getExtraData(Intent intent) {
        super.getExtraData(intent);

        // A missing extra leaves the field null, which getVideoInfoList handles the same way as an
        // empty list.
        mVideoIdList = (ArrayList<Long>) intent.getSerializableExtra(INTENT_EXTRA_VIDEO_ID_LIST);
    }

    @Override
    protected void initView() {
        super.initView();

        rv_videos = (RecyclerView) findViewById(com.zalvino.xsj.R.id.rv_videos);
        rv_videos.setAdapter(mVideoListAdapter);

        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from another screen reloads the related list from
        // the server.
        getVideoInfoList();
    }

    private void getVideoInfoList() {
        // Cleared before the early returns, so an empty or missing id list shows no rows instead
        // of the previous result.
        mVideoListAdapter.clear();

        if (mVideoIdList == null || mVideoIdList.isEmpty()) {
            return;
        }

        ArrayList<Long> videoIdList = new ArrayList<>();

        // When mVideoInfo is null nothing is copied, the list stays empty and no request is made.
        // Example: ids [3, 7, 9] with video 7 playing give a request for [3, 9].
        if (mVideoInfo != null) {
            // 去掉已经在播放的视频
            for (Long videoId : mVideoIdList) {
                if (videoId != mVideoInfo.id) {
                    videoIdList.add(videoId);
                }
            }
        }

        // Also covers an id list that held only the current video's id.
        if (videoIdList.isEmpty()) {
            return;
        }

        showProgressDialog();
        ServerApi.getVideoInfoList(videoIdList, new ApiExceptionSubscriber<List<VideoInfo>>() {
            @Override
            protected void onError(ApiException ex) {
                dismissProgressDialog();

                // Errors with code 9 only close the progress dialog; every other error also shows
                // the server's message.
                if (ex.code != 9) {
                    ToastUtil.showToast(TeachingOutlineVideoDetailActivity.this, ex.msg);
                }
            }

            @Override
            public void onNext(List<VideoInfo> articleInfos) {
                dismissProgressDialog();

                // The response replaces whatever is shown rather than appending to it.
                mVideoListAdapter.clear();
                mVideoListAdapter.addAll(articleInfos);
            }
        });
    }

    @Override
    protected void updateWatchedStat() {
        if (mVideoInfo == null) {
            return;
        }

        final long videoId = mVideoInfo.id;
        List<Long> videoIds = new ArrayList<>();
        // The local database is updated synchronously before the server request is sent, so the
        // local watched flag is set even when that request fails.
        videoIds.add(videoId);
        // 更新本地记录
        DaoManager.getInstance().updateVideoIsWatched(videoId, true);
        // 通知服务器
        ServerApi.updateResourceStats(
                null, null, videoIds, new SimpleErrorSubscriber<ResourceStatsVersion>(this) {
                    // The reply is not used; error handling comes from SimpleErrorSubscriber.
                    @Override
                    public void onNext(ResourceStatsVersion resourceStatsVersion) {

                    }
                }
        );

        // 完成正在学习的内容，更新未提交的互动数
        UserInfoPrefs.getInstance()
                .increaseUnsubmittedInteraction(
                        TeachingOutlineActivity.sSelectedSubject,
                        TrainingHelper.getCurrentInteractionIncreaseMultiplier());

        // 同步互动数
        DataSyncUtil.syncInteraction();
    }

    /**
     * Each return to portrait on Lollipop or later re-applies the status bar style 200 ms later:
     * white with dark icons from M on, otherwise colorPrimaryDark. A change to landscape does
     * nothing here beyond super.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig == null) {
            return;
        }

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                new Handler
                        ().postDelayed(() -> {
                    Window window = getWindow();
                    // Guards against a null window when the delayed task runs.
                    if (window == null) {
                        return;
                    }
                    // 由窗口绘制状态栏背景
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // finally change the color
                        window.setStatusBarColor(Color.WHITE);
                        // 状态栏白色且要手动设置字体为深色
                        window.getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        );
                    } else {
                        // 低于 M 时使用 colorPrimaryDark 作为状态栏颜色
                        window.setStatusBarColor(getResources().getColor(R
                                .color.colorPrimaryDark));
                    }
                }, 200);
            }
        }
    }

    /**
     * An inner, non-static holder, so its click handler can use mVideoIdList and finish() of the
     * enclosing activity.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        private static final int ITEM_VIEW_RESOURCE = R.layout
                .list_item_teaching_outline_related_video;

        private ImageView iv_cover;
        private TextView tv_summary;

        public VideoViewHolder(View itemView) {
            super(itemView);

            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_summary = (TextView) itemView.findViewById(com.zalvino.xsj.R.id.tv_summary);
        }

        public void setData(final VideoInfo data) {

            GlideHelper.loadRoundRectView(itemView.getContext(), data.video_logo, iv_cover, 5,
                    R.drawable.img_default_video_rounded_5);

            TextViewUtils.setTextOrEmpty(tv_summary, data.video_summary);

            // Opens the tapped video with a null title and the same id list, then finishes this
            // screen so that detail screens do not pile up in the back stack.
            itemView.setOnClickListener(v -> {
                intentTo(itemView.getContext(), data, null, mVideoIdList);
                finish();
            });
        }
    }

    /**
     * Keeps its own list and calls notifyDataSetChanged after every change, so each change redraws
     * the whole list.
     */
    public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView
            .ViewHolder> {
        private List<VideoInfo>
                mDataList = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(VideoViewHolder.ITEM_VIEW_RESOURCE, parent, false);
            return new VideoViewHolder(itemView);
        }

        /**
         * onCreateViewHolder ignores viewType and always creates a VideoViewHolder, so this cast
         * always holds.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((VideoViewHolder) holder).setData(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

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
}
