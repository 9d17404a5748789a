/*
 * Keeps the working list of categories the manage screen shows and edits, loaded through
 * CategoryHelper as unselected CategoryItem objects. Selection lives in each item's selected flag,
 * so counts and selected lists come from scanning the whole list on every call. Callers share the
 * data directly: getCategories and reloadCategories hand out the live list, and
 * getSelectedCategories returns the stored item objects themselves.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.content.Context;

import com.samsung.android.app.pinboard.clipmeta.CategoryHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Model Class.
 *
 */
public class CategoryDataSource {

    ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();
    Context context;

    public CategoryDataSource( Context context ) {
        this.context = context;
    }

    public ArrayList<CategoryItem> reloadCategories() {
        ArrayList<CategoryItem> temp_result = new ArrayList<CategoryItem>();

        final ArrayList<Integer> excludes = new ArrayList<>();
        // The category with id 1 is always left out of the list.
        excludes.add(1);
        for(com.samsung.android.app.pinboard.clipmeta.CategoryItem category :CategoryHelper.getCategoriesExcluding(context, excludes)){
            temp_result.add(new CategoryItem(category.id, category.name,category.priority, false));
        }

        categories.clear();
        // The old list is cleared and then replaced, so a reference obtained earlier from
        // getCategories now sees an empty list.
        categories = temp_result;
        return temp_result;
    }

    public List<CategoryItem> getCategories() {
        return categories;
    }

    public int getCount() {
        return categories.size();
    }

    public int getSelectedCount() {
        return getSelectedCategories().size();
    }

    /**
     * Builds a new list on each call, but its elements are the stored items, so changing one
     * changes the source.
     */
    public List<CategoryItem> getSelectedCategories() {
        List<CategoryItem> selected = new ArrayList<CategoryItem>();

        for (CategoryItem cat : categories) {
            if (cat.selected) {
                selected.add(cat);
            }
        }

        return selected;
    }

    /*
     * Single item data manipulation
     */
    public void insertCategory( int position, CategoryItem item ) {
        boolean isNewItem = true;

        for (CategoryItem e : categories) {
            if (e.id == item.id) {
                isNewItem = false;
            }
        }

        if (isNewItem) {
            categories.add(position, item);
        }
    }

    public void removeCategory( CategoryItem item ) {
        for (CategoryItem e : categories) {
            if (e.id == item.id) {
                // Breaking right after the removal keeps the for-each iterator from advancing over
                // a modified list, which would throw ConcurrentModificationException.
                categories.remove(item);
                break;
            }
        }
    }

    /**
     * Marks every item carrying that id; an unknown id changes nothing.
     */
    public void selectCategory( int id ) {
        for (CategoryItem cat : categories) {
            if (cat.id == id) {
                cat.selected = true;
            }
        }
    }

    public void deselectCategory( int id ) {
        for (CategoryItem cat : categories) {
            if (cat.id == id) {
                cat.selected = false;
            }
        }
    }

    /**
     * An unknown id reports false.
     */
    public boolean isCategorySelected( int id ) {
        for (CategoryItem cat : categories) {
            if (cat.id == id) {
                return cat.selected;
            }
        }

        return false;
    }

    public void selectAll() {
        Iterator<CategoryItem> iterator = categories.iterator();
        while (iterator.hasNext()) {
            iterator.next().selected = true;
        }
    }

    public void deselectAll() {
        Iterator<CategoryItem> iterator = categories.iterator();
        while (iterator.hasNext()) {
            iterator.next().selected = false;
        }
    }

    /**
     * An empty list counts as all selected.
     */
    public boolean isAllSelected() {
        for (CategoryItem cat : categories) {
            if (!cat.selected) {
                return false;
            }
        }

        return true;
    }

    // Reloads the categories and adds items missing from the current list
    public void syncCategories() {
        ArrayList<CategoryItem> result = new ArrayList<CategoryItem>(categories);
        ArrayList<CategoryItem> catList = reloadCategories();

        categories = result;

        // Populate with new items
        for (int i = 0; i < catList.size(); i++) {
            insertCategory(categories.size(), catList.get(i));
        }
    }
}
