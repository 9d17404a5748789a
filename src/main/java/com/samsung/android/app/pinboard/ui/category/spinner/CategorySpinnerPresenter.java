/*
 * Each attach builds a new CategorySpinnerUi, stores it in spinner in place of any earlier one,
 * and hands it the activity, callback and model.
 */
package com.samsung.android.app.pinboard.ui.category.spinner;

import android.app.Activity;

import com.samsung.android.app.pinboard.ui.scrapbook.ScrapbookActions;
import com.samsung.android.app.pinboard.ui.selection.actionbar.ActionBarAttachable;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;

public class CategorySpinnerPresenter implements ActionBarAttachable {
    protected SpinnerContract spinner;

    @Override
    public void attach(Activity activity, ScrapbookActions callback, ScrapbookModel model) {
        spinner = new CategorySpinnerUi();
        spinner.attach(activity, callback, model);
    }
}
