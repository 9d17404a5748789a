/*
 * Gives a view a custom hover pointer icon, built from a drawable, through PointerIconWrapper. The
 * constructor fetches the wrapper once. setPointerIcon then does one of two things. Given a
 * drawable, it installs a hover listener that shows the custom icon on hover enter and restores
 * the default icon type on hover exit. Given null, it removes that listener and restores the
 * default at once.
 */
package com.samsung.android.sdk.pen.pointericon;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.penstrings.pointer.PointerIconWrapper;
import com.samsung.android.sdk.compat.util.UnsupportedApiException;

public class SpenPointerIcon {
    Context mContext;
    View mView = null;
    Drawable mDrawable = null;
    /**
     * Stays null when the wrapper could not be obtained, and setPointerIcon then does nothing at
     * all.
     */
    PointerIconWrapper mPointerIconWrapper = null;

    public SpenPointerIcon(Context context, View view) {
        this.mContext = context;
        this.mView = view;

        try {
            // An UnsupportedApiException is only printed, so construction still succeeds, just
            // without a wrapper.
            this.mPointerIconWrapper = PointerIconWrapper.getInstance(this.mContext);
        } catch (UnsupportedApiException uae) {
            uae.printStackTrace();
        }
    }

    public void setPointerIcon(final Drawable drawable) {
        if (this.mPointerIconWrapper != null) {
            if (this.mView == null) {
                // This check runs only when a wrapper exists; without one, even a null view is
                // accepted without error.
                throw new IllegalArgumentException("view is null.");
            } else if (drawable == null) {
                this.mDrawable = null;
                this.mView.setOnHoverListener(null);
                try {
                    this.mPointerIconWrapper.setPointerIconType(this.mContext, this.mView, PointerIconWrapper.DEFAULT_ICON_TYPE);
                } catch (UnsupportedApiException uae) {
                    uae.printStackTrace();
                }
            } else {
                this.mDrawable = drawable;
                this.mView.setOnHoverListener(new View.OnHoverListener() {
                    @Override
                    public boolean onHover(View view, MotionEvent event) {
                        switch (event.getAction()) {
                            // hover enter: show the custom icon
                            case 9:
                                try {
                                    // The hotspot is the drawable's top-left corner, and the icon
                                    // is read from mDrawable at the moment hovering begins.
                                    mPointerIconWrapper.setCustomPointerIcon(mView, mDrawable, new Point(0, 0));
                                    break;
                                } catch (UnsupportedApiException uae) {
                                    uae.printStackTrace();
                                    break;
                                }
                            // hover exit: restore the default icon
                            case 10:
                                try {
                                    mPointerIconWrapper.setPointerIconType(mContext, mView, PointerIconWrapper.DEFAULT_ICON_TYPE);
                                    break;
                                } catch (UnsupportedApiException uae) {
                                    uae.printStackTrace();
                                    break;
                                }
                        }
                        // Returning false leaves the hover event unconsumed, so the view's own
                        // hover handling still runs.
                        return false;
                    }
                });
            }
        }
    }
}
