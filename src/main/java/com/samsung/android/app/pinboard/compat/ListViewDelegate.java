package com.samsung.android.app.pinboard.compat;

/**
 * Drag block and multi-select contract behind ListViewWrapper.
 */
public interface ListViewDelegate {
    void setDragBlockEnabled(boolean enabled);

    void setListener(MultiSelectListener listener);
}
