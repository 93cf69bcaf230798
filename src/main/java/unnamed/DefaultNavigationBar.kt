/*
 * Sets the action after the NavigationBar constructor has run, and a null action is kept as given.
 */
package unnamed

import android.content.Context

/** A top bar made for a page whose host has none; its buttons go to [action]. */
class DefaultNavigationBar(context: Context, action: Action?) : NavigationBar(context) {
    init {
        this.action = action
    }
}
