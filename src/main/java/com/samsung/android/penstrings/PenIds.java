/*
 * Collects the view ids of the pen setting panel and of the colour picker tool's controls, so pen
 * code can look up its views with findViewById through this class. The ids cover the numbered size
 * buttons with their previews, the panel's background, indicator, title and scroll containers, and
 * the spuit views.
 */
package com.samsung.android.penstrings;

import com.samsung.android.app.pinboard.R;

/**
 * Pen related view ids.
 */
public final class PenIds {
    /**
     * The five size buttons and their five previews are numbered 1 to 5. Nothing guarantees that
     * their ids are consecutive, so code that loops over them has to map each index to its id
     * explicitly.
     */
    public static final int handwriting_size_button_1 = R.id.handwriting_size_button_1;
    public static final int handwriting_size_button_2 = R.id.handwriting_size_button_2;
    public static final int handwriting_size_button_3 = R.id.handwriting_size_button_3;
    public static final int handwriting_size_button_4 = R.id.handwriting_size_button_4;
    public static final int handwriting_size_button_5 = R.id.handwriting_size_button_5;
    public static final int handwriting_size_button_preview_1 = R.id.handwriting_size_button_preview_1;
    public static final int handwriting_size_button_preview_2 = R.id.handwriting_size_button_preview_2;
    public static final int handwriting_size_button_preview_3 = R.id.handwriting_size_button_preview_3;
    public static final int handwriting_size_button_preview_4 = R.id.handwriting_size_button_preview_4;
    public static final int handwriting_size_button_preview_5 = R.id.handwriting_size_button_preview_5;
    public static final int handwriting_size_selector = R.id.handwriting_size_selector;
    public static final int note_handwriting_bg_view = R.id.note_handwriting_bg_view;
    public static final int note_handwriting_indicator = R.id.note_handwriting_indicator;
    public static final int note_handwriting_pen_size_layout = R.id.note_handwriting_pen_size_layout;
    public static final int note_handwriting_pen_type_layout = R.id.note_handwriting_pen_type_layout;
    public static final int note_handwriting_scroll_layout = R.id.note_handwriting_scroll_layout;
    public static final int note_handwriting_title_layout = R.id.note_handwriting_title_layout;
    /**
     * findViewById returns null for an id that the inflated layout does not contain, so each
     * lookup of these spuit views needs a null check.
     */
    public static final int spen_setting_spuit_close = R.id.spen_setting_spuit_close;
    public static final int spen_setting_spuit_color = R.id.spen_setting_spuit_color;
    public static final int spen_setting_spuit_handle = R.id.spen_setting_spuit_handle;
    public static final int spen_setting_spuit_icon = R.id.spen_setting_spuit_icon;
}
