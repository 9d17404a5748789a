/*
 * StateDrawable variant that, after the normal drawing, writes the spec's name at the same spot
 * twice: first as a 4-pixel anti-aliased stroke in one color, then filled in another, giving
 * outlined text.
 */
package com.samsung.android.spr.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.samsung.android.spr.drawable.document.NinePatchSpec;

final class OutlinedTextDrawable extends StateDrawable {
    OutlinedTextDrawable(NinePatchSpec src) {
        super(src);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Paint strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setTextSize(20.0f);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(-16777216);
        strokePaint.setStrokeWidth(4.0f);
        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setTextSize(20.0f);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(-1);
        // The stroke is drawn before the fill so the fill covers the inner half of the outline;
        // both paints are recreated on every draw.
        canvas.drawText(spec.name, 5.0f, 40.0f, strokePaint);
        canvas.drawText(spec.name, 5.0f, 40.0f, fillPaint);
    }
}
