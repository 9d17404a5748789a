/*
 * Register and unregister contract that QuickConnectWrapper forwards to.
 */
package com.samsung.android.app.pinboard.compat;

interface QuickConnectDelegate {
    void unregisterListener(ItemSelectedListener listener);

    void registerListener(ItemSelectedListener listener);
}
