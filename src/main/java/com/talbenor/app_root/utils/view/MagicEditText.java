package com.talbenor.app_root.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that draws an outline (stroke) of the given width and colour around its text.
 */
public class MagicEditText extends AppCompatEditText {
    private float strokeWidth;
    private int strokeColor;
    private boolean frozen;

    public MagicEditText(Context context, AttributeSet attrs) {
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
}
