/*
 * Draws a line chart of activity values, one column per entry, with a date label under each
 * column. drawChat copies the entries, records the largest activity value and calls invalidate.
 * onDraw then splits the measured width into seven equal columns and draws the date labels along
 * the bottom and a light vertical guide at each column centre. It also builds a polyline through
 * the scaled values, plus a translucent copy of that line shifted downward as a shadow. More than
 * seven entries are laid out past the right edge, because the column width does not depend on the
 * list size.
 */
package com.zalvino.student.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zalvino.student.common.entity.ActivityEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ActivityChartView extends View {

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM.dd");

    private List<ActivityEntity> activityEntityList = new ArrayList<>();

    /**
     * onDraw translates the canvas down by this many pixels before drawing anything.
     */
    private int paddingTop = 5;
    /**
     * The shadow path uses the same points as the main line, moved this many pixels lower.
     */
    private int offsetShadow = 30;
    /**
     * The width is always divided by seven, however many entries the list holds.
     */
    private final int DAT_NUM = 7;
    /**
     * The largest activity value in the current data, set by drawChat and used as the divisor when
     * scaling heights.
     */
    private int activityTemp = 0;
    private int textHeight = 0;
    private int textWidth = 0;
    private Paint paintVerticalLine;
    private Paint paintLine;
    private Paint paintShadow;
    private Path path = new Path();
    private Path shadowPath = new Path();
    private Rect textRect = null;
    private int measureWidth;
    private int measureHeight;

    public ActivityChartView(Context context) {
        super(context);
        initPaint();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public ActivityChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void initPaint() {
        paintVerticalLine = new Paint();
        paintVerticalLine.setStrokeWidth(1);
        paintVerticalLine.setAntiAlias(true);
        paintVerticalLine.setStyle(Paint.Style.FILL);

        paintLine = new Paint();
        paintLine.setColor(Color.parseColor("#6156F4"));
        paintLine.setStrokeWidth(10);
        paintLine.setAntiAlias(true);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeCap(Paint.Cap.ROUND);

        paintShadow = new Paint();
        paintShadow.setColor(Color.parseColor("#0D000000"));
        paintShadow.setStrokeWidth(15);
        paintShadow.setAntiAlias(true);
        paintShadow.setStyle(Paint.Style.STROKE);
        paintShadow.setStrokeCap(Paint.Cap.ROUND);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data nothing is drawn, not even the date axis.
        if (activityEntityList == null || activityEntityList.size() == 0) {
            return;
        }
        canvas.translate(0, paddingTop);
        // Example: a 700 by 400 view gives columns 100 wide and labels 50 high, and leaves lineHg
        // = 400 - 100 = 300 for the chart area.
        textWidth = measureWidth / DAT_NUM;
        textHeight = textWidth / 2;
        int lineHg = measureHeight - textHeight * 2;
        path.reset();
        shadowPath.reset();
        for (int i = 0; i < activityEntityList.size(); i++) {
            String date = simpleDateFormat.format(activityEntityList.get(i).time);

            paintVerticalLine.setColor(Color.parseColor("#333333"));
            // Column i's label box is the bottom strip, textHeight tall, and the text size is half
            // of that height.
            textRect = new Rect(i * textWidth, measureHeight - textHeight, (i + 1) * textWidth, measureHeight);
            paintVerticalLine.setTextSize(textHeight / 2);

            Paint.FontMetricsInt fontMetrics = paintVerticalLine.getFontMetricsInt();
            //基线上的坐标
            int baseline = (textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            paintVerticalLine.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(date, textRect.centerX(), baseline, paintVerticalLine);
            paintVerticalLine.setColor(Color.parseColor("#1A000000"));

            int lineHightTemp;
            if (activityTemp != 0) {
                // Scales each value against the maximum: with lineHg 300, a maximum of 80 and an
                // activity of 40, the height is 300 * 40 / 80 = 150.
                lineHightTemp = (lineHg * activityEntityList.get(i).activity) / activityTemp;
            } else {
                // When the maximum is 0 the division is skipped, avoiding a divide-by-zero; with
                // all values 0 every height is 0.
                lineHightTemp = lineHg * activityEntityList.get(i).activity;
            }
            // Only half the scaled height is used, so with lineHg 300 the largest value is plotted
            // at y = 300 - 150 = 150 and the line stays in the lower half of the chart area.
            float moveHight = lineHightTemp / 2;
            // The first entry starts both paths with moveTo and each later entry adds a segment; x
            // = (2i + 1) * textWidth / 2 is the column centre, for example 250 for i = 2 with
            // columns 100 wide.
            if (i == 0) {
                path.moveTo(textWidth / 2, lineHg - moveHight);
                shadowPath.moveTo(textWidth / 2, lineHg - moveHight + offsetShadow);
            } else {
                path.lineTo(((i * 2) + 1) * textWidth / 2, lineHg - moveHight);
                shadowPath.lineTo(((i * 2) + 1) * textWidth / 2, lineHg - moveHight + offsetShadow);
            }
            // Draws the guide from the top of the chart area down to lineHg at the column centre,
            // in the light colour set just above.
            canvas.drawLine(((i * 2) + 1) * textWidth / 2, 0, ((i * 2) + 1) * textWidth / 2, lineHg, paintVerticalLine);

        }
        // The paths are drawn once, after the loop has added every point, and the shadow is drawn
        // second, so where the two overlap it is painted over the main line.
        canvas.drawPath(path, paintLine);
        canvas.drawPath(shadowPath, paintShadow);
    }

    /**
     * The list passed in must not be null, since ArrayList.addAll throws NullPointerException on
     * null; the entries are copied into the view's own list, so later changes to the caller's list
     * do not reach the chart.
     */
    public void drawChat(List<ActivityEntity> date) {
        activityEntityList.clear();
        activityTemp = 0;
        path.reset();
        shadowPath.reset();
        activityEntityList.addAll(date);

        for (int i = 0; i < date.size(); i++) {
            // Seeding with the first value makes this a true maximum even when every value is
            // negative; for example, [3, 7, 5] gives 7.
            if (i == 0 || activityTemp < date.get(i).activity) {
                activityTemp = date.get(i).activity;
            }
        }
        // invalidate only schedules a redraw, so the new data appears on the next onDraw.
        invalidate();
    }
}
