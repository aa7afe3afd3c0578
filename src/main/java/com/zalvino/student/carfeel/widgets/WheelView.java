/*
 * Rotates a steering wheel image as the user drags a finger around a fixed centre point, and
 * reports the accumulated angle. initView inflates layout_wheel, loads bitmaps and places the
 * centre at half the screen width and y = 200. For each move, onTouchEvent turns the previous and
 * current touch points into an angle using the law of cosines. It adds or subtracts that angle
 * from mDegrees, depending on the quadrant and the direction of motion. Inside ±540 degrees the
 * image and label are updated through a posted runnable and the listener receives the value. A
 * lifted finger triggers onClickUpListener, and reSetState sets the angle back to 0.
 */
package com.zalvino.student.carfeel.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvino.student.R;

/**
 * 训练界面方向盘View
 */
public class WheelView extends RelativeLayout {
    /**
     * Null until setOnDegreesListener is called, and each use checks it first.
     */
    OnDegreesListener OnDegreesListener;

    private static final String TAG = "WheelView";

    private Paint mPaint;
    private Context context;

    private Matrix mMatrix;
    /**
     * The accumulated wheel angle in degrees, positive clockwise on screen. It is never clamped,
     * so it can pass the ±540 range that is displayed.
     */
    private float mDegrees;

    /**
     * The last touch point, set on ACTION_DOWN and after each move. Each move's angle is measured
     * from here.
     */
    private float previousX;
    private float previousY;

    /**
     * The rotation centre, compared directly with MotionEvent getX/getY, which are relative to
     * this view. initView overwrites these defaults.
     */
    float x = 160;
    float y = 100;

    Resources res;
    private ImageView iv_wheel;
    private TextView tv_rote;
    private Shader mShader;
    Bitmap auto_wheel;
    private Bitmap auto_wheel_left;
    private int wheel_width_left;
    private int wheel_width_right;
    private int wheel_width;
    private int wheel_height;
    private Bitmap auto_wheel_bg;
    private int wheel_width_bg;
    private int radius;
    private Bitmap auto_wheel_right;
    private float localDegrees;

