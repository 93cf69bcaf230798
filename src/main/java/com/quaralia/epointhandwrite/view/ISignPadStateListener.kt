/*
 * Callback carrying whether undo and restore are possible now.
 */
package com.quaralia.epointhandwrite.view

/** Told when the pad's history changes, to enable the undo and restore buttons. */
interface ISignPadStateListener {
    fun onStateChanged(canUndo: Boolean, canRestore: Boolean)
}
