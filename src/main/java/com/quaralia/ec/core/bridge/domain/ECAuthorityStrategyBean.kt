package com.quaralia.ec.core.bridge.domain

/** An API method that needs the user's consent, with the title and text of the consent dialog. */
data class ECAuthorityStrategyBean(
    val apiName: String,
    val methodName: String,
    val title: String?,
    val content: String?
)
