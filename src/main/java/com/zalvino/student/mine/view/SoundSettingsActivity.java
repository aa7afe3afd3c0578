/*
 * Shows one seek bar that both mirrors and sets the media volume (STREAM_MUSIC). onCreate reads
 * the bar's range and starting position from AudioManager. The listener is attached only after the
 * starting position is set, and only changes the user makes are written back to the stream.
 */
package com.zalvino.student.mine.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.SeekBar;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.utils.StatusBarUtil;

/**
 * 声音设置：调节媒体音量（题目视频、车感音频都走媒体音量）
 */
public class SoundSettingsActivity extends BaseActivity {

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, SoundSettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_settings);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        SeekBar sb_volume = findViewById(R.id.sb_volume);
        // The bar's max is the device's own step count, so progress maps one-to-one onto volume
        // steps; for example, a max of 15 gives positions 0 to 15.
        sb_volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        sb_volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        sb_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress changes made in code report fromUser false and are ignored. Flag 0 sets
                // the volume without showing the system volume panel.
                if (fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
