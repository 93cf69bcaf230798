/*
 * Holds one quick-entry item's display data and launch targets. It exposes them through the
 * Entrance getters so callers can choose between the click type, H5 target, mini-H5 target or
 * Android target. The shared SHOW_MORE_BEAN is a synthetic entry marked by its rowguid, and it
 * uses a local icon resource instead of a remote image.
 */
package com.quaralia.app.bean

import android.text.TextUtils
import com.quaralia.app.R
import com.quaralia.ui.component.scan.middleware.CaptureHolderActivity
import java.io.Serializable

open class QuickBean : Entrance, Serializable {
    var isclickneedlogin: Int = 0
    var imgurl: String = ""
    var iconRes: Int = R.mipmap.frm_pic_load_fail
    var name: String = ""
    var clicktype: String = ""
    var h5: String = ""
    var minih5: String = ""
    var android: String = ""
    var rowguid: String = ""
    var applicationguid: String = ""

    companion object {
        const val SHOW_MORE_GUID = "show_more"

        @JvmStatic
        val SHOW_MORE_BEAN = QuickBean().apply {
            this.rowguid = SHOW_MORE_GUID
            this.name = "更多"
            this.iconRes = R.mipmap.img_more_add
        }
    }

    override fun getEntranceType(): String = clicktype

    override fun getGuid(): String = ""

    override fun getH5Entrance(): String = h5

    override fun getEPH5Entrance(): String = minih5

    override fun getAndroidEntrance(): String = android

    val isCreateGroup: Boolean
        get() = hasAndroidEntrance() && android.contains("creatGroup")

    val isScanCapture: Boolean
        get() = hasAndroidEntrance() && TextUtils.equals(android, CaptureHolderActivity::class.java.getName())

    override fun toString(): String {
        return "QuickBean(imgurl='$imgurl', iconRes=$iconRes, name='$name', clicktype='$clicktype', h5='$h5', " +
            "minih5='$minih5', android='$android', rowguid='$rowguid', applicationguid='$applicationguid', " +
            "guid='${getGuid()}')"
    }
}
