package com.zalvino.student.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ImageSpan;

/**
 * Draws the spanned text centred on an image (e.g. a question-type badge). Same drawing as the
 * private span in topic.entity.QuestionType.
 */
public class TextImageSpan extends ImageSpan {

    private static final int TEXT_PADDING = 10;

    private final int textColor;

    public TextImageSpan(Context context, int resourceId, int textColor) {
        super(context, resourceId);
        this.textColor = textColor;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                     int y, int bottom, Paint paint) {
        int height = getDrawable().getIntrinsicHeight();
        int width = getDrawable().getIntrinsicWidth();

        // The image's bottom edge sits 2 px below the baseline.
        super.draw(canvas, text, start, end, x, top, y, y + 2, paint);

        paint.setColor(textColor);
        // The text is sized from the image height and centred horizontally, 5 px above the
        // baseline.
        paint.setTextSize(height - TEXT_PADDING);
        int textWidth = Math.round(paint.measureText(text, start, end));
        canvas.drawText(text.subSequence(start, end).toString(), x + (width - textWidth) / 2, y - 5, paint);
    }
}
