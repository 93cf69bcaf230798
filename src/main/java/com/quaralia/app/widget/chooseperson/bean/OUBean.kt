/*
 * A serializable holder for one chosen department; two beans with the same ouguid count as one in
 * sets.
 */
package com.quaralia.app.widget.chooseperson.bean

import java.io.Serializable

/** A chosen department (equal by ouguid). */
class OUBean : Serializable {
    var ouguid: String? = null
    var ouname: String? = null
    var parentouguid: String? = null
    var usercount: String? = null

    override fun equals(other: Any?) = other is OUBean && other.ouguid == ouguid
    /**
     * Beans whose ouguid is null are all equal to each other and share the hash 0.
     */
    override fun hashCode() = ouguid?.hashCode() ?: 0
}
