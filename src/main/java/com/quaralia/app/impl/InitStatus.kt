/*
 * Presenter contract of the config failure page; requestConfig retries once, while refresh turns
 * on repeated retries.
 */
package com.quaralia.app.impl

/** Contract of the page shown when the start-up configuration could not be loaded. */
interface InitStatus {
    interface IPresenter {
        fun start()

        /** Loads the app params again. */
        fun requestConfig()

        /** From now on a failed load is retried every 2 s. */
        fun refresh()

        fun onDestroy()
    }
}
