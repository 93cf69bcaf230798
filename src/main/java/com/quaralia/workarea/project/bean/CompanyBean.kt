/*
 * Holds a company's name, row identifier and industry code together.
 */
package com.quaralia.workarea.project.bean

import androidx.annotation.Keep

@Keep
data class CompanyBean(val corpname: String, val rowguid: String, val industrycode: String)
