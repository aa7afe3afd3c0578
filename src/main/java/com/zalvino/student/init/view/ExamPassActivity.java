/*
 * Shows a "passed the exam" screen with the user's avatar, a subject one or subject four title, a
 * QR code and a share button. The QR code is built from a download URL prefix followed by the
 * app's package name. Tapping share draws the ll_share layout into a bitmap and wraps it in a
 * WeChat image message with a 90x90 thumbnail. A scene dialog then lets the user pick friends or
 * timeline. Long-pressing the QR code decodes it from the ImageView's pixels and opens the decoded
 * link. The activity is registered with EventManager between onCreate and onDestroy so share
 * results reach onWXMessageRespEvent, which finishes the screen on success.
 */
package com.zalvino.student.init.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.xw.ext.weixin.share.Scene;
import com.xw.ext.weixin.share.Util;
import com.xw.ext.weixin.share.WechatScene;
import com.xw.ext.weixin.share.WechatShareManager;
import com.xw.ext.weixin.ui.SceneItemAdapter;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.widget.CustomWXShareDialog;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.WXMessageRespEvent;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExamPassActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llShare;
    /**
     * Replaced by a new dialog on each share; showSelectSceneDialog dismisses the old one if it is
     * still showing.
     */
    public CustomWXShareDialog customWXShareDialog;
    /**
     * The same scene list is handed to WechatShareManager and to every share dialog, so its order
     * is the order the dialog shows.
     */
    private List<Scene> items;
    public static final String DOWNLOAD_URL = "https://m.wandoujia.com/apps/";
    /**
     * Width and height in pixels of the generated QR bitmap; the width is also the row stride of
     * the pixel buffer in createQRImage.
     */
    private int QR_WIDTH = 200;
    private int QR_HEIGHT = 200;
    /**
     * Holds the latest snapshot from viewShot so onDestroy can recycle it; it stays null until
     * share is tapped.
     */
    private Bitmap bmp;

    /**
     * initView reads the subject extra: 1 shows subject one, and any other value shows subject
     * four.
     */
    public static void moveTo(Context context, int subject) {
        Intent intent = new Intent(context, ExamPassActivity.class);
        intent.putExtra("subject", subject);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_exam);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initView();
        initShare();
        // Paired with the unregister in onDestroy so share results are delivered only while this
        // activity exists.
        EventManager.register(this);
    }

    /**
     * Each call appends timeline and then session again, so a second call would list both scenes
     * twice.
     */
    private void initShare() {
        if (items == null) {
            items = new ArrayList<>();
        }
        // These fields belong to shared scene constants, so the icons and labels set here also
        // apply wherever else those scenes are used.
        WechatScene.WechatSession.iconResId = R.drawable.ic_wechat_session;
        WechatScene.WechatSession.text = "微信好友";
        WechatScene.WechatTimeline.iconResId = R.drawable.ic_wechat_time_line;
        WechatScene.WechatTimeline.text = "微信朋友圈";
        items.add(WechatScene.WechatTimeline);
        items.add(WechatScene.WechatSession);
        WechatShareManager.getInstance().configScene(items);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
        // The null check covers a screen closed without sharing, since bmp is only set by
        // viewShot.
        if (bmp != null) {
            bmp.recycle();
            bmp = null;
        }
    }

    @SuppressLint("DefaultLocale")
    private void initView() {
        ImageView ivAvatar = (ImageView) findViewById(com.zalvino.xsj.R.id.iv_avatar);
        TextView tvTitle = (TextView) findViewById(com.zalvino.xsj.R.id.tv_title);
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo != null) {
            GlideHelper.loadCircleImage(this, userInfo.icon, ivAvatar, R.drawable.ic_default_user_avatar);
        }
        // Defaults to 1 when the extra is missing; the ternary below maps 1 to "一" and anything
        // else, such as 4, to "四".
        int subject = getIntent().getIntExtra("subject", 1);
        tvTitle.setText(String.format("我通过科目%s考试了", subject == 1 ? "一" : "四"));
        llShare = (LinearLayout) findViewById(R.id.ll_share);
        final ImageView ivCode = (ImageView) findViewById(R.id.iv_code);
        // If createQRImage returns null, the code image is left empty.
        Bitmap bm = createQRImage(DOWNLOAD_URL + AppUtil.getPackageInfo(this).packageName);
        ivCode.setImageBitmap(bm);
        // Returning false reports the long press as not consumed.
        ivCode.setOnLongClickListener(v -> {
            disCode(ivCode);
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
                finish();
                break;
            case R.id.tv_share:
                // This local shadows the field; viewShot also stores the same bitmap in the field.
                Bitmap bmp = viewShot(llShare);
                // Passing true recycles the snapshot once the image object and thumbnail have been
                // built from it.
                shareImageTo(this, bmp, "象司机APP", true);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for a null or empty URL or when encoding throws; otherwise returns a QR_WIDTH x
     * QR_HEIGHT bitmap.
     */
    public Bitmap createQRImage(String url) {
        try {
            //判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // A margin of 1 keeps a thin quiet zone of one module around the code inside the
            // 200x200 area.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black and clear ones opaque white; the buffer
                        // is row-major, so (x=5, y=2) lands at index 2*200+5 = 405.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码图片的格式
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the pixels back from the displayed bitmap, converts them to luminance, binarizes them
     * with HybridBinarizer and decodes them as a QR code. On any decode exception re stays null
     * and nothing is opened.
     */
    private void disCode(ImageView imageView) {
        // The cast relies on the drawable having been set with setImageBitmap in initView.
        Bitmap obmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        int width = obmp.getWidth();
        int height = obmp.getHeight();
        int[] data = new int[width * height];
        obmp.getPixels(data, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, data);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        Result re = null;
        try {
            re = reader.decode(bitmap1);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        if (re != null) {
            String downloadUrl = re.getText();
            // The decoded text is opened with ACTION_VIEW; an http(s) link is usually handled by a
            // browser.
            Uri uri = Uri.parse(downloadUrl);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
    }

    /**
     * The view must already be laid out, because Bitmap.createBitmap rejects a zero width or
     * height.
     */
    private Bitmap viewShot(View v) {
        bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // Filling with white first keeps transparent parts of the layout white in the shared image
        // instead of transparent.
        c.drawColor(Color.WHITE);
        v.draw(c);
        return bmp;
    }

    public void shareImageTo(Context context, Bitmap bmp, String description, boolean isNeedRecycle) {
        WXImageObject wxImageObject = new WXImageObject(bmp);
        WXMediaMessage mediaMessage = new WXMediaMessage(wxImageObject);
        // The thumbnail is scaled before the source may be recycled, since a recycled bitmap can
        // no longer be read.
        Bitmap tbmp = Bitmap.createScaledBitmap(bmp, 90, 90, true);
        if (isNeedRecycle) {
            bmp.recycle();
        }
        mediaMessage.thumbData = Util.bmpToByteArray(tbmp, true);
        mediaMessage.description = description;
        // The message is built once; it is sent only if a scene with a non-negative id is chosen.
        showSelectSceneDialog(context, (scene, position) -> {
            if (scene != null && scene.getScene() >= 0) {
                WechatShareManager.getInstance().share(context, mediaMessage, scene.getScene());
            }
        });
    }

    private void showSelectSceneDialog(Context context, SceneItemAdapter.OnSceneSelectedListener listener) {
        // Dismisses any dialog still showing, so only one scene picker is on screen at a time.
        if (customWXShareDialog != null && customWXShareDialog.isShowing()) {
            customWXShareDialog.dismiss();
            customWXShareDialog = null;
        }
        customWXShareDialog = new CustomWXShareDialog(context);
        customWXShareDialog.setSceneItems(items, listener);
        if (!customWXShareDialog.isShowing()) {
            customWXShareDialog.show();
        }
    }

    /**
     * Delivered on the main thread, where toasts and finish() can be called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXMessageRespEvent(WXMessageRespEvent e) {
        if (e != null) {
            // Any other error code, such as a user cancel, shows nothing and keeps the screen
            // open.
            switch (e.wxMessageResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtil.showToast(this, "微信分享失败：拒绝授权");
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    ToastUtil.showToast(this, "微信分享失败");
                    break;
                // Only a successful share closes the screen.
                case BaseResp.ErrCode.ERR_OK:
                    ToastUtil.showToast(this, "分享成功");
                    finish();
                    break;
            }
        }
    }
}
