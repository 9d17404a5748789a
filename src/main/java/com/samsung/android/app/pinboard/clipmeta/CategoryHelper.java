/*
 * Looks up and edits category rows through the content provider behind SmartClipUris, and counts
 * contents per category. Ids -2 (all categories) and -3 (favorites) are sentinels with no row, so
 * their name, existence and template type come from string resources or PinboardPreferences
 * instead of a query. Id 1 is the default category. It gets a localized display name, is listed
 * last, and is recreated by ensureDefaultCategory when it is missing or marked deleted. No state
 * is kept between calls, and cursors are closed before returning.
 */
package com.samsung.android.app.pinboard.clipmeta;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.ui.PinboardPreferences;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.sec.android.sCloudSync.util.UrlParamUtils;

import java.util.ArrayList;

/**
 * 
 * this class maintains APIs to get information of category.
 *
 */
public class CategoryHelper {

	/**
	 * 
	 * get category name for category id
	 * @param context
	 * @param id
	 *            category id. one of -2 (all categories), -3 (favorites)
	 *            or the id of a stored category
	 * @return category name
	 */
    public static String getCategoryName(Context context, int id) {
        // An empty string is returned when a stored id has no matching row.
        String name = "";
        if (id == -2) {
            name =  context.getString(R.string.all_category_name);
        } else if ( id == -3) {
            name =  context.getString(R.string.menu_favorites_category_name);
        } else {
        	String[] projection = {"_id", "name"};
    		Cursor cursor = context.getContentResolver().query(
    				SmartClipUris.CATEGORY_URI
        			, projection
        			, "_id" + " = " + id
        			, null
        			, null);

    		// Only the first matching row is read.
    		if ((null != cursor) && (cursor.getCount() > 0)) {
    			cursor.moveToFirst();
    			name = cursor.getString(cursor.getColumnIndex("name"));
    		}
    		
    		if (null != cursor) {
    			cursor.close();
    		}
    		
    		// For id 1 the stored name is replaced by a localized one. With the not-categorised
    		// feature off, only a stored "My scraps" is swapped for the default name, so a renamed
    		// default keeps its name. With the feature on, the not-categorised label always wins.
    		if (!FeatureUtils.isNotCategorizedEnabled(context)) {
	    		if ((id == 1) && (name.equals("My scraps"))) {
	    			name = context.getResources().getString(R.string.default_category_name);
	    		}
    		} else {
    			if (id == 1) {
    				name = context.getResources().getString(R.string.category_name_not_categorised);
    			}
    		}
        }
        
        return name;
    }
    
    /**
     * 
     * get all categories except the excluded ids, the default category (id 1) last
     * @param context
     * @param exclude category ids to leave out, may be null
     * @return list of category item
     */
    public static ArrayList<CategoryItem> getCategoriesExcluding(Context context, ArrayList<Integer> exclude) {
		ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();
		CategoryItem defItem = null;
		// Rows come sorted by priority ascending. The default category is held back and appended
		// after all others, so it ends the list whatever its priority. An empty list comes back
		// when the cursor is null or has no rows.
		Cursor cursor = context.getContentResolver().query(
				SmartClipUris.CATEGORY_URI,
				null,
				null,
				null,
				"priority" + " ASC");
		
		if ((null != cursor) && (cursor.getCount() > 0)) {
		    int columnIdIndex = cursor.getColumnIndex("_id");
			int columnNameIndex = cursor.getColumnIndex("name");
			int columnPriorityIndex = cursor.getColumnIndex("priority");
			int templateTypeIndex = cursor.getColumnIndex("template_type");
			
			while (cursor.moveToNext()) {
				CategoryItem item = new CategoryItem();
				item.id = cursor.getInt(columnIdIndex);
				item.name = cursor.getString(columnNameIndex);
				item.priority = cursor.getInt(columnPriorityIndex);
				item.templateType = cursor.getInt(templateTypeIndex);
				boolean excluded = false;
				
				if (null != exclude && exclude.size() > 0) {
					for (int i = 0; i < exclude.size(); i++) {
						// The Integer from the list is unboxed for the comparison, so ids match by
						// numeric value.
						if (exclude.get(i) == item.id) {
							excluded = true;
							break;
						}
					}
				}

				
				if (!excluded) {
					if (item.id == 1) {
						// The default category's name goes through getCategoryName so it shows the
						// same localized label as elsewhere, at the cost of one extra query.
						item.name = getCategoryName(context, item.id);
						defItem = item;
					} else {
						items.add(item);
					}
				}
			}
			
			if (defItem != null) {
				items.add(defItem);
			}
		}
		
		if (null != cursor) {
			cursor.close();
		}
	
	    return items;
    }
    
    /**
     * 
     * update priority of category
     * @param context
     * @param id category id
     * @param newPriority new priority value
     * @return update success (true) or fail (false)
     */
    public static boolean updatePriority(Context context, long id, int newPriority) {
        ContentValues values = new ContentValues();
        values.put("priority", Integer.valueOf(newPriority));
        
        // The id is appended to the category URI so only that row is targeted; true is returned
        // when at least one row changed.
        int rowNum = context.getContentResolver().update(ContentUris.withAppendedId(SmartClipUris.CATEGORY_URI, id), 
        	values, null, null);
        return rowNum > 0;
    }
    
