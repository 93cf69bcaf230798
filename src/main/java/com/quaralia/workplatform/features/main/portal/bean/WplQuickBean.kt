/*
 * Holds one portal quick-entry item and exposes its links through the Entrance interface:
 * clicktype is the entrance type, android the native target, h5 the web target and minih5 the EP
 * H5 target. The guid it reports is fixed when the item is built.
 */
package com.quaralia.workplatform.features.main.portal.bean

import com.quaralia.app.R
import com.quaralia.app.bean.Entrance
import java.io.Serializable

/**
 * 应用门户项类
 */
data class WplQuickBean(
    var imgurl: String = "",
    var iconRes: Int = R.mipmap.frm_pic_load_fail,
    var name: String = "",
    var clicktype: String = "",
    var h5: String = "",
    var minih5: String = "",
    var android: String = "",
    var rowguid: String = "",
    var applicationguid: String = "",
    var isclickneedlogin: Int = 0,
    val isanonymousvisit: Int = 2
) : Entrance, Serializable {
    // 创建时取 rowguid 的值，之后不随 rowguid 变化
    private val guid: String = rowguid

    /**
     * Returns the copy taken at construction, so assigning rowguid afterwards leaves it unchanged.
     */
    override fun getGuid(): String = guid
    override fun getAndroidEntrance(): String = android
    override fun getEPH5Entrance(): String = minih5
    override fun getEntranceType(): String = clicktype
    override fun getH5Entrance(): String = h5

    /**
     * 更多选项的GUID常量
     */
    companion object {
        const val SHOW_MORE_GUID: String = "show_more"
    }

    /**
     * 判断是否为创建群聊功能
     */
    fun isCreateGroup(): Boolean {
        // Needs both an Android entrance and the substring "creatGroup" in android, so an empty
        // android value never matches.
        return hasAndroidEntrance() && android.contains("creatGroup")
    }

    /**
     * Replaces the data-class default. It leaves out isclickneedlogin and isanonymousvisit and
     * adds the fixed guid.
     */
    override fun toString(): String {
        return "WplQuickBean(imgurl='$imgurl', iconRes=$iconRes, name='$name', clicktype='$clicktype', h5='$h5', minih5='$minih5', android='$android', rowguid='$rowguid', applicationguid='$applicationguid', guid='${getGuid()}')"
    }
}
