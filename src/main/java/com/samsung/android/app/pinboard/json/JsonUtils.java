package com.samsung.android.app.pinboard.json;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Helpers for JSON text returned by scripts run in a WebView.
 */
public class JsonUtils {

    /**
     * Undoes the escapes of a JSON string literal and keeps its enclosing quotes, e.g. "a\"b"
     * gives "a"b". Text that is no string literal comes back unchanged.
     */
    public static String decodeJsonString(String json) {
        try {
            Object value = new JSONTokener(json).nextValue();
            return value instanceof String ? "\"" + value + "\"" : json;
        } catch (JSONException e) {
            return json;
        }
    }
}
