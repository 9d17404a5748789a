/*
 * Callback through which a picker reports the color the user selected.
 */
package com.samsung.android.app.pinboard.ui.highlight;

public interface ColorSelectListener {
    public void onColorSelected(int color);
}
