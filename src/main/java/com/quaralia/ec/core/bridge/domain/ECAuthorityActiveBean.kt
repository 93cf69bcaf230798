package com.quaralia.ec.core.bridge.domain

import com.google.gson.JsonObject

/**
 * A consent request for one call: exactly one of [onGrantedCallback] (the call goes on) and
 * [onRefusedCallback] (the page gets an error, with the reason or a default text) is invoked.
 */
class ECAuthorityActiveBean(
    val apiName: String,
    val methodName: String,
    val title: String?,
    val content: String?,
    val params: JsonObject?,
    val onGrantedCallback: () -> Unit,
    val onRefusedCallback: (String?) -> Unit
)
