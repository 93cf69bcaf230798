/*
 * Read-only view of a page's window flags, consulted when placing its toolbar.
 */
package unnamed

/** What the toolbar of a page needs to know about the page's window settings. */
interface PageSettingsBean {
    fun isToolbarVisible(): Boolean

    /** True when the page draws under the status bar, so the toolbar keeps clear of it. */
    fun isStatusBarImmersive(): Boolean
}
