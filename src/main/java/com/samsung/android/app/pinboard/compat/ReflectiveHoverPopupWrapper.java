/*
 * Drives a hover popup object through reflection on a popup class that the constructor looks up by
 * name. Each HoverPopupApi method looks up the matching declared method by name on every call,
 * invokes it on the stored popup, and logs and swallows any exception. Some interface names map to
 * different platform names: setGravity calls setPopupGravity, and setOffset calls
 * setPopupPosOffset. The listener is registered through a dynamic proxy, so the app callback needs
 * no compile-time platform listener type.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Proxy;

public class ReflectiveHoverPopupWrapper implements HoverPopupApi {
    Object hoverPopup;
    Class hoverClass;

    ReflectiveHoverPopupWrapper( Object popup) {
        // If the class lookup fails, hoverClass stays null. Every method then throws a
        // NullPointerException inside its own try, which is only logged, and isShowing reports
        // false.
        hoverClass = null;
        hoverPopup = popup;
        try {
            hoverClass = Class.forName("android.widget.HoverPopupWindow");
        } catch (Exception e) {
            SemLogger.error("SemHoverPopupWindowWrapper", "Fail: " + e);
        }

    }

    @Override
    public void setContent( CharSequence content) {
        try {
            hoverClass.getDeclaredMethod("setContent", new Class[]{CharSequence.class}).invoke(hoverPopup, new Object[]{content});
        } catch (Exception e) {
            SemLogger.error("SemHoverPopupWindowWrapper", "Fail: " + e);
        }
    }

    @Override
    public void setContent( View contentView) {
        try {
            hoverClass.getDeclaredMethod("setContent", new Class[]{View.class}).invoke(hoverPopup, new Object[]{contentView});
        } catch (Exception e) {
            SemLogger.error("SemHoverPopupWindowWrapper", "Fail: " + e);
        }
    }

    @Override
    public void setGravity(int gravity) {
        try {
            hoverClass.getDeclaredMethod("setPopupGravity", new Class[]{Integer.TYPE}).invoke(hoverPopup, new Object[]{Integer.valueOf(gravity)});
        } catch (Exception e) {
            SemLogger.error("SemHoverPopupWindowWrapper", "Fail: " + e);
        }
    }

    @Override
    public void setOnSetContentViewListener( SetContentViewCallback listener) {
        try {
            Class listenerClazz = Class.forName("android.widget.HoverPopupWindow$HoverPopupListener");
            // The proxy implements the nested listener interface and routes its calls to
            // HoverPopupInvocationHandler, which forwards onSetContentView to the callback. It is
            // built with that interface's class loader, so its type matches what
            // setHoverPopupListener expects.
            Object proxy = Proxy.newProxyInstance(listenerClazz.getClassLoader(), new Class[]{listenerClazz}, new HoverPopupInvocationHandler(this, listener));
            hoverClass.getDeclaredMethod("setHoverPopupListener", new Class[]{listenerClazz}).invoke(hoverPopup, new Object[]{proxy});
        } catch (Exception e) {
            SemLogger.error("SemHoverPopupWindowWrapper", "Fail: " + e);
        }
    }

    @Override
    public void show(int type) {
        try {
            // Unlike the direct path, the type argument is passed on to the popup's show(int).
            hoverClass.getDeclaredMethod("show", new Class[]{Integer.TYPE}).invoke(hoverPopup, new Object[]{Integer.valueOf(type)});
        } catch (Exception e) {
            SemLogger.error("SemHoverPopupWindowWrapper", "Fail: " + e);
        }
    }

    @Override
    public boolean isShowing() {
        boolean showing = false;
        try {
            // Any failure, including a missing method, leaves the result false.
            showing = (Boolean) hoverClass.getDeclaredMethod("isShowing", new Class[]{}).invoke(hoverPopup, new Object[]{});
        } catch (Exception e) {
            SemLogger.error("SemHoverPopupWindowWrapper", "Fail: " + e);
        }
        return showing;
    }

    @Override
    public void setHoverDetectTime(int time) {
        try {
            hoverClass.getDeclaredMethod("setHoverDetectTime", new Class[]{Integer.TYPE}).invoke(hoverPopup, new Object[]{Integer.valueOf(time)});
        } catch (Exception e) {
            SemLogger.error("SemHoverPopupWindowWrapper", "Fail: " + e);
        }
    }

    @Override
    public void dismiss() {
        try {
            hoverClass.getDeclaredMethod("dismiss", new Class[]{}).invoke(hoverPopup, new Object[]{});
        } catch (Exception e) {
            SemLogger.error("SemHoverPopupWindowWrapper", "Fail: " + e);
        }
    }

    @Override
    public void setFHGuideLineEnabled(boolean enabled) {
        try {
            hoverClass.getDeclaredMethod("setFHGuideLineEnabled", new Class[]{Boolean.TYPE}).invoke(hoverPopup, new Object[]{Boolean.valueOf(enabled)});
        } catch (Exception e) {
            SemLogger.error("SemHoverPopupWindowWrapper", "Fail: " + e);
        }
    }

    @Override
    public void setOffset(int offsetX, int offsetY) {
        try {
            hoverClass.getDeclaredMethod("setPopupPosOffset", new Class[]{Integer.TYPE, Integer.TYPE}).invoke(hoverPopup, new Object[]{Integer.valueOf(offsetX), Integer.valueOf(offsetY)});
        } catch (Exception e) {
            SemLogger.error("SemHoverPopupWindowWrapper", "Fail: " + e);
        }
    }
}
