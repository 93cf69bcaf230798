/*
 * Adds a top/untop toggle to the message presenter. The data source flips the entry's top state,
 * and on success the fragment receives the entry together with the top state read from its map.
 */
package com.quaralia.app.v820.main.message

import com.google.gson.JsonObject
import com.quaralia.app.presenter.MainMessagePresenter
import unnamed.HostFragment
import unnamed.MainMessageFragment
import unnamed.ResponseCallback

/** The message center presenter with the top bar's action: set an entry on top or take it off. */
open class MessageCenterPresenter(control: HostFragment, fragment: MainMessageFragment) : MainMessagePresenter(control, fragment) {

    /** Toggles the top state of [map] (an IM conversation when [isIM]). */
    fun setTopOrNotMessage(isIM: Boolean, map: MutableMap<String, Any>) {
        val done = object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                // The top flag is read from the map when the response arrives.
                fragment.updateItemData(map, MessageDataUtil.isTop(map))
                fragment.onItemChanged(map)
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                // Failures that come without a message stay silent.
                message?.let { control.toast(it) }
            }
        }
        // IM conversations and server messages use different data source toggles, but both report
        // to the same callback.
        if (isIM) dataSource.toggleRecentMessageTop(map, done) else dataSource.toggleMessageTop(map, done)
    }
}
