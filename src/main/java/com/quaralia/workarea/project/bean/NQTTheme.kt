/*
 * Defines the app's visual themes. Each theme bundles colour and drawable resource IDs for the
 * home page, navigation bar and "my" page. getTheme reads a stored preference string and matches
 * it against each entry's displayName. When nothing matches, it returns DEFAULT. Views should ask
 * getTheme for the current entry and then read its resource fields.
 */
package com.quaralia.workarea.project.bean

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.quaralia.mobileframe.wssb.citypass.njnqt.R
import androidx.annotation.Keep
import unnamed.PrefsStore

/**
 * The constructor parameters are positional, so every entry must list its fifteen resource IDs in
 * exactly this order. The neighbouring parameters all share the Int type, so a swapped pair still
 * compiles without error.
 */
@Keep
enum class NQTTheme(
    val displayName: String,

    @ColorRes
    val color_city_text: Int,//城市颜色

    @ColorRes
    val color_tvsearch_text: Int,//text_tvsearch 搜索文案颜色

    @ColorRes
    val color_nbRoot_bg: Int,//导航块背景颜色
    @ColorRes
    val color_vertical_line: Int,//中间竖线颜色
    @ColorRes
    val color_tv_user_welcome: Int,// 欢迎语颜色
    @ColorRes
    val color_tv_sub_company: Int,//退出当前组织,重新登录

    @DrawableRes
    val image_nqt_home_bg: Int,//背景
    @DrawableRes
    val image_nqt_iv_down_arrow: Int,//下拉箭头
    @DrawableRes
    val image_nqt_my_top_bg: Int,// 我的-背景
    @DrawableRes
    val image_nqt_iv_head_left: Int,// 我的-左侧装饰
    @DrawableRes
    val image_iv_show_ous: Int,//我的-切换
    @DrawableRes
    val image_iv_setting: Int,//我的-设置
    @DrawableRes
    val image_iv_notification: Int,// 我的-通知
    @DrawableRes
    val image_tv_tips: Int,// 消息提醒红点
    @DrawableRes
    val image_nqt_shape_home_nbbar_bg: Int,//导航块背景，可设置背景与顶部bar融合,为了效果，中间一般为透明色

) {
    /**
     * This is the fallback that getTheme returns. Its navigation-block background is a plain
     * colour resource, and LaborDay and QingMing reuse its message badge drawable.
     */
    DEFAULT(
        "default",
        R.color.color_city_text,
        R.color.color_tvsearch_text,
        R.color.blue_2e6be5,
        R.color.color_vertical_line,
        R.color.color_tv_user_welcome,
        R.color.color_tv_sub_company,
        R.drawable.tc_home_bg,
        R.drawable.nqt_icon_arrow_down,
        R.mipmap.nqt_my_top_bg,
        R.mipmap.nqt_my_head_left_bg,
        R.mipmap.nqt_my_change_bg,
        R.mipmap.nqt_my_setting_bg,
        R.mipmap.nqt_my_notification_bg,
        R.drawable.nqt_badge_msg_bg,
        R.drawable.nqt_shape_home_nbbar_bg,
    ),

    /**
     * The displayName strings are the values the stored preference must equal exactly, case
     * included, for that entry to be chosen.
     */
    NationalDay(
        "national_day",
        R.color.color_city_text_national_day,
        R.color.color_tvsearch_text_national_day,
        R.color.color_topbar_bg_national_day,
        R.color.color_vertical_line_national_day,
        R.color.color_tv_user_welcome_national_day,
        R.color.color_tv_sub_company_national_day,
        R.drawable.nqt_home_bg_nationalday,
        R.drawable.nqt_icon_arrow_down_ten,
        R.mipmap.nqt_my_top_bg_ten,
        R.mipmap.nqt_my_head_left_bg_ten,
        R.mipmap.nqt_my_change_bg_ten,
        R.mipmap.nqt_my_setting_bg_ten,
        R.mipmap.nqt_my_notification_bg_ten,
        R.drawable.nqt_badge_msg_bg_ten,
        R.drawable.nqt_shape_home_nbbar_bg_ten,
    ),

    /**
     * Reuses the NationalDay message badge and gives the navigation-bar shape its own resource.
     */
    SpringFestival(
        "spring_festival",
        R.color.color_city_text_spring_festival,
        R.color.color_tvsearch_text_spring_festival,
        R.color.color_topbar_bg_spring_festival,
        R.color.color_vertical_line_spring_festival,
        R.color.color_tv_user_welcome_spring_festival,
        R.color.color_tv_sub_company_spring_festival,
        R.drawable.nqt_home_bg_spring_festival,
        R.drawable.nqt_icon_arrow_down_spring_festival,
        R.mipmap.nqt_my_top_bg_spring_festival,
        R.mipmap.nqt_my_head_left_bg_spring_festival,
        R.mipmap.nqt_my_change_bg_spring_festival,
        R.mipmap.nqt_my_setting_bg_spring_festival,
        R.mipmap.nqt_my_notification_bg_spring_festival,
        R.drawable.nqt_badge_msg_bg_ten,
        R.drawable.nqt_shape_home_nbbar_bg_year
    ),

    /**
     * The welcome text and sub-company text are both set to white, as in QingMing.
     */
    LaborDay(
        "labor_day",
        R.color.color_city_text_labor_day,
        R.color.color_tvsearch_text_labor_day,
        R.color.color_topbar_bg_labor_day,
        R.color.color_vertical_line_labor_day,
        R.color.white,
        R.color.white,
        R.drawable.nqt_home_bg_five,
        R.drawable.nqt_icon_arrow_down_five,
        R.mipmap.nqt_my_top_bg_five,
        R.mipmap.nqt_my_head_left_bg_five,
        R.mipmap.nqt_my_change_bg_five,
        R.mipmap.nqt_my_setting_bg_five,
        R.mipmap.nqt_my_notification_bg_five,
        R.drawable.nqt_badge_msg_bg,
        R.drawable.nqt_shape_home_nbbar_bg_five,
    ),

    /**
     * Uses its own resources for every slot except the badge and the two white text colours.
     */
    QingMing(
        "qingming",
        R.color.color_city_text_qingming_day,
        R.color.color_tvsearch_text_qingming_day,
        R.color.color_topbar_bg_qingming_day,
        R.color.color_vertical_line_qingming_day,
        R.color.white,
        R.color.white,
        R.drawable.nqt_home_bg_qingming,
        R.drawable.nqt_icon_arrow_down_qingming,
        R.mipmap.nqt_my_top_bg_qingming,
        R.mipmap.nqt_my_head_left_bg_qingming,
        R.mipmap.nqt_my_change_bg_qingming,
        R.mipmap.nqt_my_setting_bg_qingming,
        R.mipmap.nqt_my_notification_bg_qingming,
        R.drawable.nqt_badge_msg_bg,
        R.drawable.nqt_shape_home_nbbar_bg_qingming,
    )

    /**
     * The semicolon ends the entry list so that the companion object can follow it.
     */
    ;

    companion object {
        /**
         * Reads the preference on every call, so a newly stored value takes effect at the next
         * call. For example, "labor_day" yields LaborDay, while any value that matches no
         * displayName, such as "LaborDay", yields DEFAULT.
         */
        fun getTheme(): NQTTheme {
            val storedTheme = PrefsStore.getString("ejs_nqt_theme")
            return entries.find { it.displayName == storedTheme } ?: DEFAULT
        }
    }

}
