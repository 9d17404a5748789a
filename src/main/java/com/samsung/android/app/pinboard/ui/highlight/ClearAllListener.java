/*
 * Callback the eraser popup invokes when its clear-all area is tapped.
 */
package com.samsung.android.app.pinboard.ui.highlight;

public interface ClearAllListener {
    void onClearAll();
}
