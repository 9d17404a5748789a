/*
 * Draws a filled color bar under the button image to show the current pen color. init loads the
 * bar's bottom margin, width and height from dimension resources and creates a black fill paint.
 * onSizeChanged places the bar rectangle from the new view size, onDraw paints it over the button,
 * and setColor changes the paint and redraws.
 */
package com.samsung.android.app.pinboard.ui.photoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.samsung.android.app.pinboard.R;

public class PenColorButton extends ImageButton {

    /**
     * Empty until the first size change, so onDraw skips the bar before layout.
     */
    private Rect colorRect;

    private Context context;

    // 用于绘制颜色条的画笔
    private Paint paint;

    private int barBottomMargin;

    /**
     * barWidth and barHeight are static and shared by all instances; every init reloads them from
     * the same dimension resources.
     */
    private static int barWidth = 0;

    private static int barHeight = 0;

    public PenColorButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PenColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @SuppressWarnings("deprecation")
    private void init() {
        // 实例化笔刷对象
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3);

        barBottomMargin = (int) context.getResources().getDimension(
                R.dimen.highlight_toolbar_color_button_color_bar_bottom_margin);
        barWidth = (int) context.getResources().getDimension(R.dimen.highlight_toolbar_color_button_color_bar_width);
        barHeight = (int) context.getResources().getDimension(
                R.dimen.highlight_toolbar_color_button_color_bar_height);

        colorRect = new Rect();

        invalidate();
    }

    /**
     * The bar is centered horizontally and its top sits barBottomMargin above the bottom edge.
     * Example: w 100 and barWidth 40 give left 30; h 80 and margin 10 give top 70, so the bar
     * spans 70 to 70 + barHeight and runs past h when barHeight exceeds the margin.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        super.onSizeChanged(w, h, oldw, oldh);
        int barLeft = (w - barWidth) / 2;
        int barTop = h - barBottomMargin;
        colorRect = new Rect(barLeft, barTop, barLeft + barWidth, barTop + barHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (colorRect.width() > 0 && colorRect.height() > 0) {
            canvas.drawRect(colorRect, paint);
        }
    }

    public void setColor(int color) {
        // 该灰色在颜色条上以黑色显示
        if (color == 0xff676767)
            color = Color.BLACK;
        paint.setColor(color);
        invalidate();
    }

}
