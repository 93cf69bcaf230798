/*
 * Presenter contract of the type settings page; setTopOrNot and setNoDisturb take a nullable
 * Boolean for the new switch state.
 */
package com.quaralia.app.impl

/** Settings of one message type: on top, no disturb, mark all read, delete all (MessageSetActivity). */
interface IMessageSet {
    interface IPresenter {
        fun start()
        fun setTopOrNot(isTop: Boolean?)
        fun setNoDisturb(isDisturb: Boolean?)
        fun ignoreAll()
        fun delete()
        fun onDestroy()
    }
}
