/*
 * Runnable that asks the activity's input method manager to show the soft keyboard for the name
 * field, with no flags.
 */
package com.samsung.android.app.pinboard.ui;

//show keyboard for the category name field.
class ShowKeyboardRunnable implements Runnable {
    final CreateCategoryActivity activity;

    ShowKeyboardRunnable(CreateCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.inputMethodManager.showSoftInput(activity.nameEdit, 0);
    }
};
