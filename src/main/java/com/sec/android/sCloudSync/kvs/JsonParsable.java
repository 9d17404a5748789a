/*
 * Base contract for reply and record types that parse fills and reset clears.
 */
package com.sec.android.sCloudSync.kvs;

import org.json.JSONException;

public abstract class JsonParsable {
    public abstract void parse(Object jsonObject) throws JSONException;
    public abstract void reset();
}
