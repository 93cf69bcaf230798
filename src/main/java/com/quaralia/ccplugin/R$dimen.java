/*
 * Holds 326 integer resource IDs for dimension entries, one public static final int per entry and
 * nothing else: no methods, no instance state. Callers pass a field to the platform's Resources
 * getters, which look the ID up in the app's resource table and return the measured value for the
 * current configuration. Each field is a compile-time constant, so Java copies its number into
 * every class that reads it. Every value begins with 0x7f07, and the values rise strictly from the
 * first field to the last.
 */
package com.quaralia.ccplugin;

/**
 * Every member is static, so callers read fields through the class name and never need an
 * instance. Because the fields are constant expressions, a class compiled against them keeps its
 * own copy of each number. A changed value here reaches that class only after the class is
 * recompiled.
 */
public final class R$dimen {
    /**
     * Under the platform's resource ID layout, each value packs three parts into one int: a top
     * byte, a second byte, and a 16-bit entry index. Tracing 0x7f070004: id >>> 24 gives 0x7f, (id
     * >> 16) & 0xff gives 0x07, and id & 0xffff gives 0x0004. The resource table uses those parts
     * to find the stored entry.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f070004;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f070005;
    public static final int abc_action_bar_default_height_material = 0x7f070006;
    public static final int abc_action_bar_default_padding_end_material = 0x7f070007;
    public static final int abc_action_bar_default_padding_start_material = 0x7f070008;
    public static final int abc_action_bar_elevation_material = 0x7f070009;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f07000a;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f07000b;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f07000c;
    /**
     * The top byte 0x7f is below 0x80, so every value here is a positive int. None equals 0, which
     * the platform's Resources class treats as the null resource ID, so a caller that stores 0 for
     * "no dimension" can never confuse it with one of these IDs.
     */
    public static final int abc_action_bar_stacked_max_height = 0x7f07000d;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f07000e;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f07000f;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f070010;
    public static final int abc_action_button_min_height_material = 0x7f070011;
    public static final int abc_action_button_min_width_material = 0x7f070012;
    public static final int abc_action_button_min_width_overflow_material = 0x7f070013;
    /**
     * Resources.getDimension turns an ID like this into a float in pixels for the current display
     * density and configuration. The same ID can therefore give different numbers on different
     * devices or after a configuration change. A cached result stays correct only while the
     * configuration is unchanged.
     */
    public static final int abc_alert_dialog_button_bar_height = 0x7f070014;
    public static final int abc_alert_dialog_button_dimen = 0x7f070015;
    public static final int abc_button_inset_horizontal_material = 0x7f070016;
    public static final int abc_button_inset_vertical_material = 0x7f070017;
    /**
     * getDimensionPixelSize rounds to the nearest pixel and makes any non-zero size at least one
     * pixel, while getDimensionPixelOffset truncates toward zero. For a padding value of 10.6 px,
     * the first returns 11 and the second returns 10. For 0.3 px, the first returns 1 and the
     * second returns 0.
     */
    public static final int abc_button_padding_horizontal_material = 0x7f070018;
    public static final int abc_button_padding_vertical_material = 0x7f070019;
    /**
     * An ID is meaningful only against the resource table it refers to. When the lookup finds no
     * matching entry, the Resources getters throw Resources.NotFoundException rather than
     * returning zero or a fallback value.
     */
    public static final int abc_cascading_menus_min_smallest_width = 0x7f07001a;
    public static final int abc_config_prefDialogWidth = 0x7f07001b;
    public static final int abc_control_corner_material = 0x7f07001c;
    public static final int abc_control_inset_material = 0x7f07001d;
    public static final int abc_control_padding_material = 0x7f07001e;
    public static final int abc_dialog_corner_radius_material = 0x7f07001f;
    public static final int abc_dialog_fixed_height_major = 0x7f070020;
    public static final int abc_dialog_fixed_height_minor = 0x7f070021;
    public static final int abc_dialog_fixed_width_major = 0x7f070022;
    public static final int abc_dialog_fixed_width_minor = 0x7f070023;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f070024;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f070025;
    public static final int abc_dialog_min_width_major = 0x7f070026;
    public static final int abc_dialog_min_width_minor = 0x7f070027;
    public static final int abc_dialog_padding_material = 0x7f070028;
    public static final int abc_dialog_padding_top_material = 0x7f070029;
    public static final int abc_dialog_title_divider_material = 0x7f07002a;
    /**
     * Names that mention alpha still carry the same 0x7f07 prefix as every other field. Which
     * getter succeeds depends on the kind of value stored in the entry. getDimension throws
     * Resources.NotFoundException when the entry there is not a dimension.
     */
    public static final int abc_disabled_alpha_material_dark = 0x7f07002b;
    public static final int abc_disabled_alpha_material_light = 0x7f07002c;
    public static final int abc_dropdownitem_icon_width = 0x7f07002d;
    public static final int abc_dropdownitem_text_padding_left = 0x7f07002e;
    public static final int abc_dropdownitem_text_padding_right = 0x7f07002f;
    public static final int abc_edit_text_inset_bottom_material = 0x7f070030;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f070031;
    public static final int abc_edit_text_inset_top_material = 0x7f070032;
    /**
     * In this stretch the indices run one apart: 0x0033 here and 0x0034 on the next field. That
     * spacing is not a rule of the class, so code must name each field directly rather than derive
     * one ID by adding to another.
     */
    public static final int abc_floating_window_z = 0x7f070033;
    public static final int abc_list_item_height_large_material = 0x7f070034;
    public static final int abc_list_item_height_material = 0x7f070035;
    public static final int abc_list_item_height_small_material = 0x7f070036;
    public static final int abc_list_item_padding_horizontal_material = 0x7f070037;
    public static final int abc_panel_menu_list_width = 0x7f070038;
    public static final int abc_progress_bar_height_material = 0x7f070039;
    public static final int abc_search_view_preferred_height = 0x7f07003a;
    public static final int abc_search_view_preferred_width = 0x7f07003b;
    public static final int abc_seekbar_track_background_height_material = 0x7f07003c;
    public static final int abc_seekbar_track_progress_height_material = 0x7f07003d;
    public static final int abc_select_dialog_padding_start_material = 0x7f07003e;
    public static final int abc_switch_padding = 0x7f07003f;
    /**
     * A Resources lookup returns text sizes already converted to pixels. When such a value is
     * applied to a TextView, it must be passed with TypedValue.COMPLEX_UNIT_PX. The one-argument
     * setTextSize treats its input as scaled pixels and would scale the number a second time.
     */
    public static final int abc_text_size_body_1_material = 0x7f070040;
    public static final int abc_text_size_body_2_material = 0x7f070041;
    public static final int abc_text_size_button_material = 0x7f070042;
    public static final int abc_text_size_caption_material = 0x7f070043;
    public static final int abc_text_size_display_1_material = 0x7f070044;
    public static final int abc_text_size_display_2_material = 0x7f070045;
    public static final int abc_text_size_display_3_material = 0x7f070046;
    public static final int abc_text_size_display_4_material = 0x7f070047;
    public static final int abc_text_size_headline_material = 0x7f070048;
    public static final int abc_text_size_large_material = 0x7f070049;
    public static final int abc_text_size_medium_material = 0x7f07004a;
    public static final int abc_text_size_menu_header_material = 0x7f07004b;
    public static final int abc_text_size_menu_material = 0x7f07004c;
    public static final int abc_text_size_small_material = 0x7f07004d;
    public static final int abc_text_size_subhead_material = 0x7f07004e;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f07004f;
    public static final int abc_text_size_title_material = 0x7f070050;
    public static final int abc_text_size_title_material_toolbar = 0x7f070051;
    /**
     * Counting from 0x0004 on the first field, this 79th field sits at 0x0052 as a run of
     * consecutive IDs would predict. The 80th field, however, is 0x0054, not 0x0053. Field
     * position and entry index therefore cannot be converted into each other by subtraction.
     */
    public static final int action_bar_size = 0x7f070052;
    public static final int appcompat_dialog_background_inset = 0x7f070054;
    /**
     * All fields share the plain int type. The compiler therefore accepts this ID anywhere an int
     * is expected, including a parameter meant for a different kind of resource. Only the 0x07
     * second byte shared by this class's values tells the groups apart.
     */
    public static final int cardview_compat_inset_shadow = 0x7f070059;
    public static final int cardview_default_elevation = 0x7f07005a;
    public static final int cardview_default_radius = 0x7f07005b;
    /**
     * Each field is a constant expression, so it may appear as a case label in a switch over an
     * int ID. The values strictly increase, so no two are equal and such a switch cannot end up
     * with duplicate labels.
     */
    public static final int compat_button_inset_horizontal_material = 0x7f07005d;
    public static final int compat_button_inset_vertical_material = 0x7f07005e;
    public static final int compat_button_padding_horizontal_material = 0x7f07005f;
    public static final int compat_button_padding_vertical_material = 0x7f070060;
    public static final int compat_control_corner_material = 0x7f070061;
    public static final int compat_notification_large_icon_max_height = 0x7f070062;
    public static final int compat_notification_large_icon_max_width = 0x7f070063;
    /**
     * Because the values rise strictly down the class, an int array filled from these fields in
     * file order is already sorted. Arrays.binarySearch can search it without a prior sort.
     */
    public static final int default_dimension = 0x7f07006d;
    public static final int design_appbar_elevation = 0x7f07006e;
    public static final int design_bottom_navigation_active_item_max_width = 0x7f07006f;
    public static final int design_bottom_navigation_active_item_min_width = 0x7f070070;
    public static final int design_bottom_navigation_active_text_size = 0x7f070071;
    public static final int design_bottom_navigation_elevation = 0x7f070072;
    public static final int design_bottom_navigation_height = 0x7f070073;
    public static final int design_bottom_navigation_icon_size = 0x7f070074;
    public static final int design_bottom_navigation_item_max_width = 0x7f070075;
    public static final int design_bottom_navigation_item_min_width = 0x7f070076;
    /**
     * The index moves from 0x0076 on the line above to 0x0078 here, skipping one value. A table
     * that located fields by their offset from 0x7f070004 would be off by one from this field
     * onward.
     */
    public static final int design_bottom_navigation_margin = 0x7f070078;
    public static final int design_bottom_navigation_shadow_height = 0x7f070079;
    public static final int design_bottom_navigation_text_size = 0x7f07007a;
    public static final int design_bottom_sheet_elevation = 0x7f07007b;
    public static final int design_bottom_sheet_modal_elevation = 0x7f07007c;
    public static final int design_bottom_sheet_peek_height_min = 0x7f07007d;
    public static final int design_fab_border_width = 0x7f07007e;
    public static final int design_fab_elevation = 0x7f07007f;
    public static final int design_fab_image_size = 0x7f070080;
    public static final int design_fab_size_mini = 0x7f070081;
    public static final int design_fab_size_normal = 0x7f070082;
    public static final int design_fab_translation_z_hovered_focused = 0x7f070083;
    public static final int design_fab_translation_z_pressed = 0x7f070084;
    public static final int design_navigation_elevation = 0x7f070085;
    public static final int design_navigation_icon_padding = 0x7f070086;
    public static final int design_navigation_icon_size = 0x7f070087;
    public static final int design_navigation_item_horizontal_padding = 0x7f070088;
    public static final int design_navigation_item_icon_padding = 0x7f070089;
    public static final int design_navigation_max_width = 0x7f07008a;
    public static final int design_navigation_padding_bottom = 0x7f07008b;
    public static final int design_navigation_separator_vertical_padding = 0x7f07008c;
    public static final int design_snackbar_action_inline_max_width = 0x7f07008d;
    /**
     * This field and mtrl_snackbar_action_text_color_alpha further down are separate IDs,
     * 0x7f07008e and 0x7f070354. Swapping one for the other reads a different table entry, even
     * though their names differ only in prefix.
     */
    public static final int design_snackbar_action_text_color_alpha = 0x7f07008e;
    public static final int design_snackbar_background_corner_radius = 0x7f07008f;
    public static final int design_snackbar_elevation = 0x7f070090;
    public static final int design_snackbar_extra_spacing_horizontal = 0x7f070091;
    public static final int design_snackbar_max_width = 0x7f070092;
    public static final int design_snackbar_min_width = 0x7f070093;
    public static final int design_snackbar_padding_horizontal = 0x7f070094;
    public static final int design_snackbar_padding_vertical = 0x7f070095;
    public static final int design_snackbar_padding_vertical_2lines = 0x7f070096;
    public static final int design_snackbar_text_size = 0x7f070097;
    public static final int design_tab_max_width = 0x7f070098;
    public static final int design_tab_scrollable_min_width = 0x7f070099;
    public static final int design_tab_text_size = 0x7f07009a;
    public static final int design_tab_text_size_2line = 0x7f07009b;
    public static final int design_textinput_caption_translate_y = 0x7f07009c;
    /**
     * This field and abc_disabled_alpha_material_dark likewise point at different entries:
     * 0x7f07009d against 0x7f07002b. Each name maps to exactly one ID.
     */
    public static final int disabled_alpha_material_dark = 0x7f07009d;
    public static final int disabled_alpha_material_light = 0x7f07009e;
    /**
     * The index leaps from 0x009e on the field above to 0x0256 here, a gap of 440. That is the
     * largest step between neighbouring fields anywhere in the class.
     */
    public static final int fastscroll_default_thickness = 0x7f070256;
    public static final int fastscroll_margin = 0x7f070257;
    public static final int fastscroll_minimum_range = 0x7f070258;
    /**
     * The three highlight IDs run consecutively from 0x0275 to 0x0277, and the four hint IDs
     * follow at 0x0278 to 0x027b. The whole run starts 29 past fastscroll_minimum_range at 0x0258.
     */
    public static final int highlight_alpha_material_colored = 0x7f070275;
    public static final int highlight_alpha_material_dark = 0x7f070276;
    public static final int highlight_alpha_material_light = 0x7f070277;
    public static final int hint_alpha_material_dark = 0x7f070278;
    public static final int hint_alpha_material_light = 0x7f070279;
    public static final int hint_pressed_alpha_material_dark = 0x7f07027a;
    public static final int hint_pressed_alpha_material_light = 0x7f07027b;
    /**
     * The index resumes at 0x027f after 0x027b, a step of four. These three IDs are again
     * consecutive, 0x027f through 0x0281.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f07027f;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f070280;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f070281;
    /**
     * This group of three starts at 0x029c, 27 above the 0x0281 that ends the group before it, and
     * then counts up by one to 0x029e.
     */
    public static final int material_emphasis_disabled = 0x7f07029c;
    public static final int material_emphasis_high_type = 0x7f07029d;
    public static final int material_emphasis_medium = 0x7f07029e;
    /**
     * These two fields hold 0x02a9 and 0x02aa. The field after them is 0x02b4, a step of ten.
     */
    public static final int material_text_view_test_line_height = 0x7f0702a9;
    public static final int material_text_view_test_line_height_override = 0x7f0702aa;
    /**
     * The mtrl_ prefixed fields span 0x02b4 to 0x0364. The largest index in the class, 0x03ac,
     * equals 940, well inside the 65535 that the 16-bit low half can hold.
     */
    public static final int mtrl_alert_dialog_background_inset_bottom = 0x7f0702b4;
    public static final int mtrl_alert_dialog_background_inset_end = 0x7f0702b5;
    public static final int mtrl_alert_dialog_background_inset_start = 0x7f0702b6;
    public static final int mtrl_alert_dialog_background_inset_top = 0x7f0702b7;
    public static final int mtrl_alert_dialog_picker_background_inset = 0x7f0702b8;
    public static final int mtrl_badge_horizontal_edge_offset = 0x7f0702b9;
    public static final int mtrl_badge_long_text_horizontal_padding = 0x7f0702ba;
    public static final int mtrl_badge_radius = 0x7f0702bb;
    public static final int mtrl_badge_text_horizontal_edge_offset = 0x7f0702bc;
    public static final int mtrl_badge_text_size = 0x7f0702bd;
    /**
     * The index steps from 0x02bd on the field above to 0x02c0 here, a jump of three, so the badge
     * and bottomappbar fields are not one continuous run.
     */
    public static final int mtrl_badge_with_text_radius = 0x7f0702c0;
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 0x7f0702c1;
    public static final int mtrl_bottomappbar_fab_bottom_margin = 0x7f0702c2;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 0x7f0702c3;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 0x7f0702c4;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 0x7f0702c5;
    public static final int mtrl_bottomappbar_height = 0x7f0702c6;
    public static final int mtrl_btn_corner_radius = 0x7f0702c7;
    public static final int mtrl_btn_dialog_btn_min_width = 0x7f0702c8;
    public static final int mtrl_btn_disabled_elevation = 0x7f0702c9;
    public static final int mtrl_btn_disabled_z = 0x7f0702ca;
    public static final int mtrl_btn_elevation = 0x7f0702cb;
    public static final int mtrl_btn_focused_z = 0x7f0702cc;
    public static final int mtrl_btn_hovered_z = 0x7f0702cd;
    public static final int mtrl_btn_icon_btn_padding_left = 0x7f0702ce;
    public static final int mtrl_btn_icon_padding = 0x7f0702cf;
    public static final int mtrl_btn_inset = 0x7f0702d0;
    public static final int mtrl_btn_letter_spacing = 0x7f0702d1;
    public static final int mtrl_btn_padding_bottom = 0x7f0702d2;
    public static final int mtrl_btn_padding_left = 0x7f0702d3;
    public static final int mtrl_btn_padding_right = 0x7f0702d4;
    public static final int mtrl_btn_padding_top = 0x7f0702d5;
    public static final int mtrl_btn_pressed_z = 0x7f0702d6;
    /**
     * 0x02d6 on the field above is followed by 0x02d8 here. Any attempt to count fields from
     * mtrl_btn_corner_radius at 0x02c7 would be one short from this point.
     */
    public static final int mtrl_btn_stroke_size = 0x7f0702d8;
    public static final int mtrl_btn_text_btn_icon_padding = 0x7f0702d9;
    public static final int mtrl_btn_text_btn_padding_left = 0x7f0702da;
    public static final int mtrl_btn_text_btn_padding_right = 0x7f0702db;
    public static final int mtrl_btn_text_size = 0x7f0702dc;
    public static final int mtrl_btn_z = 0x7f0702dd;
    /**
     * The calendar fields start at 0x02df, two past mtrl_btn_z at 0x02dd. From here through
     * mtrl_chip_text_size at 0x030f, 47 fields occupy 47 consecutive indices.
     */
    public static final int mtrl_calendar_action_height = 0x7f0702df;
    public static final int mtrl_calendar_action_padding = 0x7f0702e0;
    public static final int mtrl_calendar_bottom_padding = 0x7f0702e1;
    public static final int mtrl_calendar_content_padding = 0x7f0702e2;
    public static final int mtrl_calendar_day_corner = 0x7f0702e3;
    public static final int mtrl_calendar_day_height = 0x7f0702e4;
    public static final int mtrl_calendar_day_horizontal_padding = 0x7f0702e5;
    public static final int mtrl_calendar_day_today_stroke = 0x7f0702e6;
    public static final int mtrl_calendar_day_vertical_padding = 0x7f0702e7;
    public static final int mtrl_calendar_day_width = 0x7f0702e8;
    public static final int mtrl_calendar_days_of_week_height = 0x7f0702e9;
    public static final int mtrl_calendar_dialog_background_inset = 0x7f0702ea;
    public static final int mtrl_calendar_header_content_padding = 0x7f0702eb;
    public static final int mtrl_calendar_header_content_padding_fullscreen = 0x7f0702ec;
    public static final int mtrl_calendar_header_divider_thickness = 0x7f0702ed;
    public static final int mtrl_calendar_header_height = 0x7f0702ee;
    public static final int mtrl_calendar_header_height_fullscreen = 0x7f0702ef;
    public static final int mtrl_calendar_header_selection_line_height = 0x7f0702f0;
    public static final int mtrl_calendar_header_text_padding = 0x7f0702f1;
    public static final int mtrl_calendar_header_toggle_margin_bottom = 0x7f0702f2;
    public static final int mtrl_calendar_header_toggle_margin_top = 0x7f0702f3;
    public static final int mtrl_calendar_landscape_header_width = 0x7f0702f4;
    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 0x7f0702f5;
    public static final int mtrl_calendar_month_horizontal_padding = 0x7f0702f6;
    public static final int mtrl_calendar_month_vertical_padding = 0x7f0702f7;
    public static final int mtrl_calendar_navigation_bottom_padding = 0x7f0702f8;
    public static final int mtrl_calendar_navigation_height = 0x7f0702f9;
    public static final int mtrl_calendar_navigation_top_padding = 0x7f0702fa;
    public static final int mtrl_calendar_pre_l_text_clip_padding = 0x7f0702fb;
    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 0x7f0702fc;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 0x7f0702fd;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 0x7f0702fe;
    public static final int mtrl_calendar_selection_text_baseline_to_top = 0x7f0702ff;
    public static final int mtrl_calendar_text_input_padding_top = 0x7f070300;
    public static final int mtrl_calendar_title_baseline_to_top = 0x7f070301;
    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 0x7f070302;
    public static final int mtrl_calendar_year_corner = 0x7f070303;
    public static final int mtrl_calendar_year_height = 0x7f070304;
    public static final int mtrl_calendar_year_horizontal_padding = 0x7f070305;
    public static final int mtrl_calendar_year_vertical_padding = 0x7f070306;
    public static final int mtrl_calendar_year_width = 0x7f070307;
    public static final int mtrl_card_checked_icon_margin = 0x7f070308;
    public static final int mtrl_card_checked_icon_size = 0x7f070309;
    public static final int mtrl_card_corner_radius = 0x7f07030a;
    public static final int mtrl_card_dragged_z = 0x7f07030b;
    public static final int mtrl_card_elevation = 0x7f07030c;
    public static final int mtrl_card_spacing = 0x7f07030d;
    public static final int mtrl_chip_pressed_translation_z = 0x7f07030e;
    public static final int mtrl_chip_text_size = 0x7f07030f;
    /**
     * The index jumps from 0x030f to 0x0311. The extended fab and fab fields that follow then
     * count up by one through 0x0338.
     */
    public static final int mtrl_exposed_dropdown_menu_popup_elevation = 0x7f070311;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 0x7f070312;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 0x7f070313;
    public static final int mtrl_extended_fab_bottom_padding = 0x7f070314;
    public static final int mtrl_extended_fab_corner_radius = 0x7f070315;
    public static final int mtrl_extended_fab_disabled_elevation = 0x7f070316;
    public static final int mtrl_extended_fab_disabled_translation_z = 0x7f070317;
    public static final int mtrl_extended_fab_elevation = 0x7f070318;
    public static final int mtrl_extended_fab_end_padding = 0x7f070319;
    public static final int mtrl_extended_fab_end_padding_icon = 0x7f07031a;
    public static final int mtrl_extended_fab_icon_size = 0x7f07031b;
    public static final int mtrl_extended_fab_icon_text_spacing = 0x7f07031c;
    public static final int mtrl_extended_fab_min_height = 0x7f07031d;
    public static final int mtrl_extended_fab_min_width = 0x7f07031e;
    public static final int mtrl_extended_fab_start_padding = 0x7f07031f;
    public static final int mtrl_extended_fab_start_padding_icon = 0x7f070320;
    public static final int mtrl_extended_fab_top_padding = 0x7f070321;
    public static final int mtrl_extended_fab_translation_z_base = 0x7f070322;
    public static final int mtrl_extended_fab_translation_z_hovered_focused = 0x7f070323;
    public static final int mtrl_extended_fab_translation_z_pressed = 0x7f070324;
    public static final int mtrl_fab_elevation = 0x7f070325;
    public static final int mtrl_fab_min_touch_target = 0x7f070326;
    public static final int mtrl_fab_translation_z_hovered_focused = 0x7f070327;
    public static final int mtrl_fab_translation_z_pressed = 0x7f070328;
    public static final int mtrl_high_ripple_default_alpha = 0x7f070329;
    public static final int mtrl_high_ripple_focused_alpha = 0x7f07032a;
    public static final int mtrl_high_ripple_hovered_alpha = 0x7f07032b;
    public static final int mtrl_high_ripple_pressed_alpha = 0x7f07032c;
    public static final int mtrl_large_touch_target = 0x7f07032d;
    public static final int mtrl_low_ripple_default_alpha = 0x7f07032e;
    public static final int mtrl_low_ripple_focused_alpha = 0x7f07032f;
    public static final int mtrl_low_ripple_hovered_alpha = 0x7f070330;
    public static final int mtrl_low_ripple_pressed_alpha = 0x7f070331;
    public static final int mtrl_min_touch_target_size = 0x7f070332;
    public static final int mtrl_navigation_elevation = 0x7f070333;
    public static final int mtrl_navigation_item_horizontal_padding = 0x7f070334;
    public static final int mtrl_navigation_item_icon_padding = 0x7f070335;
    public static final int mtrl_navigation_item_icon_size = 0x7f070336;
    public static final int mtrl_navigation_item_shape_horizontal_margin = 0x7f070337;
    public static final int mtrl_navigation_item_shape_vertical_margin = 0x7f070338;
    /**
     * The three shape corner fields start at 0x0347, fifteen above the 0x0338 on the field before
     * them, and run 0x0347, 0x0348, 0x0349.
     */
    public static final int mtrl_shape_corner_size_large_component = 0x7f070347;
    public static final int mtrl_shape_corner_size_medium_component = 0x7f070348;
    public static final int mtrl_shape_corner_size_small_component = 0x7f070349;
    /**
     * The snackbar group begins at 0x0354, eleven past the last shape corner ID at 0x0349. Its
     * four fields then run consecutively to 0x0357.
     */
    public static final int mtrl_snackbar_action_text_color_alpha = 0x7f070354;
    public static final int mtrl_snackbar_background_corner_radius = 0x7f070355;
    public static final int mtrl_snackbar_background_overlay_color_alpha = 0x7f070356;
    public static final int mtrl_snackbar_margin = 0x7f070357;
    /**
     * This switch field sits at 0x035a, three past 0x0357, and the textinput box fields continue
     * by one from here to 0x035f.
     */
    public static final int mtrl_switch_thumb_elevation = 0x7f07035a;
    public static final int mtrl_textinput_box_corner_radius_medium = 0x7f07035b;
    public static final int mtrl_textinput_box_corner_radius_small = 0x7f07035c;
    public static final int mtrl_textinput_box_label_cutout_padding = 0x7f07035d;
    public static final int mtrl_textinput_box_stroke_width_default = 0x7f07035e;
    public static final int mtrl_textinput_box_stroke_width_focused = 0x7f07035f;
    /**
     * The index skips from 0x035f to 0x0361, then continues by one to 0x0364 on
     * mtrl_toolbar_default_height.
     */
    public static final int mtrl_textinput_end_icon_margin_start = 0x7f070361;
    public static final int mtrl_textinput_outline_box_expanded_padding = 0x7f070362;
    public static final int mtrl_textinput_start_icon_margin_end = 0x7f070363;
    public static final int mtrl_toolbar_default_height = 0x7f070364;
    /**
     * The notification fields start at 0x036b, seven past 0x0364. Fifteen fields fill exactly
     * fifteen consecutive indices, ending at 0x0379.
     */
    public static final int notification_action_icon_size = 0x7f07036b;
    public static final int notification_action_text_size = 0x7f07036c;
    public static final int notification_big_circle_margin = 0x7f07036d;
    public static final int notification_content_margin_start = 0x7f07036e;
    public static final int notification_large_icon_height = 0x7f07036f;
    public static final int notification_large_icon_width = 0x7f070370;
    public static final int notification_main_column_padding_top = 0x7f070371;
    public static final int notification_media_narrow_margin = 0x7f070372;
    public static final int notification_right_icon_size = 0x7f070373;
    public static final int notification_right_side_padding_top = 0x7f070374;
    public static final int notification_small_icon_background_padding = 0x7f070375;
    public static final int notification_small_icon_size_as_large = 0x7f070376;
    public static final int notification_subtext_size = 0x7f070377;
    public static final int notification_top_pad = 0x7f070378;
    public static final int notification_top_pad_large_text = 0x7f070379;
    /**
     * This field sits at 0x03a4, 43 past the last notification ID at 0x0379. It is the
     * second-largest gap between neighbours, after the 440 step at the fastscroll fields.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 0x7f0703a4;
    /**
     * The tooltip fields run without a break from 0x03a5 to 0x03ac, eight IDs for eight fields.
     */
    public static final int tooltip_corner_radius = 0x7f0703a5;
    public static final int tooltip_horizontal_padding = 0x7f0703a6;
    public static final int tooltip_margin = 0x7f0703a7;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f0703a8;
    public static final int tooltip_precise_anchor_threshold = 0x7f0703a9;
    public static final int tooltip_vertical_padding = 0x7f0703aa;
    public static final int tooltip_y_offset_non_touch = 0x7f0703ab;
    /**
     * This last field holds the highest value, 0x7f0703ac. Keeping the strictly rising order means
     * any field placed after it needs a larger value, and any field placed between two others
     * needs a value strictly between theirs.
     */
    public static final int tooltip_y_offset_touch = 0x7f0703ac;
}
