/*
 * Holds one activity entry as nullable mutable strings, with flags and dates kept as text.
 */
package com.quaralia.workplatform.data.restapi.domain

data class WplActivtiesBean(
        var id: String?,
        var targetlink: String?,
        var imgcontent: String?,
        var iscanclick: String?,
        var startdate: String?,
        var content: String?,
        var nowlev: String?
)
