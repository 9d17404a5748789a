/*
 * Presenter contract that adds release to ActionBarAttachable; ContentsController releases one
 * before it builds the replacement.
 */
package com.samsung.android.app.pinboard.ui.contentlist.listeners;

import com.samsung.android.app.pinboard.ui.selection.actionbar.ActionBarAttachable;

public interface ContentsPresenter extends ActionBarAttachable {
    void release();
}
