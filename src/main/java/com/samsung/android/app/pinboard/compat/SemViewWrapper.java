/*
 * HoverPopupAccessor for the sem View API: each operation calls a sem-prefixed method by name on
 * the wrapped view through the private invoke helper. Unlike ViewWrapper, a reflection failure in
 * that helper reaches the caller as a RuntimeException. getVerticalScrollFactor alone catches,
 * logs and returns 0. The action-popup query always answers false, and enableActionPopupWindow has
 * no effect.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Method;

public class SemViewWrapper implements HoverPopupAccessor{
    View view;

    public SemViewWrapper(View view) {
        this.view = view;
    }

    @Override
    public Object getHoverPopupWindow() {
        // Both popup getters call semGetHoverPopup with true, so they return the same object.
        return invoke(view, View.class, "semGetHoverPopup", new Class[]{boolean.class}, true);
    }

    @Override
    public Object getHoverPopup() {
        return invoke(view, View.class, "semGetHoverPopup", new Class[]{boolean.class}, true);
    }

    @Override
    public void setHoverPopupType(int type) {
        invoke(view, View.class, "semSetHoverPopupType", new Class[]{int.class}, type);
    }

    @Override
    public float getVerticalScrollFactor() {
        float ret = 0;
        try {
            Method m = View.class.getMethod("semGetVerticalScrollFactor");
            // A missing method and a null result both end in the catch, and 0 is returned.
            ret = (Float) m.invoke(view);
        } catch (Exception e) {
            SemLogger.error("ViewWrapper", "Fail to get: "+e);
        }
        return ret;
    }

    @Override
    public void setActionPopupMenuItemEnabled(int menuItemId, boolean enabled) {
        // The method is looked up on TextView, so the wrapped view must be a TextView: any other
        // view makes invoke throw IllegalArgumentException, which the helper does not catch and
        // which reaches the caller directly.
        invoke(view, TextView.class, "semSetActionModeMenuItemEnabled", new Class[]{int.class, boolean.class}, menuItemId, enabled);
    }

    @Override
    public boolean isActionPopupWindowEnabled() {
        return false;
    }

    @Override
    public void enableActionPopupWindow(boolean enable) {}

    @Override
    public void setMultiSelectionEnabled(boolean enable) {
        invoke(view, TextView.class, "semSetMultiSelectionEnabled", new Class[]{boolean.class}, enable);
    }

    // The platform methods are called by name; a failure is rethrown unchecked, as a direct call's would be.
    private static Object invoke(View target, Class<?> owner, String name, Class[] types, Object... args) {
        try {
            // ReflectiveOperationException covers a missing method, access errors and exceptions
            // thrown by the target method, which arrive wrapped in InvocationTargetException.
            return owner.getMethod(name, types).invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
