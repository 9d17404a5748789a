/*
 * A plain holder for one clipped content row, filled from a Cursor's current position.
 */
package com.samsung.android.app.pinboard.ui;

import android.database.Cursor;

public class Content {
    int _id = -1;
    long cropTime = 0;
    int categoryId;
    String type;
    int cropImageWidth;
    int cropImageHeight;
    String cropImagePath;
    String text;
    String url;

    /**
     * Fills this object from the cursor's current row and returns it for chaining, or null for a
     * null cursor; the caller must position the cursor first.
     */
    public Content buildFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        _id = cursor.getInt(cursor.getColumnIndex("_id"));
        cropTime = cursor.getLong(cursor.getColumnIndex("crop_time"));
        categoryId = cursor.getInt(cursor
                .getColumnIndex("category_id"));
        type = cursor
                .getString(cursor.getColumnIndex("type"));
        cropImagePath = cursor.getString(cursor.getColumnIndex("crop_image_path"));
        cropImageWidth = cursor.getInt(cursor.getColumnIndex("crop_image_width"));
        cropImageHeight = cursor.getInt(cursor.getColumnIndex("crop_image_height"));
        return this;
    }
}
