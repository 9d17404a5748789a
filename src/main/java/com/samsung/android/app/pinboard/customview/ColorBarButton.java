/*
 * Draws a solid, centered color bar over the button's normal image. The bar's margin, width and
 * height come from three abstract getters that subclasses supply. Those values are read once
 * during construction and cached. The bar rectangle is rebuilt in onSizeChanged and painted after
 * the image in onDraw. setColor changes the paint, which starts black, and schedules a redraw.
 */
package com.samsung.android.app.pinboard.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageButton;

public abstract class ColorBarButton extends ImageButton {

    /**********************************************************************************************
     *                                                                                     private *
     **********************************************************************************************/

    private Rect colorBarRect;

    /**
     * Shared fill paint whose color setColor replaces; the same instance is reused for every draw.
     */
    private Paint colorPaint;

    /**
     * Sizes are kept per instance, read once from the subclass getters at construction.
     */
    private int colorBarBottomMargin = 0;
    private int colorBarWidth = 0;
    private int colorBarHeight = 0;

    /**********************************************************************************************
     *                                                                               construction *
     **********************************************************************************************/

    public ColorBarButton(Context context) {
        super(context);
        initColorBar();
    }

    public ColorBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColorBar();
    }

    /**
     * Runs from both constructors before any layout pass. The starting rectangle is empty, so
     * nothing is painted until onSizeChanged supplies a real size.
     */
    private void initColorBar() {
        colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        colorBarBottomMargin = getColorBarBottomMargin();
        colorBarWidth = getColorBarWidth();
        colorBarHeight = getColorBarHeight();

        colorPaint.setColor(Color.BLACK);
        colorPaint.setStyle(Style.FILL);

        colorBarRect = new Rect();
    }

    /**********************************************************************************************
     *                                                                                   overlay *
     **********************************************************************************************/

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Centers the bar horizontally. Example: w=100 and width=40 give left=30.
        int left = (w - colorBarWidth) / 2;
        int top = h - colorBarBottomMargin;

        // The bar starts bottomMargin above the bottom edge and extends height downward. With
        // h=80, margin=10 and height=4 this gives (30,70)-(70,74). A height larger than the margin
        // pushes the bar past the view's bottom edge.
        colorBarRect = new Rect(left, top, left + colorBarWidth, top + colorBarHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skips drawing before the first size change and whenever a cached size is zero or
        // negative.
        if (colorBarRect.width() > 0 && colorBarRect.height() > 0) {
            canvas.drawRect(colorBarRect, colorPaint);
        }
    }

    /**********************************************************************************************
     *                                                               abstract / virtual methods *
     **********************************************************************************************/

    /**
     * Return color bar button's margin from its bottom
     */
    public abstract int getColorBarBottomMargin();

    /**
     * Return color bar button's width
     */
    public abstract int getColorBarWidth();

    /**
     * Return color bar button's height
     */
    public abstract int getColorBarHeight();

    /**
     * postInvalidate makes this callable from any thread; the new color shows on the next draw.
     */
    public void setColor(int color) {
        colorPaint.setColor(color);
        this.postInvalidate();
    }

}
