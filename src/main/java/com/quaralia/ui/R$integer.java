/*
 * Declares named int constants sorted by name with strictly rising values, starting at 2131361792,
 * well above the color table's highest, 2131100190, so the two sets never overlap.
 */
package com.quaralia.ui;

public final class R$integer {
    public static final int abc_config_activityDefaultDur = 2131361792;
    public static final int abc_config_activityShortDur = 2131361793;
    public static final int app_bar_elevation_anim_duration = 2131361794;
    /**
     * Values skip from 2131361794 to 2131361802 here; a name such as bottom_sheet_slide_duration
     * does not make its number a duration, so treat each value only as a key.
     */
    public static final int bottom_sheet_slide_duration = 2131361802;
    public static final int cancel_button_image_alpha = 2131361803;
    public static final int config_tooltipAnimTime = 2131361805;
    public static final int design_snackbar_text_max_lines = 2131361806;
    public static final int design_tab_indicator_anim_duration_ms = 2131361807;
    public static final int hide_password_duration = 2131361811;
    public static final int mtrl_badge_max_character_count = 2131361814;
    public static final int mtrl_btn_anim_delay_ms = 2131361815;
    public static final int mtrl_btn_anim_duration_ms = 2131361816;
    public static final int mtrl_calendar_header_orientation = 2131361817;
    public static final int mtrl_calendar_selection_text_lines = 2131361818;
    public static final int mtrl_calendar_year_selector_span = 2131361819;
    public static final int mtrl_card_anim_delay_ms = 2131361820;
    public static final int mtrl_card_anim_duration_ms = 2131361821;
    public static final int mtrl_chip_anim_duration = 2131361822;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131361823;
    public static final int show_password_duration = 2131361824;
    public static final int status_bar_notification_info_maxnum = 2131361825;
}
