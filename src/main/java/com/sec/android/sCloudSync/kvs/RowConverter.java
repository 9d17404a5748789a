/*
 * Converts database rows to JSON objects and JSON back to ContentValues, limited to a column list.
 * setColumns must supply that list before any conversion, since every method loops over it.
 * Outgoing integers become decimal strings and blobs become Base64 text, while incoming values are
 * all stored as strings.
 */
package com.sec.android.sCloudSync.kvs;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import com.sec.android.sCloudSync.support.DataSyncLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RowConverter {
    private String[] columns=null;
    public void setColumns(String[] columns) {
        this.columns=columns;
    }

    public JSONObject toJson(Cursor cursor) throws JSONException {
        JSONObject jsonObj=new JSONObject();
        // A column name that the cursor lacks is skipped, since getColumnIndex returns -1.
        for (String columnName : columns) {
            int columnIndex = cursor.getColumnIndex(columnName);
            if (columnIndex != -1) {
                int type = cursor.getType(columnIndex);
                switch (type) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        // Integers go out as text, so 42 becomes "42" rather than a JSON number.
                        jsonObj.put(columnName, Long.toString(cursor.getLong(columnIndex)));
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        jsonObj.put(columnName, cursor.getString(columnIndex));
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        byte[] blobBytes = cursor.getBlob(columnIndex);
                        // Base64.DEFAULT inserts line breaks in long output, so the string may
                        // contain newline characters.
                        String encodedString = Base64.encodeToString(blobBytes, Base64.DEFAULT);
                        jsonObj.put(columnName, encodedString);
                        break;
                    case Cursor.FIELD_TYPE_NULL: // null and float columns are not sent.
                    case Cursor.FIELD_TYPE_FLOAT:
                        break;
                    default:
                        // Reached only for a cursor type code outside the five handled ones, and
                        // the column is left out.
                        DataSyncLog.error("JSONParser","NO SUCH COLUMN : " + columnName);
                }
            }
        }

        return jsonObj;
    }

    public ContentValues parseJsonToValues(String jsonString) throws JSONException {
        ContentValues result=new ContentValues();
        JSONTokener tokener = new JSONTokener(jsonString);
        // The first JSON value must be an object; any other kind fails the cast with
        // ClassCastException.
        JSONObject jsonObj= (JSONObject)tokener.nextValue();
        for (String columnName : columns) {
            try {
                // Columns absent from the JSON are left out of the result rather than put as null.
                // A column whose read fails is logged and skipped while the rest continue.
                if (jsonObj.has(columnName))
                    result.put(columnName, jsonObj.getString(columnName));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same per-column mapping as parseJsonToValues, for an object that is already parsed.
     */
    public ContentValues toContentValues(JSONObject jsonObj) {
        ContentValues result=new ContentValues();
        for (String columnName : columns) {
            try {
                if (jsonObj.has(columnName))
                    result.put(columnName, jsonObj.getString(columnName));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
