/*
 * Factory for input filters on name fields: a length limit tied to a TextInputLayout with an
 * optional message, where the shorter overload passes a null message, and a filter against invalid
 * characters.
 */
package com.samsung.android.app.pinboard.util;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.Toast;

public class NameFilters {
    public static String appTag = "Pinboard";

    /**
     * Characters treated as invalid in names: backslash, slash, colon, asterisk, question mark,
     * double quote, angle brackets, pipe and newline.
     */
    final static String INVALID_CHARS[] = {
            "\\", "/", ":", "*", "?", "\"", "<", ">", "|", "\n"
    };

    static Toast toast = null;

    public static InputFilter.LengthFilter createLengthFilter(final Context context,
                                                  final int max_length, TextInputLayout parent) {
        return createLengthFilter(context, max_length, null, parent);
    }

    public static InputFilter.LengthFilter createLengthFilter(final Context context,
                                                  final int max_length, String message,
                                                  TextInputLayout parent) {
        return new MaxLengthFilter(max_length, message, context, max_length, parent);
    }

    public static InputFilter createNameFilter(Context context, EditText textView) {
        return new InvalidCharFilter(context);
    }
}