    /**
     * 
     * check whether the given clip datas all belong to the same category
     * @param clipdatas clip datas to check
     * @return <code>true</code> if all clip datas have the same category (or there are fewer than two),
     *         otherwise <code>false</code>(one or more clip datas have different categories)
     */
    public static boolean haveSameTemplateType(Context context, long[] clipdatas) {
        // Compares each clip's category id, read through ContentManager.getCategoryId, with the
        // first clip's id and returns false on the first mismatch. Arrays of zero or one element
        // return true without any lookup.
        if (clipdatas.length > 1) {
            int previousCategoryId = ContentManager.getCategoryId(context, clipdatas[0]);
            int i = 1;
            while (i < clipdatas.length) {
                int currentCategoryId = ContentManager.getCategoryId(context, clipdatas[i]);
                if (previousCategoryId != currentCategoryId) {
                    return false;
                }
                ++i;
            }
            return true;
        }
        return true;
    }
    
    /**
     * 
     * get number of categories whose category type is not set
     * @param context
     * @return number of categories
     */
    public static int getUncategorisedCount(Context context) {
    	int count = 0;
    	
    	if (context != null) {
			// Counts category rows whose category_type column is null; the result is 0 when the
			// context or the cursor is null.
			Cursor contentCursor = context.getContentResolver().query(SmartClipUris.CATEGORY_URI, null, "category_type" + " IS NULL", null, null);
			if (null != contentCursor) {
				count =  contentCursor.getCount();
				contentCursor.close();
			}
    	}

    	return count;
    }
    

    /**
     * 
     * get id of last category
     * @param context
     * @return id of last category
     */
    public static int getLastId(Context context) {
    	int id = 0;
    	
    	if (context != null) {
			// The LIMIT text rides on the sort order, giving "_id DESC Limit 1", so the single row
			// holds the highest id. The result is 0 when the table is empty or the context is
			// null.
			Cursor contentCursor = context.getContentResolver().query(SmartClipUris.CATEGORY_URI, null, null, null, "_id" + " DESC " + LAST_ID_LIMITATION);
			if (null != contentCursor) {
				if (contentCursor.getCount() > 0) {
					contentCursor.moveToNext();
					id =  contentCursor.getInt(contentCursor.getColumnIndex("_id"));
				}
				
				contentCursor.close();
			}
    	}
    	
    	return id;
    }
    
    /**
     * Appended to a sort-order string by getLastId rather than passed as a separate argument.
     */
    private final static String LAST_ID_LIMITATION = "Limit 1";
    /**
     * Returned by getItemCount when no context is given.
     */
    private final static int EMPTY_COUNT = 0;

	/**
	 * count the contents of a category (-2 all, -3 favorites), filtered by content type
	 * (0 any, 1 web, 2 video, 3 image, 4 music, 5 text); grouped contents count once
	 */
	public static int getItemCount(Context context, int categoryId, int contentType) {
		if (null == context) {
			return EMPTY_COUNT;
		}

		int size = 0;
		Uri uri = SmartClipUris.CONTENTS_LIST_URI;
		String selection = null;
		// Category -2 keeps the general list URI with no category term, and -3 switches to the
		// favorites list URI. Any other id filters on category_id.
		if (categoryId == -2) {
			// all categories: no category filter
		} else if (categoryId == -3) {
			uri = SmartClipUris.FAVORITE_CONTENTS_LIST_URI;
		} else {
			selection = "category_id" + " = " + categoryId;
		}

		// For favorites, and for all categories with a type filter, selection restarts as an empty
		// string so the type term can be appended. A stored category with a type filter gets " and
		// " to join the two terms. For example, category 5 with contentType 3 yields "category_id
		// = 5 and type = 'image'".
		if (categoryId == -3 || (categoryId == -2 && contentType != 0)) {
			selection = "";
		} else {
			if (categoryId != -2 && contentType != 0) {
				selection += " and ";
			}
		}

		// Video also counts youtube entries; type 0 or any unknown value adds no term.
		switch (contentType) {
		case 1:
			selection += "type" + " = 'web'";
			break;
		case 2:
			selection += "(" + "type" + " = 'video' or " + "type" + " = 'youtube') ";
			break;
		case 3:
			selection += "type" + " = 'image'";
			break;
		case 4:
			selection += "type" + " = 'music'";
			break;
		case 5:
			selection += "type" + " = 'text'";
		case 0:
		default:
			break;
		}
		
		// merge grouped contents
		if (uri  == SmartClipUris.CONTENTS_LIST_URI
				|| uri  == SmartClipUris.FAVORITE_CONTENTS_LIST_URI) {
    		// Grouped contents collapse to one row per IFNULL(group_id, _id), keeping the member
    		// with the lowest order_in_group, or the row itself when it is ungrouped. The clause
    		// sits inside the selection, so the provider's WHERE text is followed by GROUP BY.
    		// With no filter, the leading 1 supplies an always-true WHERE term; for example,
    		// category -2 with type 0 gives "1 GROUP BY ...".
    		if(selection == null || selection.length() <= 0) {
    			selection = "1 GROUP BY IFNULL("+"group_id"+", "+"_id"+") HAVING "+"order_in_group" + " = MIN("+"order_in_group"+") OR "+"order_in_group" + " IS NULL";
    		} else {
    			selection += " GROUP BY IFNULL("+"group_id"+", "+"_id"+") HAVING "+"order_in_group" + " = MIN("+"order_in_group"+") OR "+"order_in_group" + " IS NULL";
    		}
    	}
		
		
		// The result is the row count of the grouped cursor, so a group of several contents counts
		// once; it is 0 when the cursor is null.
		Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			size = cursor.getCount();
		}

