/*
 * Holds one portal card's settings as the server sends them, mostly as strings, and turns them
 * into values the layout can use: a color, sizes passed through the dp extension, and card-type
 * flags. The derived getters recompute on every access. The exception is rightCornerEntrance,
 * which is built once, on first use. It reads the card's fields when called, so later edits still
 * show through it.
 */
package com.quaralia.workplatform.features.main.portal.bean

import android.graphics.Color
import android.text.TextUtils
import com.quaralia.app.bean.ApplicationBean
import com.quaralia.app.bean.BannerBean
import com.quaralia.app.bean.Entrance
import unnamed.dp
import unnamed.stripPrefix
import unnamed.toIntOrDefault
import unnamed.toIntSafe

data class WplCardBean(
    /**
     * 门户卡片guid
     */
    var cardguid: String = "",
    /**
     * 门户卡片名称
     */
    var cardname: String = "",
    /**
     * 默认高度
     */
    var defaultheight: String? = null,
    /**
     * 最大高度
     */
    var maxheight: String? = null,
    /**
     * 是否透明
     */
    var istransparent: String? = null,
    /**
     * 背景色
     */
    var backgroundcolor: String? = null,
    /**
     * 背景图
     */
    var cardbackgroundimgurl: String = "",
    /**
     * 是否有圆角
     */
    var hasradius: String? = null,
    /**
     * 卡片右侧与页面右侧距离
     */
    var marginright: String? = null,
    /**
     * 卡片左侧与页面左侧距离
     */
    var marginleft: String? = null,
    /**
     * 左上角图标
     */
    var lefticon: String? = null,
    /**
     * 左上角标题
     */
    var lefttitle: String? = null,
    /**
     * 左上角标题字体大小
     */
    var lefttitlesize: String? = null,
    /**
     * 左上角标题字体颜色
     */
    var lefttitlecolor: String? = null,
    /**
     * 卡片右上角按钮的事件类型
     */
    var righteventtype: String? = null,
    /**
     * 卡片右上角按钮的原生入口
     */
    var android: String = "",
    /**
     * 卡片右上角按钮的H5入口
     */
    var h5: String = "",
    /**
     * 卡片右上角按钮的EP-H5入口
     */
    var minih5: String = "",
    /**
     * 卡片右上角按钮标题
     */
    var righttitle: String = "",
    /**
     * 卡片右上角标题颜色
     */
    var righttitlecolor: String? = null,
    /**
     * 卡片右上角标题字体大小
     */
    var righttitlesize: String? = null,
    /**
     * 右上角图标
     */
    var righticon: String? = null,
    /**
     * 卡片所有类型：应用，普通网页，自定义网页，可折叠网页，EP-H5（0-应用，1-普通网页，2-自定义网页，3-Banner， 4-可折叠网页，5-EP-H5）
     */
    var cardtype: String? = null,
    /**
     * 应用列表
     */
    var applicationlist: List<ApplicationBean>? = null,
    /**
     * 普通网页链接
     */
    var contenturl: String = "",
    /**
     * Banner 轮播多久
     */
    var bannerduring: String? = null,
    /**
     * banner多页轮播列表
     */
    var bannerlist: List<BannerBean>? = null,
    /**
     * 点击时是否需要登录
     */
    var isclickneedlogin: Int = 0,
    /**
     * 最新的数据创建时间
     */
    var latestCreateTime: String? = null,
    var rowguid: String = "",
    var appkey: String = "",
    var applicationguid: String = "",
    var cardbackgroundimgguid: String? = null,
    var lefticonimgurl: String? = null
) {
    /**
     * Declared outside the constructor, so a data class leaves radius out of equals, hashCode,
     * copy and toString.
     */
    var radius: String? = null

    //获取卡片右上角入口
    val rightCornerEntrance by lazy { CardEntrance(this) }

    /**
     * Adapts the card's right-corner button fields to the Entrance interface by holding the card
     * itself rather than copies of its values.
     */
    class CardEntrance(private val cardDetailBean: WplCardBean) : Entrance {
        /**
         * The entrance has no guid of its own and always reports an empty one.
         */
        override fun getGuid(): String?  = ""

        override fun getAndroidEntrance() = cardDetailBean.android ?: ""

        override fun getH5Entrance() = cardDetailBean.h5 ?: ""

        override fun getEPH5Entrance() = cardDetailBean.minih5 ?: ""

        /**
         * A null righteventtype is reported as an empty string.
         */
        override fun getEntranceType() = cardDetailBean.righteventtype ?: ""
    }


    // 透明卡片背景色的alpha为00，否则为FF
    fun getAlphaStr() = if (TextUtils.equals("1", istransparent)) "00" else "FF"

    /**
     * Builds "#" plus the two-digit alpha from getAlphaStr plus the stored color. For example,
     * istransparent "1" yields "#00" followed by the color digits, which is a fully transparent
     * color.
     */
    val backgroundColor: Int get() {
        return if (!TextUtils.isEmpty(backgroundcolor)) {
            try {
                return Color.parseColor("#${getAlphaStr()}${backgroundcolor.stripPrefix("#")}")
            } catch (e: Exception) {
                // Color.parseColor throws on text it cannot read; such a value falls through to
                // white instead of failing the layout.
                e.printStackTrace()
            }
            Color.WHITE
        } else {
            // An empty or null backgroundcolor also gives white.
            Color.WHITE
        }
    }

    /**
     * The Px properties apply dp to the parsed number. getDefaultHeight and getMaxHeight return
     * the number itself.
     */
    val defaultHeightPxValue get() = defaultheight.toIntSafe().dp

    fun getDefaultHeight() = defaultheight.toIntSafe()

    val maxHeightPxValue get() = getMaxHeight().dp

    fun getMaxHeight() = maxheight.toIntSafe()

    /**
     * Both margins fall back to 0 through toIntOrDefault before dp is applied.
     */
    val marginRight get() = marginright.toIntOrDefault(0).dp

    val marginLeft get() = marginleft.toIntOrDefault(0).dp

    /**
     * The pixel form of radius, which also falls back to 0.
     */
    val radius_2 get() = radius.toIntOrDefault(0).dp

    /**
     * The card-type flags compare cardtype with the codes listed on the field, "0" to "5".
     * TextUtils.equals accepts null, so a null cardtype makes every flag false.
     */
    val isApplicationCard: Boolean get() = TextUtils.equals(cardtype, "0")

    val isNormalWebCard: Boolean get() = TextUtils.equals(cardtype, "1")

    val isCustomWebCard: Boolean get() = TextUtils.equals(cardtype, "2")

    val isBannerCard: Boolean get() = TextUtils.equals(cardtype, "3")

    val isFoldableWebCard: Boolean get() = TextUtils.equals(cardtype, "4")

    val isMiniH5Card: Boolean get() = TextUtils.equals(cardtype, "5")
}
