/*
 * Plain data holder for one row of the category drag list.
 */
package com.samsung.android.app.pinboard.ui.category.drag;

class CategoryItem {
    public int categoryId;
    public String name;
    public int count;
}
