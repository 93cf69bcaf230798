/*
 * Lets the detail presenter ask the page to redraw its parts.
 */
package unnamed

/** The contact detail page as its presenter sees it. */
interface ContactDetailView {
    fun refreshUserInfo()
    fun refreshShortcutMenu()
}
