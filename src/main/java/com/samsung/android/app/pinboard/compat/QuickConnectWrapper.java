/*
 * Picks the no-op delegate on the device-check branch and the reflective one otherwise, then
 * forwards register and unregister calls unchanged.
 */
package com.samsung.android.app.pinboard.compat;

import com.samsung.android.app.pinboard.util.PinboardUtils;

public class QuickConnectWrapper {
    QuickConnectDelegate delegate;

    /**
     * manager is passed as a plain Object; only the reflective delegate calls into it.
     */
    public QuickConnectWrapper(Object manager) {

        if (PinboardUtils.isSamsungDevice()) {
            delegate = new NoOpQuickConnectDelegate(this, manager);
        } else {
            delegate = new ReflectiveQuickConnectDelegate(this, manager);
        }
    }

    public void unregisterListener(ItemSelectedListener listener) {
        delegate.unregisterListener(listener);
    }

    public void registerListener(ItemSelectedListener listener) {
        delegate.registerListener(listener);
    }
}
