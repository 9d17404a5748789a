/*
 * Extends the spinner presenter with a drag-category launcher and a contents controller. Both
 * attach to the same activity, callback and model right after the presenter does. hideCategoryBar
 * closes the spinner when one exists.
 */
package com.samsung.android.app.pinboard.ui.main.view.category;

import android.app.Activity;

import com.samsung.android.app.pinboard.ui.category.drag.DragCategoryLauncherImpl;
import com.samsung.android.app.pinboard.ui.category.spinner.CategorySpinnerPresenter;
import com.samsung.android.app.pinboard.ui.category.spinner.CategorySpinnerUi;
import com.samsung.android.app.pinboard.ui.contentlist.listeners.ContentsController;
import com.samsung.android.app.pinboard.ui.scrapbook.ScrapbookActions;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;

/**
 * The category part of the main screen: the action-bar spinner, the drag-to-category list and the
 * grid of the current category's clips.
 */
public class CategoryListModule extends CategorySpinnerPresenter {
    private final DragCategoryLauncherImpl dragCategories = new DragCategoryLauncherImpl();
    private final ContentsController contents = new ContentsController();

    @Override
    public void attach(Activity activity, ScrapbookActions callback, ScrapbookModel model) {
        super.attach(activity, callback, model);
        dragCategories.attach(activity, callback, model);
        contents.attach(activity, callback, model);
    }

    public void hideCategoryBar() {
        // With no spinner set the call does nothing; otherwise the spinner is cast to
        // CategorySpinnerUi, which the cast assumes it is, and dismissed.
        if (spinner != null) {
            ((CategorySpinnerUi) spinner).dismiss();
        }
    }
}
