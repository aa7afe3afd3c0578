// Stand-in for the Polyv live SDK (not on Maven Central): the controller of the live video view.
package com.easefun.polyvsdk.live.video;

import com.easefun.polyvsdk.ijk.widget.media.IMediaController;

public interface IPolyvLiveMediaController extends IMediaController {
    void setMediaPlayer(IPolyvLiveVideoView player);

    void release();

    void destroy();
}
