/*
 * Drives a hover popup through direct calls on the platform popup type. The constructor casts the
 * given object once, and each HoverPopupApi method then calls the popup straight away. The
 * listener is wrapped in SetContentViewListenerAdapter so that the app callback receives the
 * platform callback.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;

import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.widget.SemHoverPopupWindow;

public class SemHoverPopupWrapper implements HoverPopupApi {


    Object popupObject;
    SemHoverPopupWindow popup;
    Class popupClass = null;
    public SemHoverPopupWrapper(Object popup) {
        // An object of any other type fails here, at construction, with ClassCastException.
        this.popup = (SemHoverPopupWindow)popup;
        this.popupObject = popup;
        try {
            popupClass = Class.forName("com.samsung.android.widget.SemHoverPopupWindow");
        } catch (Exception e) {
            SemLogger.error("SemHoverPopupWindowWrapper", "Fail: " + e);
        }
    }

    @Override
    public void setContent(CharSequence charSequence) {
        this.popup.setContent(charSequence);
    }

    @Override
    public void setContent(View view ) {
        this.popup.setContent(view);
    }

    @Override
    public void setGravity(int gravity) {
        this.popup.setGravity(gravity);
    }

    @Override
    public void setOnSetContentViewListener( SetContentViewCallback listener) {
        this.popup.setOnSetContentViewListener(new SetContentViewListenerAdapter( this, listener));
    }

    @Override
    public void show(int type) {
        // The type argument is dropped, and the popup's no-argument show is called.
        this.popup.show();
    }

    @Override
    public boolean isShowing() {
        return this.popup.isShowing();
    }

    @Override
    public void setHoverDetectTime( int milliSeconds) {
        this.popup.setHoverDetectTime(milliSeconds);
    }

    @Override
    public void dismiss() { this.popup.dismiss(); }

    /**
     * Only the reflective implementation passes this flag on to the popup.
     */
    @Override
    public void setFHGuideLineEnabled(boolean enabled) {
        // Intentionally a no-op here.
    }

    @Override
    public void setOffset(int offsetX, int offsetY) {
        this.popup.setOffset(offsetX, offsetY);
    }
}
