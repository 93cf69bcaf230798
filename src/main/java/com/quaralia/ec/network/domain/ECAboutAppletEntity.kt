package com.quaralia.ec.network.domain

/** The "about" page of an applet (appcenter/getapplicationdetail). */
data class ECAboutAppletEntity(
    var applicationguid: String? = null,
    var applicationname: String? = null,
    var applicationdesc: String? = null,
    var source: String? = null,
    var filingnumber: String? = null,
    var filingnumberqueryurl: String? = null
)
