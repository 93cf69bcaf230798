package com.quaralia.workarea.project.bean

import unnamed.Keep2

/**
 * Data class equality compares corpname, rowguid and industrycode together.
 */
@Keep2
data class CompanyBean(val corpname: String, val rowguid: String, val industrycode: String)
