/*
 * Reduces one cursor row to an int so two cursors can be compared row by row. hashRow concatenates
 * a hash of each configured column's value and hashes the resulting string. setColumns must be
 * called first, because iterating a null column array throws NullPointerException.
 */
package com.samsung.android.app.pinboard.ui.scrapbook2;

import android.database.Cursor;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.Arrays;

public class RowHasher {

    private String[] columns = null;

    public void setColumns(String[] keys) {
        columns = keys;
    }

    public int hashRow(Cursor cursor) {
        StringBuilder sb = new StringBuilder();
        for (String key: columns) {
            int idx = cursor.getColumnIndex(key);
            // Columns the cursor lacks are skipped, so two cursors missing the same column still
            // hash alike.
            if (idx==-1)
                continue;

            switch (cursor.getType(idx)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    // Integers go through their decimal text: 5 becomes "5", whose hashCode is 53,
                    // so "53" is appended.
                    sb.append(Long.toString(cursor.getLong(idx)).hashCode()); break;
                case Cursor.FIELD_TYPE_STRING:
                    sb.append(cursor.getString(idx).hashCode()); break;
                case Cursor.FIELD_TYPE_BLOB:
                    // An empty or null blob adds nothing, the same as a null value.
                    byte[] blob = cursor.getBlob(idx);
                    if (blob!=null && blob.length>0)
                        sb.append(Arrays.toString(blob).hashCode()); break;
                // Null and float values add nothing, so rows differing only in those columns hash
                // the same.
                case Cursor.FIELD_TYPE_NULL:
                case Cursor.FIELD_TYPE_FLOAT:
                    break;
                default:
                    SemLogger.error("JSONCompareParser", "NO SUCH COLUMN : " + key);
            }
        }
        return sb.toString().hashCode();
    }


}
