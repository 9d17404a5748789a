package com.samsung.android.app.pinboard.compat;

import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Proxy handler that sends only onSetContentView to the callback.
 */
class HoverPopupInvocationHandler implements InvocationHandler {
    final ReflectiveHoverPopupWrapper owner;     // reference to the owner
    final SetContentViewCallback listener;

    HoverPopupInvocationHandler(ReflectiveHoverPopupWrapper owner, SetContentViewCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("onSetContentView")) {
            // Assumes the platform calls this with at least two arguments and a View first. The
            // callback result is passed back to the caller. Any other proxied method, including
            // Object methods such as hashCode, gets false; an int-returning method would then fail
            // on the cast.
            return listener.onSetContentView((View) args[0], args[1]);
        }
        return false;
    }
}
