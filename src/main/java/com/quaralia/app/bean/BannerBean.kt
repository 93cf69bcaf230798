/*
 * Holds one banner's display and click data behind the ImageTitleItem and Entrance getters. name
 * serves as the title and clicktype, defaulting to "1", as the entrance type. The h5, android and
 * minih5 fields are returned exactly as stored. getGuid always gives an empty string, so cardguid
 * is not exposed through the interfaces. equals, hashCode and toString all skip needlogin and
 * params.
 */
package com.quaralia.app.bean

import java.util.LinkedHashMap
import java.util.Objects
import unnamed.ImageTitleItem

/**
 * Banner 数据
 */
open class BannerBean : ImageTitleItem, Entrance {
    var imgurl: String? = ""
    var cardguid: String? = ""
    var name: String? = ""

    var clicktype: String? = "1"
    var h5: String? = ""
    var android: String? = ""
    var minih5: String? = ""
    var needlogin: String? = "2"
    var params: Map<String, String>? = LinkedHashMap()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BannerBean

        return imgurl == other.imgurl &&
                cardguid == other.cardguid &&
                name == other.name &&
                getEntranceType() == other.getEntranceType() &&
                h5 == other.h5 &&
                android == other.android &&
                minih5 == other.minih5
    }

    override fun hashCode(): Int {
        // Objects.hash accepts nulls and uses the same seven values as equals, which keeps equal
        // banners hashing alike.
        return Objects.hash(
            imgurl,
            cardguid,
            name,
            getEntranceType(),
            h5,
            android,
            minih5
        )
    }

    override fun toString(): String {
        return "BannerBean(" +
                "imgurl='$imgurl', " +
                "cardguid='$cardguid', " +
                "name='$name', " +
                "clicktype='$clicktype', " +
                "h5='$h5', " +
                "android='$android', " +
                "minih5='$minih5'" +
                ")"
    }

    override fun getImageUrl(): String? {
        return imgurl
    }

    override fun getTitle(): String? {
        return name
    }

    /**
     * Always empty, whatever cardguid holds.
     */
    override fun getGuid(): String {
        return ""
    }

    override fun getAndroidEntrance(): String? {
        return android
    }

    override fun getH5Entrance(): String? {
        return h5
    }

    override fun getEPH5Entrance(): String? {
        // Unlike ApplicationBean, an empty or null minih5 is returned as is, with no appkey
        // fallback.
        return minih5
    }

    override fun getEntranceType(): String? {
        return clicktype
    }
}
