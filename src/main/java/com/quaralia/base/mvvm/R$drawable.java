/*
 * Holds int identifiers for drawable resources as public static final fields of one final class,
 * for code that refers to drawables by number. Nearly every field is a compile-time constant that
 * javac copies into each class reading it, so a changed value here reaches those callers only
 * after they are recompiled. One field is instead set in a static initializer and is read from
 * this class at run time. No methods exist and nothing changes after class initialization, so
 * callers need no order of calls.
 */
package com.quaralia.base.mvvm;

/**
 * Carries only static final int fields. Every value shares the high bits 0x7f08, and in
 * declaration order the values strictly increase, so no two fields hold the same id. The values
 * are not contiguous, so they cannot be reached by counting up from the first one.
 */
public final class R$drawable {
  /**
   * Lowest value listed is 0x7f080014. The low half starts at 0x0014, not 0x0000, so smaller ids
   * with the same high bits have no field in this class.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080014;

  public static final int abc_action_bar_item_background_material = 0x7f080015;

  public static final int abc_btn_borderless_material = 0x7f080016;

  public static final int abc_btn_check_material = 0x7f080017;

  public static final int abc_btn_check_material_anim = 0x7f080018;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080019;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08001a;

  public static final int abc_btn_colored_material = 0x7f08001b;

  public static final int abc_btn_default_mtrl_shape = 0x7f08001c;

  public static final int abc_btn_radio_material = 0x7f08001d;

  public static final int abc_btn_radio_material_anim = 0x7f08001e;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08001f;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080020;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080021;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080022;

  public static final int abc_cab_background_internal_bg = 0x7f080023;

  public static final int abc_cab_background_top_material = 0x7f080024;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080025;

  public static final int abc_control_background_material = 0x7f080026;

  public static final int abc_dialog_material_background = 0x7f080027;

  public static final int abc_edit_text_material = 0x7f080028;

  public static final int abc_ic_ab_back_material = 0x7f080029;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08002a;

  public static final int abc_ic_clear_material = 0x7f08002b;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08002c;

  public static final int abc_ic_go_search_api_material = 0x7f08002d;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08002e;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08002f;

  public static final int abc_ic_menu_overflow_material = 0x7f080030;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080031;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080032;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080033;

  public static final int abc_ic_search_api_material = 0x7f080034;

  public static final int abc_ic_star_black_16dp = 0x7f080035;

  public static final int abc_ic_star_black_36dp = 0x7f080036;

  public static final int abc_ic_star_black_48dp = 0x7f080037;

  public static final int abc_ic_star_half_black_16dp = 0x7f080038;

  public static final int abc_ic_star_half_black_36dp = 0x7f080039;

  public static final int abc_ic_star_half_black_48dp = 0x7f08003a;

  public static final int abc_ic_voice_search_api_material = 0x7f08003b;

  public static final int abc_item_background_holo_dark = 0x7f08003c;

  public static final int abc_item_background_holo_light = 0x7f08003d;

  public static final int abc_list_divider_material = 0x7f08003e;

  public static final int abc_list_divider_mtrl_alpha = 0x7f08003f;

  public static final int abc_list_focused_holo = 0x7f080040;

  public static final int abc_list_longpressed_holo = 0x7f080041;

  public static final int abc_list_pressed_holo_dark = 0x7f080042;

  public static final int abc_list_pressed_holo_light = 0x7f080043;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080044;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080045;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080046;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080047;

  public static final int abc_list_selector_holo_dark = 0x7f080048;

  public static final int abc_list_selector_holo_light = 0x7f080049;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08004a;

  public static final int abc_popup_background_mtrl_mult = 0x7f08004b;

  public static final int abc_ratingbar_indicator_material = 0x7f08004c;

  public static final int abc_ratingbar_material = 0x7f08004d;

  public static final int abc_ratingbar_small_material = 0x7f08004e;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08004f;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080050;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080051;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080052;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080053;

  public static final int abc_seekbar_thumb_material = 0x7f080054;

  public static final int abc_seekbar_tick_mark_material = 0x7f080055;

  public static final int abc_seekbar_track_material = 0x7f080056;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080057;

  public static final int abc_spinner_textfield_background_material = 0x7f080058;

  public static final int abc_switch_thumb_material = 0x7f080059;

  public static final int abc_switch_track_mtrl_alpha = 0x7f08005a;

  public static final int abc_tab_indicator_material = 0x7f08005b;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08005c;

  public static final int abc_text_cursor_material = 0x7f08005d;

  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08005e;

  public static final int abc_text_select_handle_left_mtrl_light = 0x7f08005f;

  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080060;

  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080061;

  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080062;

  public static final int abc_text_select_handle_right_mtrl_light = 0x7f080063;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080064;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080065;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080066;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080067;

  public static final int abc_textfield_search_material = 0x7f080068;

  public static final int abc_vector_test = 0x7f080069;

  /**
   * Jumps from 0x7f080069 on the previous field to 0x7f08006b, leaving 0x7f08006a unnamed. Code
   * that finds a neighbouring drawable by adding 1 to an id would land on a value no field here
   * holds.
   */
  public static final int avd_hide_password = 0x7f08006b;

