/*
 * Holds named int ids for pen-related UI strings on one final class, so other code can refer to
 * them by field name instead of by number. The fields come in two forms: most are initialized at
 * declaration and are compile-time constants, which javac copies into every class that reads them.
 * The rest are blank finals that the static initializer at the end fills in. Reading one of those
 * blank finals makes the JVM initialize the class first, which runs that block once. The class
 * holds no other state and no methods.
 */
package com.samsung.android.penstrings;

/**
 * Pen related string ids.
 */
public final class PenStrings {
    /**
     * Blank final: it has no value at this line and gets one in the static block below. So it
     * cannot be used as a switch case label or an annotation element, and callers read its value
     * from this class at runtime.
     */
    public static final int pen_string_pen;
    /**
     * Compile-time constant: javac copies this value into every class that uses the field.
     * Changing the number here has no effect on those callers until they are recompiled.
     */
    public static final int pen_string_pen_preset = 2131231050;
    /**
     * Assigned only in the static block, like pen_string_pen. Every blank final declared in this
     * class must be assigned there exactly once, or the class does not compile.
     */
    public static final int pen_string_pen_settings;
    public static final int pen_string_recent_color;
    public static final int pen_string_select_color;
    /**
     * The three font ids are constants, so unlike the blank finals around them they can serve as
     * case labels in a switch over an id.
     */
    public static final int pen_string_font_color = 2131231024;
    public static final int pen_string_font_size = 2131231025;
    public static final int pen_string_font_type = 2131231026;
    public static final int pen_string_preset = 2131231055;
    /**
     * pen_string_color and the selection-shape ids after it are blank finals. To turn one into a
     * declared constant, its assignment in the static block must also be deleted, since a final
     * field cannot be assigned twice.
     */
    public static final int pen_string_color;
    public static final int pen_string_cursive;
    public static final int pen_string_rectangle;
    public static final int pen_string_lasso;
    public static final int pen_string_clear_all;
    public static final int pen_string_reached_maximum_preset = 2131231058;
    public static final int pen_string_reached_maximum_input = 2131231057;
    public static final int pen_string_set = 2131231066;
    public static final int pen_string_small;
    public static final int pen_string_size;
    public static final int pen_string_alignment = 2131230934;
    public static final int pen_string_switch_to_front_camera = 2131231072;
    public static final int pen_string_switch_to_rear_camera = 2131231073;
    public static final int pen_string_align = 2131230929;
    public static final int pen_string_align_left = 2131230932;
    public static final int pen_string_align_center = 2131230930;
    public static final int pen_string_align_right = 2131230933;
    public static final int pen_string_add = 2131230927;
    public static final int pen_string_already_exists = 2131230935;
    public static final int pen_string_cancel = 2131230944;
    public static final int pen_string_delete_preset = 2131231012;
    /**
     * pen_string_plus and pen_string_minus are blank finals, so code that branches on them has to
     * compare with if-else rather than use case labels.
     */
    public static final int pen_string_plus;
    public static final int pen_string_minus;
    public static final int pen_string_enter = 2131231017;
    public static final int pen_string_dropdown_list = 2131231015;
    public static final int pen_string_button;
    public static final int pen_string_drag_to_resize = 2131231014;
    public static final int pen_string_resize = 2131231062;
    public static final int pen_string_move_up = 2131231040;
    public static final int pen_string_move_down = 2131231037;
    public static final int pen_string_move_left = 2131231038;
    public static final int pen_string_move_right = 2131231039;
    public static final int pen_string_selection_mode;
    public static final int pen_string_popup;
    public static final int pen_string_special = 2131231070;
    public static final int pen_string_auto_moving = 2131230937;
    public static final int pen_string_setting = 2131231067;
    /**
     * The thickness and transparency group is assigned in the static block in a different order
     * than it is declared here. That order has no effect, because each assignment stores a literal
     * and reads no other field.
     */
    public static final int pen_string_thickness;
    public static final int pen_string_thin;
    public static final int pen_string_thick;
    public static final int pen_string_transparency;
    public static final int pen_string_opaque;
    /**
     * The colour-name ids are not declared in the numeric order of their values, so no code should
     * depend on the field position to find a neighbouring id.
     */
    public static final int pen_string_color_chartreuse = 2131230956;
    public static final int pen_string_color_pink = 2131230989;
    public static final int pen_string_color_peach_puff = 2131230985;
    public static final int pen_string_color_sky_blue = 2131230999;
    public static final int pen_string_color_steel_blue = 2131231000;
    public static final int pen_string_color_set;
    public static final int pen_string_color_new;
    public static final int pen_string_color_current;
    public static final int pen_string_copied_to_clipboard = 2131231009;
    public static final int pen_string_pasted_to_clipboard = 2131231048;
    public static final int pen_string_failed_to_recognise_shape = 2131231023;
    public static final int pen_string_add_preset = 2131230928;
    public static final int pen_string_bullet = 2131230941;
    public static final int pen_string_no_pen_history = 2131231042;
    public static final int pen_string_next;
    public static final int pen_string_previous;
    public static final int pen_string_transparent;
    public static final int pen_string_modulation;
    public static final int pen_string_color_magenta = 2131230978;
    public static final int pen_string_color_yellow = 2131231007;
    public static final int pen_string_calligraphy_pen;
    public static final int pen_string_gradation = 2131231028;
    public static final int pen_string_fountain_pen;
    public static final int pen_string_no_preset = 2131231043;
    public static final int pen_string_color_lime_green = 2131230977;
    /**
     * The name is used exactly as declared. Renaming it breaks every caller that refers to it by
     * name.
     */
    public static final int pen_string_beutify = 2131231242;
    /**
     * Blank final that sits among the constants; its value is assigned in the static block.
     */
    public static final int pen_string_color_picker_tts;

