// Stand-in for ijkplayer (bilibili, not on Maven Central): the player type and the listener types the Polyv video
// views report through. The calls the Polyv live view makes on a player do nothing here (no data source).
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    int MEDIA_ERROR_UNKNOWN = 1;

    default String getDataSource() {
        return null;
    }

    default void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    default void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
    }

    default void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
