/*
 * Presenter contract of the cache page, with start, the clear action and onDestroy as its only
 * calls.
 */
package com.quaralia.app.impl

/** Contract of the "other settings" page: the cache and its size. */
interface IOtherSetting {
    interface IPresenter {
        fun start()

        /** Asks, then clears the app's caches. */
        fun clearCahce()

        fun onDestroy()
    }
}
