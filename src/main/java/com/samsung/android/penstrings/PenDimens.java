/*
 * Collects the pen setting panel's size resource ids in one class, so pen UI code refers to
 * PenDimens rather than to the app's R class. Each constant holds a resource id, not a size, so
 * code must pass it to Resources, for example getDimensionPixelSize, to get pixels for the current
 * screen.
 */
package com.samsung.android.penstrings;

import com.samsung.android.app.pinboard.R;

/**
 * Pen related dimension ids; the arrow size is an integer read with getInteger.
 */
public final class PenDimens {
    public static final int color_picker_layout_land_width_v42 = R.dimen.color_picker_layout_land_width_v42;
    public static final int color_picker_popup_color_focus_wheel_thickness = R.dimen.color_picker_popup_color_focus_wheel_thickness;
    public static final int color_picker_popup_content_point_size_v41_2 = R.dimen.color_picker_popup_content_point_size_v41_2;
    /**
     * The wheel size has separate landscape and portrait ids, and this class holds no orientation
     * logic, so the caller decides which one to read.
     */
    public static final int color_picker_popup_lanscape_wheel_size = R.dimen.color_picker_popup_lanscape_wheel_size;
    public static final int color_picker_popup_point_size_v41 = R.dimen.color_picker_popup_point_size_v41;
    public static final int color_picker_popup_portrait_wheel_size = R.dimen.color_picker_popup_portrait_wheel_size;
    public static final int color_picker_popup_scroll_view_margin_top = R.dimen.color_picker_popup_scroll_view_margin_top;
    public static final int color_picker_popup_seekbar_offset = R.dimen.color_picker_popup_seekbar_offset;
    public static final int color_picker_popup_seekbar_track_height = R.dimen.color_picker_popup_seekbar_track_height;
    public static final int color_picker_spuit_height = R.dimen.color_picker_spuit_height;
    public static final int color_picker_width_v42 = R.dimen.color_picker_width_v42;
    public static final int common_indicator_width = R.dimen.common_indicator_width;
    /**
     * Because this value is a plain integer with no unit, it is not scaled for screen density the
     * way the dimensions around it are.
     */
    public static final int handwriting_color_setting_arrow_size = R.integer.handwriting_color_setting_arrow_size;
    public static final int handwriting_pen_type_button_height = R.dimen.handwriting_pen_type_button_height;
    public static final int handwriting_pen_type_button_margin = R.dimen.handwriting_pen_type_button_margin;
    /**
     * The two y offsets are separate ids, one for a selected button and one for an unselected one,
     * so moving either state means changing its own resource.
     */
    public static final int handwriting_pen_type_button_selected_y = R.dimen.handwriting_pen_type_button_selected_y;
    public static final int handwriting_pen_type_button_unselected_y = R.dimen.handwriting_pen_type_button_unselected_y;
    public static final int handwriting_pen_type_button_width = R.dimen.handwriting_pen_type_button_width;
    /**
     * The focus button has its own width and height ids, apart from the normal pen type button's
     * pair above.
     */
    public static final int handwriting_pen_type_focus_button_height = R.dimen.handwriting_pen_type_focus_button_height;
    public static final int handwriting_pen_type_focus_button_width = R.dimen.handwriting_pen_type_focus_button_width;
    public static final int handwriting_pen_type_layout_height = R.dimen.handwriting_pen_type_layout_height;
    public static final int handwriting_pen_type_layout_padding = R.dimen.handwriting_pen_type_layout_padding;
    public static final int handwriting_size_setting_height = R.dimen.handwriting_size_setting_height;
    public static final int handwriting_size_setting_preview_end_margin = R.dimen.handwriting_size_setting_preview_end_margin;
    /**
     * This ratio is stored as a dimension resource. getDimensionPixelSize would round it to a
     * whole number, so a fractional value has to be read with getDimension.
     */
    public static final int handwriting_size_setting_ratio = R.dimen.handwriting_size_setting_ratio;
    public static final int handwriting_total_layout_height = R.dimen.handwriting_total_layout_height;
    public static final int handwriting_total_layout_width = R.dimen.handwriting_total_layout_width;
    public static final int pen_color_palette_layout_height = R.dimen.pen_color_palette_layout_height;
    public static final int pen_pen_preview_layout_height = R.dimen.pen_pen_preview_layout_height;
    public static final int pen_pen_preview_layout_margin_bottom = R.dimen.pen_pen_preview_layout_margin_bottom;
    public static final int pen_pen_preview_layout_width = R.dimen.pen_pen_preview_layout_width;
    public static final int pen_pen_type_layout_height = R.dimen.pen_pen_type_layout_height;
    /**
     * PenIntegers has an integer resource with the same name. The two are different ids and are
     * read with different Resources methods.
     */
    public static final int pen_pen_type_scroll_view_side_padding = R.dimen.pen_pen_type_scroll_view_side_padding;
    public static final int pen_title_layout_height = R.dimen.pen_title_layout_height;
    public static final int spuit_layout_width_v42 = R.dimen.spuit_layout_width_v42;
}
