/*
 * Builds zoom animations for a ThumbnailView but does not start them. Each animate method stores
 * the view in a shared field and creates a ValueAnimator over four named float values: translation
 * x, translation y, scale and alpha. It attaches an update listener that copies those values onto
 * the view, and an end listener that posts the view to the handler. Callers must start
 * zoomInAnimator or zoomOutAnimator themselves after the call.
 */
package com.samsung.android.app.pinboard;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.samsung.android.app.pinboard.compat.FiveSegmentEaseInterpolator;

public class AnimationHelper {
    private final String logTag = "AnimationHelper";
    /**
     * These are the names under which the animators store each value; the update listeners read
     * values back through these same fields.
     */
    String alphaKey = "alpha";
    public ValueAnimator zoomInAnimator;
    public ValueAnimator zoomOutAnimator;
    /**
     * May be null, in which case the end listener posts nothing.
     */
    Handler handler = null;
    String scaleKey = "scale";
    /**
     * Holds the view most recently passed to an animate method. The listeners read it on every
     * frame and at the end.
     */
    ThumbnailView view = null;
    String transXKey = "trans_x";
    String transYKey = "trans_y";
    private final int animationDuration = 400;

    public AnimationHelper(Handler handler) {
        this.handler = handler;
    }

    public void animateZoomIn(ThumbnailView thumbnail, float eventX, float eventY, float targetX, float targetY) {
        // Without a bitmap no size can be measured, so no animator is built and zoomInAnimator
        // keeps its earlier value, which may be null.
        if (thumbnail.getImageBitmap() == null) {
            Log.d(this.logTag, "thumbnail is null. It can not calculate the image size");
            return;
        }
        // This is half the width of the image at 0.6 scale; a 200 px bitmap gives 200 * 0.6 / 2 =
        // 60, so an eventX of 300 starts x at 240.
        float thumbnailWidth = (thumbnail.getImageBitmap().getWidth() * 0.6f) / 2.0f;
        this.view = thumbnail;
        Log.d(this.logTag, "eventX = " + eventX + " eventY = " + eventY + " mOffsetX = " + thumbnailWidth);
        // Grows from 0.6 to full scale while moving from the touch point to the target and fading
        // alpha from 1 to 0.
        this.zoomInAnimator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat(this.scaleKey, 0.6f, 1.0f), PropertyValuesHolder.ofFloat(this.transXKey, eventX - thumbnailWidth, targetX), PropertyValuesHolder.ofFloat(this.transYKey, eventY, targetY), PropertyValuesHolder.ofFloat(this.alphaKey, 1.0f, 0.0f));
        this.zoomInAnimator.addUpdateListener(new ZoomInUpdateListener(this));
        this.zoomInAnimator.addListener(new AnimationEndListener(this));
        this.zoomInAnimator.setDuration(400L);
        this.zoomInAnimator.setInterpolator(new FiveSegmentEaseInterpolator());
        this.zoomInAnimator.setStartDelay(0L);
    }

    public void animateZoomOut(ThumbnailView thumbnail, float targetX, float targetY) {
        if (thumbnail.getImageBitmap() == null) {
            Log.d(this.logTag, "thumbnail is null. It can not calculate the image size");
            return;
        }
        float startX = thumbnail.getX();
        float startY = thumbnail.getY();
        this.view = thumbnail;
        // With the pivot at the top-left, scaling shrinks the view toward its origin rather than
        // its center.
        this.view.setPivotX(0.0f);
        this.view.setPivotY(0.0f);
        // Starts from the view's current x and y and moves to the target while shrinking from 1 to
        // 0.6 and fading out.
        this.zoomOutAnimator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat(this.transXKey, startX, targetX), PropertyValuesHolder.ofFloat(this.transYKey, startY, targetY), PropertyValuesHolder.ofFloat(this.scaleKey, 1.0f, 0.6f), PropertyValuesHolder.ofFloat(this.alphaKey, 1.0f, 0.0f));
        this.zoomOutAnimator.addUpdateListener(new ZoomOutUpdateListener(this));
        this.zoomOutAnimator.addListener(new AnimationEndListener(this));
        this.zoomOutAnimator.setInterpolator(new FiveSegmentEaseInterpolator());
        this.zoomOutAnimator.setDuration(400L);
        this.zoomOutAnimator.setStartDelay(0L);
    }
}
