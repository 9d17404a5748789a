/*
 * Scrolls the category list to its last row by selecting the adapter's last position, for example
 * index 4 when five categories exist.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

class ScrollToEndRunnable implements Runnable {
    final CategoryManageActivity activity;

    ScrollToEndRunnable(CategoryManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listWrapper.setSelection(activity.categoryAdapter.getCount() - 1);
    }

}
