/*
 * Holds one category row for the delete list: its id, display name and priority, plus a checked
 * flag that the list screen toggles. Only the checked flag can change after construction.
 */
package com.samsung.android.app.pinboard.ui;

public class CategoryListItem {

    private String category;
    private int priority;
    /**
     * The selection state shown in the row's checkbox; it controls which categories get deleted.
     */
    private boolean checkBox;
    private int category_id;

    public CategoryListItem() {}

    public CategoryListItem(String category) {

        this.category = category;
    }

    public CategoryListItem(String category, int priority) {

        this.category = category;
        this.priority = priority;
    }

    /**
     * The only constructor that sets the id; the other constructors leave it at 0.
     */
    public CategoryListItem(int category_id, String category, int priority, boolean checkBox) {

        this.category_id = category_id;
        this.category = category;
        this.priority = priority;
        this.checkBox = checkBox;
    }

    public int getCategoryID() {

        return category_id;
    }

    public String getCategoryName() {

        return category;
    }

    public int getPriority() {

        return priority;
    }

    public boolean getCheckBox() {
        return checkBox;
    }

    public void setCheckBox(boolean checkBox) {
        this.checkBox = checkBox;
    }

}
