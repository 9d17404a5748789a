/*
 * Callback with a switch to enable updates and a hook to run one.
 */
package com.samsung.android.app.pinboard.ui.detailview;

public interface UpdateListener {
    void setUpdateEnabled(boolean enabled);

    void onUpdate();
}
