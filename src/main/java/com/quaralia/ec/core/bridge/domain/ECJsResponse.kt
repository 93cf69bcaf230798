package com.quaralia.ec.core.bridge.domain

import com.google.gson.JsonObject

/** The reply sent to JSBridge._handleMessageFromNative (or _handlePostMessage for an iframe). */
data class ECJsResponse(
    val responseId: String,
    val responseData: JsonObject,
    val iframeUuid: String?
)
