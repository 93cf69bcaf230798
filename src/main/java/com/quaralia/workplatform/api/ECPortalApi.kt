/*
 * Takes a portal chosen on a page, passed as a JSON string under "portal", and builds a
 * WplPortalChildrenBean from it. The bean goes to the callback waiting in PortalCallbackHolder,
 * which is then cleared so each registration receives only one selection. The caller's own
 * callback gets an empty element on success or an empty string when no portal was given.
 */
package com.quaralia.workplatform.api

import com.quaralia.workplatform.features.main.portal.bean.WplPortalChildrenBean
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import androidx.lifecycle.LifecycleOwner
import unnamed.ApiAccess
import unnamed.PortalCallbackHolder
import unnamed.JsonBoolUtil
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString

open class ECPortalApi : ApiAccess {
    open fun portalSelectResult(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?,
    ) {
        val portal = params?.get("portal")?.asString
        if (JsonBoolUtil.isNotEmpty(portal)) {
            val json = JsonParser.parseString(portal).asJsonObject
            // Falls back to parentportalguid when portalguid is absent, JSON null or empty; for
            // example {"portalguid":"","parentportalguid":"p1"} yields "p1".
            val portalGuid = json["portalguid"]?.takeIf { !it.isJsonNull }?.asString?.takeIf { portalguid ->
                !portalguid.isNullOrEmpty()
            } ?: json["parentportalguid"].asString
            val catalogguid = json["catalogguid"].asString
            val catalogname = json["catalogname"].asString
            val portalObj = WplPortalChildrenBean(portalguid = portalGuid, catalogguid = catalogguid, catalogname = catalogname)
            PortalCallbackHolder.callback?.invoke(portalObj)
            // Cleared after the call so a later selection does not reach a receiver that has
            // already been served.
            PortalCallbackHolder.callback = null
            callback?.invokeWithJsonElement()
        } else callback?.invokeWithJsonString("")
    }
}
