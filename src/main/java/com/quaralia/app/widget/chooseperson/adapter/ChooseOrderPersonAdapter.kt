/*
 * Lists the chosen people by display name, with unit and job title as the subtitle.
 */
package com.quaralia.app.widget.chooseperson.adapter

import android.content.Context
import com.quaralia.app.widget.chooseperson.bean.UserBean

/** The chosen people, in their order (which the dialog lets the user drag). */
class ChooseOrderPersonAdapter(context: Context, list: MutableList<UserBean>) : ChooseOrderBaseAdapter<UserBean>(context, list) {
    override fun titleOf(item: UserBean) = item.displayname.orEmpty()
    /**
     * Missing parts are dropped, so a person with only a unit shows just the unit, and a person
     * with neither has the subtitle hidden.
     */
    override fun subOf(item: UserBean) = listOf(item.ouname, item.title).filter { !it.isNullOrEmpty() }.joinToString(" ")
}
