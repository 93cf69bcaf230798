/*
 * Implementers supply isOpen, openLeftDrawer and closeDrawer; dismiss and closeMenu both default
 * to closeDrawer.
 */
package unnamed

/** Host activity of pages shown in its side drawer / menu (user centre, settings). */
interface ActionHandler {
    fun isOpen(): Boolean
    fun openLeftDrawer()
    fun closeDrawer()

    /** Closes the drawer that shows the page, before the page opens another one. */
    fun dismiss() = closeDrawer()

    fun closeMenu() = closeDrawer()
}
