/*
 * Exposes the handwriting colour table and its matching string table to pen code as int constants
 * copied from the app's R.array ids.
 */
package com.samsung.android.penstrings;

import com.samsung.android.app.pinboard.R;

/**
 * Pen related array ids.
 */
public final class PenArrays {
    public static final int spen_setting_handwriting_color_table_1 = R.array.spen_setting_handwriting_color_table_1;
    public static final int spen_setting_handwriting_color_table_string_1 = R.array.spen_setting_handwriting_color_table_string_1;
}
