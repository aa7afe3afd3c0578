// Stand-in for the Polyv live SDK (not on Maven Central): a PPT (slides) view played beside the live video.
package com.easefun.polyvsdk.live.chat;

public interface IPolyvLivePPTView {
    boolean isPPTViewCanMove();

    void showView(int type);

    void hideView(int type);

    void pause();

    void resume();

    void destroy();
}
