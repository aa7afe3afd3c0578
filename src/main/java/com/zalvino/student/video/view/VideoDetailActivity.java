/*
 * Shows one video with a title bar and summary, finds a playable URL and hands it to the inherited
 * player. onCreate reads the extras, builds the views, then initData picks the source: the URL
 * stored in VideoInfo, or one fetched from the server by video id. initWithVideoData stores
 * mVideoUrl, which both the immediate play call and the later first-start callback read. Pressing
 * back first leaves landscape; otherwise it records a watched stat if playback passed half the
 * duration. Completion also records it, and landscape hides the title bar.
 */
package com.zalvino.student.video.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvBitRate;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.polyvsdk.util.PolyvScreenUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.common.entity.VideoUrlInfo;
import com.zalvino.student.utils.StatusBarUtil;

public class VideoDetailActivity extends VideoActivity implements View.OnClickListener {
    public static final String INTENT_EXTRA_VIDEO_INFO = "INTENT_EXTRA_VIDEO_INFO";
    public static final String INTENT_EXTRA_TITLE = "INTENT_EXTRA_TITLE";

    /**
     * VideoInfo travels as a Serializable extra. The title may be null, and then initView falls
     * back to the video summary.
     */
    public static void intentTo(Context context, VideoInfo videoInfo, String title) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(INTENT_EXTRA_VIDEO_INFO, videoInfo);
        intent.putExtra(INTENT_EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    protected VideoInfo mVideoInfo;
    protected String mTitle;
    protected String mVideoUrl;

    protected View lay_title_bar;
    protected TextView tv_title;
    protected TextView tv_summary;

    @Override
    protected int getContentLayoutResID() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initView because the title and summary text come from them, and
        // initData runs last so it can close the screen after the views exist.
        Intent intent = getIntent();
        if (intent != null) {
            getExtraData(intent);
        }
        initView();
        initData();
    }

    protected void getExtraData(Intent intent) {
        mVideoInfo = (VideoInfo) intent.getSerializableExtra(INTENT_EXTRA_VIDEO_INFO);
        mTitle = intent.getStringExtra(INTENT_EXTRA_TITLE);
    }

    protected void initView() {
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(v -> onBackPressed());
        lay_title_bar = findViewById(com.zalvino.xsj.R.id.lay_title_bar);
        tv_title = (TextView) findViewById(com.zalvino.xsj.R.id.tv_title);
        tv_summary = (TextView) findViewById(com.zalvino.xsj.R.id.tv_summary);

        // Title precedence is the explicit title, then the summary, then a fixed default when the
        // summary is empty. With neither a title nor a VideoInfo, the layout's own text stays.
        if (!TextUtils.isEmpty(mTitle)) {
            tv_title.setText(mTitle);
        } else if (mVideoInfo != null) {
            TextViewUtils.setTextOrDefault(tv_title, mVideoInfo.video_summary, "视频");
        }
        if (mVideoInfo != null) {
            TextViewUtils.setTextOrEmpty(tv_summary, mVideoInfo.video_summary);
        }
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#242327"));
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == com.zalvino.xsj.R.id.btn_back) {
            onBackPressed();
        }
    }

    /**
     * A missing VideoInfo, or one with both url and id empty, closes the screen after a toast. A
     * direct URL wins over an id: with url "a.mp4" and id "42", "a.mp4" plays and no server call
     * is made.
     */
    protected void initData() {
        if (mVideoInfo == null) {
            ToastUtil.showToast(this, "参数错误：没有视频信息");
            finish();
            return;
        }
        if (TextUtils.isEmpty(mVideoInfo.video_url)) {
            if (TextUtils.isEmpty(mVideoInfo.video_id)) {
                ToastUtil.showToast(this, "参数错误：没有指定视频源");
                finish();
                return;
            }
            initWithVideoId(mVideoInfo.video_id);
        } else {
            initWithVideoData(mVideoInfo.video_url);
        }
    }

    protected void initWithVideoId(String videoId) {
        // The URL arrives asynchronously. A null reply leaves the player unset, and request errors
        // go to SimpleErrorSubscriber bound to this activity.
        ServerApi.getVideoUrl(videoId, new SimpleErrorSubscriber<VideoUrlInfo>(this) {
            @Override
            public void onNext(VideoUrlInfo videoUrlInfo) {
                if (videoUrlInfo == null) return;
                initWithVideoData(videoUrlInfo.url);
            }
        });
    }

    protected void initWithVideoData(String videoUrl) {
        // The field is set before the callback is registered because the callback reads mVideoUrl
        // when it runs, not when it is created. A later call to this method therefore changes what
        // the callback plays.
        mVideoUrl = videoUrl;
        firstStartView.setCallback(() -> {
            if (TextUtils.isEmpty(mVideoUrl)) {
                ToastUtil.showToast(this, "没有视频地址，请联系管理员");
                return;
            }

            setVideoSource(mVideoUrl, 0, false);
            onStartPlay();
        });
        // The cover stays empty when the video has no logo.
        String coverUrl = "";
        if (mVideoInfo != null && !TextUtils.isEmpty(mVideoInfo.video_logo)) {
            coverUrl = mVideoInfo.video_logo;
        }
        play(mVideoUrl, PolyvBitRate.ziDong.getNum(), false, false, coverUrl, mVideoInfo);
    }

    @Override
    public void onBackPressed() {
        // In landscape with a controller present, back only returns to portrait and the screen
        // stays open.
        if (PolyvScreenUtils.isLandscape(this) && mediaController != null) {
            mediaController.changeToPortrait();
            return;
        }
        // The stat is skipped when isCompletion is set, since onPlayCompletion already recorded
        // it. Integer division decides the threshold: position 31000 of 60000 gives 51 and counts,
        // while 30000 of 60000 gives 50 and does not. A non-positive position or duration never
        // counts.
        if(!isCompletion) {
            // 播放超过50%算阅读过
            int mediaPlayerCurrentPosition = videoView.getCurrentPosition();
            int mediaPlayerDuration = videoView.getDuration();
            if(mediaPlayerCurrentPosition <= 0
                    || mediaPlayerDuration <= 0
                    || mediaPlayerCurrentPosition * 100 / mediaPlayerDuration <= 50) {
            } else {
                updateWatchedStat();
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onStartPlay() {
        // 开始播放
    }

    @Override
    protected void onPlayCompletion() {
        // Completion always records the stat, whatever the position was.
        super.onPlayCompletion();
        updateWatchedStat();
    }

    /**
     * Does nothing here. Both back-press and completion call it, so an override receives both
     * triggers.
     */
    protected void updateWatchedStat() {
        // 更新已读统计
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The null checks cover a configuration change that arrives before initView has assigned
        // the title bar.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (lay_title_bar != null) {
                lay_title_bar.setVisibility(View.GONE);
            }
        } else {
            if (lay_title_bar != null) {
                lay_title_bar.setVisibility(View.VISIBLE);
            }
        }
    }
}
