/*
 * Holds the organisation dimensions and the units of one dimension as read from the server; flags
 * such as ismyou and haschildou stay strings.
 */
package com.quaralia.app.v820.main.contact.bean

/** The organisation dimensions (getDimensionList) and the units of one ("oulist"). */
class DimensionBean {
    var dimensionlist: List<Dimension>? = null
    var oulist: List<ouList>? = null

    class Dimension {
        var dimensionguid: String? = null
        var dimensionname: String? = null
        var ouguid: String? = null
    }

    /** A unit of a dimension; [ismyou] "1" marks the user's own unit. */
    @Suppress("ClassName")
    class ouList {
        var ouguid: String? = null
        var ouname: String? = null
        var ismyou: String? = null
        var haschildou: String? = null
    }
}
