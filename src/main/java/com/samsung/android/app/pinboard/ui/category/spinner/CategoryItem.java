/*
 * Holds the data for one popup row: category id, display name and count.
 */
package com.samsung.android.app.pinboard.ui.category.spinner;

class CategoryItem {
    public int id;
    public String name;
    public int count;

    CategoryItem() {
    }
}
