/*
 * Single-method callback for a permission dialog closed without opening settings.
 */
package com.samsung.android.app.pinboard.util;

public interface DismissCallback {
    public void onDismiss();
}
