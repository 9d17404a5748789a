/*
 * Static helpers that read and update category rows through the provider at
 * Constants.CATEGORY_URI. They also count clipped items by category, tag, favorite flag or content
 * type. Category id 1 is special: a stored name of "My scraps" is swapped for a localized string,
 * and callers can leave it out of lists. Each query method closes its cursor before returning, and
 * a missing cursor or empty result gives the initial default value.
 */
package com.samsung.android.app.pinboard.datamanger;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.R;

import java.util.ArrayList;

public class CategoryManager {

    /**
     * Holds one category row, with fields matching the columns _id, name, priority and
     * template_type.
     */
    public static class CategoryItem {
        public String name;
        public int id;
        public int priority;
        public int templateType;

        public CategoryItem(){}
        public CategoryItem(int id, String name, int priority, int templateType){
            this.id = id;
            this.name = name;
            this.priority = priority;
            this.templateType = templateType;
        }
    }

    public static String getCategoryName(Context context, int categoryId){
        String category_name = "";

        String[] projection = {
                "_id",
                "name"
        };
        // The int id is concatenated straight into the selection, so no quoting or selection
        // arguments are needed.
        String where = "_id = " + categoryId;
        Cursor cursor = context.getContentResolver().query(Constants.CATEGORY_URI, projection, where, null, null);
        // When no row matches, the name keeps its initial value, and so does a category 1 that has
        // no row.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            category_name = cursor.getString(cursor.getColumnIndex("name"));
        }

        if(cursor != null) cursor.close();

        // compare with default name
        if (categoryId == 1 && category_name.equals("My scraps")) {
            category_name = context.getResources().getString(R.string.default_category_name);
        }

