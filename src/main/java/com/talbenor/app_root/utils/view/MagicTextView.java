package com.talbenor.app_root.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that draws an outline (stroke) of the given width and colour around its text.
 */
public class MagicTextView extends AppCompatTextView {
    private float strokeWidth;
    private int strokeColor;
    private boolean frozen;

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStroke(float width, int color) {
        strokeWidth = width;
        strokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            // The colour swap of the outline must not schedule another draw.
            frozen = true;
            MagicTextView.drawOutline(this, strokeWidth, strokeColor, () -> super.onDraw(canvas));
            frozen = false;
        }
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (!frozen) {
            super.invalidate();
        }
    }

    /**
     * Draws the view's text once more with a stroke paint in the stroke colour: the outline under the
     * text that is drawn next.
     */
    static void drawOutline(TextView view, float strokeWidth, int strokeColor, Runnable drawText) {
        int textColor = view.getCurrentTextColor();
        Paint paint = view.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        view.setTextColor(strokeColor);
        drawText.run();
        paint.setStyle(Paint.Style.FILL);
        view.setTextColor(textColor);
    }
}
