/*
 * A floating color-picker popup that sits inside a caller-supplied RelativeLayout. The constructor
 * inflates the popup, wires its drag handle, close button, icon and color swatch, then adds it to
 * the parent hidden and listens for parent layout changes. Position lives only in the popup's
 * leftMargin/topMargin, which movePosition, the drag listener, checkPosition and rotatePosition
 * each clamp to the parent's bounds. rotatePosition needs a prior setRotation call to snapshot the
 * old parent rectangle. close must come last, because it nulls the views and image helper that
 * show, hide and setColorPickerColor dereference.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.penstrings.PenDimens;
import com.samsung.android.penstrings.PenIds;
import com.samsung.android.penstrings.PenStrings;
import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.sdk.pen.util.SPenUtilText;
import com.samsung.android.sdk.pen.util.SpenUtilImageLoader;
import com.samsung.android.sdk.pen.util.SpenUtilLayout;

@SuppressLint("ViewConstructor")
class SpenColorPickerLayout extends View {
    private static final String TAG = "SpenColorPickerLayout";
    /**
     * Static, so every instance shares them and each constructor overwrites them from resources;
     * all clamping uses these sizes rather than the popup's measured size.
     */
    static int SPUIT_LAYOUT_WIDTH;
    static int SPUIT_LAYOUT_HEIGHT;

    private static final String mSpuitPath = "snote_toolbar_icon_spuit";
    private static final String mCloseBtPath = "snote_toolbar_icon_close";
    private static final String mBodyBgPath = "spen_color_spuit_42";
    private static final String mHandlerPath = "snote_toolbar_handle";

    View mSpuitSettings;
    View mColorPickerHandle;
    View mColorPickerdExitBtn;
    View mColorPickerColorImage;
    ImageView mColorPickerCurrentColor;
    private ImageButton exitButton;

    private final SpenUtilImageLoader mImageLoader;

    RelativeLayout mParentRelativeLayout = null;
    RelativeLayout mTotalLayout;

    /**
     * Starts fully transparent, so the swatch's filter hides the circle until setColorPickerColor
     * supplies a color.
     */
    private int mCurrentColor = 0x00000000;

    /**
     * Offset from the finger to the handle's screen top-left, recorded on ACTION_DOWN so later
     * moves keep that same grab point under the finger.
     */
    int mXDelta;
    int mYDelta;
    private SPenUtilImage mUtilImage;
    private final SpenUtilLayout mUtilLayout;
    private final SPenUtilText mUtilText;
    boolean mIsRotated = false;
    private final int mSdkVersion = Build.VERSION.SDK_INT;

    /**
     * Last position given to movePosition or computed by rotatePosition; show re-applies it.
     * Dragging changes only the margins, not these fields.
     */
    int xPos = 0, yPos = 0;

    private final Rect mOldParentRect;

    /**
     * Cleared by each movePosition call and set back to true by runnableRotate one second later.
     * Each call removes the pending runnable first, so the flag returns only after a full second
     * without a reposition.
     */
    boolean mNeedRotateWhenSetPosition = true;
    private final Handler handlerRotate = new Handler();
    private final Runnable runnableRotate = new Runnable() {
        public void run() {
            mNeedRotateWhenSetPosition = true;
        }
    };

    @SuppressLint("InlinedApi")
    public SpenColorPickerLayout(Context context, final RelativeLayout parentRelativeLayout, int xLoc, int yLoc) {
        super(context);

        mUtilText = new SPenUtilText(context);
        mUtilImage = new SPenUtilImage(context, "", 1.0f);
        mImageLoader = new SpenUtilImageLoader(mUtilImage);
        mUtilLayout = new SpenUtilLayout(context);
        // The sizes must be read before initSpuitSetting, because it builds the layout params and
        // clamps the position with them.
        SPUIT_LAYOUT_WIDTH = context.getResources().getDimensionPixelSize(PenDimens.spuit_layout_width_v42);
        SPUIT_LAYOUT_HEIGHT = context.getResources().getDimensionPixelSize(PenDimens.color_picker_spuit_height);
        mParentRelativeLayout = parentRelativeLayout;

        initSpuitSetting(xLoc, yLoc);
        mOldParentRect = new Rect();

        // Forcing left-to-right keeps leftMargin measured from the physical left edge, which every
        // clamp in this class assumes.
        if (mSdkVersion >= 17) {
            parentRelativeLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    protected void setRotation() {
        // Captures the parent's screen rectangle before it changes size, so rotatePosition can
        // compare old and new bounds.
        mOldParentRect.set(getMovableRect());
        mIsRotated = true;
    }

    protected void rotatePosition() {
        if (mColorPickerHandle != null && mIsRotated) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTotalLayout.getLayoutParams();

            Rect parentRect = getMovableRect();
            Log.v(TAG, "==== colorPicker ====");
            Log.i(TAG, "old  = " + mOldParentRect.left + ", " + mOldParentRect.top + ", "
                    + mOldParentRect.right + ", " + mOldParentRect.bottom);
            Log.e(TAG, "new  = " + parentRect.left + ", " + parentRect.top + ", "
                    + parentRect.right + ", " + parentRect.bottom);

            Rect rect = new Rect();
            // rect.left minus the old parent left is just lp.leftMargin, so the ratios below are
            // margin divided by the free space the old parent had.
            rect.left = mOldParentRect.left + lp.leftMargin;
            rect.top = mOldParentRect.top + lp.topMargin;
            rect.right = rect.left + SPUIT_LAYOUT_WIDTH;
            rect.bottom = rect.top + SPUIT_LAYOUT_HEIGHT;
            Log.d(TAG, "view = " + rect.left + ", " + rect.top + ", "
                    + rect.right + ", " + rect.bottom);
            float rateLeft = rect.left - mOldParentRect.left;
            float rateRight = mOldParentRect.right - rect.right;
            float rateTop = rect.top - mOldParentRect.top;
            float rateBottom = mOldParentRect.bottom - rect.bottom;
            // Example: old width 1000, popup 200, leftMargin 300 gives left 300, right 500, ratio
            // 0.375. With a new width of 1600, the margin becomes round(0.375 × 1400) = 525. If
            // the free space is zero, 0/0 yields NaN, which passes both clamps and rounds to 0.
            float hRatio = rateLeft / (rateLeft + rateRight);
            float vRatio = rateTop / (rateTop + rateBottom);
            Log.w(TAG, "left :" + rateLeft + ", right :" + rateRight);
            Log.w(TAG, "top :" + rateTop + ", bottom :" + rateBottom);
            Log.v(TAG, "hRatio = " + hRatio + ", vRatio = " + vRatio);

            // Values above 0.99 snap to 1 so a popup almost touching the far edge stays flush with
            // it. Negative values, from a popup that was past the edge, snap to 0.
            if (hRatio > 0.99) {
                hRatio = 1.0f;
            } else if (hRatio < 0.0f) {
                hRatio = 0.0f;
            }
            if (vRatio > 0.99) {
                vRatio = 1.0f;
            } else if (vRatio < 0.0f) {
                vRatio = 0.0f;
            }

            // Scales the free space of the new parent, so the popup keeps its relative place, not
            // its pixel offset.
            lp.leftMargin = Math.round(hRatio * (parentRect.width() - rect.width()));
            lp.topMargin = Math.round(vRatio * (parentRect.height() - rect.height()));
            Log.e(TAG, "lMargin = " + lp.leftMargin + ", tMargin = " + lp.topMargin);
            xPos = lp.leftMargin;
            yPos = lp.topMargin;

            mTotalLayout.setLayoutParams(lp);
        }
    }

    public void close() {
        // Detaching the listener and the view comes first; after this the fields are null and any
        // later call that uses them will throw.
        if (mParentRelativeLayout != null) {
            mParentRelativeLayout.removeOnLayoutChangeListener(mLayoutChangeListener);
            mParentRelativeLayout.removeView(mSpuitSettings);
        }
        mUtilImage.unbindDrawables(mSpuitSettings);
        mSpuitSettings = null;
        mUtilImage.unbindDrawables(mColorPickerHandle);
        mColorPickerHandle = null;
        mUtilImage.unbindDrawables(mColorPickerdExitBtn);
        mColorPickerdExitBtn = null;
        mUtilImage.unbindDrawables(mColorPickerColorImage);
        mColorPickerColorImage = null;
        mUtilImage.unbindDrawables(mColorPickerCurrentColor);
        mColorPickerCurrentColor = null;

        mParentRelativeLayout = null;
        mUtilImage.unbindDrawables(this);
        mUtilImage = null;
    }

    private void setCanvasSize() {
        if (mSpuitSettings != null) {
            invalidate();
        }
    }

    public void setColorPickerColor(int color) {
        mCurrentColor = color;
        // SRC_ATOP paints the color only where the circle drawable is opaque, so the swatch takes
        // the color and keeps its round shape.
        mColorPickerCurrentColor.setColorFilter(mCurrentColor, PorterDuff.Mode.SRC_ATOP);
        mColorPickerCurrentColor.setVisibility(View.VISIBLE);
    }

    public void show() {
        // Background images queued through the loader are loaded lazily on the first show, not at
        // construction.
        if (!mImageLoader.mLoaded) {
            mImageLoader.loadImage();
        }
        mSpuitSettings.bringToFront();
        setCanvasSize();
        mSpuitSettings.setVisibility(View.VISIBLE);
        exitButton.setVisibility(View.VISIBLE);
        // Re-clamps the stored position against the parent's current size, which may have changed
        // while the popup was hidden.
        movePosition(xPos, yPos);
        mSpuitSettings.invalidate();
    }

    public void hide() {
        // The close button's click handler checks this button's visibility, so hiding it also
        // disarms the handler.
        exitButton.setVisibility(View.GONE);
        mSpuitSettings.setVisibility(View.GONE);
    }

    public int getColorPickerCurrentColor() {
        return mCurrentColor;
    }

    public int getColorPickerSettingVisible() {
        return mSpuitSettings.getVisibility();
    }

    private void initSpuitSetting(int xLoc, final int yLoc) {
        // totalLayout must run first because it assigns mColorPickerHandle, which gets the drag
        // listener on the next line.
        mSpuitSettings = totalLayout();
        mSpuitSettings.setVisibility(View.GONE);
        mColorPickerHandle.setOnTouchListener(mSpoidSettingListener);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SPUIT_LAYOUT_WIDTH,
                SPUIT_LAYOUT_HEIGHT);
        layoutParams.setMargins(0, 0, 0, 0);

        // If the parent rejects the view, the exception is only printed and setup continues,
        // leaving the popup unattached.
        try {
            if (mParentRelativeLayout != null) {
                mParentRelativeLayout.addView(mSpuitSettings, layoutParams);
                mParentRelativeLayout.addOnLayoutChangeListener(mLayoutChangeListener);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        movePosition(xLoc, yLoc);
        // Hides this View object itself; the popup the user sees is mSpuitSettings, which was
        // added to the parent instead.
        setVisibility(View.GONE);
    }

    @SuppressLint("InlinedApi")
    private View totalLayout() {
        // The layout is inflated by resource name through the helper; the body background is only
        // queued here and drawn after loadImage runs.
        mTotalLayout = (RelativeLayout) mUtilLayout.getLayout("setting_spuit_layout_v42");
        if (mSdkVersion >= 17) {
            mTotalLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        if (mTotalLayout != null) {
            mImageLoader.addViewSetBackgroundImageLoad(mTotalLayout, mBodyBgPath);
            // Both listeners return true, so hovers and touches on the popup body never reach
            // views beneath it.
            mTotalLayout.setOnHoverListener(mOnConsumedHoverListener);
            mTotalLayout.setOnTouchListener(mOnConsumedTouchListener);
            bodyLayout();
        }
        return mTotalLayout;
    }

    private void bodyLayout() {
        mColorPickerHandle = spuitdHandle();
        mColorPickerdExitBtn = spuitExitBtn();
        mColorPickerColorImage = spuitColorImage();
        mColorPickerCurrentColor = spuitCurrentColor();
    }

    // drag handle
    private View spuitdHandle() {
        // Only hover is consumed here; the drag touch listener is attached later in
        // initSpuitSetting.
        ImageView imgView = mTotalLayout.findViewById(PenIds.spen_setting_spuit_handle);
        imgView.setOnHoverListener(mOnConsumedHoverListener);
        mImageLoader.addViewSetBackgroundImageLoad(imgView, mHandlerPath);
        imgView.setFocusable(false);
        return imgView;
    }

    // exit button
    private View spuitExitBtn() {
        RelativeLayout exitButtonLayout = (RelativeLayout) mTotalLayout.findViewById(PenIds.spen_setting_spuit_close);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());

        exitButton = new ImageButton(getContext());

        exitButtonLayout.setBackgroundColor(Color.TRANSPARENT);
        exitButton.setImageDrawable(mUtilImage.setDrawableImg(mCloseBtPath));
        // On API levels above 19, a ripple masked by the oval keeps the press feedback circular.
        // Older levels use a state list instead.
        if (mSdkVersion > 19) {
            exitButton.setBackground(new RippleDrawable(mUtilImage.getColorStateList(0x2d000000), null, circle));
        } else {
            // StateListDrawable uses the first matching entry, so the pressed shade outranks focus
            // and the negated states act as the transparent default.
            int[][] states = {
                    { android.R.attr.state_pressed },
                    { android.R.attr.state_focused },
                    { -android.R.attr.state_pressed },
                    { -android.R.attr.state_focused }
            };
            int[] colors = {
                    0x2d000000,
                    0x29000000,
                    0x00000000,
                    0x00000000
            };
            StateListDrawable btnmd = new StateListDrawable();
            btnmd.addState(states[0], new ColorDrawable(colors[0]));
            btnmd.addState(states[1], new ColorDrawable(colors[1]));
            btnmd.addState(states[2], new ColorDrawable(colors[2]));
            btnmd.addState(states[3], new ColorDrawable(colors[3]));
            mUtilImage.setViewBackground(exitButton, btnmd);
        }
        exitButton.setFocusable(true);
        exitButton.setContentDescription(getContext().getResources().getString(PenStrings.pen_string_close));
        exitButton.setOnClickListener(mCloseButtonClickListener);

        exitButtonLayout.setFocusable(true);
        exitButtonLayout.setSoundEffectsEnabled(false);
        exitButtonLayout.setContentDescription(mUtilText.setString("pen_string_close"));

        // -1 is MATCH_PARENT and rule 13 is CENTER_IN_PARENT, so the button fills its container
        // and stays centered in it.
        RelativeLayout.LayoutParams imgBtnParam = new RelativeLayout.LayoutParams(-1, -1);
        imgBtnParam.addRule(13);

        exitButtonLayout.addView(exitButton, imgBtnParam);

        return exitButtonLayout;
    }

    private View spuitColorImage() {
        ImageView imgView = (ImageView) mTotalLayout.findViewById(PenIds.spen_setting_spuit_icon);
        imgView.setBackgroundColor(Color.TRANSPARENT);
        imgView.setImageDrawable(mUtilImage.setDrawableImg(mSpuitPath));
        imgView.setContentDescription(
                getContext().getResources().getString(PenStrings.pen_string_color_picker_tts) + ","
                        + getContext().getResources().getString(PenStrings.pen_string_button));
        return imgView;
    }

    private ImageView spuitCurrentColor() {
        ImageView img = (ImageView) mTotalLayout.findViewById(PenIds.spen_setting_spuit_color);
        img.setImageDrawable(mUtilImage.setDrawableImg("note_spuit_color_circle_shape"));
        img.setColorFilter(mCurrentColor, PorterDuff.Mode.SRC_ATOP);
        img.setContentDescription(getContext().getResources().getString(PenStrings.pen_string_color) + " "
                + getContext().getResources().getString(PenStrings.pen_string_color_tap_to_apply));
        return img;
    }

    /**
     * Runs on every parent layout change. The handle's screen location stands in for the popup's
     * top-left corner and is compared with the parent's screen rectangle. Example: parent 0–1080,
     * popup 300 wide, handle at x 900 leaves 180 < 300, so leftMargin becomes 780.
     */
    final void checkPosition() {
        int[] location = new int[2];

        int width = SPUIT_LAYOUT_WIDTH;
        int height = SPUIT_LAYOUT_HEIGHT;
        mColorPickerHandle.getLocationOnScreen(location);

        Rect movableRect = getMovableRect();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTotalLayout.getLayoutParams();
        int old_leftMargin = lp.leftMargin;
        int old_topMargin = lp.topMargin;

        if (location[0] < movableRect.left) {
            lp.leftMargin = 0;
        }

        if (location[1] < movableRect.top) {
            lp.topMargin = 0;
        }

        if (movableRect.right - location[0] < width) {
            lp.leftMargin = movableRect.width() - width;
            // If the parent is narrower than the popup, the margin is floored at 0, so the left
            // edge stays visible.
            if (lp.leftMargin < 0) {
                lp.leftMargin = 0;
            }
        }

        if (movableRect.bottom - location[1] < height) {
            lp.topMargin = movableRect.height() - height;
            if (lp.topMargin < 0) {
                lp.topMargin = 0;
            }
        }
        // setLayoutParams requests a new layout, which fires this listener again; skipping it when
        // nothing changed avoids a repeated layout pass.
        if (old_leftMargin != lp.leftMargin || old_topMargin != lp.topMargin) {
            mTotalLayout.setLayoutParams(lp);
        }
    }

    /**
     * Screen coordinates of the parent, matching getRawX/getRawY and getLocationOnScreen; it needs
     * a non-null parent.
     */
    private Rect getMovableRect() {
        int[] location = new int[2];
        Rect movableRect = new Rect();
        mParentRelativeLayout.getLocationOnScreen(location);
        movableRect.left = location[0];
        movableRect.top = location[1];
        movableRect.right = location[0] + mParentRelativeLayout.getWidth();
        movableRect.bottom = location[1] + mParentRelativeLayout
                .getHeight();

        return movableRect;
    }

    View.OnLayoutChangeListener mLayoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight,
            oldBottom) -> checkPosition();

    /**
     * Returns true for every event so the handle keeps receiving the MOVE stream. Actions other
     * than DOWN and MOVE only fall through.
     */
    View.OnTouchListener mSpoidSettingListener = (view, event) -> {
        // Record the location of the touch event and the location of the top left of the popup layout
        final int width = SPUIT_LAYOUT_WIDTH;
        final int height = SPUIT_LAYOUT_HEIGHT;
        int[] viewLocation = new int[2];
        int moveLeft = 0;
        int moveTop = 0;
        Rect movableRect = getMovableRect();
        final int action = event.getAction();
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();
        view.getLocationOnScreen(viewLocation);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTotalLayout.getLayoutParams();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mXDelta = x - viewLocation[0];
                mYDelta = y - viewLocation[1];
                break;

            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates minus the grab offset and the parent's screen origin give
                // the margins. This assumes the handle sits at the popup's top-left corner.
                int left = x - mXDelta - movableRect.left;
                int top = y - mYDelta - movableRect.top;

                if (lp.leftMargin != left) {
                    moveLeft = left - lp.leftMargin;
                }

                if (lp.topMargin != top) {
                    moveTop = top - lp.topMargin;
                }
                lp.leftMargin = left;
                lp.topMargin = top;

                // Only the edge in the direction of motion is checked. Moving right caps at the
                // right edge; any other case, including no horizontal change, floors at 0.
                if (moveLeft > 0) {
                    if (lp.leftMargin > movableRect.width() - width) {
                        lp.leftMargin = movableRect.width() - width;
                    }
                } else {
                    if ((lp.leftMargin) < 0) {
                        lp.leftMargin = 0;
                    }
                }

                if (moveTop > 0) {
                    if (lp.topMargin > movableRect.height() - height) {
                        lp.topMargin = movableRect.height() - height;
                    }
                } else {
                    if (lp.topMargin < 0) {
                        lp.topMargin = 0;
                    }
                }

                mTotalLayout.setLayoutParams(lp);
                break;
        }
        return true;
    };

    private final View.OnClickListener mCloseButtonClickListener = v -> {
        // Hides the popup and hands focus back to the parent, so focus does not stay on a button
        // that is now gone.
        if (exitButton.getVisibility() == VISIBLE) {
            hide();
            if (mParentRelativeLayout != null) {
                mParentRelativeLayout.requestFocus();
            }
        }
    };

    // for consuming touch event in other layers
    private final View.OnTouchListener mOnConsumedTouchListener = (v, event) -> true;

    // for consuming Hover event in other layers
    private final View.OnHoverListener mOnConsumedHoverListener = (v, event) -> true;

    void movePosition(int xPos, int yPos) {
        if (mParentRelativeLayout != null) {
            this.xPos = xPos;
            this.yPos = yPos;
            // Marks that a reposition just happened; the posted runnable restores the flag after
            // 1000 ms.
            mNeedRotateWhenSetPosition = false;
            handlerRotate.removeCallbacks(runnableRotate);
            handlerRotate.postDelayed(runnableRotate, 1000);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTotalLayout.getLayoutParams();
            lp.leftMargin = xPos;
            lp.topMargin = yPos;

            // Clamps into [0, parent size − popup size]. The right and bottom checks run last, so
            // they win when the parent is smaller than the popup. Example: parent width 1000,
            // popup 300, x 900 becomes 700.
            if (lp.leftMargin < 0) {
                lp.leftMargin = 0;
            }
            if (lp.topMargin < 0) {
                lp.topMargin = 0;
            }
            int width = SPUIT_LAYOUT_WIDTH;
            int height = SPUIT_LAYOUT_HEIGHT;

            if (lp.leftMargin > mParentRelativeLayout.getWidth() - width) {
                lp.leftMargin = mParentRelativeLayout.getWidth() - width;
            }

            if (lp.topMargin > mParentRelativeLayout.getHeight() - height) {
                lp.topMargin = mParentRelativeLayout.getHeight() - height;
            }

            mTotalLayout.setLayoutParams(lp);
        }
    }
}