        return category_name;
    }

    /**
     * When includeNotSorted is false, id 1 is added to exceptList. This changes the caller's list
     * in place, or creates a list if null was passed. Repeated calls with the same list add 1
     * again, which does not change the matching.
     */
    public static ArrayList<CategoryItem> getCategoryList(Context context, ArrayList<Integer> exceptList, boolean includeNotSorted){
        if(!includeNotSorted){
            if(exceptList == null){
                exceptList = new ArrayList<Integer>();
            }

            exceptList.add(1);
        }
        return getCategoryList(context,  exceptList);
    }

    public static ArrayList<CategoryItem> getCategoryList(Context context, ArrayList<Integer> exceptList){
        ArrayList<CategoryItem> category_list = new ArrayList<>();

        ContentResolver cr = context.getContentResolver();
        // Sorting by priority descending makes the returned list start with the highest-priority
        // category.
        Cursor cursor = cr.query(Constants.CATEGORY_URI, null, null, null, "priority DESC");
        if (cursor != null && cursor.getCount() > 0) {
            int columnsIdIndex = cursor.getColumnIndex("_id");
            int columnsNameIndex = cursor.getColumnIndex("name");
            int columnsPriorityIndex = cursor.getColumnIndex("priority");
            int columnsTemplateIndex = cursor.getColumnIndex("template_type");

            while(cursor.moveToNext()){

                CategoryItem categoryItem = new CategoryItem();
                categoryItem.id = cursor.getInt(columnsIdIndex);
                categoryItem.name = cursor.getString(columnsNameIndex);
                categoryItem.priority = cursor.getInt(columnsPriorityIndex);
                categoryItem.templateType = cursor.getInt(columnsTemplateIndex);

                boolean exceptFlag = false;

                if(exceptList != null && exceptList.size() > 0){

                    for(int i=0 ; i < exceptList.size(); ++i){
                        // The Integer from the list is unboxed for the comparison with the int id,
                        // so values are compared, not references.
                        if(exceptList.get(i) == categoryItem.id){
                            exceptFlag = true;
                            break;
                        }
                    }
                }

                if(!exceptFlag) {
                    // special category set translated name
                    if (categoryItem.id == 1) {
                        categoryItem.name = getCategoryName(context, categoryItem.id);
                    }

                    category_list.add(categoryItem);
                }
            }
        }

        if(cursor != null) cursor.close();

        return category_list;
    }

    /**
     * Updates a single row by appending the id to the URI. Returns true when the provider reports
     * at least one row changed.
     */
    public static boolean updatePriorityCategory(Context context, long categoryId, int wanted_priority) {
        boolean result = false;
        ContentValues values = new ContentValues();

        values.put("priority", wanted_priority);
        int ret = context.getContentResolver().update(ContentUris.withAppendedId(Constants.CATEGORY_URI, categoryId),
                values,
                null,
                null);

        if (ret > 0) {
            result = true;
        }

        return result;
    }

    public static boolean savePriorityCategoryList(Context context, ArrayList<CategoryItem> categoryList){
        boolean result = true;

        // A null or empty list counts as success, and the provider is never called.
        if(categoryList == null || categoryList.size() == 0) return result;

        ArrayList<ContentProviderOperation> arrayOp = new ArrayList<>();

        for(CategoryItem item : categoryList){
            Uri uri = ContentUris.withAppendedId(Constants.CATEGORY_URI, item.id);
            ContentProviderOperation operation =
                    ContentProviderOperation.newUpdate(uri)
                            .withValue("priority", item.priority)
                            .build();
            arrayOp.add(operation);
        }
        if(arrayOp.size() > 0)
        {
            try {

                // All priority updates are sent as one batch to the category provider's authority.
                // A RemoteException or OperationApplicationException makes the result false.
                context.getContentResolver().applyBatch(Constants.CATEGORY_URI.getAuthority(), arrayOp);
            } catch (RemoteException e) {
                result = false;
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                result = false;
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Unlike the other helpers this is an instance method, so it needs a CategoryManager object.
     * It returns true when at least one row changed.
     */
    public boolean updateTemplate(Context context, int categoryId, int templateId) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("template_type", templateId);

        int ret = context.getContentResolver().update(
                ContentUris.withAppendedId(Constants.CATEGORY_URI, categoryId),
                values,
                null,
                null);

        if (ret > 0) {
            result = true;
        }

        return result;
    }

    /**
     * Counts every category row. Returns 0 for a null context or a null cursor.
     */
    public static int getCategoryCount(Context context) {
        int categoryCount = 0;

        if(context == null ) return categoryCount;

        Cursor cursor = context
                .getContentResolver()
                .query(Constants.CATEGORY_URI, null, null, null, null);

        if (cursor != null) {
            categoryCount = cursor.getCount();
            cursor.close();
        }

        return categoryCount;
    }

    public static int getLastCategoryId(Context context) {
        int id = 0;

        if(context == null ) return id;

        // The limit is written inside the sort clause, so at most one row, the one with the
        // highest _id, is requested.
        Cursor cursor = context.getContentResolver().query(Constants.CATEGORY_URI, null, null,
                null, "_id DESC Limit 1");

        if (cursor != null) {
            if (cursor.moveToNext()) {
                id = cursor.getInt(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }

        return id;
    }

    /**
     * Counts clipped items for a category id with an optional type filter. Id -1 with a non-empty
     * tagFilter counts tagged contents for the first tag only. Id -2 counts all clipped items, and
     * id -3 counts favorites. Any other id, including -1 with no tags, filters on category_id. For
     * example, category 5 with ViewType 3 builds "category_id = 5 and type = 'image'". Category -2
     * with ViewType 1 builds just "type = 'web'".
     */
    public static int getContentCountOfSelectedCategory(Context context, int categoryId, int ViewType, ArrayList<Integer> tagFilter, ArrayList<Integer> locationTagFilter ) {

        if(context == null ) return 0;

        int selectedCount = 0;

        Uri mContentUri = Constants.CLIPPED_DATA_URI;
        String where;

        if (categoryId == -1 && tagFilter != null && tagFilter.size() > 0) {
            mContentUri = Constants.TAGGED_CONTENTS_LIST_URI;
            where = "tag_id = " + String.valueOf(tagFilter.get(0));

        }else if(categoryId == -2){
            where = null;
        } else if(categoryId == -3) {

            mContentUri = Constants.FAVORITE_CONTENTS_LIST_URI;
            where = null;

        } else {
            where = "category_id = " + categoryId;
        }

        // Favorites and type-filtered "all items" lists need no category clause
        if ((categoryId == -3) || (categoryId == -2 && ViewType != 0)) {
            where = "";
        }else if(categoryId != -2 && ViewType != 0){
            where += " and ";
        }

        // View Type Filtering
        switch (ViewType) {
            // ViewType 1 to 5 select web, video (which also covers youtube), image, music and
            // text. ViewType 0 adds no type clause.
            case 1:
                // Web
                where += "type = 'web'";
                break;
            case 2:
                // Video
                where += "(type = 'video' or type = 'youtube') ";
                break;
            case 3:
                // Image
                where += "type = 'image'";
                break;
            case 4:
                where += "type = 'music'";
                break;
            case 5:
                where += "type = 'text'";
                break;
            default:
                // All types (No filtration).
                break;
        }

        Cursor cursor = context.getContentResolver().query(mContentUri,
                null,
                where,
                null,
                null);

        // The count stays 0 when the cursor is null or empty.
        if (cursor != null && cursor.getCount() > 0) {
            selectedCount = cursor.getCount();

        }
        if(cursor != null) cursor.close();

        return selectedCount;
    }
}