    public WheelView(Context context) {
        super(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMatrix = new Matrix();
        res = getResources();
        this.context = context;
        initView();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMatrix = new Matrix();
        res = getResources();
        this.context = context;
        initView();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMatrix = new Matrix();
        res = getResources();
        this.context = context;
        initView();
    }

    private void initView() {
        //加载布局文件
        View inflate = View.inflate(context, R.layout.layout_wheel, this);
        iv_wheel = inflate.findViewById(R.id.iv_wheel);
        tv_rote = inflate.findViewById(R.id.tv_rote);

        //设置焦点可用
        setFocusable(true);
        //设置焦点触屏可用
        setFocusableInTouchMode(true);
        //左方向盘
        BitmapDrawable bmpDrawLeft = (BitmapDrawable) res.getDrawable(R.drawable.icon_wheel_left);
        auto_wheel_left = bmpDrawLeft.getBitmap();
        wheel_width_left = auto_wheel_left.getWidth();

        //右方向盘
        BitmapDrawable bmpDrawRight = (BitmapDrawable) res.getDrawable(R.drawable.icon_wheel_right);
        auto_wheel_right = bmpDrawRight.getBitmap();
        wheel_width_right = auto_wheel_right.getWidth();

        BitmapDrawable bmpDrawbg = (BitmapDrawable) res.getDrawable(R.drawable.icon_wheel_bg);
        auto_wheel_bg = bmpDrawbg.getBitmap();
        wheel_width_bg = auto_wheel_bg.getWidth();

        BitmapDrawable bmpDraw = (BitmapDrawable) res.getDrawable(R.drawable.icon_wheel);
        auto_wheel = bmpDraw.getBitmap();
        wheel_width = auto_wheel.getWidth();
        wheel_height = auto_wheel.getHeight();

        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        radius = wheel_width / 2;
        // On a screen 1080 pixels wide, this puts the centre at (540, 200).
        x = (metric.widthPixels / 2);
        y = 200;

        mPaint.setAntiAlias(true);
        setBackgroundColor(Color.TRANSPARENT);
        forceLayout();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
    }

    /**
     * 重置方向盘角度为0
     */
    public void reSetState() {
        // Only the angle is reset. previousX, previousY and clickNum keep their values.
        mDegrees = 0;
        // The runnable reads mDegrees when it runs, not when it is posted, so it shows the newest
        // value.
        Runnable runnable = () -> {
            iv_wheel.setRotation(mDegrees);
            tv_rote.setText("旋转角度:" + mDegrees);
        };
        iv_wheel.postDelayed(runnable, 1);
        invalidate();
    }

    /**
     * Counts ACTION_DOWN since the last ACTION_UP or ACTION_CANCEL; callbacks fire only while it
     * is 1. ACTION_CANCEL is handled like ACTION_UP.
     */
    private int clickNum = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clickNum++;
            // Only the starting point is recorded here; the angle changes only on later moves.
            previousX = event.getX();
            previousY = event.getY();

        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (clickNum == 1) {
                if (OnDegreesListener != null) {
                    OnDegreesListener.onClickUpListener();
                    Log.e(TAG, "松开了方向盘 ");
                }
            }
            clickNum = 0;
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float tX = event.getX();
            float tY = event.getY();
            // Saved so that a move producing NaN can be undone below.
            float startDegrees = mDegrees;

            // 按中心点(x, y)分四个区域比较上一个触摸点和当前点，顺时针为正，逆时针为负
            // 右上区域
            if (tX >= x && tY <= y) {
                // In each quadrant only two directions of motion count, one that goes around
                // clockwise and one that goes counter-clockwise. Here, a move to the right and
                // upward changes nothing.
                if (tX >= previousX && tY >= previousY) {
                    //拿到上一个触摸点与当前点之间的距离
                    double c = Math.sqrt((tX - previousX) * (tX - previousX) + (tY - previousY) * (tY - previousY));
                    //拿到上一个触摸点到中心点的距离
                    double a = Math.sqrt((previousX - x) * (previousX - x) + (y - previousY) * (y - previousY));
                    //拿到中心点到当前点之间的长度
                    double b = Math.sqrt((tX - x) * (tX - x) + (y - tY) * (y - tY));
                    //拿到COSC的值
                    double cosc = (a * a + b * b - c * c) / (a * 2 * b);
                    //拿到反回来的C(弧度值)
                    double acos = Math.acos(cosc);
                    //弧度转角度
                    double degrees = acos * 57.29577951308232;
                    mDegrees += (float) degrees;
                } else if (tX <= previousX && tY <= previousY) {
                    double c = Math.sqrt((tX - previousX) * (tX - previousX) + (tY - previousY) * (tY - previousY));
                    double a = Math.sqrt((previousX - x) * (previousX - x) + (y - previousY) * (y - previousY));
                    double b = Math.sqrt((tX - x) * (tX - x) + (y - tY) * (y - tY));
                    double cosc = (a * a + b * b - c * c) / (a * 2 * b);
                    double acos = Math.acos(cosc);
                    double degrees = acos * 57.29577951308232;
                    mDegrees -= (float) degrees;
                }
            }
            // 左上区域
            if (tX <= x && tY <= y) {
                // In the top-left area, moving right and up turns clockwise and adds; moving left
                // and down subtracts.
                if (tX >= previousX && tY <= previousY) {
                    double c = Math.sqrt((tX - previousX) * (tX - previousX) + (tY - previousY) * (tY - previousY));
                    double a = Math.sqrt((previousX - x) * (previousX - x) + (y - previousY) * (y - previousY));
                    double b = Math.sqrt((tX - x) * (tX - x) + (y - tY) * (y - tY));
                    double cosc = (a * a + b * b - c * c) / (a * 2 * b);
                    double acos = Math.acos(cosc);
                    double degrees = acos * 57.29577951308232;
                    mDegrees += (float) degrees;
                } else if (tX <= previousX && tY >= previousY) {
                    double c = Math.sqrt((tX - previousX) * (tX - previousX) + (tY - previousY) * (tY - previousY));
                    double a = Math.sqrt((previousX - x) * (previousX - x) + (y - previousY) * (y - previousY));
                    double b = Math.sqrt((tX - x) * (tX - x) + (y - tY) * (y - tY));
                    double cosc = (a * a + b * b - c * c) / (a * 2 * b);
                    double acos = Math.acos(cosc);
                    double degrees = acos * 57.29577951308232;
                    mDegrees -= (float) degrees;
                }
            }
            // 左下区域
            if (tX <= x && tY >= y) {
                // In the bottom-left area, moving left and up adds, while moving right and down
                // subtracts.
                if (tX <= previousX && tY <= previousY) {
                    double c = Math.sqrt((tX - previousX) * (tX - previousX) + (tY - previousY) * (tY - previousY));
                    double a = Math.sqrt((previousX - x) * (previousX - x) + (y - previousY) * (y - previousY));
                    double b = Math.sqrt((tX - x) * (tX - x) + (y - tY) * (y - tY));
                    double cosc = (a * a + b * b - c * c) / (a * 2 * b);
                    double acos = Math.acos(cosc);
                    double degrees = acos * 57.29577951308232;
                    mDegrees += (float) degrees;
                } else if (tX >= previousX && tY >= previousY) {
                    double c = Math.sqrt((tX - previousX) * (tX - previousX) + (tY - previousY) * (tY - previousY));
                    double a = Math.sqrt((previousX - x) * (previousX - x) + (y - previousY) * (y - previousY));
                    double b = Math.sqrt((tX - x) * (tX - x) + (y - tY) * (y - tY));
                    double cosc = (a * a + b * b - c * c) / (a * 2 * b);
                    double acos = Math.acos(cosc);
                    double degrees = acos * 57.29577951308232;
                    mDegrees -= (float) degrees;
                }
            }
            // 右下区域
            if (tX >= x && tY >= y) {
                // In the bottom-right area, moving left and down adds, while moving right and up
                // subtracts.
                if (tX <= previousX && tY >= previousY) {
                    double c = Math.sqrt((tX - previousX) * (tX - previousX) + (tY - previousY) * (tY - previousY));
                    double a = Math.sqrt((previousX - x) * (previousX - x) + (y - previousY) * (y - previousY));
                    double b = Math.sqrt((tX - x) * (tX - x) + (y - tY) * (y - tY));
                    double cosc = (a * a + b * b - c * c) / (2 * a * b);
                    double acos = Math.acos(cosc);
                    double degrees = acos * 57.29577951308232;
                    mDegrees += (float) degrees;
                } else if (tX >= previousX && tY <= previousY) {
                    double c = Math.sqrt((tX - previousX) * (tX - previousX) + (tY - previousY) * (tY - previousY));
                    double a = Math.sqrt((previousX - x) * (previousX - x) + (y - previousY) * (y - previousY));
                    double b = Math.sqrt((tX - x) * (tX - x) + (y - tY) * (y - tY));
                    double cosc = (a * a + b * b - c * c) / (2 * a * b);
                    double acos = Math.acos(cosc);
                    double degrees = acos * 57.29577951308232;
                    mDegrees -= (float) degrees;
                }
            }
            // NaN appears when a or b is 0 (a touch exactly on the centre), or when rounding
            // pushes cosC just outside [-1, 1]. Restoring the saved angle drops that step.
            if (Float.isNaN(mDegrees)) {
                mDegrees = startDegrees;
            }
            // 重画
            float degrees = mDegrees;
            // Angles from 0 through 1, or at or beyond ±540, post no update and call no listener,
            // yet mDegrees keeps the value. Example: at 600, only moves that bring it back below
            // 540 update the view again.
            if ((degrees > 1 && degrees < 540) || (degrees > -540 && degrees < 0)) { //限制旋转角度 0~540  0~-540
                if (clickNum == 1) {
                    if (OnDegreesListener != null) {
                        OnDegreesListener.setOnDegreesListener(degrees);
                    }
                }

                Runnable runnable = () -> {
                    iv_wheel.setRotation(mDegrees);
                    tv_rote.setText("旋转角度:" + mDegrees);
                };
                // A 1 ms postDelayed runs the update later on the UI thread's message queue, after
                // this event has been handled.
                iv_wheel.postDelayed(runnable, 1);
                invalidate();
            }

            // Updated whether or not the angle was applied, so the next step is measured from the
            // latest point.
            previousX = tX;
            previousY = tY;
        }
        // Returning true for every action keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * 提供给外面进行回调旋转多少度,方便用户进行逻辑判断和处理
     */
    public interface OnDegreesListener {
        // 实时返回当前角度
        void setOnDegreesListener(float degrees);

        /**
         * Sent on finger release or cancel, under the same single-down rule as the angle
         * callbacks.
         */
        void onClickUpListener();
    }

    /**
     * Replaces any earlier listener. Passing null stops all callbacks.
     */
    public void setOnDegreesListener(OnDegreesListener onDegreesListener) {
        this.OnDegreesListener = onDegreesListener;
    }
}
