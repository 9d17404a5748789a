/*
 * The single wiring step that gives an action-bar component its activity, action callbacks and
 * model before use.
 */
package com.samsung.android.app.pinboard.ui.selection.actionbar;

import android.app.Activity;

import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;
import com.samsung.android.app.pinboard.ui.scrapbook.ScrapbookActions;

public interface ActionBarAttachable {

    void attach(Activity act, ScrapbookActions callback, ScrapbookModel mgr);

}
