// Stand-in for the pen SDK's listener called before the view draws its page.
package com.samsung.android.sdk.pen.engine;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface SpenDrawListener {
    void onDraw(Canvas canvas, float x, float y, float pressure, float scaleX, float scaleY, RectF rect);
}
