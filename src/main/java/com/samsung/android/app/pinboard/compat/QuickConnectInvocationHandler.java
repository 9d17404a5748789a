/*
 * Backs a dynamic proxy of the manager's nested listener interface. It turns each onItemSelected
 * call into a call on the app's ItemSelectedListener.
 */
package com.samsung.android.app.pinboard.compat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class QuickConnectInvocationHandler implements InvocationHandler {
    final ReflectiveQuickConnectDelegate delegate;

    final ItemSelectedListener listener;

    QuickConnectInvocationHandler(ReflectiveQuickConnectDelegate delegate, ItemSelectedListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    /**
     * Methods are matched by name alone, without checking args, and every call returns null.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (name.equals("onItemSelected")) {
            listener.onItemSelected();
        }
        return null;
    }
}
