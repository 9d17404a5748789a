/*
 * Declares one callback that takes a tag's text string.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

public interface TagItemCallback {
    void onTagRemoved(String item);
}
