// Stand-in for the Polyv SDK's ijkplayer widgets (not on Maven Central): the controller a player view shows.
package com.easefun.polyvsdk.ijk.widget.media;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {
    void hide();

    boolean isShowing();

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show();

    void showOnce(View view);
}
