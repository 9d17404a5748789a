package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Method;

/**
 * Accessor that uses the sem APIs directly. Unlike ViewWrapper, its exceptions propagate to the
 * caller.
 */
public class SemViewWrapper implements HoverPopupAccessor{
    View view;

    public SemViewWrapper(View view) {
        this.view = view;
    }

    @Override
    public Object getHoverPopupWindow() {
        // Both getters return the same semGetHoverPopup(true) result.
        return this.view.semGetHoverPopup(true);
    }

    @Override
    public Object getHoverPopup() {
        return this.view.semGetHoverPopup(true);
    }

    @Override
    public void setHoverPopupType(int type) {
        this.view.semSetHoverPopupType(type);
    }

    @Override
    public float getVerticalScrollFactor() {
        float ret = 0;
        try {
            Method m = View.class.getMethod("semGetVerticalScrollFactor");
            // Looked up by reflection even here, so a missing method returns 0 instead of
            // throwing.
            ret = (Float) m.invoke(view);
        } catch (Exception e) {
            SemLogger.error("ViewWrapper", "Fail to get: "+e);
        }
        return ret;
    }

    @Override
    public void setActionPopupMenuItemEnabled(int menuItemId, boolean enabled) {
        ((TextView)view).semSetActionModeMenuItemEnabled(menuItemId, enabled);
    }

    @Override
    public boolean isActionPopupWindowEnabled() {
        // Always false on this path, and enableActionPopupWindow below does nothing.
        return false;
    }

    @Override
    public void enableActionPopupWindow(boolean enable) {}

    @Override
    public void setMultiSelectionEnabled(boolean enable) {
        ((TextView)view).semSetMultiSelectionEnabled(enable);
    }
}
