/*
 * A serializable holder for one chosen group, identified by whichever of its two ids is set.
 */
package com.quaralia.app.widget.chooseperson.bean

import java.io.Serializable

/** A chosen IM group ([groupid] set) or discussion group / room ([roomid] set); equal by id. */
class ChatGroupBean : Serializable {
    var groupid: String? = null
    var roomid: String? = null
    var groupname: String? = null
    var photourl: String? = null

    /**
     * groupid wins when it is non-empty, otherwise roomid is used; equals and hashCode rest on
     * this id, so a set holds one entry per id.
     */
    fun getId(): String = groupid?.takeIf { it.isNotEmpty() } ?: roomid.orEmpty()

    override fun equals(other: Any?) = other is ChatGroupBean && other.getId() == getId()
    override fun hashCode() = getId().hashCode()
}
