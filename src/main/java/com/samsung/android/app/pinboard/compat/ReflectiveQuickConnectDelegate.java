/*
 * Registers an app ItemSelectedListener with a manager object known only through reflection. It
 * builds a proxy for the manager's nested listener interface and remembers both the app listener
 * and that proxy, so the same proxy can be unregistered later. Only the most recently registered
 * listener is tracked, so registration must precede unregistration.
 */
package com.samsung.android.app.pinboard.compat;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

class ReflectiveQuickConnectDelegate implements QuickConnectDelegate {
    final QuickConnectWrapper wrapper;

    /**
     * target is null only when manager was null; both methods then return at once.
     */
    Object target;
    Object listenerProxy;
    Class managerClass;
    ItemSelectedListener listener;

    /**
     * If the class lookup fails, managerClass stays null, and later calls fail inside their try
     * blocks and are logged.
     */
    public ReflectiveQuickConnectDelegate(QuickConnectWrapper wrapper, Object manager) {
        this.wrapper = wrapper;
        try {
            target = manager;
            managerClass = Class.forName("com.samsung.android.quickconnect.QuickConnectManager");
        } catch (Exception e) {
            SemLogger.error("QuickConnectManagerWrapper", "Fail: " + e);
        }
    }

    @Override
    public void unregisterListener(ItemSelectedListener listener) {
        if (target == null) {
            return;
        }
        try {
            Class listenerClass = Class
                    .forName("com.samsung.android.quickconnect.QuickConnectManager$QuickConnectListener");
            Method method = managerClass.getDeclaredMethod("unregisterListener", listenerClass);
            // Unregisters only when given the same instance that was last registered; any other
            // instance is skipped without a log entry.
            if (listener == this.listener) {
                method.invoke(target, listenerProxy);
            }
        } catch (Exception e) {
            SemLogger.error("QuickConnectManagerWrapper", "Fail: " + e);
        }
    }

    @Override
    public void registerListener(ItemSelectedListener listener) {
        if (target == null) {
            return;
        }

        // Stored before the proxy is built, so even a failed registration replaces the tracked
        // listener.
        this.listener = listener;
        try {
            Class listenerClass = Class
                    .forName("com.samsung.android.quickconnect.QuickConnectManager$QuickConnectListener");
            listenerProxy = Proxy.newProxyInstance(
                    listenerClass.getClassLoader(),
                    new Class[]{listenerClass},
                    new QuickConnectInvocationHandler(this, listener));

            Method method = managerClass.getDeclaredMethod("registerListener", listenerClass);
            method.invoke(target, listenerProxy);
        } catch (Exception e) {
            SemLogger.error("QuickConnectManagerWrapper", "Fail: " + e);
        }
    }
}
