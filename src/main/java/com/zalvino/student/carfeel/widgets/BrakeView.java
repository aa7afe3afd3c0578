/*
 * Turns drag values from a vertical seek bar into a backward tilt of a pedal image and into a
 * percentage reported to an optional MoveListener. Each constructor stores the context and calls
 * initView, which inflates layout_brake, finds the seek bar and the image, and installs one seek
 * callback. That callback is the only code that moves the image or calls the listener. On release
 * the bar is set back to 0, the image returns to its starting tilt and setMoveUpListener fires.
 */
package com.zalvino.student.carfeel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvino.student.R;

public class BrakeView extends RelativeLayout {
    private Context context;


    public BrakeView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BrakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BrakeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public interface MoveListener {
        void setMoveListener(int moveNum);

        void setMoveUpListener();
    }

    /**
     * Null until setMoveListener is called, so each callback checks it before use.
     */
    MoveListener moveListener;

    private void initView() {
        //加载布局文件
        View inflate = View.inflate(context, R.layout.layout_brake, this);
        VerticalSeekBar vs = inflate.findViewById(R.id.vs);
        ImageView train_brake = inflate.findViewById(R.id.train_brake);

        int train_brake_width = train_brake.getWidth();

        train_brake.setPivotX(train_brake_width / 2);
        // A pivot Y of 0 keeps the image's top edge fixed while setRotationX tilts it.
        train_brake.setPivotY(0);//按中心点旋转的实现效果

        //拿到图片现在的旋转角度
        float rotationX = train_brake.getRotationX();


        vs.setSeekItemClick(new VerticalSeekBar.SeekItemClick() {
            // The previous move value, held by this callback object and compared with each new
            // value.
            int lastPosition = 0;

            @Override
            public void onDownClickListener() {
            }

            @Override
            public void setSeekItemClickUp(int i) {
                vs.setProgress(0);
                //训练界面刹车模块,操作完松手,刹车回弹
                train_brake.setRotationX(rotationX);
                if (moveListener != null) {
                    moveListener.setMoveUpListener();
                }
            }

            @Override
            public void setMoveSeekItemClick(int i) {
//向前刹车时，只有当前位置大于上次位置才旋转刹车并回调百分比
                if (i > lastPosition) {
                    train_brake.setRotationX(i * -1);
                    if (moveListener != null) {
                        // The value is scaled as a share of 50, so i = 25 reports 50 and i = 50
                        // reports 100. The float division keeps the fraction until the int cast
                        // truncates it.
                        moveListener.setMoveListener((int) ((i / (float) 50) * 100));
                    }
                }
                lastPosition = i;

            }
        });
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }


}
