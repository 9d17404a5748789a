/*
 * Callback that AdapterDataObserver fires after a reset following deleted ids.
 */
package com.samsung.android.app.pinboard.dynamicview;

public  interface CheckStateListener {
    void onReset();
}
