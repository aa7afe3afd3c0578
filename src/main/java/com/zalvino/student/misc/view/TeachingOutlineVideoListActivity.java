/*
 * Opens a video list for a teaching outline section and sends taps to
 * TeachingOutlineVideoDetailActivity. It passes on the same id list, so the detail screen can show
 * the related videos.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.content.Intent;

import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.video.view.VideoListActivity;

import java.util.ArrayList;

public class TeachingOutlineVideoListActivity extends VideoListActivity {

    public static final String INTENT_EXTRA_VIDEO_ID_LIST = "INTENT_EXTRA_VIDEO_ID_LIST";
    public static final String INTENT_EXTRA_TITLE = "INTENT_EXTRA_TITLE";

    public static void intentTo(Context context, String title, ArrayList<Long> videoIdList) {
        Intent intent = new Intent(context, TeachingOutlineVideoListActivity.class);
        intent.putExtra(INTENT_EXTRA_TITLE, title);
        intent.putExtra(INTENT_EXTRA_VIDEO_ID_LIST, videoIdList);
        context.startActivity(intent);
    }

    /**
     * mVideoIdList is inherited from VideoListActivity and is handed over unchanged together with
     * the tapped video and title.
     */
    @Override
    protected void gotoVideoDetailActivity(Context context, VideoInfo videoInfo, String title) {
        TeachingOutlineVideoDetailActivity.intentTo(context, videoInfo, title, mVideoIdList);
    }

}
