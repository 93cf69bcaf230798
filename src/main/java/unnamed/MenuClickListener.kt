/*
 * A single-method listener for the menu items of list rows, usable as a Kotlin or Java lambda.
 */
package unnamed

import android.view.View

/** Tap on a menu item of a list row: the item's view, the row position and the item's index. */
fun interface MenuClickListener {
    fun onMenuClick(view: View, position: Int, menuPosition: Int)
}