		if (cursor != null) {
			cursor.close();
		}

		return size;
	}
	
	public static boolean isDefaultCategory(int categoryId) {
		return (categoryId == 1);
	}
	
	public static boolean categoryExists(Context context, int categoryId) {
		// The two sentinel ids always exist, and a stored id exists when a row with that _id is
		// present. The finally block also closes the cursor on the early return.
		if ((categoryId == -2) || (categoryId == -3)) {
			return true;
		} else {
			Cursor cursor = null;
            try {
                String selection = "_id" + " = " + categoryId;
                cursor = context.getContentResolver().query(SmartClipUris.CATEGORY_URI, null, selection, null, null);
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    return true;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            
            return false;
		}
	}
	
    public static int getTemplateType(Context c, int categoryId) {
    	
    	// Sentinel ids read their template from PinboardPreferences. A stored id reads
    	// template_type from the first matching row and defaults to 0 when none matches.
    	if (categoryId == -2) {
			return PinboardPreferences.getAllCategoryTemplate(c);
		} else if (categoryId == -3) {
			return PinboardPreferences.getFavoriteCategoryTemplate(c);
		} else {
			int templateType = 0;
            String selection = "_id" + " = " + categoryId;
            Cursor cursor = null;
            try {
                cursor = c.getContentResolver().query(SmartClipUris.CATEGORY_URI, null, selection, null, null);
                if (cursor != null) {
                	// The loop reads only the first row and then breaks.
                	while(cursor.moveToNext()) {
	                	templateType = cursor.getInt(cursor.getColumnIndex("template_type")); 
	                    break;
		            }
                }
                
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
			
            return templateType;
		}
    }
    
    public static void setTemplateType(Context c, int categoryId, int templateType) {
    	
    	// Mirrors getTemplateType: sentinels write preferences and stored ids update their row. An
    	// id with no row changes nothing and reports nothing.
    	if (categoryId == -2) {
    		PinboardPreferences.setAllCategoryTemplate(c, templateType);
		} else if (categoryId == -3) {
			PinboardPreferences.setFavoriteCategoryTemplate(c, templateType);
		} else {
            ContentValues values = new ContentValues();
            values.put("template_type", templateType);
            String selection = "_id" + " = " + categoryId;
            c.getContentResolver().update(SmartClipUris.CATEGORY_URI, values, selection, null);
		}
    }
    
    /**
     * make sure the default category (id 1) exists: restore it if marked deleted, insert it if missing
     */
    public static void ensureDefaultCategory(Context context) {
    	// Nothing happens with a null context.
    	if (context != null) {
			Cursor cursor = null;
			try {
				// The lookup URI carries the caller_is_syncadapter flag, while the update and
				// insert below use the plain category URI.
				cursor = context.getContentResolver().query(
						UrlParamUtils.appendTrueFlag(SmartClipUris.CATEGORY_URI, "caller_is_syncadapter"),
						new String[] { "_id", "deleted" }, "_id" + " = '" + 1 + "'", null,
						null);

				if ((cursor != null) && (cursor.getCount() > 0)) {
					cursor.moveToFirst();
					// A row marked deleted is revived: deleted is cleared, dirty is set to 1, and
					// syncTime is stamped with the current time in milliseconds.
					if (cursor.getInt(cursor.getColumnIndex("deleted")) != 0) {
						ContentValues contentValues = new ContentValues();
						contentValues.put("deleted", 0);
						contentValues.put("dirty", 1);
						contentValues.put("syncTime", Long.valueOf(System.currentTimeMillis()));
						context.getContentResolver().update(SmartClipUris.CATEGORY_URI, contentValues,
								"_id" + " = '" + 1 + "'", null);
					}
				} else {
					// With no row present, the default is inserted with id 1, the stored name "My
					// scraps" (which getCategoryName maps to a localized label), priority 0 and
					// template 0.
					ContentValues contentValues = new ContentValues();
					contentValues.put("_id", Integer.valueOf(1));
					contentValues.put("name", "My scraps");
					contentValues.put("priority", Integer.valueOf(0));
					contentValues.put("template_type", Integer.valueOf(0));
					contentValues.put("syncTime", System.currentTimeMillis());
					context.getContentResolver().insert(SmartClipUris.CATEGORY_URI, contentValues);
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
    }
}
