/*
 * Shows each chosen group by its name, blank when the group has no name, with no subtitle line.
 */
package com.quaralia.app.widget.chooseperson.adapter

import android.content.Context
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean

/** The chosen IM groups or discussion groups. */
class ChooseOrderChatGroupAdapter(context: Context, list: MutableList<ChatGroupBean>) : ChooseOrderBaseAdapter<ChatGroupBean>(context, list) {
    override fun titleOf(item: ChatGroupBean) = item.groupname.orEmpty()
}
