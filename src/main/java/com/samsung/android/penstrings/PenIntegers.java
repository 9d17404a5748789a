/*
 * Collects integer resource ids for the pen setting panel, so pen code reads them through this
 * class with Resources.getInteger. The values carry no unit and are not scaled by screen density,
 * unlike the ids in PenDimens.
 */
package com.samsung.android.penstrings;

import com.samsung.android.app.pinboard.R;

/**
 * Pen related integer ids.
 */
public final class PenIntegers {
    public static final int color_picker_popup_point_circle_size = R.integer.color_picker_popup_point_circle_size;
    public static final int color_picker_popup_seekbar_thumb_size = R.integer.color_picker_popup_seekbar_thumb_size;
    public static final int common_ripple_effect_opacity = R.integer.common_ripple_effect_opacity;
    public static final int common_total_layout_width = R.integer.common_total_layout_width;
    /**
     * PenDimens has a dimension resource with this same name. This one is a different id and must
     * be read with getInteger, not getDimension.
     */
    public static final int handwriting_pen_type_button_width = R.integer.handwriting_pen_type_button_width;
    public static final int pen_body_layout_height = R.integer.pen_body_layout_height;
    public static final int pen_exit_button_right_margin = R.integer.pen_exit_button_right_margin;
    public static final int pen_gradation_height = R.integer.pen_gradation_height;
    public static final int pen_pen_alpha_preview_height_default = R.integer.pen_pen_alpha_preview_height_default;
    public static final int pen_pen_alpha_preview_progress_divider = R.integer.pen_pen_alpha_preview_progress_divider;
    public static final int pen_pen_button_unselected_height = R.integer.pen_pen_button_unselected_height;
    /**
     * This id also has a dimension counterpart of the same name in PenDimens, so the Resources
     * method used must match the class the id is taken from.
     */
    public static final int pen_pen_type_scroll_view_side_padding = R.integer.pen_pen_type_scroll_view_side_padding;
    public static final int pen_total_bg_margin = R.integer.pen_total_bg_margin;
}
