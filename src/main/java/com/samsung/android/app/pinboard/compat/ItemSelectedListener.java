/*
 * Argument-free callback that QuickConnectInvocationHandler calls when the proxied listener
 * receives onItemSelected.
 */
package com.samsung.android.app.pinboard.compat;

public interface ItemSelectedListener {
    void onItemSelected();
}
