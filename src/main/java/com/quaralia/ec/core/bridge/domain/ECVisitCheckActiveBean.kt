package com.quaralia.ec.core.bridge.domain

import com.google.gson.JsonObject

/** A call whose method is on the check list of the current visit type; see [ECAuthorityActiveBean]. */
class ECVisitCheckActiveBean(
    val apiName: String?,
    val methodName: String?,
    val params: JsonObject?,
    val onGrantedCallback: () -> Unit,
    val onRefusedCallback: (String?) -> Unit
)
