/*
 * A layout view that marks touches falling inside its own area, drawn as a circle or a rectangle,
 * so a help dialog above it can let them through. Touches inside the hit shape get
 * PUNCH_EVENT_FLAG OR-ed into their edge flags, which TwHelpDialog tests, and the view never
 * consumes an event. onLayout must run first: it records the size, the circle radius and the
 * on-screen rectangle and sets mInitialized. Until then, touch handling and drawing do nothing.
 * onTouchEvent works in the view's own coordinates, while processGlobalCoordinatesTouch works in
 * screen coordinates against the rectangle stored at layout.
 */
package com.samsung.android.app.pinboard.ui.help;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.app.pinboard.R;

public class TwTouchPunchView extends View {

    public final static String CIRCLE_SHAPE = "circle";
    public final static String RECTANGLE_SHAPE = "rectangle";

    /**
     * Bit OR-ed into MotionEvent edge flags to mark a touch inside the hit area; TwHelpDialog
     * tests for the same value.
     */
    public final static int PUNCH_EVENT_FLAG = 128;

    /**
     * Shape of the descendant view. Current shapes we support: rectangle,
     * circle.
     */
    private String mShape = "";

    /**
     * Showing the shape or not
     */

    private boolean mShapeShow = false;

    /**
     * The drawing object
     */
    private Paint mBrush = null;

    /**
     * Rectangle that respresents the set hit area
     */
    private Rect mHitRect = new Rect();

    /**
     * Radius of the hit area circle
     */
    private float mRadius = 0;

    /**
     * False until the first onLayout sizes the hit area; touch and draw code skip all work before
     * then.
     */
    private boolean mInitialized = false;

    /**
     * Scratch rectangle rebuilt on each touch or draw, so no new Rect is allocated there.
     */
    private Rect positionRect = new Rect();
    /**
     * Screen bounds from getLocationOnScreen plus the view size, read only by
     * processGlobalCoordinatesTouch.
     */
    private Rect mGlobalRect = new Rect();

    public TwTouchPunchView(Context context) {
        this(context, null);
    }

    public TwTouchPunchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwTouchPunchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwTouchPunchView, defStyle, 0);
        // A missing shape attribute leaves mShape null, and any value but circle, null included,
        // is handled as a rectangle.
        mShape = a.getString(R.styleable.TwTouchPunchView_shape);
        mShapeShow = a.getBoolean(R.styleable.TwTouchPunchView_show, false);
        a.recycle();

        mBrush = new Paint();
        mBrush.setColor(0xFFFF00);
        mBrush.setStyle(Paint.Style.FILL);
        // Alpha is set after setColor because the color literal has a zero alpha byte, which would
        // otherwise leave the fill fully transparent.
        mBrush.setAlpha(140);

        mInitialized = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int nEdgeFlags = event.getEdgeFlags();
        if (mInitialized) {
            if (mShape != null && mShape.equals(CIRCLE_SHAPE)) {
                // Distance from the touch to a centre taken as translation plus half the width and
                // height; a 100x60 view with no translation has centre (50, 30) and radius 30, so
                // a touch at (50, 10) is 20 away and gets marked.
                double dDistance = Math
                        .sqrt(Math.pow(
                                event.getX()
                                        - (getTranslationX() + (double) (mHitRect.right - mHitRect.left) / 2.0), 2)
                                + Math.pow(
                                        event.getY()
                                                - (getTranslationY() + (double) (mHitRect.bottom - mHitRect.top)
                                                        / 2.0), 2));
                if (dDistance < mRadius) {
                    event.setEdgeFlags(nEdgeFlags | PUNCH_EVENT_FLAG);
                }
            } else {
                // The rectangle has the view's size and is offset by its translation; the int cast
                // truncates fractional translation.
                int xTrans = (int)getTranslationX();
                int yTrans = (int)getTranslationY();
                positionRect.set(xTrans, yTrans, mHitRect.right-mHitRect.left + xTrans, mHitRect.bottom-mHitRect.top + yTrans);
                if (positionRect.contains((int) event.getX(), (int) event.getY())) {
                    event.setEdgeFlags(nEdgeFlags | PUNCH_EVENT_FLAG);
                }
            }
        }
        // Returning false leaves the event unconsumed so it keeps travelling; after a false down
        // this view receives no later events of that gesture.
        return false;
    }

    public void processGlobalCoordinatesTouch(MotionEvent event) {
        int nEdgeFlags = event.getEdgeFlags();
        if (mInitialized) {
            if (mShape != null && mShape.equals(CIRCLE_SHAPE)) {
                // Same circle test, but centred on the screen rectangle, so the event must carry
                // screen coordinates.
                double dDistance = Math
                        .sqrt(Math.pow(event.getX() - (mGlobalRect.left + (double) (mGlobalRect.right - mGlobalRect.left) / 2.0), 2)
                                + Math.pow(
                                        event.getY() - (mGlobalRect.top + ((double) (mGlobalRect.bottom - mGlobalRect.top) / 2.0)), 2));
                if (dDistance < mRadius) {
                    event.setEdgeFlags(nEdgeFlags | PUNCH_EVENT_FLAG);
                }
            } else {
                // Integer containment on the stored screen rectangle; the left and top edges count
                // as inside, the right and bottom ones do not.
                if (mGlobalRect.contains((int) event.getX(), (int) event.getY())) {
                    event.setEdgeFlags(nEdgeFlags | PUNCH_EVENT_FLAG);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing also needs the show attribute; without it the view draws nothing and only marks
        // touches.
        if (mInitialized && mBrush != null && mShapeShow) {
            if (mShape != null && mShape.equals(CIRCLE_SHAPE)) {
                canvas.drawCircle(getTranslationX() + (float) (mHitRect.right - mHitRect.left) / 2.0f,
                        getTranslationY() + (float) (mHitRect.bottom - mHitRect.top) / 2.0f, mRadius, mBrush);
            } else { // rectangle
                int xTrans = (int)getTranslationX();
                int yTrans = (int)getTranslationY();
                positionRect.set(xTrans, yTrans, mHitRect.right-mHitRect.left + xTrans, mHitRect.bottom-mHitRect.top + yTrans);
                canvas.drawRect(positionRect, mBrush);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Recomputes on the first layout or when the bounds changed; otherwise the stored sizes
        // and screen rectangle are kept as they were.
        if (!mInitialized || changed) {
            // Set the hit area of the view
            mHitRect.set(left, top, right, bottom);
            // Radius is half the shorter side so the circle fits inside the view: 100 wide by 60
            // high gives 30.
            mRadius = mHitRect.right - mHitRect.left > mHitRect.bottom - mHitRect.top
                    ? (float) (mHitRect.bottom - mHitRect.top) / 2.0f
                    : (float) (mHitRect.right - mHitRect.left) / 2.0f;

            int[] pLocation = new int[2];
            getLocationOnScreen(pLocation);
            // Screen origin plus the view's width and height gives the rectangle
            // processGlobalCoordinatesTouch tests.
            mGlobalRect.set(pLocation[0], pLocation[1], pLocation[0] + getWidth(), pLocation[1] + getHeight());
            mInitialized = true;
            // Redraws so a shown shape appears as soon as the hit area is known.
            invalidate();
        }
    }
}
