/*
 * Draws a hue and saturation colour wheel for the gradation popup and turns touches on it into the
 * popup's current colour. It reads and writes the popup's fields directly: its radius, its HSV
 * array, the brightness seek bar, the picked-colour view and the seek bar's gradient colours. Each
 * touch rebuilds the colour from the touch point and the bar's brightness, then redraws the
 * cursor. Once close has run, the view neither draws nor handles touches.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The colour wheel of the gradation popup: hue runs around the wheel and saturation out from the
 * centre. A touch picks the hue and saturation at the brightness the popup's bar shows; the cursor
 * sits on the popup's current colour.
 */
class GradientView extends View {
    private SpenColorGradationPopup mPopup;
    private final Paint mWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The view is a square twice the popup's radius, so the wheel's centre is (mRadius, mRadius)
     * in view coordinates. Both the drawing and the touch maths depend on this.
     */
    GradientView(SpenColorGradationPopup popup, Context context) {
        super(context);
        mPopup = popup;
        int size = popup.mRadius * 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        // Seven stops, at 0, 60 and so on up to 300 degrees and then 0 again (360 % 360), close
        // the sweep so that the colours on both sides of the seam match.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[] {i * 60f % 360f, 1f, 1f});
        }
        mWheelPaint.setShader(new SweepGradient(popup.mRadius, popup.mRadius, hues, null));
        // White at the centre fading to transparent at ORBITAL_RADIUS is drawn over the hues. The
        // centre therefore reads as saturation 0 and the edge as pure hue, which is saturation 1.
        mWhitePaint.setShader(new RadialGradient(popup.mRadius, popup.mRadius, popup.ORBITAL_RADIUS,
                Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        mCursorPaint.setStyle(Paint.Style.STROKE);
        mCursorPaint.setStrokeWidth(SpenColorGradationPopup.COLOR_FOCUS_WHEEL_THICKNESS);
        mCursorPaint.setColor(Color.WHITE);
    }

    final void updateCursorPosition() {
        invalidate();
    }

    final void close() {
        mPopup = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPopup == null) {
            return;
        }
        float r = mPopup.mRadius;
        canvas.drawCircle(r, r, mPopup.ORBITAL_RADIUS, mWheelPaint);
        canvas.drawCircle(r, r, mPopup.ORBITAL_RADIUS, mWhitePaint);
        // The cursor reverses the touch mapping. For example, hue 90 with saturation 0.5 puts it
        // straight below the centre at half the radius, because y grows downwards on the canvas.
        double angle = Math.toRadians(mPopup.mHsv[0]);
        float distance = mPopup.mHsv[1] * mPopup.ORBITAL_RADIUS;
        canvas.drawCircle(r + (float) Math.cos(angle) * distance, r + (float) Math.sin(angle) * distance,
                SpenColorGradationPopup.CONTENT_POINT_SIZE / 2f, mCursorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no popup or picked-colour view, the touch returns false and is left to other views.
        if (mPopup == null || mPopup.pickedColorView == null) {
            return false;
        }
        int action = event.getActionMasked();
        // Down, move and up all pick a colour, so a drag updates continuously. Other actions, such
        // as cancel, are not consumed.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return false;
        }
        float dx = event.getX() - mPopup.mRadius;
        float dy = event.getY() - mPopup.mRadius;
        // atan2 returns a value from -180 to 180 degrees, and adding 360 before the remainder maps
        // it to 0 to 360. A touch straight above the centre gives -90, which is stored as 270.
        mPopup.mHsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360.0) % 360.0);
        // A touch outside the wheel is clamped to saturation 1, so it keeps the hue of its
        // direction but stays on the wheel's edge.
        mPopup.mHsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / mPopup.ORBITAL_RADIUS);
        // Dividing the bar's progress by 255 maps a progress of 0 to 255 onto a brightness of 0 to
        // 1.
        mPopup.mHsv[2] = mPopup.mColorSeekBar.getProgress() / 255f;
        mPopup.mCurrentColor = Color.HSVToColor(mPopup.mHsv);
        mPopup.pickedColorView.setBackgroundColor(mPopup.mCurrentColor);
        // The seek bar's second gradient colour is set to the chosen hue and saturation at full
        // brightness, so the bar follows the wheel.
        mPopup.mColors[1] = Color.HSVToColor(new float[] {mPopup.mHsv[0], mPopup.mHsv[1], 1f});
        mPopup.progressDrawable.setColors(mPopup.mColors);
        invalidate();
        // Consuming the down event is what makes this view receive the move and up events that
        // follow it.
        return true;
    }
}
