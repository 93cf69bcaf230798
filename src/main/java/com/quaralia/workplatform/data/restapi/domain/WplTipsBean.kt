/*
 * Pairs a tip type with its count, defaulting to null and zero.
 */
package com.quaralia.workplatform.data.restapi.domain

data class WplTipsBean(
        val type: String? = null,
        val count: Int = 0
)
