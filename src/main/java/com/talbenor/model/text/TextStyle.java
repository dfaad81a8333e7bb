package com.talbenor.model.text;

import java.io.Serializable;

/**
 * How a placed text looks: font, text colour, border (stroke) colour, text size and border width.
 */
public class TextStyle implements Serializable {
    private FontItem font;
    private int textColor;
    private int strokeColor;
    private float textSize;
    private float strokeWidth;

    public FontItem getFont() {
        return font;
    }

    public void setFont(FontItem font) {
        this.font = font;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
