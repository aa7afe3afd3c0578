/*
 * Plays a video inside the clue context, adding clue and skill name labels to the inherited video
 * detail screen. intentTo starts it with the video and both names as intent extras. onCreate reads
 * the names before the base creation runs, and initView fills the labels. After a switch back to
 * portrait, a delayed task sets the status bar back to white.
 */
package com.zalvino.student.clue.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.video.view.VideoDetailActivity;

public class ClueVideoDetailActivity extends VideoDetailActivity {
    public static final String INTENT_EXTRA_VIDEO_INFO = "INTENT_EXTRA_VIDEO_INFO";
    public static final String INTENT_EXTRA_CLUE_NAME = "INTENT_EXTRA_CLUE_NAME";
    public static final String INTENT_EXTRA_SKILL_NAME = "INTENT_EXTRA_SKILL_NAME";
    protected String mClueName;
    protected String mSkillName;
    protected TextView tv_clue_name;
    protected TextView tv_skill_name;

    /**
     * The activity is started from the passed Context; the clue and skill names go into their own
     * extras next to the video.
     */
    public static void intentTo(Context activity, VideoInfo videoInfo, String clueName, String skillName) {
        Intent intent = new Intent(activity, ClueVideoDetailActivity.class);
        intent.putExtra(INTENT_EXTRA_VIDEO_INFO, videoInfo);
        intent.putExtra(INTENT_EXTRA_CLUE_NAME, clueName);
        intent.putExtra(INTENT_EXTRA_SKILL_NAME, skillName);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentLayoutResID() {
        return R.layout.activity_clue_video_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so the names are already set for any setup
        // the base creation runs.
        Intent intent = getIntent();
        if (intent != null) {
            mClueName = intent.getStringExtra(INTENT_EXTRA_CLUE_NAME);
            mSkillName = intent.getStringExtra(INTENT_EXTRA_SKILL_NAME);
        }
        super.onCreate(savedInstanceState);
        // Sets the status bar to white once the base creation has finished.
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
    }

    /**
     * super.initView runs first, so tv_title is set up before its text is replaced; a missing name
     * shows as empty text.
     */
    @Override
    protected void initView() {
        super.initView();

        tv_clue_name = (TextView) findViewById(R.id.tv_clue_name);
        tv_skill_name = (TextView) findViewById(R.id.tv_skill_name);
        tv_skill_name.setText(mSkillName);
        tv_clue_name.setText(mClueName);
        tv_title.setText("重点看");
    }


    /**
     * On API 21 and above, a return to portrait schedules a status bar reset 200 ms later on a
     * Handler tied to the current thread's looper.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != newConfig && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && Build.VERSION.SDK_INT >= 21) {
            new Handler().postDelayed(() -> {
                Window window = getWindow();
                if (window != null) {
                    // This flag must be set for setStatusBarColor to take effect.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    if (Build.VERSION.SDK_INT >= 23) {
                        window.setStatusBarColor(Color.WHITE);
                        View decor = window.getDecorView();
                        // This replaces all system UI flags with only the light-status-bar flag,
                        // so the icons turn dark on the white bar.
                        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        // API 21–22 cannot draw dark status bar icons, so the theme's dark primary
                        // color is used instead of white.
                        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                    }
                }
            }, 200);
        }
    }
}
