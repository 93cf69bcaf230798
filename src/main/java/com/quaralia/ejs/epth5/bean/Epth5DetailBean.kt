/*
 * Holds an applet's platform detail as Gson fills it, and answers the interface getters with empty
 * strings for null fields. The fetch time is stamped when the object is built, so a new detail
 * counts as fresh unless its JSON carries its own fetchTime. copyFrom refreshes a kept instance in
 * place and carries the source's fetch time along with every field.
 */
package com.quaralia.ejs.epth5.bean

import com.google.gson.annotations.SerializedName

/**
 * An applet's detail as the platform returns it (JSON field names): who it is, the package of its
 * current version ([downloadurl], [md5]) and the parameters the platform gives it; with the time
 * it was fetched: a detail older than ten minutes is fetched again ([updateNow]).
 */
class Epth5DetailBean : IEpth5DetailBean {
    @JvmField var appid: String? = null
    @JvmField var appguid: String? = null
    @JvmField var name: String? = null
    var icon: String? = null
    /**
     * Gson fills this field from either JSON name, "des" or "desc".
     */
    @SerializedName(value = "des", alternate = ["desc"])
    var des: String? = null
    var version: String? = null
    var source: String? = null
    var isv: String? = null
    var filingnumber: String? = null
    var filingnumberqueryurl: String? = null
    @JvmField var minih5type: String? = null
    @JvmField var appkeyalias: String? = null
    /** Address of the applet's entry page when it is not packaged. */
    var url: String? = null
    var downloadurl: String? = null
    var md5: String? = null
    var params: Map<String, String>? = null
    /** Pages of the applet's top bar style, as JSON (see NavStyleConfig). */
    var navstyle: String? = null
    /**
     * Milliseconds since the epoch. The initialiser also runs when Gson builds the object through
     * the no-argument constructor.
     */
    var fetchTime: Long = System.currentTimeMillis()

    override fun getAppid() = appid.orEmpty()
    override fun getAppguid() = appguid.orEmpty()
    override fun getName() = name.orEmpty()
    override fun getMinih5type() = minih5type.orEmpty()
    override fun getAppkeyalias() = appkeyalias.orEmpty()

    /**
     * Ten minutes is 600000 ms. Fetched at 0, the detail is still current at 600000, because that
     * is not greater, and stale at 600001.
     */
    fun updateNow(): Boolean = System.currentTimeMillis() - fetchTime > 10 * 60 * 1000L

    /**
     * Every field is assigned, fetchTime included, so the copy keeps the source's age. The params
     * map is the same reference as the source's.
     */
    fun copyFrom(other: Epth5DetailBean) {
        appid = other.appid; appguid = other.appguid; name = other.name; icon = other.icon; des = other.des
        version = other.version; source = other.source; isv = other.isv; filingnumber = other.filingnumber
        filingnumberqueryurl = other.filingnumberqueryurl; minih5type = other.minih5type
        appkeyalias = other.appkeyalias; url = other.url; downloadurl = other.downloadurl; md5 = other.md5; params = other.params; navstyle = other.navstyle; fetchTime = other.fetchTime
    }
}