    /**
     * Every colour-name field from white through blue_violet is a constant. Adding another colour
     * here only needs a declaration with an initializer.
     */
    public static final int pen_string_color_white = 2131231006;
    public static final int pen_string_color_black = 2131230950;
    public static final int pen_string_color_red = 2131230993;
    public static final int pen_string_color_green = 2131230969;
    public static final int pen_string_color_amber = 2131230949;
    public static final int pen_string_color_blue = 2131230951;
    public static final int pen_string_color_royal_blue = 2131230994;
    public static final int pen_string_color_light_pink = 2131230973;
    public static final int pen_string_color_light_salmon = 2131230974;
    public static final int pen_string_color_lilac = 2131230975;
    public static final int pen_string_color_purple = 2131230992;
    public static final int pen_string_color_deep_orange = 2131230965;
    public static final int pen_string_color_orange = 2131230983;
    public static final int pen_string_color_yellow_ochre = 2131231008;
    public static final int pen_string_color_gold = 2131230968;
    public static final int pen_string_color_peacock_blue = 2131230986;
    public static final int pen_string_color_coral = 2131230957;
    public static final int pen_string_color_pitch_black = 2131230990;
    public static final int pen_string_color_crimson = 2131230958;
    public static final int pen_string_color_tomato = 2131231003;
    public static final int pen_string_color_dark_salmon = 2131230964;
    public static final int pen_string_color_olive_drab = 2131230982;
    public static final int pen_string_color_lime = 2131230976;
    public static final int pen_string_color_sea_green = 2131230997;
    public static final int pen_string_color_teal = 2131231002;
    public static final int pen_string_color_forest_green = 2131230967;
    public static final int pen_string_color_dark_cyan = 2131230962;
    public static final int pen_string_color_permanent_violet = 2131230987;
    public static final int pen_string_color_medium_orchid = 2131230980;
    public static final int pen_string_color_hot_pink = 2131230971;
    public static final int pen_string_color_burnt_umber = 2131230955;
    public static final int pen_string_color_viridian = 2131231005;
    public static final int pen_string_color_dim_grey = 2131230966;
    public static final int pen_string_color_grey = 2131230970;
    public static final int pen_string_color_dark_grey = 2131230963;
    public static final int pen_string_color_sap_green = 2131230996;
    public static final int pen_string_color_saddle_brown = 2131230995;
    public static final int pen_string_color_indigo = 2131230972;
    public static final int pen_string_color_vandyke_brown = 2131231004;
    public static final int pen_string_color_brown = 2131230953;
    public static final int pen_string_color_maroon = 2131230979;
    public static final int pen_string_color_plum = 2131230991;
    public static final int pen_string_color_burgundy = 2131230954;
    public static final int pen_string_color_dark_blue = 2131230961;
    public static final int pen_string_color_cyan = 2131230960;
    public static final int pen_string_color_blue_violet = 2131230952;
    /**
     * Every field from here to pen_string_close is a blank final. Any new field declared without
     * an initializer needs a matching assignment in the static block.
     */
    public static final int pen_string_color_palette ;
    public static final int pen_string_dummy ;
    public static final int pen_string_not_selected ;
    public static final int pen_string_sustenance ;
    public static final int pen_string_color_tap_to_apply ;
    public static final int pen_string_back ;
    public static final int pen_string_done ;
    public static final int pen_string_chinese_brush ;
    public static final int pen_string_brush ;
    public static final int pen_string_pencil ;
    public static final int pen_string_marker ;
    public static final int pen_string_large ;
    public static final int pen_string_close ;

