/*
 * Keeps the wrapper and manager but does nothing on register or unregister, so listeners passed to
 * it are never called.
 */
package com.samsung.android.app.pinboard.compat;

class NoOpQuickConnectDelegate implements QuickConnectDelegate {
    final QuickConnectWrapper wrapper;

    Object target;

    public NoOpQuickConnectDelegate(QuickConnectWrapper wrapper, Object manager) {
        this.wrapper = wrapper;
        this.target = manager;
    }

    @Override
    public void unregisterListener(ItemSelectedListener listener) {
    }

    @Override
    public void registerListener(ItemSelectedListener listener) {
    }
}
