/*
 * Callback that hands a loaded list of CategoryInfo entries to its listener.
 */
package com.samsung.android.app.pinboard.ui.controller.model;

import java.util.List;

public interface OnCategoriesLoaded {
    void onCategoriesLoaded(List<CategoryInfo> categories);
}
