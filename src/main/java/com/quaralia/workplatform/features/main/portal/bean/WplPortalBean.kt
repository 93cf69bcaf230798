/*
 * Holds a portal's name, guid and child entries, all defaulting to empty.
 */
package com.quaralia.workplatform.features.main.portal.bean

data class WplPortalBean(
    val portalname: String = "",
    val portalguid: String = "",
    val children: MutableList<WplPortalChildrenBean> = mutableListOf(),
)
