/*
 * Displays an image scaled to cover the view, with an optional focus point. When focus is enabled,
 * onDraw computes a scale-and-translate matrix so the focus point sits as near the view's center
 * as possible without exposing empty space. draw can also clip everything to a rounded rectangle.
 * The setters only store state; their values take effect on the next draw pass.
 */
package com.samsung.android.app.pinboard.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.samsung.android.app.pinboard.util.SemLogger;

public class FocusableImageView extends ImageView {

    private boolean enableFocus = false;
    private boolean hasCornerRadius = false;
    private float focusX = 0.0f;
    private float focusY = 0.0f;
    private Path clipPath = new Path();
    private float cornerRadius = 0.0f;

    public FocusableImageView(Context context) {
        super(context);
    }

    public FocusableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Without focus, onDraw leaves the current scale type and matrix untouched.
     */
    public void setEnableFocus(boolean enable) {
        enableFocus = enable;
    }

    /**
     * Coordinates are in drawable pixels, since onDraw divides them by the drawable's bounds.
     */
    public void setFocusPoint(float x, float y) {
        focusX = x;
        focusY = y;
    }

    /**
     * Zero or a negative radius turns clipping off; any previously stored radius is then ignored.
     */
    public void setCornerRadius(float radius) {
        hasCornerRadius = false;
        if (radius > 0.0f) {
            hasCornerRadius = true;
            cornerRadius = radius;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        if (enableFocus) {
            // Only the width excludes padding; the height still includes it.
            viewWidth = viewWidth - getPaddingLeft() - getPaddingRight();
            Drawable drawable = getDrawable();
            if (drawable == null) {
                SemLogger.error("FocusableImageView", "onDraw : drawable is null!!!");
                return;
            }
            final int dWidth = drawable.getBounds().width();
            final int dHeight = drawable.getBounds().height();
            // The image matrix set below only applies under the MATRIX scale type, so focus mode
            // switches to it permanently.
            setScaleType(ScaleType.MATRIX);

            float scale;
            boolean isHorizontal = false;
            // Cross-multiplied aspect comparison: true when the image is relatively wider than the
            // view. In that case it is scaled to fill the height and overflows horizontally;
            // otherwise it fills the width.
            if (dWidth * viewHeight > viewWidth * dHeight) {
                isHorizontal = true;
                scale = (float) viewHeight / (float) dHeight;
            } else {
                scale = (float) viewWidth / (float) dWidth;
            }

            float dx = 0;
            float dy = 0;

            // Example: a 100x100 view and a 200x100 image with focusX=150 give scale 1 and
            // scaledWidth 200. Then dx = 50 - 200*0.75 = -100.
            float xPointPercent = focusX / dWidth;
            float scaledWidth = (float) dWidth * scale;
            // center the focus point horizontally
            dx = ((float) viewWidth * 0.5f) - (scaledWidth * xPointPercent);
            SemLogger.verbose("FACE", "dx = " + String.valueOf(dx));

            // Clamps dx between the right-edge limit (viewWidth - scaledWidth + paddingRight) and
            // -paddingLeft. In the example, dx stays at -100, so the image's right edge meets the
            // view's right edge.
            if (isHorizontal) {
                // scaled image width > screen width
                if (dx < (viewWidth - scaledWidth) + getPaddingRight()) {
                    dx = (viewWidth - scaledWidth) + getPaddingRight();
                }

                if (dx > -getPaddingLeft()) {
                    dx = -getPaddingLeft();
                }
            } else {
                // Keeps the image from leaving a gap at the right (first bound) or at the left (dx
                // capped at 0).
                if (dx < viewWidth - (scaledWidth)) {
                    dx = viewWidth - (scaledWidth);
                }
                if (dx > 0) dx = 0;
            }

            // The vertical focus is handled the same way, clamped between viewHeight -
            // scaledHeight and -paddingTop.
            float yPointPercent = focusY / dHeight;
            float scaledHeight = (float) dHeight * scale;
            // center the focus point vertically
            dy = ((float) viewHeight * 0.5f) - (scaledHeight * yPointPercent);
            if (dy < viewHeight - scaledHeight) {
                dy = viewHeight - scaledHeight;
            }

            if (dy > -getPaddingTop()) {
                dy = -getPaddingTop();
            }

            Matrix matrix = getImageMatrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);
            setImageMatrix(matrix);
        }
        // Runs in both modes, so the matrix set above is used for this frame.
        super.onDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Clips only when the view is shown, has a positive size and has a radius set. The Path is
        // reset and reused rather than reallocated on each frame.
        if(this.isShown() && hasCornerRadius && viewWidth > 0 && viewHeight > 0) {
            RectF rect = new RectF(0, 0, viewWidth , viewHeight);
            clipPath.reset();
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            // Clipping before super.draw applies the rounded corners to the background as well as
            // the image.
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
    }
}
