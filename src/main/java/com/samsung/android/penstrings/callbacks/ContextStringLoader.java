/*
 * Declares a callback that turns an int string id into text using a Context.
 */
package com.samsung.android.penstrings.callbacks;

import android.content.Context;

public interface ContextStringLoader {
    String loadString(Context context, int stringId);
}
