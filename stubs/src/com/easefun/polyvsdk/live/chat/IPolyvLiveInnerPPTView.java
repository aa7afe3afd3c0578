// Stand-in for the Polyv live SDK (not on Maven Central): what the live video view tells the SDK's own PPT views
// of its layout.
package com.easefun.polyvsdk.live.chat;

public interface IPolyvLiveInnerPPTView {
    void videoViewPPTLiveLayoutChange();

    void videoViewPPTLiveLayoutResume();

    void videoViewMeasureFinish();

    int getLayoutChange_left();

    void setLayoutChange_left(int left);

    int getLayoutChange_top();

    void setLayoutChange_top(int top);

    int getPortrait_left();

    void setPortrait_left(int left);

    int getPortrait_top();

    void setPortrait_top(int top);
}