    /**
     * Does not carry the pen_string_ prefix, but it is a constant like its neighbours and is
     * accessed the same way.
     */
    public static final int stms_appgroup = 2131231259;
    public static final int pen_string_pen_tab = 2131231237;
    public static final int pen_string_preset_tab = 2131231238;
    /**
     * The eraser settings id and its line and area variants, including the talkback ones, are
     * blank finals assigned together near the end of the static block.
     */
    public static final int pen_string_eraser_settings ;
    public static final int pen_string_erase_line_by_line ;
    public static final int pen_string_erase_line_by_line_talkback ;
    public static final int pen_string_erase_touched_area ;
    public static final int pen_string_erase_touched_area_talkback ;
    public static final int pen_string_unable_to_erase_heavy_lines = 2131231083;
    public static final int pen_string_dialog_ok = 2131231244;
    public static final int pen_string_dialog_cancel = 2131231243;
    /**
     * The ids from align_justify through pen_string_title are all constants.
     */
    public static final int pen_string_align_justify = 2131230931;
    public static final int pen_string_indent = 2131231029;
    public static final int pen_string_line_spacing = 2131231033;
    public static final int pen_string_bold = 2131230939;
    public static final int pen_string_italic = 2131231030;
    public static final int pen_string_underline = 2131231084;
    public static final int pen_string_erase_by_stroke = 2131231239;
    public static final int pen_string_transform_into_auto_shape = 2131231080;
    public static final int pen_string_transform_back_to_original_shape = 2131231079;
    public static final int pen_string_delete_text = 2131231248;
    public static final int pen_string_paragraph = 2131231047;
    public static final int pen_string_amemo_more = 2131230936;
    public static final int pen_string_title = 2131231256;
    /**
     * Blank final; its value is assigned in the static block.
     */
    public static final int pen_string_tab_selected_tts ;
    public static final int pen_string_upgrade_notification = 2131231245;
    public static final int pen_string_upgrade_recommended = 2131231246;
    public static final int pen_string_upgrade_required = 2131231247;
    /**
     * The capital S is part of the field name, and Java names are case-sensitive, so callers must
     * match it exactly.
     */
    public static final int pen_string_Spuit = 2131230926;
    /**
     * correction_pen, palette and selected are blank finals, assigned by the last three lines of
     * the static block.
     */
    public static final int pen_string_correction_pen;
    public static final int pen_string_palette;
    public static final int pen_string_reset = 2131231061;
    public static final int pen_string_selected;
    public static final int pen_string_text_settings = 2131231075;

    // These ids are assigned here rather than at declaration, so they are not compile-time constants.
    static {
        // This block runs once, when the class is initialized on the first read of any blank
        // final. Reading a constant field does not trigger it, because that value is already
        // inlined into the caller.
        pen_string_pen = 2131231049;
        pen_string_pen_settings = 2131231051;
        pen_string_recent_color = 2131231059;
        pen_string_select_color = 2131231063;
        pen_string_color = 2131230948;
        pen_string_cursive = 2131231011;
        pen_string_rectangle = 2131231060;
        pen_string_lasso = 2131231032;
        pen_string_clear_all = 2131230946;
        pen_string_small = 2131231069;
        pen_string_size = 2131231068;
        pen_string_plus = 2131231053;
        pen_string_minus = 2131231035;
        pen_string_button = 2131230942;
        pen_string_selection_mode = 2131231065;
        pen_string_popup = 2131231054;
        pen_string_thickness = 2131231077;
        pen_string_transparency = 2131231081;
        pen_string_thin = 2131231078;
        pen_string_thick = 2131231076;
        pen_string_opaque = 2131231045;

        // The set, new and current colour ids are assigned in the same order as they are declared.
        pen_string_color_set = 2131230998;
        pen_string_color_new = 2131230981;
        pen_string_color_current = 2131230959;
        pen_string_next = 2131231041;

        pen_string_previous = 2131231056;

        pen_string_transparent = 2131231082;
        pen_string_modulation = 2131231036;

        pen_string_calligraphy_pen = 2131230943;
        pen_string_fountain_pen = 2131231027;

        // pen_string_color_picker_tts is declared among the constants near the top, yet it gets
        // its value here like the other blank finals.
        pen_string_color_picker_tts = 2131230988;

        pen_string_color_palette = 2131230984;
        pen_string_dummy = 2131231016;
        pen_string_not_selected = 2131231044;

        pen_string_sustenance = 2131231071;
        pen_string_color_tap_to_apply = 2131231001;
        pen_string_back = 2131230938;
        pen_string_done = 2131231013;

        pen_string_chinese_brush = 2131230945;
        pen_string_brush = 2131230940;

        pen_string_pencil = 2131231052;

        pen_string_marker = 2131231034;
        pen_string_large = 2131231031;
        pen_string_close = 2131230947;

        // All five eraser blank finals get their values here. Leaving one out is a compile error,
        // since a static blank final must be definitely assigned by the end of the class's static
        // initializers.
        pen_string_eraser_settings = 2131231022;
        pen_string_erase_line_by_line = 2131231018;
        pen_string_erase_line_by_line_talkback = 2131231019;
        pen_string_erase_touched_area = 2131231020;
        pen_string_erase_touched_area_talkback = 2131231021;
        pen_string_tab_selected_tts = 2131231074;
        pen_string_correction_pen = 2131231010;
        pen_string_palette = 2131231046;
        // This is the last assignment. The class has no other static initializer, so every
        // remaining blank final must be assigned before this block closes.
        pen_string_selected = 2131231064;
    }
}
