package com.samsung.android.app.pinboard.dynamicview;

/**
 * Callback interface with a single no-argument method, onRemoveFinishCallback.
 */
public interface DynamicViewActionListener {
    void onRemoveFinishCallback();
}
