/*
 * Holds an authorized app's name and logo URL, each null when absent.
 */
package com.quaralia.workplatform.data.restapi.domain

data class WplAuthAppInfoBean(
        val appName: String? = null,
        val logoUrl: String? = null
)
