package com.quaralia.ec.network.domain

import com.google.gson.JsonObject

/**
 * An applet's release as the app centre describes it (mp/getmpdetail): the zip at [downloadurl]
 * with its [md5], [version], the platform [params] handed to the applet, and how it updates
 * ([updatetype] "realtime" or silent).
 */
data class ECAppletDetailEntity(
    var appguid: String? = null,
    var appid: String? = null,
    var appkeyalias: String? = null,
    var name: String? = null,
    var desc: String? = null,
    var icon: String? = null,
    var desktopicon: String? = null,
    var downloadurl: String? = null,
    var md5: String? = null,
    var version: String? = null,
    var updatetype: String? = null,
    var minih5type: String? = null,
    var isisv: String? = null,
    var params: JsonObject? = null
)
