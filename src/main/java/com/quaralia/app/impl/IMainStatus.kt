/*
 * Presenter contract of the load-failure page; refreshData is its retry.
 */
package com.quaralia.app.impl

/** The page shown when the main screen's data could not be loaded at start-up. */
interface IMainStatus {
    interface IPresenter {
        fun start()

        /** Loads the main screen's data again. */
        fun refreshData()
    }
}
