/*
 * A serializable holder for one chosen person. Identity is userguid alone, so several records of
 * the same person collapse to one in a set.
 */
package com.quaralia.app.widget.chooseperson.bean

import java.io.Serializable

/** A chosen person (equal by userguid). */
class UserBean : Serializable {
    var userguid: String? = null
    var displayname: String? = null
    var loginid: String? = null
    var ouguid: String? = null
    var ouname: String? = null
    var title: String? = null
    var mobile: String? = null
    var sequenceid: String? = null
    var photourl: String? = null
    var photoexist: String? = null

    override fun equals(other: Any?) = other is UserBean && other.userguid == userguid
    /**
     * Beans whose userguid is null are all equal to each other and share the hash 0.
     */
    override fun hashCode() = userguid?.hashCode() ?: 0
}
