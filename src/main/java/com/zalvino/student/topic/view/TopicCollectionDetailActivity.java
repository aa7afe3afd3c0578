/*
 * Shows one collected question read-only and lets the user add or remove it from the collection.
 * intentTo packs the subject, the serialized Topic, its index and the list size into extras;
 * onCreate reads them, initView binds the views and loadData fills them. loadData draws the text,
 * the first image, the first video, the answer options and the summary. The collection button asks
 * for confirmation, calls the server, and restyles itself only when the request succeeds. The
 * video loops because its completion listener calls playMp4 again.
 */
package com.zalvino.student.topic.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.PolyvVideoViewListenerEvent;
import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.adapter.SelectableAdapter;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.exam.view.LinearOptionViewHolder;
import com.zalvino.student.topic.adapter.MultiOptionAdapter;
import com.zalvino.student.topic.adapter.SingleOptionAdapter;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicType;
import com.zalvino.student.topic.utils.TopicUtil;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TopicCollectionDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    public static final String INTENT_EXTRA_TOPIC = "INTENT_EXTRA_TOPIC";
    public static final String INTENT_EXTRA_CURRENT_INDEX = "INTENT_EXTRA_CURRENT_INDEX";
    public static final String INTENT_EXTRA_TOTAL_COUNT = "INTENT_EXTRA_TOTAL_COUNT";

    private TextView tv_question_content;
    private TextView tv_question_key;
    private ImageView iv_question_image;
    private View lay_video;
    private PolyvVideoView pvv_video;
    private ImageView iv_mask;
    private RecyclerView rv_question_options;

    private TextView tv_current_index;
    private TextView tv_total_count;
    private ImageView iv_collection;
    private TextView tv_collection;


    /**
     * Starts true, so the first tap on the collection button offers removal. Only the onNext
     * callbacks of the add and remove requests change it, so a failed request leaves both the flag
     * and the button as they were.
     */
    private boolean mIsCollected = true;

    protected SelectableAdapter mAnswerOptionAdapter;

    private int mSubject;
    private Topic mTopic;
    private int mCurrentIndex;
    private int mTotalCount;

    private PhotoViewPopupWindow mPhotoViewPopupWindow;

    /**
     * The Topic goes in as an extra and onCreate reads it back with getSerializableExtra, so it
     * has to travel as a Serializable.
     */
    public static void intentTo(Context context, int subject, Topic topic, int currentIndex, int totalCount) {
        Intent intent = new Intent(context, TopicCollectionDetailActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_TOPIC, topic);
        intent.putExtra(INTENT_EXTRA_CURRENT_INDEX, currentIndex);
        intent.putExtra(INTENT_EXTRA_TOTAL_COUNT, totalCount);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_collection_detail);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to subject 1, index 0 and total 0. A missing topic leaves
            // mTopic null, and loadData then returns at once, leaving the layout unfilled.
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, 1);
            mTopic = (Topic) intent.getSerializableExtra(INTENT_EXTRA_TOPIC);
            mCurrentIndex = intent.getIntExtra(INTENT_EXTRA_CURRENT_INDEX, 0);
            mTotalCount = intent.getIntExtra(INTENT_EXTRA_TOTAL_COUNT, 0);
        }

        initView();
        loadData();
    }

    private void initView() {
        // The back button id comes from the com.zalvino.xsj R class, and onClick compares against
        // that same id.
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);

        tv_question_content = (TextView) findViewById(R.id.tv_question_content);
        tv_question_key = (TextView) findViewById(R.id.tv_question_key);

        iv_question_image = (ImageView) findViewById(R.id.iv_question_image);

        lay_video = findViewById(R.id.lay_video);
        pvv_video = (PolyvVideoView) findViewById(R.id.pvv_video);
        iv_mask = (ImageView) findViewById(R.id.iv_mask);

        rv_question_options = (RecyclerView) findViewById(R.id.rv_question_options);

        tv_current_index = (TextView) findViewById(R.id.tv_current_index);
        tv_total_count = (TextView) findViewById(R.id.tv_total_count);
        findViewById(R.id.btn_collection).setOnClickListener(this);
        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        tv_collection = (TextView) findViewById(R.id.tv_collection);
    }

    private void loadData() {
        if (mTopic == null) {
            return;
        }
        setupContent(mTopic);
        // Only the first image is used. With no images setupImage is not called, so the image view
        // keeps the visibility set in the layout.
        if (mTopic.images != null && !mTopic.images.isEmpty()) {
            String contentImg = mTopic.images.get(0).image_url;
            setupImage(contentImg);
        }

        // Drops any earlier player state before deciding whether a video is shown. This runs even
        // when the topic has no video.
        pvv_video.release();
        String videoUrl = null;
        boolean isVisible = (mTopic.videos != null && !mTopic.videos.isEmpty());
        if (isVisible) {
            videoUrl = mTopic.videos.get(0).video_url;
            lay_video.setVisibility(View.VISIBLE);
            loadVideo(videoUrl);
        } else {
            lay_video.setVisibility(View.GONE);
        }

        // The topic type picks single or multiple selection. Both anonymous subclasses build their
        // rows with AnswerLinearOptionViewHolder, which uses the view_question_option layout.
        if (TopicType.MULTI.equals(mTopic.topic_type)) {
            mAnswerOptionAdapter = new MultiOptionAdapter(true) {
                @Override
                public AnswerLinearOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new AnswerLinearOptionViewHolder(parent);
                }
            };
        } else {
            mAnswerOptionAdapter = new SingleOptionAdapter(true) {
                @Override
                public AnswerLinearOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new AnswerLinearOptionViewHolder(parent);
                }
            };
        }
        // With a null answer_item the new adapter stays empty.
        if (mTopic.answer_item != null) {
            mAnswerOptionAdapter.clear();
            mAnswerOptionAdapter.addAll(mTopic.answer_item);
        }
        rv_question_options.setAdapter(mAnswerOptionAdapter);

        TextViewUtils.setTextOrEmpty(tv_question_key, mTopic.summary);

        // The index is shown 1-based. For example, mCurrentIndex 2 and mTotalCount 10 display "3/"
        // followed by "10".
        tv_current_index.setText((mCurrentIndex + 1) + "/");
        tv_total_count.setText(mTotalCount + "");
    }

    private void setupImage(final String contentImg) {
        // The click listener is set before the visibility check. When the view ends up GONE it
        // simply receives no taps.
        iv_question_image.setOnClickListener(v -> {
            showImageDetail(iv_question_image, contentImg);
        });
        // The URL decides the case. An empty URL or an mp4 URL hides the view, a gif goes through
        // the animated loader, and anything else is loaded as a still image with the default
        // placeholder.
        if (TextUtils.isEmpty(contentImg)) {
            iv_question_image.setVisibility(View.GONE);
        } else if (TopicUtil.isGif(contentImg)) {
            iv_question_image.setVisibility(View.VISIBLE);
            GlideHelper.loadGifIntoView(this, contentImg, iv_question_image, R.drawable.img_default_image);
        } else if (TopicUtil.isMp4(contentImg)) {
            iv_question_image.setVisibility(View.GONE);
        } else {
            iv_question_image.setVisibility(View.VISIBLE);
            GlideHelper.loadIntoView(this, contentImg, iv_question_image, R.drawable.img_default_image);
        }
    }

    private void showImageDetail(ImageView ivImage, String imageUrl) {
        // The popup is built on the first tap and reused afterwards, keeping the URL it was
        // created with. A tap while it is already showing does nothing.
        if (mPhotoViewPopupWindow != null && mPhotoViewPopupWindow.isShowing()) {
            return;
        }
        if (mPhotoViewPopupWindow == null) {
            mPhotoViewPopupWindow = new PhotoViewPopupWindow(this, imageUrl);
        }
        mPhotoViewPopupWindow.showAtLocation(ivImage);
    }

    protected void setupContent(Topic topic) {
        TopicUtil.updateTopicContent(tv_question_content, 0, topic);
    }

    public void addTopicCollection() {
        // Error display is left to SimpleErrorSubscriber. The icon, label, colour and mIsCollected
        // change only in onNext, once the server has accepted the request.
        ServerApi.addTopicCollection(mSubject, mTopic.id, new SimpleErrorSubscriber<RequestEmptyValue>(this) {
            @Override
            public void onNext(RequestEmptyValue requestEmptyValue) {
                ToastUtil.showToast(TopicCollectionDetailActivity.this, "添加收藏成功");
                iv_collection.setImageResource(R.drawable.ic_collection_purple);
                tv_collection.setText("已收藏");
                tv_collection.setTextColor(getResources().getColor(R.color.purple));
                mIsCollected = true;
            }
        });
    }

    public void removeTopicCollection() {
        // This mirrors addTopicCollection. A successful removal switches to the outlined icon and
        // the grey "收藏" label and clears mIsCollected.
        ServerApi.removeTopicCollection(mSubject, mTopic.id, new SimpleErrorSubscriber<RequestEmptyValue>(this) {
            @Override
            public void onNext(RequestEmptyValue requestEmptyValue) {
                ToastUtil.showToast(TopicCollectionDetailActivity.this, "删除收藏成功");
                iv_collection.setImageResource(R.drawable.ic_collection_black_strokes);
                tv_collection.setText("收藏");
                tv_collection.setTextColor(getResources().getColor(R.color.gray_33));
                mIsCollected = false;
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // 视频播放器
    ///////////////////////////////////////////////////////////////////////////

    private String mVideoUrl;
    /**
     * Records whether the path has already been handed to the view. The first playMp4 call sets
     * the path, and later calls rewind and restart instead of loading again.
     */
    private boolean mHasSetVideoUrlIntoVideoView = false;

    private void loadVideo(String videoUrl) {
        mVideoUrl = videoUrl;
        mHasSetVideoUrlIntoVideoView = false;
        // On completion playMp4 runs again. With the flag now true, it resumes, seeks to 0 and
        // starts, so the video plays in a loop.
        pvv_video.setOnCompletionListener((IMediaPlayer.OnCompletionListener) mp -> {
            playMp4();
        });
        // Returning true marks player errors as handled by this listener.
        pvv_video.setOnErrorListener((IMediaPlayer.OnErrorListener) (mp, what, extra) -> true);
        ((PolyvVideoViewListenerEvent) pvv_video).setOnInfoListener((what, extra) -> {
            // The cover mask stays over the video until the player reports that buffering started.
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                iv_mask.setVisibility(View.GONE);
            }
            return true;
        });
        playMp4();
    }

    private void playMp4() {
        // Nothing plays when the view is missing or not visible, or when no URL was stored.
        if (pvv_video == null || pvv_video.getVisibility() != View.VISIBLE) {
            return;
        }
        if (TextUtils.isEmpty(mVideoUrl)) {
            return;
        }

        // Exceptions thrown by the player calls are caught and ignored, so playback problems never
        // leave this method.
        try {
            if (mHasSetVideoUrlIntoVideoView) {
                pvv_video.resume();
                pvv_video.seekTo(0);
                pvv_video.start();
            } else {
                pvv_video.setVideoPath(mVideoUrl);
                mHasSetVideoUrlIntoVideoView = true;
            }
        } catch (Exception e) {
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 事件响应
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.zalvino.xsj.R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_collection) {
            // The confirmation text depends on the current state. Confirming the dialog starts the
            // matching server request.
            if (mIsCollected) {
                WarnDialog.showSimpleMessage(this, "删除收藏？", (dialog, which) -> removeTopicCollection());
            } else {
                WarnDialog.showSimpleMessage(this, "添加收藏？", (dialog, which) -> addTopicCollection());
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 答案选项
    ///////////////////////////////////////////////////////////////////////////

    public class AnswerLinearOptionViewHolder extends LinearOptionViewHolder {
        /**
         * Passes the option layout to LinearOptionViewHolder, which does the binding.
         */
        public AnswerLinearOptionViewHolder(ViewGroup parent) {
            super(parent, R.layout.view_question_option);
        }
    }

}
