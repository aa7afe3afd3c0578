/*
 * Shares text, links, music, video and images through the WeChat open SDK, either to a fixed scene
 * or to one the user picks in a dialog. A single shared instance holds the API handle that init
 * sets, the list of scenes offered by the picker and the picker dialog that is currently open.
 * Each shareXxx method builds a WXMediaMessage and passes it to share. share either sends the
 * request at once or opens the picker, whose selection calls share again. init has to run before
 * anything is sent.
 */
package com.xw.ext.weixin.share;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xw.ext.weixin.ui.SceneItemAdapter;
import com.xw.ext.weixin.ui.SelectSceneDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WechatShareManager {

    /**
     * Edge length in pixels of every thumbnail. Sources are scaled to a 90 by 90 square without
     * keeping their aspect ratio, so a 180x90 image is squashed horizontally.
     */
    private final int THUMB_SIZE = 90;

    /**
     * Created on the first getInstance call and then reused, so every caller shares the same
     * scenes, API handle and picker dialog.
     */
    private static WechatShareManager instance;
    /**
     * Set only by init; any share call that reaches sendReq needs init to have run first.
     */
    private IWXAPI iwxapi;
    /**
     * Scenes offered in the picker; configScene changes take effect the next time a picker is
     * opened.
     */
    private List<Scene> sceneList = new ArrayList<>();
    private SelectSceneDialog selectSceneDialog;

    private WechatShareManager() {
        // The picker offers the session and timeline scenes until configScene replaces them.
        configScene(WechatScene.WechatSession, WechatScene.WechatTimeline);
    }

    public static WechatShareManager getInstance() {
        if (instance == null) {
            instance = new WechatShareManager();
        }
        return instance;
    }

    /**
     * Uses the application context so the API handle holds no reference to a short-lived Activity,
     * and returns this so calls can be chained with configScene.
     */
    public WechatShareManager init(Context context, String appId, boolean checkSignature) {
        iwxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, checkSignature);
        return this;
    }

    /**
     * Replaces rather than appends: the list is cleared first, and a null argument leaves it
     * empty, so the picker then shows no items.
     */
    public WechatShareManager configScene(List<Scene> scene) {
        sceneList.clear();
        if(scene != null) {
            sceneList.addAll(scene);
        }
        return this;
    }

    /**
     * Same replacement rule for varargs; calling with no arguments empties the list.
     */
    public WechatShareManager configScene(Scene... scene) {
        sceneList.clear();
        if(scene != null && scene.length > 0)
            sceneList.addAll(Arrays.asList(scene));
        return this;
    }

    /**
     * A negative scene here, as in every shareXxx method, opens the picker instead of sending
     * directly.
     */
    public void shareTextTo(final Context context, String text, String textDes, final int scene) {
        WXTextObject textObject = new WXTextObject(text);

        WXMediaMessage msg = new WXMediaMessage(textObject);
        msg.description = textDes;
        share(context, msg, scene);
    }

    public void shareUrlTo(final Context context, String url, String title, String textDes, Bitmap thumbBmp, final int scene) {
        final WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.description = textDes;
        msg.title = title;

        // The thumbnail is optional. The scaled copy is recycled right after encoding because only
        // its bytes are kept, in thumbData.
        if(thumbBmp != null) {
            Bitmap thumbBmpResize = Bitmap.createScaledBitmap(thumbBmp, THUMB_SIZE, THUMB_SIZE, true);
            msg.thumbData = Util.bmpToByteArray(thumbBmpResize, true);
            thumbBmpResize.recycle();
        }

        share(context, msg, scene);
    }

    public void shareMusicUrlTo(final Context context, String url, String title, String textDes, Bitmap thumbBmp, final int scene) {
        final WXMusicObject musicObject = new WXMusicObject();
        musicObject.musicUrl = url;

        WXMediaMessage msg = new WXMediaMessage(musicObject);
        msg.description = textDes;
        msg.title = title;

        if(thumbBmp != null) {
            Bitmap thumbBmpResize = Bitmap.createScaledBitmap(thumbBmp, THUMB_SIZE, THUMB_SIZE, true);
            msg.thumbData = Util.bmpToByteArray(thumbBmpResize, true);
            thumbBmpResize.recycle();
        }

        share(context, msg, scene);
    }

    public void shareVideoUrlTo(final Context context, String url, String title, String textDes, Bitmap thumbBmp, final int scene) {
        final WXVideoObject wxVideoObject = new WXVideoObject();
        wxVideoObject.videoUrl = url;

        WXMediaMessage msg = new WXMediaMessage(wxVideoObject);
        msg.description = textDes;
        msg.title = title;

        if(thumbBmp != null) {
            Bitmap thumbBmpResize = Bitmap.createScaledBitmap(thumbBmp, THUMB_SIZE, THUMB_SIZE, true);
            msg.thumbData = Util.bmpToByteArray(thumbBmpResize, true);
            thumbBmpResize.recycle();
        }

        share(context, msg, scene);
    }

    public void shareImageTo(Context context, final Bitmap bitmap, String textDes, final boolean autoRecycle, final int scene) {
        WXImageObject imageObject = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage(imageObject);
        // The thumbnail is scaled before the optional recycle below, because a recycled bitmap can
        // no longer be read. Callers must not reuse bitmap when autoRecycle is true.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true); // 设置缩略图
        if (autoRecycle) {
            bitmap.recycle();
        }
        msg.description = textDes;
        share(context, msg, scene);
    }

    /**
     * A scene of zero or more sends at once. A negative scene shows the picker, and its listener
     * calls share again with the chosen scene, which then takes the sending path. A picked scene
     * below zero is ignored, so the picker cannot reopen itself.
     */
    public void share(final Context context, final WXMediaMessage msg, final int scene) {
        if(checkOrSelectScene(context, scene, new SceneItemAdapter.OnSceneSelectedListener() {
            @Override
            public void onSceneSelected(Scene scene, int pos) {
                if(scene != null && scene.getScene() >= 0) {
                    share(context, msg, scene.getScene());
                }
            }
        })) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = scene;
            // The transaction id is the media class name with WX and Object removed, plus the
            // current millis; e.g. WXWebpageObject at 1000 ms gives Webpage1000. msg.mediaObject
            // must not be null here.
            req.transaction = buildTransaction(msg.mediaObject.getClass().getSimpleName().replace("WX", "").replace("Object", ""));

            iwxapi.sendReq(req);
        }
    }

    private boolean checkOrSelectScene(final Context context, int scene, SceneItemAdapter.OnSceneSelectedListener onSceneSelectedListener) {
        if(scene < 0) {
            // 显示选择场景dialog
            showSelectSceneDialog(context,onSceneSelectedListener);
            return false;
        }
        return true;
    }

    private void showSelectSceneDialog(Context context, SceneItemAdapter.OnSceneSelectedListener onSceneSelectedListener) {
        // Only one picker is kept: one that is still showing is dismissed before the new one
        // replaces it.
        if(selectSceneDialog != null && selectSceneDialog.isShowing()) {
            selectSceneDialog.dismiss();
            selectSceneDialog = null;
        }
        final SelectSceneDialog dialog = new SelectSceneDialog(context);
        selectSceneDialog = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The field is cleared only if it still points to this dialog, so a late dismissal
                // of a replaced dialog cannot null out the one now showing.
                if (selectSceneDialog == dialog) {
                    selectSceneDialog = null;
                }
            }
        });
        selectSceneDialog.setSceneItems(sceneList, onSceneSelectedListener);
        if (!selectSceneDialog.isShowing()) {
            selectSceneDialog.show();
        }
    }

    private String buildTransaction(final String type) {
        // A null type falls back to the bare timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
