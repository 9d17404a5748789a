package com.samsung.android.app.pinboard.ui.detailview.tag;

/**
 * Interface for Getting Expected Item Width
 */
public interface ITagKeyItem {
    /**
     * Get required width for the view
     */
    int getExpectedWidth();
}
