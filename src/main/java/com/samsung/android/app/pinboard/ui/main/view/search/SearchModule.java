package com.samsung.android.app.pinboard.ui.main.view.search;

import android.app.Activity;

import com.samsung.android.app.pinboard.ui.scrapbook.ScrapbookActions;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;
import com.samsung.android.app.pinboard.ui.selection.actionbar.ActionBarAttachable;

/**
 * Search opens from the options menu and the search key (PinboardActivity), so nothing more is
 * attached here.
 */
public class SearchModule implements ActionBarAttachable {
    @Override
    public void attach(Activity act, ScrapbookActions callback, ScrapbookModel mgr) {
    }
}
