package com.quaralia.ec.core.bridge.domain

import com.google.gson.JsonObject

/**
 * One call from the page: "EpointJSBridge://[apiName]:[port]/[methodName]?{params}". [port] is the
 * callback id the reply goes to, [iframePort] the iframe that asked (null for the top page), and
 * [extraCallbackPorts] maps a param name to the port of a function passed as that param.
 */
data class ECJsRequest(
    val apiName: String?,
    val methodName: String?,
    val port: String?,
    val params: JsonObject?,
    val iframePort: String? = null,
    val extraCallbackPorts: Map<String, String>? = null
)
