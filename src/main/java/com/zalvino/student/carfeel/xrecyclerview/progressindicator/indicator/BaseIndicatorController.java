/*
 * Abstract base for loading indicators: a subclass paints with draw onto a canvas sized by the
 * target view and supplies its animators from createAnimation. setTarget must be called first,
 * because getWidth and getHeight read the target.
 */
package com.zalvino.student.carfeel.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * 加载指示器：在目标视图上绘制并驱动它的动画
 */
public abstract class BaseIndicatorController {

    private View mTarget;

    public void setTarget(View target) {
        this.mTarget = target;
    }

    public View getTarget() {
        return mTarget;
    }

    public int getWidth() {
        return mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget.getHeight();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimation();
}