  public static final int avd_show_password = 0x7f08006c;

  /**
   * Another gap: the previous field ends at 0x7f08006c and this one starts at 0x7f080071, so 0x6d
   * through 0x70 have no names here.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f080071;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080072;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f080073;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080074;

  /**
   * Skips 0x7f080075 between the checkbox group ending at 0x74 and this radio group starting at
   * 0x76.
   */
  public static final int btn_radio_off_mtrl = 0x7f080076;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080077;

  public static final int btn_radio_on_mtrl = 0x7f080078;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080079;

  /**
   * Jumps from 0x7f080079 to 0x7f080087; the six design_ fields after it then run without a gap up
   * to 0x7f08008c.
   */
  public static final int design_bottom_navigation_item_background = 0x7f080087;

  public static final int design_fab_background = 0x7f080088;

  public static final int design_ic_visibility = 0x7f080089;

  public static final int design_ic_visibility_off = 0x7f08008a;

  public static final int design_password_eye = 0x7f08008b;

  public static final int design_snackbar_background = 0x7f08008c;

  /**
   * Largest jump so far, from 0x7f08008c to 0x7f080191. Alphabetical field order still matches
   * ascending value order here, and that match holds across the whole class, ic_toolbar_back
   * included.
   */
  public static final int ic_clock_black_24dp = 0x7f080191;

  public static final int ic_keyboard_black_24dp = 0x7f0801b0;

  public static final int ic_mtrl_checked_circle = 0x7f0801b4;

  public static final int ic_mtrl_chip_checked_black = 0x7f0801b5;

  public static final int ic_mtrl_chip_checked_circle = 0x7f0801b6;

  public static final int ic_mtrl_chip_close_circle = 0x7f0801b7;

  // Assigned in the static initializer, so it is not a compile-time constant
  public static final int ic_toolbar_back;

  /**
   * Resumes the compile-time constants after ic_toolbar_back. Its value 0x7f08023e stays above the
   * 0x7f0801ca that the static block gives ic_toolbar_back, so the ascending order holds across
   * the field declared without an initializer.
   */
  public static final int material_cursor_drawable = 0x7f08023e;

  public static final int material_ic_calendar_black_24dp = 0x7f08023f;

  public static final int material_ic_clear_black_24dp = 0x7f080240;

  public static final int material_ic_edit_black_24dp = 0x7f080241;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080242;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f080243;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080244;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080245;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080246;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080247;

  /**
   * Jumps from 0x7f080247 to 0x7f08025a. From here through notify_panel_notification_icon_bg at
   * 0x7f08026f the values run with no gap.
   */
  public static final int mtrl_dialog_background = 0x7f08025a;

  public static final int mtrl_dropdown_arrow = 0x7f08025b;

  public static final int mtrl_ic_arrow_drop_down = 0x7f08025c;

  public static final int mtrl_ic_arrow_drop_up = 0x7f08025d;

  public static final int mtrl_ic_cancel = 0x7f08025e;

  public static final int mtrl_ic_error = 0x7f08025f;

  public static final int mtrl_popupmenu_background = 0x7f080260;

  public static final int mtrl_popupmenu_background_dark = 0x7f080261;

  public static final int mtrl_tabs_default_indicator = 0x7f080262;

  public static final int navigation_empty_icon = 0x7f080263;

  public static final int notification_action_background = 0x7f080264;

  public static final int notification_bg = 0x7f080265;

  public static final int notification_bg_low = 0x7f080266;

  public static final int notification_bg_low_normal = 0x7f080267;

  public static final int notification_bg_low_pressed = 0x7f080268;

  public static final int notification_bg_normal = 0x7f080269;

  public static final int notification_bg_normal_pressed = 0x7f08026a;

  public static final int notification_icon_background = 0x7f08026b;

  public static final int notification_template_icon_bg = 0x7f08026c;

  public static final int notification_template_icon_low_bg = 0x7f08026d;

  public static final int notification_tile_bg = 0x7f08026e;

  public static final int notify_panel_notification_icon_bg = 0x7f08026f;

  /**
   * 0x7f080319 here and 0x7f08031b on the next field skip 0x7f08031a, leaving another value with
   * no name in this class.
   */
  public static final int test_custom_background = 0x7f080319;

  public static final int tooltip_frame_dark = 0x7f08031b;

  /**
   * Highest id in the class is 0x7f08031c. Reading this or any other constant field does not
   * initialize the class, because access to a constant variable is resolved without running the
   * static block.
   */
  public static final int tooltip_frame_light = 0x7f08031c;

  static {
    // Runs once, when the class is first initialized, for example on the first read of
    // ic_toolbar_back. Because the field is blank final, Java requires exactly this one assignment
    // before initialization finishes. Because it is not a constant variable, it cannot serve as a
    // switch case label or annotation value, while the other fields can.
    ic_toolbar_back = 0x7f0801ca;
  }
}
