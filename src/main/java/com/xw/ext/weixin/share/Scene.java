/*
 * Pairs a WeChat share scene value with the icon and label SceneItemAdapter shows for it; only the
 * scene value cannot be changed after construction.
 */
package com.xw.ext.weixin.share;

/**
 * 分享场景: 微信场景值及其在选择框中显示的图标和文字
 */
public class Scene {

    private int scene;

    public int iconResId;

    public String text;

    public Scene(int scene, int iconResId, String text) {
        this.scene = scene;
        this.iconResId = iconResId;
        this.text = text;
    }

    /**
     * @return SendMessageToWX.Req 的 scene 值
     */
    public int getScene() {
        return scene;
    }
}
