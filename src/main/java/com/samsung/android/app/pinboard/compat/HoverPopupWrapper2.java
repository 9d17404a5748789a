/*
 * Binds one View to a HoverPopupAccessor chosen by device type and exposes each of its operations
 * one-for-one. Because the constructor is private, instances come only from create.
 */
package com.samsung.android.app.pinboard.compat;

import android.content.Context;
import android.view.View;

import com.samsung.android.app.pinboard.util.PinboardUtils;

public class HoverPopupWrapper2 {
    private HoverPopupAccessor delegate = null;

    private HoverPopupWrapper2(HoverPopupAccessor delegate) {
        this.delegate = delegate;
    }

    public static HoverPopupWrapper2 create(Context context, View view) {
        HoverPopupAccessor delegate;
        // SemViewWrapper rethrows reflection failures as RuntimeException, while ViewWrapper logs
        // them and returns defaults, so what a caller sees on failure depends on this choice.
        if(PinboardUtils.isSamsungDevice())
            delegate = new SemViewWrapper(view);
        else
            delegate = new ViewWrapper(view);
        return new HoverPopupWrapper2(delegate);
    }

    /**
     * The popup getters return plain Object because the popup types are reached only by
     * reflection.
     */
    public Object getHoverPopup() { return delegate.getHoverPopup(); }
    public Object getHoverPopupWindow() { return delegate.getHoverPopupWindow(); }
    public void setHoverPopupType(int type) { delegate.setHoverPopupType(type); }
    public float getVerticalScrollFactor() { return delegate.getVerticalScrollFactor(); }
    public void setActionPopupMenuItemEnabled(int id, boolean enabled) { delegate.setActionPopupMenuItemEnabled(id, enabled); }
    public boolean isActionPopupWindowEnabled() { return delegate.isActionPopupWindowEnabled(); }
    public void enableActionPopupWindow(boolean enable) { delegate.enableActionPopupWindow(enable); }
    public void setMultiSelectionEnabled(boolean enable) { delegate.setMultiSelectionEnabled(enable); }
}
