/*
 * Mutable about-dialog item. A missing title shows as an empty string, and items start unchecked.
 */
package com.quaralia.ejs.h5applets.bean

/** An action of an applet's about dialog: its id (a resource id), title, icon and checked state. */
class AboutActionBean(val id: Int, var title: String?, var iconResid: Int) {
    var isSelected = false

    /** The title shown in the dialog. */
    fun getShowTitle(): String = title.orEmpty()
}
