/*
 * Holds one application-center entry and exposes it through the ImageTitleItem and Entrance
 * getters. These return the icon url, the name and the guid, along with Android, H5 and mini H5
 * entrance strings and applicationtype as the entrance type. The h5 getter prefers h5url and falls
 * back to its own stored value. Being Serializable, the bean can go through Java serialization,
 * and params defaults to a LinkedHashMap.
 */
package com.quaralia.app.bean

import android.text.TextUtils
import java.io.Serializable
import unnamed.ImageTitleItem

/**
 * ApplicationBean用于应用中心中应用程序
 */
open class ApplicationBean : ImageTitleItem, Entrance, Serializable {
    //图标地址
    var imgurl: String? = ""

    //微端跳转
    var minih5: String? = ""

    //Android使用的地址
    var android: String? = ""

    //guid
    var applicationguid: String? = ""

    //应用类型
    var applicationtype: String? = ""

    //H5跳转使用
    var h5url: String? = ""

    //H5跳转使用
    var h5: String? = ""
        get() = if (TextUtils.isEmpty(h5url)) field else h5url

    //应用名称
    var applicationname: String? = ""

    //描述
    var applicationdesc: String? = ""

    //appkey
    var appkey: String? = ""

    /**
     * Neither added nor tips takes part in equals or hashCode, so beans that differ only in these
     * compare equal.
     */
    var added = 0

    var tips = 0

    //分类的名称
    var classifyname: String? = ""

    //卡片guid
    var cardGuid: String? = ""

    // 跳转参数表
    var params: Map<String, String>? = LinkedHashMap()

    // 热门数量
    var hotvalue: String? = ""

    // 新消息数量
    var newvalue: String? = ""

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a plain
     * ApplicationBean. Only nine fields are compared; applicationdesc, h5, cardGuid, params and
     * the counters are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ApplicationBean
        return imgurl == other.imgurl &&
                minih5 == other.minih5 &&
                android == other.android &&
                applicationguid == other.applicationguid &&
                applicationtype == other.applicationtype &&
                h5url == other.h5url &&
                applicationname == other.applicationname &&
                appkey == other.appkey &&
                classifyname == other.classifyname
    }

    /**
     * Combines the same nine fields as equals in the same order, with a null field contributing 0,
     * so equal beans always hash alike.
     */
    override fun hashCode(): Int {
        var result = imgurl?.hashCode() ?: 0
        result = 31 * result + (minih5?.hashCode() ?: 0)
        result = 31 * result + (android?.hashCode() ?: 0)
        result = 31 * result + (applicationguid?.hashCode() ?: 0)
        result = 31 * result + (applicationtype?.hashCode() ?: 0)
        result = 31 * result + (h5url?.hashCode() ?: 0)
        result = 31 * result + (applicationname?.hashCode() ?: 0)
        result = 31 * result + (appkey?.hashCode() ?: 0)
        result = 31 * result + (classifyname?.hashCode() ?: 0)
        return result
    }

    override fun getImageUrl(): String? {
        return imgurl
    }

    override fun getTitle(): String? {
        return applicationname
    }

    override fun getGuid(): String? {
        return applicationguid
    }

    override fun getAndroidEntrance(): String? {
        return android
    }

    override fun getH5Entrance(): String? {
        // Goes through the h5 getter: with h5url "a" and h5 stored as "b", this returns "a"; with
        // h5url empty or null, it returns "b".
        return h5
    }

    /**
     * A null or empty minih5 falls back to the appkey. For example, appkey "abc" gives "h5://abc",
     * and a null appkey gives "h5://null".
     */
    override fun getEPH5Entrance(): String? {
        return if (TextUtils.isEmpty(minih5)) {
            "h5://$appkey"
        } else {
            minih5
        }
    }

    override fun getEntranceType(): String? {
        return applicationtype
    }
}
