package com.samsung.android.app.pinboard.ui.main.view.export;

import android.app.Activity;

import com.samsung.android.app.pinboard.ui.scrapbook.ScrapbookActions;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;
import com.samsung.android.app.pinboard.ui.selection.actionbar.ActionBarAttachable;

/**
 * Export runs from the options menu, and its progress and result come through the task handler
 * that ShareModule attaches, so nothing more is attached here.
 */
public class ExportModule implements ActionBarAttachable {
    @Override
    public void attach(Activity act, ScrapbookActions callback, ScrapbookModel mgr) {
    }
}
