/*
 * Presenter contract of the user centre; changeOU asks for the switch, and ouChangedSuccess
 * follows once it has been made.
 */
package com.quaralia.app.impl

/** The user centre ("mine") page: the current user and the organisations they can switch between. */
interface IMainMine {
    interface IPresenter {
        /** Shows the user and loads their organisations. */
        fun start()

        /** Makes [ouguid] the user's current organisation. */
        fun changeOU(ouguid: String?)

        /** The current organisation changed: shows it and reloads the list. */
        fun ouChangedSuccess()

        fun onDestroy()
    }
}
