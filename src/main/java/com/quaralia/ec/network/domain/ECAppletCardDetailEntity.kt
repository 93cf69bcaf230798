package com.quaralia.ec.network.domain

import com.google.gson.JsonObject

/** A portal card's Weex bundle as the app centre describes it (mp/getcardmpdetail). */
data class ECAppletCardDetailEntity(
    var appid: String? = null,
    var name: String? = null,
    var downloadurl: String? = null,
    var md5: String? = null,
    var version: String? = null,
    var updatetype: String? = null,
    var params: JsonObject? = null,
    /** "1" for a card of an independent software vendor's app (its auth calls need the user's consent). */
    var isisv: String? = null
)
