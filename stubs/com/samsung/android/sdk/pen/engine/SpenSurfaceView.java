// Stand-in for the pen SDK's full drawing view: the simple view plus zoom lock and a pre-draw hook.
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

public class SpenSurfaceView extends SpenSimpleSurfaceView {

    private boolean zoomable = true;
    private SpenDrawListener preDrawListener;

    public SpenSurfaceView(Context context) {
        super(context);
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    @Override
    public void setZoom(float centerX, float centerY, float ratio) {
        if (zoomable) {
            super.setZoom(centerX, centerY, ratio);
        }
    }

    public void setTouchListener(SpenTouchListener listener) {
        setPreTouchListener(listener);
    }

    public void setPreDrawListener(SpenDrawListener listener) {
        preDrawListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (preDrawListener != null) {
            preDrawListener.onDraw(canvas, 0, 0, 0, zoom, zoom, new RectF(0, 0, getWidth(), getHeight()));
        }
        drawPage(canvas);
    }
}
