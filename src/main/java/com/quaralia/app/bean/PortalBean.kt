/*
 * One portal group, holding its child portals in a mutable list that starts empty.
 */
package com.quaralia.app.bean

/** A portal group of the user's portal list ("portal"): its name and its portals. */
class PortalBean {
    @JvmField var portalname: String? = null
    @JvmField var portalguid: String? = null
    @JvmField var children: MutableList<PortalChildrenBean> = ArrayList()

    /**
     * Prints the group's guid, or an empty string when it has none.
     */
    override fun toString(): String = portalguid.orEmpty()
}
