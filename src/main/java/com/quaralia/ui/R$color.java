/*
 * Declares a fixed table of named int constants, one per color name, that other code reads by
 * field name. The class has no state and no methods, so there is no call order to keep; the only
 * contract is that each name stands for one value. Values rise strictly in declaration order, and
 * that order follows a character-by-character sort of the names, so no two fields share a value.
 * Every field is a compile-time constant, so Java copies the number into each class that reads it,
 * and a changed value only reaches those classes after they are recompiled.
 */
package com.quaralia.ui;

/**
 * Final, so it cannot be subclassed, and every member is static, so an instance would carry
 * nothing; with no declared constructor Java still supplies a public no-argument one. The dollar
 * sign is an ordinary identifier character, so callers write R$color.white. Because each field is
 * a constant expression, a field may also serve as a case label in a switch.
 */
public final class R$color {
    /**
     * Lowest value in the table, 2131099648; every later field is larger. Names that start with
     * two underscores come first because the underscore character (code 95) sorts before every
     * lowercase letter (codes 97 to 122).
     */
    public static final int __picker_black_40 = 2131099648;
    public static final int __picker_common_primary = 2131099649;
    public static final int __picker_item_photo_border_n = 2131099650;
    public static final int __picker_item_photo_border_selected = 2131099651;
    public static final int __picker_pager_bg = 2131099652;
    public static final int __picker_selected_bg = 2131099653;
    public static final int __picker_text_120 = 2131099654;
    public static final int __picker_text_40 = 2131099655;
    public static final int __picker_text_80 = 2131099656;
    /**
     * No gap marks the change of prefix: __picker_text_80 holds 2131099656 and this field takes
     * the next number, 2131099657, so where one name group ends cannot be read from the values.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099657;
    public static final int abc_background_cache_hint_selector_material_light = 2131099658;
    public static final int abc_btn_colored_borderless_text_material = 2131099659;
    public static final int abc_btn_colored_text_material = 2131099660;
    public static final int abc_color_highlight_material = 2131099661;
    public static final int abc_decor_view_status_guard = 2131099662;
    public static final int abc_decor_view_status_guard_light = 2131099663;
    public static final int abc_hint_foreground_material_dark = 2131099664;
    public static final int abc_hint_foreground_material_light = 2131099665;
    public static final int abc_primary_text_disable_only_material_dark = 2131099666;
    public static final int abc_primary_text_disable_only_material_light = 2131099667;
    public static final int abc_primary_text_material_dark = 2131099668;
    public static final int abc_primary_text_material_light = 2131099669;
    public static final int abc_search_url_text = 2131099670;
    /**
     * A name sorts before every longer name it is a prefix of: abc_search_url_text (2131099670)
     * comes before abc_search_url_text_normal (2131099671), and the suffixed variants then follow
     * in letter order, normal, pressed, selected.
     */
    public static final int abc_search_url_text_normal = 2131099671;
    public static final int abc_search_url_text_pressed = 2131099672;
    public static final int abc_search_url_text_selected = 2131099673;
    public static final int abc_secondary_text_material_dark = 2131099674;
    public static final int abc_secondary_text_material_light = 2131099675;
    /**
     * The abc_tint_ fields run in letter order btn_checkable, default, edittext, seek_thumb,
     * spinner, switch_track, holding 2131099676 to 2131099681 with no gap.
     */
    public static final int abc_tint_btn_checkable = 2131099676;
    public static final int abc_tint_default = 2131099677;
    public static final int abc_tint_edittext = 2131099678;
    public static final int abc_tint_seek_thumb = 2131099679;
    public static final int abc_tint_spinner = 2131099680;
    public static final int abc_tint_switch_track = 2131099681;
    /**
     * accent_ sorts before androidx_ because 'c' precedes 'n' in the second character, keeping the
     * run unbroken from 2131099682 to 2131099685.
     */
    public static final int accent_material_dark = 2131099682;
    public static final int accent_material_light = 2131099683;
    public static final int androidx_core_ripple_material_light = 2131099684;
    public static final int androidx_core_secondary_text_default_material_light = 2131099685;
    /**
     * The three appboot_ fields take 2131099686 to 2131099688 in letter order blue, grey, red.
     */
    public static final int appboot_blue = 2131099686;
    public static final int appboot_grey = 2131099687;
    public static final int appboot_red = 2131099688;
    public static final int background_floating_material_dark = 2131099689;
    public static final int background_floating_material_light = 2131099690;
    public static final int background_material_dark = 2131099691;
    public static final int background_material_light = 2131099692;
    public static final int base_bg = 2131099693;
    /**
     * The values jump here: base_bg is 2131099693 and bg_light_blue is 2131099697, so 2131099694
     * to 2131099696 belong to no field of this class. Such gaps mean one constant cannot be
     * derived from another by adding an offset.
     */
    public static final int bg_light_blue = 2131099697;
    public static final int black = 2131099698;
    /**
     * Another gap: black is 2131099698, black_001 is 2131099700, and 2131099699 is not used here.
     */
    public static final int black_001 = 2131099700;
    /**
     * The letters after black_ are part of the name only; 2131099703 has no arithmetic link to
     * them, so a name's suffix cannot be used to compute or check its value.
     */
    public static final int black_2e3033 = 2131099703;
    public static final int black_44 = 2131099706;
    public static final int black_60transparent = 2131099707;
    /**
     * Digits sort before letters, so black_60transparent (2131099707) precedes black_transparent
     * (2131099711), and the three values between them are unused here.
     */
    public static final int black_transparent = 2131099711;
    public static final int blue_00aaee = 2131099712;
    public static final int blue_01aaee = 2131099713;
    /**
     * A gap of five: blue_01aaee holds 2131099713 and blue_2e6be5 holds 2131099719, leaving
     * 2131099714 through 2131099718 unassigned in this class.
     */
    public static final int blue_2e6be5 = 2131099719;
    public static final int blue_3362ff = 2131099720;
    public static final int blue_408ff7 = 2131099722;
    public static final int blue_42d6f9 = 2131099723;
    public static final int blue_78d2f6 = 2131099724;
    /**
     * Each _dark field directly precedes its _light twin because 'd' sorts before 'l'; here the
     * pair takes 2131099725 and 2131099726.
     */
    public static final int bright_foreground_disabled_material_dark = 2131099725;
    public static final int bright_foreground_disabled_material_light = 2131099726;
    public static final int bright_foreground_inverse_material_dark = 2131099727;
    public static final int bright_foreground_inverse_material_light = 2131099728;
    public static final int bright_foreground_material_dark = 2131099729;
    public static final int bright_foreground_material_light = 2131099730;
    /**
     * bright_ sorts before btn_ because 'r' precedes 't', and one value, 2131099731, is skipped
     * between the last bright_ field and this one.
     */
    public static final int btn_filled_blue_bg_disabled = 2131099732;
    public static final int btn_filled_blue_bg_normal = 2131099733;
    public static final int btn_filled_blue_bg_pressed = 2131099734;
    /**
     * The btn_ghost_blue fields are grouped by the word after ghost_blue_, border then text, and
     * within each group run disabled, normal, pressed, giving six consecutive values from
     * 2131099735 to 2131099740.
     */
    public static final int btn_ghost_blue_border_disabled = 2131099735;
    public static final int btn_ghost_blue_border_normal = 2131099736;
    public static final int btn_ghost_blue_border_pressed = 2131099737;
    public static final int btn_ghost_blue_text_disabled = 2131099738;
    public static final int btn_ghost_blue_text_normal = 2131099739;
    public static final int btn_ghost_blue_text_pressed = 2131099740;
    public static final int button_material_dark = 2131099741;
    public static final int button_material_light = 2131099742;
    public static final int cardview_dark_background = 2131099745;
    public static final int cardview_light_background = 2131099746;
    public static final int cardview_shadow_end_color = 2131099747;
    public static final int cardview_shadow_start_color = 2131099748;
    public static final int checkbox_themeable_attribute_color = 2131099750;
    /**
     * A wide gap: checkbox_themeable_attribute_color is 2131099750 and this field is 2131099798,
     * so the 47 values 2131099751 to 2131099797 are taken by no field here.
     */
    public static final int design_bottom_navigation_shadow_color = 2131099798;
    public static final int design_box_stroke_color = 2131099799;
    /**
     * design_dark_default_color_ fields (2131099800 to 2131099812) precede design_default_color_
     * fields (2131099813 to 2131099825) because 'da' sorts before 'de'; both runs list the same
     * thirteen suffixes in the same order, so in the current table each dark field is 13 below its
     * twin, for example design_dark_default_color_error 2131099801 and design_default_color_error
     * 2131099814.
     */
    public static final int design_dark_default_color_background = 2131099800;
    public static final int design_dark_default_color_error = 2131099801;
    public static final int design_dark_default_color_on_background = 2131099802;
    public static final int design_dark_default_color_on_error = 2131099803;
    public static final int design_dark_default_color_on_primary = 2131099804;
    public static final int design_dark_default_color_on_secondary = 2131099805;
    public static final int design_dark_default_color_on_surface = 2131099806;
    public static final int design_dark_default_color_primary = 2131099807;
    public static final int design_dark_default_color_primary_dark = 2131099808;
    public static final int design_dark_default_color_primary_variant = 2131099809;
    public static final int design_dark_default_color_secondary = 2131099810;
    public static final int design_dark_default_color_secondary_variant = 2131099811;
    public static final int design_dark_default_color_surface = 2131099812;
    public static final int design_default_color_background = 2131099813;
    public static final int design_default_color_error = 2131099814;
    public static final int design_default_color_on_background = 2131099815;
    public static final int design_default_color_on_error = 2131099816;
    public static final int design_default_color_on_primary = 2131099817;
    public static final int design_default_color_on_secondary = 2131099818;
    public static final int design_default_color_on_surface = 2131099819;
    public static final int design_default_color_primary = 2131099820;
    public static final int design_default_color_primary_dark = 2131099821;
    public static final int design_default_color_primary_variant = 2131099822;
    public static final int design_default_color_secondary = 2131099823;
    public static final int design_default_color_secondary_variant = 2131099824;
    public static final int design_default_color_surface = 2131099825;
    public static final int design_error = 2131099826;
    public static final int design_fab_shadow_end_color = 2131099827;
    public static final int design_fab_shadow_mid_color = 2131099828;
    public static final int design_fab_shadow_start_color = 2131099829;
    public static final int design_fab_stroke_end_inner_color = 2131099830;
    public static final int design_fab_stroke_end_outer_color = 2131099831;
    public static final int design_fab_stroke_top_inner_color = 2131099832;
    public static final int design_fab_stroke_top_outer_color = 2131099833;
    public static final int design_icon_tint = 2131099834;
    public static final int design_snackbar_background_color = 2131099835;
    public static final int dim_foreground_disabled_material_dark = 2131099836;
    public static final int dim_foreground_disabled_material_light = 2131099837;
    public static final int dim_foreground_material_dark = 2131099838;
    public static final int dim_foreground_material_light = 2131099839;
    /**
     * The largest gap in the table: dim_foreground_material_light is 2131099839 and this field is
     * 2131099904, so 64 values, 2131099840 to 2131099903, have no field here.
     */
    public static final int error_color_material_dark = 2131099904;
    public static final int error_color_material_light = 2131099905;
    public static final int foreground_material_dark = 2131099907;
    public static final int foreground_material_light = 2131099908;
    /**
     * Eleven values, 2131099909 to 2131099919, are unused between foreground_material_light and
     * this field.
     */
    public static final int green_46c690 = 2131099920;
    public static final int grey_a5a5a5 = 2131099929;
    public static final int grey_b2b2b2 = 2131099930;
    public static final int grey_dde1e7 = 2131099931;
    public static final int grey_e0e3e7 = 2131099932;
    public static final int grey_f6f6f6 = 2131099933;
    public static final int grey_f9f9f9 = 2131099934;
    public static final int highlighted_text_material_dark = 2131099936;
    public static final int highlighted_text_material_light = 2131099937;
    /**
     * Nine values, 2131099938 to 2131099946, separate highlighted_text_material_light from this
     * field; the four keyboard_ fields then run 2131099947 to 2131099950 without a break.
     */
    public static final int keyboard_back_212121 = 2131099947;
    public static final int keyboard_key_back_474749 = 2131099948;
    public static final int keyboard_normal_1c69ac = 2131099949;
    public static final int keyboard_press_1296db = 2131099950;
    public static final int lightgray_d3d3d3 = 2131099951;
    public static final int lightred = 2131099952;
    public static final int line = 2131099953;
    /**
     * Five values, 2131099954 to 2131099958, are unused after line, which holds 2131099953.
     */
    public static final int material_blue_grey_800 = 2131099959;
    public static final int material_blue_grey_900 = 2131099960;
    public static final int material_blue_grey_950 = 2131099961;
    public static final int material_cursor_color = 2131099962;
    public static final int material_deep_teal_200 = 2131099963;
    public static final int material_deep_teal_500 = 2131099964;
    public static final int material_grey_100 = 2131099965;
    public static final int material_grey_300 = 2131099966;
    /**
     * Sorting compares characters, not numbers: material_grey_50 (2131099967) comes after
     * material_grey_300 (2131099966) because '5' is compared with '3', so declaration order here
     * is not the numeric order of the suffixes.
     */
    public static final int material_grey_50 = 2131099967;
    public static final int material_grey_600 = 2131099968;
    public static final int material_grey_800 = 2131099969;
    public static final int material_grey_850 = 2131099970;
    public static final int material_grey_900 = 2131099971;
    /**
     * material_on_background_, material_on_primary_ and material_on_surface_ each give disabled,
     * emphasis_high_type, emphasis_medium in that order, three consecutive values per group
     * starting at 2131099972, 2131099975 and 2131099978; the surface group adds stroke as a fourth
     * at 2131099981.
     */
    public static final int material_on_background_disabled = 2131099972;
    public static final int material_on_background_emphasis_high_type = 2131099973;
    public static final int material_on_background_emphasis_medium = 2131099974;
    public static final int material_on_primary_disabled = 2131099975;
    public static final int material_on_primary_emphasis_high_type = 2131099976;
    public static final int material_on_primary_emphasis_medium = 2131099977;
    public static final int material_on_surface_disabled = 2131099978;
    public static final int material_on_surface_emphasis_high_type = 2131099979;
    public static final int material_on_surface_emphasis_medium = 2131099980;
    public static final int material_on_surface_stroke = 2131099981;
    public static final int material_slider_active_tick_marks_color = 2131099982;
    public static final int material_slider_active_track_color = 2131099983;
    public static final int material_slider_halo_color = 2131099984;
    public static final int material_slider_inactive_tick_marks_color = 2131099985;
    public static final int material_slider_inactive_track_color = 2131099986;
    public static final int material_slider_thumb_color = 2131099987;
    public static final int material_timepicker_button_background = 2131099988;
    public static final int material_timepicker_button_stroke = 2131099989;
    public static final int material_timepicker_clock_text_color = 2131099990;
    public static final int material_timepicker_clockface = 2131099991;
    public static final int material_timepicker_modebutton_tint = 2131099992;
    /**
     * material_ sorts before message_ because 'a' precedes 'e'; 2131099993 sits unused between the
     * last timepicker field and this one.
     */
    public static final int message_tag_blue_text = 2131099994;
    /**
     * After nine unused values, 2131099995 to 2131100003, the mtrl_ fields take 51 consecutive
     * numbers, 2131100004 through 2131100054.
     */
    public static final int mtrl_bottom_nav_colored_item_tint = 2131100004;
    public static final int mtrl_bottom_nav_colored_ripple_color = 2131100005;
    public static final int mtrl_bottom_nav_item_tint = 2131100006;
    public static final int mtrl_bottom_nav_ripple_color = 2131100007;
    public static final int mtrl_btn_bg_color_selector = 2131100008;
    public static final int mtrl_btn_ripple_color = 2131100009;
    public static final int mtrl_btn_stroke_color_selector = 2131100010;
    public static final int mtrl_btn_text_btn_bg_color_selector = 2131100011;
    public static final int mtrl_btn_text_btn_ripple_color = 2131100012;
    public static final int mtrl_btn_text_color_disabled = 2131100013;
    public static final int mtrl_btn_text_color_selector = 2131100014;
    public static final int mtrl_btn_transparent_bg_color = 2131100015;
    public static final int mtrl_calendar_item_stroke_color = 2131100016;
    public static final int mtrl_calendar_selected_range = 2131100017;
    public static final int mtrl_card_view_foreground = 2131100018;
    public static final int mtrl_card_view_ripple = 2131100019;
    public static final int mtrl_chip_background_color = 2131100020;
    public static final int mtrl_chip_close_icon_tint = 2131100021;
    public static final int mtrl_chip_surface_color = 2131100022;
    public static final int mtrl_chip_text_color = 2131100023;
    public static final int mtrl_choice_chip_background_color = 2131100024;
    public static final int mtrl_choice_chip_ripple_color = 2131100025;
    public static final int mtrl_choice_chip_text_color = 2131100026;
    public static final int mtrl_error = 2131100027;
    public static final int mtrl_fab_bg_color_selector = 2131100028;
    public static final int mtrl_fab_icon_text_color_selector = 2131100029;
    public static final int mtrl_fab_ripple_color = 2131100030;
    public static final int mtrl_filled_background_color = 2131100031;
    public static final int mtrl_filled_icon_tint = 2131100032;
    public static final int mtrl_filled_stroke_color = 2131100033;
    public static final int mtrl_indicator_text_color = 2131100034;
    public static final int mtrl_navigation_item_background_color = 2131100035;
    public static final int mtrl_navigation_item_icon_tint = 2131100036;
    public static final int mtrl_navigation_item_text_color = 2131100037;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 2131100038;
    public static final int mtrl_on_surface_ripple_color = 2131100039;
    public static final int mtrl_outlined_icon_tint = 2131100040;
    public static final int mtrl_outlined_stroke_color = 2131100041;
    public static final int mtrl_popupmenu_overlay_color = 2131100042;
    public static final int mtrl_scrim_color = 2131100043;
    public static final int mtrl_tabs_colored_ripple_color = 2131100044;
    public static final int mtrl_tabs_icon_color_selector = 2131100045;
    public static final int mtrl_tabs_icon_color_selector_colored = 2131100046;
    public static final int mtrl_tabs_legacy_text_color_selector = 2131100047;
    public static final int mtrl_tabs_ripple_color = 2131100048;
    public static final int mtrl_text_btn_text_color_selector = 2131100049;
    public static final int mtrl_textinput_default_box_stroke_color = 2131100050;
    public static final int mtrl_textinput_disabled_color = 2131100051;
    public static final int mtrl_textinput_filled_box_default_background_color = 2131100052;
    public static final int mtrl_textinput_focused_box_stroke_color = 2131100053;
    public static final int mtrl_textinput_hovered_box_stroke_color = 2131100054;
    /**
     * nbbar_bg (2131100055) precedes nbbar_bg_blue (2131100056) because it is a prefix of the
     * longer name.
     */
    public static final int nbbar_bg = 2131100055;
    public static final int nbbar_bg_blue = 2131100056;
    public static final int notification_action_color_filter = 2131100057;
    public static final int notification_icon_bg_color = 2131100058;
    public static final int notification_material_background_media_default_color = 2131100059;
    /**
     * pb_bg and pb_progress follow two unused values, 2131100060 and 2131100061.
     */
    public static final int pb_bg = 2131100062;
    public static final int pb_progress = 2131100063;
    /**
     * primary_dark_material_ fields (2131100067, 2131100068) precede primary_material_ fields
     * because 'd' sorts before 'm'.
     */
    public static final int primary_dark_material_dark = 2131100067;
    public static final int primary_dark_material_light = 2131100068;
    public static final int primary_material_dark = 2131100069;
    public static final int primary_material_light = 2131100070;
    public static final int primary_text_default_material_dark = 2131100071;
    public static final int primary_text_default_material_light = 2131100072;
    public static final int primary_text_disabled_material_dark = 2131100073;
    public static final int primary_text_disabled_material_light = 2131100074;
    public static final int purple_c141ff = 2131100075;
    /**
     * The qmui_ fields take 47 consecutive values, 2131100076 to 2131100122, with no gap inside
     * the run.
     */
    public static final int qmui_btn_blue_bg = 2131100076;
    public static final int qmui_btn_blue_border = 2131100077;
    public static final int qmui_btn_blue_text = 2131100078;
    public static final int qmui_common_list_item_text_color = 2131100079;
    public static final int qmui_config_color_10_pure_black = 2131100080;
    public static final int qmui_config_color_10_white = 2131100081;
    public static final int qmui_config_color_15_pure_black = 2131100082;
    public static final int qmui_config_color_15_white = 2131100083;
    public static final int qmui_config_color_25_pure_black = 2131100084;
    public static final int qmui_config_color_25_white = 2131100085;
    public static final int qmui_config_color_50_blue = 2131100086;
    /**
     * Among names sharing qmui_config_color_50_, the next word decides the order: blue
     * (2131100086), pure_black (2131100087), white (2131100088).
     */
    public static final int qmui_config_color_50_pure_black = 2131100087;
    public static final int qmui_config_color_50_white = 2131100088;
    public static final int qmui_config_color_60_pure_black = 2131100089;
    public static final int qmui_config_color_75_pure_black = 2131100090;
    public static final int qmui_config_color_75_white = 2131100091;
    public static final int qmui_config_color_background = 2131100092;
    public static final int qmui_config_color_background_pressed = 2131100093;
    public static final int qmui_config_color_black = 2131100094;
    public static final int qmui_config_color_blue = 2131100095;
    /**
     * qmui_config_color_gray_1 to gray_9 hold 2131100096 to 2131100104 in order; because digits
     * are compared one character at a time, a name ending gray_10 would sort between gray_1 and
     * gray_2, not after gray_9.
     */
    public static final int qmui_config_color_gray_1 = 2131100096;
    public static final int qmui_config_color_gray_2 = 2131100097;
    public static final int qmui_config_color_gray_3 = 2131100098;
    public static final int qmui_config_color_gray_4 = 2131100099;
    public static final int qmui_config_color_gray_5 = 2131100100;
    public static final int qmui_config_color_gray_6 = 2131100101;
    public static final int qmui_config_color_gray_7 = 2131100102;
    public static final int qmui_config_color_gray_8 = 2131100103;
    public static final int qmui_config_color_gray_9 = 2131100104;
    public static final int qmui_config_color_link = 2131100105;
    public static final int qmui_config_color_pressed = 2131100106;
    public static final int qmui_config_color_pure_black = 2131100107;
    public static final int qmui_config_color_red = 2131100108;
    public static final int qmui_config_color_separator = 2131100109;
    public static final int qmui_config_color_separator_darken = 2131100110;
    public static final int qmui_config_color_transparent = 2131100111;
    public static final int qmui_config_color_white = 2131100112;
    public static final int qmui_drawable_color_list_pressed = 2131100113;
    public static final int qmui_drawable_color_list_separator = 2131100114;
    public static final int qmui_group_list_section_header_text_color = 2131100115;
    public static final int qmui_s_link_color = 2131100116;
    public static final int qmui_s_list_item_text_color = 2131100117;
    public static final int qmui_s_switch_text_color = 2131100118;
    public static final int qmui_s_transparent = 2131100119;
    public static final int qmui_tab_segment_bottom_line_color = 2131100120;
    public static final int qmui_tab_segment_text_color = 2131100121;
    public static final int qmui_topbar_text_color = 2131100122;
    public static final int radiobutton_themeable_attribute_color = 2131100123;
    public static final int red = 2131100124;
    /**
     * red holds 2131100124 and red_fe4645 holds 2131100127; the two values between are unused, and
     * the red_ names from here follow in letter order f, i, w.
     */
    public static final int red_fe4645 = 2131100127;
    public static final int red_im_error = 2131100128;
    public static final int red_warning = 2131100129;
    public static final int ripple_material_dark = 2131100131;
    public static final int ripple_material_light = 2131100132;
    public static final int scan_progress = 2131100133;
    /**
     * The scankit_ fields take eight consecutive values, 2131100134 to 2131100141.
     */
    public static final int scankit_mask = 2131100134;
    public static final int scankit_viewfinder_corner = 2131100135;
    public static final int scankit_viewfinder_frame = 2131100136;
    public static final int scankit_viewfinder_lasers = 2131100137;
    public static final int scankit_viewfinder_mask = 2131100138;
    public static final int scankit_viewfinder_result_point_color = 2131100139;
    public static final int scankit_viewfinder_text_color = 2131100140;
    public static final int scankit_viewfinder_translant = 2131100141;
    public static final int search_record_item_textcolor = 2131100143;
    public static final int secondary_text_default_material_dark = 2131100144;
    public static final int secondary_text_default_material_light = 2131100145;
    public static final int secondary_text_disabled_material_dark = 2131100146;
    public static final int secondary_text_disabled_material_light = 2131100147;
    /**
     * Eleven values, 2131100148 to 2131100158, are unused before the six switch_thumb_ fields,
     * which then run 2131100159 to 2131100164, dark before light in each pair.
     */
    public static final int switch_thumb_disabled_material_dark = 2131100159;
    public static final int switch_thumb_disabled_material_light = 2131100160;
    public static final int switch_thumb_material_dark = 2131100161;
    public static final int switch_thumb_material_light = 2131100162;
    public static final int switch_thumb_normal_material_dark = 2131100163;
    public static final int switch_thumb_normal_material_light = 2131100164;
    public static final int test_mtrl_calendar_day = 2131100165;
    public static final int test_mtrl_calendar_day_selected = 2131100166;
    public static final int text_black = 2131100167;
    public static final int text_blue = 2131100168;
    public static final int text_grey = 2131100169;
    public static final int text_lightgrey = 2131100170;
    public static final int tooltip_background_dark = 2131100171;
    public static final int tooltip_background_light = 2131100172;
    public static final int touch_bg_grey = 2131100173;
    public static final int touch_bg_lucency = 2131100174;
    public static final int transparent = 2131100175;
    /**
     * water_text (2131100178) and white (2131100182) are separated by three unused values,
     * 2131100179 to 2131100181.
     */
    public static final int water_text = 2131100178;
    public static final int white = 2131100182;
    /**
     * white_99 (2131100183) precedes white_feffff (2131100185) because '9' sorts before 'f', with
     * 2131100184 unused between them.
     */
    public static final int white_99 = 2131100183;
    public static final int white_feffff = 2131100185;
    /**
     * Highest value, 2131100190. The 336 fields span the 543 numbers from 2131099648 to here, so
     * 207 numbers in that span belong to no field of this class.
     */
    public static final int yellow_fdcc53 = 2131100190;
}
