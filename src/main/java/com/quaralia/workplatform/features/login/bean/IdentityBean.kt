/*
 * A mutable holder for one identity, with an optional nested personal block; every field starts
 * null and is set later.
 */
package com.quaralia.workplatform.features.login.bean

import androidx.annotation.Keep

@Keep
class IdentityBean {
    var businesstypeguid: String? = null
    var businesstypename: String? = null
    var ouguid: String? = null
    var ouname: String? = null
    var personal: PersonalDTO? = null
    var userguid: String? = null
    /**
     * The element type is unchecked, so callers must cast each item before using it.
     */
    var typelist:List<*>? = null

    @Keep
    class PersonalDTO {
        var backgroundcolor: String? = null
        var displayname: String? = null
        var showname: String? = null
        var typeguid: String? = null
        var typename: String? = null
        var userguid: String? = null
    }
}
