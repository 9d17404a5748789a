package com.samsung.android.app.pinboard.export;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the named columns of a row to a JSON object for .scc export, and a JSON object back to
 * ContentValues for import. Null columns are left out; a blob becomes an array of byte values.
 */
public class ClipDataJsonMapper {
    private String[] columns = new String[0];

    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    /**
     * Returns the named columns of the cursor's current row.
     */
    public JSONObject map(Cursor cursor) throws JSONException {
        JSONObject object = new JSONObject();
        for (String column : columns) {
            int index = cursor.getColumnIndex(column);
            if (index < 0) {
                continue;
            }
            switch (cursor.getType(index)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    object.put(column, cursor.getLong(index));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    object.put(column, cursor.getDouble(index));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    object.put(column, cursor.getString(index));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    JSONArray bytes = new JSONArray();
                    for (byte b : cursor.getBlob(index)) {
                        bytes.put(b);
                    }
                    object.put(column, bytes);
                    break;
                default:
                    break;
            }
        }
        return object;
    }

    /**
     * Returns the named columns that the object holds.
     */
    public ContentValues toContentValues(JSONObject object) throws JSONException {
        ContentValues values = new ContentValues();
        for (String column : columns) {
            if (!object.has(column) || object.isNull(column)) {
                continue;
            }
            Object value = object.get(column);
            if (value instanceof Integer || value instanceof Long) {
                values.put(column, ((Number) value).longValue());
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).doubleValue());
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                byte[] bytes = new byte[array.length()];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) array.getInt(i);
                }
                values.put(column, bytes);
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }
}
