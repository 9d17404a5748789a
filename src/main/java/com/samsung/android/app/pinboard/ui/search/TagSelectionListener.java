/*
 * Callback for a single tag changing and for all tags being cleared.
 */
package com.samsung.android.app.pinboard.ui.search;

public interface TagSelectionListener {
    public abstract void onTagChanged(SearchTag data);

    public abstract void onClear();
}
