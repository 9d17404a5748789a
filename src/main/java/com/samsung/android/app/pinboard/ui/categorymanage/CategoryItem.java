/*
 * Mutable row model holding a category's id, display name, ordering priority and selection flag;
 * the copy constructor yields an item whose fields change independently of its source.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

/**
 * View Model
 *
 */
public class CategoryItem {
    public int id;
    public String name;
    public int priority;
    public boolean selected;

    public CategoryItem( int id, String name, int priority, boolean selected ) {
        this.id = id;
        this.name = name;
        this.priority = priority;
        this.selected = selected;
    }

    public CategoryItem( CategoryItem other ) {
        this.id = other.id;
        this.name = other.name;
        this.priority = other.priority;
        this.selected = other.selected;
    }
}
