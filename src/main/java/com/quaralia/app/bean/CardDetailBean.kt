package com.quaralia.app.bean

import android.graphics.Color
import android.text.TextUtils
import java.io.Serializable
import unnamed.dp
import unnamed.toIntOrDefault
import unnamed.toIntSafe

/**
 * A card of a portal tab as the older portal pages read it (the portal tab's "cardlist"); sizes
 * are dp in the data, px through the *PxValue / margin getters. Card types: 0 applications,
 * 1 web page, 2 custom web page, 3 banner, 4 foldable web page, 5 ePH5.
 */
open class CardDetailBean : Serializable {
    var cardguid: String = ""
    var cardname: String = ""
    var rowguid: String = ""
    var cardtype: String? = null
    var applicationlist: List<ApplicationBean>? = null
    var bannerlist: List<BannerBean>? = null
    /** Banner period in ms; 0 keeps the banner's own. */
    var bannerduring: Int = 0
    var lefticon: String? = null
    var lefttitle: String? = null
    var lefttitlesize: String? = null
    var lefttitlecolor: String? = null
    var righticon: String? = null
    var righttitle: String? = null
    var righttitlesize: String? = null
    var righttitlecolor: String? = null
    var righteventtype: String? = null
    var android: String = ""
    var h5: String = ""
    var minih5: String = ""
    var contenturl: String = ""
    var latestCreateTime: String? = null
    var defaultheight: String? = null
    var maxheight: String? = null
    var marginleft: String? = null
    var marginright: String? = null
    var radius: String? = null
    var backgroundcolor: String? = null
    var istransparent: String? = null
    var isclickneedlogin: Int = 0

    fun isApplicationCard() = TextUtils.equals(cardtype, "0")
    fun isNormalWebCard() = TextUtils.equals(cardtype, "1")
    fun isCustomWebCard() = TextUtils.equals(cardtype, "2")
    fun isBannerCard() = TextUtils.equals(cardtype, "3")
    fun isFoldableWebCard() = TextUtils.equals(cardtype, "4")
    fun isMiniH5Card() = TextUtils.equals(cardtype, "5")

    fun getDefaultHeightPxValue() = defaultheight.toIntSafe().dp
    fun getMaxHeightPxValue() = maxheight.toIntSafe().dp
    fun getMarginLeft() = marginleft.toIntOrDefault(0).dp
    fun getMarginRight() = marginright.toIntOrDefault(0).dp
    fun getRadius_2() = radius.toIntOrDefault(0).dp

    /** The background colour, fully transparent for a transparent card; white when unset or invalid. */
    fun getBackgroundColor(): Int {
        val c = backgroundcolor?.removePrefix("#")
        if (c.isNullOrEmpty()) return Color.WHITE
        return runCatching { Color.parseColor("#" + (if (istransparent == "1") "00" else "FF") + c) }.getOrDefault(Color.WHITE)
    }

    /** What the card's top-right button opens. */
    fun getRightCornerEntrance(): Entrance = object : Entrance {
        override fun getGuid() = ""
        override fun getAndroidEntrance() = android
        override fun getH5Entrance() = h5
        override fun getEPH5Entrance() = minih5
        override fun getEntranceType() = righteventtype ?: ""
    }
}
