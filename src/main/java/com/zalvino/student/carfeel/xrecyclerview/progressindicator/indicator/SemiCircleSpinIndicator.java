/*
 * Draws a 120-degree arc filling the controller's width and height and spins the target view a
 * full turn every 600 ms, repeating without end.
 */
package com.zalvino.student.carfeel.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载dialog样式
 */
public class SemiCircleSpinIndicator extends BaseIndicatorController {

  @Override
  public void draw(Canvas canvas, Paint paint) {
    RectF rectF = new RectF(0, 0, getWidth(), getHeight());
    // The arc starts 60 degrees above the three o'clock line and sweeps clockwise to 60 degrees
    // below it, so it stays open on the left side.
    canvas.drawArc(rectF, -60, 120, false, paint);
  }

  @Override
  public List<Animator> createAnimation() {
    List<Animator> animators = new ArrayList<>();
    ObjectAnimator animator = ObjectAnimator.ofFloat(getTarget(), "rotation", 0, 180, 360);
    animator.setDuration(600);
    // A repeat count of -1 is ValueAnimator.INFINITE. The animator is started here, before it is
    // returned in the list.
    animator.setRepeatCount(-1);
    animator.start();
    animators.add(animator);
    return animators;
  }
}
