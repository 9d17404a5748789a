/*
 * Keeps in-memory id lists for selection: one list of selected clip ids, one of favorite ids, and
 * one list per category keyed in a SparseArray. Items enter through addItem or loadFromDatabase,
 * which look up each clip's category and favorite flag. They leave through removeEverywhere,
 * removeCategory or the clear methods, which keep the three kinds of list in step. Category lists
 * must be created with ensureCategory first. An addition aimed at a category without a list skips
 * that list but still reaches the selected and favorite lists.
 */
package com.samsung.android.app.pinboard.ui.scrapbook2;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectionCache {
    /**
     * The categories this object currently holds.
     */
    SparseArray<ArrayList> itemsByCategory = new SparseArray<>();
    /**
     * Selected items from all categories.
     */
    ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * Favorite items from all categories.
     */
    ArrayList<Integer> favoriteIds = new ArrayList<>();
    /**
     * Used for every category, favorite and clip query.
     */
    Context context;

    public SelectionCache(Context context) {
        this.context = context;
    }

    public int countOf(int categoryId) {
        // An unknown category yields a fresh empty list, so its count is 0.
        return getList(categoryId).size();
    }

    public void ensureCategory(int category) {
        // An existing list, and the ids in it, stay untouched.
        if (itemsByCategory.get(category) == null) {
            itemsByCategory.put(category, new ArrayList<Integer>());
        }
    }

    /**
     * Removes category and its various lists
     */
    public void removeCategory(int categoryId) {
        ArrayList list = itemsByCategory.get(categoryId);
        if (list != null) {
            // Each id is an Integer, so remove takes the object overload and drops the matching
            // value rather than an index.
            for (Integer id : (ArrayList<Integer>) list) {
                selectedIds.remove(id);
                favoriteIds.remove(id);
            }
            // The entry is removed only after its ids are purged from the shared lists, because
            // that loop needs the list.
            itemsByCategory.remove(categoryId);
        }
    }

    /**
     * Adds the given item to the selected list and to the list of its category,
     * and to the favorites if the item is a favorite. Nothing is added when the
     * category id of the item is -10.
     */
    public void addItem(int itemId) {
        int category = ContentManager.getCategoryId(context, itemId);
        if (category != -10) {
            addUnique(selectedIds, itemId);
            // This list is null when ensureCategory was never called for the category, and
            // addUnique then skips it.
            addUnique(itemsByCategory.get(category), itemId);
            if (MetaDataHelper.isFavorite(context, itemId)) {
                addUnique(favoriteIds, itemId);
            }
        }
    }

    /**
     * Removes the item from selected, favorite and categories
     */
    public void removeEverywhere(int itemId) {
        // Boxing makes remove use the object overload; with a plain int, item 5 would be read as
        // index 5.
        Integer boxedId = itemId;
        selectedIds.remove(boxedId);
        favoriteIds.remove(boxedId);
        for (int i = 0; i < itemsByCategory.size(); i++) {
            ArrayList list = itemsByCategory.get(itemsByCategory.keyAt(i));
            if (list != null) {
                list.remove(boxedId);
            }
        }
    }

    /**
     * Loads all clips of the category to the specified lists.
     */
    public void loadFromDatabase(int category) {
        Cursor cursor = null;
        try {
            cursor = ContentManager.queryCropItems(context, category);
            if (cursor != null) {
                int clipIdIndex = cursor.getColumnIndex("_id");
                int categoryIdIndex = cursor.getColumnIndex("category_id");
                int favIndex = cursor.getColumnIndex("favorite");
                while (cursor.moveToNext()) {
                    int clipId = cursor.getInt(clipIdIndex);
                    int categoryId = cursor.getInt(categoryIdIndex);
                    // Only the exact string "1" counts as favorite; null or any other value does
                    // not.
                    boolean isFavorite = TextUtils.equals(cursor.getString(favIndex), "1");
                    // Inserting at index 0 puts later rows first: rows 5 then 7 give [7, 5] when
                    // neither was already present. Ids already held keep their position.
                    insertUnique(selectedIds, clipId, 0);
                    // The list is chosen by each row's category_id column, not by the argument.
                    // The id is skipped when that category has no ensured list.
                    insertUnique(itemsByCategory.get(categoryId), clipId, 0);
                    if (isFavorite) {
                        insertUnique(favoriteIds, clipId, 0);
                    }
                }
            }
        } finally {
            // Closing in finally releases the cursor even when a read throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void clearByFilter(int category) {
        // -2 empties the selected and favorite lists and every category list.
        if (category == -2) {
            selectedIds.clear();
            favoriteIds.clear();
            for (int i = 0; i < itemsByCategory.size(); i++) {
                ArrayList list = itemsByCategory.get(itemsByCategory.keyAt(i));
                if (list != null) {
                    list.clear();
                }
            }
        } else if (category == -3) {
            // Favorites are removed from the selected and category lists before favoriteIds is
            // cleared; clearing it first would leave nothing to remove.
            selectedIds.removeAll(favoriteIds);
            for (int i = 0; i < itemsByCategory.size(); i++) {
                ArrayList list = itemsByCategory.get(itemsByCategory.keyAt(i));
                if (list != null) {
                    list.removeAll(favoriteIds);
                }
            }
            favoriteIds.clear();
        } else {
            // some real category
            ArrayList<Integer> list = itemsByCategory.get(category);
            // An unknown category changes nothing. Its ids leave the shared lists before the list
            // itself is emptied, since removeAll reads them from it.
            if (list != null) {
                selectedIds.removeAll(list);
                favoriteIds.removeAll(list);
                list.clear();
            }
        }
    }

    /**
     * Removes all items from the selected, favorite and category lists.
     */
    public void clear() {
        selectedIds.clear();
        favoriteIds.clear();
        for (int i = 0; i < itemsByCategory.size(); i++) {
            ArrayList list = itemsByCategory.get(itemsByCategory.keyAt(i));
            if (list != null) {
                list.clear();
            }
        }
    }

    private void addUnique(ArrayList<Integer> list, int id) {
        // A null list makes this a no-op. contains compares by value, so each id appears at most
        // once per list.
        if (list != null && !list.contains(id)) {
            list.add(id);
        }
    }

    private void insertUnique(ArrayList<Integer> list, int id, int pos) {
        // This is the same uniqueness rule as addUnique, but the id is placed at pos instead of at
        // the end.
        if (list != null && !list.contains(id)) {
            list.add(pos, id);
        }
    }

    // -2 stands for the list over all categories, -3 for the favorites
    public List<Integer> getList(int categoryId) {
        // Returns the live list for -2, -3 or a known category, so callers' changes affect the
        // cache. An unknown category gets a new, unattached empty list.
        return categoryId == -2 ? selectedIds :
                categoryId == -3 ? favoriteIds :
                        itemsByCategory.get(categoryId) != null ? itemsByCategory.get(categoryId) :
                                new ArrayList<>();
    }

    /**
     * @return Returns a list of all category IDs that currently hold items.
     */
    public List<Integer> getNonEmptyCategories() {
        ArrayList<Integer> result = new ArrayList<>();
        int sz = itemsByCategory.size();
        // SparseArray keeps its keys ascending, so the result lists category ids in ascending
        // order.
        for (int i = 0; i < sz; i++) {
            int categoryId = itemsByCategory.keyAt(i);
            ArrayList list = itemsByCategory.get(categoryId);
            if (list != null && list.size() > 0) {
                result.add(categoryId);
            }
        }
        return result;
    }

    public boolean isSelected(int itemId) {
        // The int is boxed and compared by value.
        return selectedIds.contains(itemId);
    }
}
