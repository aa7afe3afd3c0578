// Stand-in for ijkplayer (bilibili, not on Maven Central): the native player's static calls the Polyv live view
// makes. There is no native library: loading and profiling do nothing.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;

    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }
}
