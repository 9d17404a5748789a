// Stand-in for the pen SDK's stroke preview: draws a line in the pen's colour and size.
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.android.sdk.pen.plugin.interfaces.SpenPenInterface;

public class SpenPenPreview extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SpenPenPluginManager mPenPluginManager;
    private String mPenType;
    private int mColor;
    private int mAlpha = 255;
    private float mSize;
    private int mEndMargin;

    public SpenPenPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPenPlugin(SpenPenPluginManager manager) {
        mPenPluginManager = manager;
    }

    public void setPenType(String name) {
        mPenType = name;
    }

    public void setStrokeColor(int color) {
        mColor = color;
        invalidate();
    }

    /** The alpha that pens whose colour alpha counts draw with. */
    public void setStrokeAlpha(int alpha) {
        mAlpha = alpha;
    }

    public void setStrokeAdvancedSetting(String advancedSetting) {
    }

    public void setOriginalStrokeSize(float size) {
    }

    public void setStrokeSize(float size) {
        mSize = size;
        invalidate();
    }

    public void setStrokePointNum(int pointNum) {
    }

    public void setStrokeEndMargin(int margin) {
        mEndMargin = margin;
    }

    public void close() {
        mPenPluginManager = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = mColor | 0xFF000000;
        if (mPenPluginManager != null && mPenType != null) {
            int index = mPenPluginManager.getPenPluginIndexByPenName(mPenType);
            SpenPenInterface pen = index < 0 ? null : mPenPluginManager.getPenPluginInfoList().get(index).getPenPluginObject();
            if (pen != null && pen.getPenAttribute(1)) {
                color = (color & 0xFFFFFF) | (mAlpha << 24);
            }
        }
        float size = Math.min(mSize, getHeight());
        mPaint.setColor(color);
        mPaint.setStrokeWidth(size);
        float y = getHeight() / 2f;
        canvas.drawLine(mEndMargin + size / 2, y, getWidth() - mEndMargin - size / 2, y, mPaint);
    }
}
