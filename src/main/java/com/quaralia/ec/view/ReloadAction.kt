/*
 * Function object whose invoke and reload both open the fragment's H5 more menu.
 */
package com.quaralia.ec.view

class ReloadAction(private val fragment: ECWebFragment) : () -> Unit {
    fun reload() {
        fragment.showH5MoreMenu()
    }
    override fun invoke() = reload()
}
