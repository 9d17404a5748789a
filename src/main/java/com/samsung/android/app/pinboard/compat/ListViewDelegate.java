package com.samsung.android.app.pinboard.compat;

/**
 * Scroll and multi-select contract behind ListViewWrapper.
 */
public interface ListViewDelegate {
    void setScrollEnabled(boolean enabled);

    void setListener(MultiSelectListener listener);
}
