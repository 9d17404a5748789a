/*
 * HoverPopupAccessor for devices without the sem API; it calls older hidden View and TextView
 * methods by name through reflection. Every method catches any exception, logs it and returns a
 * default of null, 0 or false, so callers never see an exception from it. getVerticalScrollFactor
 * is the only method that calls setAccessible, and setMultiSelectionEnabled has no effect on this
 * path.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Method;

public class ViewWrapper implements HoverPopupAccessor {
    View view;

    public ViewWrapper(View view) {
        this.view = view;
    }

    @Override
    public Object getHoverPopupWindow() {
        Object ret = null;
        try {
            // getDeclaredMethod searches View itself and not its superclasses; without
            // setAccessible, the call succeeds only if the method is public.
            Method m = View.class.getDeclaredMethod("getHoverPopupWindow");
            ret = m.invoke(view);
        } catch (Exception e) {
            SemLogger.error("ViewWrapper", "Fail: "+e);
        }
        return ret;
    }

    @Override
    public Object getHoverPopup() {
        Object ret = null;
        try {
            Method m = View.class.getDeclaredMethod("getHoverPopup");
            ret = m.invoke(view);
        } catch (Exception e) {
            SemLogger.error("ViewWrapper", "Fail: "+e);
        }
        return ret;
    }

    @Override
    public void setHoverPopupType(int type) {
        try {
            Method m = View.class.getDeclaredMethod("setHoverPopupType", int.class);
            m.invoke(view, type);
        } catch (Exception e) {
            SemLogger.error("ViewWrapper", "Fail: "+e);
        }
    }

    @Override
    public float getVerticalScrollFactor() {
        float ret = 0;
        try {
            // getDeclaredMethod also sees non-public methods declared on View.
            Method m = View.class.getDeclaredMethod("getVerticalScrollFactor");
            m.setAccessible(true);
            // The Float result is unboxed; a null return ends in the catch, and 0 is returned.
            ret = (Float) m.invoke(view);
        } catch (Exception e) {
            SemLogger.error("ViewWrapper", "Fail to get: "+e);
        }
        return ret;
    }

    @Override
    public void setActionPopupMenuItemEnabled(int menuItemId, boolean enabled) {
        // Views that are not TextViews return here without logging, because the method below is
        // looked up on TextView.
        if(!(view instanceof TextView))
            return;
        try {
            Method m = TextView.class.getMethod("setNewActionPopupMenu", int.class, boolean.class);
            m.invoke(view, menuItemId, enabled);
        } catch (Exception e) {
            SemLogger.error("ViewWrapper", "Fail to get: "+e);
        }
    }

    @Override
    public boolean isActionPopupWindowEnabled() {
        boolean ret = false;
        try {
            // There is no TextView check here: for another view, invoke throws
            // IllegalArgumentException, which the catch logs before false is returned.
            Method m = TextView.class.getMethod("isEnableNewActionPopupWindow");
            ret = (Boolean) m.invoke(view);
        } catch (Exception e) {
            SemLogger.error("ViewWrapper", "Fail to get: "+e);
        }
        return ret;
    }

    @Override
    public void enableActionPopupWindow(boolean enable) {
        try {
            Method m = TextView.class.getMethod("enableNewActionPopupWindow", boolean.class);
            m.invoke(view, enable);
        } catch (Exception e) {
            SemLogger.error("ViewWrapper", "Fail to get: "+e);
        }
    }

    @Override
    public void setMultiSelectionEnabled(boolean enable) {}
}
