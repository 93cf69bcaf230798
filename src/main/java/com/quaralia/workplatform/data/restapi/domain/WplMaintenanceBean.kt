/*
 * Holds one maintenance notice as four nullable mutable strings.
 */
package com.quaralia.workplatform.data.restapi.domain

data class WplMaintenanceBean(
        var id: String?,
        var content: String?,
        var startdate: String?,
        var nowlev: String?
)
