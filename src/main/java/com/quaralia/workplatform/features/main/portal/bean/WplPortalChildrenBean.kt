/*
 * Describes one portal entry whose layout settings are kept as strings and turned into pixels or
 * flags only when a getter is called.
 */
package com.quaralia.workplatform.features.main.portal.bean

import unnamed.DensityUtil
import unnamed.NumberParser

/**
 * 门户目录数据
 */
data class WplPortalChildrenBean(
    val parentportalguid: String = "",
    val portalname: String = "",
    val portalguid: String = "",
    var firstcardtop: String = "0",
    var cardspace: String = "0",
    var iconimgurl: String = "",
    var backgroundimgurl: String = "",
    var issmallscreenpage: String = "0",
    var pageurl: String = "",
    var catalogname: String = "",
    var catalogguid: String = "",
) {
    fun getCardSpace(): Int {
        // The cardspace text is parsed to an int with 0 as the fallback, then treated as dp; for
        // example, "12" becomes 12dp in pixels.
        return DensityUtil.dp2px(NumberParser.parseInt(cardspace, 0))
    }

    fun getFirstCardTop(): Int {
        return DensityUtil.dp2px(NumberParser.parseInt(firstcardtop, 0))
    }

    fun isSmallScreen(): Boolean {
        // Only the exact string "1" counts as a small screen, so "true" or an empty value do not.
        return issmallscreenpage == "1"
    }
}
