/*
 * Wraps a platform hover popup object behind one fixed API. create() picks the delegate once, by
 * PinboardUtils.isSamsungDevice(): SemHoverPopupWrapper calls the popup directly, and
 * ReflectiveHoverPopupWrapper looks its methods up by name. Every instance method then forwards
 * unchanged to that delegate. Behavior differences therefore live in the delegates; for example,
 * show ignores its type argument only on the direct path.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;

import com.samsung.android.app.pinboard.util.PinboardUtils;

public class HoverPopupWrapper {
    public static int STATE_HIDDEN;
    public static int STATE_SHOWN;
    public static int STATE_DISMISSED;
    public static int STATE_HOVERING;

    /**
     * Set only by the private constructor, so create() is the only way to get an instance; every
     * public method forwards here.
     */
    private HoverPopupApi impl;

    private HoverPopupWrapper(HoverPopupApi impl) {
        this.impl = impl;
    }

    public static HoverPopupWrapper create(Object popup) {
        // A null popup gives a null wrapper rather than an exception, so callers get null back and
        // no delegate is built.
        if (popup == null) return null;
        return PinboardUtils.isSamsungDevice()
                ? new HoverPopupWrapper(new SemHoverPopupWrapper(popup))
                : new HoverPopupWrapper(new ReflectiveHoverPopupWrapper(popup));
    }

    static {
        // Both branches set the same state numbers, so these values do not depend on the device
        // check.
        if (PinboardUtils.isSamsungDevice()) {
            HoverPopupWrapper.STATE_HIDDEN = 0;
            HoverPopupWrapper.STATE_SHOWN = 1;
            HoverPopupWrapper.STATE_DISMISSED = 3;
            HoverPopupWrapper.STATE_HOVERING = 2;
        }
        else {
            HoverPopupWrapper.STATE_HIDDEN = 0;
            HoverPopupWrapper.STATE_SHOWN = 1;
            HoverPopupWrapper.STATE_DISMISSED = 3;
            HoverPopupWrapper.STATE_HOVERING = 2;
        }
    }


    public void setHoverDetectTime(int time) {
        this.impl.setHoverDetectTime(time);
    }

    public boolean isShowing() {
        return this.impl.isShowing();
    }

    public void setFHGuideLineEnabled(boolean enabled) {
        this.impl.setFHGuideLineEnabled(enabled);
    }

    public void setOffset(int offsetX, int offsetY) {
        this.impl.setOffset(offsetX, offsetY);
    }

    public void setContent(CharSequence content) {
        this.impl.setContent(content);
    }

    public void setContent(View contentView) {
        this.impl.setContent(contentView);
    }

    public void setOnSetContentViewListener(SetContentViewCallback listener) {
        this.impl.setOnSetContentViewListener(listener);
    }

    public void setGravity(int gravity) {
        this.impl.setGravity(gravity);
    }

    public void show(int type) {
        this.impl.show(type);
    }

    public void dismiss() {
        this.impl.dismiss();
    }
}
